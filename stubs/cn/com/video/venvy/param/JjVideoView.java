// Stand-in for the video player SDK's video view, on the platform VideoView: setResourceVideo hands
// the address to the VideoView and starts it; the open-start listener hears that it starts and the
// open-success listener hears the VideoView's prepared event. Keys, page name, type and the other
// listeners are taken and not used.
package cn.com.video.venvy.param;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class JjVideoView extends VideoView {
	private OnJjOpenStartListener openStartListener;
	private OnJjOpenSuccessListener openSuccessListener;
	private View bufferingView;

	public JjVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (bufferingView != null) {
					bufferingView.setVisibility(View.GONE);
				}
				if (openSuccessListener != null) {
					openSuccessListener.onJjOpenSuccess();
				}
			}
		});
	}

	public void setResourceVideo(String url) {
		if (openStartListener != null) {
			openStartListener.onJjOpenStart("正在打开视频...");
		}
		setVideoURI(Uri.parse(url));
		start();
	}

	public void setOnJjOutsideLinkClick(OnJjOutsideLinkClickListener listener) {
	}

	public void setMediaBufferingView(View view) {
		bufferingView = view;
	}

	public void setOnJjOpenStart(OnJjOpenStartListener listener) {
		openStartListener = listener;
	}

	public void setOnJjOpenSuccess(OnJjOpenSuccessListener listener) {
		openSuccessListener = listener;
	}

	public void setOnJjBufferStart(OnJjBufferStartListener listener) {
	}

	public void setOnJjBufferingUpdateListener(OnJjBufferingUpdateListener listener) {
	}

	public void setOnJjBufferComplete(OnJjBufferCompleteListener listener) {
	}

	public void setVideoJjAppKey(String appKey) {
	}

	public void setVideoJjPageName(String pageName) {
	}

	public void setVideoJjType(int type) {
	}

	public void setVideoJjSaveExitTime(boolean saveExitTime) {
	}
}

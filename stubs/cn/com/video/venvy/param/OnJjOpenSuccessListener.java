// Stand-in for the video player SDK's listener of the same name.
package cn.com.video.venvy.param;

public interface OnJjOpenSuccessListener {
	void onJjOpenSuccess();
}

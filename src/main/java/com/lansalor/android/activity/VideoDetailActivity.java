/*
 * Shows one video item passed in through the launching Intent: it plays the item's content in the
 * video view, shows its like, comment and view counts, and lists its comments below with paging on
 * scroll. All network calls go through ApiSdk and report back as Messages to the single handler,
 * which updates the views on the main thread. The comment list, the page offset startNum, the mode
 * flag refresh and the scroll gate canScorll are shared between the handler, the click paths and
 * the scroll callback, so each request sets refresh before it is sent and the handler reads and
 * resets it. Liking and commenting check the stored login flag first and open LoginActivity when
 * it is not 1.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.video.venvy.param.JjVideoRelativeLayout;
import cn.com.video.venvy.param.JjVideoView;
import cn.com.video.venvy.param.OnJjBufferCompleteListener;
import cn.com.video.venvy.param.OnJjBufferStartListener;
import cn.com.video.venvy.param.OnJjBufferingUpdateListener;
import cn.com.video.venvy.param.OnJjOpenStartListener;
import cn.com.video.venvy.param.OnJjOpenSuccessListener;
import cn.com.video.venvy.param.OnJjOutsideLinkClickListener;
import cn.com.video.venvy.param.VideoJjMediaContoller;

import com.baidu.appx.BDBannerAd;
import com.google.gson.Gson;
import com.hqshi.android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.adapter.CommentAdapter;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.Information;
import com.lansalor.android.bean.InformationComment;
import com.lansalor.android.bean.InformationUserBean;
import com.lansalor.android.bean.User;
import com.lansalor.android.utils.BitmapHelper;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;
import com.lansalor.android.widget.BottomScrollView;
import com.lansalor.android.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity implements
		BottomScrollView.OnScrollToBottomListener {
	/**
	 * Message codes for ApiSdk replies; they are separate from the 0 and 404 codes that the
	 * handler also accepts.
	 */
	private static final int UPSATE_ZAN = 601;
	private static final int SUCCESS_INSERT_COMMENT = 602;
	private static final int SUCCESS_GET_COMMENT = 603;
	@ViewInject(R.id.help_detail_scrollview)
	private BottomScrollView bottomScrollView;
	/**
	 * Adapter bound to informationCommentList itself, so the handler only has to change that list
	 * and call notifyDataSetChanged.
	 */
	private CommentAdapter commentAdapter;
	/**
	 * Offset of the next comment page. After each page arrives it is set to the list size, so the
	 * next request continues from the end of what is shown.
	 */
	private int startNum;
	/**
	 * Text put in front of a new comment and shown as the input hint. The comment icons clear it,
	 * and a submit that uses it clears it too.
	 */
	private String replyName;
	// 加载更多
	@ViewInject(R.id.comment_loading1)
	private RelativeLayout loadLayout;
	@ViewInject(R.id.comment_loading)
	private ProgressBar loadImageView;
	/**
	 * Comments on screen. tmpCommentList holds only the latest page until the handler decides
	 * whether to append it, replace the list or stop.
	 */
	private List<InformationComment> informationCommentList;
	private List<InformationComment> tmpCommentList;
	@ViewInject(R.id.comment_list)
	private ListViewForScrollView commeListView;

	@ViewInject(R.id.comment_zan)
	private ImageView zanImageView;
	@ViewInject(R.id.video_detail_title)
	private TextView titleTextView;
	// 获取文章状态
	private static Information information;

	@ViewInject(R.id.comment_comment)
	private ImageView commentImageView;
	@ViewInject(R.id.help_detail_comment)
	private RelativeLayout commentLayout;

	// 评论内容
	@ViewInject(R.id.help_detail_comment_detail)
	private EditText detailCommentView;
	// 提交评论
	@ViewInject(R.id.help_detail_submit)
	private Button commentSumbit;
	private SharedPreferencesUtil spUtil;
	@ViewInject(R.id.comment_zan_num)
	private TextView zanTextView;
	@ViewInject(R.id.comment_comment_num)
	private TextView commentTextView;
	@ViewInject(R.id.comment_view_num)
	private TextView viewTextView;
	private User user;
	// 上啦刷新
	private boolean canScorll;
	/**
	 * Tells SUCCESS_GET_COMMENT what to do with a page. 0 appends (first load), 1 clears the list
	 * first (reload after posting), 2 is a further page where an empty result stops paging. The
	 * handler sets it back to 0 after using it.
	 */
	private int refresh;
	private BitmapUtils bitmapUtils;
	private InformationUserBean informationUser;

	private BDBannerAd bannerview;
	@ViewInject(R.id.video_detail_ad)
	private LinearLayout detailAdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run before init(), because init and showBanner use the injected
		// views straight away.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
	}

	private void init() {
		// The ad is added to detailAdLayout, which only exists after injection; the null check
		// keeps a second call from adding another banner.
		showBanner();
		startNum = 0;
		refresh = 0;
		canScorll = true;
		replyName = "";
		bitmapUtils = BitmapHelper.getInstance(this).getBitmapUtils();
		spUtil = new SharedPreferencesUtil(VideoDetailActivity.this);

		informationCommentList = new ArrayList<InformationComment>();
		tmpCommentList = new ArrayList<InformationComment>();
		commentAdapter = new CommentAdapter(informationCommentList,
				VideoDetailActivity.this);
		commeListView.setAdapter(commentAdapter);
		bottomScrollView.setOnScrollToBottomLintener(this);

		Intent intent = getIntent();
		// The caller must put an InformationUserBean under "informationUser"; without extras or
		// that key, the next lines fail on null.
		informationUser = (InformationUserBean) intent.getExtras()
				.getSerializable("informationUser");
		information = new Information();
		information = informationUser.getInformation();
		user = new User();
		user = informationUser.getUser();
		// The view count is raised on the server, but viewTextView below shows the count carried
		// in the Intent, without this visit.
		ApiSdk.incrementViewOfInformation(information.getId());
		// First page from offset 0 with refresh still 0, so the handler appends it to the empty
		// list.
		ApiSdk.getCommentListOfInformation(handler, SUCCESS_GET_COMMENT, ""
				+ information.getId(), startNum);

		titleTextView.setText(information.getTitle());

		// A null count is shown as "0"; the same rule is used for comments and views below.
		if (information.getZanNum() == null) {
			zanTextView.setText("0");
		} else {
			zanTextView.setText("" + information.getZanNum());
		}

		if (information.getCommentNum() == null) {
			commentTextView.setText("0");
		} else {
			commentTextView.setText("" + information.getCommentNum());
		}

		if (information.getView() == null) {
			viewTextView.setText("0");
		} else {
			viewTextView.setText("" + information.getView());
		}

		setVideo();
	}

	/**
	 * Every network reply arrives here. A "what" of 0 or 404 hides the loading row, and 404 also
	 * toasts a failure and lets the bottom ask for the next page again.
	 */
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Every comment-list reply ends by hiding the loading row and, except when a later
			// page comes back empty, by opening canScorll again.
			switch (msg.what) {
			case 0:
				loadLayout.setVisibility(View.INVISIBLE);
				break;
			case 404:
				LogSystemOut.toast(VideoDetailActivity.this, "主银，请求失败，稍后再试！");
				loadLayout.setVisibility(View.INVISIBLE);
				canScorll = true;
				break;
			// The shown like count is the one read when the screen opened plus one; information is
			// not updated, so another like still shows that same number.
			case UPSATE_ZAN:
				zanImageView.setImageResource(R.drawable.pic_zan_red);
				if (information.getZanNum() == null) {
					zanTextView.setText("1");
				} else {
					zanTextView.setText(String.valueOf(information.getZanNum() + 1));
				}
				break;
			case SUCCESS_INSERT_COMMENT:
				LogSystemOut.toast(VideoDetailActivity.this, "评论成功");
				detailCommentView.setText("");
				refresh = 1;
				// Reloads from offset 0 with refresh 1, so the handler replaces the whole list and
				// the new comment appears with the rest.
				ApiSdk.getCommentListOfInformation(handler,
						SUCCESS_GET_COMMENT, "" + information.getId(), 0);
				break;
			case SUCCESS_GET_COMMENT:
				tmpCommentList.clear();
				tmpCommentList
						.addAll((ArrayList<InformationComment>) msg.getData()
								.getSerializable("informationCommentList"));
				// Example: 40 comments are shown and the bottom asks for more. If the page is
				// empty, canScorll stays false and no further page is requested. If it holds 20,
				// they are appended below and startNum becomes 60.
				if (refresh == 2) {
					if (tmpCommentList.size() == 0) {
						canScorll = false;
						loadLayout.setVisibility(View.INVISIBLE);
						LogSystemOut.toast(VideoDetailActivity.this, "没有更多评论");
						break;
					}
					int commnetNum = tmpCommentList.size();
				} else if (refresh == 1) {
					informationCommentList.clear();
				}

				canScorll = true;
				informationCommentList.addAll(tmpCommentList);
				startNum = informationCommentList.size();
				refresh = 0;
				commentAdapter.notifyDataSetChanged();
				loadLayout.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示Banner广告
	 */
	public void showBanner() {
		// Builds the banner once, with size 1 and a listener tagged "Banner", and adds it to the
		// ad layout.
		if (bannerview == null) {
			bannerview = new BDBannerAd(this,
					"YOUR_BAIDU_APP_KEY",
					"YOUR_BAIDU_AD_PLACE_ID");
			bannerview.setAdSize(1);
			bannerview.setAdListener(new AdListener("Banner"));
			detailAdLayout.addView(bannerview);
		}
	}

	/**
	 * Receives banner ad events; it keeps the tag it is given, and each callback has an empty
	 * body.
	 */
	private class AdListener implements BDBannerAd.BannerAdListener {

		private String stringTag;

		/**
		 * 构造广告监听类
		 */
		public AdListener(String tag) {
			this.stringTag = tag;
		}

		@Override
		public void onAdvertisementViewWillStartNewIntent() {
		}

		@Override
		public void onAdvertisementDataDidLoadSuccess() {
		}

		@Override
		public void onAdvertisementDataDidLoadFailure() {
		}

		@Override
		public void onAdvertisementViewDidShow() {
		}

		@Override
		public void onAdvertisementViewDidClick() {
		}
	}

	/**
	 * 视频播放控制器
	 */
	private JjVideoView mVideoView;

	/** 加载进度显示View */
	private View mLoadView;
	/** 加载进度文本Text */
	private TextView mLoadText;
	/** 加载缓冲View */
	private View mLoadBufferView;
	/** 加载缓冲文本Text */
	private TextView mLoadBufferTextView;

	/**
	 * Wires the video view to the SDK's loading and buffering views, sets its key, page name and
	 * type, then loads the item's content as the video source.
	 */
	private void setVideo() {
		mVideoView = (JjVideoView) findViewById(R.id.video);
		mLoadView = findViewById(R.id.sdk_ijk_progress_bar_layout);
		mLoadText = (TextView) findViewById(R.id.sdk_ijk_progress_bar_text);
		mLoadBufferView = findViewById(R.id.sdk_load_layout);
		mLoadBufferTextView = (TextView) findViewById(R.id.sdk_sdk_ijk_load_buffer_text);
		// Only mLoadBufferView is passed to the player as its buffering view; the other views are
		// changed only by the listeners below.
		mVideoView.setMediaController(new VideoJjMediaContoller(this, true));

		mLoadBufferTextView.setTextColor(Color.RED);

		mVideoView
				.setOnJjOutsideLinkClick(new OnJjOutsideLinkClickListener() {

					@Override
					public void onJjOutsideLinkClick(String string) {
					}
				});
		mVideoView.setMediaBufferingView(mLoadBufferView);

		/** 设置播放开始时提示内容 */
		mVideoView.setOnJjOpenStart(new OnJjOpenStartListener() {
			@Override
			public void onJjOpenStart(String string) {
				// The player's opening message is shown in the loading text until open success
				// hides the whole loading view.
				mLoadText.setText(string);
			}
		});
		mVideoView.setOnJjOpenSuccess(new OnJjOpenSuccessListener() {
			@Override
			public void onJjOpenSuccess() {
				mLoadView.setVisibility(View.GONE);
			}
		});
		mVideoView.setOnJjBufferStart(new OnJjBufferStartListener() {

			@Override
			public void onJjBufferStartListener(int value) {
				Log.e("Video++", "====================缓冲值=====" + value);

			}
		});
		/**
		 * 默认缓冲View
		 */
		mVideoView
				.setOnJjBufferingUpdateListener(new OnJjBufferingUpdateListener() {

					@Override
					public void onJjBufferingUpdate(int percent) {
						// The text is only updated while the buffering view is visible, and it
						// shows getBufferPercentage() from the view rather than the percent passed
						// to this callback.
						if (mLoadBufferView.getVisibility() == View.VISIBLE) {
							mLoadBufferTextView
									.setText(""
											+ mVideoView.getBufferPercentage()
											+ "%");
							Log.e("Video++", "====================缓冲值2=====" + percent);
						}

					}
				});
		mVideoView.setOnJjBufferComplete(new OnJjBufferCompleteListener() {
			@Override
			public void onJjBufferCompleteListener(int value) {
			}
		});

		mVideoView.setVideoJjAppKey("YOUR_VIDEO_APP_KEY");
		mVideoView.setVideoJjPageName("com.hqshi.android");
		// getUniversity() selects the player type: "2" gives 3 and any other value gives 0. A null
		// value would throw here.
		if (information.getUniversity().equals("2")) {
			mVideoView.setVideoJjType(3);
		} else {
			mVideoView.setVideoJjType(0);
		}
		mVideoView.setVideoJjSaveExitTime(false);
		// 设置普通视频播放
		mVideoView.setResourceVideo(information.getContent());

		/**************************
		 * 辅助区遮罩层
		 */
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.root);

		/**************************
		 * 云视遮罩层
		 */
		JjVideoRelativeLayout mJjVideoRelativeLayout = (JjVideoRelativeLayout) findViewById(R.id.jjlayout);

		// Places the root helper layout in front of the video layer.
		mJjVideoRelativeLayout.setJjToFront(mLayout);
	}

	/**
	 * Logged-in users get the comment box, with replyName or "评论" as its hint, and the soft
	 * keyboard. Anyone else is sent to LoginActivity.
	 */
	private void enterComment() {
		if (spUtil.getInt("isLogin") == 1) {

			commentLayout.setVisibility(View.VISIBLE);
			commentLayout.setFocusable(true);

			// Looks up the same id that was injected into detailCommentView, so the field again
			// points to the on-screen input.
			detailCommentView = (EditText) findViewById(R.id.help_detail_comment_detail);
			if (!SmallUtil.isEmpty(replyName)) {
				detailCommentView.setHint(replyName);
			} else {
				detailCommentView.setHint("评论");
			}

			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// 显示软键盘
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);

		} else {
			Intent loginIntent = new Intent(VideoDetailActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	/**
	 * One handler for the comment icon and its count, the like icon and the submit button; each
	 * path checks the login flag before calling the server.
	 */
	@OnClick({ R.id.comment_comment, R.id.comment_comment_num, R.id.comment_zan,
			R.id.help_detail_submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_comment_num:
		case R.id.comment_comment:
			// A plain comment from the icons drops any reply prefix left from before.
			replyName = "";
			enterComment();
			break;
		case R.id.help_detail_submit:

			if (spUtil.getInt("isLogin") == 1) {
				// isFastDoubleClick filters quick repeat taps, so a double tap does not send the
				// same comment twice.
				if (!SmallUtil.isFastDoubleClick()) {
					CommentSubmit();
				}
			} else {
				Intent loginIntent = new Intent(VideoDetailActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.comment_zan:

			if (spUtil.getInt("isLogin") == 1) {
				ApiSdk.incrementZanOfInformation(handler, UPSATE_ZAN,
						information.getId(), spUtil.getInt("userId"));
			} else {
				Intent loginIntent = new Intent(VideoDetailActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the comment text, with any reply prefix, to the server as JSON. The handler's
	 * SUCCESS_INSERT_COMMENT branch then clears the input and reloads the list.
	 */
	private void CommentSubmit() {
		// 插入数据库的

		// 评论内容信息
		String commentText = detailCommentView.getText().toString();
		// The prefix is added before the empty check, so a reply with no typed text is not empty
		// and is still sent.
		if (!SmallUtil.isEmpty(replyName)) {
			commentText = replyName + commentText;
			replyName = "";
		} else {
			detailCommentView.setHint("评论");
		}
		// 评论内容不能为空
		if (commentText.length() == 0) {
			LogSystemOut.toast(this, "评论不能为空");
		} else {
			InformationComment comment = new InformationComment();
			comment.setDetail(commentText);
			comment.setInformationId(information.getId());
			// Called from onClick only after the login check, so the stored userId fills both the
			// head field (as text) and the user id.
			if (spUtil.getInt("isLogin") == 1) {
				comment.setUHead("" + spUtil.getInt("userId"));
				comment.setUserId(spUtil.getInt("userId"));
			} else {
				comment.setUHead("1");
				comment.setUserId(1);
			}
			comment.setCreateTime(System.currentTimeMillis());
			Gson gson = new Gson();
			String informationComment = gson.toJson(comment);
			// The server expects the comment object wrapped under an "informationComment" key, as
			// in {"informationComment":{...}}.
			informationComment = "{\"informationComment\":" + informationComment
					+ "}";
			ApiSdk.insertInformentComment(handler, SUCCESS_INSERT_COMMENT,
					informationComment);
		}

	}

	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// canScorll is cleared before the request, so further bottom events do nothing until a
		// page or a failure comes back.
		if (isBottom && canScorll) {
			canScorll = false;
			// Another page is requested only once at least 40 comments are on screen.
			if (informationCommentList.size() >= 40) {
				refresh = 2;
				startNum = informationCommentList.size();
				// The size is never negative, so startNum is the list size here.
				if (startNum <= 0) {
					startNum = 0;
				}
				loadLayout.setVisibility(View.VISIBLE);

				ApiSdk.getCommentListOfInformation(handler, SUCCESS_GET_COMMENT,
						"" + information.getId(), startNum);
			}
		} else if (canScorll) {
			loadLayout.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Shows one information entry passed in the launching Intent under "information": its text,
 * counters, a looping photo pager, the poster's profile and a paged comment list. refreshData
 * reads the entry and sends three ApiSdk requests (poster, first comment page, current state).
 * Their results come back as Messages to the shared handler, which fills the views and dismisses
 * the progress dialog once the poster and a comment page have both arrived. The like, comment,
 * edit and end buttons check isOver first and send their results through the same handler, and
 * scrolling to the bottom asks for further comment pages.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hqshi.android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.CyclePage.CycleViewPager;
import com.lansalor.android.CyclePage.ViewFactory;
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
import com.lansalor.android.widget.AlertDialog;
import com.lansalor.android.widget.BottomScrollView;
import com.lansalor.android.widget.CircleImageViewUtilst;
import com.lansalor.android.widget.CustomDialog;
import com.lansalor.android.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载单个咨询的activity
 */
public class MyHelpDetailActivity extends BaseActivity implements BottomScrollView.OnScrollToBottomListener {

	@ViewInject(R.id.myhelp_detail_title)
	private TextView titleView; // 标题

	@ViewInject(R.id.myhelp_detail_university)
	private TextView universityView; // 学校

	@ViewInject(R.id.myhelp_detail_time)
	private TextView timeView; // 时间

	@ViewInject(R.id.myhelp_detail_category)
	private TextView categoryView; // 种类

	@ViewInject(R.id.myhelp_detail_detail1)
	private TextView detailView; // 详细内容
	
	@ViewInject(R.id.myhelp_detail_content)
	RelativeLayout contentLayout;  //内容布局

	@ViewInject(R.id.myhelp_detail_head1)
	private CircleImageViewUtilst headImage; // 头像

	@ViewInject(R.id.myhelp_detail_name)
	private TextView nameView; // 姓名

	@ViewInject(R.id.myhelp_detail_major)
	private TextView majorView; // 专业

	@ViewInject(R.id.myhelp_detail_sex)
	private ImageView sexView; // 性别

	@ViewInject(R.id.myhelp_detail_comment)
	private RelativeLayout commentLayout; // 评论全屏布局

	@ViewInject(R.id.myhelp_detail_root)
	private RelativeLayout rootLayout;

	@ViewInject(R.id.comment_zan_num)
	private TextView zanTextView; // 点赞数目

	@ViewInject(R.id.comment_comment_num)
	private TextView commentTextView; // 评论数目

	@ViewInject(R.id.comment_view_num)
	private TextView viewTextView; // 浏览数目

	@ViewInject(R.id.comment_loading)
	private ProgressBar loadImageView;

	@ViewInject(R.id.comment_loading1)
	private RelativeLayout loadLayout;

	@ViewInject(R.id.comment_zan)
	private ImageView zanImageView; // 赞图标

	@ViewInject(R.id.comment_comment)
	private ImageView commentImageView; // 评论图标

	@ViewInject(R.id.myhelp_detail_scrollview)
	private BottomScrollView bottomScrollView; // 滚动类

	@ViewInject(R.id.comment_list)
	private ListViewForScrollView commeListView; // 评论列表信息

	@ViewInject(R.id.myhelp_detail_back)
	private RelativeLayout helpBack; // 返回按钮

	@ViewInject(R.id.myhelp_detail_photo_layout)
	private LinearLayout photoLayout; // 图片布局

	@ViewInject(R.id.myhelp_detail_more)
	private LinearLayout moreLayout; // 底部按钮布局

	@ViewInject(R.id.myhelp_detail_talk)
	private Button talkButton; // 结束交谈按钮

	@ViewInject(R.id.myhelp_detail_edit)
	private Button commentButton; // 编辑按钮

	@ViewInject(R.id.myhelp_detail_share)
	private RelativeLayout shareButton; // 分享按钮
	
	@ViewInject(R.id.myhelp_detail_submit)
	private Button commentSumbit; //评论按钮
	
	@ViewInject(R.id.myhelp_detail_comment_detail)
	private EditText detailCommentView; //评论文本
	
	@ViewInject(R.id.myhelp_detail_nonet)
	private LinearLayout noNetLayout; //无网络布局

	/**
	 * Pager pages built by initialize: one more copy of the last image in front and of the first
	 * image at the end, around the real images.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	
	private List<String> infos = new ArrayList<>();

	private CycleViewPager cycleViewPager;

	private CustomDialog customDialog; // 等待进度条

	private BitmapUtils bitmapUtils;

	private CommentAdapter commentAdapter; // listview适配器

	private List<InformationComment> informationCommentList; // 评论列表

	/**
	 * Set when the entry's state is "2" or after ending it here; from then on, the comment, like,
	 * edit and end actions only show a toast.
	 */
	private boolean isOver; // 判断信息是否结束

	private User user; // 咨询发起者

	private String[] imageUrls; // 图片链接

	/**
	 * Tells the SUCCESS_GET_COMMENT case what to do: 1 replaces the list, 0 appends, and 2 (load
	 * more) appends or, on an empty page, stops further loading.
	 */
	private int refresh; // 判断是否是刷新

	private List<InformationComment> tmpCommentList; // 评论临时列表

	/**
	 * Counts poster and comment-page responses since the last refreshData; the dialog is dismissed
	 * when it reaches 2.
	 */
	private int loading; // 加载页面

	private SharedPreferencesUtil spUtil;

	private int startNum; // 拉取数据开始位置

	/**
	 * Cleared while a load-more request is pending or when no more comments exist, so the bottom
	 * listener does not send repeated requests.
	 */
	private boolean canScorll; // 列表是否还能够滚动

	/**
	 * Message "what" codes passed to ApiSdk and matched in the handler; the handler also handles
	 * 404 and 0.
	 */
	private static final int UPSATE_ZAN = 601;
	private static final int SUCCESS_INSERT_COMMENT = 602;
	private static final int SUCCESS_GET_COMMENT = 603;
	private static final int GET_USER = 604;
	private static final int UPDATE_INFORMATION_STATE = 605;
	private static final int GET_INFORMATION_STATE = 606;

	private Information information;

	private String replyName;

	private InformationUserBean informationUser;

	/**
	 * Created during activity construction, so handleMessage runs on that thread's looper and may
	 * touch views directly.
	 */
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the stored count plus one, e.g. 5 becomes "6"; the entry object itself is not
			// updated.
			case UPSATE_ZAN:
				zanImageView.setImageResource(R.drawable.pic_zan_red);
				if (information.getZanNum() == null) {
					zanTextView.setText("1");
				} else {
					zanTextView.setText((information.getZanNum() + 1) + "");
				}
				break;
			// After a successful insert, refresh=1 and offset 0 make the reply replace the shown
			// list with the first page.
			case SUCCESS_INSERT_COMMENT:
				LogSystemOut.toast(MyHelpDetailActivity.this, "评论成功");
				commentLayout.setVisibility(View.INVISIBLE);
				moreLayout.setVisibility(View.VISIBLE);
				detailCommentView.setText("");
				refresh = 1;
				ApiSdk.getCommentListOfInformation(handler, SUCCESS_GET_COMMENT, "" + information.getId(), 0);
				break;
			case SUCCESS_GET_COMMENT:
				// Every comment page counts, so the dialog closes when the poster and any comment
				// page have both arrived, in either order.
				loading++;

				// The temporary list is reused, so it is cleared to hold only this response's
				// items.
				tmpCommentList.clear();
				tmpCommentList.addAll((List<InformationComment>) msg.getData().getSerializable("informationCommentList"));
				// 如果是刷新状态，并无评论
				if (refresh == 2 && tmpCommentList.size() == 0) {
					// An empty load-more page turns off further bottom loads until a later page
					// arrives.
					canScorll = false;
					loadLayout.setVisibility(View.INVISIBLE);
					LogSystemOut.toast(MyHelpDetailActivity.this, "没有更多评论");
					break;
				}

				// A refresh result replaces the existing comments instead of following them.
				if (refresh == 1) {
					informationCommentList.clear();
				}

				canScorll = true;
				// Back to append mode, so later pages are added after the current ones.
				refresh = 0;

				informationCommentList.addAll(tmpCommentList);

				// The adapter holds informationCommentList itself, so notifying it is enough to
				// redraw.
				commentAdapter.notifyDataSetChanged();
				loadLayout.setVisibility(View.INVISIBLE);
				if (loading == 2) {
					customDialog.dismiss();
				}
				break;
			case GET_USER:
				loading++;
				// A successful poster lookup shows the content and hides the no-network layout
				// that a failed lookup may have shown.
				user = (User) msg.getData().getSerializable("user");
				contentLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				bitmapUtils.display(headImage, "http://img.example:8080/app/images/" + user.getHeadImage());
				nameView.setText(user.getName());
				majorView.setText(user.getMajor());
				// Sex 0 shows the man icon; any other value shows the woman icon.
				if (user.getSex() == 0) {
					sexView.setBackgroundResource(R.drawable.man);
				} else {
					sexView.setBackgroundResource(R.drawable.woman);
				}
				if (loading == 2) {
					// 收击进度边
					customDialog.dismiss();
				}
				break;
			case UPDATE_INFORMATION_STATE:
				isOver = true;
				commentLayout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				LogSystemOut.toast(MyHelpDetailActivity.this, "这条信息已结束！");
				break;
			case GET_INFORMATION_STATE:
				String str = msg.getData().getString("informationState");
				if (!SmallUtil.isEmpty(str)) {
					// "2" is the same state value that the end dialog sends, so an entry ended
					// elsewhere hides the comment and bottom bars here too.
					if (str.equals("2")) {
						isOver = true;
						commentLayout.setVisibility(View.GONE);
						moreLayout.setVisibility(View.GONE);
					}
				}
				break;
			// The bundle key shows which request failed: "getUser" swaps in the no-network layout,
			// and "updateInformationState" shows a toast.
			case 404:
				if (!SmallUtil.isEmpty(msg.getData().getString("getUser"))) {
					contentLayout.setVisibility(View.INVISIBLE);
					noNetLayout.setVisibility(View.VISIBLE);
				}
				if (!SmallUtil.isEmpty(msg.getData().getString("updateInformationState"))) {
					LogSystemOut.toast(MyHelpDetailActivity.this, "请求失败，稍后再试！");
				}
				customDialog.dismiss();
				loadLayout.setVisibility(View.INVISIBLE);
			// The 404 case has no break and runs into this one, which also hides the loader.
			case 0:
				loadLayout.setVisibility(View.INVISIBLE);
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhelp_detail);
		// Views must be injected before init, because init and refreshData use them right away.
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
	}

	/**
	 * Resets all paging and state flags and builds the dialog, lists and adapter that refreshData
	 * and the handler depend on.
	 */
	private void init() {
		loading = 0;
		startNum = 0;
		refresh = 0;
		canScorll = true;
		isOver = false;
		replyName = "";

		// 初始化加载进度条
		customDialog = new CustomDialog(MyHelpDetailActivity.this, R.style.draw_dialog, R.layout.litter_progressbar);

		bitmapUtils = BitmapHelper.getInstance(this).getBitmapUtils();

		spUtil = new SharedPreferencesUtil(this);

		informationCommentList = new ArrayList<>();
		tmpCommentList = new ArrayList<>();
		// The adapter wraps this exact list instance; the handler changes it in place, so it must
		// not be reassigned.
		commentAdapter = new CommentAdapter(informationCommentList, MyHelpDetailActivity.this);
		commeListView.setAdapter(commentAdapter);
		
		bottomScrollView.setOnScrollToBottomLintener(this);

		// Empty placeholders; refreshData replaces information from the Intent extras, and
		// GET_USER replaces user.
		information = new Information();
		user = new User();

		refreshData();
	}

	@OnClick({ R.id.help_list_add, R.id.myhelp_detail_back, R.id.myhelp_detail_talk, R.id.myhelp_detail_edit, R.id.myhelp_detail_message,
			R.id.myhelp_detail_comment, R.id.myhelp_detail_share, R.id.myhelp_detail_submit, R.id.myhelp_detail_nonet, R.id.comment_comment,
			R.id.comment_zan })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_list_add:
			Intent intent = new Intent(MyHelpDetailActivity.this, HelpAddActivity.class);
			startActivity(intent);
			break;
		case R.id.myhelp_detail_back:
			finishActivity();
			break;
		case R.id.myhelp_detail_talk:

			if (isOver) {
				LogSystemOut.toast(MyHelpDetailActivity.this, "信息已经结束！");
			} else {

				// Confirming sends state 2, and the UPDATE_INFORMATION_STATE reply marks the entry
				// ended.
				new AlertDialog(MyHelpDetailActivity.this).builder().setTitle("结束信息").setMsg("信息结束后，其他用户将无法查看")
						.setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 调用接口修改状态
								ApiSdk.updateInformationState(handler, UPDATE_INFORMATION_STATE, information.getId(), 2);
							}

						}).setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
			}
			break;
		case R.id.myhelp_detail_edit:
			if (isOver) {
				LogSystemOut.toast(MyHelpDetailActivity.this, "信息已经结束！");
			} else {

				Intent editIntent = new Intent(MyHelpDetailActivity.this, HelpEditActivity.class);
				// The whole entry goes to the edit screen as a Serializable extra.
				editIntent.putExtra("information", information);
				startActivity(editIntent);
			}
			break;
		case R.id.myhelp_detail_submit: // 提交评论
			if (isOver) {
				LogSystemOut.toast(MyHelpDetailActivity.this, "信息已经结束！");
			} else {
				// isFastDoubleClick filters rapid repeat taps so one comment is not submitted
				// twice.
				if (!SmallUtil.isFastDoubleClick())
					CommentSubmit();
			}
			break;
		case R.id.myhelp_detail_nonet:
			// Tapping the no-network layout reruns the whole load, including the dialog and all
			// three requests.
			refreshData();
			break;
		case R.id.comment_comment:
			if (isOver) {
				LogSystemOut.toast(MyHelpDetailActivity.this, "信息已经结束！");
			} else {
				// An empty reply target makes the comment go to the entry itself rather than to a
				// reply.
				replyName = "";
				enterComment();
			}
			break;

		case R.id.comment_zan:
			if (isOver) {
				LogSystemOut.toast(MyHelpDetailActivity.this, "信息已经结束！");
			} else {
				// The liking user's id comes from SharedPreferences under "userId".
				ApiSdk.incrementZanOfInformation(handler, UPSATE_ZAN, information.getId(), spUtil.getInt("userId"));
			}
			break;
		default:
			break;
		}
	}

	// 刷新数据
	private void refreshData() {
		// Resets the response counter so the dialog closes only after this round's poster and
		// comment results.
		loading = 0;
		// A retry reloads the first page of comments in place of those shown.
		startNum = 0;
		// The first comment page of this round replaces whatever is shown.
		refresh = 1;
		// 初始化数据
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// 显示进度条
		customDialog.show();

		// 获取intent中的数据
		information = (Information) bundle.getSerializable("information");

		// Any state other than 1 hides the comment and bottom button bars.
		if (information.getState() != 1) {
			commentLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
		}

		if (information.getPhotoName() != null) {
			photoLayout.setVisibility(View.VISIBLE);
			// Photo names are joined by underscores, e.g. "a.jpg_b.jpg" gives two image names.
			imageUrls = information.getPhotoName().split("_");
			initialize(); // 加载轮播类
		}
		// The three requests run at once, and their replies can reach the handler in any order.
		ApiSdk.getUserById(handler, GET_USER, information.getUserId());
		ApiSdk.getCommentListOfInformation(handler, SUCCESS_GET_COMMENT, "" + information.getId(), startNum);
		ApiSdk.getInformationState(handler, GET_INFORMATION_STATE, information.getId());

		titleView.setText(information.getTitle());
		universityView.setText(information.getUniversity());
		timeView.setText(SmallUtil.timeToDate(information.getUpdateTime()) + "");
		// 获取类型
		String[] category = getResources().getStringArray(R.array.category_name);
		// A category index outside the string array, e.g. 7 with 5 names, shows "未知".
		if (category.length <= information.getCategory()) {
			categoryView.setText("未知");
		} else {
			categoryView.setText(category[information.getCategory()]);
		}
		detailView.setText(information.getContent());
		// Null counters are shown as "0" instead of "null".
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
	}

	/**
	 * Builds the looping pager from imageUrls; for names [a, b, c] the views are [c, a, b, c, a],
	 * five pages for three images.
	 */
	private void initialize() {
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.myhelp_detail_photo);
		views.clear();
		views.add(ViewFactory.getImageView(MyHelpDetailActivity.this, imageUrls[imageUrls.length - 1]));
		for (int i = 0; i < imageUrls.length; i++) {
			views.add(ViewFactory.getImageView(MyHelpDetailActivity.this, imageUrls[i]));
		}

		views.add(ViewFactory.getImageView(MyHelpDetailActivity.this, imageUrls[0]));
		cycleViewPager.setCycle(true);
		// 在加载数据前设置是否循环
		cycleViewPager.setData(views, imageUrls, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	// 轮播点击事件
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(String info, int position, View imageView) {
			// A tap opens the full image viewer only in cycle mode, which initialize turns on.
			if (cycleViewPager.isCycle()) {
				Intent intent = new Intent(MyHelpDetailActivity.this, ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				// The index sent is position minus one, to offset the extra leading view that
				// initialize puts before the first image.
				bundle.putSerializable("image_index", position - 1);
				bundle.putSerializable("image_urls", imageUrls);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	// 进入评论
	private void enterComment() {
		// Only a user with isLogin equal to 1 gets the comment panel; anyone else is sent to the
		// login screen.
		if (spUtil.getInt("isLogin") == 1) {
			commentLayout.setVisibility(View.VISIBLE);
			commentLayout.setFocusable(true);
			detailCommentView = (EditText) findViewById(R.id.myhelp_detail_comment_detail);
			// A non-empty reply target is shown as the hint; otherwise the hint is "评论".
			if (!SmallUtil.isEmpty(replyName))
				// 设置默认文本
				detailCommentView.setHint(replyName + "");
			else
				detailCommentView.setHint("评论");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard so the user can type at once, and hides the bottom buttons
			// behind the panel.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			moreLayout.setVisibility(View.INVISIBLE);
		} else {
			Intent loginIntent = new Intent(MyHelpDetailActivity.this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	/**
	 * Builds the comment from the edit text, adds and then clears any reply prefix, and posts it
	 * as JSON; the handler shows the result.
	 */
	private void CommentSubmit() {
		String commentText = detailCommentView.getText().toString();

		if (!SmallUtil.isEmpty(replyName)) {
			commentText = replyName + commentText;
			replyName = "";
		} else {
			detailCommentView.setHint("评论");
		}

		// The empty check runs after the prefix is added, so a non-empty reply target alone passes
		// it.
		if (commentText.length() == 0) {
			LogSystemOut.toast(MyHelpDetailActivity.this, "评论不能为空");
		} else {
			InformationComment comment = new InformationComment();
			comment.setDetail(commentText);
			comment.setInformationId(information.getId());
			// The head field carries the user id as a string, the same id as setUserId.
			comment.setUHead(spUtil.getInt("userId") + "");
			comment.setCreateTime(System.currentTimeMillis());
			comment.setUserId(spUtil.getInt("userId"));
			Gson gson = new Gson();
			String informationComment = gson.toJson(comment);
			// Wraps the comment under one key, e.g. {"informationComment":{...}}, the body given
			// to insertInformentComment.
			informationComment = "{\"informationComment\":" + informationComment + "}";
			ApiSdk.insertInformentComment(handler, SUCCESS_INSERT_COMMENT, informationComment);
		}
	}

	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// canScorll goes false before the request, so further bottom events send nothing until the
		// handler sets it again.
		if (isBottom && canScorll) {
			// 正在加载实现上拉
			canScorll = false;
			// More comments are asked for only once 40 or more are shown; the next page starts at
			// the current size, e.g. 40.
			if (informationCommentList.size() >= 40) {
				refresh = 2;
				startNum = informationCommentList.size();
				if (startNum <= 0)
					startNum = 0;
				loadLayout.setVisibility(View.VISIBLE);
				ApiSdk.getCommentListOfInformation(handler, SUCCESS_GET_COMMENT, "" + information.getId(), startNum);
			}
		} else {
			// 加载完毕
			loadLayout.setVisibility(View.INVISIBLE);
		}
	}

	// 重写返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open comment panel and restores the bottom buttons; only when the
		// panel is hidden does it close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (commentLayout.getVisibility() == View.VISIBLE) {
				commentLayout.setVisibility(View.INVISIBLE);
				moreLayout.setVisibility(View.VISIBLE);
			} else {
				finish();
				flag = true;
			}
		} else {
			// Keys other than a back press go to the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void finishActivity() {
		// Once the information has ended, the screen also opens MyHelpListActivity as it
		// finishes.
		if (isOver) {
			Intent intent = new Intent(MyHelpDetailActivity.this, MyHelpListActivity.class);
			startActivity(intent);
		}
		finish();
	}
}

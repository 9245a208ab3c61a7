/*
 * Shows a pull-to-refresh list of help entries fetched through ApiSdk, filtered by the saved
 * university and by the category passed in the starting intent. Each request posts its result back
 * to the handler with code REFRESH. The fresh field then tells the handler whether to replace the
 * list (0 or 1) or append a page (2). startNum counts the entries held and is the offset for
 * load-more requests. The progress dialog is shown at start and on retry, and it is dismissed once
 * a response or a network failure has been handled.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.adapter.HelpAdapter;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.InformationListBean;
import com.lansalor.android.bean.InformationUserBean;
import com.lansalor.android.qqrefresh.PullToRefreshLayout;
import com.lansalor.android.qqrefresh.PullableListView;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.widget.CustomDialog;

import java.util.ArrayList;

public class SquareActivity extends BaseActivity implements View.OnClickListener,
		PullableListView.OnLoadListener {
	private static final int CHOICE_UNIVERSITY_CODE = 101;
	private static final int SCROLL_NUM = 1601;
	private static final int REFRESH = 101;
	private static final int NUM_REFRESH = 104;

	@ViewInject(R.id.swip_listview)
	private PullToRefreshLayout swipwListView;
	@ViewInject(R.id.square_back)
	private ImageView backImage;
	@ViewInject(R.id.square_no_content)
	private LinearLayout nocontentLayout;
	@ViewInject(R.id.square_list_nonet)
	private LinearLayout nonetLayout;
	@ViewInject(R.id.square_title)
	private TextView titleName;
	@ViewInject(R.id.square_back)
	private RelativeLayout squLayout;
	@ViewInject(R.id.square_head)
	private RelativeLayout universityLayout;

	private HelpAdapter helpAdapter;

	private PullableListView listView;

	private int startNum = 0;
	private ArrayList<InformationUserBean> informationList;
	private ArrayList<InformationUserBean> tmpInformationList;
	private InformationListBean informationListBean;
	private CustomDialog customDialog;

	public long mCurTime;
	public long mLastTime;
	private static Long currentTime;
	private static Long lastTime;
	private int adNum;// 广告数量
	private SharedPreferencesUtil spUtil; // 初始化读取与保存用户信息的工具类,保存信息
	private int fresh;// 加载的状态 0 默认加载 1刷新 2 加载更多
	private boolean isFromRefresh;
	private int listBottomHeight;// 列表的底部加高
	private String university;
	private int category;

	private final Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				if (tmpInformationList != null)
					tmpInformationList.clear();
				// The fetched page arrives as a serializable list under "informationUserList". If
				// that list is missing, the message is rerouted to the 404 case and handled as a
				// network failure.
				tmpInformationList = (ArrayList<InformationUserBean>) msg
						.getData().getSerializable("informationUserList");
				if (tmpInformationList == null) {
					handler.sendEmptyMessage(404);
					return;
				}
				// Load-more path: the page is appended and startNum advances. For example, 20
				// entries held plus 12 arriving gives startNum 32, and because 12 is under 20 no
				// further pages are offered. This path breaks before the dialog and refresh-header
				// handling below.
				if (fresh == 2) {
					if (tmpInformationList.size() == 0) {
						listView.finishLoading();
						listView.setHasMoreData(false);
					} else {
						informationList.addAll(tmpInformationList);
						startNum += tmpInformationList.size();
						listView.finishLoading();
						if (tmpInformationList.size() < 20) {
							listView.setHasMoreData(false);
						} else {
							listView.setHasMoreData(true);
						}
						fresh = 0;
						helpAdapter.notifyDataSetChanged();
					}
					break;
				} else {
					// An initial load or pull refresh replaces the whole list. An empty result
					// shows the no-content view, and message 0 dismisses the dialog a second
					// later.
					informationList.clear();
					if (tmpInformationList.size() == 0) {
						nocontentLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(0, 1000);
						helpAdapter.notifyDataSetChanged();
					} else {
						startNum = tmpInformationList.size();
						informationList.addAll(tmpInformationList);
						nocontentLayout.setVisibility(View.GONE);
						helpAdapter.notifyDataSetChanged();
					}
				}
				if (fresh == 1 || fresh == 0) {
					listView.setLoadmoreVisible(true);
					fresh = 0;
					swipwListView.refreshFinish(0);
					// A first page of 18 entries gives startNum 18, so load-more is switched off,
					// while a page of 20 leaves it on.
					if (startNum < 19) {
						listView.setHasMoreData(false);
					} else {
						listView.setHasMoreData(true);
					}
				}
				customDialog.dismiss();
				break;

			case SCROLL_NUM:
				informationList.addAll(tmpInformationList);
				startNum += tmpInformationList.size();
				fresh = 0;
				break;
			case 0:
				customDialog.dismiss();
				break;
			case NUM_REFRESH:
				refreshInformationList();
				break;

			// On failure after a pull refresh, startNum is resynced to the entries still shown and
			// fresh is set to 0. Because fresh is now 0, the next check also runs, so an empty
			// list shows the no-network view.
			case 404: // 网络中断
				if (fresh == 1) {
					fresh = 0;
					startNum = informationList.size();
					swipwListView.refreshFinish(1);
					if (informationList.size() == 0) {
						nonetLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(0, 1000);
					}
				}
				if (fresh == 0 && informationList.size() == 0) {
					nonetLayout.setVisibility(View.VISIBLE);
				}
				if (fresh == 2) {
					fresh = 0;
					listView.finishLoading();
				}
				customDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_square);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
	}

	private void init() {
		adNum = 0;
		fresh = 0;
		customDialog = new CustomDialog(this, R.style.draw_dialog,
				R.layout.litter_progressbar);
		customDialog.show();
		spUtil = new SharedPreferencesUtil(this);
		// A stored value of "kong" is handled the same as no value, and the university falls back
		// to the default label.
		if (spUtil.getString("university") != null
				&& !spUtil.getString("university").equals("kong")) {
			university = spUtil.getString("university");
		} else {
			university = "不限";
		}
		category = getIntent().getIntExtra("category", 0);
		String[] categoryRes = getResources().getStringArray(R.array.category_name);
		// An index past the end of the category_name array gets a placeholder title and a negative
		// index gets a fixed label, so the array lookup below never goes out of bounds.
		if (categoryRes.length <= category) {
			titleName.setText("未知");
		} else if (category < 0) {
			titleName.setText("视频");
		} else {
			titleName.setText(categoryRes[category]);
		}
		informationList = new ArrayList<InformationUserBean>();
		tmpInformationList = new ArrayList<InformationUserBean>();
		helpAdapter = new HelpAdapter(informationList, this);
		swipwListView
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						fresh = 1;
						refreshInformationList();
					}
				});
		listView = (PullableListView) findViewById(R.id.content_view);
		listView.setOnLoadListener(this);
		listView.setAdapter(helpAdapter);
		listView.setHasMoreData(false);
		nonetLayout.performClick();
		listView.setLoadmoreVisible(false);
		refreshInformationList();
	}

	/**
	 * Reloads from offset 0 whatever fresh holds. When offline, it shows the no-network view only
	 * while startNum is 0, and it ends a pending pull refresh with the failure state.
	 */
	private void refreshInformationList() {
		if (NetUtils.isConnected(this)) {
			nonetLayout.setVisibility(View.GONE);
			startNum = 0;
			ApiSdk.getHelpList(handler, REFRESH, startNum, university, category,
					this);
		} else {
			if (startNum == 0) {
				nonetLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			if (fresh == 1) {
				swipwListView.refreshFinish(1);
			}
			fresh = 0;
		}
	}

	/**
	 * The next page is requested at offset startNum only when at least 19 entries are held. Below
	 * that count the first page was short, so nothing more is asked for. When offline, it closes
	 * the loading footer and may show a toast.
	 */
	private void loadInformationList() {
		if (NetUtils.isConnected(this)) {
			nonetLayout.setVisibility(View.GONE);
			if (startNum < 19) {
				fresh = 0;
			} else {
				ApiSdk.getHelpList(handler, REFRESH, startNum, university,
						category, this);
			}
		} else {
			// currentTime and lastTime are static, so across every instance of this activity the
			// toast appears at most once per two seconds.
			currentTime = System.currentTimeMillis();
			if (lastTime == null || currentTime - lastTime > 2000) {
				LogSystemOut.toast(this, "无法连接网络");
				lastTime = System.currentTimeMillis();
			}
			listView.finishLoading();
			fresh = 0;
		}
	}

	/**
	 * The no-content and no-network targets both retry with a full reload and show the progress
	 * dialog.
	 */
	@Override
	@OnClick({ R.id.square_back, R.id.no_content, R.id.image_nonet })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_back:
			finish();
			break;
		case R.id.no_content:
			fresh = 0;
			customDialog.show();
			refreshInformationList();
			break;
		case R.id.image_nonet:
			fresh = 0;
			customDialog.show();
			refreshInformationList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void setImmerseLayout() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * The list calls this when the user reaches its end. Setting fresh to 2 makes the handler
	 * append the page instead of replacing the list.
	 */
	@Override
	public void onLoad(PullableListView pullableListView) {
		fresh = 2;
		loadInformationList();
	}
}

/*
 * Shows a paged list of skills for the category given in the intent and the university saved in
 * preferences, with pull-down refresh and load-more at the bottom. refreshSkillList and
 * loadSkillList request pages through ApiSdk.getSkillList, passing the handler and REFRESH; the
 * handler reads the page from the message Bundle under "skillUserList". The shared fresh flag (0
 * initial or retry, 1 pull-down, 2 load-more) decides whether the page replaces or extends
 * skillList, and startNum tracks the offset for the next request. A missing page is rerouted to
 * MSG_ERROR, which shows the no-network view and closes the active loading indicator.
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
import com.lansalor.android.adapter.SkillAdapter;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.SkillListBean;
import com.lansalor.android.bean.SkillUserBean;
import com.lansalor.android.qqrefresh.PullToRefreshLayout;
import com.lansalor.android.qqrefresh.PullableListView;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.widget.CustomDialog;

import java.util.ArrayList;

public class SkillListActivity extends BaseActivity implements View.OnClickListener,PullableListView.OnLoadListener {
	// 刷新
	private int fresh;
	// 记录是否下拉刷新
	private boolean isFromRefresh;
	// 刷新进度条
	private CustomDialog customDialog;
	// 请求最新数据
	private static final int REFRESH = 101;
	// 重新请求列表
	private static final int NUM_REFRESH = 104;
	// 请求失败
	private static final int MSG_ERROR = 404;
	// 返回抬头
	@ViewInject(R.id.square_head)
	private RelativeLayout universityLayout;
	// 标题名
	@ViewInject(R.id.square_title)
	private TextView titleName;
	// 返回按钮
	@ViewInject(R.id.square_back)
	private ImageView square_back;
	// 列表容器
	private PullableListView listView;
	// 适配器
	private SkillAdapter skillAdapter;
	// 请求数据开始位置
	private int startNum = 0;
	private int adNum;

	public long mCurTime;
	public long mLastTime;
	// 技能列表存放实体bean列表
	private ArrayList<SkillUserBean> skillList;
	/**
	 * Holds the page most recently delivered to the handler.
	 */
	private ArrayList<SkillUserBean> tmpSkillList;
	private SkillListBean skillListBean;

	// 选择大学

	private static final int CHOICE_UNIVERSITY_CODE = 101;
	/**
	 * Static, so the two-second throttle on the offline toast in loadSkillList spans every
	 * instance of this activity.
	 */
	private static Long lastTime;
	private static Long currentTime;
	private SharedPreferencesUtil spUtil;
	private String university;
	private int category;
	@ViewInject(R.id.square_no_content)
	private LinearLayout nocontentLayout;

	@ViewInject(R.id.swip_listview)
	private PullToRefreshLayout swipwListView;

	@ViewInject(R.id.square_back)
	private RelativeLayout squLayout;

    @ViewInject(R.id.square_list_nonet)
	private LinearLayout nonetLayout;

	private int listBottomHeight;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_square);
		ViewUtils.inject(this);
		// 设置沉浸式状态栏
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
	}

	/**
	 * 页面初始化数据
	 * */
	private void init() {
		adNum = 0;
		fresh = 0;
		customDialog = new CustomDialog(SkillListActivity.this,
				R.style.draw_dialog, R.layout.litter_progressbar);
		customDialog.show();
		spUtil = new SharedPreferencesUtil(this);
		// A stored value of "kong" is treated like a missing one, and both fall back to "不限".
		if (spUtil.getString("university")!=null&& !spUtil.getString("university").equals(
				"kong")) {
			university = spUtil.getString("university");
		} else {
			university = "不限";
		}
		
		// Category defaults to 0; a value at or past the array length shows "未知" and a negative
		// one "文章", so with five names, category 5 shows "未知".
		category = this.getIntent().getIntExtra("category", 0);
		String[] skillCategory = this.getResources().getStringArray(R.array.skill_category_name);
			
		if (skillCategory.length<=category) {
			titleName.setText("未知");
		}else if(category < 0 ) {
			titleName.setText("文章");
		}
		else {
			titleName.setText(skillCategory[category]);
		}
		// 初始化项目列表
		skillList = new ArrayList<SkillUserBean>();
		tmpSkillList = new ArrayList<SkillUserBean>();
		skillAdapter = new SkillAdapter(skillList, this);
	
		// 下拉刷新监听
		swipwListView
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						// Marks a pull-down so the handler closes the refresh header afterwards.
						fresh = 1;
						refreshSkillList();						
					}
				});
		
		listView = (PullableListView) findViewById(R.id.content_view);
		listView.setOnLoadListener(this);
		listView.setAdapter(skillAdapter);
		// Load-more stays off until the first result arrives; the progress dialog shown above
		// stays up until the handler dismisses it.
		listView.setHasMoreData(false);
		nonetLayout.performClick();
		listView.setLoadmoreVisible(false);
		refreshSkillList();
	}

	/** 数据处理 */
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NUM_REFRESH:				
				refreshSkillList();
				break;	
			// 将数据动态加入到列表中
			case REFRESH:
				// Clearing is harmless to the display because skillList holds its own copies of
				// the elements, added with addAll.
				if (tmpSkillList != null) {
					tmpSkillList.clear();
				}
				tmpSkillList = (ArrayList<SkillUserBean>) msg.getData().getSerializable("skillUserList");				
				if (tmpSkillList==null) {					
					handler.sendEmptyMessage(MSG_ERROR);
					return;
				}
				// Load-more appends: an empty page stops further loading, and a page under 20
				// disables more, so startNum 20 with a 7-item page becomes 27 with no more pages.
				if (fresh == 2) {
					if (tmpSkillList.size() == 0) {
						listView.finishLoading();
						listView.setHasMoreData(false);
					} 
					else {
						skillList.addAll(tmpSkillList);
						startNum = startNum + tmpSkillList.size();					
						// 加载完成
						listView.finishLoading();
						if(tmpSkillList.size()<20)
						{
							listView.setHasMoreData(false);
						}
						else
						{
							listView.setHasMoreData(true);
						}
						fresh = 0;
						skillAdapter.notifyDataSetChanged();
					}
					break;
				}
				else {
					// Refresh replaces the list; an empty result shows the no-content view and
					// closes the dialog a second later via message 0.
					skillList.clear();					
					if (tmpSkillList.size() == 0) {
						nocontentLayout.setVisibility(View.VISIBLE);						
						handler.sendEmptyMessageDelayed(0, 1000);
						skillAdapter.notifyDataSetChanged();
					} 
					else {												
						startNum = tmpSkillList.size();
						skillList.addAll(tmpSkillList);
						nocontentLayout.setVisibility(View.GONE);
						skillAdapter.notifyDataSetChanged();
					}

					if (fresh == 1 || fresh == 0) {
						listView.setLoadmoreVisible(true);
						fresh = 0;						
						// 加载完成	
						swipwListView.refreshFinish(0);
						// Here the cutoff is 19, so a first page of exactly 19 items still enables
						// load-more.
						if(startNum < 19){
							listView.setHasMoreData(false);
						}else {
							listView.setHasMoreData(true);
						}
					}
				}
				 customDialog.dismiss();
				break;
			case 0:
				customDialog.dismiss();
				break;	
			case MSG_ERROR:
				// After a failed pull-down, fresh becomes 0, so the following fresh == 0 block
				// also runs for the same message.
				if (fresh == 1) {
					
					fresh = 0;					
					startNum = skillList.size();
					swipwListView.refreshFinish(1);
					if (skillList.size() == 0) {
						nonetLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(0, 1000);
					}
				}
				if (fresh == 0) {
					if (skillList.size() == 0) {
						nonetLayout.setVisibility(View.VISIBLE);
					}
				}
				if (fresh == 2) {
					fresh = 0;					
					// 加载完成
					listView.finishLoading();
				}
				 customDialog.dismiss();
				break;
			
			// Appends the last received page and advances the offset by its size.
			case 1601:
				skillList.addAll(tmpSkillList);
				startNum = startNum + tmpSkillList.size();		
				fresh = 0;
				break;
				
			}
			

			super.handleMessage(msg);
		}
	};

	@Override
	@OnClick({R.id.square_back,R.id.no_content,R.id.image_nonet})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_back:
			finish();
			break;
		// Both retry taps restart from the first page in initial mode with the dialog shown.
		case R.id.no_content:
			fresh = 0;
			customDialog.show();
			refreshSkillList();
			break;
		case R.id.image_nonet:
			fresh = 0;
			customDialog.show();
			refreshSkillList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
	}

	/**
	 * When online it always restarts at offset 0; when offline it shows the no-network view only
	 * if nothing has been paged yet and closes a pending pull-down header.
	 */
	@SuppressLint("NewApi")
	private void refreshSkillList() {
		// 判断网络的链接状态
		if (NetUtils.isConnected(SkillListActivity.this)) {
			nonetLayout.setVisibility(View.GONE);
			startNum = 0;
			// 调用API传参
			ApiSdk.getSkillList(handler, REFRESH, startNum,university,category);
		} else {
			if (startNum == 0){
				nonetLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			if (fresh == 1){
				swipwListView.refreshFinish(1);
			}
			
			fresh = 0;
		}
	
	}	

	private void loadSkillList() {
		// 判断网络的链接状态
		if (NetUtils.isConnected(SkillListActivity.this)) {
			nonetLayout.setVisibility(View.GONE);
			// With fewer than 19 items loaded the first page was short, so no request is made.
			if(startNum <19)
			{
				
				fresh = 0;
				
			}
			else
			{
				ApiSdk.getSkillList(handler, REFRESH, startNum,university,category);
			}
			
			
		} else {
			currentTime = System.currentTimeMillis();
			// The offline toast appears at most once per 2000 ms, or whenever none has been shown
			// yet.
			if (lastTime == null || currentTime - lastTime > 2000) {
				LogSystemOut.toast(this, "无法连接网络");
				lastTime = System.currentTimeMillis();
			}
			listView.finishLoading();
			fresh = 0;
		}
	}
		
	

	@Override
	@SuppressLint("InlinedApi")	
	protected void setImmerseLayout() {

		// The translucent status bar flag is only applied on API 19 and above.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}	

	@Override
	public void onLoad(PullableListView pullableListView) {
		// Load-more mode must be set before loading so the handler appends instead of replacing.
		fresh = 2;
		loadSkillList();
		
	}

	

}

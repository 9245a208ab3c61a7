/*
 * Shows the signed-in user's skills in a pull-to-refresh list that is paged by the offset
 * startNum. First load, retry clicks, pull-down and pull-up all go through refreshSkillList. That
 * method asks ApiSdk for the page at startNum for the user id kept in shared preferences, and the
 * reply comes back to the handler as REFRESH. The field fresh records what started the request,
 * and the handler uses it to replace or append the list and then sets it back to 0. When the
 * device is offline, message 404 ends the pull as failed and shows the no-network view if nothing
 * is loaded.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hqshi.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.adapter.MySkillAdapter;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.bean.SkillListBean;
import com.lansalor.android.refreshview.PullToRefreshLayout;
import com.lansalor.android.utils.DensityUtils;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.widget.CustomDialog;

import java.util.ArrayList;

public class MySkillListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	// 技能列表请求返回的消息标识
	private final static int REFRESH = 101;

	public long mLastTime;
	public long mCurTime;
	private int listBottomHeight;

	private MySkillAdapter skillAdapter;

	@ViewInject(R.id.myskill_list_layout) private LinearLayout myskillListLayout;

	@ViewInject(R.id.myskill_list) private ListView skillListView;
	@ViewInject(R.id.myskill_list_nocontent)private LinearLayout noContentLayout;
	@ViewInject(R.id.myskill_list_nonet) private LinearLayout nonetLayout;
	@ViewInject(R.id.skill_list_add) private Button skillAddButton;

	@ViewInject(R.id.skill_list_back) private RelativeLayout skillBack;

	private PullToRefreshLayout refreshableView;

	private ArrayList<Skill> tmpSkillList;
	/**
	 * The list the adapter was built with; it is only changed in place with clear and addAll,
	 * never reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<Skill> skillList;

	private SkillListBean skillListBean;
	private SharedPreferencesUtil spUtil;
	private CustomDialog customDialog;
	/**
	 * 0 means a first load or retry click, 1 a pull-down and 2 a pull-up; the REFRESH and 404
	 * handlers branch on it and reset it to 0.
	 */
	private int fresh;
	private int startNum = 0;// 每次刷新上来，加载的list初始位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_list);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
	}

	private void init() {
		fresh = 0;
		spUtil = new SharedPreferencesUtil(this);
		customDialog = new CustomDialog(this, R.style.draw_dialog,
				R.layout.litter_progressbar);
		customDialog.show();
		customDialog.dismiss();

		skillList = new ArrayList<Skill>();
		tmpSkillList = new ArrayList<Skill>();

		refreshableView = (PullToRefreshLayout) findViewById(R.id.myskill_refresh_view);
		refreshableView.setOnRefreshListener(this);
		refreshableView.setType(3);
		refreshableView.startRefresh();

		skillAdapter = new MySkillAdapter(skillList, getBaseContext());
		skillListView.setAdapter(skillAdapter);
		skillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
			}
		});
		refreshSkillList();
	}

	/**
	 * 下拉刷新或进入界面时加载数据
	 */
	private void refreshSkillList() {
		if (NetUtils.isConnected(this)) {
			myskillListLayout.setVisibility(View.VISIBLE);
			nonetLayout.setVisibility(View.GONE);
			ApiSdk.getSkillListByUserId(spUtil.getInt("userId"), handler,
					REFRESH, startNum);
		} else {
			// Offline with nothing loaded yet: the no-network view replaces the list. The delayed
			// message 0 dismisses any progress dialog a retry click opened. Either way the pull
			// ends as a failed request.
			if (skillList.size() == 0) {
				myskillListLayout.setVisibility(View.GONE);
				nonetLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			handler.sendEmptyMessage(404);
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadSkillList() {
		// Unlike refreshSkillList, going offline here only swaps in the no-network view when
		// paging is at offset 0, and it posts no 404, so an open pull is not ended.
		if (NetUtils.isConnected(this)) {
			myskillListLayout.setVisibility(View.VISIBLE);
			nonetLayout.setVisibility(View.GONE);
			ApiSdk.getSkillListByUserId(spUtil.getInt("userId"), handler,
					REFRESH, startNum);
		} else {
			if (startNum == 0) {
				myskillListLayout.setVisibility(View.GONE);
				nonetLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	@OnClick({ R.id.skill_list_back, R.id.skill_list_add, R.id.no_content,
			R.id.image_nonet })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.skill_list_back:
			finish();
			break;

		case R.id.skill_list_add:
			Intent intent = new Intent(this, HelpAddActivity.class);
			intent.putExtra("isSkill", 1);// 发起是帮还是求
			startActivity(intent);
			break;
		// Both retry targets open the progress dialog, which REFRESH, 404 or the delayed message 0
		// closes; fresh is normally 0 here, so the reply replaces the list.
		case R.id.no_content:
			customDialog.show();
			refreshSkillList();
			break;
		case R.id.image_nonet:
			customDialog.show();
			refreshSkillList();
			break;

		default:
			break;
		}
	}
	/**
	 * Runs on the main thread, so it may touch views; replies, offline failures and the delayed
	 * append all arrive here.
	 */
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			Message msg1;
			switch (msg.what) {
			case REFRESH:
				tmpSkillList.clear();
				// clear() runs on the old list before the reference is replaced; a page still
				// queued for SCROLL_NUM travels in its own copy.
				tmpSkillList = (ArrayList<Skill>) msg.getData().getSerializable(
						"skillList");
				// The load-more page is not appended here. A copy of it is appended about one
				// second later by SCROLL_NUM; the offset and loadmoreFinish move on at once.
				if (fresh == 2) {// 上拉加载更多
					fresh = 0;
					if (tmpSkillList.size() == 0) {
						LogSystemOut.toast(MySkillListActivity.this, "没有更多内容");
					} else {
						msg1 = new Message();
						msg1.what = SCROLL_NUM;
						msg1.obj = new ArrayList<Skill>(tmpSkillList);
						// The offset moves on before the page is shown: with 10 loaded and a page
						// of 5, the next request asks from 15.
						startNum += tmpSkillList.size();
						handler.sendMessageDelayed(msg1, 1000);
					}

					refreshableView.loadmoreFinish(0);
				} else {

					noContentLayout.setVisibility(View.GONE);
					skillList.clear();
					skillList.addAll(tmpSkillList);
					// For a first load or pull-down, the offset becomes the size of the reply, for
					// example 8 items gives startNum 8.
					startNum = skillList.size();

					customDialog.dismiss();
					skillAdapter.notifyDataSetChanged();
					// An empty reply hides the list and shows the no-content view, whose click
					// retries.
					if (tmpSkillList.size() == 0) {
						myskillListLayout.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
					}
					if (fresh == 1) {
						fresh = 0;
						refreshableView
								.refreshFinish(0);
					}
				}
				break;
			case 404:
				if (fresh == 1) {
					fresh = 0;
					// onRefresh had zeroed the offset, so after a failed pull-down it is restored
					// to the count already shown and a later pull-up continues after it.
					startNum = skillList.size();
					refreshableView.refreshFinish(1);
					if (skillList.size() == 0) {
						nonetLayout.setVisibility(View.VISIBLE);
					}
				}
				// First load or retry while offline: only the no-network view changes, there is no
				// pull to finish.
				if (fresh == 0) {
					if (skillList.size() == 0) {
						nonetLayout.setVisibility(View.VISIBLE);
					}
				}
				if (fresh == 2) {
					fresh = 0;
					refreshableView.loadmoreFinish(1);
				}
				customDialog.dismiss();
				break;
			case SCROLL_NUM:
				skillList.addAll((ArrayList<Skill>) msg.obj);
				skillAdapter.notifyDataSetChanged();
				// Nudges the list by 58 dp, converted to pixels, so the appended rows come into
				// view.
				skillListView.smoothScrollBy(
						DensityUtils.dp2px(MySkillListActivity.this, 58), 0);
				break;

			case 1008:
				finish();
				break;
			case 0:
				customDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		fresh = 1;
		// A pull-down always restarts paging from offset 0, so the reply replaces the whole list,
		// and a page still waiting to be appended is dropped.
		startNum = 0;
		handler.removeMessages(SCROLL_NUM);
		refreshSkillList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		fresh = 2;

		// Clamps a negative offset to 0; a positive one is kept so the request continues after the
		// rows already counted.
		if (startNum <= 0) {
			startNum = 0;
		}
		refreshSkillList();
	}

	/**
	 * Message id for the delayed append of a load-more page, which is carried in msg.obj.
	 */
	private static final int SCROLL_NUM = 1601;

}

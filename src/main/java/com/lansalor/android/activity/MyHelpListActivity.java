/*
 * Shows the current user's help entries in a pull-to-refresh list, fetching pages through ApiSdk
 * and handling every result on the main-thread Handler. Pull-down, load-more and the two retry
 * views all go through refreshInformationList, which requests a page starting at offset startNum
 * and asks for the reply as a REFRESH message. The handler treats 404 as a failed fetch, and the
 * offline path posts 404 itself. The fresh field records which gesture is pending, so the handler
 * knows whether to replace the list, append the page later through SCROLL_NUM, and which finish
 * call to make on the pull layout.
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
import com.lansalor.android.adapter.MyHelpAdapter;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.Information;
import com.lansalor.android.bean.InformationListBean;
import com.lansalor.android.refreshview.PullToRefreshLayout;
import com.lansalor.android.utils.DensityUtils;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.widget.CustomDialog;

import java.util.ArrayList;

public class MyHelpListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	// 找我帮忙信息页面
	@ViewInject(R.id.help_list_back)
	private RelativeLayout helpBack;

	@ViewInject(R.id.help_list_add)
	private Button helpAddButton;

	@ViewInject(R.id.myhelp_list_nonet)
	private LinearLayout nonetLayout;

	@ViewInject(R.id.myhelp_list_nocontent)
	private LinearLayout noContentLayout;

	@ViewInject(R.id.myhelp_list_layout)
	private LinearLayout myHelpListLayout;

	@ViewInject(R.id.myhelp_list)
	private ListView helpListView;

	/**
	 * Built over informationList itself, so that list must be changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private MyHelpAdapter helpAdapter;

	private ArrayList<Information> informationList;

	/**
	 * Holds the page from the latest REFRESH message.
	 */
	private ArrayList<Information> tmpInformationList;

	private InformationListBean informationListBean;

	private SharedPreferencesUtil spUtil;

	private CustomDialog customDialog;

	private PullToRefreshLayout refreshableView;

	/**
	 * Offset sent with the next request: the number of rows held, or the number that will be held
	 * once a pending SCROLL_NUM append lands.
	 */
	private int startNum = 0;

	private static final int REFRESH = 101;

	/**
	 * 0 means idle, 1 means a pull-down is pending and 2 means a load-more is pending; the handler
	 * resets it to 0 when it makes the matching finish call.
	 */
	private int fresh;

	private int listBottomHeight;

	public long mLastTime;

	public long mCurTime;

	private static final int SCROLL_NUM = 1601;

	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 0 only dismisses the progress dialog; the offline path posts it with a
			// one-second delay.
			case 0:
				customDialog.dismiss();
				break;
			case 404:// 获取帮忙列表失败
				// A failed pull-down puts startNum back to the rows already held, undoing the
				// reset in onRefresh; with 20 rows held a later load-more asks for offset 20.
				// refreshFinish(1) ends the pull as failed.
				if (fresh == 1) {
					fresh = 0;
					startNum = informationList.size();
					refreshableView.refreshFinish(1);
					if (informationList.size() == 0) {
						nonetLayout.setVisibility(View.VISIBLE);
						myHelpListLayout.setVisibility(View.INVISIBLE);
					}
				}
				// fresh was just reset above, so a failed pull-down on an empty list passes this
				// check too.
				if (fresh == 0 && informationList.size() == 0) {
					 nonetLayout.setVisibility(View.VISIBLE);
					 myHelpListLayout.setVisibility(View.INVISIBLE);
				}
				// A failed load-more leaves startNum unchanged, so the next attempt asks for the
				// same offset.
				if (fresh == 2) {
					fresh = 0;
					refreshableView.loadmoreFinish(1);
				}
				customDialog.dismiss();
				break;
			case REFRESH:// 获得帮忙列表
				tmpInformationList.clear();
				// The old list is cleared before the reference is replaced; the SCROLL_NUM step later
				// appends its own copy of the page; the delivered list must not be null.
				tmpInformationList = (ArrayList<Information>) msg.getData().getSerializable("informationList");
				// Load-more rows are not added now, but startNum advances at once, so a second
				// load-more before the append asks for the next page: at startNum 10, a page of 10
				// moves it to 20.
				if (fresh == 2) {
					fresh = 0;
					if (tmpInformationList.size() == 0) {
						LogSystemOut.toast(MyHelpListActivity.this, "没有更多信息");
					} else {
						// 延迟追加新加载的数据并滚动列表
						Message msg1 = new Message();
						msg1.what = SCROLL_NUM;
						msg1.obj = new ArrayList<Information>(tmpInformationList);
						startNum += tmpInformationList.size();
						handler.sendMessageDelayed(msg1, 1000);
					}
					// Reports success even when the page was empty.
					refreshableView.loadmoreFinish(0);
				} else {
					// Initial load or pull-down replaces the shared list in place; with 10 rows
					// back, startNum becomes 10 and the next load-more asks for offset 10.
					noContentLayout.setVisibility(View.GONE);
					informationList.clear();
					informationList.addAll(tmpInformationList);
					startNum = informationList.size();
					customDialog.dismiss();
					helpAdapter.notifyDataSetChanged();

					 if (tmpInformationList.size() == 0) {
						 myHelpListLayout.setVisibility(View.GONE);
						 noContentLayout.setVisibility(View.VISIBLE);
					 }

					if (fresh == 1) {
						fresh = 0;
						refreshableView.refreshFinish(0);
					}
				}
				break;
			case 1008:
				finish();
				break;
			// Runs one second after a load-more page arrives; it appends the page and scrolls 58dp
			// so the new rows come into view.
			case SCROLL_NUM:
				informationList.addAll((ArrayList<Information>) msg.obj);
				helpAdapter.notifyDataSetChanged();
				helpListView.smoothScrollBy(DensityUtils.dp2px(MyHelpListActivity.this, 58), 0);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before ViewUtils.inject so that the @ViewInject fields resolve;
		// init uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
	}

	private void init() {
		fresh = 0;
		spUtil = new SharedPreferencesUtil(this);
		customDialog = new CustomDialog(this, R.style.draw_dialog, R.layout.litter_progressbar);
		customDialog.show();
		customDialog.dismiss();
		informationList = new ArrayList<Information>();
		tmpInformationList = new ArrayList<Information>();
		refreshableView = (PullToRefreshLayout) findViewById(R.id.myhelp_refresh_view);
		refreshableView.setOnRefreshListener(this);
		refreshableView.setType(0);
		refreshableView.startRefresh();
		// The adapter receives informationList itself, the list the handler mutates.
		helpAdapter = new MyHelpAdapter(informationList, MyHelpListActivity.this.getBaseContext());
		helpListView.setAdapter(helpAdapter);
		helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		refreshInformationList();
	}

	/**
	 * 刷新帮忙列表
	 */
	private void refreshInformationList() {
		// 判断网络状态
		if (NetUtils.isConnected(this)) {
			myHelpListLayout.setVisibility(View.VISIBLE);
			nonetLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.INVISIBLE);
			// The API call receives this handler and REFRESH, and the reply reaches handleMessage.
			ApiSdk.getHelpListByUserId(spUtil.getInt("userId"), handler, REFRESH, startNum);
		} else {
			// With no network, the no-network view only replaces the list while nothing has been
			// loaded, so rows already on screen stay visible; the pull ends as a failed request.
			if (informationList.size() == 0) {
				myHelpListLayout.setVisibility(View.GONE);
				nonetLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			handler.sendEmptyMessage(404);
		}
	}

	/**
	 * 加载帮忙列表
	 */
	private void loadInformationList() {
		// 判断网络状态
		if (NetUtils.isConnected(this)) {
			myHelpListLayout.setVisibility(View.VISIBLE);
			nonetLayout.setVisibility(View.GONE);
			ApiSdk.getHelpListByUserId(spUtil.getInt("userId"), handler, REFRESH, startNum);
		} else {
			// startNum 0 means nothing has been loaded, so the no-network view can take the list's
			// place.
			if (startNum == 0) {
				myHelpListLayout.setVisibility(View.GONE);
				nonetLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	@OnClick({ R.id.help_list_back, R.id.help_list_add, R.id.no_content, R.id.image_nonet })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_list_back:
			finish();
			break;
		case R.id.help_list_add:
			Intent intent = new Intent(this, HelpAddActivity.class);
			startActivity(intent);
			break;
		// Both retry views show the dialog and refetch at the current startNum without changing
		// fresh.
		case R.id.no_content:
			customDialog.show();
			refreshInformationList();
			break;
		case R.id.image_nonet:
			customDialog.show();
			refreshInformationList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		fresh = 1;
		// Pull-down restarts from offset 0 so the response replaces the whole list, and a page
		// still waiting to be appended is dropped.
		startNum = 0;
		handler.removeMessages(SCROLL_NUM);
		refreshInformationList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		fresh = 2;
		// A negative offset is clamped to 0. The fetch goes through the refresh path, and fresh =
		// 2 makes the handler append the page instead of replacing the list.
		if (startNum <= 0) {
			startNum = 0;
		}
		refreshInformationList();
	}
}

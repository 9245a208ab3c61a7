/*
 * Shows a pull-to-refresh, paged list of SkillUserBean items filtered by a university read from
 * preferences and by a category. Requests go out through ApiSdk.getSkillList and come back as
 * messages to the fragment's Handler. There, the fresh field (0 idle, 1 pull-down refresh, 2 load
 * more) decides whether the reply replaces the list or is appended to it. startNum is the shared
 * offset: a refresh resets it to 0, the reply size sets it, and each appended page advances it. A
 * progress dialog and the no-network and no-content layouts are shown or hidden around these
 * requests.
 */
package com.lansalor.android.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class ExpertFragment extends Fragment implements View.OnClickListener,PullableListView.OnLoadListener{
	private static final int CHOICE_UNIVERSITY_CODE = 101;
	/**刷新学校和类型*/
	private static final int REFRESH = 101;
    /** 刷新数量 */
    private static final int NUM_REFRESH = 104;
    /** 滚动key */
 	private static final int SCROLL_NUM = 1601;
	public long mCurTime = 0;
	public long mLastTime = 0;
	
	@ViewInject(R.id.square_title)private TextView titleName;
	@ViewInject(R.id.square_back)private RelativeLayout squLayout;
	@ViewInject(R.id.square_list_nonet)private LinearLayout nonetLayout;
    @ViewInject(R.id.square_no_content)private LinearLayout nocontentLayout;
    @ViewInject(R.id.square_head)private RelativeLayout universityLayout;
    @ViewInject(R.id.swip_listview)
    private PullToRefreshLayout swipwListView;
    private PullableListView listView;
	/**
	 * skillList is the list given to skillAdapter and is changed only with clear and addAll, never
	 * reassigned; tmpSkillList holds the most recent reply.
	 */
	private ArrayList<SkillUserBean> skillList;
	private ArrayList<SkillUserBean> tmpSkillList;
	private SkillListBean skillListBean;
	private SkillAdapter skillAdapter;
	
	private int listBottomHeight;
    /**
     * Offset sent with the next request; after a refresh it equals the number of rows shown, and
     * load-more requests go out only when it is 19 or more.
     */
    private int startNum = 0;
 	//0为空闲，1为下拉刷新，2为加载更多
    private int fresh;
 	private boolean isFromRefresh;
 	private CustomDialog customDialog;
 	private SharedPreferencesUtil spUtil;
 	private String university;
 	private int category = -1;

	private int adNum;
 	/**
 	 * Static, so the no-network toast throttle in loadSkillList is shared by every instance of
 	 * this fragment.
 	 */
 	private static Long currentTime;
	private static Long lastTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_square, container, false);
		ViewUtils.inject(this,view);
		listView = (PullableListView) view.findViewById(R.id.content_view);
		init();
		return view;
	}
	
	private void init(){
		squLayout.setVisibility(View.INVISIBLE);
		titleName.setText("段子");
		adNum = 0;
		fresh = 0;
		// The dialog is shown before the first request, so the Handler's dismiss calls close it
		// once a reply or the no-network delay arrives.
		customDialog = new CustomDialog(getActivity(),R.style.draw_dialog, R.layout.litter_progressbar);
		customDialog.show();
		
		spUtil = new SharedPreferencesUtil(getActivity());
		// A stored university is used unless it is null or the literal "kong"; otherwise the fixed
		// fallback text is sent as the university filter.
		if(spUtil.getString("university") != null && ! spUtil.getString("university").equals("kong")){
			university = spUtil.getString("university");
		}else{
			university = "不限";
		}
		
		skillList = new ArrayList<SkillUserBean>();
		tmpSkillList = new ArrayList<SkillUserBean>();
		skillAdapter = new SkillAdapter(skillList, getActivity());
		
		swipwListView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Marks the request as a pull-down refresh so the Handler ends the header with
				// refreshFinish.
				fresh = 1 ;
				refreshSkillList();
			}
			
		});	
		
		listView.setOnLoadListener(this);
		listView.setAdapter(skillAdapter);
		// Load more stays off until a reply shows a full first page.
		listView.setHasMoreData(false);
		nonetLayout.performClick();
		listView.setLoadmoreVisible(false);
		refreshSkillList();
	}
	
	/**
     * 刷新技能课程
     */
    private void refreshSkillList() {
		// Online, the request always restarts from offset 0 and is tagged REFRESH.
		if (NetUtils.isConnected(getActivity())) {
			nonetLayout.setVisibility(View.GONE);
			startNum = 0;
			ApiSdk.getSkillList(handler, REFRESH, startNum,university,category);
		} else {
			// Offline with nothing loaded, the no-network layout appears and message 0 dismisses
			// the dialog one second later; a pull-down refresh is ended with code 1 so its header
			// closes.
			if(startNum == 0){
				nonetLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			if(fresh == 1){//刷新同步，1表示刷新失败
				swipwListView.refreshFinish(1);
			}
			fresh = 0;
		}
	}
    
    private void loadSkillList(){
    	if (NetUtils.isConnected(getActivity())) {
			nonetLayout.setVisibility(View.GONE);
			// An offset below 19 means the first page was short, so there is nothing more to fetch
			// and no request is sent.
			if(startNum < 19){//load到最底部
				fresh = 0;
			}else{
				ApiSdk.getSkillList(handler, REFRESH, startNum,university,category);
			}
		} else {
			// Toasts at most once per 2000 ms: a failure at 0 ms shows one, at 1500 ms none, and
			// at 2500 ms another.
			currentTime = System.currentTimeMillis();
			if(lastTime == null || currentTime - lastTime > 2000){
				LogSystemOut.toast(getActivity(), "无法连接网络");
				lastTime = System.currentTimeMillis();
			}
			// Closing the footer and resetting fresh lets the next scroll to the bottom try again.
			listView.finishLoading();
			fresh = 0;
			
		}
    }
	/**
	 * 按钮点击事件实现
	 */
	@OnClick({R.id.no_content,R.id.image_nonet,R.id.square_choice_pic})
	@Override
	public void onClick(View v) {
		// Both retry views reset fresh to 0 so the reply is treated as a full reload, not as a
		// page to append.
		switch (v.getId()) {
		case R.id.no_content:
			fresh = 0;
			customDialog.show();
			refreshSkillList();
			break;
		case R.id.image_nonet:
			fresh = 0;
			customDialog.show();
			refreshSkillList();
		default:
			break;
		}

	}
	//******************************************************************************
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
     * 处理信息的Handler
     */
    @SuppressLint("NewApi")
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				customDialog.dismiss();
				break;
			case REFRESH://刷新或者重新加载一个新的学校或者排序
				if (tmpSkillList != null)
					tmpSkillList.clear();
				// The reply list comes from the Bundle key "skillUserList"; a null value is
				// rerouted to case 404 so failure handling stays in one place.
				tmpSkillList = (ArrayList<SkillUserBean>) msg.getData()
						.getSerializable("skillUserList");
				if (tmpSkillList == null) {
					handler.sendEmptyMessage(404);
					return;
				}
				// Load-more replies are appended: with startNum 20 and 20 new rows, startNum
				// becomes 40 and more data stays on; with 15 rows it becomes 35 and load more is
				// switched off.
				if(fresh == 2){//监听加载更多时
					if(tmpSkillList.size() == 0){//刷新到页面底部
						listView.finishLoading();
						listView.setHasMoreData(false);
					}else{
						skillList.addAll(tmpSkillList);
						startNum += tmpSkillList.size();
						
						listView.finishLoading();
						if(tmpSkillList.size() < 20){//刷新到页面底部
							listView.setHasMoreData(false);
						}else{//还有更多数据
							listView.setHasMoreData(true);
						}	
						fresh = 0;
						skillAdapter.notifyDataSetChanged();
					}
					break;
				}
				/**下面的代码主要服务选择学校，还有类别*/
				skillList.clear();
				if (tmpSkillList.size() == 0) {//返回参数为0
					nocontentLayout.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(0, 1000);
					skillAdapter.notifyDataSetChanged();
				}else{
					startNum = tmpSkillList.size();
					skillList.addAll(tmpSkillList);
					nocontentLayout.setVisibility(View.GONE);
					skillAdapter.notifyDataSetChanged();
				}
				if(fresh == 1 || fresh == 0){
					listView.setLoadmoreVisible(true);
					fresh = 0;
					swipwListView.refreshFinish(0);
					// With the 19 threshold, a first reply of 20 rows enables load more and 12
					// rows disables it.
					if(startNum < 19){//刷新到页面底部
						listView.setHasMoreData(false);
					}else{//还有更多数据
						listView.setHasMoreData(true);
					}
				}
				customDialog.dismiss();
				break;
			case NUM_REFRESH:
				refreshSkillList();
				break;

			case 404: //网络请求不成功
				// A failed pull-down refresh keeps the rows already shown and sets startNum to
				// their count; the no-network layout appears only when the list is empty.
				if(fresh == 1){
					fresh = 0;
					startNum = skillList.size();
					swipwListView.refreshFinish(1);
					if(skillList.size() == 0){
						nonetLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(0,1000);
					}
				}
				if(fresh == 0 && skillList.size() == 0){
					nonetLayout.setVisibility(View.VISIBLE);
				}
				// A failed load more only closes the footer, leaving the list and offset
				// unchanged.
				if(fresh == 2){//监听加载更多时
					fresh = 0;
					listView.finishLoading();
				}
				customDialog.dismiss();
				break;
			case SCROLL_NUM://只滚屏
				// Appends the last reply and advances the offset without notifying the adapter.
				skillList.addAll(tmpSkillList);
				startNum += tmpSkillList.size();
				fresh = 0;
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	//********************************************************************
	/**
     * 设置沉浸式状态栏
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	protected void setImmerseLayout(){
    	// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions keep their window
    	// unchanged.
    	if (Build.VERSION.SDK_INT >= 19) {  
    		 Window window=getActivity().getWindow();  
             window.setFlags(  
             WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
             WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
        }
    }
    @Override
	public void onLoad(PullableListView pullableListView) {

		// Setting fresh to 2 before loading makes the Handler append the reply instead of
		// replacing the list.
		fresh = 2;//监听加载更多时
		loadSkillList();
	}
    
}

/*
 * Shows a pull-to-refresh, load-more list of InformationUserBean items fetched with
 * ApiSdk.getHelpList, which is passed a university read from shared preferences and category -1.
 * Every fetch replies to the handler under REFRESH, and the shared fresh field tells the handler
 * whether to replace the list or append a page. Missing replies or lost connectivity toggle the
 * no-network and no-content views. The progress dialog is dismissed either directly or through a
 * delayed message 0.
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

public class AllVideoFragment extends Fragment implements View.OnClickListener,PullableListView.OnLoadListener{
    /**
     * Shares the value 101 with REFRESH, so a message whose what is 101 is always handled by the
     * REFRESH case.
     */
    private final static int CHOICE_UNIVERSITY_CODE = 101;//帖子筛选学校请求吗
    private final static int REFRESH = 101;//刷新广场帖子信息
    private static final int NUM_REFRESH = 104;// 用于刷新帖子
    private final static int SCROLL_NUM = 1601;//滚动广场帖子信息
    /**
     * Request kind: 0 for initial or tap-triggered, 1 for pull refresh, 2 for load-more; the
     * handler resets it to 0 once a reply is handled.
     */
    private int fresh;
    private boolean isFromRefresh;
    /**
     * Static, so the two-second throttle on the offline toast is shared by every instance of this
     * fragment.
     */
    private static Long currentTime = null;//当前系统时间
    private static Long lastTime = null;//上次（导致弹出）系统时间
    private InformationListBean informationListBean;
    private ArrayList<InformationUserBean> informationList;
    public long mCurTime;
    public long mLastTime;
    private ArrayList<InformationUserBean> tmpInformationList;
    private int listBottomHeight ;
    private HelpAdapter helpAdapter;
    private String university;
    private SharedPreferencesUtil spUtil;
    private CustomDialog customDialog;
    private int adNum;
    /**
     * Offset of the next page; a refresh sets it to the batch size and each appended page adds its
     * own size.
     */
    private int startNum = 0;
    private int category = -1;
    @ViewInject(R.id.swip_listview)
    private PullToRefreshLayout swipwListView;
    private PullableListView listView;
    @ViewInject(R.id.square_head)
    private RelativeLayout universityLayout;
    @ViewInject(R.id.square_title)
    private TextView titleName;
    @ViewInject(R.id.square_back)
    private RelativeLayout squLayout;
    @ViewInject(R.id.square_list_nonet)
    private LinearLayout nonetLayout;
    @ViewInject(R.id.square_no_content)
    private LinearLayout nocontentLayout;
    private final Handler handler = new Handler(){
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case REFRESH:
            	if(tmpInformationList != null)
            		tmpInformationList.clear();
				tmpInformationList = (ArrayList<InformationUserBean>) msg.getData().getSerializable("informationUserList");
				// A missing list is rerouted to the 404 case, and this call returns without
				// reaching super.
				if(tmpInformationList == null)
        		{
        			handler.sendEmptyMessage(404);
        			return;
        		}
                // Load-more: an empty page stops further loading, otherwise the page is appended
                // and startNum grows; e.g. startNum 20 plus a 7-item page gives 27, and fewer than
                // 20 items ends paging.
                if(fresh == 2)
                {
                	if(tmpInformationList.size()==0)
            		{
                		listView.finishLoading();
                		listView.setHasMoreData(false);
                		break;
            		}
        			informationList.addAll(tmpInformationList);
                    startNum = startNum + tmpInformationList.size();
                    listView.finishLoading();
                    if(tmpInformationList.size() < 20)
                    	listView.setHasMoreData(false);
                    else
                    	listView.setHasMoreData(true);
                    
                    fresh = 0;
                    helpAdapter.notifyDataSetChanged();
        			break;
                }
                
                // Initial or pull refresh replaces the list; an empty result shows the no-content
                // view, and message 0 dismisses the dialog one second later.
                informationList.clear();
                if(tmpInformationList.size() == 0)
        		{
        			nocontentLayout.setVisibility(View.VISIBLE);
        			handler.sendEmptyMessageDelayed(0, 1000);
        			helpAdapter.notifyDataSetChanged();
        		}
                else
                {
                	startNum = tmpInformationList.size();
                	informationList.addAll(tmpInformationList);
                	nocontentLayout.setVisibility(View.GONE);
                	helpAdapter.notifyDataSetChanged();
                }
                
        		// Enables load-more and closes the pull layout with code 0; startNum equals the
        		// batch size here, so 18 items turn paging off while 19 or more keep it on.
        		if(fresh == 1||fresh == 0)
        		{
                	listView.setLoadmoreVisible(true);
                	fresh = 0;
        			swipwListView.refreshFinish(0);
        			if(startNum < 19)
        			listView.setHasMoreData(false);
        			else
        			listView.setHasMoreData(true);
        		}
        		customDialog.dismiss();
				break;
            case 0:
            	customDialog.dismiss();
            	break;
            case 404:
        		// A failed pull refresh resets startNum to the number of items already shown and
        		// closes the pull layout with code 1.
        		if(fresh==1)
        		{
        			fresh = 0;
        			startNum = informationList.size();
        			swipwListView.refreshFinish(1);
        			
        			if(informationList.size()==0)
        			{
        				nonetLayout.setVisibility(View.VISIBLE);
        				handler.sendEmptyMessageDelayed(0, 1000);
        			}
        		}
        		if(fresh==0)
        		{
        			if(informationList.size()==0)
        			{
        				nonetLayout.setVisibility(View.VISIBLE);
        			}
        		}
        		
        		// A failed load-more only stops the footer spinner; the shown items and startNum
        		// stay unchanged.
        		if(fresh==2)
        		{
        			fresh = 0;
        			listView.finishLoading();
        		}
        		
        		customDialog.dismiss();
        		break;
            // Appends the batch last stored in tmpInformationList and advances startNum by its
            // size.
            case SCROLL_NUM:
            	informationList.addAll(tmpInformationList);
                startNum = startNum + tmpInformationList.size();
                
                fresh = 0;
            	
            	break;
            case NUM_REFRESH:
            	refreshInformationList();
                break;
            }
            super.handleMessage(msg);
        }

    };
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container,
                false);
        // Injection must run before init, which touches injected views such as nonetLayout and
        // swipwListView.
        ViewUtils.inject(this,view);
        
        listView = (PullableListView) view.findViewById(R.id.content_view);
        init();
        return view;
    }
    
    private void init()
    {
    	 
    	 squLayout.setVisibility(View.INVISIBLE);
    	 adNum = 0;
    	 fresh = 0;
    	 customDialog = new CustomDialog(getActivity(),
 				R.style.draw_dialog, R.layout.litter_progressbar);
 		 customDialog.show();
    	spUtil = new SharedPreferencesUtil(getActivity());
    	
		// A missing preference and the stored value kong both fall back to 不限.
		if(spUtil.getString("university") == null ||spUtil.getString("university").equals("kong"))
    	university = "不限";
    	else
    		university = spUtil.getString("university");
    	informationList = new ArrayList<InformationUserBean>();
    	tmpInformationList = new ArrayList<InformationUserBean>();
    	// The adapter gets this same list instance, so the handler's clear and addAll calls are
    	// what it shows; assigning a new list to informationList would detach it.
    	helpAdapter = new HelpAdapter(informationList, getActivity());
    	swipwListView
		.setOnRefreshListener(new MyListenr());
    	listView.setOnLoadListener(this);
    	listView.setAdapter(helpAdapter);
    	// Load-more starts off and hidden until the first refresh that returns items turns it on.
    	listView.setHasMoreData(false);
    	nonetLayout.performClick();
    	listView.setLoadmoreVisible(false);
    	refreshInformationList();
    }
    
	/**
	 * Online, resets startNum to 0 and requests the first page, which is answered in the REFRESH
	 * case. Offline, the no-network view shows only if nothing has loaded yet, and a pending pull
	 * refresh closes with code 1.
	 */
	private void refreshInformationList(){
		if(NetUtils.isConnected(getActivity()))
        {
			nonetLayout.setVisibility(View.GONE);
			startNum = 0;
			ApiSdk.getHelpList(handler, REFRESH, startNum, university, category,getActivity());
        }
     	else
     	{
     		if(startNum==0)
     		{
     			nonetLayout.setVisibility(View.VISIBLE);
     			handler.sendEmptyMessageDelayed(0, 1000);
     		}
     		if(fresh==1)
         		swipwListView.refreshFinish(1);
         	fresh=0;
     	}
	}
	
    /**
     * Requests the page at startNum only once 19 or more items are loaded; below that it just
     * clears fresh. Offline, it stops the footer spinner and shows the toast at most once per two
     * seconds, e.g. a retry 1500 ms later stays silent.
     */
    private void loadInformationList(){
    	if(NetUtils.isConnected(getActivity()))
        {
    		nonetLayout.setVisibility(View.GONE);
    		if(startNum < 19)
    		{
    			fresh = 0;
    		}
    		else
    			ApiSdk.getHelpList(handler, REFRESH, startNum, university, category,getActivity());
        }
     	else
     	{
     		currentTime = System.currentTimeMillis();
        	if(lastTime == null || currentTime - lastTime > 2000){
        		LogSystemOut.toast(getActivity(), "无法连接网络");
        		lastTime = System.currentTimeMillis();
        	}
        	listView.finishLoading();
         	fresh=0;
     	}
    }
    
    /**
     * Tapping no_content or image_nonet reruns a full refresh with the dialog shown; square_head
     * is registered but has no case here.
     */
    @Override
    @OnClick({R.id.no_content, R.id.square_head,R.id.image_nonet })
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.no_content:
        	fresh=0;
        	customDialog.show();
        	refreshInformationList();
        	
        	break;
        case R.id.image_nonet:
        	fresh=0;
        	customDialog.show();
        	refreshInformationList();
        	
        	break;
        
        }
    
    }
   
   
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @SuppressLint("InlinedApi")
    protected void setImmerseLayout() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

   

    class MyListenr implements PullToRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        	// Marks a pull refresh, so both the handler and the offline path close the pull
        	// layout.
        	fresh=1;
        	refreshInformationList();
        }
    }
    
    
	/**
	 * Setting fresh to 2 first tells the handler to append the reply as a new page instead of
	 * replacing the list.
	 */
	@Override
	public void onLoad(PullableListView listview) {
		 // 加载操作
		fresh = 2;
		loadInformationList();
	}
}

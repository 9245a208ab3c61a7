/*
 * Builds a home screen with an image carousel, a grid, a notice text and a list of
 * InformationUserBean items. onCreateView creates the list and its adapter and looks up the
 * CycleViewPager before init runs, because init configures the carousel and sends the request. The
 * request goes out through ApiSdk.getHelpList and returns as message 200 to the Handler. The
 * Handler refills the list, or, when the Bundle holds no list, passes to case 404, which shows a
 * network toast. Tapping a carousel image opens SquareActivity with a category chosen by the
 * tapped position.
 */
package com.lansalor.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.CyclePage.CycleViewPager;
import com.lansalor.android.CyclePage.ViewFactory;
import com.lansalor.android.activity.SquareActivity;
import com.lansalor.android.adapter.HelpAdapter;
import com.lansalor.android.adapter.MyGridAdapter;
import com.lansalor.android.adapter.MyGridView;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.InformationUserBean;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.widget.CustomDialog;
import com.lansalor.android.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener{
	@ViewInject(R.id.home_loading1)private RelativeLayout homeLeadingLayout; 
    private static final int CHOICE_UNIVERSITY_CODE = 101;
	@ViewInject(R.id.home_fb_layout)private RelativeLayout fbLayout;
	@ViewInject(R.id.notice)private TextView noticeTextView;
	@ViewInject(R.id.home_fb)private TextView fbtexTextView;
	private ListViewForScrollView listView;
	private HelpAdapter helpAdapter;
	private ArrayList<InformationUserBean> tmpInformationList;
	private ArrayList<InformationUserBean> informationList;
	private CustomDialog customDialog;	
	private SharedPreferencesUtil spUtil;
    @ViewInject(R.id.home_gridview)
    private MyGridView grideView;
    private MyGridView gridview;
    @ViewInject(R.id.home_nocontent)private LinearLayout nocontentLayout;
    private LinearLayout adLayout;

    /** 轮播的ImageView列表 */  
 	private List<ImageView> views = new ArrayList<ImageView>();  
 	private List<String> infos = new ArrayList<String>();
 	
 	/** 图片轮播引用 */  
    private CycleViewPager cycleViewPager;
    //广告图片
    private String[] imageUrls = {"pic_yyp.jpg","pic_zxc.jpg","pic_mn.jpg"};
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.activity_home, container, false);
		ViewUtils.inject(this,view);
		listView = (ListViewForScrollView) view.findViewById(R.id.home_list);
		informationList = new ArrayList<InformationUserBean>();
		tmpInformationList = new ArrayList<InformationUserBean>();
		helpAdapter = new HelpAdapter(informationList, getActivity());
		listView.setAdapter(helpAdapter);
		// The carousel fragment is found through the activity's framework FragmentManager, not the
		// support one, and must be assigned before init calls initialize.
		cycleViewPager = (CycleViewPager)getActivity().getFragmentManager()
				.findFragmentById(R.id.home_photo);
		init();
		adLayout = (LinearLayout) view.findViewById(R.id.home_ad);
		return view;
	}
	
	private void init(){
		// The dialog is created here so the Handler's dismiss calls have an instance to act on.
		customDialog = new CustomDialog(getActivity(),R.style.draw_dialog, R.layout.litter_progressbar);
		fbLayout.setVisibility(View.GONE);
		initialize();
		
		spUtil = new SharedPreferencesUtil(getActivity());
		MyGridAdapter gridAdapter = new MyGridAdapter(getActivity(),0);
		grideView.setAdapter(gridAdapter);
		
		// The stored notice replaces the layout's text unless it is null or the literal "kong".
		String notice = spUtil.getString("notice");
		if(notice != null && ! notice.equals("kong")){
			noticeTextView.setText(notice);
		}
		
		refreshInformationList();
	}
	@OnClick({R.id.home_fb})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_fb:
			
			break;

		default:
			break;
		}

	}
	
	 private void refreshInformationList() {
			// Offline it only toasts; the list, the loading layout and the dialog keep their
			// current state.
			if (NetUtils.isConnected(getActivity())) {
				String university ;
				// Same rule as the notice: a null or "kong" value falls back to the fixed text.
				if(spUtil.getString("university") != null && ! spUtil.getString("university").equals("kong")){
					university = spUtil.getString("university");
				}else{
					university = "不限";
				}		
				// The reply is expected on handler as message 200.
				ApiSdk.getHelpList(handler, 200, 0,university,100,getActivity());
			} else {
				LogSystemOut.toast(getActivity(), "网络无法连接");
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
			case 200: 
				
				// informationList is cleared and refilled, not reassigned, because it is the list
				// passed to helpAdapter.
				informationList.clear();
				tmpInformationList = (ArrayList<InformationUserBean>) msg.getData()
						.getSerializable("informationUserList");
				if (tmpInformationList == null) {
					handler.sendEmptyMessage(404);
					return;
				}
				informationList.addAll(tmpInformationList);
				helpAdapter.notifyDataSetChanged();
				// An empty reply shows the no-content layout; the loading layout is hidden after
				// any non-null reply.
				if(informationList.size() == 0){
					nocontentLayout.setVisibility(View.VISIBLE);
				}
			
				homeLeadingLayout.setVisibility(View.GONE);
				customDialog.dismiss();
				break;
			case 404: //网络请求不成功
				customDialog.dismiss();
				LogSystemOut.toast(getActivity(),"网络无法连接");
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
    	if (Build.VERSION.SDK_INT >= 19) {  
    		 Window window=getActivity().getWindow();  
             window.setFlags(  
             WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
             WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
        }
    }
	/**
	 * 配置循环滚动的控件
	 */  
	private void initialize() {  
		// Cleared first so a second call to initialize does not add duplicate views.
		views.clear();
		//将最后一个ImageView添加进来  
		views.add(ViewFactory.getImageView(getActivity(),  
				imageUrls[imageUrls.length - 1]));
		// With three image names the list holds five views: the last image, all three in order,
		// then the first again, so each end of the real images is flanked by a copy from the other
		// end.
		for (int i = 0; i < imageUrls.length; i++) {  
		    views.add(ViewFactory.getImageView(getActivity(), imageUrls[i]));  
		}  
		//将第一个ImageView添加进来  
		views.add(ViewFactory.getImageView(getActivity(), imageUrls[0]));  
		
		// 设置循环，在调用setData方法前调用  
		cycleViewPager.setCycle(true);  
		// 设置轮播数据  
		cycleViewPager.setData(views, imageUrls, mAdCycleViewListener);  
		//设置轮播  
		cycleViewPager.setWheel(true);  
		
		// 设置轮播时间  
		cycleViewPager.setTime(2000);  
		//设置圆点指示图标组居中显示  
		cycleViewPager.setIndicatorCenter();  
	}  
		
		
	/**
	 * Clicks take effect only while the carousel is in cycle mode. Position 1 opens SquareActivity
	 * with category 0, position 2 with category 6, and any other position with category 5.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {  
	
		@Override  
		public void onImageClick(String info, int position, View imageView) {  
		    if (cycleViewPager.isCycle()) {  
		        if(position == 1){
		        	Intent intent = new Intent(getActivity(), SquareActivity.class);
					intent.putExtra("category", 0);
					startActivity(intent);
		        }else if (position == 2) {
		        	Intent intent = new Intent(getActivity(), SquareActivity.class);
					intent.putExtra("category", 6);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), SquareActivity.class);
					intent.putExtra("category", 5);
					startActivity(intent);
				}
		    }  

		}  
	
	};  
}

/*
 * Form for publishing a skill, with spinners for fee and category, text fields for title and
 * details, and a province/city wheel popup that fills the university field. Tapping that field
 * loads the region data once, builds a new popup and wires the two wheels, so the city wheel
 * follows the chosen province. Confirming checks the inputs, turns a Skill into JSON with Gson
 * wrapped under a "skill" key, and sends it through ApiSdk.insertSkill when connected. The handler
 * turns SUCCESS_INSERT_SKILL into a review-pending toast and closes the screen, and turns 404 into
 * a failure toast.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hqshi.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.adapter.ArrayWheelAdapter;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;
import com.lansalor.android.whileview.CityList;
import com.lansalor.android.whileview.OnWheelChangedListener;
import com.lansalor.android.whileview.WheelView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillAddActivity extends BaseActivity implements OnWheelChangedListener{

	@ViewInject(R.id.skill_add_fee) private Spinner feeSpinner;
	@ViewInject(R.id.skill_add_category) private Spinner categorySpinner;
	
	@ViewInject(R.id.skill_add_back) private RelativeLayout back;
	@ViewInject(R.id.skill_add_ok) private Button addOk;
	@ViewInject(R.id.skill_add_title) private EditText titleText;
	@ViewInject(R.id.skill_add_detail) private EditText detailText;
	@ViewInject(R.id.skill_add_university) private TextView universityText;
	
	private SharedPreferencesUtil spUtil;
	
	private PopupWindow popup;
	private View menuCity;
	private WheelView mCity;
	private WheelView mProvince;
	@SuppressWarnings("unused")
	private TextView tvSub;
	private TextView btnCancel, btnConfirm;
	private String mCurrentCityName;//默认选择地区
	private String[] mProvinceDatas; //所有省
	private String mCurrentProviceName;
    /**
     * Maps each province to its city names; filled once by initDatas and read by updateCities and
     * onChanged.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();  //key-省，value -城市
	
	/**
	 * Passed to insertSkill as the message id, and the handler closes the screen on it.
	 */
	private static final int SUCCESS_INSERT_SKILL = 301;//插入数据库成功
	
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS_INSERT_SKILL:
				Toast.makeText(SkillAddActivity.this, "您发布的技能正在审核中", Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 404:
				LogSystemOut.toast(SkillAddActivity.this, "增加失败，稍后再试！");
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_add);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
		
	  findViewById(R.id.skill_add_university).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must run before initCityView, which indexes mProvinceDatas and the city map.
				initDatas();
				menuCity = getLayoutInflater().inflate(R.layout.item_city, null);
				// A focusable popup takes key events, and together with the background drawable
				// set below it can be dismissed by back or an outside touch.
				popup = new PopupWindow(menuCity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popup.setFocusable(true);
				// Translucent black behind the wheels.
				ColorDrawable dw = new ColorDrawable(0xb0000000);
				popup.setBackgroundDrawable(dw);
				popup.setFocusable(true);
				popup.update();
				// The popup is placed at the bottom of the window that holds the confirm button.
				popup.showAtLocation((View) findViewById(R.id.skill_add_ok), Gravity.BOTTOM, 0, 0);
				initCityView();
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		try {
			// Data is loaded only on the first tap; later popups reuse the arrays.
			if(mProvinceDatas==null){
				CityList mCityList = new CityList();
				mProvinceDatas = mCityList.getProviceData();
				JSONObject city = mCityList.getCityDate();

				for (int i = 0; i < mProvinceDatas.length; i++) {
					String pName=mProvinceDatas[i];
					// Each province's cities come as one string split on '+'. If a province key is
					// missing, the JSONException stops the loop, leaving the later provinces
					// without cities.
					String [] mCitiesDatas=city.getString(pName).split("\\+");
					mCitisDatasMap.put(pName, mCitiesDatas);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化城市控件
	 */
	protected void initCityView() {
		mProvince = (WheelView)menuCity.findViewById(R.id.id_province);
		mCity = (WheelView)menuCity.findViewById(R.id.id_city);
		btnCancel = (TextView) menuCity.findViewById(R.id.cancel);
		btnConfirm = (TextView) menuCity.findViewById(R.id.confirm);
		
		 mProvince.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), mProvinceDatas));
		 
		 // updateCities reads the province at this wheel index, so the first city list shown
		 // belongs to province index 2.
		 mProvince.setCurrentItem(2);//设置初始位置
		 
		  mProvince.addChangingListener(this);
		  mCity.addChangingListener(this);
		  
		  mProvince.setVisibleItems(7);
		  mCity.setVisibleItems(7);
		 
		  updateCities();
		  
		  btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popup != null) {
						popup.dismiss();
					}
				}
			});
		  
		  btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tmp=mCurrentProviceName+mCurrentCityName;
					if("北京市上海市重庆市天津市".contains(mCurrentProviceName)){
						tmp=mCurrentProviceName;
					}
					// Only the city name is shown, and the submit check compares this text against
					// its placeholder.
					universityText.setText(mCurrentCityName);
					if (popup != null) {
						popup.dismiss();
					}
				}
			});
	}
	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities =mCitisDatasMap.get(mCurrentProviceName);
		// With no cities for the province, the wheel shows one empty entry and mCurrentCityName
		// keeps its earlier value, which is null before any pick.
		if(mCitisDatasMap!=null&&cities!=null){
		mCurrentCityName=mCitisDatasMap.get(mCurrentProviceName)[0];
		}else{
			cities=new String[]{""};
		}
		 mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		 mCity.setCurrentItem(0);
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			// newValue is the new city wheel index, looked up in the current province's city
			// array.
			mCurrentCityName=mCitisDatasMap.get(mCurrentProviceName)[newValue];
		}
	}
	
	private void init(){
		ArrayAdapter<CharSequence> feeAdapter = ArrayAdapter.createFromResource(
				this, R.array.fee_name, R.layout.spinner_layout);
		feeAdapter.setDropDownViewResource(R.layout.spinner_layout);
		feeSpinner.setAdapter(feeAdapter);
		feeSpinner.setPrompt("请选择区域 ");
		
		ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(
				this, R.array.skill_category_name, R.layout.spinner_layout);
		categoryAdapter.setDropDownViewResource(R.layout.spinner_layout);
		categorySpinner.setAdapter(categoryAdapter);
		
		spUtil =  new SharedPreferencesUtil(this);
	}
	
	@OnClick({R.id.skill_add_back,R.id.skill_add_ok})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.skill_add_back:
			finish();
			break;
			
		case R.id.skill_add_ok:
			// Spinner positions are sent as plain ints, indexes into the fee_name and
			// skill_category_name arrays.
			int fee = feeSpinner.getSelectedItemPosition();//酬劳
			int category = categorySpinner.getSelectedItemPosition();//属性
			String title = titleText.getText().toString().trim();
			String university = universityText.getText().toString().trim();
			String detial = detailText.getText().toString().trim();
			
			// Each failed check shows a toast and breaks out of the switch, so nothing is sent:
			// for example a 4-character title stops at the length check.
			if(SmallUtil.isEmpty(title)){
				Toast.makeText(SkillAddActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(title.length()<5){
				Toast.makeText(SkillAddActivity.this, "标题不能少于5个字", Toast.LENGTH_SHORT).show();
				break;
			}
			// The field still reads 请选择 until a city has been confirmed in the popup.
			if(university.equals("请选择")){
				Toast.makeText(SkillAddActivity.this, "选择发布到的学校", Toast.LENGTH_SHORT).show();
				break;
			}
			if(SmallUtil.isEmpty(detial)){
				Toast.makeText(SkillAddActivity.this, "详情不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(detial.length()<10){
				Toast.makeText(SkillAddActivity.this, "详情不能少于10个字", Toast.LENGTH_SHORT).show();
				break;
			}
			
			Skill skill = new Skill();
			skill.setTitle(title);
			skill.setContent(detial);
			skill.setCreateTime((System.currentTimeMillis()));
			skill.setUpdateTime((System.currentTimeMillis()));
			skill.setExpense(fee);
			skill.setUniversity(university);
			skill.setCategory(category);
			// A new skill is sent with state 0 and a view count of 0, and the user id comes from
			// shared preferences.
			skill.setState(0);
			skill.setView(0);
			skill.setUserId(spUtil.getInt("userId"));
			
			Gson gson = new Gson();
			String body = gson.toJson(skill);
			// Gives a body of the form {"skill":{...}} around the Gson output.
			body = "{\"skill\":" + body + "}";
			
			if(NetUtils.isConnected(this)){
				ApiSdk.insertSkill(handler, SUCCESS_INSERT_SKILL, body);
			}else{
				// Offline, no request is made and the form stays open for another try.
				Toast.makeText(SkillAddActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}
	
}

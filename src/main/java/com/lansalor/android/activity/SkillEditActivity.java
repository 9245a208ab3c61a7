/*
 * Loads a Skill passed in the launching intent into the title, university, detail and two spinner
 * fields, lets the user pick a university name from a province/city wheel popup, validates the
 * edits and posts them to the server. onCreate runs init to fill the fields and wires the
 * university text to a popup built by initDatas then initCityView. The OK click builds a new Skill
 * carrying the original id and hands it to updateSkill, which sends a signed POST. A response body
 * of "1" makes the handler close the progress dialog, open MySkillListActivity and finish;
 * customDialog is shown before sending and dismissed on each handled outcome.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.adapter.ArrayWheelAdapter;
import com.lansalor.android.api.SignUtil;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;
import com.lansalor.android.whileview.CityList;
import com.lansalor.android.whileview.OnWheelChangedListener;
import com.lansalor.android.whileview.WheelView;
import com.lansalor.android.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改、编辑技能
 */
public class SkillEditActivity extends BaseActivity implements OnWheelChangedListener{
	/**
	 * Message code the upload callback sends to handler when the server answers "1".
	 */
	private static final int UPDATE_SKILL = 0x259;
	/**
	 * Replaced with a new window on every tap of the university text; the cancel and confirm
	 * buttons dismiss whichever one is current.
	 */
	private PopupWindow popup;
	// 返回按钮
	@ViewInject(R.id.skill_edit_back)
	private RelativeLayout back;
	// 改项目确定按钮
	@ViewInject(R.id.skill_edit_ok)
	private Button addOk;
	// 刷新进度条
	private CustomDialog customDialog;
	// 技能对象
	private Skill skill;
	// 键值对保存工具类
	private SharedPreferencesUtil spUtil;
	// 请选择大学、技能内容主题、费用组件、技能分类组件
	@ViewInject(R.id.skill_edit_university)
	private TextView universityText;
	@ViewInject(R.id.skill_edit_title)
	private EditText titleText;
	//类别、费用
	@ViewInject(R.id.skill_edit_fee)
	private Spinner feeSpinner;
	@ViewInject(R.id.skill_edit_category)
	private Spinner categorySpinner;
	//技能详情
	@ViewInject(R.id.skill_edit_detail)
	private EditText detailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_edit);
		// 通过注解形式查找控件
		ViewUtils.inject(this);
		// 设置沉浸式状态栏
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		init();
		
		// Each tap inflates fresh popup content and rebinds the wheels; initDatas must run first
		// so mProvinceDatas and mCitisDatasMap exist before initCityView builds adapters from
		// them.
		findViewById(R.id.skill_edit_university).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initDatas();
						menuCity = getLayoutInflater().inflate(
								R.layout.item_city, null);
						popup = new PopupWindow(menuCity,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, true);

						// 控制键盘是否可以获得焦点
						popup.setFocusable(true);

						// 非PopupWindow区域是否可触摸，定义的颜色是带一定透明度的
						ColorDrawable dw = new ColorDrawable(0xb0000000);
						popup.setBackgroundDrawable(dw);
						popup.setFocusable(true);
						popup.update();
						// The OK button only supplies a window token; the popup sits at the bottom
						// of the screen, and initCityView runs afterwards against the
						// just-inflated menuCity.
						popup.showAtLocation((View) findViewById(R.id.skill_edit_ok),
								Gravity.BOTTOM, 0, 0);
						initCityView();

					}
				});

		
	}
	




	private View menuCity;
	private WheelView mProvince;
	private WheelView mCity;


	private TextView tvSub;
	private TextView btnCancel, btnConfirm;
	/**
	 * Current wheel selection, set by updateCities and onChanged and read by the confirm button.
	 */
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();


	/**
	 * 初始化城市数据
	 */
	private void initDatas() {
		try {
			// Loading happens only on the first tap; later taps reuse the arrays already built.
			if (mProvinceDatas == null) {
				CityList cityList = new CityList();
				mProvinceDatas = cityList.getProviceData();
				JSONObject city = cityList.getCityDate();
				for (int i = 0; i < mProvinceDatas.length; i++) {
					String pName = mProvinceDatas[i];
					// Each province's value is a '+'-separated string, so "A+B+C" becomes
					// {"A","B","C"}; the plus is escaped because split takes a regular expression.
					String[] mCitiesDatas = city.getString(pName).split("\\+");
					mCitisDatasMap.put(pName, mCitiesDatas);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	
	}

	/**
	 * 初始化数据
	 *
	 */
	protected void initCityView() {
		// Looked up inside the popup content, not the activity layout.
		mProvince = (WheelView) menuCity.findViewById(R.id.id_province);
		mCity = (WheelView) menuCity.findViewById(R.id.id_city);
		
		btnCancel = (TextView) menuCity.findViewById(R.id.cancel);
		btnConfirm = (TextView) menuCity.findViewById(R.id.confirm);
		
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), mProvinceDatas));
		//默认选中第三个省
		mProvince.setCurrentItem(2);
		// 添加change事件
		mProvince.addChangingListener(this);
		// 添加change事件
		mCity.addChangingListener(this);
	
		// 设置可见条目数量
		mProvince.setVisibleItems(7);
		mCity.setVisibleItems(7);
		// Fills the city wheel for the preselected province and sets both current names before the
		// user can confirm.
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
				String barStr = mCurrentProviceName + mCurrentCityName;
				if ("北京市上海市重庆市天津市".contains(mCurrentProviceName)) {
					barStr = mCurrentProviceName;
				}
				// Only the city name goes into the university field; the OK handler later reads
				// that text and sends it as the skill's university.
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
		// Resets the city wheel to the province's first city; when the province has no cities the
		// wheel shows one empty item and mCurrentCityName keeps its previous value.
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (mCitisDatasMap != null && cities != null) {
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		}
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mCity.setCurrentItem(0);
	}	
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the city list; a city change indexes the current province's
		// array with newValue, so the two must stay in step.
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[newValue];
		}
	}
	

	/**
	 * 初始化数据
	 * */
	private void init() {
		// The intent must carry a Serializable Skill under "skill"; its title, university and
		// content prefill the form.
		customDialog = new CustomDialog(SkillEditActivity.this,
				R.style.draw_dialog, R.layout.litter_progressbar);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		skill = (Skill) bundle.getSerializable("skill");
		titleText.setText(skill.getTitle());
		universityText.setText(skill.getUniversity());
		Resources res = this.getResources();
		String[] skillCategory = res.getStringArray(R.array.skill_category_name);
		String[] fee = res.getStringArray(R.array.fee_name);
		detailText.setText(skill.getContent());
		// The fee spinner lists fee_name and the category spinner lists skill_category_name, so a
		// spinner position is an index into that array.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.fee_name, R.layout.spinner_layout);
		// 为适配器设置下拉列表下拉时的菜单
		adapter.setDropDownViewResource(R.layout.spinner_layout);
		feeSpinner.setAdapter(adapter);
		feeSpinner.setPrompt("请选择区域 ");
		
		adapter = ArrayAdapter.createFromResource(this,
				R.array.skill_category_name, R.layout.spinner_layout);

		// 为适配器设置下拉列表下拉时的菜单
		adapter.setDropDownViewResource(R.layout.spinner_layout);

		// 将适配器添加到下拉列表上
		categorySpinner.setAdapter(adapter);
		spUtil = new SharedPreferencesUtil(SkillEditActivity.this);
		
		// Stored category and expense are used directly as spinner positions and must be valid
		// indices into those arrays.
		categorySpinner.setSelection(skill.getCategory());
		feeSpinner.setSelection(skill.getExpense());
	}

	@OnClick({ R.id.skill_edit_back, R.id.skill_edit_ok})
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改项目界面返回按钮监听
		case R.id.skill_edit_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// 修改项目界面确认按钮监听
		case R.id.skill_edit_ok:
			// 获取编辑内容
			int fee = feeSpinner.getSelectedItemPosition();
			int category = categorySpinner.getSelectedItemPosition();
			String title = titleText.getText().toString().trim();
			String university = universityText.getText().toString().trim();
			String detial = detailText.getText().toString().trim();
			//判断项目标题和详情是否为空
			if (SmallUtil.isEmpty(title)) {
				Toast.makeText(SkillEditActivity.this, "标题不能为空",0).show();
				break;
			}
			else if(title.length() < 5)
			{
				Toast.makeText(SkillEditActivity.this, "标题不能少于5个字",0).show();
				break;
			}
			if(university.equals("请选择"))
			{
				Toast.makeText(SkillEditActivity.this, "选择发布到的学校",0).show();
				break;
			}
			if (SmallUtil.isEmpty(detial)) {
				Toast.makeText(SkillEditActivity.this, "详情不能为空",0).show();
				break;
			}
			else if(detial.length()<10)
			{
				Toast.makeText(SkillEditActivity.this, "详情不能少于10个字",0).show();
				break;
			}
			// Shown before the network check; when offline it is closed again below.
			customDialog.show();
			
			// Only the id is carried over from the loaded skill; fields not set here are whatever
			// a new Skill holds.
			Skill tmpSkill = new Skill();
			tmpSkill.setId(skill.getId());
			tmpSkill.setTitle(title);
			tmpSkill.setContent(detial);
			// Update time comes from the device clock in milliseconds.
			tmpSkill.setUpdateTime(System.currentTimeMillis());
			tmpSkill.setExpense(fee);
			tmpSkill.setUniversity(university);
			tmpSkill.setCategory(category);
			
			// Wrapped under "skill" because updateSkill reads that key.
			Map<String,Skill> map =  new HashMap<String,Skill>();
			map.put("skill", tmpSkill);
			// 判断网络的链接状态
			if (NetUtils.isConnected(SkillEditActivity.this)) {
				updateSkill(map);
			} else {
				customDialog.dismiss();
				Toast.makeText(SkillEditActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
			}
			break;
		// 默认
		default:
			break;
		}
	}

	/**
	 * Serializes the map's "skill" entry with Gson and wraps it, so a serialized {"id":5,...} is
	 * sent as {"skill":{"id":5,...}}; time and sign go alongside it as body parameters.
	 */
	private void updateSkill(Map map)
	{
		/** 请求服务器 */
		// 设置参数,并使用POST传输到服务器端
		RequestParams params = new RequestParams();
		
		Gson gson = new Gson();
		String param = gson.toJson(map.get("skill"));
		
		param = "{\"skill\":" + param+"}";
		params.addBodyParameter("skill", param);

		Map<String, String> signMap = new HashMap<String, String>();
		// The same timestamp string is both signed and sent, so the server can rebuild the
		// signature from the request.
		Long time = System.currentTimeMillis();
		signMap.put("time", time + "");
		signMap.put("key", "YOUR_SIGN_KEY");
		String signstr = SignUtil.getSign(signMap);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", signstr);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.skill-market.example:8080/HJIAN/skill/updateSkill.do", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Only a body of exactly "1" counts as success; any other body closes the
							// progress dialog and shows a toast.
							if (responseInfo.result.equals("1")) {
								handler.sendEmptyMessage(UPDATE_SKILL);
							} else {
								customDialog.dismiss();
								Toast.makeText(SkillEditActivity.this,"请求失败",0).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						customDialog.dismiss();
						Toast.makeText(SkillEditActivity.this, "请求失败", 0).show();
					}
				});
	}
	
	/** 处理请求结果消息 */
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customDialog.dismiss();
				Toast.makeText(SkillEditActivity.this, "您发布的技能正在审核中", 0).show();
				finish();
				break;
			case UPDATE_SKILL:
				customDialog.dismiss();
				Toast.makeText(SkillEditActivity.this, "您发布技能正在审核中", 0).show();
				Intent intent = new Intent(SkillEditActivity.this,MySkillListActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
}

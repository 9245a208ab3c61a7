/*
 * Shows and edits the signed-in user's profile. On create, init posts a signed request carrying
 * the stored mobile number. The parsed user goes to the handler, which fills the text fields and
 * loads the avatar, or shows the no-content page on code 404. Tapping a row opens the edit screen
 * (request codes 0–3), the sex sheet or the photo sheet; photos go camera or gallery, then
 * doPhoto, then crop, then a base64 upload. Every change goes through updateData, whose success
 * posts an UPDATE_* message; modifyName and imageViewPath carry the new value to the handler.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hqshi.android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rt.BASE64Encoder;
import com.lansalor.android.api.SignUtil;
import com.lansalor.android.bean.User;
import com.lansalor.android.bean.UserBean;
import com.lansalor.android.utils.BitmapHelper;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;
import com.lansalor.android.widget.ActionSheetDialog;
import com.lansalor.android.widget.CircleImageViewUtilst;
import com.lansalor.android.widget.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 个人资料
 *
 */
public class InformationDetailActivity extends BaseActivity {
	/**
	 * Injected by ViewUtils.inject in onCreate, so these views are null until then. This one
	 * replaces the detail layout when init finds no connection.
	 */
	@ViewInject(R.id.information_detail_nonet)
	private LinearLayout noNetLayout;
	/**
	 * Replaces the detail layout when the handler receives code 404, meaning the load failed or
	 * the reply held no user.
	 */
	@ViewInject(R.id.information_detail_nocontent)
	private LinearLayout noContentLayout;
	/**
	 * Hidden, not removed, when either the no-network page or the no-content page is shown.
	 */
	@ViewInject(R.id.information_detail_layout)
	private ScrollView detailLayout;
	//被点击返回按钮
	@ViewInject(R.id.information_detail_back)
	private RelativeLayout backLayout;
	//头像布局
	@ViewInject(R.id.layout_inf_user_head)
	private RelativeLayout userHeadLayout;
	/**
	 * Filled from the server image path after the load, and from the local cropped file after an
	 * avatar upload succeeds.
	 */
	@ViewInject(R.id.inf_img_head)
	private CircleImageViewUtilst headImage;
	//用户真实姓名布局
	@ViewInject(R.id.layout_inf_realname)
	private RelativeLayout realNameLayout;
	//用户真实姓名显示框
	@ViewInject(R.id.inf_user_realname)
	private TextView realName;
	//用户性别布局
	@ViewInject(R.id.layout_inf_sex)
	private RelativeLayout sexLayout;
	//用户性别显示框
	@ViewInject(R.id.inf_user_sex)
	private TextView sex;
	//用户所在大学布局
	@ViewInject(R.id.layout_inf_university)
	private RelativeLayout universityLayout;
	//用户所在大学布局显示框
	@ViewInject(R.id.inf_user_university)
	private TextView university;
	//用户所在学院布局
	@ViewInject(R.id.layout_inf_academy)
	private RelativeLayout academyLayout;
	//用户所在学院显示框
	@ViewInject(R.id.inf_user_academy)
	private TextView academy;
	//用户所在专业布局
	@ViewInject(R.id.layout_inf_major)
	private RelativeLayout majorLayout;
	//用户所在专业显示框
	@ViewInject(R.id.inf_user_major)
	private TextView major;

	//SharedPreferences工具类变量
	private SharedPreferencesUtil spUtil;  
	//自定义进度条
	private CustomDialog customDialog;
	//自定义消息
	private final static int UPDATE_HEAD = 301;
	/**
	 * These codes go to updateData and come back as handler message codes, so they must stay
	 * distinct from 0, 1 and 404. The handler uses those for dismiss-after-failure, load success
	 * and no content.
	 */
	private final static int UPDATE_NAME = 302;
	private final static int UPDATE_SEX = 303;
	private final static int UPDATE_UNIVERSITY = 304;
	private final static int UPDATE_ACADEMY = 305;
	private final static int UPDATE_MAJOR = 306;
	
	//修改后的信息
	public String modifyName;
	//异步加载图片
	private BitmapUtils bitmapUtils;
	
	// 拍照、相册选择及裁剪的请求码
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
	/**
	 * These request codes share onActivityResult with the codes 0–3 that startActivity passes for
	 * the edit screen, so the two sets must not overlap. Codes 4 and 5 fall through to the final
	 * branch and reach doPhoto.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 5;
	public static final int PHOTO_REQUEST_CUT = 6;

	/**
	 * Media store entry created before the camera starts. The camera writes the picture there, and
	 * doPhoto resolves it when the camera returns no data Uri.
	 */
	private Uri photoUri;
	/**
	 * File path resolved by doPhoto. It must end in a png, jpg or jpeg extension before cropping
	 * starts.
	 */
	private String picPath;
	/**
	 * Path of the cropped image being uploaded. The handler decodes it again on UPDATE_HEAD, after
	 * the server confirms the upload.
	 */
	public String imageViewPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation_detail);
		// Must run after setContentView and before init, because init and the handler use the
		// injected views.
		ViewUtils.inject(this);
		// Tints the status bar with the main theme colour.
		mTintManager.setStatusBarTintEnabled(true);	// 设置状态栏显示
        mTintManager.setStatusBarTintResource(R.color.main_theme);
		// Restoring photoUri keeps the camera flow working when the activity is recreated while
		// the camera app is in front.
		init();
		// 相机拍照期间界面被重建时，取回照片的Uri
		if (savedInstanceState != null)
			photoUri = savedInstanceState.getParcelable("photoUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate. Without it, a camera result arriving after
		// recreation would find photoUri null and show the error toast.
		outState.putParcelable("photoUri", photoUri);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		//创建进度条
		customDialog = new CustomDialog(this, R.style.draw_dialog,R.layout.litter_progressbar);
		// Supplies the stored "mobile" value that identifies the user in the load request and in
		// every update.
		spUtil = new SharedPreferencesUtil(this);
		bitmapUtils = BitmapHelper.getInstance(this).getBitmapUtils();
		//判断是否有网络
		if (NetUtils.isConnected(this)) {
			//进度加载页显示
			customDialog.show();
			//创建参数对象
			RequestParams params = new RequestParams();  
			//生成签名
			Map<String, String> keyMap = new HashMap<String, String>();  
			// The signature covers only time and the key. The body carries time and sign, but not
			// the key itself.
			Long time = System.currentTimeMillis();  
			keyMap.put("time",  time+"");  
			keyMap.put("key", "YOUR_SIGN_KEY");  
			String sign = SignUtil.getSign(keyMap);  
			params.addBodyParameter("time",""+time);  
			params.addBodyParameter("sign",sign);  
			//手机号
			params.addBodyParameter("mobile", spUtil.getString("mobile"));
			//发送请求  
			HttpUtils http = new HttpUtils();  
			//异步请求服务器返回用户信息
			http.send(HttpRequest.HttpMethod.POST, "http://www.api-server.example:8080/HJIAN/user/getUser.do", params, new RequestCallBack<String>() {

				@Override  
				public void onStart() {   
				} 

				@Override  
				public void onLoading(long total, long current, boolean isUploading) {   
				}  

				@Override  
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// Malformed JSON or a null parse result throws inside this try, so either
						// case ends on the no-content page with a toast.
						UserBean user = JSONObject.parseObject(responseInfo.result, UserBean.class);
						//读取用户信息成功，交给handler显示
						Message msg = new Message();
						Bundle bundle = new Bundle();
						// The User travels to the handler as a Serializable in the bundle, and the
						// handler casts it back.
						bundle.putSerializable("user", user.getUser());
						msg.setData(bundle);
						// 没有用户的回复显示无内容页
						msg.what = user.getUser() == null ? 404 : 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						//显示无内容页
						handler.sendEmptyMessage(404);
						//提示
						Toast.makeText(InformationDetailActivity.this, "主银，网络出故障了！", Toast.LENGTH_LONG).show();
					}
				}

				@Override  
				public void onFailure(HttpException exception, String message) {  
					//提示加载失败
					handler.sendEmptyMessage(404);
					//发出错误信息
					Toast.makeText(InformationDetailActivity.this, "主银，网络出故障了！", Toast.LENGTH_LONG).show();
				}
			});

		} else {
			// With no connection the progress dialog is never shown, so there is nothing to
			// dismiss on this path.
			detailLayout.setVisibility(View.INVISIBLE);
			noNetLayout.setVisibility(View.VISIBLE);
			Toast.makeText(this, "无法连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 设置布局监听
	 * @param view
	 */
	@OnClick({R.id.information_detail_back,R.id.layout_inf_user_head,R.id.layout_inf_realname,
		R.id.layout_inf_sex,R.id.layout_inf_university,R.id.layout_inf_academy,R.id.layout_inf_major})
    public void onClick(View view) {
		// Each text row opens the edit screen with matching category and request code: 0 name, 1
		// university, 2 academy, 3 major. The shown text goes along as categoryName.
		switch (view.getId()) {
		case R.id.information_detail_back:
			this.finish();
			break;
			
		case R.id.layout_inf_user_head:
			//功能代码
			showHeadChoiceDialog();
			break;
			
		// The result comes back to onActivityResult as requestCode 0 and is sent through
		// updateName.do.
		case R.id.layout_inf_realname:
			//功能代码
			startActivity(0,0,""+realName.getText());
			break;
			
		case R.id.layout_inf_sex:
			//功能代码
			showSexChoiceDialog();
			break;
			
		// University uses 1 for both arguments; academy and major below use 2 and 3.
		case R.id.layout_inf_university:
			//功能代码
			startActivity(1,1,""+university.getText());
			break;
		case R.id.layout_inf_academy:
			//功能代码
			startActivity(2,2,""+academy.getText());
			break;
		case R.id.layout_inf_major:
			//功能代码
			startActivity(3,3,""+major.getText());
			break;
			
		default:
			break;
		}

	}  
	
	/**
	 * 处理网络请求结果，更新界面
	 */
	private final Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Every branch that follows a network call dismisses the progress dialog first,
			// because onActivityResult or init showed it.
			switch (msg.what) {
			//进度加载取消
			case 0:
				customDialog.dismiss();
				break;
			//信息读取成功
			case 1:
				customDialog.dismiss();
				//根据获得用户信息对字段赋值
				User user = new User();
				// The freshly built User is replaced at once by the one deserialized from the
				// bundle.
				user =(User) msg.getData().getSerializable("user");
				SmallUtil.Log("user", user.toString());
				//赋值
				realName.setText(user.getName());
				
				// 0 shows male; any other value, not only 1, shows female.
				if (user.getSex() == 0) {
					sex.setText("男");
				}else{
					sex.setText("女");
				}
				
				university.setText(user.getUniversity());
				academy.setText(user.getAcademy());
				major.setText(user.getMajor());
				//网络加载用户头像
				bitmapUtils.display(headImage, "http://www.api-server.example:8080/HJIAN/images/"+user.getHeadImage());


				break;
			case UPDATE_HEAD:
				customDialog.dismiss();
				// If the cropped file no longer exists, the avatar keeps its old picture while the
				// dialog still closes.
				File file=new File(imageViewPath);
				if(file.exists()){
					Bitmap bm = BitmapFactory.decodeFile(imageViewPath);
					headImage.setImageBitmap(bm);
				}
				break;
			case UPDATE_NAME:
				//进度加载取消
				customDialog.dismiss();
				// modifyName was set in onActivityResult before the request, so the view shows the
				// same value that was sent.
				realName.setText(modifyName);
				break;
				
			case UPDATE_SEX:
				//进度条取消
				customDialog.dismiss();
				// The sex value arrives as the string "0" or "1" from the update map and is parsed
				// here. For example, "1" gives 1 and shows female.
				String sexType = msg.getData().getString("sexType");
				if (Integer.valueOf(sexType) == 0) {
					sex.setText("男");
				}else {
					sex.setText("女");
				}
				
				break;
				
			case UPDATE_UNIVERSITY:
				//进度条取消
				customDialog.dismiss();
				// The four text updates share modifyName, so only one such update can be in flight
				// without mixing values.
				customDialog.dismiss();
				//修改字段
				university.setText(modifyName);
				break;
			case UPDATE_ACADEMY:
				//进度条取消
				customDialog.dismiss();
				//修改字段
				academy.setText(modifyName);
				break;
				
			case UPDATE_MAJOR:
				//进度条取消
				customDialog.dismiss();
				//修改字段
				major.setText(modifyName);
				break;
				// 显示无内容页
			case 404:
				detailLayout.setVisibility(View.INVISIBLE);
				noContentLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 修改用户信息的方法
	 * @param map
	 */
	public void updateData(final Map map,String address,final int updateCode){
		//创建参数对象
		RequestParams params = new RequestParams();  						

		// Every entry of the caller's map becomes a body parameter before time and sign are added.
		// The map is raw, so each entry is read as String pairs.
		Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();  
		//获取键值对
		while (it.hasNext()) {
			Map.Entry<String,String> entry = it.next();  
			params.addBodyParameter(entry.getKey(),entry.getValue());
		}
		//生成签名
		Map<String, String> keyMap = new HashMap<String, String>();  
		// Signed the same way as init. The map's own fields are not part of the signature.
		Long time = System.currentTimeMillis();  
		keyMap.put("time",  time+"");  
		keyMap.put("key", "YOUR_SIGN_KEY");  
		String sign = SignUtil.getSign(keyMap); 
		params.addBodyParameter("time",""+time);  
		params.addBodyParameter("sign",sign); 
		//发送请求  
		HttpUtils http = new HttpUtils();
		// address is appended to the server base path, for example "user/updateSex.do".
		http.send(HttpRequest.HttpMethod.POST, "http://www.api-server.example:8080/HJIAN/"+address, params, new RequestCallBack<String>() {  

			@Override  
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					//返回1表示更新成功
					if (responseInfo.result.equals("1")) {
						if (updateCode == UPDATE_NAME) {
							//发送更名信息
							handler.sendEmptyMessage(UPDATE_NAME);	
						}
						if (updateCode == UPDATE_UNIVERSITY) {
							//发送更名信息
							handler.sendEmptyMessage(UPDATE_UNIVERSITY);	
						}
						if (updateCode == UPDATE_ACADEMY) {
							//发送更名信息
							handler.sendEmptyMessage(UPDATE_ACADEMY);	
						}
						if (updateCode == UPDATE_MAJOR) {
							//发送更名信息
							handler.sendEmptyMessage(UPDATE_MAJOR);	
						}
						if (updateCode == UPDATE_HEAD) {
							//发送更改头像
							handler.sendEmptyMessage(UPDATE_HEAD);	
						}
						// Sex is the one update whose new value does not go through modifyName, so
						// it is read back from the sent map and carried in the message bundle.
						if (updateCode == UPDATE_SEX) {
							//发送更性别信息
							Message msg = new Message();
							Bundle bundle = new Bundle();
							String sexType = (String) map.get("sex");
							bundle.putString("sexType", sexType);
							msg.setData(bundle);
							msg.what = UPDATE_SEX;
							handler.sendMessage(msg);
						}						
					}else {
						//进度加载取消
						handler.sendEmptyMessage(0);
						//加载失败提示
						Toast.makeText(InformationDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// An exception here is only printed, so the dialog stays open.
					e.printStackTrace();
				}
			}  

			@Override  
			public void onFailure(HttpException exception, String message) {
				//提示加载失败
				handler.sendEmptyMessage(0);
				Toast.makeText(InformationDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();

			}  
		});  			


	}

	/** 
	 * 显示照片选择方式提示框
	 */
	private void showHeadChoiceDialog(){
		// The sheet cannot be dismissed by back or by an outside touch, so one of the two items
		// must be chosen.
		new ActionSheetDialog(this).builder()  
		.setTitle("请选择")  
		.setCancelable(false)  
		.setCanceledOnTouchOutside(false)  
		.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {  
			@Override  
			public void onClick(int which) {  		
				takePhoto();	

			}  

		}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,  
				new ActionSheetDialog.OnSheetItemClickListener() {  

			@Override  
			public void onClick(int which) {  

				pickPhoto();
			}  
		}).show();  	
	}

	/** 
	 * 拍照获取图片
	 */ 
	private void takePhoto() {
		// 执行拍照前，应该先判断SD卡是否存在  
		String SDState = Environment.getExternalStorageState();  
		// The camera starts only when external storage is mounted, since the photo goes into the
		// external media store.
		if(SDState.equals(Environment.MEDIA_MOUNTED))

		{ 
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");	
			ContentValues values = new ContentValues();			
			// Inserting empty values reserves a new image entry whose Uri the camera fills through
			// EXTRA_OUTPUT. Such cameras may return no data Uri, which doPhoto handles.
			photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);				
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();  
		}

	}
	/** 
	 * 从相册中获取图片
	 */ 
	private void pickPhoto() {
		// Restricting the type to image MIME types keeps the gallery picker to images. Its result
		// returns with code 5.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);			
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");	
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO ); 
	}

	/**
	 * 修改性别
	 */
	private void showSexChoiceDialog(){
		new ActionSheetDialog(this).builder()  
		.setTitle("选择性别")  
		.setCancelable(false)  
		.setCanceledOnTouchOutside(false)  
		.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {  
			@Override  
			public void onClick(int which) {
				// 判断网络连接情况
				if (NetUtils.isConnected(InformationDetailActivity.this)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", spUtil.getString("mobile"));
					map.put("sex", "0");
					updateData(map, "user/updateSex.do",UPDATE_SEX);
				} else {
					// 提示进行网络连接
					Toast.makeText(InformationDetailActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				}
			}  
		}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,  
				new ActionSheetDialog.OnSheetItemClickListener() {  
			@Override  
			public void onClick(int which) {
				// 判断网络连接情况
				if (NetUtils.isConnected(InformationDetailActivity.this)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", spUtil.getString("mobile"));
					map.put("sex", "1");
					updateData(map, "user/updateSex.do", UPDATE_SEX);
				} else {
					// 提示进行网络连接
					Toast.makeText(InformationDetailActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				}
			}  
		}).show();


	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. For OK results the dialog is shown first, and
		// each branch must dismiss it or leave that to the handler.
		if (resultCode == RESULT_OK) {
			customDialog.show();
			// Codes 0–3 come from the edit screen, whose result must hold the extra "modifyName".
			if (requestCode == 0) {
				//获取返回的数值
				modifyName = data.getExtras().getString("modifyName");
				//判断网络是否连接
				if (NetUtils.isConnected(InformationDetailActivity.this)) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", spUtil.getString("mobile"));
					map.put("name", modifyName);
					updateData(map, "user/updateName.do", UPDATE_NAME);
				} else {
					//进度加载取消
					customDialog.dismiss();
					//提示进行网络连接
					Toast.makeText(InformationDetailActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 1) {
				//获取返回的数值
				modifyName = data.getExtras().getString("modifyName");
				//判断网络是否连接
				if (NetUtils.isConnected(InformationDetailActivity.this)) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", spUtil.getString("mobile"));
					map.put("university", modifyName);
					updateData(map, "user/updateUniversity.do",UPDATE_UNIVERSITY);
				} else {
					//进度加载取消
					customDialog.dismiss();
					//提示进行网络连接
					Toast.makeText(InformationDetailActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 2) {
				//获取返回的数值
				modifyName = data.getExtras().getString("modifyName");
				//判断网络是否连接
				if (NetUtils.isConnected(InformationDetailActivity.this)) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", spUtil.getString("mobile"));
					map.put("academy", modifyName);
					updateData(map, "user/updateAcademy.do",UPDATE_ACADEMY);
				} else {
					//进度加载取消
					customDialog.dismiss();
					//提示进行网络连接
					Toast.makeText(InformationDetailActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 3) {
				//获取返回的数值
				modifyName = data.getExtras().getString("modifyName");
				//判断网络是否连接
				if (NetUtils.isConnected(InformationDetailActivity.this)) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", spUtil.getString("mobile"));
					map.put("major", modifyName);
					updateData(map, "user/updateMajor.do",UPDATE_MAJOR);
				} else {
					//进度加载取消
					customDialog.dismiss();
					//提示进行网络连接
					Toast.makeText(InformationDetailActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				// For the crop result, the path comes from getImgPath. A null path makes new File
				// throw, which lands in the catch that closes the dialog.
				try {
					String imagePath = getImgPath(data);
					imageViewPath = imagePath;
					// The file is read in 1024-byte chunks and each chunk is base64-encoded
					// separately and appended. A 2500-byte file, for example, is encoded as pieces
					// of 1024, 1024 and 452 bytes.
					StringBuilder pictureBuffer = new StringBuilder();
					// Base64编码辅助类
					BASE64Encoder encoder = new BASE64Encoder();
					// 获得输入流
					InputStream input = new FileInputStream(new File(imagePath));
					// 暂存读取到的字节
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// 创建缓存，存放图片信息
					byte[] temp = new byte[1024];
					// 表示读到的缓存字节长度
					int i = input.read(temp);
					while (i != -1) {
						// 输出到字节数组
						out.write(temp, 0, i);
						pictureBuffer.append(encoder.encode(out.toByteArray()));
						// 重置字节数组
						out.reset();
						i = input.read(temp);
					}
					input.close();
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", spUtil.getString("mobile"));
					map.put("image", pictureBuffer.toString());
					// imageViewPath was set above so the handler can show this same file once the
					// server answers "1".
					updateData(map,"user/updateHeadImage.do",UPDATE_HEAD);
				} catch (Exception e) {
					e.printStackTrace();
					customDialog.dismiss();
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Camera and gallery results (codes 4 and 5) land here. doPhoto either launches
				// the crop, which shows the dialog again on return, or shows an error toast.
				try {
					//从相册或拍照回调
					doPhoto(requestCode, data);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 已去裁剪或已提示出错，不再等待
				customDialog.dismiss();
			}
		}

	}

	/**
	 * 通过intent返回图片.
	 * @param data
	 * @return
	 */
	private String getImgPath(Intent data) throws FileNotFoundException, IOException {
		String imagePath = null;
		if (data != null && data.getData() != null) {
			Uri uri = data.getData();
			if (uri.toString().startsWith("file://")) {
				imagePath = uri.toString().replace("file://", "");
			} else {
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				// The path stays null when the query returns no cursor or no rows. Callers must
				// handle a null return.
				if (cursor != null) {
					if (cursor.moveToFirst())
						imagePath = cursor.getString(0);
					cursor.close();
				}
			}
		} else {
			Toast.makeText(this, "你没有选择图片", Toast.LENGTH_SHORT).show();
		}
		return imagePath;
	}

	/** 
	* 裁剪图片方法实现 
	* @param uri 
	*/ 
	private void crop(Uri uri) { 
		// Asks for a square crop of 250 by 250 pixels. The result returns with PHOTO_REQUEST_CUT,
		// and getImgPath then resolves its data Uri.
		Intent intent = new Intent("com.android.camera.action.CROP"); 
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true"); 
		// 裁剪框比例
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		// 宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "jpg");
		intent.putExtra("noFaceDetection",true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT); 
	} 

	/** 
	* 处理返回的数据 
	* @param requestCode  处理类型 
	* @param data  intent 类 
	* @throws IOException 
	*/ 
	private void doPhoto(int requestCode, Intent data) throws IOException { 
		// The gallery branch sets photoUri and picPath from the returned data and gives up with a
		// toast if either is missing.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) { 
		// 从相册返回的数据      
			if (data == null) { 
				// 如果没有挑选图片 
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show(); 
				return;
			} 
				// 获取图片的uri
			photoUri = data.getData();      
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();   
				return; 
			}
			picPath=getImgPath(data); 
		} 
		
			// A camera that wrote to EXTRA_OUTPUT may return no data. The path is then resolved
			// from photoUri, set in takePhoto or restored in onCreate, the same way getImgPath
			// resolves a Uri.
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO) { 
				// 如果是拍照返回的 
				if (data == null || data.getData() == null) {
					if (photoUri == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					if (photoUri.toString().startsWith("file://")) { 
						picPath = photoUri.toString().replace("file://","");
					} else {
						ContentResolver cr = this.getContentResolver(); 
						Cursor cursor = cr.query(photoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst())
								picPath = cursor.getString(0);
							cursor.close();
						}
					}
				} else { 
					picPath = getImgPath(data);
				} 
			}		
			Log.i("picImage", "imagePath = "+ picPath);  	
			// Only the exact lowercase or uppercase forms of png, jpg and jpeg pass. For example,
			// "IMG_1.Jpg" fails and shows the wrong-file toast.
			if(picPath != null && (picPath.endsWith(".png")||picPath.endsWith(".PNG")||picPath.endsWith(".jpg")||picPath.endsWith(".JPG")||picPath.endsWith(".jpeg")||picPath.endsWith(".JPEG")) ){
				// 选择了 .png或.jpg 图片
				// 处理图片
				File imageFile = new File(picPath);
				// Cropping starts from a file Uri built from the resolved path, not from the
				// original media Uri.
				Uri uriPic = Uri.fromFile(imageFile);
				crop(uriPic);
			} else {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			}
	} 
	
	/**
	 * 方法：启动InformationEditActivity
	 * @param category
	 * @param backCode
	 * @param categoryName
	 */
	public void startActivity(int category,int backCode,String categoryName){
		//创建意图对象，设置要转向的目标Activity类
		Intent intent = new Intent(InformationDetailActivity.this, InformationEditActivity.class);
		// backCode becomes the request code, and onActivityResult uses it to choose the field and
		// the update endpoint. category and categoryName go to the edit screen as extras.
		intent.putExtra("category",category);
		intent.putExtra("categoryName", categoryName);
		//启动Intent
		startActivityForResult(intent, backCode);
		
	}


	
	
}

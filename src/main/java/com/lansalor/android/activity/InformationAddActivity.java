/*
 * Collects a new user's profile (name, university, major, academy, sex and a head picture) and
 * posts it to the server. For the picture, a sheet dialog starts the camera or the gallery.
 * onActivityResult hands those results to doPhoto, which finds the file path, checks the extension
 * and starts a 1:1 crop. The crop result is then read back from disk and Base64-encoded into
 * pictureBuffer. The OK button validates the fields and builds a User, and addInf sends it with a
 * time-based signature. A "1" reply posts message 0 to the handler, which opens the next screen.
 * photoUri is shared between the camera launch and its result, and is kept across recreation.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.rt.BASE64Encoder;
import com.lansalor.android.api.SignUtil;
import com.lansalor.android.bean.User;
import com.lansalor.android.utils.LogSystemOut;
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
import java.util.Map;

public class InformationAddActivity extends BaseActivity {
	
	/**
	 * Request codes for the three picture steps; onActivityResult skips codes 0 to 3, so only
	 * these and other higher codes reach the picture handling.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 5;
	public static final int PHOTO_REQUEST_CUT = 6;
	
	/**
	 * Local file path of the image about to be cropped, set in doPhoto from either the gallery or
	 * the camera result.
	 */
	private String picPath;                 // 照片所在的路径
	/**
	 * Set to a fresh MediaStore row before the camera starts, or to the gallery item's URI after a
	 * pick; read again when the camera returns without data.
	 */
	private Uri photoUri;                   // 照片的Uri
	
	private SharedPreferencesUtil spUtil;
	private CustomDialog customDialog;

	@ViewInject(R.id.inf_add_img_head)
	private CircleImageViewUtilst headImage;
	@ViewInject(R.id.inf_add_female)
	private RadioButton femaleRadio;
	@ViewInject(R.id.inf_add_realname)
	private EditText name;
	@ViewInject(R.id.inf_add_male)
	private RadioButton maleRadio;
	@ViewInject(R.id.inf_add_university)
	private EditText univsersity;
	@ViewInject(R.id.inf_add_major)
	private EditText major;
	@ViewInject(R.id.inf_add_academy)
	private EditText academy;
	@ViewInject(R.id.inf_add_ok)
	private Button okButton;

	/**
	 * Base64 text of the cropped head image; an empty buffer means no picture yet and blocks the
	 * OK button.
	 */
	private StringBuilder pictureBuffer = new StringBuilder();
	/**
	 * Taken from the "isFromHome" intent extra, false when absent; decides which screen opens
	 * after a successful save.
	 */
	private boolean isFromHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation_add);
		// Must run after setContentView so the @ViewInject fields and the @OnClick handler bind to
		// the inflated views.
		ViewUtils.inject(this);	
	    mTintManager.setStatusBarTintEnabled(true);
	    mTintManager.setStatusBarTintResource(R.color.main_theme);
	    init();
	    // 相机拍照期间界面被重建时，取回照片的Uri
	    if (savedInstanceState != null)
	    	photoUri = savedInstanceState.getParcelable("photoUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app can cause this activity to be destroyed; without saving the URI here, the
		// photo location would be lost when the result arrives.
		outState.putParcelable("photoUri", photoUri);
	}
	
	
	private void init(){
		customDialog = new CustomDialog(this, R.style.draw_dialog,R.layout.litter_progressbar);
		spUtil = new SharedPreferencesUtil(this);
		isFromHome = getIntent().getBooleanExtra("isFromHome", false);
	}
	
	@OnClick({R.id.information_add_back,R.id.inf_add_ok,R.id.inf_add_img_head})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.information_add_back:
				this.finish();
				break;
			case R.id.inf_add_ok:
				// Checks run in order: picture, then name, then university, and only the first
				// failure is shown; major and academy may stay empty.
				if(pictureBuffer.length() == 0){
					Toast.makeText(this, "上传图片", Toast.LENGTH_SHORT).show();
				}else if(SmallUtil.isEmpty(name.getText().toString())){
					Toast.makeText(this, "输入昵称", Toast.LENGTH_SHORT).show();
				}else if(SmallUtil.isEmpty(univsersity.getText().toString())){
					Toast.makeText(this, "输入城市", Toast.LENGTH_SHORT).show();
				}else{
					User user = new User();
					user.setName(name.getText().toString());
					user.setUniversity(univsersity.getText().toString());
					user.setMajor(major.getText().toString());
					user.setAcademy(academy.getText().toString());
					user.setHeadImage(pictureBuffer.toString());
					System.out.println(pictureBuffer);
					user.setPhone(spUtil.getString("mobile"));
					user.setToken(spUtil.getString("token"));
					// Sex is 1 only when the female button is checked, and 0 otherwise, including
					// when neither button is checked.
					if(femaleRadio.isChecked()){
						user.setSex(1);
					}else{
						user.setSex(0);
					}
					Map<String, User> map = new HashMap<String,User>();
					map.put("user",user);
					// The progress dialog is shown only when a request is actually sent, and each
					// callback of addInf dismisses it.
					if(NetUtils.isConnected(this))
					{
						customDialog.show();
						addInf(map);
					}else{
						Toast.makeText(this, "无法连接网络", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case R.id.inf_add_img_head:
				showHeadChoiceDialog();
				break;
			default:
				break;
		}
	}
	/**
	 * Serialises map.get("user") with Gson and sends it as one form field, together with the
	 * request time and a signature built from that time.
	 */
	public void addInf(Map map){
		RequestParams params = new RequestParams();
		Gson gson = new Gson();
		String  body = gson.toJson(map.get("user"));
		// Wraps the object under a "user" key, e.g. a Gson result of {"name":"A"} becomes
		// {"user":{"name":"A"}}.
		body="{\"user\":"+body+"}";
		params.addBodyParameter("user",body);
		Long time=System.currentTimeMillis();
		Map<String, String> keyMap = new HashMap<String, String>();
		// The same timestamp goes into the signed map and into the "time" field, so the server can
		// rebuild the signature from the posted value.
		keyMap.put("time", Long.toString(time));
		keyMap.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(keyMap);
		params.addBodyParameter("time",Long.toString(time));
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example:8080/HJIAN/user/insertUser.do", params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// Only the exact body "1" counts as success; a null result throws here
							// and lands in the catch, which still closes the dialog.
							if (responseInfo.result.equals("1")) {

								// Message 0 makes the handler start the next activity and finish
								// this one; the stored name gives later screens a default user
								// name.
								handler.sendEmptyMessage(0);
								spUtil.putString("userName", "新用户");
								customDialog.dismiss();

							}else{
								customDialog.dismiss();
								Toast.makeText(InformationAddActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							customDialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						customDialog.dismiss();
						Toast.makeText(InformationAddActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	/**
	 * Posts each User field as its own form parameter, without time, sign or progress dialog;
	 * success also posts message 0.
	 */
	public void addInf1(User user){
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", user.getName());
		params.addBodyParameter("university", user.getUniversity());
		params.addBodyParameter("picture", user.getHeadImage());
		params.addBodyParameter("major", user.getMajor());
		params.addBodyParameter("mobile", user.getPhone());
		params.addBodyParameter("sex", user.getSex()+"");
		params.addBodyParameter("academy", user.getAcademy());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example:8080/HJIAN/user/insertUserForJane.do", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							if (responseInfo.result.equals("1")) {
								
								
								handler.sendEmptyMessage(0);

							}else{
								Toast.makeText(InformationAddActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(InformationAddActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		
	}
	
	
    /**
     * 显示选择的对话框
     */
    private void showHeadChoiceDialog() {

        // The sheet cannot be dismissed by back or an outside touch, so the user must pick one of
        // its items.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setTitle("请选择").setCancelable(false).setCanceledOnTouchOutside(
                false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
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
     * 拍照
     */
    private void takePhoto() {
        // 执行拍照前，应该先判断SD卡是否存在
        String SDState = Environment.getExternalStorageState();
        // The camera writes into the external MediaStore image table, so nothing is started unless
        // external storage is mounted.
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            
            // 用来保存照相后的图片
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            ContentValues values = new ContentValues();
            // Inserting an empty row gives a content URI for the camera to write the full-size
            // photo into.
            photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            
            // With EXTRA_OUTPUT set, the returned intent may carry no data, which is why doPhoto
            // falls back to photoUri.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 从相册选择图片
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The result comes back to onActivityResult with request code 5 and is passed to doPhoto.
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, as are request codes 0 to 3; code 6 is the crop, and any
        // other code goes to doPhoto.
        if (resultCode == RESULT_OK
                && requestCode != 0
                && requestCode != 1
                && requestCode != 2
                && requestCode != 3) {
        	if (requestCode == PHOTO_REQUEST_CUT) {
	            try {
	                // If the result has no URI, imagePath is null and creating the File below
	                // throws, so the catch clears the buffer and shows an error.
	                String imagePath = getImgPath(data);
		            Bitmap bm = BitmapFactory.decodeFile(imagePath);
		            headImage.setImageBitmap(bm);
		            BASE64Encoder bASE64Encoder = new BASE64Encoder();
		            
		          //读取本地图片
		            File file = new File(imagePath);
					FileInputStream inputStream = new FileInputStream(file);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// The file is read in 1024-byte chunks; each chunk is Base64-encoded on its
					// own and appended, and bos is reset so it holds only the current chunk.
					byte[] b = new byte[1024];
					int n;
					// 重新选择图片时丢弃之前的内容
					pictureBuffer.setLength(0);
					while ((n = inputStream.read(b)) != -1) {
					   bos.write(b,0,n);
					   //转码   变成把byte类型 转 成字符串
					   pictureBuffer.append(bASE64Encoder.encode(bos.toByteArray()));
					   bos.reset();
					}
					inputStream.close();
					return;
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		// 读取失败时不留下残缺的图片数据
	        		pictureBuffer.setLength(0);
	        		Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
	        	}
        	}else{
        		try {
   	        		// Camera and gallery results get here; an IOException from path lookup is only
   	        		// logged, and no crop starts.
   	        		doPhoto(requestCode, data);
   	        	} catch (IOException e) {
   	        		e.printStackTrace();
   	        	}
        	}
        	
        }
        
    }
    /**
     * 根据选择相片的Intent来获取图片的路径
     */
    private String  getImgPath(Intent data) throws FileNotFoundException, IOException
    {
    	String imagePath = null;
    	// Returns null when the intent or its URI is missing, after telling the user no picture
    	// was chosen.
    	if (data==null || data.getData()==null){
            Toast.makeText(this, "你没有选择图片", Toast.LENGTH_SHORT).show();
        }else {
            String newPath = null;
            //获取图片的uri
            Uri newUri = data.getData();
            if (newUri.toString().startsWith("file://")){
                newPath = newUri.toString().replace("file://", "");
                imagePath = newPath;
            }else{
                // A content URI is resolved through its DATA column; the path stays null if the
                // cursor is null or empty.
                Cursor c=getContentResolver().query(
                        newUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (c != null) {
                    if (c.moveToFirst())
                        imagePath=c.getString(0);
                    c.close();
                }
            }
        }
    	return imagePath;
    }
    
    /**
     * 处理拍照或从相册返回的图片，并启动裁剪
     * @param data
     * @throws IOException
     */
    private void doPhoto(int requestCode, Intent data) throws IOException
    {
    		/**
    		 * 因为两种方式都用到了startActivityForResult方法，
    		 * 这个方法执行完后都会执行onActivityResult方法，
    		 * 所以为了区别到底选择了那个方式获取图片要进行判断
    		 * ，这里的requestCode跟startActivityForResult里面第二个参数对应
    		 */
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO )  //从相册取图片
            {
            	// 没有返回数据
		        if(data == null){
		            Toast.makeText(this,"选择图片文件出错",Toast.LENGTH_LONG).show();
		            return;
		        }
		        // The gallery URI replaces the camera URI in the shared field.
		        photoUri = data.getData();
		        if(photoUri == null ){
		            Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		            return;
		        }
		        picPath = getImgPath(data);
            }
            if(requestCode == SELECT_PIC_BY_TACK_PHOTO ){   // 是拍照
            	// Camera results often carry no data when an output URI was given, so the path
            	// comes from the photoUri saved before the camera started.
            	if (data == null || data.getData() == null){
            		if (photoUri == null) {
            			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            			return;
            		}
                    if (photoUri.toString().startsWith("file://")){
                        picPath = photoUri.toString().replace("file://", "");
                    }else{
                        Cursor c = getContentResolver().query(
                                photoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                        if (c != null) {
                            if (c.moveToFirst())
                                picPath = c.getString(0);
                            c.close();
                        }
                    }
                }else{
                	// When the camera does return a URI, it is resolved the same way as a gallery
                	// pick.
                	picPath = getImgPath(data);
                }
            }
            Log.i("picImage", "imagePath = " + picPath);
            // Only these six exact endings pass, e.g. "a.jpg" and "a.JPG" are accepted, but
            // "a.Jpg" and "a.gif" show the error toast.
            if(picPath != null && (
                    picPath.endsWith(".png") || picPath.endsWith(".PNG") ||
                    picPath.endsWith(".jpg") || picPath.endsWith(".JPG") ||
                    picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG")
                    )){
                File imageFile = new File(picPath);
                Uri uriPic = Uri.fromFile(imageFile);
                  // The crop app gets a file URI for the chosen image, and its result comes back
                  // with PHOTO_REQUEST_CUT.
                  crop(uriPic);
            }else{
                Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            }
    }
    
    /**
     * 该方法是处理裁切图片
     * @param uri
     */
    private void crop(Uri uri) {
    	  // 裁剪图片的Intent
    	Intent intentCrop = new Intent("com.android.camera.action.CROP");
        intentCrop.setDataAndType(uri, "image/*");
        // Asks the crop activity for a square (1:1) crop scaled to 250 by 250 pixels;
        // onActivityResult then reads the image path from the returned intent's data.
        intentCrop.putExtra("crop", "true");
        // 裁剪宽高比例
        intentCrop.putExtra("aspectX", 1);
        intentCrop.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intentCrop.putExtra("outputX", 250);
        intentCrop.putExtra("outputY", 250);
        intentCrop.putExtra("outputFormat", "jpg");// 图片格式
        intentCrop.putExtra("noFaceDetection", true);// 取消人脸识别
        startActivityForResult(intentCrop, PHOTO_REQUEST_CUT);
    }
    
    @SuppressLint("NewApi")
	private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	// Either way this activity finishes, so pressing back from the next screen
                	// does not return to the filled-in form.
                	if(isFromHome){
                		Intent intent = new Intent(InformationAddActivity.this, MainActivity.class);
                		InformationAddActivity.this.startActivity(intent);
                		InformationAddActivity.this.finish();
                	}else{
                		Intent intent = new Intent(InformationAddActivity.this, InformationDetailActivity.class);
                    	InformationAddActivity.this.startActivity(intent);
                    	InformationAddActivity.this.finish();
                	}
                    break;
                // Shows a failure toast when a message with code 404 arrives.
                case 404:
                	LogSystemOut.toast(InformationAddActivity.this, "请求失败...");
                	break;
            }

            super.handleMessage(msg);
        }
    };
    
	/**
	 * 打开信息编辑页，结果以 backCode 返回
	 * @param category
	 * @param backCode 
	 */
	public void startActivity(int category,int backCode,String categoryName){
		// Opens InformationEditActivity with the category and its name as extras; the result comes
		// back with backCode as the request code, and this class's onActivityResult ignores it
		// only when backCode is 0 to 3.
		Intent intent = new Intent(InformationAddActivity.this, InformationEditActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("categoryName", categoryName);
		startActivityForResult(intent, backCode);
	}

}

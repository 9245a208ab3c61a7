/*
 * Wraps the app's server calls as static methods that send one asynchronous form POST each and
 * report the outcome to a caller-supplied Android Handler instead of returning a value. Nearly
 * every method builds a RequestParams body and reads the clock once. It puts that time and a fixed
 * key into a map for SignUtil.getSign, then appends the time and the resulting sign to the body
 * before HttpUtils.send. On success, JSON replies are parsed with fastjson into bean classes and
 * the wanted list or object goes into a Bundle under a fixed key, while plain-text replies are
 * compared with "1". The Message carries the caller's code on success, and most failure paths send
 * what = 404, some with a Bundle marker naming the call.
 */
package com.lansalor.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lansalor.android.bean.InformationCommentListBean;
import com.lansalor.android.bean.InformationListBean;
import com.lansalor.android.bean.InformationUserListBean;
import com.lansalor.android.bean.Result;
import com.lansalor.android.bean.SkillCommentListBean;
import com.lansalor.android.bean.SkillListBean;
import com.lansalor.android.bean.SkillUserListBean;
import com.lansalor.android.bean.YzxUserRegister;
import com.lansalor.android.utils.SmallUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls share no state, need no setup and may be
 * issued in any order; each reply comes back later through the Handler, and replies from
 * overlapping calls can arrive in either order.
 */
public class ApiSdk {

	/**
	 * 获取某用户起的信息列表
	 * 
	 * @param userId
	 * @param handler
	 * @param code
	 *            成功时开始遍历informationList的代码
	 */
	public static void getHelpListByUserId(int userId, final Handler handler,
			final int code, int startNum) {
		// Each value goes into the POST body as text; userId + "" and String.valueOf give the same
		// decimal string, so an id of 42 is sent as "42".
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId + "");
		// startNum is passed through unchanged as the offset of the first row wanted, for paging;
		// no page size is set on this side.
		params.addBodyParameter("startNum", String.valueOf(startNum));

		// The signature input holds only the timestamp and the key, so the body parameters such as
		// userId are not among the inputs SignUtil sees; the key itself is never added to the
		// body, only time and sign.
		Map<String, String> map = new HashMap<String, String>();
		// The time is read once and reused for the map and for the body field, so the value that
		// was signed is exactly the value that is sent; reading the clock twice could make them
		// differ by a millisecond.
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		// A fresh HttpUtils is created per call; send returns at once, and one of the callback
		// methods below runs later when the request finishes.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/information/getInformationListByUserId.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// fastjson maps the JSON body onto InformationListBean. If parsing
							// throws, or gives a bean whose getInformationlist cannot be reached,
							// the catch below turns it into a 404 message instead of letting the
							// exception escape.
							InformationListBean informationListBean = JSONObject.parseObject(
									responseInfo.result, InformationListBean.class);
							Message msg = new Message();
							msg.what = code;
							Bundle b = new Bundle();
							// The list is cast to Serializable to fit the Bundle and must be read
							// back under the key "informationList" by whatever handles this code.
							b.putSerializable("informationList",
									(Serializable) informationListBean
											.getInformationlist());
							msg.setData(b);
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
							// 404 is the shared failure code for these methods, so the code a
							// caller passes for success must differ from 404 or the two outcomes
							// cannot be told apart.
							handler.sendEmptyMessage(404);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});

	}
	
	/**
	 * 获取信息（求助和求呼和求帮）主列表
	 * 
	 * @param startNum
	 *            从哪条开始
	 * @param university
	 *            高校
	 * @param category
	 *            求助还是求呼，-1代表不限
	 */
	public static void getHelpList(final Handler handler, final int code, final int startNum,
			final String university, final int category,final Context context) {
		// startNum and university always go in the body; university is sent exactly as given.
		RequestParams params = new RequestParams();
		params.addBodyParameter("startNum", String.valueOf(startNum));
		params.addBodyParameter("university", university);
		// category -1 means no filter: the parameter is left out of the body entirely rather than
		// sent as -1. With category 2 the body is startNum, university, category=2, time and sign;
		// with -1 the category field is simply absent.
		if (category != -1)
			params.addBodyParameter("category", String.valueOf(category));
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/information/getInformationList.do", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 返回的是网页时打开站点首页
						if(SmallUtil.isHtml(responseInfo.result)){
							handler.sendEmptyMessage(404);
							Uri      uri  =   Uri.parse("http://www.service.example");  
							Intent	 it  =   new Intent( Intent.ACTION_VIEW , uri);  
							// The context parameter is used only in this branch; the JSON and
							// failure paths never touch it.
							context.startActivity(it);  
						}else{
							try {
								InformationUserListBean informationUserListBean = JSONObject.parseObject(
										responseInfo.result,
										InformationUserListBean.class);
								// A null parse result is checked explicitly here and reported as
								// 404 before any getter is called on it.
								if (informationUserListBean == null)
									handler.sendEmptyMessage(404);
								else {
									Message msg = new Message();
									msg.what = code;
									Bundle b = new Bundle();
									// The user-joined list goes under "informationUserList", a
									// different key from the plain "informationList" that
									// getHelpListByUserId uses.
									b.putSerializable("informationUserList",
											(Serializable) informationUserListBean.getInformationuserlist());
									msg.setData(b);
									handler.sendMessage(msg);
								}
	
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(404);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}

	

	/**
	 * 信息或求呼浏览数加一
	 * 
	 * @param informationId
	 *            信息或求呼ID
	 */
	public static void incrementViewOfInformation(int informationId) {
		// No handler is taken and both callbacks below are empty, so the caller gets no signal
		// either way about whether the view count changed.
		RequestParams params = new RequestParams();
		params.addBodyParameter("informationId", String.valueOf(informationId));

		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		
		// The request is still signed like the others even though nothing is done with the reply.
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/information/incrementView.do", params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 赞加一
	 * 
	 * @param informationId
	 *            信息或求呼ID
	 * @param userId
	 *            点赞人ID
	 */
	public static void incrementZanOfInformation(final Handler handler,
			final int code,
			final int informationId,
			final int userId) {
		// Both the item id and the id of the user who likes it are sent; whether a repeated like
		// is accepted is decided by the server, not here.
		RequestParams params = new RequestParams();
		params.addBodyParameter("informationId", String.valueOf(informationId));
		params.addBodyParameter("userId", String.valueOf(userId));
		

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/information/incrementZan.do", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any HTTP success is reported with code; the reply body is never read, so
						// the handler cannot see what the server answered.
						Message msg = new Message();
						msg.what = code;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure sends a bare 404 with no Bundle data.
						Message msg1 = new Message();
						msg1.what = 404;
						handler.sendMessage(msg1);
					}
				});
	}

	/**
	 * 插入信息评论
	 * 
	 * @param handler
	 * @param code
	 *            成功时的信息
	 * @param informationComent
	 */
	public static void insertInformentComment(final Handler handler,
			final int code, 
			String informationComent) {
		// Only one content field plus the signature fields are sent.
		RequestParams params = new RequestParams();

		// informationComent is passed as one already-built string under the body key
		// informationComment; this method neither builds nor checks its contents.
		params.addBodyParameter("informationComment", informationComent);
		

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/informationComment/insertComment.do", params,
				new RequestCallBack<String>() {

					// onStart and onLoading are overridden with empty bodies, so start and upload
					// progress events are ignored.
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The server answers in plain text, and only a body equal to exactly
							// "1" counts as success; a body of "0", " 1" or "1\n" all lead to 404.
							if (responseInfo.result.equals("1")) {
								Message msg = new Message();
								msg.what = code;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 404;
								handler.sendMessage(msg);
							}

						} catch (Exception e) {
							// An exception in this block is only printed; no message is sent to
							// the handler on this path.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message msg1 = new Message();
						msg1.what = 404;
						handler.sendMessage(msg1);
					}
				});
	}

	/**
	 * 关注、取消关注、查看是否已关注
	 */
	/**
	 * 说明：关注对方 参数：myId：自己的ID otherId:对方的ID
	 */
	public static void insertCare(final Handler handler,
			final int code, 
			String myId,
			String otherId) {
		// Both ids are strings and are sent as given; success is a plain-text "1" and anything
		// else is 404.
		RequestParams params = new RequestParams();

		params.addBodyParameter("otherId", otherId);
		params.addBodyParameter("myId", myId);
		

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/care/insertCare.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Same rule as comment insertion: exactly "1" sends code, any other
							// body sends 404.
							if (responseInfo.result.equals("1")) {
								Message msg = new Message();
								msg.what = code;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 404;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							// Exceptions here are printed only and produce no handler message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message msg1 = new Message();
						msg1.what = 404;
						handler.sendMessage(msg1);
					}
				});
	}

	public static void getCare(final Handler handler,
			final int code, 
			String myId,
			String otherId) {
		// Takes the same two ids as insertCare but reads a JSON reply rather than a plain "1".
		RequestParams params = new RequestParams();

		params.addBodyParameter("otherId", otherId);
		params.addBodyParameter("myId", myId);
		

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/care/haveCared.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The whole parsed Result is handed over under "result", and only when
							// it carries a resultBean; a missing resultBean or any parse error
							// becomes 404, so the caller reads the actual answer from inside the
							// Result.
							Result result = JSONObject.parseObject(responseInfo.result, Result.class);
							if (result.getResultBean() != null) {
								Message msg = new Message();
								msg.what = code;
								Bundle bundle = new Bundle();
								bundle.putSerializable("result", result);
								msg.setData(bundle);
								handler.sendMessage(msg);
							} else {
								// A Result without a resultBean is reported the same way as a
								// network error, with an empty 404.
								handler.sendEmptyMessage(404);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(404);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}
	
	public static void cancelCare(final Handler handler,
			final int code, 
			String myId,
			String otherId) {
		// Unlike insertCare, success here is judged by a parsed Result with a non-null resultBean
		// rather than by a body of "1".
		RequestParams params = new RequestParams();

		params.addBodyParameter("otherId", otherId);
		params.addBodyParameter("myId", myId);
		

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/care/cancelCare.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Parsing and the resultBean check mirror getCare, and the whole
							// Result is again passed under "result".
							Result result = JSONObject.parseObject(responseInfo.result, Result.class);
							if (result.getResultBean() != null) {
								Message msg = new Message();
								msg.what = code;
								Bundle bundle = new Bundle();
								bundle.putSerializable("result", result);
								msg.setData(bundle);
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(404);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(404);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure path sends 404 with no Bundle, matching getCare's empty 404.
						Message msg1 = new Message();
						msg1.what = 404;
						handler.sendMessage(msg1);
					}
				});
	}
	
	/**
	 * 分页查询某个信息下的评论
	 * 
	 * @param informationId
	 *            信息ID
	 * @param startNum
	 *            从第startNum条开始
	 */
	public static void getCommentListOfInformation(final Handler handler,
			final int code,
			String informationId,
			int startNum) {
		// informationId is a String here, unlike the int ids taken by the increment and update
		// methods, and is sent unchanged together with the paging offset.
		RequestParams params = new RequestParams();
		params.addBodyParameter("informationId", informationId);
		params.addBodyParameter("startNum", String.valueOf(startNum));
		

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/informationComment/getCommentList.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The reply is parsed into InformationCommentListBean; parse errors or
							// an unusable bean end in the catch as an empty 404.
							InformationCommentListBean informationCommentListBean = JSONObject.parseObject(
									responseInfo.result,
									InformationCommentListBean.class);
							Message msg = new Message();
							msg.what = code;
							Bundle b = new Bundle();
							// The comment list is placed under "informationCommentList" for the
							// handler to read back.
							b.putSerializable("informationCommentList",
									(Serializable) informationCommentListBean
											.getInformationCommentList());
							msg.setData(b);
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(404);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}

	/**
	 * 通过id获取用户
	 */
	public static void getUserById(final Handler handler,
			final int code,
			final int userId
			) {
		RequestParams params = new RequestParams();
		// The int id is converted to decimal text before it is added to the body.
		params.addBodyParameter("userId", String.valueOf(userId));
	
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/user/getUserById.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				try {
					com.lansalor.android.bean.UserBean user = new com.lansalor.android.bean.UserBean();
					// The reply is parsed into UserBean, a wrapper whose inner user is what the
					// handler receives.
					user = JSONObject.parseObject(responseInfo.result,
							com.lansalor.android.bean.UserBean.class);
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// Only the inner object from getUser() is sent, under "user"; if the parse
					// result cannot supply it, the exception is caught and reported as 404.
					bundle.putSerializable("user", user.getUser());
					msg.setData(bundle);
					msg.what = code;
					handler.sendMessage(msg);
		
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					Bundle bundle = new Bundle();
					// This failure message carries a "getUser" marker in its Bundle, so a handler
					// that also receives other 404s can tell that this lookup failed.
					bundle.putString("getUser", "getUser");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
	
			@Override
			public void onFailure(HttpException error, String msg){
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				// Transport failures carry the same "getUser" marker as parse failures, so the
				// handler treats both alike.
				bundle.putString("getUser", "getUser");
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}

	public static void getUserByMobile(final Handler handler,
			final int code,
			final String mobileListString
			) {
		RequestParams params = new RequestParams();
		// The whole list of numbers is sent as one string field; how the numbers are joined is
		// left to the caller and the server.
		params.addBodyParameter("mobileListString", mobileListString);
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/user/getUserListByMobile.do", params, new RequestCallBack<String>() {
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				try {
					com.lansalor.android.bean.UserListBean userList = new com.lansalor.android.bean.UserListBean();
					// The reply is parsed as UserListBean, the same wrapper used by
					// getUserListByUserId and getRankUserList.
					userList = JSONObject.parseObject(responseInfo.result,
							com.lansalor.android.bean.UserListBean.class);
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// The list goes under "userList", the same key the two other user-list methods
					// use, so a shared handler must tell them apart by the code it was given.
					bundle.putSerializable("userList", (Serializable) userList.getUser());
					msg.setData(bundle);
					msg.what = code;
					handler.sendMessage(msg);
		
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					Bundle bundle = new Bundle();
					// Reuses the "getUser" marker, so on 404 the Bundle alone does not distinguish
					// this call from getUserById.
					bundle.putString("getUser", "getUser");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
	
			@Override
			public void onFailure(HttpException error, String msg){
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("getUser", "getUser");
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}

	/**
	 * 获取某人的关注和粉丝
	 * @param handler
	 * @param code 回调
	 * @param userId 用户id
	 * @param startNum 开始位置
	 */
	public static void getUserListByUserId(final Handler handler,
			final int code,
			final Integer userId,
			final Integer startNum
			) {
		RequestParams params = new RequestParams();
		
		// userId and startNum are Integer objects; "" + null produces the text "null", so a null
		// argument is sent as that string rather than failing here.
		params.addBodyParameter("userId", "" +userId);
		params.addBodyParameter("startNum", "" + startNum);
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/care/getCareListByUserId.do", params, new RequestCallBack<String>() {
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				try {
					com.lansalor.android.bean.UserListBean userList = new com.lansalor.android.bean.UserListBean();
					// The reply shape matches getUserByMobile, and the result goes under
					// "userList" in the same way.
					userList = JSONObject.parseObject(responseInfo.result,
							com.lansalor.android.bean.UserListBean.class);
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("userList", (Serializable) userList.getUser());
					msg.setData(bundle);
					msg.what = code;
					handler.sendMessage(msg);
		
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					Bundle bundle = new Bundle();
					// Failure again uses the shared "getUser" marker.
					bundle.putString("getUser", "getUser");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
	
			@Override
			public void onFailure(HttpException error, String msg){
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("getUser", "getUser");
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}
	
	/**
	 * 获取用户排名
	 * @param handler
	 * @param code
	 * @param startNum
	 */
	public static void getRankUserList(final Handler handler,
			final int code,
			final int startNum
			) {
		// No user filter is sent, only the paging offset and the signature fields.
		RequestParams params = new RequestParams();

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		// startNum is added after the sign fields; because the sign covers only time and key, the
		// order of these addBodyParameter calls does not change the signature.
		params.addBodyParameter("startNum", String.valueOf(startNum));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/user/getRankUserList.do", params, new RequestCallBack<String>() {
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				try {
					com.lansalor.android.bean.UserListBean userList = new com.lansalor.android.bean.UserListBean();
					userList = JSONObject.parseObject(responseInfo.result,
							com.lansalor.android.bean.UserListBean.class);
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("userList", (Serializable) userList.getUser());
					msg.setData(bundle);
					msg.what = code;
					handler.sendMessage(msg);
		
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					Bundle bundle = new Bundle();
					bundle.putString("getUser", "getUser");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
	
			@Override
			public void onFailure(HttpException error, String msg){
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("getUser", "getUser");
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}
	
	
	public static void getScoreRecordByUserId(final Handler handler,
			final int code,
			final int startNum,
			final String userId
			) {
		// The signature fields are added first and the query fields after; as elsewhere, only time
		// and key feed the sign.
		RequestParams params = new RequestParams();

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		params.addBodyParameter("startNum", String.valueOf(startNum));
		// userId is taken as a String and sent unchanged, unlike the int userId of the list
		// methods above.
		params.addBodyParameter("userId", userId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/score/getScoreRecordByUserId.do", params, new RequestCallBack<String>() {
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				try {
					com.lansalor.android.bean.ScoreRecordListBean scoreRecordList = new com.lansalor.android.bean.ScoreRecordListBean();
					// The reply is parsed into ScoreRecordListBean, whose record list is what the
					// handler receives.
					scoreRecordList = JSONObject.parseObject(responseInfo.result,
							com.lansalor.android.bean.ScoreRecordListBean.class);
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// The records go under "scoreRecordList".
					bundle.putSerializable("scoreRecordList", (Serializable) scoreRecordList.getScoreRecordList());
					msg.setData(bundle);
					msg.what = code;
					handler.sendMessage(msg);
		
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					Bundle bundle = new Bundle();
					// Failure messages carry a "getScoreRecordByUserId" marker in the Bundle, on
					// both the parse-error and the transport paths.
					bundle.putString("getScoreRecordByUserId", "getScoreRecordByUserId");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
	
			@Override
			public void onFailure(HttpException error, String msg){
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("getScoreRecordByUserId", "getScoreRecordByUserId");
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}
	/**
	 * 完成求帮或未完成求帮
	 * 
	 * @param handler
	 * @param code
	 *            成功
	 * @param informationId
	 * @param updateNum
	 */
	public static void updateInformationState(final Handler handler,
			final int code,
			final int informationId,
			final int updateNum
			) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("informationId", String.valueOf(informationId));
		// updateNum is forwarded as a decimal string; which values are accepted and what each does
		// is decided by the server, not checked here.
		params.addBodyParameter("updateNum", String.valueOf(updateNum));

		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/information/updateInformationState.do", params, new RequestCallBack<String>() {
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				try {
					// Only a body of exactly "1" sends code; any other body sends 404 with an
					// "updateInformationState" marker.
					if (responseInfo.result.equals("1")) {
						Message msg = new Message();
						msg.what = code;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("updateInformationState", "updateInformationState");
						msg.setData(bundle);
						msg.what = 404;
						handler.sendMessage(msg);
					}
		
				} catch (Exception e) {
					// An exception here is printed only and sends nothing to the handler.
					e.printStackTrace();
				}
			}
	
			@Override
			public void onFailure(HttpException error, String msg){
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("updateInformationState", "updateInformationState");
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}
	
	/**
	 * 更新信息(完成更新)
	 * 
	 * @param handler
	 * @param code
	 *            成功
	 * @param informationId
	 */
	public static void updateInformation(final Handler handler,
			final int code,
			final int informationId
			) {
		RequestParams params = new RequestParams();

		// Only the id is sent; the request carries no other fields about the update.
		params.addBodyParameter("informationId", String.valueOf(informationId));
		
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/information/updateInformation.do", params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Plain-text reply: "1" sends code, anything else an empty 404.
						if (responseInfo.result.equals("1")) {
							Message msg = new Message();
							msg.what = code;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(404);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}

	/**
	 * 获得某信息状态
	 * 
	 * @param handler
	 * @param code
	 *            成功
	 */
	public static void getInformationState(final Handler handler,
			final int code,
			final int informationId
			) {
		RequestParams params = new RequestParams();
		
		// Asks for the state of one item, identified by its int id.
		params.addBodyParameter("informationId", String.valueOf(informationId));
		
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/information/getInformationState.do", params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw body is passed on unparsed under "informationState", with code, whatever
				// it contains; reading it as a state is the handler's job.
				String flag = responseInfo.result;
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("informationState", flag);
				msg.setData(bundle);
				msg.what = code;
				handler.sendMessage(msg);
			}
			
			// On transport failure no message is sent to the handler.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * 插入技能
	 * 
	 * @param handler
	 * @param code 成功代码
	 * @param skill 技能
	 */
	public static void insertSkill(final Handler handler,
			final int code,
			final String skill
			) {
		RequestParams params = new RequestParams();
		
		// skill is one already-built string sent under the key skill.
		params.addBodyParameter("skill",skill);
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/insertSkill.do", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// sendEmptyMessage(code) delivers a Message whose what is code and
							// whose Bundle is empty, the same as the explicit Message used
							// elsewhere.
							if (responseInfo.result.equals("1")) {
								handler.sendEmptyMessage(code);
							} else {
								handler.sendEmptyMessage(404);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							// Exceptions here, unlike in the comment and care methods, do send
							// 404.
							handler.sendEmptyMessage(404);						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}
	
	/**
	 * 提交积分兑换
	 * 
	 * @param scoreRecord
	 *            兑换记录
	 */
	public static void scoreExchange(final Handler handler, int code, String scoreRecord) {
		RequestParams params = new RequestParams();
		
		// scoreRecord is one already-built string sent under the key scoreRecord.
		params.addBodyParameter("scoreRecord",scoreRecord);
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);

		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/score/scoreExchange.do", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Only a body of exactly "1" sends code; anything else, an exception
							// or a transport error gives 404.
							if (responseInfo.result.equals("1")) {
								handler.sendEmptyMessage(code);
							} else {
								handler.sendEmptyMessage(404);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(404);						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}
	
	/**
	 * 获取某用户的技能列表
	 * 
	 * @param userId
	 * @param handler
	 * @param code
	 *            成功时开始遍历skillList的代码
	 */
	public static void getSkillListByUserId(int userId, final Handler handler,
			final int code, int startNum) {
		RequestParams params = new RequestParams();
		// Same flow as getHelpListByUserId, with the argument order userId, handler, code,
		// startNum rather than handler first.
		params.addBodyParameter("userId", "" + userId);
		params.addBodyParameter("startNum", String.valueOf(startNum));
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/getSkillListByUserId.do",
				params, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The reply is parsed into SkillListBean; parse errors become an empty
							// 404.
							SkillListBean skillListBean = JSONObject.parseObject(
									responseInfo.result, SkillListBean.class);
							Message msg = new Message();
							msg.what = code;
							Bundle b = new Bundle();
							// The skills go under "skillList".
							b.putSerializable("skillList",
									(Serializable) skillListBean
									.getSkilllist());
							msg.setData(b);
							handler.sendMessage(msg);
							
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(404);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
		
	}
	
	/**
	 * 获取技能主列表
	 * 
	 * @param startNum
	 *            从哪条开始
	 * @param university
	 *            高校
	 * @param category
	 *            技能类别，-1代表不限
	 */
	public static void getSkillList(final Handler handler, final int code, final int startNum,
			final String university, final int category) {
		// There is no Context parameter, so unlike getHelpList an HTML reply is not special-cased;
		// like any other body that is not JSON it ends in the catch as 404.
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("startNum", String.valueOf(startNum));
		params.addBodyParameter("university",university);
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		// category is added after the sign fields, which is harmless because the sign does not
		// cover it; -1 leaves it out, as in getHelpList.
		if (category != -1)
			params.addBodyParameter("category", String.valueOf(category));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/getSkillList.do", params,new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							SkillUserListBean skillUserListBean = JSONObject.parseObject(
									responseInfo.result,
									SkillUserListBean.class);
							Message msg = new Message();
							msg.what = code;
							Bundle b = new Bundle();
							// The joined skill and user list goes under "skillUserList".
							b.putSerializable("skillUserList",
									(Serializable) skillUserListBean.getSkillUserList());
							msg.setData(b);
							handler.sendMessage(msg);
								
							
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(404);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}
	
	/**
	 * 技能插入评论
	 * 
	 * @param handler
	 * @param code
	 * @param skillComent
	 */
	public static void insertSkillComment(final Handler handler,
			final int code,
			String skillComent) {
		RequestParams params = new RequestParams();
		// The comment is one already-built string sent under the key skillComment.
		params.addBodyParameter("skillComment", skillComent);
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skillComment/insertSkillComment.do", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Success needs a body of exactly "1"; the non-"1", exception and
							// transport paths all send 404 with an "insertSkillComment" marker.
							if (responseInfo.result.equals("1")) {
								Message msg = new Message();
								msg.what = code;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("insertSkillComment", "insertSkillComment");
								msg.setData(bundle);
								msg.what = 404;
								handler.sendMessage(msg);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("insertSkillComment", "insertSkillComment");
							msg.setData(bundle);
							msg.what = 404;
							handler.sendMessage(msg);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Message msg2 = new Message();
						msg2.what = 404;
						Bundle bundle = new Bundle();
						bundle.putString("insertSkillComment", "insertSkillComment");
						msg2.setData(bundle);
						handler.sendMessage(msg2);
					}
				});
	}
	
	/**
	 * 分页查询某个技能下的评论
	 * 
	 * @param skillId
	 *            技能ID
	 * @param startNum
	 *            从第startNum条开始
	 */
	public static void getCommentListOfSkill(final Handler handler,
			final int code,
			String skillId,
			int startNum) {
		RequestParams params = new RequestParams();
		// skillId is a String and is sent with the paging offset.
		params.addBodyParameter("skillId", skillId);
		params.addBodyParameter("startNum", String.valueOf(startNum));
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skillComment/getCommentList.do",
				params, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							SkillCommentListBean skillCommentListBean = JSONObject.parseObject(
									responseInfo.result,
									SkillCommentListBean.class);
							Message msg = new Message();
							msg.what = code;
							Bundle b = new Bundle();
							// The comments go under "skillCommentList".
							b.putSerializable("skillCommentList",
									(Serializable) skillCommentListBean
									.getSkillCommentList());
							msg.setData(b);
							handler.sendMessage(msg);
							
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(404);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}
	
	/**
	 * 技能浏览数加一
	 * 
	 * @param skillId
	 *            技能ID
	 */
	public static void incrementViewOfSkill(int skillId) {
		// No handler is taken and both callbacks are empty, so no result is reported either way.
		RequestParams params = new RequestParams();
		params.addBodyParameter("skillId", String.valueOf(skillId));
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/incrementView.do", params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * 技能赞加一
	 * 
	 * @param skillId
	 *            技能ID
	 * @param userId
	 *            点赞人ID
	 */
	public static void incrementZanOfSkill(final Handler handler, final int code,
			final int skillId,
			final int userId) {
		RequestParams params = new RequestParams();
		
		// The skill id and the liking user's id are both sent as decimal text.
		params.addBodyParameter("skillId", String.valueOf(skillId));
		params.addBodyParameter("userId", String.valueOf(userId));
		
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/incrementZan.do",
				params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any HTTP success sends code without reading the body; a transport failure sends
				// a bare 404.
				Message msg = new Message();
				msg.what = code;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Message msg2 = new Message();
				msg2.what = 404;
				handler.sendMessage(msg2);
			}
		});
	}
	
	
	/**
	 * 更新技能状态
	 * 
	 * @param handler
	 * @param code
	 *            成功
	 * @param skillId
	 * @param updateNum
	 */
	public static void updateSkillState(final Handler handler,
			final int code,
			final int skillId,
			final int updateNum
			) {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("skillId", String.valueOf(skillId));
		// updateNum is forwarded as given; what its values mean is decided by the server.
		params.addBodyParameter("updateNum", String.valueOf(updateNum));
		
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/updateSkillState.do", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				try {
					// "1" sends code; any other body sends 404 with an "updateSkillState" marker,
					// while an exception is printed only.
					if (responseInfo.result.equals("1")) {
						Message msg = new Message();
						msg.what = code;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("updateSkillState", "updateSkillState");
						msg.setData(bundle);
						msg.what = 404;
						handler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg){
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("updateSkillState", "updateSkillState");
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}
	/**
	 * 获得某技能状态
	 * 
	 * @param handler
	 * @param code
	 *            成功
	 */
	public static void getSkillState(final Handler handler,
			final int code,
			final int skillId
			) {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("skillId", String.valueOf(skillId));
		
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/getSkillState.do", params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw body is passed unparsed under "skillState" together with code.
				String flag = responseInfo.result;
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("skillState", flag);
				msg.setData(bundle);
				msg.what = code;
				handler.sendMessage(msg);
			}
			
			// On transport failure no message is sent to the handler.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	
	
	
	/**
	 * 更新技能
	 * 
	 * @param handler
	 * @param code
	 *            更新成功时的代码
	 */
	public static void updateSkill(final Handler handler,
			final int code, 
			final int skillId
			) {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("skillId", String.valueOf(skillId));
		
		
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/skill/updateSkill.do", params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Plain-text reply: "1" sends code, anything else an empty 404.
				if (responseInfo.result.equals("1")) {
					Message msg = new Message();
					msg.what = code;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(404);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(404);
			}
		});
	}
	/**
	 * 通过phone和nickname获取token和userId
	 * @param phone
	 * @param nickname
	 */
	public static void getToken(final Handler handler, final int code,
			final String phone, String nickname) {
		// Goes to an external registration service rather than the app's own server, so no time or
		// sign fields are added; only phone and nickname are sent.
		RequestParams params = new RequestParams();

		params.addBodyParameter("phone", phone);
		params.addBodyParameter("nickname", nickname);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://imactivity.ucpaas.com/user/reg.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String path = responseInfo.result;
				YzxUserRegister user;
				// A parse error sends 404 and returns early, so the message below is built only
				// after parsing succeeds; the parsed user is passed without a null check.
				try {
					user = JSONObject
							.parseObject(responseInfo.result,
									YzxUserRegister.class);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(404);
					return;
				}
				Message msg = new Message();
				msg.what = code;
				Bundle b = new Bundle();
				// The whole YzxUserRegister goes under "user", the same key getUserById uses for a
				// different type, so the handler must tell them apart by code.
				b.putSerializable("user", user);
				msg.setData(b);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				// The failure Bundle holds the int 1 under "getToken" rather than a string marker.
				bundle.putInt("getToken", 1);
				msg1.setData(bundle);
				msg1.what = 404;
				handler.sendMessage(msg1);
			}
		});
	}
	
	/**
	 * 获取服务端的版本名
	 */
	public static void getVersionName(final Handler handler,
			final int code
			) {
		// Only the signature fields are sent; the request has no other parameters.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time + "");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/version/getVersion.do",params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw body is passed under "versionName"; comparing it with the installed
				// version is left to the handler.
				String flag = responseInfo.result;
				Message msg = new Message();
				msg.what = code;
				Bundle bundle = new Bundle();
				bundle.putString("versionName", flag);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			
			// On transport failure no message is sent to the handler.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	
}

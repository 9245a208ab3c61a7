/*
 * Shows one skill owned by the signed-in user, taken from the "skill" extra of the launching
 * intent, with its owner's profile, counters and a paged comment list, and lets the owner end it,
 * edit it, like it or comment on it. refreshData fills the static fields at once and fires three
 * ApiSdk requests (owner, first comment page, current state), each of which answers through the
 * handler with its own message code. The handler is the single place where replies change views
 * and the shared flags loading, refresh, canScorll and isOver. Scrolling to the bottom asks for
 * further comment pages, and a new comment reloads the list from its start.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hqshi.android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.adapter.SkillCommentAdapter;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.bean.SkillComment;
import com.lansalor.android.bean.SkillUserBean;
import com.lansalor.android.bean.User;
import com.lansalor.android.utils.BitmapHelper;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;
import com.lansalor.android.widget.AlertDialog;
import com.lansalor.android.widget.BottomScrollView;
import com.lansalor.android.widget.CircleImageViewUtilst;
import com.lansalor.android.widget.CustomDialog;
import com.lansalor.android.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll listener so that reaching the bottom of the BottomScrollView can trigger
 * loading the next page of comments.
 */
public class MySkillDetailActivity extends BaseActivity  implements BottomScrollView.OnScrollToBottomListener {

	@ViewInject(R.id.myskill_detail_content)
	RelativeLayout contentLayout;
	
	@ViewInject(R.id.myskill_detail_scrollview)
	private BottomScrollView bottomScrollView;
	
	@ViewInject(R.id.myskill_detail_back)
	private RelativeLayout skillBack;
	
	@ViewInject(R.id.myskill_detail_share)
	private RelativeLayout shareButton;
	
	@ViewInject(R.id.myskill_detail_talk)
	private Button talkButton;
	
	@ViewInject(R.id.myskill_detail_edit)
	private Button commentButton;
	
	@ViewInject(R.id.myskill_detail_comment)
	private RelativeLayout commentLayout;
	
	@ViewInject(R.id.myskill_detail_more)
	private LinearLayout moreLayout;
	
	@ViewInject(R.id.myskill_detail_head1)
	private CircleImageViewUtilst headImage;
	
	@ViewInject(R.id.myskill_detail_name)
	private TextView nameView;
	
	@ViewInject(R.id.myskill_detail_title)
	private TextView titleView;
	
	@ViewInject(R.id.myskill_detail_major)
	private TextView majorView;
	
	@ViewInject(R.id.myskill_detail_university)
	private TextView universityView;
	
	@ViewInject(R.id.myskill_detail_time)
	private TextView timeView;
	
	@ViewInject(R.id.myskill_detail_category)
	private TextView categoryView;
	@ViewInject(R.id.myskill_detail_fee)
	private TextView feeView;
	
	@ViewInject(R.id.myskill_detail_detail1)
	private TextView detailView;
	@ViewInject(R.id.myskill_detail_nonet)
	private LinearLayout noNetLayout;
	
	@ViewInject(R.id.myskill_detail_comment_detail)
	private EditText detailCommentView;
	
	@ViewInject(R.id.myskill_detail_submit)
	private Button commentSumbit;
	
	@ViewInject(R.id.myskill_detail_sex)
	private ImageView sexView;

	@ViewInject(R.id.myskill_detail_root)
	private RelativeLayout rootLayout ;

	//加载中圆圈动画
	@ViewInject(R.id.comment_loading)
	private ProgressBar loadImageView;
	@ViewInject(R.id.comment_loading1)
	private RelativeLayout loadLayout;
	@ViewInject(R.id.comment_list)
	private ListViewForScrollView commeListView;

	
	//点赞评论数量
	@ViewInject(R.id.comment_view_num)
	private TextView viewTextView;
	
	@ViewInject(R.id.comment_zan)
	private ImageView zanImageView;
	
	@ViewInject(R.id.comment_comment)
	private ImageView commentImageView;
	@ViewInject(R.id.comment_zan_num)
	private TextView zanTextView;
	
	@ViewInject(R.id.comment_comment_num)
	private TextView commentTextView;
	
	// 数据对象
	private Skill skill;
	private User user;
	private SkillUserBean skillUser;
	/**
	 * Backing list of the comment adapter; it is cleared and refilled in place and never replaced,
	 * so the adapter keeps seeing the same list object.
	 */
	private List<SkillComment> skillCommentList;
	/**
	 * Scratch list that holds one server reply, so an empty page can be detected before anything
	 * reaches the displayed list.
	 */
	private List<SkillComment> tmpCommentList;
	//本地存储
	private SharedPreferencesUtil spUtil;
	//请求加载列表长度
	private int startNum;
	
	//参数
	private CustomDialog customDialog;
	private BitmapUtils bitmapUtils;
	//-------点赞-----------
	private static final int UPSATE_ZAN = 601;
	//-------评论-----------入库-----------获取
	private static final int SUCCESS_INSERT_COMMENT = 602;
	private static final int SUCCESS_GET_COMMENT = 603;
	//-------加载用户数据-----------
	private static final int GET_USER = 604;
	//-------更改技能状态-----------
	private static final int UPDATE_SKILL_STATE = 605;
	//-------加载技能状态-----------
	private static final int GET_SKILL_STATE = 606;
	//回复评论
	private String replyName;
	//已完成的加载请求数
	private int loading;
	//上拉刷新
	private int refresh;//0，表示正常刷新流程；1，表示从开头重新加载到listview中；2，往listview中添加数据
	//是否能够滚动
	private boolean canScorll;
	//对应的评论适配器
	private SkillCommentAdapter commentAdapter;
	/**
	 * Set once the skill has ended, either by the owner here or by a server state of "2"; while
	 * true, the action buttons only show a toast.
	 */
	private boolean isOver;
	
	/**
	 * Runs on the main thread and receives every ApiSdk reply, told apart by msg.what, so all view
	 * changes from network results happen here.
	 */
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			//普通消息
			case 0: loadLayout.setVisibility(View.INVISIBLE);
				break;
			//错误消息
			case 404: 	//用户载入错误
						// A 404 reply carries a non-empty "getUser" entry when the owner request
						// failed, and the content is then swapped for the no-network layout, which
						// can be tapped to retry.
						if(!SmallUtil.isEmpty(msg.getData().getString("getUser"))){
						   contentLayout.setVisibility(View.INVISIBLE);
						   noNetLayout.setVisibility(View.VISIBLE);
						}
						if(!SmallUtil.isEmpty(msg.getData().getString("updateSkillState"))){
							LogSystemOut.toast(MySkillDetailActivity.this, "请求失败，稍后再试！");
						}
						// Dismissed on any error so the progress dialog opened by refreshData
						// cannot stay on screen.
						customDialog.dismiss();
						loadLayout.setVisibility(View.INVISIBLE);
				break;
			//点赞程序
			case UPSATE_ZAN:
				zanImageView.setImageResource(R.drawable.pic_zan_red);
				// Shows the count one higher than the value held by skill, which is not changed,
				// so the label is based on the count the activity was opened with.
				if(skill.getZanNum() == null){
					zanTextView.setText("1");
				}else{
					zanTextView.setText((skill.getZanNum()+1)+"");
				}
				break;
			//评论入库
			case SUCCESS_INSERT_COMMENT:
				LogSystemOut.toast(MySkillDetailActivity.this, "评论成功");
				commentLayout.setVisibility(View.INVISIBLE);
				moreLayout.setVisibility(View.VISIBLE);
				detailCommentView.setText("");
				// Setting refresh to 1 before requesting offset 0 makes the reply replace the
				// whole list, so the new comment shows up along with the existing ones.
				refresh = 1;
				ApiSdk.getCommentListOfSkill(handler, SUCCESS_GET_COMMENT, skill.getId()+"",0);
				break;
			//获得评论
			case SUCCESS_GET_COMMENT:
				// loading counts replies, and both this case and GET_USER add to it, so the dialog
				// closes on the second one in whichever order the two arrive.
				loading++;
				tmpCommentList.clear();
				tmpCommentList.addAll((ArrayList<SkillComment>)msg.getData().getSerializable("skillCommentList"));
				// Only a paging request (refresh 2) that returns nothing stops paging; canScorll
				// stays false, so later scrolls to the bottom send no request.
				if(refresh == 2 && tmpCommentList.size() == 0){
					canScorll = false;
					loadLayout.setVisibility(View.INVISIBLE);
					LogSystemOut.toast(MySkillDetailActivity.this, "没有更多评论");
					break;
				}
				//刷新
				if(refresh == 1){
					// A reload (refresh 1) clears the list first; otherwise the page is appended,
					// e.g. 40 shown plus 40 fetched gives 80.
					skillCommentList.clear();
				}
				canScorll = true;
				refresh = 0;
				skillCommentList.addAll(tmpCommentList);
				commentAdapter.notifyDataSetChanged();
				loadLayout.setVisibility(View.INVISIBLE);
				//加载对话框dismiss
				if(loading == 2){
					// Later comment reloads push loading to 3 or more, so this dismiss runs only
					// for the initial pair of replies.
					customDialog.dismiss();
				}
				break;
			//载入用户信息
			case GET_USER:
				loading++;
				// The owner's profile replaces the empty User made in init; a reply here also
				// hides the no-network layout left by an earlier failure.
				user = (User) msg.getData().getSerializable("user");
				contentLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				bitmapUtils.display(headImage, "http://app-server.example:8080/HJIAN/images/"
					+user.getHeadImage());
				nameView.setText(user.getName());
				majorView.setText(user.getMajor());
				// Sex 0 selects the male icon and every other value the female one.
				if(user.getSex() == 0){
					sexView.setBackgroundResource(R.drawable.man);
				}else{
					sexView.setBackgroundResource(R.drawable.woman);
				}
				//加载对话框dismiss
				if(loading == 2){
					customDialog.dismiss();
				}
				break;
			case UPDATE_SKILL_STATE:
				isOver = true;
				LogSystemOut.toast(MySkillDetailActivity.this, "这条技能已结束！");
				break;
			case GET_SKILL_STATE:
				String skillState = msg.getData().getString("skillState");
				// Server state "2" is the same value updateSkillState is given when the owner ends
				// a skill, and it hides the comment entry and the bottom action bar.
				if(!SmallUtil.isEmpty(skillState) && skillState.equals("2")){
					isOver = true;
					commentLayout.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myskill_detail);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		// Must run after ViewUtils.inject, because init and refreshData use the injected views.
		init();
	}
	
	private void init(){
		//初始化
		loading = 0; startNum = 0;  refresh = 0; canScorll = true;isOver = false;
		replyName = "";		
		// Created before refreshData, which shows it while the first requests are pending.
		customDialog = new CustomDialog(this, R.style.draw_dialog, R.layout.litter_progressbar);
		bitmapUtils = BitmapHelper.getInstance(this).getBitmapUtils();
		spUtil = new SharedPreferencesUtil(this);
		skillCommentList = new ArrayList<SkillComment>();
		tmpCommentList = new ArrayList<SkillComment>();
		// The adapter is bound to skillCommentList itself, which is why the handler changes that
		// list and then calls notifyDataSetChanged.
		commentAdapter = new SkillCommentAdapter(skillCommentList, this);
		commeListView.setAdapter(commentAdapter);
		bottomScrollView.setOnScrollToBottomLintener(this);
		// Placeholder only; refreshData overwrites skill with the object from the intent extras
		// straight away.
		skill = new Skill();
		user = new User();
		refreshData();
	}
	
	/**
	 * One handler for all these view ids, with the switch below choosing the action; the ids are
	 * taken from the injected layout.
	 */
	@OnClick({R.id.myskill_detail_back, R.id.myskill_detail_talk, R.id.skill_list_add,
		R.id.comment_comment,R.id.comment_comment,R.id.comment_zan, R.id.myskill_detail_edit,
		R.id.myskill_detail_submit, R.id.myskill_detail_nonet })
	public void onClick(View v){
		
		
		switch (v.getId()) {
		//返回到listView
		case R.id.myskill_detail_back:
			finishActivity();
			break;
		//结束技能
		case R.id.myskill_detail_talk:		          
            //发送请求
			if(isOver){
				LogSystemOut.toast(MySkillDetailActivity.this, "技能已经结束！");
			}else{
			// Ending asks for confirmation first; only the positive button sends updateSkillState
			// with state 2, and the reply sets isOver through the handler.
			new AlertDialog(this).builder()
			   .setTitle("结束技能")
			   .setMsg("技能结束后，其他用户将无法查看")
			   .setPositiveButton("确定", new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   //更新技能状态，变为2
					   ApiSdk.updateSkillState(handler, UPDATE_SKILL_STATE, skill.getId(), 2);			   			   
			       }
			})
			.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					return;
				}
			}).show();
			}

			break;
		//编辑帖子
		case R.id.myskill_detail_edit:
			if(isOver){
				LogSystemOut.toast(MySkillDetailActivity.this, "技能已经结束！");
			}else{
			Intent editIntent = new Intent(this, SkillEditActivity.class);
			// The Skill object is passed as an intent extra, so SkillEditActivity gets it through
			// the same Serializable mechanism used to read it here.
			editIntent.putExtra("skill", skill);
			startActivity(editIntent);
			}
			break;
		//评论开始
		case R.id.myskill_detail_submit:
			if(isOver){
				LogSystemOut.toast(MySkillDetailActivity.this, "技能已经结束！");
			}else{
			     if(!SmallUtil.isFastDoubleClick())
			    	 CommentSubmit();
    			     // Leaves the switch after a submit; isFastDoubleClick filters repeated taps
    			     // so one comment is not sent twice.
    			     break;
			}
		    break;
		case R.id.myskill_detail_nonet:
			refreshData();
			break;
		case R.id.skill_list_add:
			Intent intent = new Intent(this, HelpAddActivity.class);
			startActivity(intent);
		    break;
		//回复评论
		case R.id.comment_comment:
			if(isOver){
				LogSystemOut.toast(MySkillDetailActivity.this, "技能已经结束！");
			}else{
		    replyName = "";
			enterComment();
			}
			break;
		case R.id.comment_zan:	
			if(isOver){
				LogSystemOut.toast(MySkillDetailActivity.this, "技能已经结束！");
			}else{
			// The user id comes from SharedPreferences; the UPSATE_ZAN reply turns the heart red
			// and bumps the shown count.
			ApiSdk.incrementZanOfSkill(handler, UPSATE_ZAN, skill.getId(), spUtil.getInt("userId"));
			}
			break;
		}
	}	
	
	/*****************************************************刷新内容************************************/
	private void refreshData(){
		// loading is reset here so the retry path from the no-network layout counts its two
		// responses from zero again, and reloads the first page of comments in place of those
		// shown.
		loading = 0;
		startNum = 0;
		refresh = 1;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		customDialog.show();
		// The launching intent must carry a Serializable Skill under "skill"; refreshData reads it
		// again on every retry.
		skill = (Skill) bundle.getSerializable("skill");
		// Any state other than 1 hides commenting and the action bar even before GET_SKILL_STATE
		// answers.
		if(skill.getState()!=1){
			commentLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
		}
		// The three requests run in parallel, and their replies may come back in any order through
		// the handler.
		ApiSdk.getUserById(handler, GET_USER, skill.getUserId());
		ApiSdk.getCommentListOfSkill(handler, SUCCESS_GET_COMMENT, skill.getId()+"",startNum);
		ApiSdk.getSkillState(handler, GET_SKILL_STATE, skill.getId());
		//设置内容
		titleView.setText(skill.getTitle());
		universityView.setText(skill.getUniversity());
		timeView.setText(SmallUtil.timeToDate(skill.getUpdateTime())+"");
		Resources res =getResources();
		String[] category = res.getStringArray(R.array.skill_category_name); 
		String[] fee = res.getStringArray(R.array.fee_name);
		// getCategory and getExpense are used directly as indexes into the resource arrays, e.g.
		// category 2 shows the third entry of skill_category_name.
		categoryView.setText(category[skill.getCategory()]);
		feeView.setText(fee[skill.getExpense()]);
		detailView.setText(skill.getContent());
		// Null counters show as "0" rather than the text "null" that string concatenation would
		// give.
		if(skill.getZanNum() == null){
			zanTextView.setText("0");
		}else{
			zanTextView.setText(skill.getZanNum()+"");
		}
		if(skill.getCommentNum() == null){
			commentTextView.setText("0");
		}else{
			commentTextView.setText(skill.getCommentNum()+"");
		}
		if(skill.getView() == null){
			viewTextView.setText("0");
		}else{
			viewTextView.setText(skill.getView()+"");
		}
		 
	}
	
	/***********************************评论相关操作*********************************************/ 
	private void enterComment(){
		//登入
		if (spUtil.getInt("isLogin") == 1) {
			// Only a logged-in user (isLogin stored as 1) gets the comment box; others are sent to
			// LoginActivity.
			commentLayout.setVisibility(View.VISIBLE);
			commentLayout.setFocusable(true);
			detailCommentView = (EditText) findViewById(R.id.myskill_detail_comment_detail);
			if(!SmallUtil.isEmpty(replyName))
				detailCommentView.setHint(replyName);
			else
				detailCommentView.setHint("评论");
			InputMethodManager imm = (InputMethodManager)getSystemService(  
			            INPUT_METHOD_SERVICE);
			    // Toggles the soft keyboard so the user can type straight away once the comment
			    // box is visible.
			    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			moreLayout.setVisibility(View.INVISIBLE);
		}else{		
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}
	
	//评论入库
	private void CommentSubmit(){
		String commentText = detailCommentView.getText().toString();
		// A pending reply target is put in front of the text and then cleared, so it applies to a
		// single comment only.
		if(!SmallUtil.isEmpty(replyName)){
			commentText = replyName + commentText;
			replyName = "";
		}else{
			detailCommentView.setHint("评论");
		}
        // The check runs after the prefix is added, so only a comment with no text and no reply
        // target is refused.
        if (commentText.length() == 0 ) {
			LogSystemOut.toast(MySkillDetailActivity.this, "评论不能为空");
		} else
		{
			SkillComment comment = new SkillComment();
			comment.setDetail(commentText);
			comment.setSkillId(skill.getId());
			// The head image field is filled with the user id as a string, the same id set as
			// userId below.
			comment.setHeadImage(spUtil.getInt("userId")+"");
			comment.setCreateTime(System.currentTimeMillis());
			comment.setUserId(spUtil.getInt("userId"));
			Gson gson = new Gson();
			String skillComment = gson.toJson(comment);
			// The serialized comment is wrapped in an object under the key "skillComment", giving
			// a body like {"skillComment":{...}}.
			skillComment = "{\"skillComment\":"+skillComment+"}";
			ApiSdk.insertSkillComment(handler, SUCCESS_INSERT_COMMENT, skillComment);
		}
	}

	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// canScorll is cleared before anything else, so further bottom events send nothing until a
		// comment reply sets it true again.
		if(isBottom && canScorll){
			canScorll = false;
			// Further pages are asked for only once at least 40 comments are listed; below that,
			// the flag stays cleared and no request is made.
			if(skillCommentList.size()>=40){
			refresh = 2; //上拉刷新listView
			// The offset is the number already shown, e.g. 40 after the first page, so the next
			// page continues from there.
			startNum = skillCommentList.size();
			if(startNum <= 0)
				startNum = 0;
			loadLayout.setVisibility(View.VISIBLE);
			ApiSdk.getCommentListOfSkill(handler, SUCCESS_GET_COMMENT, skill.getId()+"",startNum);
			}
		}else{
			loadLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/*************************点击返回响应事件**************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	boolean flag = false;
	    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
	    		//按下返回键，评论框打开时先收起评论框
	    		if(commentLayout.getVisibility()==View.VISIBLE){
	    			// Back first closes an open comment box and consumes the key without closing
	    			// the screen; a second press then finishes the activity.
	    			commentLayout.setVisibility(View.INVISIBLE);
	    			moreLayout.setVisibility(View.VISIBLE);
	    		}else{	
	    			finish();
	    			flag = true;
	    		}
	     }else{
	      		flag = super.onKeyDown(keyCode, event);
	      	}
	   	return flag;
	}
	
	private void finishActivity(){
		//技能已结束时重新打开列表页
		if(isOver){
			// When the skill was ended here, the list screen is started again before this one
			// finishes.
			Intent intent = new Intent(this,MySkillListActivity.class);
			startActivity(intent);
		}
		finish();
	}
}

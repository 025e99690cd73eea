/*
 * Shows one adoption listing, identified by the "adopt_id" intent extra, and lets the viewer open
 * its comments, the poster's profile and a bottom action menu. initActivity binds the views and
 * builds the popup menu. Each onResume requests the listing with doService("100021", "5"); its
 * callback fills the pet fields and refreshes the comments, and only on the first load builds the
 * image flipper with its dot indicators and starts the auto-flip thread. Every five seconds that
 * thread posts SHOW_NEXT to a main-thread handler, and horizontal flings on the scroll area step
 * the same shared index cruneetImg. user_id is set only by initPetInfoArea, so the menu's owner
 * check sees null until the first response arrives.
 */
package cn.talrolor.bt.pet.activity.other;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.list.LinearListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领养页面信息.
 */
@SuppressLint("NewApi")
public class AdoptDetailInfoActivity extends CustomCommonActivity {
	
	private TextView petName;
	private ImageView petImageView;
	private ImageView petSexView;
	private TextView petType;
	private TextView petAge;
	private TextView petYimiao;
	private TextView petJueyu;
	private TextView petHuifang;
	private TextView petYaoqiu; //对领养人的要求
	private TextView petAdoptInfo; //联系方式
	private TextView update_date; //发布时间日期
	private TextView update_date_time; //发布时间时间
	private ImageView user_img_icon;
	
	
	private LinearLayout linearLayout;
	Intent intent;
	Uri uri;
	public List<String> urls;// 图片地址
	private LinearListView mCommentListView; //评论列表flow
	private cn.talrolor.bt.pet.activity.user.CommentListAdapter adapter;
	private Button mEnterButton;//评论按钮
	private Map<String, String> mDetaiDataMap; //后台返回数据MAP
	private String mAdoptID; //领养ID
	private String user_id; //联系人id
	private AdoptImageAdapter imageAdapter;
	private MyScrollView pet_info_area;
	public ViewFlipper viewFlipper;
	/**
	 * Index of the dot that changePointView last marked as current; changePointView is its only
	 * user.
	 */
	private int positon = 0;
	public boolean timeFlag = true;
	int gallerypisition = 0;
	private GestureDetector gestureDetector = null;
	private ImageButton imgView_forward;
	/**
	 * Message code that AutoFlip posts and the handler matches.
	 */
	private int SHOW_NEXT = 1;
	/**
	 * Loop condition for AutoFlip, and also the flag onResume reads to learn that the images were
	 * already loaded; initPetImage sets it, and onDestroy or an interrupt clears it.
	 */
	private boolean isRun = false;
	// 目前显示的ImageView的index
	private int cruneetImg = 0;
	/**
	 * One dot view per image, in the same order as the flipper's children, so cruneetImg indexes
	 * both.
	 */
	List<ImageView> imgviewList = new ArrayList<ImageView>();
	/**
	 * A separate, freshly inflated copy of the page layout, used only as the anchor passed to
	 * pop.showAtLocation.
	 */
	private View parentView;
	private LinearLayout ll_popup;
	private PopupWindow pop;
	private RelativeLayout rl_lingyang,rl_delete,rl_share;

	private TextView title;
	private ImageButton left_btn_sliding;
	private ImageButton left_btn_simple;
	private TextView text_confrim;
	
	/**
	 * Hands touches on the scroll area to gestureDetector; initActivity creates the detector
	 * before it attaches this listener.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
        }
	};
	/**
	 * Sleeps five seconds, then posts SHOW_NEXT, for as long as isRun holds. The flag is checked
	 * only after a sleep, so one more message can arrive after isRun is cleared. A Thread object
	 * can be started only once, so initPetImage must run just once per activity.
	 */
	Thread AutoFlip = new Thread(){
		public void run(){
			while(isRun){
				try {
					Thread.sleep(5 * 1000);
					Message msg = new Message();
					msg.what = SHOW_NEXT;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					isRun = false;
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Created on the thread that builds the activity, so showNextView runs on the UI thread even
	 * though AutoFlip is the one asking for it.
	 */
	Handler handler = new Handler(){  
        @Override  
       public void handleMessage(Message msg) {  
            if(msg.what == SHOW_NEXT){
            	showNextView();
            }     
        }     
     };
	@Override
	public void onCreate(EngineActivityData activityData) throws EngineCommonException {
		setContentView(R.layout.adopt_detail_info_page);
		super.onCreate(activityData);
	}
	
	@Override
	public String getLogTag() {
		return "AdoptDetailInfoActivity";
	}
	
	@Override
	public void initActivity(EngineActivityData activityData) {
		// The listing id taken from the intent; every request and the comment screen use it.
		mAdoptID = activityData.getIntent().getStringExtra("adopt_id");
		petName = (TextView)findViewById(R.id.pet_name);
		petImageView = (ImageView)findViewById(R.id.pet_img);
		petSexView = (ImageView) findViewById(R.id.pet_sex);
		petType = (TextView)findViewById(R.id.pet_type);
		petAge = (TextView)findViewById(R.id.pet_age);
		petYimiao = (TextView)findViewById(R.id.pet_location); //疫苗
		petJueyu = (TextView)findViewById(R.id.pet_jueyu);
		petHuifang = (TextView)findViewById(R.id.pet_huifang);
		petYaoqiu = (TextView)findViewById(R.id.pet_yaoqiu);
		// Hidden from the start, though initPetInfoArea still fills in its text.
		petYaoqiu.setVisibility(View.GONE);//隐藏领养要求
		petAdoptInfo = (TextView)findViewById(R.id.pet_adopt_info);
		update_date = (TextView)findViewById(R.id.update_date);
		mCommentListView = (LinearListView) findViewById(R.id.comment_list_view);
		adapter = new cn.talrolor.bt.pet.activity.user.CommentListAdapter (this,null);
		mCommentListView.setAdapter(adapter);
		
		mEnterButton = (Button)findViewById(R.id.enter);
		user_img_icon = (ImageView)findViewById(R.id.user_img_icon);
		update_date_time = (TextView)findViewById(R.id.update_date_time);
		// Opens the comment screen with the same adopt_id.
		mEnterButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Map<String,String> map = new HashMap<String,String>();
				map.put("adopt_id", mAdoptID);
				startActivity(AdoptDetailInfoActivity.this, AdoptCommentActivity.class,map);
			}
			
		});
		viewFlipper = (ViewFlipper)findViewById(R.id.image_wall_gallery);
		linearLayout = (LinearLayout)findViewById(R.id.point);
		// An alpha of 100 out of 255 draws the dot strip's background at about 39% opacity.
		linearLayout.getBackground().setAlpha(100);
		gestureDetector = new GestureDetector(this,new CommonGestureListener());
		pet_info_area = (MyScrollView)findViewById(R.id.pet_info_area);
		pet_info_area.setOnTouchListener(onTouchListener);
		pet_info_area.setGestureDetector(gestureDetector);
		parentView = getLayoutInflater().inflate(R.layout.adopt_detail_info_page, null);
		imgView_forward = (ImageButton)findViewById(R.id.right_btn);
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.adopt_info_title);
		imgView_forward.setBackgroundResource(R.drawable.icon_title_more);
		
		// 为窗口显示添加点击事件
		imgView_forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserBean userBean = getAsm().getUserInfo();
				// Shows delete and adopt only to the poster. A null user_id, before data arrives,
				// never equals the user's id, so both rows are hidden. No shown code makes these
				// rows visible again once they are hidden.
				if(!userBean.getUserId().equals(user_id)){//当前登陆用户 不是 此动态的发布用户 则 不可进行领养和删除操作。
					rl_delete.setVisibility(View.GONE);
					rl_lingyang.setVisibility(View.GONE);
				}
				// Plays the slide-in animation on the menu content just before the popup appears
				// at the bottom.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(AdoptDetailInfoActivity.this,R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		left_btn_sliding = (ImageButton)findViewById(R.id.left_btn_sliding);
		left_btn_simple = (ImageButton)findViewById(R.id.left_btn_simple);
		text_confrim = (TextView)findViewById(R.id.text_confrim);
		text_confrim.setVisibility(View.GONE);
		left_btn_sliding.setVisibility(View.GONE);
		left_btn_simple.setVisibility(View.VISIBLE);
		imgView_forward.setVisibility(View.VISIBLE);
		left_btn_simple.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdoptDetailInfoActivity.this.finish();
			}
		});
		initINfo();
	}

	/**
	 * Builds the bottom popup once. The share row is hidden and its button gets no listener;
	 * delete and adopt close the menu and open their confirm dialogs.
	 */
	void initINfo(){
		 pop = new PopupWindow(this);
			View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

			ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			rl_lingyang = (RelativeLayout) view.findViewById(R.id.rl_lingyang);
			rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
			rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
			rl_share.setVisibility(View.GONE);
			pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// A background drawable is set because some Android versions let a PopupWindow close
			// on outside touches only when it has one.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setContentView(view);

			RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_share);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_delete);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_lingyang);
			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// Tapping the area around the buttons acts as a backdrop and closes the menu.
			parent.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
					dialogShow();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
					dialogUpdateShow();
				}
			});
			bt4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
	}
	/**
	 * Confirm dialog for the adopt action. On OK it sends command "7" with the adopt_id, and both
	 * the success and the error callback call exitApp.
	 */
	void dialogUpdateShow(){
		final Dialog dialog = new Dialog(this, R.style.promptDialogStyle);
		dialog.setContentView(R.layout.dialog_alart_layout);
		TextView titleView = (TextView) dialog.findViewById(R.id.title);
		titleView.setText(getString(R.string.str_common_alert_dialog_title));
		TextView titlecontext = (TextView) dialog.findViewById(R.id.tip_text_id);
		titlecontext.setText(getString(R.string.str_check_update_lingyang));
		ImageButton imgbtnleft = (ImageButton) dialog
				.findViewById(R.id.left_btn_simple);
		imgbtnleft.setVisibility(View.GONE);
		Button okBtn = (Button) dialog.findViewById(R.id.video_delete_ok_id);
		Button cancel = (Button) dialog.findViewById(R.id.video_delete_cancel_id);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.hide();
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("adopt_id", mAdoptID);
				doService("100021", "7",paramMap, new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode, String responseCode) {
						exitApp();
					}

					@Override
					public void getHttpInfo(String dispcode, String cmdcode, HttpResult result) {
						exitApp();
					}
				});
				// Runs as soon as the request is queued, so the page closes without waiting for
				// the reply.
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});

		dialog.show();
	}
	/**
	 * Same dialog layout as dialogUpdateShow, but with the delete prompt and command "8".
	 */
	void dialogShow(){
		final Dialog dialog = new Dialog(this, R.style.promptDialogStyle);
		dialog.setContentView(R.layout.dialog_alart_layout);
		TextView titleView = (TextView) dialog.findViewById(R.id.title);
		titleView.setText(getString(R.string.str_common_alert_dialog_title));
		TextView titlecontext = (TextView) dialog.findViewById(R.id.tip_text_id);
		titlecontext.setText(getString(R.string.str_check_delete));
		ImageButton imgbtnleft = (ImageButton) dialog
				.findViewById(R.id.left_btn_simple);
		imgbtnleft.setVisibility(View.GONE);
		Button okBtn = (Button) dialog.findViewById(R.id.video_delete_ok_id);
		Button cancel = (Button) dialog.findViewById(R.id.video_delete_cancel_id);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.hide();
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("adopt_id", mAdoptID);
				doService("100021", "8",paramMap, new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode, String responseCode) {
						exitApp();
					}

					@Override
					public void getHttpInfo(String dispcode, String cmdcode, HttpResult result) {
						exitApp();
					}
				});
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});

		dialog.show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Turns the server's field codes into labels; it runs on every onResume response, so it must
	 * handle repeated calls. A "pet_sex" of "0" picks the boy icon, and any other value, including
	 * a missing one, picks the girl icon.
	 */
	public void initPetInfoArea(final Map<String, String> dataMap) {
		petName.setText(CommonUtil.toString(dataMap.get("pet_name")));
		CommonTool.setUrl(this, petImageView,
				CommonUtil.toString(dataMap.get("pet_pic")), true);
		CommonTool.setUrl(this, user_img_icon,
				CommonUtil.toString(dataMap.get("portrait")), true);
		if ("0".equals(dataMap.get("pet_sex"))) {
			petSexView.setBackground(getResources().getDrawable(R.drawable.boy));
		} else {
			petSexView.setBackground(getResources().getDrawable(R.drawable.girl));
		}
		if (CommonUtil.isNotEmpty(dataMap.get("pet_type"))) {
			petType.setText(CommonUtil.toString(dataMap.get("pet_type")));
		} else {
			petType.setText(getResources().getString(
					R.string.pppp_mode_unknown));
		}
		if (CommonUtil.isEmpty(dataMap.get("pet_age"))) {
			petAge.setText(getResources().getString(
					R.string.pppp_mode_unknown));
		} else {
			// Only null and empty text are screened out first, so non-numeric text throws
			// NumberFormatException here.
			int age = Integer.valueOf(dataMap.get("pet_age"));
			// Codes 0 to 4 map to fixed labels. Any other value is divided by 12 with integer
			// division before the age suffix is added: 30 shows "2", 5 shows "0", and -24 shows
			// "-2".
			switch (age) {
			case 0:
				petAge.setText(getResources().getString(
						R.string.str_label_age_baby));
				break;
			case 1:
				petAge.setText(getResources().getString(
						R.string.str_label_age_one_month));
				break;
			case 2:
				petAge.setText(getResources().getString(
						R.string.str_label_age_two_month));
				break;
			case 3:
				petAge.setText(getResources().getString(
						R.string.str_label_age_twel_month));
				break;
			case 4:
				petAge.setText(getResources().getString(
						R.string.str_label_age_ten_month));
				break;
			default:
				petAge.setText(age / 12 + getResources().getString(R.string.str_label_age));
				break;
			}
		}

		// Only "1" and "2" get their own strings; anything else, including a missing key, falls to
		// the third string. The next three blocks follow the same rule with their own strings.
		if ("1".equals(dataMap.get("pet_vaccine"))) {
			petYimiao.setText(getString(R.string.lingyang_yimiao1));
		} else if ("2".equals(dataMap.get("pet_vaccine"))) {
			petYimiao.setText(getString(R.string.lingyang_yimiao2));
		} else {
			petYimiao.setText(getString(R.string.lingyang_yimiao_buxiang));
		}

		if ("1".equals(dataMap.get("pet_sterilization"))) {
			petJueyu.setText(getString(R.string.lingyang_jueyu1));
		} else if ("2".equals(dataMap.get("pet_sterilization"))) {
			petJueyu.setText(getString(R.string.lingyang_jueyu2));
		} else {
			petJueyu.setText(getString(R.string.lingyang_jueyu_buxiang));
		}

		if ("1".equals(dataMap.get("pet_visit"))) {
			petHuifang.setText(getString(R.string.lingyang_huifang2));
		} else if ("2".equals(dataMap.get("pet_visit"))) {
			petHuifang.setText(getString(R.string.lingyang_huifang3));
		} else {
			petHuifang.setText(getString(R.string.lingyang_huifang1));
		}

		if ("1".equals(dataMap.get("pet_require"))) {
			petYaoqiu.setText(getString(R.string.lingyang_yaoqiu2));
		} else {
			petYaoqiu.setText(getString(R.string.lingyang_yaoqiu1));
		}

		// An empty contact hides the field, and no shown code makes it visible again if a later
		// refresh brings a contact.
		if (CommonUtil.isNotEmpty(dataMap.get("contact"))) {
			petAdoptInfo.setText(dataMap.get("contact"));
		} else {
			petAdoptInfo.setVisibility(View.GONE);
		}
		
		// Parses "create_date" in the full date-time pattern, then prints its date part and time
		// part into separate labels. If parsing fails, only the stack trace is printed and both
		// labels keep their old text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try {
			Date updateTime = formatter.parse(CommonUtil.toString(dataMap.get("create_date")));
			
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");  
			update_date.setText(dateFormatter.format(updateTime));
			
			SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");  
			update_date_time.setText(timeFormatter.format(updateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Saved for the owner check in the menu button's click handler.
		user_id = dataMap.get("user_id");
		
		// The nickname and id are read from dataMap when the avatar is clicked and passed as
		// "nickname" and "queryUserId".
		user_img_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String nickname = dataMap.get("nickname");
				String queryUserId = dataMap.get("user_id");
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("nickname", nickname);
				conditions.put("queryUserId",queryUserId);
				startActivity(AdoptDetailInfoActivity.this,UserDetailInfoActivity.class, conditions);
			}
		});
	}
	
	/**
	 * Gives the adapter the new comment list, then sets the adapter on the list view again.
	 */
	private void initCommentListView (List<Map<String, String>> list) {
		adapter.setList(list);
		mCommentListView.setAdapter(adapter);
	}
	/**
	 * Adds one full-size ImageView per image to the flipper and one dot to the strip. The dot
	 * whose index equals cruneetImg (0 on first load) gets the current icon. With an empty list
	 * the flipper is hidden, yet the thread still starts; showNextView then does nothing, because
	 * size - 1 = -1 is below cruneetImg = 0.
	 */
	private void initPetImage(List<Map<String, String>> imgList){
		if(imgList.size() > 0){
			for(int i = 0;i< imgList.size();i++){
				ImageView iv = new ImageView(this);
				CommonTool.setUrl(this, iv, imgList.get(i).get("pic"), false);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				viewFlipper.addView(iv, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
						ActionBar.LayoutParams.FILL_PARENT));
				ImageView point = new ImageView(this);
				if(i == this.cruneetImg){
					point.setImageResource(R.drawable.current_icon);
				}else{
					point.setImageResource(R.drawable.for_icon);
				}
				point.setScaleType(ImageView.ScaleType.FIT_XY);
				// The 8-by-8 size and 4 margins are raw pixels, not density-scaled.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
				lp.setMargins(4, 4, 4, 4);
				point.setLayoutParams(lp);
				linearLayout.addView(point);
				imgviewList.add(point);
			}
		}else{
			viewFlipper.setVisibility(View.GONE);
		}
		isRun = true;
		AutoFlip.start();
	}
	/**
	 * Moves the highlight from the dot at positon to the dot at cur inside gallery_point_linear.
	 * If either index has no child, it returns early and positon stays the same.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null)
			return;
		if (curView == null)
			return;
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.feature_point);
		curPointView.setBackgroundResource(R.drawable.feature_point_cur);
		positon = cur;
	}
	
	@Override
	public void onResume(EngineActivityData data) throws EngineCommonException {
		super.onResume(data);
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("adopt_id",mAdoptID);
		doService("100021", "5", conditions,new InteractiveInterFace() {
			@Override
			public void httpRequestError(String dispCode, String cmdCode,	String responseCode) {
			}
			
			@SuppressWarnings("unchecked")
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				Map<String, String> petInfo = result.getDatas().getItem();//宠物信息
				initPetInfoArea(petInfo);
				// isRun is false only before the first load, so images and dots are added once and
				// are not duplicated on later resumes.
				if(!isRun){//首次加载宠物图片信息
					List<Map<String, String>> imgList = result.getDatas().getListMap().get("imageList");//宠物图片信息
					initPetImage(imgList);
				}
				List<Map<String, String>> list = result.getDatas().getListMap().get("commentList");
				initCommentListView(list);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Unhighlights the current dot, slides the flipper left and then highlights the next dot,
	 * wrapping around. With 3 images, index 2 goes to 0. The guard skips all of this when the list
	 * is empty.
	 */
	public void showNextView() {
		if((imgviewList.size()-1) >= cruneetImg ){
			imgviewList.get(cruneetImg).setImageResource(R.drawable.for_icon);
			Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			Animation lOutAnim = AnimationUtils.loadAnimation(this,R.anim.push_left_out);
			viewFlipper.setInAnimation(lInAnim);
			viewFlipper.setOutAnimation(lOutAnim);
			viewFlipper.showNext();
			if( cruneetImg == imgviewList.size()-1){
				cruneetImg = 0;
			}else{
				cruneetImg += 1;
			}
			imgviewList.get(cruneetImg).setImageResource(R.drawable.current_icon);
		}
	}
	/**
	 * The mirror of showNextView: it slides right and steps back, so with 3 images index 0 wraps
	 * to 2.
	 */
	public void showPreviousView() {
		if((imgviewList.size()-1) >= cruneetImg ){
			imgviewList.get(cruneetImg).setImageResource(R.drawable.for_icon);
			Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this,R.anim.push_right_out);
			viewFlipper.setInAnimation(rInAnim);
			viewFlipper.setOutAnimation(rOutAnim);
			viewFlipper.showPrevious();
			if( cruneetImg == 0){
				cruneetImg = imgviewList.size()-1;
			}else{
				cruneetImg -= 1;
			}
			imgviewList.get(cruneetImg).setImageResource(R.drawable.current_icon);
		}
	}
	
	/**
	 * Only onFling changes anything; the other callbacks just log and return the default or false.
	 */
	public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d("QueryViewFlipper", "====> Jieqi: do onDown...");
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {
			Log.d("QueryViewFlipper", "====> Jieqi: do onShowPress...");
			super.onShowPress(e);
		}
		@Override
		public void onLongPress(MotionEvent e) {
			Log.d("QueryViewFlipper", "----> Jieqi: do onLongPress...");
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d("QueryViewFlipper", "====> Jieqi: do onSingleTapConfirmed...");
			return false;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d("QueryViewFlipper", "====> Jieqi: do onSingleTapUp...");
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			boolean result = false;
			// Only horizontal travel between the two events counts, and velocity is ignored. A
			// drag from x=300 to x=100 gives -200, past -120, so the next image shows; a travel of
			// 120 or less does nothing.
			if (e2.getX() - e1.getX() > 120) {
				showPreviousView();
				result = true;
			} else if (e2.getX() - e1.getX() < -120) {
				showNextView();
				result = true;
			}
			return result;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			Log.d("QueryViewFlipper", "====> Jieqi: do onScroll...");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("BBBBBBBBBBBBBBBBBBBBBBBBBB" + event);
		return gestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		System.out.println("BBBBBBBBBBBBBBBBBBBBBBBBBB" + menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		// Lets AutoFlip leave its loop after its current sleep.
		isRun = false;
		super.onDestroy();
	}

}

/*
 * Displays one match listing: the pet's details, a photo carousel with a dot indicator, its
 * comments, and an overflow menu whose delete and lingyang actions are shown only to the
 * publisher. initActivity binds the views, wires listeners and builds the popup. Each onResume
 * requests the listing by match_id through doService, and the callback fills the pet area, the
 * carousel and the comment list. Carousel position lives in cruneetImg, which is shared by fling
 * gestures and by the AutoFlip thread; that thread posts SHOW_NEXT to handler every five seconds,
 * so each flip runs on the handler's thread. isRun both marks that the carousel has been built and
 * keeps AutoFlip looping until onDestroy clears it.
 */
package cn.talrolor.bt.pet.activity.other;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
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

@SuppressLint("NewApi")
public class MatchDetailInfoActivity extends CustomCommonActivity  implements SimpleHeaderInterface
{
	private Map< String, String > mDetaiDataMap;
	private String mMatchID;
    private LinearListView mCommentListView;
	private cn.talrolor.bt.pet.activity.user.CommentListAdapter adapter;
	private Button mEnterButton;
	private ImageView petImageView;
	private ImageView petSexView;
	private TextView petName;
	private TextView petType;
	private TextView petAge;
	private TextView petLocation;
	private TextView update_date;
	Intent intent;
	private LinearLayout linearLayout;
	private MyScrollView pet_info_area;
	private TextView title;
	private ImageButton imgView_forward;
	private TextView text_confrim;
	private ImageButton left_btn_simple;
	private View parentView;
	/**
	 * Publisher's user id, copied from the listing in initPetInfoArea. It is null until the first
	 * response arrives, and the more button's click compares the signed-in user against it.
	 */
	private String user_id;
	private ImageButton left_btn_sliding;
	private LinearLayout ll_popup;// 显示pop的主要阴影部分
	/**
	 * Rows of the overflow popup, found in initINfo. Share is hidden there and nothing here shows
	 * it again; delete and lingyang are hidden for users other than the publisher.
	 */
	private RelativeLayout rl_delete,rl_share,rl_lingyang;
	public boolean timeFlag = true;
	/**
	 * Sets the page layout before handing over to the base class; the findViewById lookups in
	 * initActivity resolve against this layout.
	 */
	public void onCreate( EngineActivityData data ) 
			throws EngineCommonException
	{
		// 使用xml 作为布局
		setContentView(R.layout.adopt_detail_info_page);
		super.onCreate(data);
	}
    public String  getLogTag()
    {
    	return MatchDetailInfoActivity.class.getSimpleName();
    }
	public void initActivity( EngineActivityData data )
	{
		// 获取初始化的 宠物数据
		mMatchID = data.getIntent().getStringExtra("match_id");
		petName = (TextView) findViewById(R.id.pet_name);
		petImageView = (ImageView) findViewById(R.id.pet_img);
		petSexView = (ImageView) findViewById(R.id.pet_sex);
		petType = (TextView) findViewById(R.id.pet_type);
		petAge = (TextView) findViewById(R.id.pet_age);
		petLocation = (TextView) findViewById(R.id.pet_location);
		update_date = (TextView) findViewById(R.id.update_date);
		mCommentListView = (LinearListView) findViewById(R.id.comment_list_view);
		// The adapter starts with a null list; initCommentListView supplies the rows once the
		// listing response arrives.
		adapter = new cn.talrolor.bt.pet.activity.user.CommentListAdapter(this,null);
		mCommentListView.setAdapter(adapter);
				
		mEnterButton     = (Button) findViewById(R.id.enter);
		// Opens the comment screen for this listing, passing match_id as its only parameter.
		mEnterButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				Map<String,String> map = new HashMap<String,String>();
				map.put("match_id", mMatchID);
    			startActivity(MatchDetailInfoActivity.this, MatchCommentActivity.class, map);				
			}
		});	
		
		viewFlipper = (ViewFlipper) findViewById(R.id.image_wall_gallery);
		
		 linearLayout = (LinearLayout) findViewById(R.id.point);
		 
		 // Alpha 100 out of 255 makes the dot strip's background partly see-through over the
		 // carousel.
		 linearLayout.getBackground().setAlpha(100);
		 // One GestureDetector serves both the scroll area, through onTouchListener and
		 // setGestureDetector, and the activity's own onTouchEvent, so flings from either reach
		 // CommonGestureListener.
		 gestureDetector   = new GestureDetector(this, new CommonGestureListener());
		 pet_info_area    = (MyScrollView) findViewById(R.id.pet_info_area);
		 pet_info_area.setOnTouchListener(onTouchListener);
		 pet_info_area.setGestureDetector(gestureDetector);
		 
		 queryMatchInfo();	
		 
		// The decor view is the anchor against which the popup is shown at the bottom of the
		// window.
		parentView = getWindow().getDecorView();
		imgView_forward=(ImageButton) findViewById(R.id.right_btn);
		imgView_forward.setBackgroundResource(R.drawable.icon_title_more);
		title=(TextView) findViewById(R.id.title);
		title.setText(R.string.adopt_info_title);
		/**
		 * 三个点的点击事件
		 */
		imgView_forward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否是自己发布
				UserBean userBean=getAsm().getUserInfo();
				// user_id stays null until the listing has loaded, so before then the two rows are
				// hidden for everyone. Nothing in this class makes them visible again once hidden.
				if (!userBean.getUserId().equals(user_id)) {
					rl_delete.setVisibility(View.GONE);
					rl_lingyang.setVisibility(View.GONE);
				}
				// The popup content slides in on each opening; every dismiss handler in initINfo
				// clears this animation.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(MatchDetailInfoActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		left_btn_sliding=(ImageButton) findViewById(R.id.left_btn_sliding);
		left_btn_simple=(ImageButton) findViewById(R.id.left_btn_simple);
		text_confrim=(TextView) findViewById(R.id.text_confrim);
	
		// On this page the shared title bar shows only the simple back button and the more button.
		text_confrim.setVisibility(View.GONE);
		left_btn_sliding.setVisibility(View.GONE);
		left_btn_simple.setVisibility(View.VISIBLE);
		imgView_forward.setVisibility(View.VISIBLE);
    	
    	left_btn_simple.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	/**
    	 * 显示用户信息，日期和时间
    	 */
    	user_img_icon = (ImageView) findViewById(R.id.user_img_icon);
    	update_date_time = (TextView) findViewById(R.id.update_date_time);
		// initINfo creates pop and the row fields that the more button's listener reads; they stay
		// null until this call.
		initINfo();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	private void queryMatchInfo()
	{
		Map<String, String> conditions = new HashMap<String,String>();
		conditions.put("match_id", mMatchID);
	}	
	
	/**
	 * Fills the pet and publisher views from the listing map, stores the publisher's id and makes
	 * the avatar open that user's profile. The response callback calls it only while isRun is
	 * false, which is the first load.
	 */
	public void initPetInfoArea(final Map< String, String > dataMap)
	{			
		petName.setText(CommonUtil.toString(dataMap.get("pet_name")));
		
		CommonTool.setUrl(this, petImageView, CommonUtil.toString(dataMap.get("pet_pic")),true);

		CommonTool.setUrl(this, user_img_icon, CommonUtil.toString(dataMap.get("portrait")),true);
		
		// A pet_sex of "0" picks the boy icon; any other value, including a missing key, falls
		// through to the girl icon.
		if ("0".equals(dataMap.get("pet_sex")))	petSexView.setBackground(getResources().getDrawable(R.drawable.boy));
		else  petSexView.setBackground(getResources().getDrawable(R.drawable.girl));		
		// A missing or empty type or age shows the shared unknown string; an age such as "6" is
		// shown as "6个月".
		if(CommonUtil.isNotEmpty(dataMap.get("pet_type")))
			petType.setText(CommonUtil.toString(dataMap.get("pet_type")));
		else
			petType.setText(getResources().getString(R.string.pppp_mode_unknown));
		if(CommonUtil.isEmpty(dataMap.get("pet_age")))
			petAge.setText(getResources().getString(R.string.pppp_mode_unknown));
		else
			petAge.setText (CommonUtil.toString(dataMap.get("pet_age")) + "个月");
		// The pet_vaccine codes "1" and "2" map to their own strings and anything else maps to the
		// not-known string; the text goes into the view named petLocation.
		if ("1".equals(dataMap.get("pet_vaccine"))) {
			petLocation.setText(getString(R.string.lingyang_yimiao1));
		}else if("2".equals(dataMap.get("pet_vaccine"))){
			petLocation.setText(getString(R.string.lingyang_yimiao2));
		}else petLocation.setText(getString(R.string.lingyang_yimiao_buxiang));
		
		
		// create_date must match yyyy-MM-dd HH:mm:ss. It is split into a date label and a time
		// label, and if parsing fails both labels keep their previous text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try {
			Date updateTime = formatter.parse(CommonUtil.toString(dataMap.get("create_date")));
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			update_date.setText(formatter1.format(updateTime));
			SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
			update_date_time.setText(formatter2.format(updateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Set here so that the more button's ownership check sees the publisher of this listing.
		user_id = dataMap.get("user_id");
		// The click reads nickname and user_id from the captured map at tap time and passes them
		// to the profile screen as nickname and queryUserId.
		user_img_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname=dataMap.get("nickname");
				String queryUserId=dataMap.get("user_id");
				
				Map<String,String> conditions=new HashMap<String,String>();
			    conditions.put("nickname", nickname);
			    conditions.put("queryUserId", queryUserId);
			    startActivity(MatchDetailInfoActivity.this,UserDetailInfoActivity.class,conditions);
			}
		});
	}
	/**
	 * Replaces the adapter's rows with the latest comment list and attaches the adapter again.
	 * This runs on every response, so comments refresh on each resume.
	 */
	private void initCommentListView( List<Map<String, String>> list){
		adapter.setList(list);
		mCommentListView.setAdapter(adapter);
	}

	@Override
	public String getTitleName(){
		return getResources().getString(R.string.match_info_title);
	}
	@Override
	public boolean leftBtnVisible(){
		return true;
	}
	/**
	 * The header's back button only closes the page.
	 */
	@Override
	public android.view.View.OnClickListener getLeftBtnListener(){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
	int gallerypisition =  0;
	private GestureDetector gestureDetector = null;
	public List<String> urls;
	public ViewFlipper viewFlipper;
	private TextView update_date_time;
	/**
	 * Message code that AutoFlip posts and that handler treats as a request to advance the
	 * carousel.
	 */
	private int SHOW_NEXT = 1;
	/**
	 * False until initPetImage runs. Once true it stops later responses from rebuilding the
	 * carousel and pet area and keeps AutoFlip looping; onDestroy clears it.
	 */
	private boolean isRun = false;
	/**
	 * Index of the image the flipper shows and of the highlighted dot; the flip methods wrap it
	 * within 0 to size-1.
	 */
	private int cruneetImg =0;
	/**
	 * One dot view per carousel image, in the same order as the flipper's children, so cruneetImg
	 * indexes both.
	 */
	private List<ImageView> imgviewList = new ArrayList<ImageView>();
	private ImageView user_img_icon ;
	/**
	 * Adds one full-size image and one 8x8 dot for each entry, taking the image URL from its "pic"
	 * key, then starts AutoFlip. An empty list hides the flipper, but isRun is still set and the
	 * thread still starts; showNextView then returns at once because imgviewList is empty.
	 */
	private void initPetImage(List<Map<String,String>> imageList){
		
		if(imageList.size() <= 0){
			viewFlipper.setVisibility(View.GONE);
		}else{
				//给viewFlipper 添加图片
			for(int i =0;i<imageList.size();i++){
				ImageView iv = new ImageView(this);
				
				CommonTool.setUrl(this, iv, imageList.get(i).get("pic"),false);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				viewFlipper.addView(iv,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				ImageView point = new ImageView(this);
				// Only the dot at cruneetImg, which is zero on the first build, starts
				// highlighted. The else covers just the next call, so the scale type, margins and
				// adding below run for every dot.
				if(i == cruneetImg)
					point.setImageResource(R.drawable.current_icon);
				else
					
					point.setImageResource(R.drawable.for_icon);
					point.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(8, 8);
					lp.setMargins(4, 4, 4, 4);
					point.setLayoutParams(lp);
					linearLayout.addView(point);
					imgviewList.add(point);
					}	

			}
		isRun = true;
		// The response callback enters this method only while isRun is false, so the thread is
		// started at most once per activity.
		AutoFlip.start();
	}
	
	
	/**
	 * Index of the highlighted child in gallery_point_linear, used only by changePointView.
	 */
	private int positon = 0;
	/**
	 * 设置当前选中的点
	 * @param cur
	 */
	public void changePointView(int cur){
		// Works on the children of gallery_point_linear rather than the carousel's point strip.
		// The backgrounds are swapped, and positon moves to cur, only when both children exist, so
		// an out-of-range cur changes nothing.
		LinearLayout pointLinear = (LinearLayout)findViewById(R.id.gallery_point_linear);
		
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if(view != null && curView != null){
			ImageView pointView = (ImageView)view;;
			ImageView curPointView = (ImageView)curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}
	}


	/**
	 * Only onFling acts; the other callbacks log and either report unhandled or defer to the
	 * default.
	 */
	public class CommonGestureListener extends SimpleOnGestureListener
	{
		@Override  
        public boolean onDown(MotionEvent e) {  
            Log.d("QueryViewFlipper", "====> Kemu: do onDown...");  
            return false;
        } 
		@Override  
        public void onShowPress(MotionEvent e) {  
			Log.d("QueryViewFlipper", "====> Kemu: do onShowPress...");
            super.onShowPress(e);  
        } 
		
		@Override  
        public void onLongPress(MotionEvent e) {  
            Log.d("QueryViewFlipper", "----> Kemu: do onLongPress...");  
        } 
		 
		@Override  
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d("QueryViewFlipper", "====> Kemu: do onSingleTapConfirmed..."); 
            return false;  
        } 
       
        @Override  
        public boolean onSingleTapUp(MotionEvent e) {
        	Log.d("QueryViewFlipper", "====> Kemu: do onSingleTapUp...");  
        	return false;  
        }
		/**
		 * Horizontal travel over 120 pixels counts as a swipe regardless of speed. For example,
		 * from x 100 to x 250 (+150) shows the previous image and from 250 to 100 (-150) the next.
		 * Anything within ±120 returns false, so the event is reported unhandled.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean ret = true;
			
			if (e2.getX() - e1.getX() > 120) {// 向右滑
				
				MatchDetailInfoActivity.this.showPreviousView();					
				
			} else if (e2.getX() - e1.getX() < -120) { // 向左滑
				
				MatchDetailInfoActivity.this.showNextView();
				
			} else {
				ret = false;
			}
			return ret;
		}
        
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			Log.d("QueryViewFlipper", "====> Kemu: do onScroll...");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
	}
	//自动滚动
	Thread AutoFlip = new Thread() {  
        // Sleeps five seconds before each post, so the first auto-advance comes five seconds after
        // start. If isRun turns false during a sleep, the loop still posts once more before it
        // exits. An interrupt also stops it by clearing isRun.
        public void run() {  
            while (isRun) {  
                try {  
                	Thread.sleep(5000);  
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
     * Created along with the activity on the main thread, so showNextView runs there and not on
     * the AutoFlip thread. Messages other than SHOW_NEXT are ignored.
     */
    Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
                boolean isNext = msg.what == SHOW_NEXT;  
                if (isNext) {  
                	showNextView();
                } 
            }  
        };  
    
	/**
	 * Requests the listing with match_id each time the page resumes. The error callback is empty,
	 * so a failed request leaves the page as it was. Pet info and images are built only on the
	 * first response, guarded by isRun, while comments are replaced on every response.
	 */
	public void onResume( EngineActivityData data ) throws EngineCommonException {
		super.onResume(data);
		
		Map< String, String > conditions = new HashMap< String, String >( );
		conditions.put("match_id", mMatchID);

		doService("100022", "5", conditions, new InteractiveInterFace()
		{
			@Override
			public void httpRequestError( String dispCode, String cmdCode,String resultCode )
			{
			}

			@Override
			public void getHttpInfo( String dispCode,String cmdCode, HttpResult result )
			{
				if(!isRun){
					initPetInfoArea(result.getDatas().getItem());
					// The raw List casts take the response's imageList and commentList entries to
					// be string maps.
					List<Map<String,String>>  imageList = (List) result.getDatas().getListMap().get("imageList");
					initPetImage(imageList);
				}
				
				List<Map<String,String>>  list = (List) result.getDatas().getListMap().get("commentList");
				initCommentListView(list);
				
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Advances one image with left-push animations and moves the highlight along. The guard
	 * returns when cruneetImg is past the last dot, which covers an empty list (size-1 = -1 < 0).
	 * With three images the index goes 0, 1, 2 and wraps back to 0, matching
	 * ViewFlipper.showNext's own wrap.
	 */
	public void showNextView(){
		 if(imgviewList.size()-1 <cruneetImg)
			 return ;
	    imgviewList.get(cruneetImg).setImageResource(R.drawable.for_icon);
		Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);  
        Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);  
        viewFlipper.setInAnimation(lInAnim);  
        viewFlipper.setOutAnimation(lOutAnim);  
        viewFlipper.showNext();
        if(cruneetImg == imgviewList.size()-1)
        	cruneetImg = 0;
        else cruneetImg ++;
        imgviewList.get(cruneetImg).setImageResource(R.drawable.current_icon);
	}
	/**
	 * Mirror of showNextView with right-push animations. From index 0 the highlight wraps to the
	 * last dot, just as showPrevious wraps the flipper to its last child.
	 */
	public  void showPreviousView(){
		 if(imgviewList.size()-1 <cruneetImg)
			 return ;
		imgviewList.get(cruneetImg).setImageResource(R.drawable.for_icon);
		Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);  
        Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);  
        viewFlipper.setInAnimation(rInAnim);  
        viewFlipper.setOutAnimation(rOutAnim);  
        viewFlipper.showPrevious(); 
        if(cruneetImg == 0)
        	cruneetImg = imgviewList.size()-1;
        else cruneetImg --;
        imgviewList.get(cruneetImg).setImageResource(R.drawable.current_icon);
	}
	/**
	 * Forwards the scroll area's touches to the shared detector. When a fling is handled,
	 * returning true keeps the scroll view from also handling that event.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
		
	};
	/**
	 * Touches that reach the activity itself also go to the detector, after being printed to
	 * standard output.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		System.out.println("BBBBBBBBBBBBBBBBBBBBBBBBBB"+event);
		return gestureDetector.onTouchEvent(event);
	}
	/**
	 * Returns true without adding any items, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		System.out.println("BBBBBBBBBBBBBBBBBBBBBBBBBB"+menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		// Clearing isRun lets AutoFlip end after its current sleep and one last post.
		isRun = false;
		super.onDestroy();
	}
	/**
	 * Overflow popup built by initINfo and shown by the more button.
	 */
	private PopupWindow pop=null;
	/**
	 * Builds the overflow popup from item_popupwindows: full width, content height, focusable and
	 * closed by outside touches. The backdrop and every button dismiss it and clear the slide-in
	 * animation; delete opens dialogShow and the lingyang button opens dialogUpdateShow.
	 */
	void initINfo(){
		pop = new PopupWindow(this);
		
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,null);
		 ll_popup=(LinearLayout) view.findViewById(R.id.ll_popup);
		 rl_lingyang=(RelativeLayout) view.findViewById(R.id.rl_lingyang);
		 rl_delete=(RelativeLayout) view.findViewById(R.id.rl_delete);
		 rl_share=(RelativeLayout) view.findViewById(R.id.rl_share);
		 rl_share.setVisibility(View.GONE);
		 
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the content closes the window.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button  button = (Button) view.findViewById(R.id.item_popupwindows_share);
		Button  bt2 = (Button) view.findViewById(R.id.item_popupwindows_delete);
		Button  bt3 = (Button) view.findViewById(R.id.item_popupwindows_lingyang);
		Button  bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's parent container closes it, just as cancel does.
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MatchDetailInfoActivity.this.pop.dismiss();
				ll_popup.clearAnimation();				
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				dialogShow();
				
				
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				dialogUpdateShow();
				
			}
		});
		bt4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				
				
			}
		});
		
	}
	//配对成功提示。
	void dialogUpdateShow(){
		// Confirmation dialog for the lingyang action. On OK it sends command "7" with match_id
		// and closes the page at once, without waiting for the reply; the success and error
		// callbacks both call exitApp. Cancel only hides the dialog.
		final Dialog dialog = new Dialog(this, R.style.promptDialogStyle);
        dialog.setContentView(R.layout.dialog_alart_layout);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(getString(R.string.str_common_alert_dialog_title));
       TextView  titlecontext=(TextView) dialog.findViewById(R.id.tip_text_id);
       titlecontext.setText(getString(R.string.str_check_update_peidui));
       
       ImageButton   btn = (ImageButton) dialog.findViewById(R.id.left_btn_simple);
        // The shared dialog layout includes a back button, which is hidden here.
        btn.setVisibility(View.GONE);
        
        Button okBtn = (Button) dialog.findViewById(R.id.video_delete_ok_id);
        Button cancel = (Button) dialog.findViewById(R.id.video_delete_cancel_id);
        
        okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
				final Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("match_id", mMatchID);
				doService("100022", "7", paramMap,new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode,
							String resultCode) {
						exitApp();
					}
					
					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult result) {
						exitApp();
					}
				});
				finish();
				
			}

			
		});
        cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});
        
		dialog.show();
	}
	//删除配对中信息
	void dialogShow() {
        // Uses the same dialog layout with the delete prompt. OK sends command "8" with match_id,
        // then follows the same finish and exitApp sequence as dialogUpdateShow.
        final Dialog dialog = new Dialog(this, R.style.promptDialogStyle);
        dialog.setContentView(R.layout.dialog_alart_layout);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(getString(R.string.str_common_alert_dialog_title));
       TextView  titlecontext=(TextView) dialog.findViewById(R.id.tip_text_id);
       titlecontext.setText(getString(R.string.str_check_delete));
       
       ImageButton   btn = (ImageButton) dialog.findViewById(R.id.left_btn_simple);
        btn.setVisibility(View.GONE);
        
        Button okBtn = (Button) dialog.findViewById(R.id.video_delete_ok_id);
        Button cancel = (Button) dialog.findViewById(R.id.video_delete_cancel_id);
        
        okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
				final Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("match_id", mMatchID);
				doService("100022", "8", paramMap,new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode,
							String resultCode) {
						exitApp();
					}
					
					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult result) {
						exitApp();
					}
				});
				finish();
				
			}

			
		});
        cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});
        
		dialog.show();
	}
}

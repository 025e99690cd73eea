/*
 * Binds one message row of a list. getView inflates a row or reuses one, keeps a ViewHodler in its
 * tag, and calls createHodlerListener with the row's string map. That call fills text, counts,
 * avatar, pet and media views, and attaches click handlers. The handlers send vote, collect and
 * report requests through the hosting CustomCommonActivity and, on success, write the new state
 * back into the same row map, so a later rebind shows it. GIF rows load a still image on a
 * background thread and fetch the animation through ACache on tap. Each result is posted back only
 * if the view's tag still names the same URL. The context must be a CustomCommonActivity, because
 * binding casts it without a check.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoLookActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.engine.ACache;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.talrolor.bt.pet.util.EmailUtil;
import cn.talrolor.bt.pet.util.ShareInfo;
import cn.com.telteza.think.engine.activiy.AbstractControlerActivity;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifTextView;

/**
 * 留言布局对象
 * 
 */
public class MessageViewHolder   extends AbstractViewHolder{
  /**
   * Map key for the row timestamp. getMoreParam hands out this same key, and binding parses its
   * value with the pattern yyyy-MM-dd HH:mm:ss.
   */
  private static final String UPDATE_DATE ="update_date"; 
  private static final String LOG_TAG="MessageViewHolder";
  private static final LogUtil LOG=new LogUtil(LOG_TAG,true);
  /**
   * Returned by getHolderKey as this holder's identifying key.
   */
  public static final String MESSAGE_VIEW_HOLDER_KEY="MESSAGE_VIEW_HOLDER_KEY";
  /**
   * Keys of the Object map passed to MsgDetailActivity when a row's comment area or text is
   * tapped. They carry the row map itself, the class of the opening context and the row position.
   */
  public static final String MESSAGE_DETAIL_DATA_KEY="MESSAGE_DETAIL_DATA_KEY";
  public static final String MESSAGE_DETAIL_CLASS_KEY="MESSAGE_DETAIL_CLASS_KEY";
  public static final String MESSAGE_DETAIL_POSITION_KEY="MESSAGE_DETAIL_POSITION_KEY";
  /**
   * Request code given to startActivityForResult when a row opens MsgDetailActivity.
   */
  public static final int ACTIVITY_RESULT_MESSAGE_DETAIL=0;
  /**
   * getView sets this to true when the context is a MainPageActivity; nothing shown sets it back
   * to false.
   */
  private Boolean mMainPageFrom=false;
  /**
   * handleMessage has an empty body, so any message sent to this handler is dropped.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    }
  };

   /**
    * getView replaces this on every call. Binding, dialogs, sharing and the animation helpers all
    * read it, and casts it to CustomCommonActivity or AbstractControlerActivity.
    */
   private Context mContext;
   public MessageViewHolder(Context context){
    this.mContext=context;
   }
   
  
  /**
   * Caches the child views of one inflated row, so a recycled row is rebound without another
   * findViewById pass. It is an inner class so that its handlers can reach mContext and the outer
   * helpers such as showShare and sendMailByJavaMail.
   */
  public class ViewHodler{
      
      public ImageView praiseLayoutImg,slanderLayoutImg,commentLayouImg;
      
      public TextView userName;
      public ImageView userImageView;
      public ImageView messageImageView;
      public TextView updateDateTextView;
      public TextView updateTimeTextView;
      public TextView messageContentTextView;
      
      public ImageView hasDeviceImageView;
      public TextView petName;
      public ImageView petImageView;
      public ImageView petImageIcon;
      public TextView praiseText;
      public TextView slanderText;
      public TextView commentText;
      //播放按钮
      public ImageView playImg;
      
      public LinearLayout praiseLayout;
      public LinearLayout slanderLayout;
      public LinearLayout commentLayou;
      
      public ImageView report_btn;
      public ImageView textMoreView;
      public ImageView collectImageView;
      //留言内容区域部分
      public RelativeLayout messageContentAreaLinear;
      public LinearLayout actionBtnAreaLayout;
      public LinearLayout deleteAreaLayout;
      
      public TextView shareIcon;
      //收藏区域
      public RelativeLayout collectArea;
      
	    public GifTextView messageGif;
	    public ImageView iconGif;
	    
      //初始化布局
      public ViewHodler(View convertView){
          // Every id looked up here must exist in the layout that getView inflates. findViewById
          // returns null for a missing id, and binding would then throw on the first call made on
          // that field.
          praiseLayoutImg = (ImageView)convertView.findViewById(R.id.praise_btn);//点赞图标
          slanderLayoutImg = (ImageView)convertView.findViewById(R.id.slander_btn);//踩图标
          commentLayouImg = (ImageView)convertView.findViewById(R.id.comment_text);//评论图标
          userName=(TextView)convertView.findViewById(R.id.user_name);
          userImageView=(ImageView)convertView.findViewById(R.id.user_img);
          messageImageView=(ImageView)convertView.findViewById(R.id.message_img);
          updateDateTextView=(TextView)convertView.findViewById(R.id.update_date);
          updateTimeTextView=(TextView)convertView.findViewById(R.id.update_date_time);
          messageContentTextView=(TextView)convertView.findViewById(R.id.message_content);
          
          praiseLayout=(LinearLayout)convertView.findViewById(R.id.praise_area);//点赞区域
          slanderLayout =(LinearLayout)convertView.findViewById(R.id.slander_area);//踩区域
          commentLayou =(LinearLayout)convertView.findViewById(R.id.comment_area);
          report_btn =(ImageView)convertView.findViewById(R.id.report_btn);
          textMoreView=(ImageView)convertView.findViewById(R.id.text_more);
          collectImageView=(ImageView)convertView.findViewById(R.id.collect_img);
          //留言内容区域部分
          messageContentAreaLinear=(RelativeLayout)convertView.findViewById(R.id.message_content_area_linear);
          actionBtnAreaLayout =(LinearLayout)convertView.findViewById(R.id.action_btn_area);
          
          hasDeviceImageView =(ImageView)convertView.findViewById(R.id.has_device_img);
          petName =(TextView)convertView.findViewById(R.id.pet_name);
          petImageView =(ImageView)convertView.findViewById(R.id.pet_img);
          petImageIcon=(ImageView)convertView.findViewById(R.id.pet_img_icon);
          praiseText=(TextView)convertView.findViewById(R.id.praise_text);
          slanderText=(TextView)convertView.findViewById(R.id.slander_text);
          commentText=(TextView)convertView.findViewById(R.id.comment_id_text);
          playImg=(ImageView)convertView.findViewById(R.id.play_img);
          shareIcon =(TextView)convertView.findViewById(R.id.share_img);
          
          //收藏区域
          collectArea=(RelativeLayout)convertView.findViewById(R.id.collect_area);
          
	        messageGif= (GifTextView)convertView.findViewById(R.id.message_gif);
	        iconGif=(ImageView)convertView.findViewById(R.id.gif_img);
      }
      
      public void createHodlerListener(Map<String,String> dataMap){
        // Passing -1 marks the row as shown on the detail page, so the comment area and message
        // text get no navigation handlers.
        createHodlerListener(dataMap,-1);
      }
      
      //更新布局
      //初始化赋值操作
      @SuppressLint("NewApi")
      public void createHodlerListener(final Map<String,String> dataMap,final int position){

       
        // Rebinds the row from dataMap. Views are recycled, so most branches set visibility both
        // ways to stop state from a previous row showing through. The handlers capture dataMap and
        // change it, which is how vote, collect and report results survive scrolling. A null
        // context skips all binding.
        if(mContext!=null){
        final CustomCommonActivity customCommonActivity = (CustomCommonActivity)mContext;
        	
        	// The report button is hidden on the signed-in user's own messages. With no signed-in
        	// user id neither branch runs, so the button keeps whatever visibility the recycled
        	// view last had.
        	if(CommonUtil.isNotEmpty(customCommonActivity.getAsm().getUserInfo().getUserId())){
        		if(customCommonActivity.getAsm().getUserInfo().getUserId().toString().equals(dataMap.get("user_id").toString())){
        			report_btn.setVisibility(View.GONE);
        		}else{
        			
        			report_btn.setVisibility(View.VISIBLE);
        			
        		}
        	}

          String hasDevice = CommonUtil.toString(dataMap.get("has_device"));
          // Only the exact string "1" shows the device badge; an empty, missing or any other value
          // hides it.
          if("1".equals(hasDevice)){
            hasDeviceImageView.setVisibility(View.VISIBLE);
          }else{
            hasDeviceImageView.setVisibility(View.GONE);
          }
          userName.setText(CommonUtil.toString(dataMap.get("nickname"))); 
          
          // The raw, still URL-encoded text is kept final because the share handlers capture it.
          // They therefore share this undecoded form, not the decoded label text.
          final String content = CommonUtil.toString(dataMap.get("content2"));
          String strGBK="";
		  try {
			  // URL-decodes the text, so "hello%20world" or "hello+world" becomes "hello world".
			  // The more indicator is hidden only after a successful decode. If the exception
			  // branch runs, the label is set to the empty string.
			  strGBK=URLDecoder.decode(content,"UTF-8");
			  textMoreView.setVisibility(View.GONE);
		  } catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		  } 
          messageContentTextView.setText(strGBK);
          // The full multi-line text is shown only on the detail screen; list rows collapse the
          // text to one line.
          if(mContext instanceof MsgDetailActivity){
              messageContentTextView.setSingleLine(false);
          }else{
              messageContentTextView.setSingleLine(true);
          }
            // The stored timestamp is split into a date label (yyyy-MM-dd) and a time label
            // (HH:mm:ss). If it does not parse, the exception is printed and both labels keep the
            // text the recycled row last had.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            Date updateTime;
            try {
              updateTime = formatter.parse(CommonUtil.toString(dataMap.get(UPDATE_DATE)));
              SimpleDateFormat formatter1 = new SimpleDateFormat ("yyyy-MM-dd");
              updateDateTextView.setText(formatter1.format(updateTime));
              SimpleDateFormat formatter2 = new SimpleDateFormat ("HH:mm:ss");
              updateTimeTextView.setText(formatter2.format(updateTime));
            } catch (ParseException e) {
              e.printStackTrace();
            }
          
          int praiseNum = 0;
          int slanderNum = 0;
          int commentNum = 0;
          // A missing or empty count reads as 0. A non-numeric value throws NumberFormatException
          // out of the binding.
          if(CommonUtil.isNotEmpty(CommonUtil.toString(dataMap.get("praise_count")))){
        	  praiseNum = Integer.parseInt(CommonUtil.toString(dataMap.get("praise_count")));
          }
          if(CommonUtil.isNotEmpty(CommonUtil.toString(dataMap.get("slander_count")))){
        	  slanderNum = Integer.parseInt(CommonUtil.toString(dataMap.get("slander_count")));
          }
          if(CommonUtil.isNotEmpty(CommonUtil.toString(dataMap.get("comment_count")))){
        	  commentNum = Integer.parseInt(CommonUtil.toString(dataMap.get("comment_count")));
          }
          
		  // Display caps counts above 9999: 9999 shows as "9999" and 10000 as "10K+". The row map
		  // still holds the exact value.
		  praiseText.setText(praiseNum > 9999 ? "10K+" : (praiseNum+""));
		  slanderText.setText(slanderNum > 9999 ? "10K+" : (slanderNum+""));
		  commentText.setText(commentNum > 9999 ? "10K+" : (commentNum+""));

          CommonTool.setUrl(mContext,userImageView,CommonUtil.toString(dataMap.get("portrait")),true);
          
          // The pet block needs both a pet id and a pet picture. These two lookups call toString
          // directly, so the pet_id and petPic keys must be present in the map.
          if(CommonUtil.isNotEmpty(dataMap.get("pet_id").toString()) && CommonUtil.isNotEmpty(dataMap.get("petPic").toString())){
             petName.setText(CommonUtil.toString(dataMap.get("petName"))); 
             CommonTool.setUrl(mContext,petImageView,CommonUtil.toString(dataMap.get("petPic")),true);
             petName.setVisibility(View.VISIBLE);
             petImageView.setVisibility(View.VISIBLE);
             petImageIcon.setVisibility(View.VISIBLE);
             // Tapping the pet picture opens PetDetailInfoActivity with the pet id and the owner's
             // user_id and user_login from this row.
             petImageView.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View view) {
                Map<String,String> conditions = new HashMap<String,String>();
                conditions.put("pet_id", dataMap.get("pet_id"));
                conditions.put("user_id", dataMap.get("user_id"));
                conditions.put("user_login", dataMap.get("user_login"));
                customCommonActivity.startActivity(mContext,PetDetailInfoActivity.class,conditions);
              }
            });
          }else{
            petName.setVisibility(View.GONE);
            petImageView.setVisibility(View.GONE);
            petImageIcon.setVisibility(View.GONE);
          }
          
          
              // Both URLs pass through CommonUtil.formatUrl. The video URL is final because the
              // GIF tap handler uses it as both the cache key and the download address.
              String imageUrlString = CommonUtil.formatUrl(CommonUtil.toString(dataMap.get("pic")));
              final String videoUrlString = CommonUtil.formatUrl(CommonUtil.toString(dataMap.get("video_path")));
              // The play overlay and the GIF views are hidden first, so a recycled row starts
              // clean. The branches below turn on only what this message type needs.
              playImg.setVisibility(View.GONE);
            	
              messageGif.setVisibility(View.GONE);
              iconGif.setVisibility(View.GONE);


              // Once a picture URL exists, message_type chooses the media. "1" shows the picture
              // with a play overlay, "2" swaps in the GIF view, and "0" or empty shows a plain
              // picture. With no picture URL the image view is hidden, whatever the type.
              if(CommonUtil.isEmpty(imageUrlString)){
              	messageImageView.setVisibility(View.GONE);
              }else{
              	messageImageView.setVisibility(View.VISIBLE);
              	if("1".equals(CommonUtil.toString(dataMap.get("message_type")))){
              		CommonTool.setUrl(mContext,messageImageView,imageUrlString,false);
              		playImg.setVisibility(View.VISIBLE);
              	}else if(!("0".equals(CommonUtil.toString(dataMap.get("message_type")))) && !("".equals(CommonUtil.toString(dataMap.get("message_type"))))){
              		if("2".equals(CommonUtil.toString(dataMap.get("message_type")))){
              			messageGif.setVisibility(View.VISIBLE);
              			iconGif.setVisibility(View.VISIBLE);
              			messageImageView.setVisibility(View.GONE);
              			playImg.setVisibility(View.GONE);
              			
                		final String gifStillUrl = imageUrlString;
                		// The still URL is stored as the view's tag. Both background loads below
                		// compare against it, so a result for a row since rebound to another GIF
                		// is dropped instead of painted.
                		messageGif.setTag(gifStillUrl);
                		// Clearing the background stops the previous row's image from showing
                		// while the new still image loads.
                		messageGif.setBackground(null);
                		
                		// The network load runs off the main thread, and post hands the drawable
                		// back to the main thread, because views may only be changed there.
                		new Thread(new Runnable(){
                			@Override
                			public void run(){
                				final Drawable gifImage = CommonTool.loadImageFromNetwork(gifStillUrl);
                				messageGif.post(new Runnable(){
                					@Override
                					public void run(){
                						if(gifStillUrl.equals(messageGif.getTag())){
                							messageGif.setBackground(gifImage);
                						}
                					}
                				});
                			}
                		}).start();
                		//点击后加载并播放动图，优先取缓存
                		messageGif.setOnClickListener(new View.OnClickListener() {
        					
        					@Override
        					public void onClick(View v) {
        						// Looks in ACache under the video URL first. On a miss it
        						// downloads the bytes and stores them, so a second tap decodes
        						// from the cache. An empty or failed download ends the thread and
        						// leaves the still image in place.
        						final ACache mCache = ACache.get(mContext);
        						new Thread(new Runnable(){
        							@Override
        							public void run(){
        								byte[]  rawGifBytes = mCache.getAsBinary(videoUrlString);
        								if(rawGifBytes == null || rawGifBytes.length == 0){
        									rawGifBytes = CommonTool.getImageFromURL(videoUrlString);
        									if(rawGifBytes == null || rawGifBytes.length == 0){
        										return;
        									}
        									mCache.put(videoUrlString, rawGifBytes);
        								}
        								final byte[] gifBytes = rawGifBytes;
        								messageGif.post(new Runnable(){
        									@Override
        									public void run(){
        										// Stops before decoding if the row was rebound to
        										// another GIF between the tap and the end of the
        										// download.
        										if(!gifStillUrl.equals(messageGif.getTag())){
        											return;
        										}
        										try {
        											// GifDrawable decodes straight from the byte array.
        											// An IOException during decoding is printed, and the
        											// still image stays as the background.
        											GifDrawable gifFromBytes = new GifDrawable(gifBytes);
        											messageGif.setBackground(gifFromBytes);
        										} catch (IOException e) {
        											e.printStackTrace();
        										}
        									}
        								});
        							}
        						}).start();
        					}
        				});
                		
              		}
              	}else{
              		CommonTool.setUrl(mContext,messageImageView,imageUrlString,false);
              		playImg.setVisibility(View.GONE);
              	}
              }
          

          // The handlers below capture these values. type, report_flag and hasCollect are read
          // only at bind time, while the vote and collect handlers read and update dataMap itself.
          final String type = CommonUtil.toString(dataMap.get("type"));
          final String hasCollect = CommonUtil.toString(dataMap.get("has_collect"));
          final String report_flag = CommonUtil.toString(dataMap.get("report_flag"));
          final String message_type =CommonUtil.toString(dataMap.get("message_type"));
          final String video_path = CommonUtil.toString(dataMap.get("video_path"));
          
          

          
           
          //更新的UI操作
  	        if(MessageViewHolder.this.mContext instanceof CustomCommonActivity){
  	          // Night mode only recolours the vote labels. type "0" marks a praise, "1" a slander,
  	          // and any other value marks neither.
  	          boolean isNightFlag =customCommonActivity.getAsm().getSettingInfo().isNightModel();
              
              if("0".equals(type)){
                praiseLayout.setSelected(true);
                slanderLayout.setSelected(false);
                if(isNightFlag){
                	praiseText.setTextColor(customCommonActivity.getResources().getColor(R.color.vote_active_night));
                	slanderText.setTextColor(customCommonActivity.getResources().getColor(R.color.vote_night));
                }
              }else if("1".equals(type)){
                slanderLayout.setSelected(true);
                praiseLayout.setSelected(false);
                if(isNightFlag){
                	praiseText.setTextColor(customCommonActivity.getResources().getColor(R.color.vote_night));
                	slanderText.setTextColor(customCommonActivity.getResources().getColor(R.color.vote_active_night));
                }
              }else{
                praiseLayout.setSelected(false);
                slanderLayout.setSelected(false);
                if(isNightFlag){
                	praiseText.setTextColor(customCommonActivity.getResources().getColor(R.color.vote_night));
                	slanderText.setTextColor(customCommonActivity.getResources().getColor(R.color.vote_night));
                }
              }
              // Any report_flag other than "0", including a missing one, shows level 1. The report
              // handler treats level 1 as already reported.
              if("0".equals(report_flag)){
            	  report_btn.setImageLevel(0);
              }else{
            	  report_btn.setImageLevel(1);
              }
              // Level 1 draws the collected state. The collect handler reads the drawable level,
              // not the map, to decide whether to add or remove the message.
              if("1".equals(hasCollect)){
            	  collectImageView.setImageLevel(1);
              }else{
            	  collectImageView.setImageLevel(0);
              }
              //图片进入进行查看一点事件
              messageImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Picture-only messages (type "0" or empty) open the full-size image viewer.
					// Every other type opens VideoLookActivity with the formatted video path, the
					// picture URL and the message id.
					if("0".equals(CommonUtil.toString(dataMap.get("message_type"))) || "".equals(CommonUtil.toString(dataMap.get("message_type")))){
						
						Map<String, String> conditions = new HashMap<String, String>();
						conditions.put("imageUrl", dataMap.get("pic"));
						customCommonActivity.startActivity(mContext,ImageViewActivity.class,conditions);
						
					}else{
						Map<String, String> conditions = new HashMap<String, String>();
						String filePath = CommonUtil.formatUrl(video_path);
				        conditions.put("videoPath",filePath );
				        conditions.put("imageUrl",dataMap.get("pic"));
				        conditions.put("messageId",dataMap.get("message_id"));
							
						customCommonActivity.startActivity(mContext,VideoLookActivity.class,conditions);
						
					}
				}
			});
            //举报点击事件
            report_btn.setOnClickListener(new View.OnClickListener() {
            	
            	
				
				@Override
				public void onClick(final View v) {
					
					System.out.println("sssssss"+v.getBackground().getLevel());
					
	                 // The icon level decides the flow. At level 1 the message counts as already
	                 // reported, so only a notice with a single OK button appears and no request
	                 // is sent.
	                 if(((ImageView)v ).getDrawable().getLevel() == 1){
	                	 
	                	 final Dialog reportDialog =new Dialog(mContext,R.style.promptDialogStyle);
		                 reportDialog.setContentView(R.layout.dialog_alart_layout);
		                 TextView titleView =(TextView)reportDialog.findViewById(R.id.title);
		                 titleView.setText(mContext.getString(R.string.str_common_alert_dialog_title));
		                 TextView titlecontext =(TextView)reportDialog.findViewById(R.id.tip_text_id);
		                 titlecontext.setText(mContext.getString(R.string.str_report_ing));
		                 ImageButton imageButton =(ImageButton)reportDialog.findViewById(R.id.left_btn_simple);
		                 imageButton.setVisibility(View.GONE);
		                 Button okBtn=(Button)reportDialog.findViewById(R.id.video_delete_ok_id);
		                 Button cancelBtn=(Button)reportDialog.findViewById(R.id.video_delete_cancel_id);
		                 cancelBtn.setVisibility(View.GONE);
		                 okBtn.setOnClickListener(new View.OnClickListener() {
			                   
			                   @Override
			                   public void onClick(View v) {
			                     reportDialog.hide();
			                   }
		                 });
		                 reportDialog.show();
	                	 
	                 }else{
		                 // A first report uses the same dialog layout plus a reason field. OK then
		                 // both mails the report and posts it to the server.
		                 final Dialog reportDialog =new Dialog(mContext,R.style.promptDialogStyle);
		                 reportDialog.setContentView(R.layout.dialog_alart_layout);
		                 TextView titleView =(TextView)reportDialog.findViewById(R.id.title);
		                 titleView.setText(mContext.getString(R.string.str_common_alert_dialog_title));
		                 TextView titlecontext =(TextView)reportDialog.findViewById(R.id.tip_text_id);
		                 titlecontext.setText(mContext.getString(R.string.str_report_context));
		                 ImageButton imageButton =(ImageButton)reportDialog.findViewById(R.id.left_btn_simple);
		                 imageButton.setVisibility(View.GONE);
		                 Button okBtn=(Button)reportDialog.findViewById(R.id.video_delete_ok_id);
		                 final Button cancelBtn=(Button)reportDialog.findViewById(R.id.video_delete_cancel_id);
		                 final EditText msgContent = (EditText)reportDialog.findViewById(R.id.tip_editview_id);
		                 msgContent.setVisibility(View.VISIBLE);
		                 
		                 
		                 okBtn.setOnClickListener(new View.OnClickListener() {
		                   
		                   @Override
		                   public void onClick(View v) {
		                     // The icon switches to level 1 before the server answers. A second
		                     // tap therefore gets the already-reported notice even if this request
		                     // fails.
		                     report_btn.setImageLevel(1);
		                     // Sending mail is network work, so it runs on its own thread. Its
		                     // result does not affect the server request built below.
		                     new Thread(new Runnable(){
		                    	    @Override
		                    	    public void run(){
		                    	    	MessageViewHolder.this.sendMailByJavaMail(dataMap.get("message_id")
                                                , msgContent.getText().toString()
                                                , dataMap.get("nickname"));
		                    	    }	           	    
		                    	}).start();
		                     
		                     Map<String, String> conditions =new HashMap<String, String>();
		                     conditions.put("messageId", dataMap.get("message_id"));
		                     // The reason is sent as typed, under report_reason, together with the
		                     // message id.
		                     conditions.put("report_reason", CommonUtil.toString(msgContent.getText()));
		                     RequestParam param =new RequestParam();
		                     param.setDispCode("200002");
		                     param.setCmdCode("10");
		                     param.setConditions(conditions);
		                     param.setShowHeaderInfo(false);
		                     param.setCallback(new CheckInteractiveInterFace() {
		                         
		                         @Override
		                         public void httpRequestError(String arg0, String arg1, String arg2) {
		                           
		                         }
		                         
		                         @Override
		                         public void getHttpInfo(String arg0, String arg1, HttpResult reslut) {
		                           
		                           // Only a successful response hides the dialog, shows the toast
		                           // and records report_flag "1" in the row map. Both error
		                           // callbacks are empty, so a failure leaves the dialog open and
		                           // the map unchanged.
		                           reportDialog.hide();
		                           ((AbstractControlerActivity)mContext).showToast(mContext.getString(R.string.str_report_success));
		                           dataMap.put("report_flag", "1");
		                           
		                           
		                         }

									@Override
									public void getHttpCheckErr(String dispCode,
											String cmdCode, HttpResult result) {
										
									}
		                     });
		                     customCommonActivity.doServiceSync(param);

		                   }
		                 });
		                 
		                 cancelBtn.setOnClickListener(new View.OnClickListener() {
		                   
		                   @Override
		                   public void onClick(View v) {
		                     reportDialog.hide();
		                   }
		                 });
		                    
		                 reportDialog.show();
	        
	                 }
	                 
	               }
	             });
            
             //点赞
            praiseLayout.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
                // A tap on an already selected praise does nothing, so the same vote is never sent
                // twice. A switch from slander is allowed; the success callback below handles it.
                if(!praiseLayout.isSelected()){
                  Map<String,String> conditions = new HashMap<String,String>();
                  conditions.put("messageId", dataMap.get("message_id"));
                  RequestParam param = new RequestParam();
                  param.setDispCode("210001");
                  param.setCmdCode("1");
                  param.setConditions(conditions);
                  param.setShowHeaderInfo(false);
                  param.setCallback(new CheckInteractiveInterFace(){
                    @Override
                    public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                      // The AddPointUtil with "0007" is created only when slander was not
                      // selected, so a first vote triggers it and a switch does not.
                      if(!slanderLayout.isSelected()){
                        AddPointUtil addPointutil=new AddPointUtil(customCommonActivity,"0007");
                      }
                      praiseLayout.setSelected(true);
                      // The new count is taken from the row data, so a count of 5 becomes 6.
                      // When the vote switches from slander, the slander label drops by one as
                      // well, and both counts and "type" are written back to the row data.
                      int secCount=countOf(dataMap,"praise_count");
                      secCount++;
                      praiseText.setText(secCount > 9999 ? "10K+" : (""+secCount));
                      if(slanderLayout.isSelected()){
                        slanderLayout.setSelected(false);
                        int count =countOf(dataMap,"slander_count");
                        count--;
                        slanderText.setText(count > 9999 ? "10K+" : (""+count));
                        dataMap.put("slander_count",CommonUtil.toString(count));
                      }
                      dataMap.put("type","0");
                      dataMap.put("praise_count",CommonUtil.toString(secCount));
                    }

                    @Override
                    public void httpRequestError(String arg0, String arg1,
                        String arg2) {
                      
                    }

					@Override
					public void getHttpCheckErr(String dispCode, String cmdCode,
							HttpResult result) {
						
					}
                  });
                  customCommonActivity.doServiceSync(param);
                }
              }
            });
            
            //踩
            slanderLayout.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                // Mirrors the praise handler, with command "2". A tap on an already selected
                // slander does nothing.
                if(!slanderLayout.isSelected()){
                  Map<String,String> conditions = new HashMap<String,String>();
                  conditions.put("messageId", dataMap.get("message_id"));
                  RequestParam param = new RequestParam();
                  param.setDispCode("210001");
                  param.setCmdCode("2");
                  param.setConditions(conditions);
                  param.setShowHeaderInfo(false);
                  param.setCallback(new CheckInteractiveInterFace(){
                    @Override
                    public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                      // The AddPointUtil with "0008" is created only on a first vote, not when the
                      // vote switches away from praise.
                      if(!praiseLayout.isSelected()){
                        AddPointUtil addPointutil=new AddPointUtil(customCommonActivity,"0008");
                      }
                      slanderLayout.setSelected(true);
                      // The row data's slander count goes up by one, for example from 3 to 4, and
                      // is written to the row data after the switch check.
                      int count =countOf(dataMap,"slander_count");
                      count++;
                      slanderText.setText(count > 9999 ? "10K+" : (""+count));
                      if(praiseLayout.isSelected()){
                        praiseLayout.setSelected(false);
                        int secCount =countOf(dataMap,"praise_count");
                        secCount--;
                        praiseText.setText(secCount > 9999 ? "10K+" : (""+secCount));
                        dataMap.put("praise_count",CommonUtil.toString(secCount));
                      }
                      dataMap.put("type","1");
                      dataMap.put("slander_count",CommonUtil.toString(count));
                    }

                    @Override
                    public void httpRequestError(String arg0, String arg1,
                        String arg2) {
                      
                    }

					@Override
					public void getHttpCheckErr(String dispCode, String cmdCode,
							HttpResult result) {
						
					}
                  });
                  customCommonActivity.doServiceSync(param);
                }
              }
            }); 
            
            //收藏点击事件
            collectArea.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					
		                     // Builds one request, fills in the command and callback by branch,
		                     // then adds the shared fields below.
		                     RequestParam param =new RequestParam();
		                     RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams)collectImageView.getLayoutParams();
		                     int rightMargin = mlayoutParams.rightMargin;
		                     int rightMarginNew =mContext.getResources().getDimensionPixelSize(R.dimen.message_collection_right_margin);
		                     int collectWidth =collectImageView.getWidth();
		                     
		                     
		                     // The current icon level picks the action. Level 1 sends command "3"
		                     // and on success clears the collected state. Any other level sends
		                     // command "1" and on success triggers "0006" and marks the message as
		                     // collected.
		                     if(collectImageView.getDrawable().getLevel() ==1){
		                         param.setCallback(new InteractiveInterFace() {
			                         
			                         @Override
			                         public void httpRequestError(String arg0, String arg1, String arg2) {
			                           
			                         }
			                         
			                         @Override
			                         public void getHttpInfo(String arg0, String arg1, HttpResult reslut) {
			                           collectImageView.setImageLevel(0);
			                           dataMap.put("has_collect", "0");	
			                         }
		                        });     	 
		                    param.setCmdCode("3");
		                	 
		                 }else{
				                 param.setCallback(new CheckInteractiveInterFace() {
				                   @Override
				                   public void httpRequestError(String arg0, String arg1, String arg2) {

				                   }
		
				                   @Override
				                   public void getHttpInfo(String arg0, String arg1, HttpResult reslut) {
				                     AddPointUtil addPointutil=new AddPointUtil(customCommonActivity,"0006");
				                     dataMap.put("has_collect", "1");	
				                     collectImageView.setImageLevel(1);
				                   }

								@Override
								public void getHttpCheckErr(String dispCode,
										String cmdCode, HttpResult result) {
					                   // Only errors whose target is collectExistenceErr show the
					                   // server's detail message as a toast. Other errors are
					                   // ignored, and the icon and map stay as they were.
					                   List<HttpResult.ErrData> errDatas = result.getDatas().getErrDatas();
					                   for(int i=0;i<errDatas.size();i++){
					                     HttpResult.ErrData errData = errDatas.get(i);
					                        if("collectExistenceErr".equals(errData.getTargetId())){
					                          customCommonActivity.showToast(errData.getDetailMsg());
					                        }
					                     }
								}
				                 }); 
		                    param.setCmdCode("1");
		                    		
		                 }
		                 
		                 // Both branches share the dispCode, message id and header setting added
		                 // here, after the branch has chosen the callback and command.
		                 Map<String, String> conditions =new HashMap<String, String>();
		                 conditions.put("messageId", dataMap.get("message_id"));
		                 param.setDispCode("230001");
		                 param.setConditions(conditions);
		                 param.setShowHeaderInfo(false);

		                
		                 customCommonActivity.doServiceSync(param);
			             

		               }
			             
		             
          });

  		 //所在布局是在详细页面的情况下，点击留言不再跳转
          if(position!=-1){
            // The comment area and the message text open MsgDetailActivity for a result, with
            // request code 0. They pass the row map, the class of the opening context and this
            // position under the MESSAGE_DETAIL keys.
            commentLayou.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put(MESSAGE_DETAIL_DATA_KEY, dataMap);
                data.put(MESSAGE_DETAIL_CLASS_KEY, mContext.getClass());
                data.put(MESSAGE_DETAIL_POSITION_KEY, position);
                customCommonActivity.startActivityForResult(mContext,MsgDetailActivity.class,data, ACTIVITY_RESULT_MESSAGE_DETAIL);
              }
            });
            messageContentTextView.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View v) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put(MESSAGE_DETAIL_DATA_KEY, dataMap);
                data.put(MESSAGE_DETAIL_CLASS_KEY, mContext.getClass());
                data.put(MESSAGE_DETAIL_POSITION_KEY, position);
                customCommonActivity.startActivityForResult(mContext,MsgDetailActivity.class,data, ACTIVITY_RESULT_MESSAGE_DETAIL);
              }
            });
          }
          
            // The avatar and the nickname both open the author's profile with nickname and
            // queryUserId. The avatar goes through the activity's map-based startActivity helper,
            // while the name builds the Intent extras directly.
            userImageView.setOnClickListener(new View.OnClickListener() {
              

              @Override
              public void onClick(View v) {
                String nickname = dataMap.get("nickname");
                String queryUserId = dataMap.get("user_id");
                
                Map<String, String> conditions = new HashMap<String, String>();
                conditions.put("nickname", nickname);
                conditions.put("queryUserId", queryUserId);
                customCommonActivity.startActivity(mContext,UserDetailInfoActivity.class,conditions);
              }
            });
            userName.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
					  String nickname =dataMap.get("nickname");
					  String queryUserId = dataMap.get("user_id");
					  Intent intent = new Intent(mContext,UserDetailInfoActivity.class);
					  intent.putExtra("nickname", nickname);
					  intent.putExtra("queryUserId", queryUserId);
					  customCommonActivity.startActivity(intent);
				}
			});
            
            // Sharing fills str_share_url with the message id and passes the undecoded content,
            // the formatted picture URL and the app name.
            shareIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			          String shareUrl=String.format(mContext.getResources().getString(R.string.str_share_url), dataMap.get("message_id"));
			          String appName = mContext.getResources().getString(R.string.app_name);
			          ShareInfo shareInfo = new ShareInfo(content, imageUrlString, shareUrl, appName);
			          showShare(shareInfo);
					
				}
			});
          
            
              // A long press on the text also shares. Returning true consumes the event, so the
              // text's tap handler does not fire as well.
              messageContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
			          String shareUrl=String.format(mContext.getResources().getString(R.string.str_share_url), dataMap.get("message_id"));
			          String appName = mContext.getResources().getString(R.string.app_name);
			          ShareInfo shareInfo = new ShareInfo(content, imageUrlString, shareUrl, appName);
			          showShare(shareInfo);
					return true;
				}
			});
            
  	        }
          
           
        }
      }
  }
  

  
   @Override
   public View getView(Context context, int position, View view,List<Map<String, String>> datas, CustomListView listView) {
     // The context is replaced before binding, because the holder, its handlers and the helper
     // methods all read mContext.
     mContext = context;
     Map<String, String> dataMap = datas.get(position);
     ViewHodler hodler=null;
     // A new row inflates the layout, builds the holder once and stores it as the tag; a reused
     // row only reads the tag back. The minimum height and width are set only at inflation, and
     // the width is the list's width at that moment, which is 0 before layout.
     if(view==null){
       view=LayoutInflater.from(context).inflate(R.layout.adapter_main_page_layout_update, null);
       view.setDrawingCacheEnabled(false);
       hodler = new ViewHodler(view);//用于初始化对象
       view.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
       view.setMinimumWidth(listView.getWidth());
       view.setTag(hodler);
     }else{
       hodler=(ViewHodler)view.getTag();
     }
     // Binding always receives a real position here, so list rows get the detail-page navigation
     // handlers.
     hodler.createHodlerListener(dataMap,position);//用于查找赋值
     if(mContext instanceof MainPageActivity){
         mMainPageFrom=true;
       }
     return view;
   } 
   
   //自定义分享框
   private void showShare(ShareInfo shareInfo) {
           // ShareSDK is initialised before every share, and then the OnekeyShare panel is filled
           // from shareInfo. The title link and the page link are both the share URL.
           ShareSDK.initSDK(mContext);
           OnekeyShare oks = new OnekeyShare();
           //关闭sso授权
           oks.disableSSOWhenAuthorize(); 
           // title标题
           oks.setTitle(mContext.getString(R.string.share));
           // titleUrl是标题的网络链接
           oks.setTitleUrl(shareInfo.getShareUrl());
           // text是分享文本
           oks.setText(shareInfo.getShareContent());
           oks.setUrl(shareInfo.getShareUrl());
           String shareImg = shareInfo.getSharePic();
           
           oks.setImageUrl(shareImg);
           
           // 启动分享GUI
           oks.show(mContext);
    }

  @Override
  public String getHolderKey() {
    return MESSAGE_VIEW_HOLDER_KEY;
  }

  @Override
  public String getMoreParam() {
    // Returns the same timestamp key that binding reads from each row map.
    return UPDATE_DATE;
  }

  @Override
  public String getQueryNoneLabel() {
    // Read from the current context's resources, so the text follows the context set by the
    // constructor or by the last getView call.
    return mContext.getString(R.string.str_query_none);
  }
  
  //显示下方提示信息
  private void createAmin(View view,int left,String label){
    // Shows a red label that floats upward for one second with a bounce, then removes it. It takes
    // its context from mContext.
    final TextView aminTextView = new TextView(mContext);
    aminTextView.setTextColor(mContext.getResources().getColor(R.color.red));
    aminTextView.setText(label);
    float textSize = mContext.getResources().getDimension(R.dimen.text_size_13);
    aminTextView.setTextSize(textSize);
    // The label is added to the grandparent of the given view. The cast throws if that grandparent
    // is not a LinearLayout.
    final LinearLayout parentView=(LinearLayout)view.getParent().getParent();
    parentView.addView(aminTextView);
    
    int marginUp =mContext.getResources().getDimensionPixelSize(R.dimen.message_TextView_margin_up);
    int moveUp = mContext.getResources().getDimensionPixelSize(R.dimen.message_TextView_move_up);
    // Start and end positions come from the parent's current height. For example, with height 200,
    // marginUp 40 and moveUp 30, the label moves from y 160 to y 130 at a fixed x of left.
    int viewHight =parentView.getHeight()-marginUp;
    Animation moveAnimation = new TranslateAnimation(left,left,viewHight,viewHight-moveUp);
    moveAnimation.setDuration(1000); 
    Interpolator interpolator = AnimationUtils.loadInterpolator(mContext,android.R.anim.bounce_interpolator);  
    moveAnimation.setInterpolator(interpolator); 
    moveAnimation.setAnimationListener(new Animation.AnimationListener() {
      
      @Override
      public void onAnimationStart(Animation animation) {
        
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {
        
      }
      
      @Override
      public void onAnimationEnd(Animation animation) {
        // Removing the label when the animation ends stops temporary views from piling up in the
        // parent.
        parentView.removeView(aminTextView);
      }
    });
    aminTextView.startAnimation(moveAnimation);    
  }
  
  //显示动画操作并调用回调事件
  private void createImageAmin(View view,int left,boolean up){
    // Animates with no end callback.
    createImageAmin(view,left,up,null);
  }
  
  //显示动画操作并调用回调事件
  private void createImageAmin(View view,int left,boolean up,final AnimaEngCallBack listener){
    // Same approach as createAmin, but uses an image view, an accelerate-decelerate curve and a
    // direction flag. It casts mContext to CustomCommonActivity to read the night setting.
    final ImageView aminImageView = new ImageView(mContext);
    final CustomCommonActivity customCommonActivity = (CustomCommonActivity)mContext;
    boolean isNight = customCommonActivity.getAsm().getSettingInfo().isNightModel();

    // Day and night modes set the same drawable.
    aminImageView.setBackgroundResource(R.drawable.icon_fav_active);
    if(isNight){
      aminImageView.setBackgroundResource(R.drawable.icon_fav_active);
    }
    final LinearLayout parentView=(LinearLayout)view.getParent().getParent();
    parentView.addView(aminImageView);
    int marginUp =mContext.getResources().getDimensionPixelSize(R.dimen.message_ImageView_margin_up);
    int moveUp =mContext.getResources().getDimensionPixelSize(R.dimen.message_ImageView_move_up);
    int viewHight =parentView.getHeight()-marginUp;
    Animation moveAnimation;
    // With up true the image starts at viewHight and rises by moveUp; with up false it follows the
    // same path in reverse. For viewHight 160 and moveUp 30, up moves from 160 to 130 and down
    // from 130 to 160.
    if(up){
      moveAnimation= new TranslateAnimation(left,left,viewHight,viewHight-moveUp);
    }else{
      moveAnimation= new TranslateAnimation(left,left,viewHight-moveUp,viewHight);
    }
    moveAnimation.setDuration(1000);
    Interpolator interpolator = AnimationUtils.loadInterpolator(mContext,android.R.anim.accelerate_decelerate_interpolator);  
    moveAnimation.setInterpolator(interpolator);
    moveAnimation.setAnimationListener(new Animation.AnimationListener() {
      
      @Override
      public void onAnimationStart(Animation animation) {
        
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {
        
      }
      
      @Override
      public void onAnimationEnd(Animation animation) {
        //动画的结束事件
        parentView.removeView(aminImageView);
        // The callback runs after the image has been removed, so it sees the parent without it.
        if(listener!=null){
          //调用回调函数
          listener.onAnimationEnd();
        } 
      }
    });
    aminImageView.startAnimation(moveAnimation);    
  }
  
  //发送邮件
  private void sendMailByJavaMail(String message_id, String content, String nickname)
  {
      // The sender account, host, port, recipient, subject and body templates all come from string
      // resources. This method does blocking network I/O, so it must be called off the main
      // thread, as the report handler does.
      String userEmail = mContext.getString(R.string.str_receive_mail_user);         
      EmailUtil mail = new EmailUtil( mContext.getString(R.string.str_send_mail_user),
    		  mContext.getString(R.string.str_send_mail_password), 
    		  mContext.getString(R.string.str_send_mail_host), 
    		  mContext.getString(R.string.str_send_mail_port));
       // 设置收件人地址
       String[] toArr = { userEmail };
       mail.set_to(toArr);

       // 设置发件人地址
       mail.set_from(mContext.getString(R.string.str_send_mail_user));

       // 设置邮件标题
       mail.set_subject(mContext.getString(R.string.str_message_record_mail_subject));

       StringBuffer urlPath = new StringBuffer();
       
       String contentStr ="";
       
       // The message URL is built first from the message id. The body template then gets the
       // nickname, the report reason and that URL, in that order.
       urlPath.append(String.format(mContext.getString(R.string.str_message_record_mail_url), message_id));
       
       contentStr= String.format(mContext.getString(R.string.str_message_record_mail_text),nickname,content, urlPath.toString());
       // 设置邮件内容
       mail.setBody(contentStr);
      
       // 开始发送邮件
       try {            
          // Any exception from sending is printed and swallowed, so the caller gets no signal of
          // success or failure.
          mail.send();

       }  
       catch (Exception e) {
           e.printStackTrace();
       }

   }

  /**
   * Reads a numeric count from a row map. A missing or empty value gives 0, and a non-numeric
   * value throws NumberFormatException.
   */
  private static int countOf(Map<String,String> dataMap, String key){
    String countText = CommonUtil.toString(dataMap.get(key));
    return CommonUtil.isNotEmpty(countText) ? Integer.parseInt(countText) : 0;
  }

  /**
   * Lets createImageAmin tell its caller when the animation has finished and the image is gone.
   */
  private interface AnimaEngCallBack{
    void onAnimationEnd();
  }
}

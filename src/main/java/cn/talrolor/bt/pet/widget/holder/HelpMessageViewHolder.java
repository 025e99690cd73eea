/*
 * Binds one help-request row of a list: the list calls getView, which inflates the row layout
 * once, caches a ViewHodler in the view's tag, and then calls createHodlerListener to fill the row
 * from its data map. Binding fills the pet or owner header, doctor label, content, date, answered
 * flag, comment count and media preview. When the context is a CustomCommonActivity it also
 * attaches click listeners that send requests through the activity's doService or open other
 * activities. Some of those listeners write changes back into the row's own map, so the row shows
 * the same state when it is bound again.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.main.HelpVideoApplyActivity;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoLookActivity;
import cn.talrolor.bt.pet.activity.user.HelpDetailActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the row view, the holder key, the paging parameter name and the empty-result label to
 * the list framework through the AbstractViewHolder overrides.
 */
public class HelpMessageViewHolder extends AbstractViewHolder {
	
	
	private static final LogUtil LOG = new LogUtil("HelpMessageViewHolder", true);

	private static final String LOG_TAG = "HelpMessageViewHolder";
	
	/**
	 * Request code passed with startActivityForResult when a row opens HelpDetailActivity.
	 */
	public static final int ACTIVITY_RESULT_HELP_MESSAGE_DETAIL = 0;

	/**
	 * Extra keys for that detail launch: the row's own data map, the launching activity's class
	 * and the row position (-1 when bound without one).
	 */
	public static final String HELP_MESSAGE_DETAIL_DATA_KEY = "HELP_MESSAGE_DETAIL_DATA_KEY";

	public static final String HELP_MESSAGE_DETAIL_CLASS_KEY = "HELP_MESSAGE_DETAIL_CLASS_KEY";

	public static final String HELP_MESSAGE_DETAIL_POSITION_KEY = "HELP_MESSAGE_DETAIL_POSITION_KEY";

	public static final String HELP_MESSAGE_VIEW_HOLDER_KEY = "HELP_MESSAGE_VIEW_HOLDER_KEY";
	
	/**
	 * Key of the row's update-date field, read when binding and also returned by getMoreParam.
	 */
	private static final String UPDATE_DATE ="update_date";

	/**
	 * Replaced on every getView call, so every listener bound afterwards uses the context of the
	 * latest bind.
	 */
	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * **/
	public HelpMessageViewHolder(Context _context) {
		this.mContext = _context;
	}

	@Override
	public View getView(Context context, int position, View convertView,
			List<Map<String, String>> datas, CustomListView listView) {
		// createHodlerListener casts this field to CustomCommonActivity, so it must hold the
		// list's current activity before binding.
		this.mContext = context;

		ViewHodler holder = null;
		Map<String, String> dataMap = datas.get(position);
		// Standard recycling: a new row is inflated and its holder stored in the tag only when the
		// list has no old view to reuse; otherwise the cached holder is taken back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_help_page_layout, null);
			convertView.setDrawingCacheEnabled(false);
			holder = new ViewHodler(convertView);
			// Minimum width follows the list's current width; a list that has not been laid out
			// yet reports 0.
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Runs on new and recycled rows alike, because a recycled row still holds the previous
		// item's text, visibility and listeners.
		holder.createHodlerListener(dataMap,position);
		return convertView;
	}

	@Override
	public String getHolderKey() {
		return HelpMessageViewHolder.HELP_MESSAGE_VIEW_HOLDER_KEY;
	}

	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}

	@Override
	public String getQueryNoneLabel() {
		// Label shown by the list when a query returns no rows.
		return mContext.getString(R.string.str_query_none);
	}

	/**
	 *
	 * @ClassName: ViewHodler 
	 * @Description: 单个信息的ViewHolder
	 */
	public class ViewHodler {
		/**
		 * Child views are looked up once in the constructor and reused for every item this row
		 * later shows.
		 */
		public TextView petName, petType, petAge, petLocation, updateDateTextView, commentNumView, helpDoc;

		public ImageView petImageView, petSexView, videoDevice, collectImageView, messageImageView, textMoreView,
                            playImg, line1, line2, helpFlag;

		public TextView messageContentTextView, fav;

		public RelativeLayout collectArea, messageContentAreaLinear,commentArea;

		public Button confrimBtn;

		public LinearLayout actionBtnAreaLayout;

		public ViewHodler(View convertView) {
			petName = (TextView) convertView.findViewById(R.id.pet_name);
			petImageView = (ImageView) convertView.findViewById(R.id.pet_img);
			petSexView = (ImageView) convertView.findViewById(R.id.pet_sex);
			petType = (TextView) convertView.findViewById(R.id.pet_type);
			petAge = (TextView) convertView.findViewById(R.id.pet_age);
			petLocation = (TextView) convertView.findViewById(R.id.pet_location);
			videoDevice = (ImageView) convertView.findViewById(R.id.video_device_img);

			messageImageView = (ImageView) convertView.findViewById(R.id.message_img);
			messageContentTextView = (TextView) convertView.findViewById(R.id.message_content);
			textMoreView = (ImageView) convertView.findViewById(R.id.text_more);

			commentArea = (RelativeLayout) convertView.findViewById(R.id.comment_area);
			playImg = (ImageView)convertView.findViewById(R.id.play_img);
			confrimBtn = (Button) convertView.findViewById(R.id.confirm_ok);

			collectImageView = (ImageView) convertView
					.findViewById(R.id.collect_img);
			fav = (TextView) convertView.findViewById(R.id.fav);

			actionBtnAreaLayout = (LinearLayout) convertView.findViewById(R.id.action_btn_area);

			updateDateTextView = (TextView) convertView.findViewById(R.id.update_date);
			commentNumView = (TextView) convertView.findViewById(R.id.comment_num);

			messageContentAreaLinear = (RelativeLayout) convertView.findViewById(R.id.message_content_area_linear);
			line1 = (ImageView) convertView.findViewById(R.id.line_1);
			line2 = (ImageView) convertView.findViewById(R.id.line_2);
			helpDoc = (TextView) convertView.findViewById(R.id.help_doc_info);
			helpFlag = (ImageView) convertView.findViewById(R.id.help_flag);

			collectArea = (RelativeLayout) convertView.findViewById(R.id.collect_area);
		}

		/**
		 * Binds without a position; -1 means no comment-area listener is set, and the detail
		 * screen receives -1 as the position.
		 */
		public void createHodlerListener(final Map<String, String> dataMap) {
			createHodlerListener(dataMap, -1);
		}

		/**
		 * Fills every view from the map and then replaces the listeners; all later steps read map
		 * values through CommonUtil.toString, and the listeners keep the map so they can update
		 * it.
		 */
		@SuppressLint("NewApi")
		public void createHodlerListener(final Map<String, String> dataMap, final int position) {
			final CustomCommonActivity customCommonActivity = ((CustomCommonActivity) mContext);
			final UserBean userBean = customCommonActivity.getAsm().getUserInfo();
			// With a pet, the header shows pet details and the owner's nickname in the location
			// slot; without one, it shows the owner's nickname and portrait and hides the pet-only
			// views.
			if(CommonUtil.isNotEmpty(dataMap.get("petName"))) {
				// recycled views may have hidden these for a post without a pet
				petSexView.setVisibility(View.VISIBLE);
				petType.setVisibility(View.VISIBLE);
				petAge.setVisibility(View.VISIBLE);
				petLocation.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				petName.setText(CommonUtil.toString(dataMap.get("petName")));
				CommonTool.setUrl(mContext, petImageView, CommonUtil.toString(dataMap.get("petPic")),true);
				// Sex "0" uses the boy drawable; any other value, including a missing one, uses
				// the girl drawable.
				if("0".equals(dataMap.get("sex"))) {
					petSexView.setBackground(mContext.getResources().getDrawable(R.drawable.boy));
				}else {
					petSexView.setBackground(mContext.getResources().getDrawable(R.drawable.girl));
				}
				if(CommonUtil.isNotEmpty(dataMap.get("petType"))) {
					petType.setText(CommonUtil.toString(dataMap.get("petType")));
				}else {
					petType.setText(mContext.getResources().getString(R.string.pppp_mode_unknown));
				}
				if(CommonUtil.isEmpty(dataMap.get("birthday"))) {
					petAge.setText(mContext.getResources().getString(R.string.pppp_mode_unknown));
				}else {
					// Birthday holds an age in months: 8 shows as "8" plus the month label, 30
					// shows as 30/12 = 2 plus the year label. A non-numeric value makes parseInt
					// throw NumberFormatException.
					int age = Integer.parseInt(dataMap.get("birthday"));
					if(age <= 12) {
						petAge.setText(age+mContext.getString(R.string.str_label_age_month));
					}else {
						petAge.setText((age/12)+mContext.getString(R.string.str_label_age));
					}
				}
				petLocation.setText(CommonUtil.toString(dataMap.get("nickname")));
			}else {
				petName.setText(CommonUtil.toString(dataMap.get("nickname")));
				CommonTool.setUrl(mContext, petImageView, CommonUtil.toString(dataMap.get("portrait")),true);
				petSexView.setVisibility(View.GONE);
				petType.setVisibility(View.GONE);
				petAge.setVisibility(View.GONE);
				petLocation.setVisibility(View.GONE);

				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}
			String userType = userBean.getUserInfo("type");

			// The video-device icon shows only when the message has a device, the signed-in user's
			// type is "1", and that user's id equals the message's doctor_id.
			if("1".equals(dataMap.get("has_device")) && "1".equals(userType)
					&& userBean.getUserId().equals(dataMap.get("doctor_id"))) {
				videoDevice.setVisibility(View.VISIBLE);
			}else {
				videoDevice.setVisibility(View.GONE);
			}

			// The doctor's name is inserted into a format string resource.
			helpDoc.setText(String.format(mContext.getResources().getString(R.string.str_help_doc_str), dataMap.get("doctorName")));
			
			String content = CommonUtil.toString(dataMap.get("content"));

			messageContentTextView.setText(content);

			final String more = "...";
			// The more indicator shows only when content ends with "...": for "abc..." lastIndexOf
			// gives 3, which equals 6 - 3.
			if(content.lastIndexOf(more)!=-1&&content.lastIndexOf(more) == content.length()-more.length()){
				textMoreView.setVisibility(View.VISIBLE);
			}else {
				textMoreView.setVisibility(View.GONE);
			}
			
			//格式化时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// The same pattern parses and re-formats the date, and parse reads only as much of
				// the text as the pattern needs, so trailing text after the seconds is dropped. A
				// parse failure is only printed and the date text is left unchanged.
				Date date = formatter.parse(CommonUtil.toString(dataMap.get(UPDATE_DATE)));
				updateDateTextView.setText(formatter.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			final String confirmFlag = dataMap.get("message_status");
			String userID = userBean.getUserId();
			
			// Only the author of the message gets an enabled confirm button.
			if(userID.equals(dataMap.get("user_id"))) {
				confrimBtn.setEnabled(true);
			}else {
				confrimBtn.setEnabled(false);
			}
			
			// message_status "1" selects the answered flag; any other value selects the
			// not-answered flag.
			if("1".equals(confirmFlag)) {
				helpFlag.setImageResource(R.drawable.help_answered);
				confrimBtn.setVisibility(View.GONE);
			}else {
				helpFlag.setImageResource(R.drawable.help_not_answer);
				confrimBtn.setVisibility(View.GONE);
			}
			
			// Counts above 9999 are capped for display: 12000 shows "10K+" and 250 shows "250".
			if(CommonUtil.isNotEmpty(CommonUtil.toString(dataMap.get("comment_count")))) {
				int num = Integer.parseInt(CommonUtil.toString(dataMap.get("comment_count")));
				commentNumView.setText(num>9999?"10K+":num+"");
				commentNumView.setVisibility(View.VISIBLE);
			}
			// The media preview is hidden when the formatted pic URL is empty; message_type "1"
			// marks a video and adds the play overlay on the thumbnail.
			final String imageUrlString = CommonUtil.formatUrl(CommonUtil.toString(dataMap.get("pic")));
			if(CommonUtil.isEmpty(imageUrlString)) {
				messageImageView.setVisibility(View.GONE);
			}else {
				messageImageView.setVisibility(View.VISIBLE);
				if("1".equals(CommonUtil.toString(dataMap.get("message_type")))) {
					CommonTool.setUrl(mContext, messageImageView, imageUrlString, false);
					playImg.setVisibility(View.VISIBLE);
				}else {
					CommonTool.setUrl(mContext, messageImageView, imageUrlString, false);
					playImg.setVisibility(View.GONE);
				}
			}
			final String video_path = CommonUtil.toString(dataMap.get("video_path"));
			final String hasCollect = CommonUtil.toString(dataMap.get("has_collect"));
			// Collect state and every listener below are set only for a CustomCommonActivity
			// context, since they go through that activity's doService and start methods.
			if (mContext instanceof CustomCommonActivity) {
				
				// The collect icon's drawable level carries the collected state (1 collected, 0
				// not), which the collect-area click reads back later.
				if ("1".equals(hasCollect)) {
					collectImageView.setImageLevel(1);
					fav.setText(R.string.str_main_favYet);
					fav.setTextColor(customCommonActivity.getResources().getColor(R.color.title_post));
				} else {
					collectImageView.setImageLevel(0);
					fav.setText(R.string.str_main_fav);
					fav.setTextColor(customCommonActivity.getResources().getColor(R.color.vote));
				}
				
				confrimBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> conditionsConfrim = new HashMap<String, String>();
						conditionsConfrim.put("messageId", dataMap.get("message_id"));
						// Confirm request: dispatcher "100012", command "11", keyed by messageId;
						// the button is hidden only after a successful reply, and errors are
						// ignored.
						customCommonActivity.doService("100012", "11", conditionsConfrim, new InteractiveInterFace() {
							
							@Override
							public void httpRequestError(String dispCode, String cmdCode,
									String resultCode) {
								
							}
							
							@Override
							public void getHttpInfo(String dispCode, String cmdCode,
									HttpResult result) {
								confrimBtn.setVisibility(View.GONE);
							}
						});
					}
				});
				
				messageImageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// message_type "0" or empty opens the raw pic in ImageViewActivity; any
						// other type opens VideoLookActivity with the formatted video_path.
						if("0".equals(CommonUtil.toString(dataMap.get("message_type"))) || "".equals(CommonUtil.toString(dataMap.get("message_type")))) {
							Map<String, String> conditions = new HashMap<String, String>();
							conditions.put("imageUrl", dataMap.get("pic"));
							customCommonActivity.startActivity(mContext, ImageViewActivity.class, conditions);
						}else {
							Map<String, String> conditions = new HashMap<String, String>();
							conditions.put("videoPath", CommonUtil.formatUrl(video_path));
							customCommonActivity.startActivity(mContext, VideoLookActivity.class, conditions);
						}
						
					}
				});
				
				collectArea.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the collection by reading the icon's current level: level 1
						// sends command "9" to cancel and level 0 sends command "8" to add, both
						// to dispatcher "100012" with the message id.
						RequestParam param = new RequestParam();
						// 取消收藏
						if (collectImageView.getDrawable().getLevel() == 1) {
							// 取消收藏回调事件
							param.setCallback(new InteractiveInterFace() {

								@Override
								public void getHttpInfo(String dispCode, String cmdCode,
										HttpResult result) {
									collectImageView
											.setImageLevel(0);
									fav.setText(R.string.str_main_fav);
									fav.setTextColor(customCommonActivity
											.getResources().getColor(
													R.color.vote));
									// Writing the state back into the row's map keeps it across
									// recycling, because binding reads has_collect again.
									dataMap.put("has_collect", "0");
									customCommonActivity
											.showToast(R.string.str_collect_result_cancel);
								}

								@Override
								public void httpRequestError(String dispCode, String cmdCode,
										String resultCode) {
								}
							});
							param.setCmdCode("9");
						} else {
							// 收藏回调事件
							param.setCallback(new CheckInteractiveInterFace() {

								@Override
								public void getHttpInfo(String disCode, String cmdCode,
										HttpResult result) {
									customCommonActivity
											.showToast(R.string.str_collect_result_success);
									dataMap.put("has_collect", "1");
									collectImageView.setImageLevel(1);
									fav.setText(R.string.str_main_favYet);
									fav.setTextColor(customCommonActivity
											.getResources().getColor(
													R.color.title_post));
								}

								@Override
								public void getHttpCheckErr(String disCode, String cmdCode,
										HttpResult result) {
									// When the server's check fails, only entries whose target id
									// is collectExistenceErr produce a toast with that entry's
									// message; other entries are ignored.
									List<HttpResult.ErrData> errDatas = result.getDatas()
											.getErrDatas();
									for (int i = 0; i < errDatas.size(); i++) {
										HttpResult.ErrData errData = errDatas.get(i);
										if ("collectExistenceErr".equals(errData.getTargetId())) {
											customCommonActivity.showToast(errData.getDetailMsg());
										}
									}
								}

								@Override
								public void httpRequestError(String dispCode, String cmdCode,
										String resultCode) {

								}
							});
							param.setCmdCode("8");
						}
						Map<String, String> conditions = new HashMap<String, String>();
						conditions.put("messageId",
								dataMap.get("message_id"));
						// Sends the request without header info; the view updates only happen in
						// the callbacks, not at click time.
						param.setDispCode("100012");
						param.setConditions(conditions);
						param.setShowHeaderInfo(false);
						customCommonActivity.doService(param);
					}
				});

				// Tapping the content opens HelpDetailActivity for a result, passing this map, the
				// launching class and the position so the caller can match the returned data to a
				// row.
				messageContentAreaLinear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put(HELP_MESSAGE_DETAIL_DATA_KEY, dataMap);
						data.put(HELP_MESSAGE_DETAIL_CLASS_KEY, mContext.getClass());
						data.put(HELP_MESSAGE_DETAIL_POSITION_KEY, position);
						customCommonActivity.startActivityForResult(mContext, HelpDetailActivity.class, data, ACTIVITY_RESULT_HELP_MESSAGE_DETAIL);
					}
				});

				// The comment area opens the same detail screen, but only when the row was bound
				// with a real position.
				if (position != -1) {
					/**
					 * 查看详情
					 */
					commentArea.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, Object> data = new HashMap<String, Object>();
							data.put(HELP_MESSAGE_DETAIL_DATA_KEY, dataMap);
							data.put(HELP_MESSAGE_DETAIL_CLASS_KEY, mContext.getClass());
							data.put(HELP_MESSAGE_DETAIL_POSITION_KEY, position);
							customCommonActivity.startActivityForResult(mContext, HelpDetailActivity.class, data, ACTIVITY_RESULT_HELP_MESSAGE_DETAIL);
						}
					});
				}
				
				// With a pet picture, the avatar opens the pet's detail page; otherwise it opens
				// the owner's user page by nickname and user id.
				if (dataMap.get("petPic") != null && !"".equals(dataMap.get("petPic"))) {
					petImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, String> conditions = new HashMap<String, String>();
							conditions.put("pet_id", dataMap.get("pet_id"));
							conditions.put("user_id", dataMap.get("user_id"));
							conditions.put("user_login", dataMap.get("user_login"));
							customCommonActivity.startActivity(mContext, PetDetailInfoActivity.class, conditions);
						}
					});
				}else {
					petImageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final String nickname = dataMap.get("nickname");
							final String queryUserId = dataMap.get("user_id");
							Map<String, String> conditions = new HashMap<String, String>();
							conditions.put("nickname", nickname);
							conditions.put("queryUserId", queryUserId);
							customCommonActivity.startActivity(mContext, UserDetailInfoActivity.class, conditions);
						}
					});
				}
				
				// The name tap follows the same split, keyed on petName instead of petPic.
				if (dataMap.get("petName") != null && !"".equals(dataMap.get("petName"))) {
					
					petName.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Map<String, String> conditions = new HashMap<String, String>();
							conditions.put("pet_id", dataMap.get("pet_id"));
							conditions.put("user_id", dataMap.get("user_id"));
							conditions.put("user_login", dataMap.get("user_login"));
							customCommonActivity.startActivity(mContext, PetDetailInfoActivity.class, conditions);
						}
					});
				}else {
					petName.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final String nickname = dataMap.get("nickname");
							final String queryUserId = dataMap.get("user_id");
							Map<String, String> conditions = new HashMap<String, String>();
							conditions.put("nickname", nickname);
							conditions.put("queryUserId", queryUserId);
							customCommonActivity.startActivity(mContext, UserDetailInfoActivity.class, conditions);
						}
					});
				}
				
				/**继续视频监护*/
				final String nickname = dataMap.get("nickname");
				// Sends command "7" with the owner's login and does not wait for its reply before
				// switching screens.
				videoDevice.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> conditionsMap = new HashMap<String, String>();
						conditionsMap.put("user_login", CommonUtil.toString(dataMap.get("user_login")));
						((CustomCommonActivity)mContext).doService("100012", "7", conditionsMap, new InteractiveInterFace() {
							
							@Override
							public void httpRequestError(String dispCode, String cmdCode,
									String resultCode) {
								
							}
							
							@Override
							public void getHttpInfo(String dispCode, String cmdCode,
									HttpResult result) {
								
							}
						});
						
						// Passes the owner's portrait, nickname and the row's video_url,
						// video_user and video_pwd to HelpVideoApplyActivity.
						String pic = dataMap.get("portrait");
						Map<String, String> conditions = new HashMap<String, String>();
						conditions.put("nickname", nickname);
						conditions.put("pic", pic);
						conditions.put("video_url", dataMap.get("video_url"));
						conditions.put("video_user", dataMap.get("video_user"));
						conditions.put("video_pwd", dataMap.get("video_pwd"));
						conditions.put("nickname", nickname);
						customCommonActivity.changeActivity(mContext, HelpVideoApplyActivity.class, conditions);
						// The list's activity is finished right after the switch, so the video
						// screen replaces it.
						customCommonActivity.finish();
					}
				});
			}

		}
	}

}

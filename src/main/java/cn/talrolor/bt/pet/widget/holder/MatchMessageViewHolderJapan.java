/*
 * Binds one row of a pet list, a map of string fields, to an item layout with image, name, sex,
 * type, age, vaccine, status, address, origin and timestamp views. getView inflates the layout
 * only when no view is recycled, stores a ViewHodler in the view's tag, and then calls
 * createHodlerListener, which fills every view from the row map. The holder reads the outer
 * mContext, which getView resets on each call, and that context must be a CustomCommonActivity
 * because binding casts it to open the user detail screen. The list gets the holder key, paging
 * field and empty-list label from the three overridden getters.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MatchMessageViewHolderJapan extends AbstractViewHolder {
	/**
	 * Key returned by getHolderKey to identify this holder.
	 */
	public static final String MATCH_INFO_VIEW_HOLDER_KEY_JAPAN      = "MATCH_INFO_VIEW_HOLDER_KEY_JAPAN";
	/**
	 * Row field name given to the list through getMoreParam.
	 */
	private static final String UPDATE_DATE = "update_date";
	/**
	 * Overwritten by each getView call, so the inner holder uses the most recent list context when
	 * binding and casting.
	 */
	private Context mContext;

	/**
	 * Default Constructor
	 * @param mContextIn
	 */
	public MatchMessageViewHolderJapan(Context mContextIn) {
		mContext = mContextIn;
	}

	@Override
	public String getHolderKey() {
		return MATCH_INFO_VIEW_HOLDER_KEY_JAPAN;
	}

	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}

	@Override
	public String getQueryNoneLabel() {
		// Uses whichever context was stored last, the constructor's or the one from the latest
		// getView.
		return mContext
				.getString(R.string.str_query_none);
	}

	@Override
	public View getView(Context context, int position, View view,
			List<Map<String, String>> list, CustomListView listView) {
		// Stored before binding because createHodlerListener reads mContext, not the context
		// parameter.
		mContext = context;
		final Map<String, String> dataMap = list.get(position);
		ViewHodler hodler;

		// A null view means there is nothing to recycle: inflate, look up the children once in a
		// new holder and keep it in the tag; otherwise reuse the tagged holder with no new
		// lookups.
		if (view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.adapter_adopt_info_layout,
							null);
			view.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(view);
			// Minimum height comes from a dimension resource and minimum width from the list's
			// current width; a list not yet laid out reports width 0, which sets no width floor.
			view.setMinimumHeight(context.getResources()
					.getDimensionPixelSize(R.dimen.widgetHeight_60));
			int width = listView.getWidth();
			view.setMinimumWidth(width);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		// Runs for new and recycled views alike, so the view always shows the row at position.
		hodler.createHodlerListener(dataMap, position);
		return view;
	}

	/**
	 * Caches the child views of one inflated row, so a recycled row is rebound without repeated
	 * findViewById calls.
	 */
	public class ViewHodler {
		public ImageView petImageView;
		public TextView petName;

		public TextView petType;
		public TextView petAge;
		public TextView petLocation;
		public TextView petOther;
		public TextView adoptInfo;
		public TextView updateDate;
		public ImageView adoptFlag;
		public ImageView petSexView;
		
		public ImageView user_img_icon;
		public TextView update_date_time;

		public ViewHodler(View view) {
			this.petName = (TextView) view.findViewById(R.id.pet_name);
			this.petImageView = (ImageView) view.findViewById(R.id.pet_img);
			this.petSexView = (ImageView)view.findViewById(R.id.pet_sex);
			this.petType    = (TextView) view.findViewById(R.id.pet_type);
			this.petAge     = (TextView) view.findViewById(R.id.pet_age);
			this.petLocation    = (TextView) view.findViewById(R.id.pet_location);
			this.petOther    = (TextView) view.findViewById(R.id.pet_other);
			this.adoptInfo   = (TextView) view.findViewById(R.id.pet_adopt_info);
			this.updateDate = (TextView) view.findViewById(R.id.update_date);
			this.adoptFlag  = (ImageView) view.findViewById(R.id.adopt_flag);

			this.user_img_icon  = (ImageView) view.findViewById(R.id.user_img_icon);
			this.update_date_time  = (TextView) view.findViewById(R.id.update_date_time);
		}

		@SuppressLint("NewApi")
		public void createHodlerListener(final Map<String, String> dataMap,
				int position) {
			// Throws ClassCastException when the context passed to getView is not a
			// CustomCommonActivity.
			final CustomCommonActivity customCommonActivity = (CustomCommonActivity) mContext;
			// Rows with an empty pet_name skip all binding and clear the recycled view's image,
			// texts and click listener instead.
			if (CommonUtil.isNotEmpty(dataMap.get("pet_name"))) {
				this.petName.setText(CommonUtil.toString(dataMap
						.get("pet_name")));
				// 设置url
				CommonTool
						.setUrl(mContext, petImageView, CommonUtil
										.toString(dataMap.get("pet_pic")),
								true);
				CommonTool
						.setUrl(mContext, user_img_icon, CommonUtil
										.toString(dataMap.get("portrait")),
								true);
				// Each bind installs a new listener that replaces the one from the row this view
				// showed before and captures this row's map, so a tap opens details for this row's
				// user, with nickname and queryUserId as the conditions.
				user_img_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String nickname = dataMap.get("nickname");
						String queryUserId = dataMap.get("user_id");
						Map<String, String> conditions = new HashMap<String, String>();
						conditions.put("nickname", nickname);
						conditions.put("queryUserId", queryUserId);
						customCommonActivity.startActivity(mContext, UserDetailInfoActivity.class,conditions);
					}
				});

				// Only the string "0" selects the boy drawable; any other value, including a
				// missing one, gets the girl drawable.
				if ("0".equals(dataMap.get("pet_sex"))) {
					petSexView.setBackground(mContext.getResources().getDrawable(R.drawable.boy));
				}else{
					petSexView.setBackground(mContext.getResources().getDrawable(R.drawable.girl));
				}

          // 生成字符串 
          if ( CommonUtil.isNotEmpty( dataMap.get("pet_type")) )
          {
              this.petType.setText(CommonUtil.toString(dataMap.get("pet_type")));
          }
          else
          {
              this.petType.setText(mContext.getResources().getString(R.string.pppp_mode_unknown));
          }

          // An empty age shows the unknown label; otherwise the value must parse as an int, and a
          // non-numeric string throws NumberFormatException out of getView.
          if ( CommonUtil.isEmpty( dataMap.get("pet_age")) )
          {
        	  this.petAge.setText(mContext.getResources().getString(R.string.pppp_mode_unknown));
          }
          else { 
              int g_age = Integer.valueOf(dataMap.get("pet_age"));
              // Codes 0 to 4 map to fixed labels; any other value is treated as months and shown
              // as whole years by integer division, e.g. 30 gives 30/12 = 2 followed by the age
              // label, while 5 to 11 give 0.
              switch( g_age )
              {
              case 0:
                  this.petAge.setText(mContext.getResources().getString(R.string.str_label_age_baby));
              break;
              case 1:
                  this.petAge.setText(mContext.getResources().getString(R.string.str_label_age_one_month));
              break;
              case 2:
                  this.petAge.setText(mContext.getResources().getString(R.string.str_label_age_two_month));
              break;
              case 3:
                  this.petAge.setText(mContext.getResources().getString(R.string.str_label_age_twel_month));
              break;
              case 4:
                  this.petAge.setText(mContext.getResources().getString(R.string.str_label_age_ten_month));
              break;
              default:{ // 超过一岁 转换成岁
                  this.petAge.setText(g_age/12 + mContext.getResources().getString(R.string.str_label_age));
              }
              break;
              }
          }

          // "0" and "2" have their own labels; "1", a missing value and any other code all show
          // the yimiao1 label.
          if ( "0".equals(dataMap.get("pet_vaccine")) )
          {
              this.petOther.setText(mContext.getResources().getString(R.string.lingyang_buxiang));
          }
          else if ( "1".equals(dataMap.get("pet_vaccine")) )
          {
              this.petOther.setText(mContext.getResources().getString(R.string.lingyang_yimiao1));
          }
          else if ( "2".equals(dataMap.get("pet_vaccine")) )
          {
              this.petOther.setText(mContext.getResources().getString(R.string.lingyang_yimiao2));
          }
          else
          {
              this.petOther.setText(mContext.getResources().getString(R.string.lingyang_yimiao1));
          }

                     // 显示领养状态 
                    if ( "1".equals(dataMap.get("status")) )
                    { 
                        this.adoptFlag.setBackground(customCommonActivity.getResources().getDrawable(R.drawable.peidui_done)); //已找到领养人
                    }
                    else
                    { // 在看护中
                        this.adoptFlag.setBackground(customCommonActivity.getResources().getDrawable(R.drawable.lingyang_waiting));
                    } 
                    
                    if( CommonUtil.isNotEmpty(dataMap.get("pet_address")) )
				      { // 地址有字符显示地址
				          this.petLocation.setText(  dataMap.get("pet_address")    );
				      }
				      else
				      {
				          this.petLocation.setText( customCommonActivity.getString(R.string.str_label_address_error) );
				      } 
                    
                    if( CommonUtil.isNotEmpty(dataMap.get("pet_origin")) )
				      { // 有字符显示
				          this.adoptInfo.setText(  CommonUtil.toString(dataMap.get("pet_origin"))    );
				      }
				      else
				      {
				          this.adoptInfo.setText( customCommonActivity.getString(R.string.adopt_info_no) );
				      } 

                     // create_date must match the date-plus-time pattern; one parsed Date is then
                     // formatted twice, as date only into updateDate and as time only into
                     // update_date_time.
                     SimpleDateFormat formatter   = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                     Date             updateTime; 
                     try {
                   	  updateTime = formatter.parse( CommonUtil.toString(dataMap.get("create_date")));
                 	  SimpleDateFormat formatter2 = new SimpleDateFormat( "yyyy-MM-dd" );
                 	  this.updateDate.setText( formatter2.format(updateTime) );
                 	  
                 	  SimpleDateFormat formatter3 = new SimpleDateFormat( "HH:mm:ss" );
                 	  this.update_date_time.setText( formatter3.format(updateTime) );
		              } catch (ParseException e) { 
		                  e.printStackTrace();
		              }
		 
			} else {
				// Resetting texts, images, backgrounds and the listener stops a recycled view from
				// showing or acting on a previous row's data.
				this.petName.setText("");
				this.petType.setText("");
				this.petAge.setText("");
				this.petLocation.setText("");
				this.petOther.setText("");
				this.adoptInfo.setText("");
				this.updateDate.setText("");
				this.update_date_time.setText("");
				this.petImageView.setImageDrawable(null);
				this.user_img_icon.setImageDrawable(null);
				this.petSexView.setBackground(null);
				this.adoptFlag.setBackground(null);
				this.user_img_icon.setOnClickListener(null);
			}
		}
	}
}

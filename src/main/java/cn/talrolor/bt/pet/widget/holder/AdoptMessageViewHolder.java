/*
 * Binds rows of an adoption list: getView inflates or reuses a row view, keeps its child views in
 * a ViewHodler stored as the view's tag, and passes the row's string map to createHodlerListener,
 * which fills the pet's name, images, sex, type, age, vaccine, status, address, origin and
 * creation date, and makes the avatar open a user detail screen. The mContext field is shared by
 * both classes; each getView call replaces it before binding, and the binding casts it to
 * CustomCommonActivity. The three getter overrides return a fixed key, the update_date field name
 * and a localized no-results label.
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


/**
 * Suppresses lint's API-level warning for the View.setBackground calls in the binding code, which
 * need API 16.
 */
@SuppressLint("NewApi")
public class AdoptMessageViewHolder extends AbstractViewHolder {
	
	private Context mContext;
	
	/**
	 * The constructor's context is used only until the first getView call replaces it, and
	 * getQueryNoneLabel reads whichever context is current.
	 */
	public AdoptMessageViewHolder(Context pContext){
		mContext = pContext;
	}
	
	public static final String ADOPT_INFO_VIEW_HOLDER_KEY = "ADOPT_INFO_VIEW_HOLDER_KEY";
	
	private static final String UPDATE_DATE = "update_date";
	
	@Override
	public String getHolderKey() {
		
		return ADOPT_INFO_VIEW_HOLDER_KEY;
	}
	
	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}
	
	@Override
	public String getQueryNoneLabel() {
		return mContext.getString(R.string.str_query_none);
	}

	
	@Override
	public View getView(Context context, int position, View convertView,
			List<Map<String, String>> datas, CustomListView listView) {
		// Replaced on every call because the inner holder reads this outer field, so binding
		// always uses this call's context.
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		
			ViewHodler hodler;
			
			if(null == convertView) {
				// Inflated with no parent, so the layout root's own size attributes are not
				// applied; the minimum height and width set below give the row its size, with the
				// width taken from the list's current width.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_adopt_info_layout, null);
				
				convertView.setDrawingCacheEnabled(false);
				
				hodler = new ViewHodler(convertView);
				
				convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
				convertView.setMinimumWidth(listView.getWidth());
				
				// Storing the holder on the view lets a recycled convertView skip the findViewById
				// lookups; any convertView passed back must carry a ViewHodler tag, or the cast
				// below fails.
				convertView.setTag(hodler);
			} else {
				
				hodler = (ViewHodler)convertView.getTag();
				
			}
			// Runs for new and recycled rows alike, so each bind has to set or clear every field
			// for this position.
			hodler.createHodlerListener(dataMap,position);
		return convertView;
	}
	
	public class ViewHodler { 
		
		public TextView petName; 
		public ImageView petImageView;
		public ImageView petSexView;
		public TextView petType;
		public TextView petAge;
		public TextView petLocation;
		public TextView petOther;
		public TextView adoptInfo;
		public TextView updateDate;
		public ImageView adoptFlag;
		public TextView update_date_time;
		public ImageView user_img_icon;
		
		public ViewHodler(View pView) {
			petName = (TextView)pView.findViewById(R.id.pet_name);
			petImageView = (ImageView)pView.findViewById(R.id.pet_img);
			petSexView= (ImageView)pView.findViewById(R.id.pet_sex);
			petType = (TextView)pView.findViewById(R.id.pet_type);
			petAge = (TextView)pView.findViewById(R.id.pet_age);
			petLocation = (TextView)pView.findViewById(R.id.pet_location);
			petOther = (TextView)pView.findViewById(R.id.pet_other);
			adoptInfo = (TextView)pView.findViewById(R.id.pet_adopt_info);
			updateDate = (TextView)pView.findViewById(R.id.update_date);
			adoptFlag = (ImageView)pView.findViewById(R.id.adopt_flag);
			user_img_icon = (ImageView)pView.findViewById(R.id.user_img_icon);
			update_date_time = (TextView)pView.findViewById(R.id.update_date_time);
		}
		
		@SuppressLint("NewApi")
		public void createHodlerListener(final Map<String, String> dataMap, final int pPosition) {
			// Precondition: the context given to getView must be a CustomCommonActivity, or this
			// cast throws ClassCastException before any view is touched.
			final CustomCommonActivity customCommonActivity = (CustomCommonActivity)mContext;
			// Rows with no pet_name skip all binding and clear the recycled view's image, texts
			// and click listener instead.
			if(CommonUtil.isNotEmpty(dataMap.get("pet_name"))) {
				petName.setText(CommonUtil.toString(dataMap.get("pet_name")));
				CommonTool.setUrl(mContext, petImageView, CommonUtil.toString(dataMap.get("pet_pic")), true);
				CommonTool.setUrl(mContext, user_img_icon, CommonUtil.toString(dataMap.get("portrait")), true);
				// A new listener is attached on each bind and captures this row's map, so a
				// recycled view opens the user of its current row.
				user_img_icon.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View arg0) {
						String peopleName = dataMap.get("nickname");
						String peopleUserId = dataMap.get("user_id");
						Map<String, String> pCondition = new HashMap<String, String>();
						pCondition.put("nickname", peopleName);
						pCondition.put("queryUserId",peopleUserId);
						customCommonActivity.startActivity(mContext, UserDetailInfoActivity.class, pCondition);
					}
				});
				// Any value other than "0", including a missing key, shows the girl drawable.
				if("0".equals(dataMap.get("pet_sex"))){
					petSexView.setBackground(mContext.getResources().getDrawable(R.drawable.boy));
				}else{
					petSexView.setBackground(mContext.getResources().getDrawable(R.drawable.girl));
				}
				
				if(CommonUtil.isNotEmpty(dataMap.get("pet_type"))) {
					petType.setText(CommonUtil.toString(dataMap.get("pet_type")));
				}else{
					petType.setText(mContext.getResources().getString(R.string.pppp_mode_unknown));
				}
				
				if(CommonUtil.isEmpty(dataMap.get("pet_age"))){
					petAge.setText(mContext.getResources().getString(R.string.pppp_mode_unknown));
				}else{
					// Integer.valueOf throws NumberFormatException for a non-numeric age, and
					// nothing here catches it.
					int age = Integer.valueOf(dataMap.get("pet_age"));
					switch(age) {
						case 0:
							petAge.setText(mContext.getResources().getString(R.string.str_label_age_baby));
							break;
						case 1:
							petAge.setText(mContext.getResources().getString(R.string.str_label_age_one_month));
							break;
						case 2:
							petAge.setText(mContext.getResources().getString(R.string.str_label_age_two_month));
							break;
						case 3:
							petAge.setText(mContext.getResources().getString(R.string.str_label_age_twel_month));
							break;
						case 4:
							petAge.setText(mContext.getResources().getString(R.string.str_label_age_ten_month));
							break;
						// Ages above 4 or below 0 are divided by 12 with integer division, so 30
						// gives "2" followed by the age label, and 5 to 11 give "0".
						default: 
							petAge.setText(age/12+mContext.getResources().getString(R.string.str_label_age));
							break;
					}
				}
				
				if("0".equals(dataMap.get("pet_vaccine"))) {
					petOther.setText(mContext.getResources().getString(R.string.lingyang_buxiang));
				}else if("1".equals(dataMap.get("pet_vaccine"))) {
					petOther.setText(mContext.getResources().getString(R.string.lingyang_yimiao1));
				}else if("2".equals(dataMap.get("pet_vaccine"))) {
					petOther.setText(mContext.getResources().getString(R.string.lingyang_yimiao2));
				}else {
					petOther.setText(mContext.getResources().getString(R.string.lingyang_yimiao1));
				}
				// Only "1" shows the done flag; any other value, including a missing status, shows
				// the waiting flag.
				if("1".equals(dataMap.get("status"))) {
					adoptFlag.setBackground(customCommonActivity.getResources().getDrawable(R.drawable.lingyang_done));
				}else {
					adoptFlag.setBackground(customCommonActivity.getResources().getDrawable(R.drawable.lingyang_waiting));
				}
				if(CommonUtil.isNotEmpty(dataMap.get("pet_address"))) {
					petLocation.setText(dataMap.get("pet_address"));
				}else{
					petLocation.setText(customCommonActivity.getString(R.string.str_label_address_error));
				}
				if(CommonUtil.isNotEmpty(dataMap.get("pet_origin"))) {
					adoptInfo.setText(CommonUtil.toString(dataMap.get("pet_origin")));
				}else {
					adoptInfo.setText(customCommonActivity.getString(R.string.adopt_info_no));
				}
				// create_date must match this pattern; the parsed value is then shown as a
				// date-only text and a time-only text.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date updateTime;
				try {
					updateTime = formatter.parse(CommonUtil.toString(dataMap.get("create_date")));
					SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
					updateDate.setText(formatter1.format(updateTime));
					SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
					update_date_time.setText(formatter2.format(updateTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				petName.setText("");
				petType.setText("");
				petAge.setText("");
				petLocation.setText("");
				petOther.setText("");
				adoptInfo.setText("");
				updateDate.setText("");
				update_date_time.setText("");
				petImageView.setImageDrawable(null);
				user_img_icon.setImageDrawable(null);
				petSexView.setBackground(null);
				adoptFlag.setBackground(null);
				// Removing the listener stops a tap on an empty row from opening the previous
				// row's user.
				user_img_icon.setOnClickListener(null);
			}
		}
		
	}
	
}

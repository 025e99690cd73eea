/*
 * Builds and binds list rows for hospitals from maps of strings. Each row shows a name, picture,
 * rating, the straight-line distance from the user and an address. getView inflates a row only
 * when no recycled view is given, stores a ViewHodler on the view's tag, and then rebinds through
 * createHodlerListener on every call, so each field must be set or cleared on each bind. Binding
 * casts the context kept in mContext, which getView refreshes each time and which must be a
 * CustomCommonActivity.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.AddressInfo;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class HospitalMessageViewHolder extends AbstractViewHolder {

	public static final String HOSPITAL_INFO_VIEW_HOLDER_KEY="HOSPITAL_INFO_VIEW_HOLDER_KEY";
	public static final String HOSPITAL_DETAIL_CLASS_KEY="HOSPITAL_DETAIL_CLASS_KEY";
	private static final String UPDATE_DATE = "update_date";

	private Context mContext;
	public AddressInfo addressInfo;

	public HospitalMessageViewHolder(Context context) {
		mContext = context;
	}

	@Override
	public String getHolderKey() {
		return HOSPITAL_INFO_VIEW_HOLDER_KEY;
	}

	@Override
	public View getView(Context context,int position, View convertView,List<Map<String, String>> datas, CustomListView listView) {
		// Replaced on every call, so the cast during binding and getQueryNoneLabel use the context
		// the list is currently drawing with.
		mContext = context;
		Map<String, String> dataMap = datas.get(position);
		ViewHodler hodler = null;
		// A recycled convertView already carries its ViewHodler in the tag, so findViewById runs
		// only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hospital_info_layout, null);
			convertView.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(convertView);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		// Runs for new and recycled rows alike; without it a recycled row would keep the previous
		// hospital's data.
		hodler.createHodlerListener(dataMap,position);
		return convertView;
	}

	/**
	 * Also kept on the outer class, apart from ViewHodler's own: each new row's constructor overwrites it, so it
	 * points at the last inflated row's view, not necessarily the row being bound.
	 */
	public TextView hospital_distance;

	public class ViewHodler {
		public TextView hostipal_name;
		public ImageView hospital_img;
		public RatingBar ratingbarId;
		public TextView pet_location;
		public ImageView pet_sex;
		public TextView hospital_distance;

		public ViewHodler(View convertView) {
			hostipal_name = (TextView) convertView.findViewById(R.id.hostipal_name);
			hospital_img = (ImageView) convertView.findViewById(R.id.hospital_img);
			ratingbarId=(RatingBar) convertView.findViewById(R.id.ratingbarId);

			pet_location=(TextView) convertView.findViewById(R.id.pet_location);
			hospital_distance = (TextView) convertView.findViewById(R.id.hospital_distance);
			HospitalMessageViewHolder.this.hospital_distance = hospital_distance;

			pet_sex=(ImageView) convertView.findViewById(R.id.pet_sex);


		}

		/**
		 * Delegates with position -1, for callers that have no list position.
		 */
		public void createHodlerListener(Map<String, String> dataMap) {
			createHodlerListener(dataMap,-1);
		}

		/**
		 * Nothing is bound when hospital_name is empty; the recycled row's text, image and rating
		 * are cleared instead.
		 */
		public void createHodlerListener(final Map<String, String> dataMap,final int position) {
			// Throws ClassCastException if the context is not a CustomCommonActivity; the activity
			// supplies the user's stored coordinates and the string resources.
			final CustomCommonActivity customCommonActivity = (CustomCommonActivity)mContext;
			pet_sex.setVisibility(View.GONE);
			if(CommonUtil.isNotEmpty(dataMap.get("hospital_name"))){
				hostipal_name.setText(CommonUtil.toString(dataMap.get("hospital_name")));
				CommonTool.setUrl(mContext, hospital_img,CommonUtil.toString(dataMap.get("hospital_pic")), true);

				if(CommonUtil.isNotEmpty(dataMap.get("hospital_evaluation"))){
					// Float.valueOf throws NumberFormatException on a non-numeric value; an empty
					// value leaves the bar as it is.
					ratingbarId.setRating(Float.valueOf(CommonUtil.toString(dataMap.get("hospital_evaluation"))));
				}

				String _latitude = customCommonActivity.getAsm().getUserInfo().getUserInfo("latitude");
				String _longitude = customCommonActivity.getAsm().getUserInfo().getUserInfo("longitude");
				// The distance is shown only when the user's and the hospital's coordinates are
				// all non-blank; otherwise the location-error string takes its place.
				if(StringUtils.isNotBlank(_latitude) && StringUtils.isNotBlank(_longitude) && StringUtils.isNotBlank(dataMap.get("latitude")) && StringUtils.isNotBlank(dataMap.get("longitude"))){
					LatLng _location1 = new LatLng(Double.valueOf(_latitude), Double.valueOf(_longitude));
					LatLng _location2 = new LatLng(Double.valueOf(CommonUtil.toString(dataMap.get("latitude"))),Double.valueOf(CommonUtil.toString(dataMap.get("longitude"))));
					// DistanceUtil returns metres as a double; the cast drops the fraction and the
					// integer division below gives whole kilometres rounded down, e.g. 2750.6 m
					// becomes 2750 and then 2.
					int location = (int) DistanceUtil.getDistance(_location1, _location2);
					pet_location.setText(CommonUtil.toString(customCommonActivity.getString(R.string.lingyang_julin) + (location / 1000)) + customCommonActivity.getString(R.string.lingyang_qianmi));
				}else{
					pet_location.setText(customCommonActivity.getString(R.string.hospital_location_error));
				}

				// hospital_distance shows the address text, falling back to the same
				// location-error string when the address is empty.
				if(CommonUtil.isNotEmpty(dataMap.get("address"))){
					hospital_distance.setText(CommonUtil.toString(dataMap.get("address")));
				}else{
					hospital_distance.setText(customCommonActivity.getString(R.string.hospital_location_error));
				}
			} else {
				hostipal_name.setText("");
				hospital_img.setImageDrawable(null);
				ratingbarId.setRating(0);
				pet_location.setText("");
				hospital_distance.setText("");
			}
		}
	}

	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}

	@Override
	public String getQueryNoneLabel() {
		return mContext.getString(R.string.str_query_none);
	}
}

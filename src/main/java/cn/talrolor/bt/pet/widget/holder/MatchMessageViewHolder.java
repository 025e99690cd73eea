/*
 * Shows two pets per list row, each with picture, name, a contact line and a sex icon, and opens a
 * detail screen for either pet when its area is tapped. Each map carries both pets under keys
 * ending in 1 and 2; the second pet is optional and its views are hidden when pet_name2 is empty.
 * getView inflates or reuses a row, keeps a ViewHodler in the tag, and rebinds through
 * createHodlerListener on each call. Binding and the click handlers need mContext to be a
 * CustomCommonActivity, which getView refreshes every time.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.other.MatchDetailInfoActivity;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MatchMessageViewHolder extends AbstractViewHolder {

	public static final String MATCH_INFO_VIEW_HOLDER_KEY="MATCH_INFO_VIEW_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";

	private Context mContext;

	public MatchMessageViewHolder(Context context) {
		mContext = context;
	}

	@Override
	public String getHolderKey() {
		return MATCH_INFO_VIEW_HOLDER_KEY;
	}

	@Override
	public View getView(Context context,int position, View convertView,List<Map<String, String>> datas, CustomListView listView) {
		mContext = context;
		Map<String, String> dataMap = datas.get(position);
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_match_list_item, null);
			convertView.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(convertView);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		// Rebinding every time matters here because visibility, texts, icons and listeners all
		// persist on a recycled row.
		hodler.createHodlerListener(dataMap,position);
		return convertView;
	}

	public class ViewHodler {
		public TextView petAge1;
		public TextView petAge2;
		public RelativeLayout petInfo1;
		public RelativeLayout petInfo2;
		public ImageView petImage1;
		public ImageView petImage2;
		public TextView petName1;
		public TextView petName2;
		public TextView petDescription1;
		public TextView petDescription2;
		public ImageView petSex1;
		public ImageView petSex2;

		public ViewHodler(View convertView) {
			petImage1 = (ImageView) convertView.findViewById(R.id.pet_img1);
			petName1 = (TextView) convertView.findViewById(R.id.pet_name1);
			petDescription1 = (TextView) convertView.findViewById(R.id.pet_descrption1);
			petSex1 = (ImageView) convertView.findViewById(R.id.pet_sex1);

			petImage2 = (ImageView) convertView.findViewById(R.id.pet_img2);
			petName2 = (TextView) convertView.findViewById(R.id.pet_name2);
			petDescription2 = (TextView) convertView.findViewById(R.id.pet_descrption2);
			petSex2 = (ImageView) convertView.findViewById(R.id.pet_sex2);

			petInfo1 = (RelativeLayout) convertView.findViewById(R.id.match_info1);
			petInfo2 = (RelativeLayout) convertView.findViewById(R.id.match_info2);
		}

		public void createHodlerListener(final Map<String, String> dataMap,int position) {
			// Cast once and captured by both click listeners below; a context of another type
			// throws ClassCastException here.
			final CustomCommonActivity customCommonActivity = (CustomCommonActivity)mContext;

			// 宠物1信息
			CommonTool.setUrl(mContext, petImage1, CommonUtil.toString(dataMap.get("pet_pic1")), true);
			petName1.setText(dataMap.get("pet_name1"));
			if(CommonUtil.isNotEmpty(dataMap.get("contact1"))){
				String contact = dataMap.get("contact1");
				// Contacts of nine or more characters are cut to their first eight plus an
				// ellipsis, e.g. "1234567890" shows as "12345678..."; eight or fewer are shown
				// whole. The second pet's contact is shown without this cut.
				if(contact.length() >= 9){
					contact = contact.substring(0,8) + "...";
				}
				petDescription1.setText(CommonUtil.toString((contact)));
			}else{
				petDescription1.setText(customCommonActivity.getString(R.string.adopt_info_no));
			}
			// "0" shows the boy icon and "1" the girl icon; any other value, null included, leaves
			// the icon the row already had.
			String sex1 = dataMap.get("pet_sex1");
			if("0".equals(sex1)){
				petSex1.setImageResource(R.drawable.boy);
			}else if("1".equals(sex1)){
				petSex1.setImageResource(R.drawable.girl);
			}

			// 宠物2信息
			if(CommonUtil.isNotEmpty(dataMap.get("pet_name2"))){
				// recycled rows may have had these hidden
				petImage2.setVisibility(View.VISIBLE);
				petName2.setVisibility(View.VISIBLE);
				petDescription2.setVisibility(View.VISIBLE);
				petSex2.setVisibility(View.VISIBLE);
				CommonTool.setUrl(mContext, petImage2, CommonUtil.toString(dataMap.get("pet_pic2")), true);
				petName2.setText(dataMap.get("pet_name2"));
				if(CommonUtil.isNotEmpty(dataMap.get("contact2"))){
					petDescription2.setText(dataMap.get("contact2"));
				}else{
					petDescription2.setText(customCommonActivity.getString(R.string.adopt_info_no));
				}


				String sex2 = dataMap.get("pet_sex2");
				if("0".equals(sex2)){
					petSex2.setImageResource(R.drawable.boy);
				}else if("1".equals(sex2)){
					petSex2.setImageResource(R.drawable.girl);
				}
			}else{
				// GONE rather than INVISIBLE, so the hidden views take no space in the row's
				// layout.
				petImage2.setVisibility(View.GONE);
				petName2.setVisibility(View.GONE);
				petDescription2.setVisibility(View.GONE);
				petSex2.setVisibility(View.GONE);
			}

			// Listeners are reattached on each bind and capture this bind's dataMap, so a recycled
			// row opens the detail screen of the pet it now shows, with the chosen id passed under
			// the key match_id.
			petInfo1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String,String> conditionsMap = new HashMap<String, String>();
					conditionsMap.put("match_id", dataMap.get("match_id1"));
					customCommonActivity.startActivity(customCommonActivity, MatchDetailInfoActivity.class, conditionsMap);
				}
			});

			// Attached whether or not a second pet is shown; a tap sends dataMap's match_id2 value
			// as it stands.
			petInfo2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String,String> conditionsMap = new HashMap<String, String>();
					conditionsMap.put("match_id", dataMap.get("match_id2"));
					customCommonActivity.startActivity(customCommonActivity, MatchDetailInfoActivity.class, conditionsMap);
				}
			});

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

/*
 * Binds rows of a login report list. Each row shows an avatar from portrait, a count formatted
 * into a string resource, the system, the address, the cd value as time, and a name. When the
 * entry has a device, the name carries device_type in parentheses. Each row's views are found once
 * and cached in a ViewHodler tag. The fields it sets are rewritten on every bind, so recycled rows
 * do not show the previous entry's values.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

/**
 * @description : 登录报告 列表
 *
 */
public class ReportLoginViewHolder extends AbstractViewHolder {
	public static final String REPORT_LOGIN_HOLDER_KEY = "REPORT_LOGIN_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";
	private Context mContext;
	/**
	 * Used by createHodlerListener to log the description value on every bind.
	 */
	private static final LogUtil LOG = new LogUtil(
			"GoodsInfoViewHolder");
	public ReportLoginViewHolder(Context context) {
		mContext = context;
	}

	@Override
	public String getHolderKey() {
		return REPORT_LOGIN_HOLDER_KEY;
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
	public View getView(Context context, int position, View convertView, final List<Map<String, String>> datas,
			CustomListView listView) {
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		final ViewHodler hodler;
		// Only a new row is inflated and given a holder; a recycled view returns its holder from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_login_info_layout, null);
			convertView.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(convertView);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.createHodlerListener(dataMap, position);

		return convertView;
	}


	public class ViewHodler {
		public ImageView goods_img;
		public TextView goods_name;
		public TextView goods_point;
		public TextView goods_num;
		public ImageView iv_device;
		public TextView system;
		public TextView tv_adress;
		public TextView tv_time;
		public ViewHodler(View convertView) {
			goods_img = (ImageView)convertView.findViewById(R.id.goods_img);
			goods_name = (TextView)convertView.findViewById(R.id.goods_name);
			goods_point = (TextView)convertView.findViewById(R.id.goods_point);
			goods_num = (TextView)convertView.findViewById(R.id.goods_num);
			system = (TextView)convertView.findViewById(R.id.system);
			tv_adress = (TextView)convertView.findViewById(R.id.tv_adress);
			tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			iv_device = (ImageView)convertView.findViewById(R.id.iv_device);
		}

		public void createHodlerListener(Map<String, String> dataMap, int position) {
			LOG.info("createHodlerListener", "description = " + dataMap.get("description"));
			CommonTool.setUrl(mContext, goods_img, CommonUtil.toString(dataMap.get("portrait")),true);
			// The buy_have_num string is used as the format pattern, with num as its only
			// argument.
			goods_num.setText(String.format(
					mContext.getResources().getString(R.string.buy_have_num), dataMap.get("num")));
			// Set to visible on every bind, so the system text shows whatever state the recycled
			// view was left in.
			system.setVisibility(View.VISIBLE);
			system.setText(dataMap.get("system"));
			tv_adress.setText(dataMap.get("address"));
			tv_time.setText(dataMap.get("cd"));
			// Worked example: has_device "1", nickname "Max" and device_type "X1" give "Max(X1)".
			// An empty device_type gives just "Max".
			if(dataMap.get("has_device") != null && "1".equals(dataMap.get("has_device"))){
				iv_device.setVisibility(View.VISIBLE);
				if(!"".equals(dataMap.get("device_type"))){
					goods_name.setText(new StringBuilder(String.valueOf(dataMap.get("nickname"))).append("(").append(dataMap.get("device_type")).append(")").toString());
				}else{
					goods_name.setText(dataMap.get("nickname")); 
				}
			}else{
				// Any has_device other than "1", including a missing key, hides the device icon
				// and shows the bare nickname.
				iv_device.setVisibility(View.GONE);
				goods_name.setText(dataMap.get("nickname")); 
			}
		}
	}
}

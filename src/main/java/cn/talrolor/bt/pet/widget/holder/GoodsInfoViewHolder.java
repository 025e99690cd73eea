/*
 * Binds shop goods rows: getView inflates or reuses a row and caches the image, name, cost and
 * stock views in a ViewHodler tag. createHodlerListener loads goods_pic into the image and fills
 * the texts from localized format strings, and the is_bonus flag decides whether the cost line
 * shows goods_price or goods_point. getView replaces the shared mContext before each bind, and the
 * holder uses it both for image loading and for resources.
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

public class GoodsInfoViewHolder extends AbstractViewHolder {
	
	private static final LogUtil LOG = new LogUtil(GoodsInfoViewHolder.class.getSimpleName());
	
	private Context mContext;
	
	public GoodsInfoViewHolder(Context pContext){
		mContext = pContext;
	}
	public static final String GOODS_INFO_VIEW_HOLDER_KEY = "GOODS_INFO_VIEW_HOLDER_KEY";
	
	private static final String UPDATE_DATE = "update_date";
	
	@Override
	public String getHolderKey() {
		
		return GOODS_INFO_VIEW_HOLDER_KEY;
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
		// The holder reads this outer field, so it must be set before createHodlerListener runs
		// below.
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		
			ViewHodler hodler;
			
			if(null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_info_layout, null);
				
				convertView.setDrawingCacheEnabled(false);
				
				hodler = new ViewHodler(convertView);
				
				// The minimum height comes from a dimension resource and the minimum width from
				// the list's width when the row is first created; reused rows keep both minimums.
				convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
				convertView.setMinimumWidth(listView.getWidth());
				
				convertView.setTag(hodler);
			} else {				
				hodler = (ViewHodler)convertView.getTag();
				
			}
			hodler.createHodlerListener(dataMap,position);
		return convertView;
	}
	
	public class ViewHodler { 

		public TextView goods_id;  
		public TextView goods_name; 
		public ImageView goods_img;
		public TextView goods_num;
		public TextView goods_point;
		
		public ViewHodler(View pView) {
			goods_img = (ImageView)pView.findViewById(R.id.goods_img);
			goods_name = (TextView)pView.findViewById(R.id.goods_name);
			goods_point = (TextView)pView.findViewById(R.id.goods_point);
			goods_num = (TextView)pView.findViewById(R.id.goods_num);
		}
		
		public void createHodlerListener(Map<String, String> dataMap, int pPosition) {
			
			LOG.info("createHodlerListener", "description = "+dataMap.get("description"));
			
			CommonTool.setUrl(mContext, goods_img, CommonUtil.toString(dataMap.get("goods_pic")), true);
			goods_name.setText(dataMap.get("goods_name"));
			// Only "0" selects the price pattern with goods_price; any other is_bonus value,
			// including a missing one, shows goods_point with the point pattern.
			if("0".equals(dataMap.get("is_bonus"))) {
				String str = mContext.getResources().getString(R.string.buy_need_price);
				// The resource string is a format pattern filled with the single value passed
				// here.
				goods_point.setText(String.format(str,dataMap.get("goods_price")));
			}else{
				String str = mContext.getResources().getString(R.string.buy_need_point);
				goods_point.setText(String.format(str,dataMap.get("goods_point")));
			}
			// The stock line is set on every bind, so recycled rows always show the current row's
			// goods_num.
			String str = mContext.getResources().getString(R.string.buy_have_num);
			goods_num.setText(String.format(str,dataMap.get("goods_num")));
		}
		
	}
	
}

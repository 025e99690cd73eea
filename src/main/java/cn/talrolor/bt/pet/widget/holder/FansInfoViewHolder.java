/*
 * Binds follower list rows: getView inflates or reuses a row view and caches its avatar, nickname
 * and comment views in a ViewHodler tag. createHodlerListener logs the description, then copies
 * the portrait, nickname and description values from the row's map into those views. getView also
 * replaces the shared mContext that getQueryNoneLabel reads.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class FansInfoViewHolder extends AbstractViewHolder {
	
	private static final LogUtil LOG = new LogUtil(FansInfoViewHolder.class.getSimpleName());
	
	private Context mContext;
	
	public FansInfoViewHolder(Context pContext){
		mContext = pContext;
	}
	public static final String FANS_INFO_VIEW_HOLDER_KEY = "FANS_INFO_VIEW_HOLDER_KEY";
	
	private static final String UPDATE_DATE = "update_date";
	
	@Override
	public String getHolderKey() {
		
		return FANS_INFO_VIEW_HOLDER_KEY;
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
		// getQueryNoneLabel reads this field, so after the first bind it uses the latest list
		// context rather than the constructor's.
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		
			ViewHodler hodler;
			
			if(null == convertView) {
				// Inflating without a parent drops the root's layout size attributes, so the row's
				// size comes from the minimums set below.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fans_info_layout, null);
				
				convertView.setDrawingCacheEnabled(false);
				
				hodler = new ViewHodler(convertView);
				
				convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
				convertView.setMinimumWidth(listView.getWidth());
				
				convertView.setTag(hodler);
			} else {
				
				// Any convertView passed back must carry a ViewHodler tag set by this method, or
				// the cast fails.
				hodler = (ViewHodler)convertView.getTag();
				
			}
			hodler.createHodlerListener(dataMap,position);
		return convertView;
	}
	
	public class ViewHodler { 
		
		public AsyncImageView fansImageView; 
		public TextView fansNicknameTextView;  
		public TextView fansCommentTextView;
		
		public ViewHodler(View pView) {
			fansImageView = (AsyncImageView)pView.findViewById(R.id.user_img);
			fansNicknameTextView = (TextView)pView.findViewById(R.id.user_name);
			fansCommentTextView = (TextView)pView.findViewById(R.id.comment);
		}
		
		/**
		 * All three views are written on every call, so a recycled row never keeps the previous
		 * row's nickname or comment; a missing key passes null to setText.
		 */
		public void createHodlerListener(Map<String, String> dataMap, int pPosition) {
			
			LOG.info("createHodlerListener", "description = "+dataMap.get("description"));
			
			fansImageView.setUrl(dataMap.get("portrait"));
			fansNicknameTextView.setText(dataMap.get("nickname"));
			fansCommentTextView.setText(dataMap.get("description"));
		}
		
	}
	
}

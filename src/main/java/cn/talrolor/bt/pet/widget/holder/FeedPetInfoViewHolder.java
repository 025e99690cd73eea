/*
 * Binds rows of a pet list: getView inflates user_all_pet_list or reuses a recycled row and keeps
 * its image and name views in a ViewHodler stored as the row's tag. createHodlerListener then
 * loads the pic value into the image view and shows the name value.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class FeedPetInfoViewHolder extends AbstractViewHolder {
	
	private Context mContext;
	
	public FeedPetInfoViewHolder(Context pContext){
		mContext = pContext;
	}
	public static final String FEED_PET_INFO_VIEW_HOLDER_KEY = "FEED_PET_INFO_VIEW_HOLDER_KEY";
	
	private static final String UPDATE_DATE = "update_date";
	
	@Override
	public String getHolderKey() {
		
		return FEED_PET_INFO_VIEW_HOLDER_KEY;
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
		// Replaced on every call, so getQueryNoneLabel resolves its string against the context
		// passed most recently.
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		
			ViewHodler hodler;
			
			if(null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.user_all_pet_list, null);
				
				convertView.setDrawingCacheEnabled(false);
				
				hodler = new ViewHodler(convertView);
				
				// A row's minimum width is the list's width at the moment the row is first
				// created; reused rows keep that minimum.
				convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
				convertView.setMinimumWidth(listView.getWidth());
				
				convertView.setTag(hodler);
			} else {
				
				// The tag is cast back to ViewHodler, so any convertView given here must come from
				// this method.
				hodler = (ViewHodler)convertView.getTag();
				
			}
			hodler.createHodlerListener(dataMap,position);
		return convertView;
	}
	
	public class ViewHodler { 
		
		public AsyncImageView petImageView;
		public TextView petNameTextView;
		
		public ViewHodler(View pView) {
			petImageView = (AsyncImageView)pView.findViewById(R.id.pet_img);
			petNameTextView = (TextView)pView.findViewById(R.id.pet_name);
		}
		
		/**
		 * Both views are rebound on every call, which covers recycled rows; no other key of the
		 * map is read.
		 */
		public void createHodlerListener(Map<String, String> dataMap, int pPosition) {
			
			petImageView.setUrl(dataMap.get("pic"));
			petNameTextView.setText(dataMap.get("name"));

		}
		
	}
	
}

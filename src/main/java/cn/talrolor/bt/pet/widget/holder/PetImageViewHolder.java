/*
 * Binds a row of a pet image list to an item layout holding a single AsyncImageView and loads the
 * picture named by the row's pic field. getView inflates the layout and finds the image view only
 * when no view is recycled, storing a ViewHodler in the view's tag, then logs the row and sets the
 * image URL on every call. mContext is refreshed by each getView and read by getQueryNoneLabel,
 * while the other two getters return fixed names.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

/**
 * 提供宠物图片的ViewHolder
 * 
 */
public class PetImageViewHolder extends AbstractViewHolder {
	public static final String PET_IMAGE_VIEW_HOLDER_KEY = "PET_IMAGE_VIEW_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";
	private Context mContext;

	/**
	 * Default Constructor
	 * 
	 * @param mContextIn
	 */
	public PetImageViewHolder(Context mContextIn) {
		mContext = mContextIn;
	}

	@Override
	public View getView(Context context,
			int position,
			View view,
			List<Map<String,String>> list,
			CustomListView listView) {
		
		mContext = context;
		Map<String,String> dataMap = list.get( position );
	    
		ViewHodler hodler;
		if (view == null) {
			// The holder starts empty and only petImage is looked up, so petName stays null.
			hodler = new ViewHodler();
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_pet_list_image_item, null);
			 view.setDrawingCacheEnabled( false );
			hodler.petImage = ( AsyncImageView )view.findViewById(R.id.pet_show_img);
			view.setMinimumHeight(context.getResources()
					.getDimensionPixelSize(R.dimen.widgetHeight_60));
			int width = listView.getWidth();
			view.setMinimumWidth(width);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		
		// Logs position, pic and name under the VideoListActivity tag on every bind.
		Log.i("VideoListActivity", "**********************position=" + position);
		Log.i("VideoListActivity", "**********************pic=" + dataMap.get(  "pic" ));
		Log.i("VideoListActivity", "**********************name=" + dataMap.get(  "name" ));
		// Runs for each bind, so a recycled view is pointed at the current row's picture.
		hodler.petImage.setUrl( dataMap.get(  "pic" ) ); 

		// petName is never assigned in this class, so it is only written when the field has been
		// set somewhere else.
		if (hodler.petName != null) {
			hodler.petName.setText( "pp" );
		}
		
		return view;
	}

	public class ViewHodler {
		public TextView petName;
		public AsyncImageView petImage;

	}

	@Override
	public String getHolderKey() {
		return PET_IMAGE_VIEW_HOLDER_KEY;
	}

	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}

	@Override
	public String getQueryNoneLabel() {
		// Uses the context stored by the constructor or by the latest getView.
		return mContext.getString(R.string.str_query_none);
	}

}

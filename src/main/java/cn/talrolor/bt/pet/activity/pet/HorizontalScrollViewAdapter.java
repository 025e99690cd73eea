/*
 * Adapter-like source of views for the pet photo strip. MyHorizontalScrollView.initDatas asks it
 * for the count and then for one view per row. Each view is a pet_photo_strip_item whose image
 * comes from the row's "pic" value through CommonTool.setUrl. The rows list is held as given, not
 * copied.
 */
package cn.talrolor.bt.pet.activity.pet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.List;
import java.util.Map;

/**
 * Rows of the pet photo strip ({@link MyHorizontalScrollView}): a thumbnail of each row's "pic".
 */
public class HorizontalScrollViewAdapter {

	private final Context mContext;

	private final List<Map<String, String>> mDatas;

	public HorizontalScrollViewAdapter(Context context, List<Map<String, String>> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A view passed in is reused. initDatas always passes null, so a new one is inflated for
		// every row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pet_photo_strip_item,
					parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.pet_photo_strip_image);
		CommonTool.setUrl(mContext, imageView,
				CommonUtil.toString(mDatas.get(position).get("pic")), true);
		return convertView;
	}
}

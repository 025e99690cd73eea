package cn.talrolor.bt.pet.activity.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 宠物轮播图片适配器
 * 
 */
public class AdoptImageAdapter extends BaseAdapter {

	ImageView imageView;

	Uri uri;

	Intent intent;

	private Context context; // 使用该ImageAdapter的上下文

	private AdoptImageAdapter self;

	/**
	 * Each adapter instance holds its own list; constructing or calling setList replaces it for
	 * this instance only.
	 */
	List<Map<String, String>> imageList = new ArrayList<Map<String, String>>();

	public AdoptImageAdapter(Context c,List<Map<String, String>> list) {
		this.context = c;
		imageList = list;
	}

	public void setList(List<Map<String, String>> list) {
		imageList = list;
	}
	
	public List<Map<String, String>> getList() {
		return imageList;
	}
	
	/**
	 * 获取指定位置的图片数据
	 * 
	 * @param position
	 * @return
	 */
	public final Object getItem(int position) {
		return imageList.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * 取得列表的项数 (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// Only this method guards against a null list; getItem and getView assume it is set.
		return imageList == null ? 0 : imageList.size();
	}

	/**
	 * 为每个相片新建View对象
	 * 
	 * @param position
	 *            位置
	 * @param convertView
	 *            相片视图
	 * @param parent
	 *            父装置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomCommonActivity c = (CustomCommonActivity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.adopt_gallery_item, null);
		// The position is wrapped with the list size, so a position beyond the end maps back into
		// the list; an empty list divides by zero.
		String imageUrl = imageList.get(position % imageList.size()).get("pic");
		imageView = (ImageView) view.findViewById(R.id.gallery_image);
		CommonTool.setUrl(context, imageView, CommonUtil.toString(imageUrl), true);
		// The gallery also lays out its neighbours, so the dots follow its selection, not this row.
		((AdoptDetailInfoActivity) context).changePointView(
				((AdapterView<?>) parent).getSelectedItemPosition() % imageList.size());
		return view;
	}
}

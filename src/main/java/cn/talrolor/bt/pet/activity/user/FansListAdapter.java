/*
 * Turns a list of string maps into list rows, choosing the row layout and which map keys to show
 * from the AdapterType given at construction. Both constructors route through initAdapter, which
 * keeps the caller's list, an inflater and the context. getView then picks one of three branches
 * for each row, and the picture branch hands the filling of its row to initItemViewId.
 */
package cn.talrolor.bt.pet.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.user.AdapterType;
import cn.talrolor.bt.pet.widget.AsyncImageView;

import java.util.List;
import java.util.Map;

public class FansListAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is held as given, so its size and order are exactly what the list shows.
	 */
	private List<Map<String, String>> commentList;
	private LayoutInflater inflater; 
	private AdapterType type;
	private Context mContext;

	/**
	 * Without a type the adapter behaves as TYPE_FANS, which getView serves through its final else
	 * branch.
	 */
	FansListAdapter(Context context, List<Map<String, String>> list){
		initAdapter(context,list,AdapterType.TYPE_FANS);
	}
	
	FansListAdapter(Context context, List<Map<String, String>> list,AdapterType type){
		initAdapter(context,list,type);
	}
	
	private void initAdapter(Context context,List<Map<String, String>> list,AdapterType type){
		this.commentList = list;
		inflater =LayoutInflater.from(context);
		this.type = type;
		mContext = context;
		
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so the same map gets a different id if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layoutView;
		// Pet-attention rows show the pet picture and name, with the owner's nickname after the
		// owner label string, for example that label followed by the nickname "Tom".
		if(AdapterType.TYPE_ATTENTION_PET == type){
			layoutView=inflater.inflate(R.layout.adapter_comment_info_layout, null);
			AsyncImageView img = (AsyncImageView)layoutView.findViewById(R.id.user_img);
			TextView userName =(TextView)layoutView.findViewById(R.id.user_name);
			TextView comment =(TextView)layoutView.findViewById(R.id.comment);
			Map<String, String> map=commentList.get(position);
			img.setUrl(map.get("pic"));
			userName.setText(map.get("name"));
			comment.setText(mContext.getString(R.string.str_label_owner) + map.get("nickname"));
		}else if(AdapterType.TYPE_PIC == type){
			layoutView = inflater.inflate(R.layout.pic_list_view_item, null);
			Map<String, String> map=commentList.get(position);
			initItemViewId(layoutView,map);
		}else{
			layoutView=inflater.inflate(R.layout.adapter_comment_info_layout, null);
			AsyncImageView img = (AsyncImageView)layoutView.findViewById(R.id.user_img);
			TextView userName =(TextView)layoutView.findViewById(R.id.user_name);
			TextView comment =(TextView)layoutView.findViewById(R.id.comment);
			Map<String, String> map=commentList.get(position);
			img.setUrl(map.get("portrait"));
			userName.setText(map.get("nickname"));
			comment.setText(map.get("description"));
		}
		return layoutView;
	}

	
	/**
	 * Fills a picture-list row with the avatar, nickname, update date, text and a second image,
	 * each read from the map by key; a key that is absent gives null for that view.
	 */
	public void initItemViewId(View view,Map<String, String> map){
		AsyncImageView img=(AsyncImageView)view.findViewById(R.id.user_img);
		TextView userName=(TextView)view.findViewById(R.id.user_name);
		TextView updateDate=(TextView)view.findViewById(R.id.update_date);
		TextView contentTxt=(TextView)view.findViewById(R.id.message_content);
		AsyncImageView picImg=(AsyncImageView)view.findViewById(R.id.message_img);
		img.setUrl(map.get("portrait"));
		userName.setText(map.get("nickname"));
		updateDate.setText(map.get("update_date"));
		contentTxt.setText(map.get("content"));
		picImg.setUrl(map.get("pic"));
	}
}

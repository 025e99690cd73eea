/*
 * Adapter that turns a list of string maps into comment rows. Each row shows a portrait, a
 * nickname, a formatted date, URL-decoded content and a 1-based floor number, and tapping the
 * portrait opens that commenter's user detail screen. The context passed in must be a
 * CustomCommonActivity, because the constructor casts it; any other context throws
 * ClassCastException.
 */
package cn.talrolor.bt.pet.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Map<String, String>> commentList;
	
	private CustomCommonActivity customCommonActivity;

	public CommentListAdapter(Context con, List<Map<String, String>> list) {
		this.commentList = list;
		this.inflater = LayoutInflater.from(con);
		customCommonActivity = (CustomCommonActivity)con;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return commentList == null ? 0 : commentList.size();
	}
	
	/**
	 * Only swaps the reference. notifyDataSetChanged is not called here, so the caller must call
	 * it for the list to redraw.
	 */
	public void setList(List<Map<String, String>> list) {
		this.commentList = list;
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater
				.inflate(R.layout.adapter_comment_info_layout, null);

		AsyncImageView portrait = (AsyncImageView)view.findViewById(R.id.user_img);
		TextView nickname = (TextView) view.findViewById(R.id.user_name);
		TextView updateDate = (TextView) view.findViewById(R.id.update_date);
		TextView comment = (TextView) view.findViewById(R.id.comment);
		TextView floor = (TextView) view.findViewById(R.id.floor);

		portrait.setUrl(commentList.get(position).get("portrait"));
		nickname.setText(commentList.get(position).get("nickname"));

		updateDate.setText(AppCommonUtil.formatDate(commentList.get(position).get("update_date")));
		String strGBK = "";
		try {
			// URLDecoder turns '+' into a space and decodes %XX sequences as UTF-8, so "a%20b+c"
			// becomes "a b c". If UnsupportedEncodingException is thrown, the row shows an empty
			// string.
			strGBK = URLDecoder.decode(commentList.get(position).get("content"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		comment.setText(strGBK);
		
		// Position 0 shows floor "1".
		floor.setText(CommonUtil.toString(position + 1));
		   // 设置监听
		portrait.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// The row is read from commentList when the click happens. If setList has replaced
				// the list since then, the position indexes the new list.
				String nickname = commentList.get(position).get("nickname");
		    	String queryUserId = commentList.get(position).get("user_id");
			    Map<String, String> conditions = new HashMap<String, String>();
			    conditions.put("nickname", nickname);
			    conditions.put("queryUserId", queryUserId);
			    
		    	// nickname and queryUserId are the keys the user detail screen receives, the same
		    	// keys FansListActivity uses.
		    	customCommonActivity.startActivity(customCommonActivity, UserDetailInfoActivity.class, conditions);
				
			}});
		return view;
	}
	

}

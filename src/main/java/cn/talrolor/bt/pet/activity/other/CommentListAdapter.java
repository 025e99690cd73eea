/*
 * List adapter that turns each comment map into a row showing the author's avatar, name, formatted
 * date, text, floor number and rating. Tapping the avatar opens the author's detail screen. The
 * hosting context must be a CustomCommonActivity, whose startActivity overload launches that
 * screen.
 */
package cn.talrolor.bt.pet.activity.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 留言列表Adapter
 */
public class CommentListAdapter extends BaseAdapter {
	private List<Map<String, String>> commentList;
	private LayoutInflater inflater;
	private CustomCommonActivity customCommonActivity;

	/**
	 * @param context Context
	 * @param objects List
	 *            初期化
	 */
	CommentListAdapter(Context context, List<Map<String, String>> objects) {
		this.commentList = objects;
		this.inflater = LayoutInflater.from(context);
		// The cast throws ClassCastException if the context is not a CustomCommonActivity.
		customCommonActivity = (CustomCommonActivity)context;
	}

	public int getCount() {
		// A null list counts as empty, so a list view asks for no items or rows.
		return commentList == null ? 0 : commentList.size();
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged is not called here.
	 */
	public void setList(List<Map<String, String>> itemList){
		this.commentList = itemList;
	}
	
	public Object getItem(int position) {
		return this.commentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = this.inflater.inflate(R.layout.adapter_hpl_comment_info_layout, null);
		
		// 留言者头像
		AsyncImageView commentImg = (AsyncImageView) view.findViewById(R.id.user_img);
		// 用户名
		TextView commentName = (TextView) view.findViewById(R.id.user_name);
		// 留言日期
		TextView commentDate = (TextView) view.findViewById(R.id.update_date);
		// 用户留言
		TextView userComment = (TextView) view.findViewById(R.id.comment);
		// 楼层
		TextView leverComment = (TextView) view.findViewById(R.id.floor);
		// 评价用星星
		RatingBar evaListBar = (RatingBar) view.findViewById(R.id.evaluation);

		commentImg.setUrl(commentList.get(position).get("portrait"));
		commentName.setText(commentList.get(position).get("nickname"));
		commentDate.setText(AppCommonUtil.formatDate(commentList.get(position).get("update_date")));
		userComment.setText(commentList.get(position).get("content"));
		// The floor number is the one-based position, so the first comment shows 1.
		leverComment.setText(CommonUtil.toString(Integer.valueOf(position+1)));
		// The rating string is parsed as a float, so "4.5" gives 4.5 stars. A missing or
		// non-numeric value makes Float.valueOf throw.
		evaListBar.setRating(Float.valueOf(commentList.get(position).get("hospital_evaluation")));
		
		commentImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 留言作者昵称
				String nickname = commentList.get(position).get("nickname");
				// 留言作者ID
				String queryUserId = commentList.get(position).get("user_id");
				
				Map<String, String> conditions = new HashMap<String, String>();
				// The author's page receives the nickname and the user id as queryUserId.
				conditions.put("nickname", nickname);
				// 留言作者ID
				conditions.put("queryUserId", queryUserId);
				
				customCommonActivity.startActivity(customCommonActivity, UserDetailInfoActivity.class, conditions);
			}
		});

		return view;
	}
}

/*
 * Binds a row of a video list, a map of string fields, to an item layout showing a picture, the
 * nickname, the title and a status label. getView inflates the layout only when no view is
 * recycled, keeps a ViewHodler in the view's tag, and then fills it through createHodlerListener,
 * which reads the outer mContext that getView refreshes on each call. The getters give the list
 * its holder key, paging field and empty-result label.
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
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

/**
 * 提供视频信息的ViewHolder
 * 
 */
public class MessageVideoViewHolder extends AbstractViewHolder {
	public static final String VIDEO_INFO_VIEW_HOLDER_KEY = "VIDEO_INFO_VIEW_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";
	/**
	 * Replaced on each getView call; the inner holder reads it to load strings and the picture.
	 */
	private Context mContext;

	/**
	 * Default Constructor
	 * 
	 * @param mContextIn
	 */
	public MessageVideoViewHolder(Context mContextIn) {
		mContext = mContextIn;
	}

	@Override
	public String getHolderKey() {
		return VIDEO_INFO_VIEW_HOLDER_KEY;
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
	public View getView(Context context, int position, View view,
			List<Map<String, String>> list, CustomListView listView) {
		mContext = context;
		Map<String, String> dataMap = list.get(position);
		ViewHodler hodler;

		// Inflates and caches the child lookups only for a new view; a recycled view carries its
		// holder in the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_video_list_item, null);
			view.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(view);
			view.setMinimumHeight(context.getResources()
					.getDimensionPixelSize(R.dimen.widgetHeight_60));
			// Rows get at least the list's current width and a fixed minimum height from
			// resources.
			int width = listView.getWidth();
			view.setMinimumWidth(width);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		// Called on every bind, so recycled views are refilled with this row's values.
		hodler.createHodlerListener(dataMap, position);
		return view;
	}

	public class ViewHodler {
		public TextView videoName;
		public ImageView videoImageView;
		public TextView videoTitle;
		public TextView videoStatus;

		public ViewHodler(View view) {
			this.videoImageView = (ImageView) view.findViewById(R.id.video_img);
			this.videoName = (TextView) view.findViewById(R.id.video_name);
			this.videoTitle = (TextView) view.findViewById(R.id.video_title);
			this.videoStatus = (TextView) view.findViewById(R.id.video_status);
		}

		public void createHodlerListener(Map<String, String> dataMap,
				int position) {

			// 设置名称
			videoName.setText(dataMap.get("nickname"));
			videoTitle.setText(dataMap.get("title"));

			// 设置url
			CommonTool.setUrl(mContext, videoImageView, CommonUtil.toString(dataMap.get("pic")), true);

			// Only "0" shows the in-progress label; any other value, including a missing flag,
			// shows the stopped label.
			if ("0".equals(dataMap.get("enable_flag"))) {
				videoStatus.setText(mContext
						.getString(R.string.str_video_view_status_ing));
			} else {
				videoStatus.setText(mContext
						.getString(R.string.str_video_view_status_stop));
			}

		}

	}

}

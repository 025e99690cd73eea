/*
 * Binds rows of an apply list: the video name, the applicant's nickname and portrait, a label for
 * the kind of apply, and a set of buttons chosen by status. Views are looked up once when a row is
 * inflated and kept in a ViewHodler tag that recycled rows reuse. The buttons get no listeners in
 * this class.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class UserApplyHolder extends AbstractViewHolder {
	public static final String USER_APPLY_HOLDER_KEY = "USER_APPLY_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";
	private Context mContext;

	public UserApplyHolder(Context context) {
		// Set only here, unlike the other holders; getView inflates with its context argument but
		// reads label strings through this field.
		mContext = context;
	}

	@Override
	public View getView(Context context, int position, View convertView, List<Map<String, String>> datas,
			CustomListView listView) {
		Map<String, String> dataMap = datas.get(position);
		ViewHodler hodler;
		if (convertView == null) {
			// ViewHodler has no constructor, so its fields are filled one by one right after
			// inflation.
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_apply_list_view_item, null);
			convertView.setDrawingCacheEnabled(false);
			hodler.videoNameTextView = (TextView) convertView.findViewById(R.id.video_name);
			hodler.userIconImageView = (AsyncImageView) convertView.findViewById(R.id.user_img);
			hodler.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
			hodler.applyButton = (ImageButton) convertView.findViewById(R.id.share_ok);
			hodler.cancelButton = (ImageButton) convertView.findViewById(R.id.share_cancel);
			hodler.closeApplyButton = (ImageButton) convertView.findViewById(R.id.close_apply);
			hodler.applyTypeTextView = (TextView) convertView.findViewById(R.id.apply_label);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Status "1" shows only the close button. Any other value, including a missing one, shows
		// the apply and cancel buttons and hides close. Both branches set all three buttons, so a
		// recycled row never keeps the previous item's button state.
		if("1".equals(dataMap.get("status"))){
			hodler.closeApplyButton.setVisibility(View.VISIBLE);
			hodler.applyButton.setVisibility(View.GONE);
			hodler.cancelButton.setVisibility(View.GONE);
		}else{
			hodler.closeApplyButton.setVisibility(View.GONE);
			hodler.applyButton.setVisibility(View.VISIBLE);
			hodler.cancelButton.setVisibility(View.VISIBLE);
		}
		
		// An apply_flag of "1" selects the control label; any other value, or none, selects the
		// see label.
		if("1".equals(dataMap.get("apply_flag"))){
			hodler.applyTypeTextView.setText(mContext.getString(R.string.str_label_apply_control));
		}else{
			hodler.applyTypeTextView.setText(mContext.getString(R.string.str_label_apply_see));
		}
		// Each value passes through CommonUtil.toString before it is set on its view.
		hodler.videoNameTextView.setText(CommonUtil.toString(dataMap.get("video_name")));
		hodler.userNameTextView.setText(CommonUtil.toString(dataMap.get("nickname")));
		hodler.userIconImageView.setUrl(CommonUtil.toString(dataMap.get("portrait")));
		return convertView;
	}

	@Override
	public String getHolderKey() {
		return USER_APPLY_HOLDER_KEY;
	}

	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}

	@Override
	public String getQueryNoneLabel() {
		return mContext.getString(R.string.str_query_none);
	}

	/**
	 * A plain field holder whose fields are all assigned in getView when the row is first
	 * inflated.
	 */
	public class ViewHodler {

		public TextView videoNameTextView;

		public AsyncImageView userIconImageView;

		public TextView userNameTextView;
		public TextView applyTypeTextView;
		
		public ImageButton applyButton;

		public ImageButton cancelButton;
		public ImageButton closeApplyButton;
	}
}

/*
 * Binds rows of a report list to an image loaded from the pic value and a name, reusing each row's
 * ViewHodler through the view tag. getView only binds data and sets no click or touch listeners,
 * so the delete button that every bind hides is not shown by this class.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

/**
 * @description : 登录详细 列表
 *
 */
public class ReportLoginDetailViewHolder extends AbstractViewHolder {
	public static final String PET_INFO_VIEW_HOLDER_KEY = "PET_INFO_VIEW_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";
	private Context mContext;
	private Animation fadeInRight;
	private Animation fadeOutLeft;
	private float startX;
	private float endX;

	public ReportLoginDetailViewHolder(Context context) {
		mContext = context;
		fadeInRight = AnimationUtils.loadAnimation(mContext, R.anim.right_enter);
		fadeOutLeft = AnimationUtils.loadAnimation(mContext, R.anim.right_exit);
	}

	@Override
	public String getHolderKey() {
		return PET_INFO_VIEW_HOLDER_KEY;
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
	public View getView(Context context, int position, View convertView, final List<Map<String, String>> datas,
			CustomListView listView) {
		// Stored so that getQueryNoneLabel reads its string from the latest context.
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		final ViewHodler hodler;
		// The first use of a row inflates the layout and tags it with a new holder; later binds of
		// that row reuse the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_report_list_item, null);
			convertView.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(convertView);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Rewrites the image, name and button state on every call, because a recycled row still
		// holds the previous item's values.
		hodler.createHodlerListener(dataMap, position);

		return convertView;
	}


	public class ViewHodler {

		public Button delPetBtn;

		public AsyncImageView petImageView;

		public TextView petNameTextView;

		public ViewHodler(View convertView) {
			this.petImageView = (AsyncImageView) convertView.findViewById(R.id.pet_img);
			this.petNameTextView = (TextView) convertView.findViewById(R.id.pet_name);
			delPetBtn = (Button) convertView.findViewById(R.id.pet_delete_id);
		}

		public void createHodlerListener(Map<String, String> dataMap, int position) {
			// The pic value goes to AsyncImageView.setUrl as it is, without the
			// CommonUtil.toString step used by the other holders.
			this.petImageView.setUrl(dataMap.get("pic"));
			this.petNameTextView.setText(dataMap.get("name"));
			// Hidden on every bind, and nothing in this class makes it visible.
			delPetBtn.setVisibility(View.GONE);
		}
	}
}

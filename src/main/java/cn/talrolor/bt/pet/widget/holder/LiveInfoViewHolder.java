/*
 * Binds rows of pet entries, each showing a picture and name from a string map, with a delete flow
 * behind each row's delete button. getView inflates or reuses a row, rebinds it through
 * ViewHodler.createHodlerListener, then attaches a click handler that opens a confirmation dialog;
 * confirming calls deletePet with the entry at that position. deletePet sends the entry through
 * doService of whichever of UserActivity or UserDetailInfoActivity the current context is, and on
 * a reply asks that activity to reload its pets. The dialog, the service call and
 * getQueryNoneLabel all use mContext, which each getView call replaces.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class LiveInfoViewHolder extends AbstractViewHolder {

	public static final String VIDEO_INFO_VIEW_HOLDER_KEY="VIDEO_INFO_VIEW_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";

	private Context mContext;

	public LiveInfoViewHolder(Context context) {
		mContext = context;
	}

	@Override
	public String getHolderKey() {
		return VIDEO_INFO_VIEW_HOLDER_KEY;
	}

	@Override
	public View getView(Context context,final int position, View convertView,final List<Map<String, String>> datas, CustomListView listView) {
		mContext = context;
		Map<String, String> dataMap = datas.get(position);
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pet_list_item, null);
			convertView.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(convertView);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.createHodlerListener(dataMap,position);
		// A new listener replaces the old one on each bind, so a recycled button acts on this
		// row's position.
		hodler.delPetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built afresh from the current mContext on every click; the close, cancel and
				// confirm buttons each hide it.
				final Dialog deleteDialog  =new Dialog(mContext, R.style.promptDialogStyle);
				deleteDialog.setContentView(R.layout.dialog_alart_layout);

				TextView titleView = (TextView) deleteDialog.findViewById(R.id.title);
				titleView.setText(mContext.getString(R.string.str_common_alert_dialog_title));

				ImageButton closeDialogView = (ImageButton) deleteDialog.findViewById(R.id.left_btn_simple);
				closeDialogView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.hide();
					}
				});

				Button okBtn  = (Button) deleteDialog.findViewById(R.id.video_delete_ok_id);
				Button cancelBtn  = (Button) deleteDialog.findViewById(R.id.video_delete_cancel_id);
				okBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The entry is read from datas when confirm is pressed, not when the row
						// was bound, so it is whatever map sits at that index at that moment.
						deletePet(datas.get(position));
						deleteDialog.hide();
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.hide();
					}
				});
				deleteDialog.show();
			}
		});
		return convertView;
	}

	/**
	 * The two instanceof checks are made separately; a context of neither type sends no request.
	 * The error callbacks do nothing, so a failed request leaves the list as it is, while any
	 * reply triggers queryPetInfos(true).
	 */
	public void deletePet(Map<String, String> data) {
		if (mContext instanceof UserActivity) {
			((UserActivity)mContext).doService("300003", "5", data, new InteractiveInterFace() {

				@Override
				public void httpRequestError(String arg0, String arg1, String arg2) {
				}

				@Override
				public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {

					((UserActivity)mContext).queryPetInfos(true);
				}
			});
		}
		if (mContext instanceof UserDetailInfoActivity) {
			((UserDetailInfoActivity)mContext).doService("300003", "5", data, new InteractiveInterFace() {

				@Override
				public void httpRequestError(String arg0, String arg1, String arg2) {
				}

				@Override
				public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {

					((UserDetailInfoActivity)mContext).queryPetInfos(true);
				}
			});
		}
	}

	public class ViewHodler {
		/** 宠物图像 */
		public ImageView videoImageView;
		/** 宠物名称 */
		public TextView videoNameTextView;
		/** 删除宠物 */
		public  Button delPetBtn;


		public ViewHodler(View convertView) {
			videoImageView = (ImageView) convertView.findViewById(R.id.pet_img);
			videoNameTextView = (TextView) convertView.findViewById(R.id.pet_name);
			delPetBtn = (Button) convertView.findViewById(R.id.pet_delete_id);
		}

		/**
		 * Called on every bind so a recycled row shows this entry's picture and name; it also sets
		 * the delete button to GONE each time.
		 */
		public void createHodlerListener(Map<String, String> dataMap,int position) {
			CommonTool.setUrl(mContext, videoImageView, CommonUtil.toString(dataMap.get("pic")),true);
			videoNameTextView.setText(dataMap.get("name"));
			delPetBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}

	@Override
	public String getQueryNoneLabel() {
		return mContext.getString(R.string.str_query_none);
	}
}

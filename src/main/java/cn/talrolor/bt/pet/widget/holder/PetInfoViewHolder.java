/*
 * Builds list rows that show a pet image and name, and turns touches on a row into one of two
 * actions: a horizontal swipe reveals a delete button, and a tap opens an edit or detail screen,
 * depending on which activity hosts the list. getView binds each row through the inner ViewHodler,
 * which hides the delete button again on every bind. The touch listener records startX on down and
 * compares it with endX on move and up. Both fields are shared by every row of this holder.
 * Confirming a delete calls deletePet, which sends a request through the host activity and reloads
 * the pets when it succeeds.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.AttentionListActivity;
import cn.talrolor.bt.pet.activity.main.SearchPetListActivity;
import cn.talrolor.bt.pet.activity.pet.EditPetInfoActivity;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivity;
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

public class PetInfoViewHolder extends AbstractViewHolder {
	public static final String PET_INFO_VIEW_HOLDER_KEY = "PET_INFO_VIEW_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";
	/**
	 * Reassigned on every getView call, so the dialog, touch and delete callbacks use the context
	 * of the most recent bind, and their instanceof checks pick the screen to open.
	 */
	private Context mContext;
	/**
	 * Both animations are loaded once in the constructor and shared by all rows. Each start sets a
	 * new listener on the shared instance, so the listener set by the latest row is the one that
	 * runs when the animation ends.
	 */
	private Animation fadeInRight;
	private Animation fadeOutLeft;
	/**
	 * The down position of the current gesture, held on the holder rather than on the row, so only
	 * one gesture is tracked at a time.
	 */
	private float startX;
	private float endX;

	public PetInfoViewHolder(Context context) {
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
	public View getView(Context context, final int position, View convertView, final List<Map<String, String>> datas,
			CustomListView listView) {
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		final ViewHodler hodler;
		// A recycled row already carries its ViewHodler as its tag, so the view lookups in the
		// holder constructor run only once for each inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pet_list_item, null);
			convertView.setDrawingCacheEnabled(false);
			hodler = new ViewHodler(convertView);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Rebinds the image and name and hides the delete button, so a recycled row never shows
		// the previous item's button.
		hodler.createHodlerListener(dataMap, position);
		// A new listener is set on each bind and captures this bind's position, so confirming
		// deletes datas.get(position) as it stood when the row was bound.
		hodler.delPetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each click, and the close, cancel and confirm paths
				// all hide it.
				final Dialog deleteDialog = new Dialog(mContext, R.style.promptDialogStyle); // 创建自定义样式dialog
				deleteDialog.setContentView(R.layout.dialog_alart_layout); // 设置布局
				TextView title = (TextView) deleteDialog.findViewById(R.id.title);
				title.setText(mContext.getString(R.string.str_common_alert_dialog_title));
				ImageButton closeDialog = (ImageButton) deleteDialog.findViewById(R.id.left_btn_simple);
				closeDialog.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.hide();
					}
				});
				Button okBtn = (Button) deleteDialog.findViewById(R.id.video_delete_ok_id);
				Button cancelBtn = (Button) deleteDialog.findViewById(R.id.video_delete_cancel_id);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
		
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every row counts as the user's own unless the host is UserDetailInfoActivity. In
				// that host, the row's user_id is compared with the logged-in user's id.
				boolean isMineFlag = true;
				if (mContext instanceof UserDetailInfoActivity) {
					UserDetailInfoActivity activity = ((UserDetailInfoActivity) mContext);
					String userIdString = activity.getAsm().getUserInfo().getUserId();
					if (userIdString.equals(datas.get(position).get("user_id"))) {
						isMineFlag = true;
					} else {
						isMineFlag = false;
					}
				}
				final ViewHodler holder = (ViewHodler) v.getTag();
				// On a down event for an own row, a visible delete button slides out and is set to
				// GONE when its animation ends.
				if (event.getAction() == MotionEvent.ACTION_DOWN && isMineFlag) {
					startX = event.getX();
					if (holder.delPetBtn.getVisibility() == View.VISIBLE) {
						holder.delPetBtn.startAnimation(fadeOutLeft); 
						fadeOutLeft.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								holder.delPetBtn.setVisibility(View.GONE);						
							}
						});
					}
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE && isMineFlag) {
					// 横向滑动超过10时显示删除按钮
					endX = event.getX();
					// The GONE check keeps the enter animation from restarting on every move event
					// while the button is already shown.
					if (Math.abs(startX - endX) > 10 && holder.delPetBtn.getVisibility() == View.GONE) {
						holder.delPetBtn.startAnimation(fadeInRight); 
						fadeInRight.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// The button becomes VISIBLE only in these two hosts. For example,
								// a 15 px move in SearchPetListActivity plays the animation but
								// leaves the button GONE.
								if (mContext instanceof UserActivity || mContext instanceof UserDetailInfoActivity) {
									holder.delPetBtn.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					endX = event.getX();
					// Under 500 px of travel counts as a tap; a swipe of 10 to 500 px still ends
					// here, but the travel and GONE checks below block the edit screen.
					if (Math.abs(endX - startX) < 500) {
						if (isMineFlag) {
							// Worked example: down at 100 and up at 105 gives 5 px of travel, so
							// with the button GONE the edit screen opens. An up at 130 gives 30
							// px, so nothing opens.
							if (View.GONE == holder.delPetBtn.getVisibility() && Math.abs(endX - startX) <= 10) {
								if (mContext instanceof UserActivity) {
									((UserActivity) mContext).startActivityForResultWithString(mContext, EditPetInfoActivity.class,
											datas.get(position), UserActivity.UPDATE_PET_INFO_FOR_RESULT);
								}
								if (mContext instanceof UserDetailInfoActivity) {
									((UserDetailInfoActivity) mContext).startActivity(mContext, EditPetInfoActivity.class,
											datas.get(position));
								}
							}
						} else {
							// For another user's pet inside UserDetailInfoActivity, a tap opens
							// the detail screen instead of the edit screen.
							if (mContext instanceof UserDetailInfoActivity) {
								((UserDetailInfoActivity) mContext).startActivity(mContext, PetDetailInfoActivity.class,
										datas.get(position));
							}
						}
						// The search and attention lists open the detail screen on any up within
						// 500 px, with no 10 px tap check.
						if (mContext instanceof SearchPetListActivity) {
							((SearchPetListActivity) mContext).startActivity(mContext, PetDetailInfoActivity.class,
									datas.get(position));
						}
						if (mContext instanceof AttentionListActivity) {
							((AttentionListActivity) mContext).startActivity(mContext, PetDetailInfoActivity.class,
									datas.get(position));
						}
					}
				}
				// Returning true consumes every event, so the row receives the full down, move and
				// up sequence.
				return true;
			}

		});
		return convertView;

	}

	/**
	 * Only UserActivity and UserDetailInfoActivity hosts send the request; in any other host the
	 * call does nothing. On success the host reloads with queryPetInfos(true). The error callback
	 * is empty, so a failed request leaves the list as it was.
	 */
	public void deletePet(Map<String, String> data) {
		if (mContext instanceof UserActivity) {
			((UserActivity) mContext).doService("300003", "5", data, new InteractiveInterFace() {

				@Override
				public void httpRequestError(String arg0, String arg1, String arg2) {
				}

				@Override
				public void getHttpInfo(String arg0, String arg1, HttpResult httpResult) {
					((UserActivity) mContext).queryPetInfos(true);
				}
			});
		}
		if (mContext instanceof UserDetailInfoActivity) {
			((UserDetailInfoActivity) mContext).doService("300003", "5", data, new InteractiveInterFace() {

				@Override
				public void httpRequestError(String arg0, String arg1, String arg2) {
				}

				@Override
				public void getHttpInfo(String arg0, String arg1, HttpResult httpResult) {
					((UserDetailInfoActivity) mContext).queryPetInfos(true);
				}
			});
		}
	}

	/**
	 * Caches the row's three views. It is an inner class so that createHodlerListener can read the
	 * outer mContext.
	 */
	public class ViewHodler {

		public Button delPetBtn;

		public ImageView petImageView;

		public TextView petNameTextView;

		public ViewHodler(View convertView) {
			this.petImageView = (ImageView) convertView.findViewById(R.id.pet_img);
			this.petNameTextView = (TextView) convertView.findViewById(R.id.pet_name);
			delPetBtn = (Button) convertView.findViewById(R.id.pet_delete_id);
		}

		public void createHodlerListener(Map<String, String> dataMap, int position) {
			// The pic value passes through CommonUtil.toString before CommonTool.setUrl loads it
			// into the image view.
			CommonTool.setUrl(mContext, this.petImageView, CommonUtil.toString(dataMap.get("pic")),true);
			this.petNameTextView.setText(dataMap.get("name"));
			delPetBtn.setVisibility(View.GONE);
		}
	}
}

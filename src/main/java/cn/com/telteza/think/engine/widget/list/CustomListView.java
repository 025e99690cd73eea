/*
 * Extends ListView with a pull-to-refresh header and a footer that loads more when tapped. The
 * header is measured once and hidden by a negative top padding equal to its height. onTouchEvent
 * moves it down by a third of the finger's travel and steps through pull-down, release and
 * refreshing, calling OnRefreshListener.onRefresh when a long enough pull is released. The caller
 * must then call onRefreshComplete to hide the header again, and touch handling stays off until
 * setonRefreshListener is called.
 */
package cn.com.telteza.think.engine.widget.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

import java.util.Date;

/**
 * 自定义ListView
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states. STATE_DONE_ALT and STATE_DONE are both 3, so they are one state, and both
	 * select the STATE_DONE branch in updateHeaderState.
	 */
	private static final int STATE_RELEASE = 0;
	private static final int STATE_LOCKED = 4;
	private static final int STATE_DONE_ALT = 3;
	private static final int STATE_DONE = 3;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_PULL_DOWN = 1;
	
	private static final String LOG_TAG = "listview";
	
	// 下拉刷新箭头
	private ImageView arrowImage;
	// 下拉刷新事情处理
	private ProgressBar progressBar;
	// 下拉刷新提示文字
	private TextView tipsText;
	// 上次下拉刷新时间
	private TextView lastUpdatedText;
	// 底部查看更多选项
	private ListViewFooterView footerView;
	// 顶部视图
	private LinearLayout headerView;
	// 顶部下拉刷新箭头
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	
	private LayoutInflater inflater;
	private Context context;
	private int startY;

	// 顶部视图高度
	private int headerHeight;
	private int headerWidth;
	/**
	 * Starts at done (3); changed by onTouchEvent, onRefreshComplete and showHeaderLoading.
	 */
	private int state;

	private AppsSettingManager settingManager;

	private OnRefreshListener refreshListener;
	private ListViewFooterView.FooterViewShowListener footerViewShowListener;

	/**
	 * Stays false until setonRefreshListener runs, so until then onTouchEvent passes every event
	 * straight to ListView.
	 */
	private boolean refreshEnabled;
	private boolean rotateBack;
	/**
	 * True from the point where a gesture starts at the top of the list until the finger lifts;
	 * startY is only valid while it is true.
	 */
	private boolean pulling;

	/**
	 * Set by onScroll. Because the header is position 0, a value of 0 means the list is scrolled
	 * to its top.
	 */
	private int firstVisibleItem;

	public CustomListView(Context context) {
		super(context);
		initView(context);
	}

	public CustomListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void notifyRefresh() {
		// 开始刷新数据
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void initView(Context context) {
		this.context= context;
		settingManager = AppsSettingManager.getInstance(context);
		inflater = LayoutInflater.from(context);
		//去除离隔线
		setDivider(null);
		// Inflating with a null parent leaves the header without layout params, which is why
		// measureHeaderView builds its own.
		headerView = (LinearLayout) inflater.inflate(settingManager.getLayoutId("engine_custom_list_head"),
				null);
		arrowImage = (ImageView) headerView
				.findViewById(settingManager.getId("head_arrowImageView"));
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView
				.findViewById(settingManager.getId("head_progressBar"));
		tipsText = (TextView) headerView
				.findViewById(settingManager.getId("head_tipsTextView"));
		lastUpdatedText = (TextView) headerView
				.findViewById(settingManager.getId("head_lastUpdatedTextView"));

		// The header must be measured before it is attached so that headerHeight is known. Hiding
		// it and every later padding step depend on that value.
		measureHeaderView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// 刷新头部
		headerView.setPadding(0, -1 * headerHeight, 0, 0); 
		headerView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// isSelectable is false, so the header cannot be selected as a list item.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Flips the arrow half a turn over 250 ms when a pull passes the release point. fillAfter
		// keeps it at -180 degrees until rotateUpAnimation turns it back.
		rotateDownAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		rotateUpAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(200);
		rotateUpAnimation.setFillAfter(true);

		state = STATE_DONE_ALT;
		refreshEnabled = false;
	}

	/**
	 * The width is measured without limit. The height is exact when the params give a positive
	 * height; otherwise it is unspecified, so the content decides it.
	 */
	private void measureHeaderView(View view) {
		ViewGroup.LayoutParams layoutParams = view
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				layoutParams.width);
		int height = layoutParams.height;
		view
				.measure(
						widthSpec,
						height > 0 ? View.MeasureSpec.makeMeasureSpec(
								height, View.MeasureSpec.EXACTLY)
								: View.MeasureSpec
										.makeMeasureSpec(
												0,
												View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Updates the header's widgets for the current state. Only the refreshing and done branches
	 * change the padding; during a drag, onTouchEvent sets it.
	 */
	private void updateHeaderState() {
		switch (state) {
		case STATE_RELEASE:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateDownAnimation);
			tipsText.setText("松开刷新");
			Log.v(LOG_TAG, "当前状态，松开刷新");
			break;

		case STATE_PULL_DOWN:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// rotateBack is set only on the change to release, so the arrow animates back up only
			// when a pull drops back from release to pull-down.
			if (rotateBack) {
				rotateBack = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				tipsText.setText("下拉刷新");
			} else {
				tipsText.setText("下拉刷新");
			}
			Log.v(LOG_TAG, "当前状态，下拉刷新");
			break;

		case STATE_REFRESHING:
			// A padding of zero shows the whole header while data loads.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v(LOG_TAG, "当前状态,正在刷新...");
			break;

		case STATE_DONE:
			// This hides the header again and puts back the arrow image.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(settingManager.getDrawableId("engine_pull_to_refresh_arrow"));
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v(LOG_TAG, "当前状态，done");
			break;
		}
	}

	public void OnDestroy() {

	}

	public void addFooterView() {
		// The current footer is removed first, and a new one is built only when no footer views
		// are left.
		removeFooter();
		if (getFooterViewsCount() == 0) {
			footerView = new ListViewFooterView(context);
			footerView.setOnFooterViewShowListener(footerViewShowListener);
			Drawable splitLine = getResources().getDrawable(settingManager.getDrawableId("engine_content_spliteline"));
			footerView.setCompoundDrawablesWithIntrinsicBounds(null,splitLine, null, splitLine);
			// The footer takes the list's width at the moment of the call, and its height comes
			// from a dimension resource.
			LayoutParams footerParams = new LayoutParams(getWidth(), context.getResources().getDimensionPixelSize(settingManager.getDimenId("widgetHeight")));
			// A tap switches the text to the loading label and asks the refresh listener for more
			// data; without a listener the tap does nothing.
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refreshListener != null) {
						TextView footText = (TextView) v;
						footText.setText(settingManager.getStringId("str_common_pull_to_refresh_refreshing_label"));
						refreshListener.onMorefresh();
					}
			}});
			footerView.setLayoutParams(footerParams);
			footerView.setGravity(Gravity.CENTER);
			// The text colour follows the app's night-mode setting.
			String colorSet = settingManager.getSettingInfo().isNightModel()?"vote_night":"vote";
			footerView.setTextColor(getResources().getColor(settingManager.getColorId(colorSet)));
			footerView.setTextSize(18.0f);
			footerView.setText(context.getResources().getString(settingManager.getStringId("str_common_pull_to_refresh_refreshing_label")));
			footerView.setId(settingManager.getId("more_load"));
			addFooterView(footerView, null, false);
		}

	}

	/**
	 * Does nothing when no footer exists, the same as setFooterViewText.
	 */
	public void motifyFootView(String text) {
		if (this.footerView != null)
			this.footerView.setText(text);
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		// Setting the state to done hides the header and stamps the current local time as the last
		// update.
		state = STATE_DONE;
		lastUpdatedText.setText(context.getResources().getString(settingManager.getStringId("str_common_last_updateTime"))
				+ new Date().toLocaleString());
		updateHeaderState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Pulling starts on a down event only when the list is at its top.
				if ((this.firstVisibleItem == 0) && (!this.pulling)) {
					this.pulling = true;
					this.startY = ((int) event.getY());
					Log.v(LOG_TAG, "在down时候记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// When the finger went down further into the list and the list has since scrolled
				// to the top, pulling starts here. startY becomes the current point, so the pull
				// distance starts at zero.
				if ((!this.pulling) && (this.firstVisibleItem == 0)) {
					Log.v(LOG_TAG, "在move时候记录下位置");
					this.pulling = true;
					this.startY = tempY;
				}
				// Moves are ignored while a refresh is running or while the state is STATE_LOCKED.
				if ((this.state != STATE_REFRESHING) && (this.pulling)
						&& (this.state != STATE_LOCKED)) {

					// The pull distance is (tempY - startY) / 3 in integer division. With
					// headerHeight 60, a travel of 150 gives 50, which is below 60, so release
					// drops back to pull-down; a travel of 0 or less goes to done.
					if (this.state == STATE_RELEASE) {
						// setSelection(0) keeps the list pinned at its top while the header is
						// dragged.
						setSelection(0);
						if ((tempY - this.startY) / 3 < headerHeight
								&& (tempY - this.startY) > 0) {
							this.state = STATE_PULL_DOWN;
							this.updateHeaderState();
							Log.v(LOG_TAG,"由松开刷新状态转变到下拉刷新状态");
						} else if (tempY - this.startY <= 0) {
							this.state = STATE_DONE_ALT;
							this.updateHeaderState();
							Log.v(LOG_TAG,"由松开刷新状态转变到done状态");
						}
					}

					// This block comes after the release block, so a change from release to
					// pull-down is checked again here in the same event. With headerHeight 60, a
					// travel of 180 gives 60, which is at least 60, so the state becomes release.
					if (this.state == STATE_PULL_DOWN) {
						setSelection(0);
						if ((tempY - this.startY) / 3 >= headerHeight) {
							this.state = STATE_RELEASE;
							this.rotateBack = true;
							this.updateHeaderState();
							Log.v(LOG_TAG, "由done或者下拉刷新状态转变到松开刷新");
						} else if (tempY - this.startY <= 0) {
							this.state = STATE_DONE_ALT;
							this.updateHeaderState();
							Log.v(LOG_TAG, "由DOne或者下拉刷新状态转变到done状态");
						}
					}

					// This check comes last, so a change from done to pull-down cannot reach
					// release in the same event; the next move does that.
					if ((this.state == STATE_DONE_ALT)
							&& (tempY - this.startY > 0)) {
						this.state = STATE_PULL_DOWN;
						this.updateHeaderState();
					}
					

					// The header's top edge follows a third of the travel. With headerHeight 60
					// and a travel of 150, the padding is -60 + 50 = -10, and 10 px are still
					// hidden.
					if (this.state == STATE_PULL_DOWN) {
						this.headerView.setPadding(0, -1 * this.headerHeight
								+ (tempY - this.startY) / 3, 0, 0);
					}
					// In release the padding can go above zero. With headerHeight 60 and a travel
					// of 240, it is 20 px of space above the header.
					if (this.state == STATE_RELEASE) {
						this.headerView.setPadding(0,
								(tempY - this.startY) / 3 - this.headerHeight,
								0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
					if ((this.state != STATE_REFRESHING) && (this.state != STATE_LOCKED)) {
						if (this.state == STATE_DONE_ALT);
						// A pull that never reached the release point is cancelled and the header
						// is hidden.
						if (this.state == STATE_PULL_DOWN) {
							this.state = STATE_DONE_ALT;
							this.updateHeaderState();
							Log.v(LOG_TAG, "由下拉刷新状态，到done状态");
						}
						// A pull released past the point shows the header loading and calls
						// onRefresh. The header stays out until onRefreshComplete.
						if (this.state == STATE_RELEASE) {
							this.state = STATE_REFRESHING;
							this.updateHeaderState();
							this.notifyRefresh();
							Log.v(LOG_TAG, "由松开刷新状态，到done状态");
						}
					}
				// Each lift ends the gesture, so the next pull has to start again at the top.
				this.pulling = false;
				this.rotateBack = false;
			default:
				break;
			}
		}
		
		// Every event still reaches ListView, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(event);
	}

	/**
	 * Removes the footer that addFooterView built and clears the field, so the text setters do
	 * nothing afterwards.
	 */
	public void removeFooter() {
		if(getFooterViewsCount()>0){
			removeFooterView(footerView);
			footerView = null;
		}
		
	}

	/**
	 * This is an overload, not an override: only calls whose argument has the static type
	 * BaseAdapter get the last-updated text set here.
	 */
	public void setAdapter(BaseAdapter adapter) {
		lastUpdatedText.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	public void setFooterViewText(String text) {
		if (this.footerView != null) {
			this.footerView.setText(text);
		}
	}

	public void setOnFooterViewShowListener(
			ListViewFooterView.FooterViewShowListener footerViewShowListener) {
		this.footerViewShowListener = footerViewShowListener;
	}

	/**
	 * 设置刷新监听事件
	 * 
	 * @param listener
	 */
	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
		this.refreshEnabled = true;
	}
	
	/**
	 * 顶部正在刷新
	 */
	public void showHeaderLoading() {
		// Shows the header's loading view without a drag and without calling onRefresh.
		// onRefreshComplete hides it again.
		state = STATE_REFRESHING;
		updateHeaderState();
	}

	/**
	 * onRefresh is called when a pull is released past the point; onMorefresh is called when the
	 * footer is tapped.
	 */
	public static abstract interface OnRefreshListener {
		public abstract void onMorefresh();

		public abstract void onRefresh();
	}
	
}

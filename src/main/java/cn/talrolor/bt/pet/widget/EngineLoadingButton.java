/*
 * Builds a clickable row button from XML attributes: a day or night background, an optional left
 * icon and optional centred white text. Callers can append a small indeterminate progress bar at
 * its end and remove it again. Only the attribute constructor runs initView, which creates the
 * progress bar and child views. Night mode comes from the settings of the hosting CommonActivity,
 * so the context must be one or the cast throws ClassCastException.
 */
package cn.talrolor.bt.pet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.activiy.CommonActivity;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;

public class EngineLoadingButton extends LinearLayout {

    private ProgressBar mLoadingProgressBar;
    private ImageView mLeftImageView;
    private TextView mCentertTextView;

    private Context mContext;
    private static final LogUtil LOG = new LogUtil("EngineImageButton");

    public EngineLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context, attrs);
    }

    /**
     * Skips initView, so no progress bar, icon or text view exists; showLoading and the text
     * setters depend on the attribute constructor.
     */
    public EngineLoadingButton(Context context) {
        super(context);
        this.mContext = context;
    }

    private void initView(Context context, AttributeSet attrs) {
        this.setClickable(true);
        // The bar is created here but only attached by showLoading; its spinner uses the
        // progressbar drawable resource.
        this.mLoadingProgressBar = new ProgressBar(mContext);
        mLoadingProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progressbar));
        // 根据属性，解析背景、左边图片和中间文字
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EngineLoadingButton);

        // Index 0 holds the day background and index 1 the night one; only the one matching the
        // current night-mode setting is applied.
        Drawable backgroundDrawable = array.getDrawable(0);
        Drawable backgroundDrawable_1 = array.getDrawable(1);
        if (((CommonActivity) mContext).getAsm().getSettingInfo().isNightModel()) {
            setBackgroundDrawable(backgroundDrawable_1);
        } else {
            setBackgroundDrawable(backgroundDrawable);
        }

        Drawable leftDrawable = array.getDrawable(2);
        String centerTextString = array.getString(3);

        // The icon is added before the text so it sits to the text's left; a null drawable adds
        // nothing and leaves mLeftImageView null.
        this.addLeftImage(leftDrawable);

        // Without text no TextView is made, so setCenterText and setCenterTextColor need the text
        // attribute set in XML.
        if (CommonUtil.isNotEmpty(centerTextString)) {
            this.addCenterText(centerTextString);
        }

        array.recycle();
    }

    private void addCenterText(String centerTextString) {
        // Side margins use the marginLeft_10 dimension on both sides and marginLeft_5 above and
        // below; the text colour is fixed to the white colour resource.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mCentertTextView = new TextView(mContext);
        mCentertTextView.setText(centerTextString);
        mCentertTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        layoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_10);
        layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_10);
        layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_5);
        layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_5);
        this.addView(mCentertTextView, layoutParams);
    }

    private void addLeftImage(Drawable leftDrawable) {
        if (null != leftDrawable) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Only a left margin is set, so the gap to the text comes from the text's own left
            // margin.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mLeftImageView = new ImageView(mContext);
            mLeftImageView.setBackgroundDrawable(leftDrawable);
            layoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_10);
            layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_5);
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_5);
            this.addView(mLeftImageView, layoutParams);
        }
    }

    public void showLoading() {
        // Appends the same bar instance as the last child, after icon and text, as a square of the
        // loading_small dimension; hideLoading removes that instance, so each showLoading pairs
        // with a hideLoading before the next.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.loading_small), mContext.getResources()
                        .getDimensionPixelSize(R.dimen.loading_small));
        this.addView(mLoadingProgressBar, layoutParams);
        invalidate();
    }

    public void hideLoading() {
        this.removeView(mLoadingProgressBar);
        invalidate();
    }

    public void showLeftImage() {
        if (null != mLeftImageView) {
            mLeftImageView.setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    public void hideLeftImage() {
        if (null != mLeftImageView) {
            mLeftImageView.setVisibility(View.GONE);
        }
        invalidate();
    }

    public void setCenterText(String text) {
        mCentertTextView.setText(text);
        invalidate();
    }

    public void setCenterText(int text) {
        mCentertTextView.setText(text);
        invalidate();
    }

    /**
     * Expects at least two drawable ids: index 0 for day mode and index 1 for night mode, chosen
     * by the same CommonActivity setting as initView.
     */
    public void setBackground(int[] backgournds) {
        if (((CommonActivity) mContext).getAsm().getSettingInfo().isNightModel()) {
            setBackgroundDrawable(mContext.getResources().getDrawable(backgournds[1]));
        } else {
            setBackgroundDrawable(mContext.getResources().getDrawable(backgournds[0]));
        }
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCentertTextView.setTextColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}

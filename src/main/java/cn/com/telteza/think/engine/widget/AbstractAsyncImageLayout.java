package cn.com.telteza.think.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.ResourceUtil;

/**
 * <p>
 * 描述 : 网络加载图片布局抽象类 异步加载网络图像 并居中
 * <p>
 */
public abstract class AbstractAsyncImageLayout extends LinearLayout {

    private static final String TAG = "AbstractAsyncImageLayout"; // 日志标签
    private static final LogUtil LOG = new LogUtil(TAG);      // 日志对象
    private Context context; // 上下文实例
    private ImageRefreshListener refreshListener; // 图像刷新监听对象
    /**
     * Inner view that does the downloading and drawing; this layout only swaps it with the
     * progress bar.
     */
    private AbstractAsyncImageView imageView; // 异步加载图像显示视图
    private ProgressBar progressBar;                 // 进度条
    private ResourceUtil resourceUtil;               // 资源获取操作工具类
    private String value;
    private int scaleType;
    private boolean useCache;
    private boolean imageCompress;

    // 刷新监听接口
    public interface ImageRefreshListener {
        /**
         * 失败默认处理机制
         */
        public void onFail();

        /**
         * 成功默认处理机制
         */
        public void onSuccess();
    }

    public AbstractAsyncImageLayout(Context context) {
        super(context);
        initialize(context, null);
    }

    public AbstractAsyncImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * 引擎初始化
     */
    private void initialize(Context context, AttributeSet attrs) {
        resourceUtil = ResourceUtil.getInstance(context);
        if (attrs != null) {
            // The three options are read only when inflated from XML; the single-argument
            // constructor leaves scaleType 0, useCache false, imageCompress false.
            scaleType = getScaleType(context, attrs);
            useCache = isUseCache(context, attrs);
            imageCompress = isImageCompress(context, attrs);

            LOG.info("init", "mUseCache = " + useCache, "mImageCompress = " + imageCompress);
        }
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(resourceUtil.getDrawableId("progressbar")));
        // The inner view is built in code with no attributes, so its own initialize skips the
        // abstract getters; the flags are pushed in by the two setters below instead.
        imageView = new AbstractAsyncImageView(context) {

            @Override
            public int getScaleType(Context context, AttributeSet attrs) {
                return scaleType;
            }

            @Override
            public boolean isUseCache(Context context, AttributeSet attrs) {
                return useCache;
            }

            @Override
            public boolean isImageCompress(Context context, AttributeSet attrs) {
                return imageCompress;
            }
        };
        // These setters also change the shared AsyncImageLoader, so they affect every other image
        // view using it.
        imageView.setUseCache(useCache);
        imageView.setImageCompress(imageCompress);
        LayoutParams isvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(isvParams);
        // 添加listener监听
        imageView.addImageRefreshListener(new AbstractAsyncImageView.ImageRefreshListener() {

            // Returning false lets the inner view fall back to its default image, which is shown
            // in place of the progress bar on failure.
            @Override
            public boolean onFail() {
                // 联网加载图片失败
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (refreshListener != null) {
                    refreshListener.onFail();
                }
                return false;
            }

            @Override
            public boolean onSuccess() {
                // 联网加载图片成功
                imageView.setVisibility(View.VISIBLE);
                // On success the spinner is hidden and the image shown.
                progressBar.setVisibility(View.GONE);
                if (refreshListener != null) {
                    refreshListener.onSuccess();
                }
                return true;
            }
        });
        // imageView隐藏
        imageView.setVisibility(View.GONE);
        //设置imageView在LinearLayout中的显示状态
        LayoutParams pbParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams pbImageParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pbParams.gravity = Gravity.CENTER;
        pbImageParams.gravity = Gravity.CENTER;
        // The MATCH_PARENT params set here are replaced by the WRAP_CONTENT pbParams passed to
        // addView on the next line.
        progressBar.setLayoutParams(pbImageParams);
        addView(progressBar, pbParams);
        addView(imageView);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加刷新监听
     *
     * @param listener 监听对象
     */
    public void addImageRefreshListener(ImageRefreshListener listener) {
        // Called from the inner view's listener when a load succeeds or fails.
        this.refreshListener = listener;
    }

    /**
     * 设置图片的显示方式 CENTER:中心等比，CROP：充满，FITXY：拉伸
     *
     * @param context 上下文实例对象
     * @param attrs   控件的属性组
     */
    public abstract int getScaleType(Context context, AttributeSet attrs);

    /**
     * 获取值
     *
     * @return 当前图片地址
     */
    public String getValue() {
        return imageView.getValue();
    }

    /**
     * 获取是否进行加载时的图片压缩
     *
     * @param context 上下文实例对象
     * @param attrs   控件的属性组
     */
    public abstract boolean isImageCompress(Context context, AttributeSet attrs);

    /**
     * 获取是否使用图片缓存机制
     *
     * @param context 上下文实例对象
     * @param attrs   控件的属性组
     */
    public abstract boolean isUseCache(Context context, AttributeSet attrs);

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks go to the image view, which is hidden while loading, so taps during loading are
        // not delivered.
        imageView.setOnClickListener(l);
    }

    /**
     * 直接设置图像地址
     *
     * @param url 联网图片地址
     */
    public void setUrl(String url) {
        // Shows the spinner until the loader reports success or failure through the listener above.
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setUrl(url);
    }

    /**
     * 设置值，以http开头时加载该地址
     *
     * @param value 图片地址
     */
    public void setValue(String value) {
        // Values not starting with "http" are ignored and leave the current image in place.
        if (CommonUtil.isNotEmpty(value) && value.startsWith("http")) {
            setUrl(value);
        }
    }

}

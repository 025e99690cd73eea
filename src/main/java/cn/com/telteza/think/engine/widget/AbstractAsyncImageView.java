/*
 * An image view that fetches a picture from a URL through the shared AsyncImageLoader and paints
 * the resulting bitmap itself in onDraw, rather than through ImageView's drawable. setValue or
 * setUrl start a load, and the loader's callback hands a bitmap to setMyImageBitmap, which stores
 * it, notifies the listener and requests a redraw. On a null result the view falls back to the
 * "pet" drawable, unless the scale type is crop or the listener's onFail returns true. Subclasses
 * supply the scale type and the cache and compression flags, and the two flags are pushed into the
 * loader singleton.
 */
package cn.com.telteza.think.engine.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.ResourceUtil;

/**
 * <p>
 * 描述 : 网络加载图片控件抽象类 异步加载网络图像 并居中
 * <p>
 */
public abstract class AbstractAsyncImageView extends ImageView implements View.OnClickListener, View.OnTouchListener {

    // 刷新监听接口
    public interface ImageRefreshListener {
        /**
         * Return true when the listener has handled the failure itself. Returning false lets the
         * view replace the image with the fallback drawable.
         */
        public boolean onFail();

        public boolean onSuccess();
    }

    private static final int SCALE_ASPECT = 0;       // 按比例缩放并居中显示
    private static final int SCALE_STRETCH = 1;      // 拉伸充满显示范围
    /**
     * onDraw lays out only these three values. Any other scale type leaves all four edges at 0, so
     * only the padding shapes the target rectangle.
     */
    private static final int SCALE_CROP = 2;         // 拉伸充满显示范围，加载失败时不显示默认图片

    private static final String TAG = "AbstractAsyncImageView"; // 日志标签
    private static final LogUtil LOG = new LogUtil(TAG);      // 日志对象
    private boolean imageCompress;
    /**
     * Set to true only by setDefalutBitmap. setMyImageBitmap clears it, including when it installs
     * the fallback image after a failed load.
     */
    private boolean isDefault = false;              // 是否加载默认图片
    private boolean useCache;
    private int errorState;
    private int loadingFlag;
    private int loadState;
    private int maxRetries = 3;
    private int placeholderState;
    private int retries = 0;
    private int scaleType;                         // 缩放类型
    private AsyncImageLoader imageLoader;            // 图片异步加载对象
    private Bitmap bitmap;                     // 图片Bitmap
    private Bitmap defaultBitmap;         // 缺省图片
    private Context context;                // 上下文实例
    private ImageRefreshListener refreshListener; // 图像刷新监听对象
    private ResourceUtil resourceUtil;               // 资源获取操作工具类
    private String imageUrl;
    private String localPath;
    private String path;
    private String value;                          // 当前图片显示地址


    public AbstractAsyncImageView(Context context) {
        super(context);
        initialize(context, null);
    }

    public AbstractAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * 引擎初始化
     */
    private void initialize(Context context, AttributeSet attrs) {
        // These abstract getters run while the superclass constructor is still executing, so
        // subclass overrides cannot rely on their own instance fields being initialized yet.
        // Without attrs the fields keep their defaults: SCALE_ASPECT, no cache and no compression.
        if (attrs != null) {
            scaleType = getScaleType(context, attrs);
            useCache = isUseCache(context, attrs);
            imageCompress = isImageCompress(context, attrs);

            LOG.info("init", "mUseCache = " + useCache, "mImageCompress = " + imageCompress);
        }

        resourceUtil = ResourceUtil.getInstance(context);
        // A later setOnClickListener call replaces this listener, whose onClick does nothing.
        setOnClickListener(this);
        imageLoader = AsyncImageLoader.getInstance();
        // Because the loader is a singleton, these calls overwrite the flags for every view using
        // it. A view built without attrs resets both flags to false.
        imageLoader.setUseCache(useCache);
        imageLoader.setImageCompress(imageCompress);
        // ImageView's own scale type does not change what is painted. onDraw paints the bitmap
        // field directly and never calls super.onDraw.
        setScaleType(ImageView.ScaleType.FIT_XY);
        setOnTouchListener(this);
        this.context = context;
    }

    /**
     * 添加刷新监听
     *
     * @param listener 监听对象
     */
    public void addImageRefreshListener(ImageRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 获取图片bitmap
     *
     * @return 当前显示的图片
     */
    public Bitmap getBmp() {
        return bitmap;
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
        return value;
    }

    public boolean isDefaultBitmap() {
        return isDefault;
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
    public void onClick(View v) {

    }

    public void onDestroy() {
        // Bitmaps may be shared with the loader cache, resources and other views, so the
        // references are dropped instead of recycled.
        if ((bitmap != null) && !bitmap.isRecycled()) {
            bitmap = null;
        }
        if ((defaultBitmap != null) && !defaultBitmap.isRecycled()) {
            defaultBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The lock is the bitmap object read on entry. The field is checked again inside the
            // lock, and a recycled bitmap is skipped because drawing it would throw.
            synchronized (bitmap) {
                if ((bitmap == null) || bitmap.isRecycled()) {
                    return;
                }
                int top = 0;
                int left = 0;
                int bottom = 0;
                int right = 0;
                if (scaleType == SCALE_ASPECT) {
                    // In aspect mode the code compares how much the bitmap's width and height
                    // exceed the view's, fits the larger ratio to the view, and centres along the
                    // other axis. Example: a 200x100 bitmap in a 100x100 view gives ab 2 and
                    // ratios 2 and 1, so the height becomes 100/2 = 50, top becomes (100-50)/2 =
                    // 25, and the target is (0,25)-(100,75).
                    double ab = (double) bitmap.getWidth() / bitmap.getHeight();
                    double 在宽高上的比例 = (double) bitmap.getWidth() / getWidth();
                    double 在宽高上的比例2 = (double) bitmap.getHeight() / getHeight();
                    right = getWidth();
                    bottom = getHeight();
                    if (在宽高上的比例 > 在宽高上的比例2) {
                        bottom = (int) (right / ab);
                        top = (getHeight() - bottom) / 2;
                        bottom = bottom + top;
                    }
                    else {
                        // Taller case: a 100x200 bitmap in a 100x100 view gives ab 0.5 and ratios
                        // 1 and 2. The width becomes 50 and left becomes 25, so the target is
                        // (25,0)-(75,100).
                        right = (int) (ab * bottom);
                        left = (getWidth() - right) / 2;
                        right = right + left;
                    }
                }
                else if (scaleType == SCALE_STRETCH || scaleType == SCALE_CROP) {
                    // Stretch and crop both fill the whole view and ignore the aspect ratio. They
                    // differ only in the failure fallback in setUrl.
                    right = getWidth();
                    bottom = getHeight();
                }
                // Padding is subtracted from the computed rectangle, so it shrinks the image
                // inward rather than shifting it.
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(left + this.getPaddingLeft(), top + this.getPaddingTop(),
                                right - this.getPaddingRight(), bottom - this.getPaddingBottom()), null);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so normal click handling still runs.
        return false;
    }

    /**
     * 设置当前控件的图片本地背景
     *
     * @param drawable 本地drawable
     */
    public void setBackByDrawable(Drawable drawable) {
        // The drawable must be a BitmapDrawable or the cast throws ClassCastException. The bitmap
        // then goes through setMyImageBitmap, which also fires onSuccess.
        setMyImageBitmap(((BitmapDrawable) drawable).getBitmap());
    }

    /**
     * 设置默认图片
     */
    public void setDefalutBitmap() {
        // The default image is the "pet" drawable, as for an empty or failed load.
        isDefault = true;
        // defaultBitmap keeps the reference so that onDestroy can drop it. Unlike
        // setMyImageBitmap, this path never calls the listener.
        defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(resourceUtil.getDrawableId("pet"))).getBitmap();
        this.bitmap = defaultBitmap;
        if (bitmap != null) {
            postInvalidate(); // 在非UI线程下, 只能使用此方法
        }
    }

    /**
     * 设置图片压缩：压缩则对图片进行一半缩减
     */
    public void setImageCompress(boolean isImageCompress) {
        this.imageCompress = isImageCompress;
        // This writes through to the loader singleton, so later downloads from every view see the
        // new flag.
        imageLoader.setImageCompress(imageCompress);
    }

    /**
     * 设置ImageView的背景
     *
     * @param bmp 本地Bitmap
     */
    public void setMyImageBitmap(Bitmap bmp) {
        isDefault = false;
        this.bitmap = bmp;
        if (bitmap != null) {
            if (refreshListener != null) {
                // This fires for any non-null bitmap, including the fallback drawable installed
                // after a failed load. A null bitmap clears the field with no redraw and no
                // callback.
                refreshListener.onSuccess();
            }
            postInvalidate(); // 在非UI线程下, 只能使用此方法
        }
    }

    /**
     * 直接设置图像地址
     *
     * @param url 联网图片地址
     */
    public void setUrl(String url) {
        // An empty URL shows the fallback drawable at once, without touching value, isDefault or
        // the listener.
        if (CommonUtil.isEmpty(url)) {
            Resources res = context.getResources();
            BitmapDrawable d = (BitmapDrawable) res.getDrawable(resourceUtil.getDrawableId("pet"));
            bitmap = d.getBitmap();
            postInvalidate(); // 在非UI线程下, 只能使用此方法
        }
        else {
            value = url.replaceAll("\\\\", "/");
            // The callback runs on the thread that called setUrl, through the loader's Handler.
            // That thread must therefore have a Looper, normally the UI thread.
            imageLoader.loaDrawable(value, new AsyncImageLoader.ImageCallBack() {
                @Override
                public void imageLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        // setMyImageBitmap already calls onSuccess, so when a listener is set the
                        // success path calls it twice.
                        setMyImageBitmap(bitmap);
                        if (refreshListener != null) {
                            refreshListener.onSuccess();
                        }
                    }
                    else {
                        if (refreshListener != null) {
                            if (!refreshListener.onFail()) {
                                // Crop mode keeps whatever was shown before instead of showing the
                                // fallback. In other modes the fallback goes through
                                // setMyImageBitmap, which fires onSuccess after the failure was
                                // already reported.
                                if (scaleType != SCALE_CROP) {
                                    Resources res = context.getResources();
                                    BitmapDrawable d = (BitmapDrawable) res.getDrawable(resourceUtil.getDrawableId("pet"));
                                    AbstractAsyncImageView.this.bitmap = d.getBitmap();
                                    setMyImageBitmap(AbstractAsyncImageView.this.bitmap);
                                    postInvalidate(); // 在非UI线程下, 只能使用此方法
                                }
                            }
                        }
                        else {
                            if (scaleType != SCALE_CROP) {
                                Resources res = context.getResources();
                                BitmapDrawable d = (BitmapDrawable) res.getDrawable(resourceUtil.getDrawableId("pet"));
                                AbstractAsyncImageView.this.bitmap = d.getBitmap();
                                setMyImageBitmap(AbstractAsyncImageView.this.bitmap);
                                postInvalidate(); // 在非UI线程下, 只能使用此方法
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置是否使用图片缓存
     *
     * @param use 是否使用图片缓存
     */
    public void setUseCache(boolean use) {
        this.useCache = use;
        // Like setImageCompress, this changes the flag on the shared loader for every view.
        imageLoader.setUseCache(useCache);
    }

    /**
     * 设置值，以http开头时加载该地址
     *
     * @param value 图片地址
     */
    public void setValue(String value) {
        // Only values beginning with http start a load. Anything else is ignored and the current
        // image stays.
        if (CommonUtil.isNotEmpty(value) && value.startsWith("http")) {
            setUrl(value);
        }
    }
}

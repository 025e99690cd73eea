/*
 * Shows a bitmap painted through matrix, which setBackgroundDrawable centers and fits to the
 * screen; one finger drags it and two fingers zoom it. Each move rebuilds matrix1 from
 * savedMatrix, the snapshot taken at finger down, lets a bounds pass shift it, and copies it into
 * matrix only when that pass returns false. loaDrawable fetches a URL on a background thread,
 * checking a soft-reference cache first, and hands the bitmap to setBackgroundDrawable through a
 * Handler. CreatNewPhoto renders the current view of the image into a screen-sized bitmap. The
 * context must be an Activity, because screen size is read from its window manager.
 */
package cn.com.telteza.think.engine.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.com.telteza.think.engine.util.CommonUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Image view that can be dragged and pinch-zoomed inside the screen bounds, drawn from imageBitmap
 * through matrix.
 */
public class TouchImageView extends ImageView {

	// 不缩放、不移动
	private static final int MODE_NONE = 0;
	// 移动
	private static final int MODE_DRAG = 1;
	// 缩放
	private static final int MODE_ZOOM = 2;

	/**
	 * Kept to reach the Activity's window manager in setBackgroundDrawable, so the view must be
	 * created from an Activity.
	 */
	private Context context;
	// 拖动的x轴
	float x_down = 0;
	// 拖动的y轴
	float y_down = 0;
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing at the second finger's down; each move scales by the new spacing divided by
	 * this value.
	 */
	float oldDist = 1f;
	float oldRotation = 0;
	
	/**
	 * 矩阵
	 * 数组0,0是缩放比例（宽）由恒等矩阵的1变成0.5就是图片缩小为以前的0.5倍，变成2就是变大为以前的2倍
	 * 数组0,2是图片x坐标，每次拖动就会+-值
	 * 数组1,1是缩放比例（高）
	 * 数组1,2是图片y坐标，每次拖动就会+-值
	 */
	Matrix matrix = new Matrix();
	/**
	 * Working copy for one move: reset from savedMatrix, transformed, shifted by a bounds pass,
	 * then copied into matrix when accepted.
	 */
	Matrix matrix1 = new Matrix();
	/**
	 * Snapshot of matrix at each finger down, so every move applies the whole gesture from that
	 * start instead of adding up per-event steps.
	 */
	Matrix savedMatrix = new Matrix();

	int mode = MODE_NONE;
	/**
	 * Screen size in pixels, set only by setBackgroundDrawable and zero before that.
	 */
	int widthScreen;
	int heightScreen;
	Bitmap imageBitmap;
	/**
	 * Result of the last bounds pass; false means matrix1 is copied into matrix.
	 */
	boolean matrixCheck = false;

	/**
	 * 保存加载过的Url
	 */
	private Map<String, SoftReference<Bitmap>> bitmapCache;

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initMatrixAndCache();
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initMatrixAndCache();
	}

	/**
	 * Angle in degrees of the line from the second pointer to the first, so two pointers are
	 * needed: fingers at (100,100) and (0,0) give atan2(100,100), which is 45 degrees.
	 */
	private float getFingerAngle(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);

		// Math.atan2返回参数为弧度，这里转化为度数，直角为90度
	    return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}
	
	private Bitmap downloadBitmap(String url) {  
        // Each backslash becomes a forward slash, so img\a.png becomes img/a.png.
        url = url.replaceAll("\\\\", "/");// 处理路径  
        Bitmap bitmap = null;  
        try {
        	URL imgUrl = new URL(url);
        	// Any exception while opening or decoding is printed and the method returns null.
        	InputStream is = (InputStream) imgUrl.getContent();

            bitmap = BitmapFactory.decodeStream(new AsyncImageLoader.FlushedInputStream(
                    is), null, null);
            is.close();
             
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return bitmap;  
    }  
	
	private void initMatrixAndCache() {
		matrix = new Matrix();
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Midpoint of the two pointers: (0,0) and (200,100) give (100,50).
		point.set(x / 2, y / 2);
	}

	// 图片四个角坐标计算
	private boolean checkScaleBounds(float scale) {
		// The bitmap's corners (0,0), (w,0), (0,h) and (w,h) are mapped through matrix1 to get
		// their screen positions x1..x4 and y1..y4.
		float[] values = new float[9];
		float x1, x2, x3, x4, y1, y2, y3, y4;
		matrix1.getValues(values);
		x1 = values[0] * 0 + values[1] * 0 + values[2];
		y1 = values[3] * 0 + values[4] * 0 + values[5];
		x2 = values[0] * imageBitmap.getWidth() + values[1] * 0 + values[2];
		y2 = values[3] * imageBitmap.getWidth() + values[4] * 0 + values[5];
		x3 = values[0] * 0 + values[1] * imageBitmap.getHeight() + values[2];
		y3 = values[3] * 0 + values[4] * imageBitmap.getHeight() + values[5];
		x4 = values[0] * imageBitmap.getWidth() + values[1] * imageBitmap.getHeight() + values[2];
		y4 = values[3] * imageBitmap.getWidth() + values[4] * imageBitmap.getHeight() + values[5];
		float translateX = 0;
		// width为真实 width*scale
		double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		// height 为真实 height*scale
		double height = Math.sqrt((y1 - y3) * (y1 - y3) + (x1 - x3) * (x1 - x3));
		Log.i("matrixCheck", "width = " + width);
		Log.i("TouchImageView", "imageBitmap.getWidth() = "
				+ imageBitmap.getWidth() + ";imageBitmap.getHeight() = "
				+ imageBitmap.getHeight());
		// 左右平移
		if (x1 > 0) {
			// A left edge right of 0 is pulled back to 0; otherwise a right edge short of the
			// screen's right side is pushed out to meet it.
			translateX = -x1;
		} else if (x4 < widthScreen) {
			translateX = widthScreen - x4;
		}
		// 上下平移
		double translatey = (heightScreen - height) / 2;
		// The image is centered vertically when shorter than the screen and its top set to 0 when
		// taller: screen height 1920 and scaled height 800 give an offset of 560, so with y1 = 500
		// translateY is 60.
		if (translatey < 0)
			translatey = 0;
		Log.i("matrixCheck", "vertical = " + translatey);
		float translateY = (float) translatey - y1;
		Log.i("matrixCheck", "translatey = " + translateY);

		// The return value only decides whether the caller keeps matrix1: false, when the scaled
		// width exceeds the screen, accepts the zoom; true, for example width 900 on a 1080
		// screen, discards it and matrix stays unchanged.
		matrix1.postTranslate(translateX, translateY);
		// 宽度未超出屏幕时返回true
		if (width > widthScreen)
			return false;
		else
			return true;
	}

	// 图片平移检测及修正
	private boolean limitTranslation(float translateX, float translateY) {
		float[] values = new float[9];
		matrix1.getValues(values);

		// Corners are taken from the position at finger down, and translateX and translateY are
		// the total drag since then.
		float x1 = values[0] * 0 + values[1] * 0 + values[2];
		float y1 = values[3] * 0 + values[4] * 0 + values[5];
		float x2 = values[0] * imageBitmap.getWidth() + values[1] * 0 + values[2];
		float y2 = values[3] * imageBitmap.getWidth() + values[4] * 0 + values[5];
		float x3 = values[0] * 0 + values[1] * imageBitmap.getHeight() + values[2];
		float y3 = values[3] * 0 + values[4] * imageBitmap.getHeight() + values[5];
		float x4 = values[0] * imageBitmap.getWidth() + values[1]
				* imageBitmap.getHeight() + values[2];
		float y4 = values[3] * imageBitmap.getWidth() + values[4]
				* imageBitmap.getHeight() + values[5];
		double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		double height = Math.sqrt((y1 - y3) * (y1 - y3) + (x1 - x3)
				* (x1 - x3));
		Log.i("matrixCheck", "translatey = " + translateY + ";heightScreen = "
				+ heightScreen);
		Log.i("TouchImageView", "x1 = " + x1 + ";y1 = " + y1 + ";x2 = " + x2
				+ ";y2 = " + y2 + ";x3 = " + x3 + ";y3 = " + y3 + ";x4 = " + x4
				+ ";y4 = " + y4);
		// 如果图片高大于于屏幕，则上下不让越过边界
		if (height > heightScreen) {
			// 平移范围过界修正
			if (translateY > 0) {
				// A downward move is allowed only while the top edge is above 0, and it is cut so
				// the top stops at 0: y1 = -100 with a drag of 150 becomes a move of 100.
				if (y1 >= 0)
					translateY = 0;
				else if (translateY + y1 >= 0)
					translateY = -y1;
			} else {
				// An upward move uses the bottom-right corner y4 and stops the bottom edge at the
				// screen height.
				if (y4 <= heightScreen)
					translateY = 0;
				else if (translateY + y4 <= heightScreen)
					translateY = heightScreen - y4;
			}
		} else
			translateY = 0;
		// 如果图片宽大于于屏幕，则左右不让越过边界
		if (width > widthScreen) {
			// Sideways moves are clamped the same way with x1 and x4; an image no wider than the
			// screen cannot move sideways.
			if (translateX > 0) {
				if (x1 >= 0)
					translateX = 0;
				else if (x1 + translateX >= 0)
					translateX = -x1;
			} else {
				if (x4 <= widthScreen)
					translateX = 0;
				else if (x4 + translateX <= widthScreen)
					translateX = widthScreen - x4;
			}
		} else
			translateX = 0;

		matrix1.postTranslate(translateX, translateY);

		// Always false, so every drag is copied into matrix after clamping.
		return false;
	}

	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Straight-line distance between the two pointers: offsets of 30 and 40 give 50.
		return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * 随着图像的放大和缩小对图像进行裁剪，形成新的图片
	 * */
	public  Bitmap CreatNewPhoto()
	{
		//创建新的图片
		Bitmap resizeBmp = Bitmap.createBitmap(widthScreen, heightScreen,Bitmap.Config.ARGB_8888);
		//创建位图画布
        Canvas canvas = new Canvas(resizeBmp); 
		//在指定位置绘制新的图片
		canvas.drawBitmap(imageBitmap, matrix, null); 
        canvas.save(Canvas.ALL_SAVE_FLAG); 
        canvas.restore(); 
		// The result is screen-sized and matches what onDraw paints, with any part of the image
		// outside the screen cut off; it needs setBackgroundDrawable to have run, as the size
		// fields start at zero and imageBitmap at null.
		return resizeBmp;
	}
	
	/**
	 * 异步加载图片
	 * 
	 * @param imgUrl
	 *            图片路径
	 * @return
	 */
	public Bitmap loaDrawable(final String imgUrl) {
		// An empty URL returns null at once; otherwise the call also returns null, and the image
		// arrives later through the handler.
		if (CommonUtil.isEmpty(imgUrl)) {
			return null;
		}

		// The Handler binds to the calling thread's Looper, so the call must come from a thread
		// that has one, normally the UI thread, and handleMessage then runs setBackgroundDrawable
		// there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj就是返回值
				BitmapDrawable drawable = new BitmapDrawable((Bitmap) msg.obj);
				setBackgroundDrawable(drawable);
			}
		};

		new Thread() {
			public void run() {
				// A cached entry may hold a cleared reference, in which case the image is downloaded
				// again; only loaded bitmaps are cached and sent to the handler.
				Bitmap bitmap = null;
				if (TouchImageView.this.bitmapCache.containsKey(imgUrl)) {
					SoftReference<Bitmap> reference = TouchImageView.this.bitmapCache.get(imgUrl);
					bitmap = reference.get();
				}
				if (bitmap == null) {
					bitmap = downloadBitmap(imgUrl);
					if (bitmap != null) {
						TouchImageView.this.bitmapCache.put(imgUrl,
								new SoftReference<Bitmap>(bitmap));
					}
				}
				if (bitmap != null) {
					// what is 0, and obj carries the bitmap that handleMessage reads back.
					Message msg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(msg);
				}
			}

		}.start();

		return null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only imageBitmap is painted, through matrix; super.onDraw is not called, so nothing set
		// with setImage methods is drawn here.
		if(imageBitmap != null){
			canvas.drawBitmap(imageBitmap, matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index so that second-finger down and up events match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			x_down = event.getX();
			y_down = event.getY();
			// Snapshot for the drag; moves are measured from (x_down, y_down).
			savedMatrix.set(matrix);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = MODE_ZOOM;
			oldDist = getFingerSpacing(event);
			oldRotation = getFingerAngle(event);
			// A second finger switches to zoom and takes a new snapshot, so the zoom starts from
			// wherever the drag left the image.
			savedMatrix.set(matrix);
			computeMidPoint(mid, event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_ZOOM && imageBitmap != null) {
				matrix1.set(savedMatrix);
				float rotation = getFingerAngle(event) - oldRotation;
				float newDist = getFingerSpacing(event);
				// Scale is relative to the snapshot, not to the previous move: spacing going from
				// 100 to 150 gives 1.5, applied once to savedMatrix.
				float scale_per = newDist / oldDist;
				// The pivot is the screen centre, not mid.
				matrix1.postScale(scale_per, scale_per, widthScreen / 2, heightScreen / 2);
				
				matrixCheck = checkScaleBounds(scale_per);

				if (matrixCheck == false) {
					matrix.set(matrix1);
					invalidate();
				}
			} else if (mode == MODE_DRAG && imageBitmap != null) {
				// 平移
				matrix1.set(savedMatrix);
				float translateX = event.getX() - x_down;
				float translateY = event.getY() - y_down;
				matrixCheck = limitTranslation(translateX, translateY);
				if (matrixCheck == false) {
					matrix.set(matrix1);
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, and a finger still down does nothing until a
			// new ACTION_DOWN.
			mode = MODE_NONE;
			break;
		}

		invalidate();

		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		Log.i("setBackgroundDrawable", "start");
		// 初始化矩阵
		matrix = new Matrix();
		// Only a BitmapDrawable is accepted, since the cast throws for others; the drawable is not
		// passed to super, so the bitmap is shown only through onDraw.
		imageBitmap = ((BitmapDrawable) background).getBitmap();

		// 获取手机屏幕宽高
		DisplayMetrics screenDispaly = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(screenDispaly);
		widthScreen = screenDispaly.widthPixels;
		heightScreen = screenDispaly.heightPixels;
		// 初始定位在中心
		int widthImg = imageBitmap.getWidth();
		int heightImg = imageBitmap.getHeight();
		// 平移
		int translateX = (widthScreen - widthImg) / 2;
		int translateY = (heightScreen - heightImg) / 2;
		// 缩放
		float scalex = (float) widthScreen / widthImg;
		float scaley = (float) heightScreen / heightImg;

		matrix.postTranslate(translateX, translateY);
		Log.i("TouchImageView", "scalex = " + scalex + ";scaley = " + scaley);
		Log.i("TouchImageView", "widthScreen = " + widthScreen + ";heightScreen = " + heightScreen);
		Log.i("TouchImageView", "TranslateX = " + translateX + ";TranslateY = " + translateY);
		// The smaller ratio makes the whole image fit, and scaling about the screen centre keeps
		// it centered: screen 1080x1920 and image 540x480 give a translate of (270,720) and ratios
		// 2.0 and 4.0, so scaling by 2.0 about (540,960) places the image at (0,480), sized
		// 1080x960.
		if (scalex > scaley)
			matrix.postScale(scaley, scaley, widthScreen / 2, heightScreen / 2);
		else
			matrix.postScale(scalex, scalex, widthScreen / 2, heightScreen / 2);

		invalidate();
	}
	
}

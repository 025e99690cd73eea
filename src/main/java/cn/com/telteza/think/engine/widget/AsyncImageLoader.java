/*
 * Downloads bitmaps on a new background thread for each request and hands every result back
 * through a Handler bound to the calling thread. A soft-reference cache keyed by URL can
 * optionally be kept. loaDrawable checks the cache, falls back to downloadBitmap, and posts the
 * bitmap, or null on failure, to the callback. preLoadIamge reads only an image's dimensions. One
 * process-wide instance holds the cache and the two flags, so every caller shares them.
 */
package cn.com.telteza.think.engine.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.com.telteza.think.engine.util.LogUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader"; // 日志标签
    private static final LogUtil LOG = new LogUtil(TAG);      // 日志对象

    private Map<String, SoftReference<Bitmap>> cache;
    private boolean imageCompress;
    private static AsyncImageLoader instance;
    private boolean useCache;

    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = this.in.skip(n - totalBytesSkipped);
                // When the underlying skip makes no progress, one byte is read and counted
                // instead, so a skip stops short only at end of stream. Example: for skip(10), if
                // the stream skips 4 and then 0, one byte is read for a total of 5, and the loop
                // continues until 10 or end of stream.
                if (bytesSkipped == 0L) {
                    int re = this.read();
                    if (re < 0) {
                        break;
                    }
                    else {
                        bytesSkipped++;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public interface ImageCallBack {
        public void imageLoaded(Bitmap bitmap);
    }

    /**
     * Receives the options after a bounds-only decode, with outWidth and outHeight holding the
     * image size.
     */
    public interface ImagePreLoadingCallBack {
        public void preBitmapOptions(BitmapFactory.Options options);
    }

    public static AsyncImageLoader getInstance() {
        synchronized (AsyncImageLoader.class) {
            // The first call creates the loader under the class lock, and all later calls share
            // it.
            if (instance == null) {
                instance = new AsyncImageLoader();
            }
        }
        return instance;
    }

    private AsyncImageLoader() {
        // Every loader thread reads and writes the cache, so each access is synchronized.
        cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    }

    /**
     * Returns null on any failure, including an unreachable URL or data that cannot be decoded.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 压缩时宽高各缩小一半
            if (isImageCompress()) {
                // Sampling every second pixel in each direction turns, for example, an 800x600
                // image into 400x300, a quarter of the memory.
                options.inSampleSize = 2;
            }
            // This is blocking network I/O. It runs only on the worker threads started by
            // loaDrawable.
            InputStream is = (InputStream) new URL(url).getContent();
            bmp = BitmapFactory.decodeStream(new FlushedInputStream(is), null, options);
            is.close();
            return bmp;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 获取是否进行加载时的图片压缩
     *
     * @return 是否压缩
     */
    public boolean isImageCompress() {
        return imageCompress;
    }

    /**
     * 获取是否使用图片缓存机制
     */
    public boolean isUseCache() {
        return useCache;
    }

    /**
     * 异步加载图片，结果通过回调返回
     *
     * @param imgUrl        异步图片链接地址
     * @param imageCallBack 回调
     * @return 始终为null
     */
    public Bitmap loaDrawable(final String imgUrl, final ImageCallBack imageCallBack) {
        // new Handler() binds to the calling thread's Looper. loaDrawable therefore throws on a
        // thread without one, and the callback always runs on the caller's thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.obj == null) {
                    LOG.info("handleMessage", "message = " + message.obj);
                }
                // The callback runs even when the result is null, which is how callers learn that
                // a download failed.
                imageCallBack.imageLoaded((Bitmap) message.obj);
            }
        };

        new Thread() {
            @Override
            public void run() {
                Bitmap webCacheBitmap;
                // A cached entry is used only while caching is on and the soft reference still
                // holds its bitmap. A cleared reference falls through to a fresh download.
                if (cache.containsKey(imgUrl) && AsyncImageLoader.this.isUseCache()) {
                    SoftReference<Bitmap> softReference = cache.get(imgUrl);
                    webCacheBitmap = softReference.get();
                    if (webCacheBitmap != null) {
                        Message message = handler.obtainMessage(0, webCacheBitmap);
                        handler.sendMessage(message);
                        return;
                    }
                    else {
                        LOG.info("loaDrawable", "imgUrl = " + imgUrl);
                        LOG.info("loaDrawable", "softReference = " + webCacheBitmap);
                    }
                }
                webCacheBitmap = downloadBitmap(imgUrl);
                if (AsyncImageLoader.this.isUseCache()) {
                    // A failed download stores a reference to null, which the check above treats
                    // as a miss, so the next request downloads again.
                    cache.put(imgUrl, new SoftReference<Bitmap>(webCacheBitmap));
                }
                Message message = handler.obtainMessage(0, webCacheBitmap);
                handler.sendMessage(message);
            }
        }.start();

        return null;
    }

    /**
     * 预先加载指定图片，此预加载仅加载图片宽高，不对图片进行真正的加载
     *
     * @param mUrl             图片请求地址
     * @param optionsCallBack  回调函数
     */
    public void preLoadIamge(final String mUrl,
                             final ImagePreLoadingCallBack optionsCallBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // All of this runs on the new thread, so preBitmapOptions is called off the
                    // caller's thread. On any exception the callback is never called.
                    InputStream is = (InputStream) new URL(mUrl).getContent();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPurgeable = true;
                    // 设置为true，只获取图像大小，但不返回实际的bitmap
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new FlushedInputStream(is), null, opts);
                    is.close();
                    optionsCallBack.preBitmapOptions(opts);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 设置图片压缩：压缩则对图片进行一半缩减
     */
    public void setImageCompress(boolean isImageCompress) {
        // downloadBitmap reads this flag on the worker thread at decode time. A change therefore
        // applies to any download that has not yet reached its decode step.
        this.imageCompress = isImageCompress;
    }

    /**
     * 设置是否使用图片缓存
     *
     * @param use 是否使用图片缓存
     */
    public void setUseCache(boolean use) {
        this.useCache = use;
    }
}

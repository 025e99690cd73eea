/*
 * Supplies the base image layout with three settings read from the AsyncImageView styleable
 * attributes of its XML declaration: an int at index 0 returned as the scale type, and booleans at
 * indexes 1 and 2 for cache use and compression.
 */
package cn.talrolor.bt.pet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageLayout;

/**
 * 图片控件
 */

public class AsyncImageLayout extends AbstractAsyncImageLayout {


    public AsyncImageLayout(Context context) {
        super(context);
    }

    public AsyncImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getScaleType(Context context, AttributeSet attrs) {
        // Each getter obtains and recycles its own TypedArray. Both booleans default to true when
        // the attribute is absent, unlike AsyncImageView, whose defaults are false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        int ScaleType = array.getInt(0, 0);
        array.recycle();
        return ScaleType;
    }

    @Override
    public boolean isImageCompress(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        boolean isImageCompress = array.getBoolean(2, true);
        array.recycle();
        return isImageCompress;
    }

    @Override
    public boolean isUseCache(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        boolean useCache = array.getBoolean(1, true);
        array.recycle();
        return useCache;
    }
}

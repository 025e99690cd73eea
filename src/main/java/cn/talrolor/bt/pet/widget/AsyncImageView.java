/*
 * Supplies the base image view with scale type, cache and compression settings read from the
 * AsyncImageView styleable attributes: an int at index 0 and booleans at indexes 1 and 2.
 */
package cn.talrolor.bt.pet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;

/**
 * 图片控件
 */
public class AsyncImageView extends AbstractAsyncImageView {


    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView (Context context, AttributeSet attrs ){
        super(context, attrs);
    }


    @Override
    public int getScaleType(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        int ScaleType = array.getInt(0, 0);
        array.recycle();
        return ScaleType;
    }

    @Override
    public boolean isImageCompress(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        // Defaults to false when the attribute is unset, so compression is off unless the XML
        // turns it on; AsyncImageLayout defaults it to true.
        boolean isImageCompress = array.getBoolean(2, false);
        array.recycle();
        return isImageCompress;
    }

    @Override
    public boolean isUseCache(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        // Cache use also defaults to false here.
        boolean useCache = array.getBoolean(1, false);
        array.recycle();
        return useCache;
    }
}

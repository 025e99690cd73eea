// Stand-in for android-gif-drawable's GifTextView: a TextView that layouts declare, showing the
// drawables it is given.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifTextView extends TextView {

	public GifTextView(Context context) {
		super(context);
	}

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

package cn.talrolor.bt.pet.engine;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the engine's drag and pinch-zoom image view, as the image viewer's layout
 * names it; all behaviour is the engine's {@link cn.com.telteza.think.engine.widget.TouchImageView}.
 */
public class TouchImageView extends cn.com.telteza.think.engine.widget.TouchImageView {

	/**
	 * The layout inflater uses the two-argument constructor.
	 */
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

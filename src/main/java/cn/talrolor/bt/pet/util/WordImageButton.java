package cn.talrolor.bt.pet.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A picture button that writes its content description along its foot, as WordImageView does:
 * for the controls that the code casts to ImageButton (an ImageButton takes focus, so list rows keep
 * WordImageView).
 */
public class WordImageButton extends ImageButton {

	/**
	 * Only the layout constructor exists, so the button is made by inflating XML.
	 */
	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Grows like WordImageView, so the word fits under the picture wherever the measure spec
		// allows.
		setMeasuredDimension(WordImageView.fit(this, getMeasuredWidth(), widthMeasureSpec, true),
				WordImageView.fit(this, getMeasuredHeight(), heightMeasureSpec, false));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the background and picture, so the word lies on top.
		WordImageView.drawWord(this, canvas);
	}
}

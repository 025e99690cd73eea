package cn.talrolor.bt.pet.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture control that writes its content description along its foot, in white on a dark band,
 * so that a control whose picture is a plain shape says what it does while the picture above still
 * shows its state. Where the layout leaves its size open it grows to hold the word under the
 * picture; a fixed size makes the word smaller instead.
 */
public class WordImageView extends ImageView {

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(fit(this, getMeasuredWidth(), widthMeasureSpec, true),
				fit(this, getMeasuredHeight(), heightMeasureSpec, false));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWord(this, canvas);
	}

	private static Paint wordPaint(View view) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 12sp follows the user's font size setting; at density 2 it is 24 px.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				view.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		return paint;
	}

	/** The measured size along one side, grown to hold the word where the layout allows. */
	static int fit(View view, int measured, int measureSpec, boolean across) {
		CharSequence word = view.getContentDescription();
		// Without a description the view measures and draws like a plain ImageView.
		if (word == null) {
			return measured;
		}
		Paint paint = wordPaint(view);
		// Across: the text width plus one text size of margin. Down: the picture plus one line and
		// half a text size; a 60 px picture with 24 px text needs 60 + spacing + 12.
		float need = across ? paint.measureText(word.toString()) + paint.getTextSize()
				: measured + paint.getFontSpacing() + paint.getTextSize() / 2;
		// resolveSize keeps an EXACTLY size as given and caps an AT_MOST one, so a fixed size
		// never grows.
		return resolveSize(Math.max(measured, (int) Math.ceil(need)), measureSpec);
	}

	static void drawWord(View view, Canvas canvas) {
		CharSequence word = view.getContentDescription();
		if (word == null) {
			return;
		}
		String text = word.toString();
		Paint paint = wordPaint(view);
		// The room leaves half a text size of margin across the width.
		float room = view.getWidth() - paint.getTextSize() / 2;
		float textWidth = paint.measureText(text);
		if (textWidth > room) {
			// The text shrinks to fit: 200 px of text in 150 px of room takes 0.75 of the size, so
			// its width becomes the room.
			paint.setTextSize(paint.getTextSize() * room / textWidth);
			textWidth = room;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float pad = paint.getTextSize() / 4;
		float centreX = view.getWidth() / 2f;
		// The baseline is placed so that the descent plus half the padding ends at the bottom
		// edge.
		float baseline = view.getHeight() - metrics.descent - pad / 2;
		// A translucent black band behind the word keeps it readable on any picture.
		paint.setColor(0xB0000000);
		canvas.drawRoundRect(new RectF(centreX - textWidth / 2 - pad, baseline + metrics.ascent - pad / 2,
				centreX + textWidth / 2 + pad, baseline + metrics.descent + pad / 2), pad, pad, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawText(text, centreX, baseline, paint);
	}
}

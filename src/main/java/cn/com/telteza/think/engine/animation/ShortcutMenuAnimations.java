package cn.com.telteza.think.engine.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.com.telteza.think.engine.widget.data.ShortcutComposerBean;

/**
 * Animations of the floating shortcut menu (ShortcutComposerContainerView): the items fly out of
 * the menu button at the bottom right corner and back into it.
 */
public final class ShortcutMenuAnimations {

	private ShortcutMenuAnimations() {
	}

	/**
	 * A turn around the view's centre that stays at its end angle.
	 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		// Pivot 0.5 of the view's own size on both axes: its centre.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// Keeps the end angle after the animation; 360 degrees looks the same as 0.
		rotate.setFillAfter(true);
		return rotate;
	}

	/**
	 * Shows every item: each flies from the menu button (its margins away) to its place.
	 */
	public static void startAnimationsIn(ViewGroup composerLayout, int durationMillis) {
		for (int i = 0; i < composerLayout.getChildCount(); i++) {
			View composer = composerLayout.getChildAt(i);
			// Every child must have margin layout params, or this cast throws ClassCastException.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) composer.getLayoutParams();
			composer.setVisibility(View.VISIBLE);
			composer.setClickable(true);
			composer.setFocusable(true);
			// true: all parts of the set share one interpolator.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(getRotateAnimation(0f, 360f, durationMillis));
			// Starts rightMargin pixels to the right and bottomMargin pixels lower, and ends in
			// the item's own place.
			set.addAnimation(new TranslateAnimation(params.rightMargin, 0f, params.bottomMargin, 0f));
			// Set on the set, so it also overrides the rotation's duration.
			set.setDuration(durationMillis);
			// Spreads the starts over less than 100 ms whatever the count; with 4 items the
			// offsets are 0, 25, 50 and 75 ms.
			set.setStartOffset(i * 100 / Math.max(1, composerLayout.getChildCount()));
			composer.startAnimation(set);
		}
	}

	/**
	 * Hides every item: each flies back into the menu button and is gone at the end.
	 */
	public static void startAnimationsOut(ViewGroup composerLayout, int durationMillis) {
		for (int i = 0; i < composerLayout.getChildCount(); i++) {
			final View composer = composerLayout.getChildAt(i);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) composer.getLayoutParams();
			AnimationSet set = new AnimationSet(true);
			// Turns 270 degrees on the way out, against 360 on the way in.
			set.addAnimation(getRotateAnimation(0f, 270f, durationMillis));
			set.addAnimation(new TranslateAnimation(0f, params.rightMargin, 0f, params.bottomMargin));
			set.setDuration(durationMillis);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Gone and not clickable, so hidden items take no taps; startAnimationsIn
					// undoes all three.
					composer.setVisibility(View.GONE);
					composer.setClickable(false);
					composer.setFocusable(false);
				}
			});
			composer.startAnimation(set);
		}
	}

	/**
	 * The tapped item grows and fades out; at the end its listener is called.
	 */
	public static Animation getMaxAnimation(int durationMillis, final ShortcutComposerBean bean) {
		AnimationSet set = new AnimationSet(true);
		// Grows to 3 times its size around its centre.
		set.addAnimation(new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1.0f, 0f));
		set.setDuration(durationMillis);
		// Stays grown and fully transparent after the end, until another animation replaces it.
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The listener is optional; without one the item just vanishes.
				if (bean.getListener() != null) {
					bean.getListener().click();
				}
			}
		});
		return set;
	}

	/**
	 * The other items shrink and fade out.
	 */
	public static Animation getMiniAnimation(int durationMillis) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1.0f, 0f));
		set.setDuration(durationMillis);
		set.setFillAfter(true);
		return set;
	}
}

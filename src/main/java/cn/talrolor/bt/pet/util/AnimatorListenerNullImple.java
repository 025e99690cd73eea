package cn.talrolor.bt.pet.util;

import android.animation.Animator;

/**
 * An animator listener that does nothing, so a caller overrides only the event it needs.
 */
public class AnimatorListenerNullImple implements Animator.AnimatorListener {

	/**
	 * These four methods are the whole of Animator.AnimatorListener, so a subclass need implement
	 * none of them.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}

/*
 * Animator listener that reacts only when an animation ends, by calling d() on the snack bar it
 * was given; start, cancel and repeat do nothing.
 */
package ui.snackbar;

import android.animation.Animator;

import com.garberex.appcompat.snackbar.COUINotificationSnackBar;

/**
 * 弹窗动画监听
 */
public final class SnackBarAnimatorListener implements Animator.AnimatorListener {
	public final COUINotificationSnackBar snackBar;

	public SnackBarAnimatorListener(COUINotificationSnackBar snackBar) {
		this.snackBar = snackBar;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		snackBar.d();
	}

	/**
	 * Android animators also call onAnimationEnd after a cancel, so d() still runs then.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}

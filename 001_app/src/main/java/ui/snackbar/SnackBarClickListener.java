/*
 * Click wrapper that runs the caller's listener and then takes the COUISnackBar down. Which path
 * it takes depends on the bar's o flag.
 */
package ui.snackbar;

import android.view.View;
import android.view.ViewGroup;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.garberex.appcompat.snackbar.COUISnackBar;

public final class SnackBarClickListener implements View.OnClickListener {
	public final View.OnClickListener clickListener;
	public final COUISnackBar snackBar;

	public SnackBarClickListener(COUISnackBar snackBar, View.OnClickListener clickListener) {
		this.snackBar = snackBar;
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// The caller's listener runs before any change to the bar; a null listener throws here and
		// leaves the bar as it was.
		clickListener.onClick(v);
		COUISnackBar snackBar = this.snackBar;
		if (snackBar.o) {
			COUIDynamicAnimation animation = snackBar.B;
			// c() is called only when B exists, B.g is set and A is not.
			if (animation != null && animation.g && !snackBar.A) {
				animation.c();
			}
			COUISnackBar.d_2 pendingRunnable = snackBar.v;
			if (pendingRunnable != null) {
				// Removes the pending runnable v from the view's message queue, so it cannot run
				// after the click.
				snackBar.removeCallbacks(pendingRunnable);
			}
			View contentView = snackBar.i;
			if (contentView != null) {
				contentView.setVisibility(View.GONE);
			}
			ViewGroup parent = snackBar.h;
			if (parent != null) {
				parent.removeView(snackBar.m);
			}
		} else {
			// When o is not set, only d() is called.
			snackBar.d();
		}
	}
}

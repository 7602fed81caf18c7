/*
 * Popup window that slides its content down from above when shown and back up before it closes.
 * showAsDropDown starts the slide-in animation on the content view and then shows the window.
 * dismiss only starts the slide-out animation, whose end callback calls dismissNow, so
 * PopupWindow's real dismiss runs 300 ms later. A content view has to be set before showing or
 * dismissing, since both animation methods call getContentView() without a null check.
 */
package com.weltetia.app.reader.res.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.PopupWindow;

public class SlidingPopupWindow extends PopupWindow {
	public SlidingPopupWindow(int width, int height) {
		super(null, width, height);
	}

	/**
	 * Calls the superclass directly, bypassing the overridden dismiss that would start another
	 * slide-out.
	 */
	private void dismissNow() {
		super.dismiss();
	}

	protected void slideIn() {
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				if (getContentView() == null) {
					return;
				}

				// The offset goes from minus the height up to 0; for a 200 px view at time 0.25 it
				// is -150.
				int top = (int) (getContentView().getHeight() * (1.0f - interpolatedTime)) * (-1);
				getContentView().setTranslationY(top);
			}
		};
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		animation.setDuration(300);
		getContentView().setAnimation(animation);
		getContentView().startAnimation(animation);
	}

	@Override
	public void dismiss() {
		slideOut();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		slideIn();
		super.showAsDropDown(anchor, xoff, yoff, gravity);
	}

	protected void slideOut() {
		// The height is read once before the animation starts, and the offset goes from 0 to
		// -height, so 200 px gives -100 at time 0.5.
		final int contentHeight = getContentView().getHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				if (getContentView() == null) {
					return;
				}

				int top = (int) (contentHeight * interpolatedTime);
				getContentView().setTranslationY(-top);
			}
		};
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismissNow();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		animation.setDuration(300);
		getContentView().setAnimation(animation);
		getContentView().startAnimation(animation);
	}
}

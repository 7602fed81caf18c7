/*
 * Turns holding a finger on a view into repeated onRepeat callbacks that speed up over time. The
 * long-click listener reports the start, sets longPressing and schedules repeatRunnable, which
 * calls onRepeat and reposts itself on a Handler bound to the constructing thread's looper. The
 * touch listener ends the cycle on ACTION_UP or ACTION_CANCEL: it removes the pending runnable,
 * resets repeatCount, and reports the end only if a long press had begun.
 */
package com.weltetia.app.reader.res.views;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class LongPressHelper<T extends View> {
	private long longPressDelay = 280;
	private Handler handler;
	private LongPressListener listener;
	private int minInterval = 80;
	private long accelerationStep = 20;
	private int repeatCount = 0;
	private boolean accelerate=true;
	private boolean longPressing;
	public T view;

	private Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onRepeat();
			}
			long delay=longPressDelay;

			if (accelerate) {
				// With the defaults the gaps run 280, 280, 260, 240 and so on, because the first
				// repost uses repeatCount 0; at repeatCount 11 the value 60 is raised to the 80
				// floor.
				delay = longPressDelay - repeatCount * accelerationStep;
				if (delay < minInterval) {
					delay = minInterval;
				}
			}

			handler.postDelayed(this, delay);
			repeatCount++;
		}
	};

	public interface LongPressListener {
		void onLongPressStart();

		void onRepeat();

		void onLongPressEnd();
	}
	
	public LongPressHelper(T view) {
		this.view = view;
		handler = new Handler(Looper.myLooper());
		bindListeners();
	}

	public void setOnLongPressIncreaseListener(LongPressListener listener) {
		this.listener = listener;
	}

	private void bindListeners() {
		longPressing = false;

		View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (view.isEnabled()) {
					if(listener != null) {
						listener.onLongPressStart();
					}
					longPressing =true;
					handler.postDelayed(repeatRunnable, longPressDelay);
				}
				return true;
			}
		};

		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					handler.removeCallbacks(repeatRunnable);
					repeatCount = 0;
					if(longPressing) {
						if(listener != null) {
							listener.onLongPressEnd();
						}
						longPressing = false;
					}
				}
				// Returning false leaves the event to the view, whose own touch handling is what
				// detects the long click.
				return false;
			}
		};

		view.setOnLongClickListener(longClickListener);
		view.setOnTouchListener(touchListener);
	}

	public void setAccelerationStep(long step) {
		// Steps above minInterval are ignored, so setAccelerationStep(100) keeps the current step.
		if (step > minInterval) {
			return;
		}

		this.accelerationStep = step;
	}
}

/*
 * Runs the brightness submenu of the PDF reader on top of the views inherited from
 * MenuBaseLightFragment. After onAttach keeps the host activity, onViewCreated first fills the
 * controls from the stored READER_SCREEN_LIGHT value and only then attaches listeners, so that
 * first fill is done before any of this class's listeners exist. Afterwards the seek bar, the two
 * step buttons and the system checkbox all write to that preference. The seek bar's change
 * callback is the only place here that applies a bar value to the activity. A stored value of -1
 * means system mode, and 0..255 is a manual level.
 */
package com.weltetia.app.reader.pdf.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseLightFragment;
import com.weltetia.app.reader.pdf.ui.PDFActivity;
import com.weltetia.app.reader.res.views.LongPressHelper;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class PDFMenuLightFragment extends MenuBaseLightFragment
{
    /**
     * Assigned only when the host is a PDFActivity; every handler below dereferences it, so the
     * fragment expects to be hosted by one.
     */
    protected PDFActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PDFActivity) {
            this.activity = (PDFActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews sets the bar and checkbox before bindListeners installs this
        // class's listeners, so the initial values are not written back to the preference.
        bindViews(view);
        bindListeners(view);
    }
    
    private void bindViews(View view) {
        bgLayout.setVisibility(View.GONE);
        // 0..255 is the same range the step buttons clamp to.
        seekBar.setMax(255);
        // -1 is the sentinel for system mode; the checkbox listener stores it when checked, and it
        // is also the default when nothing was saved.
        int brightness = SpUtils.getInt(activity, SpKey.READER_SCREEN_LIGHT, -1);
        if (brightness == -1) {
            // In system mode the bar only displays the activity's current brightness, and checked
            // and selected are kept equal, as every handler below does.
            seekBar.setProgress(activity.getScreenBrightness());
        	systemCheckBox.setChecked(true);
        	systemCheckBox.setSelected(true);
        } else {
            seekBar.setProgress(brightness);
        	systemCheckBox.setChecked(false);
        	systemCheckBox.setSelected(false);
        }
    }

    private void bindListeners(View view) {
    	LongPressHelper downHelper = new LongPressHelper(brightnessDownView);
    	LongPressHelper upHelper = new LongPressHelper(brightnessUpView);
    	downHelper.setOnLongPressIncreaseListener(new LongPressHelper.LongPressListener() {
			
			@Override
			public void onLongPressEnd() {
			}
			
			@Override
			public void onRepeat() {
			}
			
			@Override
			public void onLongPressStart() {
			}
		});
    	upHelper.setOnLongPressIncreaseListener(new LongPressHelper.LongPressListener() {
			
			@Override
			public void onLongPressEnd() {
			}
			
			@Override
			public void onRepeat() {
			}
			
			@Override
			public void onLongPressStart() {
			}
		});
        // Returning true consumes every touch reaching the panel root, so touches no child handles
        // stop here instead of reaching the views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.popAllFragments();
            }
        });

        seekBar.setOnSeekChangeListener(new ReaderProgressBar.OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(final ReaderProgressBar seekBar) {
            }

            @Override
            public void onProgressChanged(final ReaderProgressBar seekBar, final int progress, final boolean fromUser) {
                // Runs for every change, including setProgress calls from the step buttons. Only
                // user drags also save the value and leave system mode; the step buttons save
                // their own value.
                activity.setScreenBrightness(seekBar.getProgress());
                if (fromUser) {
                    SpUtils.putInt(activity, SpKey.READER_SCREEN_LIGHT, progress);
                    systemCheckBox.setChecked(false);
                    systemCheckBox.setSelected(false);
                }
            }

            @Override
            public void onStopTrackingTouch(final ReaderProgressBar seekBar) {
                // Applies the final bar value once more when the drag ends.
                activity.setScreenBrightness(seekBar.getProgress());
            }
        });

        brightnessDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-unit step clamped at 0, so pressing at 0 stores 0 again. This handler does
                // not call setScreenBrightness; it only moves the bar, leaves system mode and
                // saves the value.
                int brightness = Math.max(0, seekBar.getProgress() - 1);
                seekBar.setProgress(brightness);
                systemCheckBox.setChecked(false);
                systemCheckBox.setSelected(false);
                SpUtils.putInt(activity, SpKey.READER_SCREEN_LIGHT, brightness);
            }
        });

        brightnessUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-unit step clamped at 255; for example 254 becomes 255 and 255 stays 255.
                int brightness = Math.min(255, seekBar.getProgress() + 1);
                seekBar.setProgress(brightness);
                systemCheckBox.setChecked(false);
                systemCheckBox.setSelected(false);
                SpUtils.putInt(activity, SpKey.READER_SCREEN_LIGHT, brightness);
            }
        });
        systemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking passes -1 to the activity and stores it, so the next bindViews restores
                // system mode. Unchecking applies and stores the bar's current value. This also
                // fires when the other handlers uncheck a checked box, which re-saves the same
                // progress.
                int brightness = isChecked ? -1 : seekBar.getProgress();
                activity.setScreenBrightness(brightness);
                SpUtils.putInt(activity, SpKey.READER_SCREEN_LIGHT, brightness);
                systemCheckBox.setSelected(isChecked);
            }
        });
    }

}

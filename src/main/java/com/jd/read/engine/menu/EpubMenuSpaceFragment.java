/*
 * Menu panel for line spacing, paragraph spacing, vertical margin and horizontal margin, each with
 * minus and plus buttons that react to taps and long presses. Every setting has a StepTask: a
 * button computes the new value and calls setValue, which posts the task to the ReaderController
 * 150 ms later. The task's run applies the value to ReaderDisplaySettings, stores it in shared
 * preferences, asks the activity to lay the page out again, and posts the label update to its
 * view. Long presses update only the label on each repeat and commit one value on release. Any
 * applied change sets changed, which onDestroy acts on.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseSpaceFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.layout.ReaderDisplaySettings;
import com.weltetia.app.reader.res.views.LongPressHelper;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class EpubMenuSpaceFragment extends MenuBaseSpaceFragment {

    protected EngineReaderActivity readerActivity;
    /**
     * Set by any StepTask that applies a value, and read only in onDestroy.
     */
    private boolean changed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onDestroy() {
        // Once any spacing or margin was applied, the stored space index is set to -1. With no
        // change it is left as stored.
        if (changed) {
            SpUtils.putInt(context, SpKey.READER_LAYOUT_SPACE_INDEX, -1);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Holds the latest requested value for one setting and posts itself to the ReaderController to
     * apply it. Subclasses provide run, which applies getValue, and getCurrent, which reads the
     * live setting as the long-press starting point.
     */
    public abstract static class StepTask implements Runnable
    {
        private ReaderController handler;
        private int value;

        public StepTask(ReaderController handler) {
            this.handler = handler;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
            // Each call posts this task again 150 ms later. Because run reads the value field when
            // it executes, any post still queued applies the newest value.
            handler.postRunnable(this, 150L);
        }

        abstract public int getCurrent();
    }

    private void bindLineSpacing(final ReaderDisplaySettings layoutConfig, final ReaderController handler) {

        lineHeightNum.setText("" + layoutConfig.getRowSpacing());

        final StepTask step = new StepTask(handler) {
            @Override
            public int getCurrent() {
                return layoutConfig.getRowSpacing();
            }

            @Override
            public void run() {
                int value = getValue();
                // Stores and relays out only when setRowSpacing returns true. Otherwise the label
                // keeps its old number.
                if (layoutConfig.setRowSpacing(value)) {
                    SpUtils.putInt(readerActivity, SpKey.READER_LAYOUT_LINE, value);
                    // Line spacing uses sendDefaultAction, paragraph spacing uses
                    // triggerActionNow, and the margins schedule a delayed action.
                    readerActivity.sendDefaultAction();
                    changed = true;
                    final int finalValue = value;
                    // run executes wherever the ReaderController dispatches it, so the label text
                    // is queued on the view's own thread.
                    lineHeightNum.post(new Runnable() {
                        @Override
                        public void run() {
                            lineHeightNum.setText("" + finalValue);
                        }
                    });
                }
            }
        };

        lineHeightLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap steps by 5, for example 30 becomes 25. The range is left to setRowSpacing.
                int value = layoutConfig.getRowSpacing() - 5;
                step.setValue(value);
            }
        });

        // Long-press bounds for line spacing come from the layout config's left margin and line
        // width.
        final int leading_min = layoutConfig.getLayoutConfig().getLeftMargin();
        final int leading_max = layoutConfig.getLayoutConfig().getLineWidth();
        // The long press reuses the same task, stepping by -5 within those bounds and committing
        // once at release.
        bindRepeatButton(lineHeightLower, lineHeightNum, leading_min, leading_max, -5, step);

        lineHeightAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = layoutConfig.getRowSpacing() + 5;
                step.setValue(value);
            }
        });
        bindRepeatButton(lineHeightAdd, lineHeightNum, leading_min, leading_max, 5, step);
    }

    private void bindParagraphSpacing(final ReaderDisplaySettings layoutConfig, final ReaderController handler) {

        paraMarginNum.setText("" + layoutConfig.getParagraphSpacing());


        final StepTask step = new StepTask(handler) {
            @Override
            public int getCurrent() {
                return layoutConfig.getParagraphSpacing();
            }

            @Override
            public void run() {
                int value = getValue();
                if (layoutConfig.setParagraphSpacing(value)) {
                    SpUtils.putInt(readerActivity, SpKey.READER_LAYOUT_PARAGRAPH, value);
                    readerActivity.triggerActionNow();
                    changed = true;
                    final int finalValue = value;
                    paraMarginNum.post(new Runnable() {
                        @Override
                        public void run() {
                            paraMarginNum.setText("" + finalValue);
                        }
                    });
                }
            }
        };

        // Long-press bounds for paragraph spacing come from the layout config's top margin and
        // column height.
        final int paragraph_spacing_min = layoutConfig.getLayoutConfig().getTopMargin();
        final int paragraph_spacing_max = layoutConfig.getLayoutConfig().getColumnHeight();

        paraMarginLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = layoutConfig.getParagraphSpacing() - 5;
                step.setValue(value);
            }
        });
        bindRepeatButton(paraMarginLower, paraMarginNum, paragraph_spacing_min, paragraph_spacing_max, -5, step);

        paraMarginAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = layoutConfig.getParagraphSpacing() + 5;
                step.setValue(value);
            }
        });
        bindRepeatButton(paraMarginAdd, paraMarginNum, paragraph_spacing_min, paragraph_spacing_max, 5, step);
    }

    private void bindVerticalMargin(final ReaderDisplaySettings layoutConfig, final ReaderController handler) {
        // Fixed vertical bounds, used by the taps, the long press and run.
        final int margin_vertical_min = layoutConfig.getLayoutConfig().getMinVerticalMargin();
        final int margin_vertical_max = layoutConfig.getLayoutConfig().getMaxVerticalMargin();

        blockVerticalNum.setText("" + layoutConfig.getVerticalMargin());

        final StepTask step = new StepTask(handler) {
            @Override
            public void run() {
                int value = getValue();
                // Values outside the bounds are dropped here as well, so no setting, storage or
                // relayout happens.
                if (value < margin_vertical_min || value > margin_vertical_max) {
                    return;
                }
                readerActivity.getReaderPageInfo().setVerticalMargin(value);
                SpUtils.putInt(readerActivity, SpKey.READER_LAYOUT_MARGIN_VERTICAL, value);
                // Relayout is scheduled 50 ms later rather than run at once.
                readerActivity.scheduleDelayedAction(50L);
                changed = true;
                final int finalValue = value;
                blockVerticalNum.post(new Runnable() {
                    @Override
                    public void run() {
                        blockVerticalNum.setText("" + finalValue);
                    }
                });
            }

            @Override
            public int getCurrent() {
                return layoutConfig.getVerticalMargin();
            }
        };

        blockVerticalLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap steps by 2. For example, with a minimum of 10 and a current value of 10,
                // the result 8 is refused with a minimum toast and no task is posted.
                int value = layoutConfig.getVerticalMargin() - 2;
                if (value < margin_vertical_min || value > margin_vertical_max) {
                    ToastUtils.showToast(application, "上下间距已为最小");
                    return;
                }
                step.setValue(value);
            }
        });
        bindRepeatButton(blockVerticalLower, blockVerticalNum, margin_vertical_min, margin_vertical_max, -2, step);

        blockVerticalAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = layoutConfig.getVerticalMargin() + 2;
                if (value < margin_vertical_min || value > margin_vertical_max) {
                    ToastUtils.showToast(application, "上下间距已为最大");
                    return;
                }
                step.setValue(value);
            }
        });
        bindRepeatButton(blockVerticalAdd, blockVerticalNum, margin_vertical_min, margin_vertical_max, 2, step);
    }

    /**
     * 绑定子view
     */
    private void initViews(View view) {
        // Consuming every touch keeps touches on the panel from reaching the views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
            }
        });

        // Both objects are fetched once and captured by all four binders and their tasks.
        final ReaderDisplaySettings layoutConfig = readerActivity.getReaderPageInfo();
        final ReaderController handler = readerActivity.getReadViewManager();

        bindLineSpacing(layoutConfig, handler);
        bindParagraphSpacing(layoutConfig, handler);
        bindVerticalMargin(layoutConfig, handler);
        bindHorizontalMargin(layoutConfig, handler);
    }

    private void bindHorizontalMargin(final ReaderDisplaySettings layoutConfig, final ReaderController handler)
    {
        // Fixed horizontal bounds, used by the taps, the long press and run.
        final int margin_horizontal_min = layoutConfig.getLayoutConfig().getMinHorizontalMargin();
        final int margin_horizontal_max = layoutConfig.getLayoutConfig().getMaxHorizontalMargin();
        blockHorizontalNum.setText("" + layoutConfig.getHorizontalMargin());

        final StepTask step = new StepTask(handler) {
            @Override
            public void run() {
                int value = getValue();
                if (value < margin_horizontal_min || value > margin_horizontal_max) {
                    return;
                }
                readerActivity.getReaderPageInfo().setHorizontalMargin(value);
                SpUtils.putInt(readerActivity, SpKey.READER_LAYOUT_MARGIN_HORIZONTAL, value);
                readerActivity.scheduleDelayedAction(50L);
                changed = true;
                final int finalValue = value;
                blockHorizontalNum.post(new Runnable() {
                    @Override
                    public void run() {
                        blockHorizontalNum.setText("" + finalValue);
                    }
                });
            }

            @Override
            public int getCurrent() {
                return layoutConfig.getHorizontalMargin();
            }
        };

        blockHorizontalLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 左右间距每次减少2
                int value = readerActivity.getReaderPageInfo().getHorizontalMargin() - 2;
                if (value < margin_horizontal_min || value > margin_horizontal_max) {
                    ToastUtils.showToast(application, "左右间距已为最小");
                    return;
                }

                step.setValue(value);
            }
        });

        bindRepeatButton(blockHorizontalLower, blockHorizontalNum, margin_horizontal_min, margin_horizontal_max, -2, step);

        blockHorizontalAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 左右间距每次增加2
                int value = readerActivity.getReaderPageInfo().getHorizontalMargin() + 2;
                if (value < margin_horizontal_min || value > margin_horizontal_max) {
                    ToastUtils.showToast(application, "左右间距已为最大");
                    return;
                }

                step.setValue(value);
            }
        });

        bindRepeatButton(blockHorizontalAdd, blockHorizontalNum, margin_horizontal_min, margin_horizontal_max, +2, step);
    }

    /**
     * While the button is held, counts from the task's current value in steps of step, showing
     * each value in text only. The value is committed once at release through task.setValue. For
     * example, current 20, step -2 and min 10 show 18, 16 and so on down to 10, then stop, and
     * release commits 10.
     */
    private void bindRepeatButton(View button, final TextView text, final int min, final int max, final int step, final StepTask task)
    {
        LongPressHelper helper = new LongPressHelper<>(button);
        helper.setAccelerationStep(40L);
        helper.setOnLongPressIncreaseListener(new LongPressHelper.LongPressListener() {
            // Running value for the press in progress, reset from getCurrent at each press start.
            int value;
            @Override
            public void onLongPressStart() {
                value = task.getCurrent();
            }

            @Override
            public void onLongPressEnd() {
                // Commits the last shown value once. A press with no repeats recommits the current
                // value.
                task.setValue(value);
            }

            @Override
            public void onRepeat() {
                int v = value + step;
                // A step past either bound is skipped, so the value stays at the last in-range
                // number.
                if (v > max || v < min) {
                    return;
                }
                value = v;
                text.setText(String.valueOf(value));
            }
        });

    }
}

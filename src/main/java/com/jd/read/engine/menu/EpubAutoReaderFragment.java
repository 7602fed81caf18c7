package com.jd.read.engine.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseAutoReadFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.auto.AutoReader;

/**
 * The auto-read menu of the EPUB reader: slower, faster, exit; a tap outside closes it and the
 * pages turn on (the activity resumes the auto reader when it pops this menu).
 */
public class EpubAutoReaderFragment extends MenuBaseAutoReadFragment {

    private EngineReaderActivity readerActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.readerActivity = (EngineReaderActivity) activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AutoReader autoReader = readerActivity.getReaderController().getAutoReader();
        numText.setText(String.valueOf(autoReader.getSpeed()));
        slowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoReader.setSpeed(autoReader.getSpeed() - 1);
                numText.setText(String.valueOf(autoReader.getSpeed()));
            }
        });
        fastIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoReader.setSpeed(autoReader.getSpeed() + 1);
                numText.setText(String.valueOf(autoReader.getSpeed()));
            }
        });
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoReader.stop();
                readerActivity.setReaderMode(ReaderMode.READ);
                readerActivity.popAllFragments();
            }
        });
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoReader.resume();
                readerActivity.popAllFragments();
            }
        });
    }
}

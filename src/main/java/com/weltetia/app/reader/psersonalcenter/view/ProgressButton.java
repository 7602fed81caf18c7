/*
 * Shows a download button built from a progress bar and a text label, which are inflated from a
 * layout into this RelativeLayout. Callers drive it through setStatus, which sets the fill level.
 * For each of four states it also picks the label, the text colour and the bar drawable. Every
 * constructor starts the button in the NO_DOWNLOAD state at zero progress.
 */
package com.weltetia.app.reader.psersonalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.psersonalcenter.R;

public class ProgressButton extends RelativeLayout {

    private ProgressBar progressBar;

    private TextView textView;

    private Context context;

    public enum Status{
        NO_DOWNLOAD,PAUSH,LOADING,FINISH
    }

    public ProgressButton(Context context) {
        super(context);
        // context must be assigned before initViews runs, because initViews inflates with it and
        // then calls setStatus, which reads its resources.
        this.context = context;
        initViews();
    }

    public ProgressButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initViews();
    }

    public ProgressButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Inflating with this as the root attaches the layout's views as children, so both
        // findViewById lookups search the inflated content.
        View view = LayoutInflater.from(context).inflate(R.layout.button_progress_layout,this);
        progressBar = view.findViewById(R.id.mProgressBar);
        textView = view.findViewById(R.id.mTextView);
        setStatus(Status.NO_DOWNLOAD,0);
    }

    public void setStatus(Status status,int progress){
        // Progress is clamped to 0..100 in two steps: -5 becomes 0, 150 becomes 100 and 42 stays
        // 42.
        progress=progress>0?progress:0;
        progress=progress<100?progress:100;
        progressBar.setProgress(progress);

        // NO_DOWNLOAD, PAUSH and LOADING share the red colour and drawable and differ only in
        // their label; FINISH switches to grey. A null status matches no branch, so the label and
        // drawable stay as they were while the progress is still updated.
        if (status==Status.NO_DOWNLOAD){
            textView.setText(context.getResources().getString(R.string.personalcenter_download));
            textView.setTextColor(context.getResources().getColor(R.color.color_ef3c3c));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.button_progressbar_red_bg));
        }else if (status==Status.PAUSH){
            textView.setText(context.getResources().getString(R.string.personalcenter_continue));
            textView.setTextColor(context.getResources().getColor(R.color.color_ef3c3c));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.button_progressbar_red_bg));
        }else if (status==Status.LOADING){
            textView.setText(context.getResources().getString(R.string.personalcenter_pause));
            textView.setTextColor(context.getResources().getColor(R.color.color_ef3c3c));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.button_progressbar_red_bg));
        }else if (status==Status.FINISH){
            textView.setText(context.getResources().getString(R.string.personalcenter_finish));
            textView.setTextColor(context.getResources().getColor(R.color.color_93918c));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.button_progressbar_gray_bg));
        }

    }
}

/*
 * Top bar for web pages. It inflates the common top bar layout into itself, inflates the
 * close-button stub in every constructor, and sends clicks from its image and text buttons to one
 * listener. The left image and left text both call onLeftClick, the right ones call onRightClick,
 * and the close image calls onCloseClick. Clicks do nothing until setTopBarViewListener supplies a
 * listener.
 */
package com.weltetia.app.reader.res.views;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.res.R;

public class WebviewTopBarView extends CommonTopBarView implements View.OnClickListener {
    private Context context = null;

    private ImageView leftImage = null;
    private ImageView rightImage = null;
    private TextView titleText = null;
    private TextView leftText = null;
    private TextView rightText = null;
    private ImageView closeImage = null;//特意为webview加的关闭按钮
    
    private WebviewTopBarListener listener = null;

    public interface WebviewTopBarListener extends CommonTopBarListener {
        void onCloseClick(View view);
    }

    public WebviewTopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initView();
    }

    public WebviewTopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public WebviewTopBarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so the returned view is this one and the lookups
        // below search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.res_common_topbar, this, true);
        leftImage = (ImageView) view.findViewById(R.id.leftImage);
        rightImage = (ImageView) view.findViewById(R.id.rightImage);
        titleText = (TextView) view.findViewById(R.id.title);
        leftText = (TextView) view.findViewById(R.id.leftText);
        rightText = (TextView) view.findViewById(R.id.rightText);
        
        ViewStub closeViewStub = (ViewStub) view.findViewById(R.id.closeViewstub);//关闭按钮
        // The close image exists only after the stub is inflated, so its lookup must follow this
        // call. A stub can be inflated only once, and each constructor calls initView a single
        // time.
        closeViewStub.inflate();
        closeImage = (ImageView) view.findViewById(R.id.closeImage);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        // With no listener, every click is ignored. Views other than the five bound buttons match
        // no branch and trigger no call.
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.leftImage || id == R.id.leftText) {
            listener.onLeftClick(view);
        } else if (id == R.id.rightImage || id == R.id.rightText) {
            listener.onRightClick(view);
        } else if (id == R.id.closeImage) {
            listener.onCloseClick(view);
        }
    }

    /**
     * 关闭按钮的显示和隐藏
     * @param b
     */
    public void setCloseImageVisible(boolean b){
        // GONE rather than INVISIBLE, so a hidden close button takes no room in the bar.
        if (closeImage != null) {
            closeImage.setVisibility(b?VISIBLE:GONE);
        }
    }
    
    /**
     * Replaces any earlier listener; passing null stops clicks from being delivered.
     */
    public void setTopBarViewListener(WebviewTopBarListener listener){
        this.listener = listener;
    }
    
}

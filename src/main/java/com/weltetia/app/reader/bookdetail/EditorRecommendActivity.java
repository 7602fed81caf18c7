/*
 * Shows an editor's recommendation passed in through intent extras: the text from
 * EDITOR_RECOMMEND_CONTENT_KEY and, when given, an image from EDITOR_RECOMMEND_BOOK_COVER_KEY.
 * onCreate reads the extras before initViews so the views can be filled, and leaves through
 * onBackPressed when the text is empty.
 */
package com.weltetia.app.reader.bookdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditorRecommendActivity extends BaseActivity {
    private ImageView backButton;
    private TextView contentView;
    private RoundedImageView avatarView;

    // 编辑推荐文字内容
    private String contentText;

    // 编辑推荐图片的URL
    private String coverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_recommend);
        readIntentExtras();

        initViews();

        initBackButton();
    }

    /**
     * 读取intent参数，没有内容时返回
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            contentText = getIntent().getStringExtra("EDITOR_RECOMMEND_CONTENT_KEY");
            coverUrl = getIntent().getStringExtra("EDITOR_RECOMMEND_BOOK_COVER_KEY");

            if (StringUtil.isEmpty(contentText)) {
                // onBackPressed does not stop onCreate, so initViews and initBackButton still run
                // on a page that is closing.
                onBackPressed();
            }
        }
    }

    /**
     * 设置返回按钮的点击事件
     */
    private void initBackButton() {

        // backButton is assigned in initViews, so this has to run after it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backToolsBar);
        contentView = (TextView) findViewById(R.id.editor_recommend_content_tv);
        avatarView = (RoundedImageView) findViewById(R.id.editor_recommend_avatar_iv);
        contentView.setText(contentText);

        // With no URL the image view keeps its layout default; otherwise the book cover display
        // config is used.
        if (!StringUtil.isEmpty(coverUrl)) {
            ImageLoader.display(avatarView, coverUrl, DefaultImages.bookCoverConfig(), null);
        }
    }
}

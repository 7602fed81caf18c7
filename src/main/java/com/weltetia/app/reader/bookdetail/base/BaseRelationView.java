/*
 * Related-book card for the detail screen. It shows the first related item's cover, name and
 * author, plus a count link when there are several items. setRelationInfo hides the whole card for
 * an empty list and shows it again otherwise, so it can be called repeatedly with new data.
 * Callers wire taps through the two listener setters, one for the card body and one for the count
 * link.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.List;

abstract public class BaseRelationView extends LinearLayout {

    protected TextView titleText;

    protected RelativeLayout contentLayout;

    protected ImageView coverImage;

    protected ImageView audioMarkImage;

    protected TextView nameText;

    protected TextView sourceText;

    protected TextView moreText;

    public BaseRelationView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseRelationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated first, so the two dividers added next sit after its content at
        // the bottom of this vertical layout. They are a 0.5dp border line followed by a 5dp gap
        // in the background color.
        View view = inflate(context, R.layout.detail_base_relation_layout, this);

        View divider1 = new View(context);
        divider1.setBackgroundColor(context.getResources().getColor(R.color.border_line));
        LinearLayoutCompat.LayoutParams params1 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 0.5f));
        addView(divider1, params1);
        View divider2 = new View(context);
        divider2.setBackgroundColor(context.getResources().getColor(R.color.default_bg));
        LinearLayoutCompat.LayoutParams params2 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 5f));
        addView(divider2, params2);

        titleText = view.findViewById(R.id.detail_relation_title);
        coverImage = view.findViewById(R.id.detail_relation_cover);
        audioMarkImage = view.findViewById(R.id.detail_relation_audio_mark);
        nameText = view.findViewById(R.id.detail_relation_name);
        sourceText = view.findViewById(R.id.detail_relation_source);
        moreText = view.findViewById(R.id.detail_relation_more);
        contentLayout = view.findViewById(R.id.detail_relation_content_layout);
    }

    public void setDetailRelationTitle(String title) {
        titleText.setText(title);
    }

    public void setRelationInfo(List<BookDetailInfoEntity.RelatedBean> data) {
        // CollectionUtil decides whether the list is empty. An empty list hides the card and
        // leaves its old contents in place.
        if (CollectionUtil.isCollectionEmpty(data)) {
            setVisibility(GONE);
            return;
        }

        // Visibility is restored here because an earlier call may have hidden the card.
        setVisibility(VISIBLE);
        // Only the first related item is drawn; the others appear only in the count.
        BookDetailInfoEntity.RelatedBean relatedBean = data.get(0);
        ImageLoader.loadImage(coverImage, relatedBean.getImageUrl(), DefaultImages.bookCoverConfig(), null);

        // Putting the constant first in equals keeps a null format from throwing. Only "mp3" shows
        // the audio mark.
        if ("mp3".equals(relatedBean.getFormat())) {
            audioMarkImage.setVisibility(VISIBLE);
        } else {
            audioMarkImage.setVisibility(GONE);
        }

        nameText.setText(relatedBean.getName());
        sourceText.setText(relatedBean.getAuthor());

        // With 3 items the link reads "共3本". A single item hides the link.
        if (data.size() > 1) {
            moreText.setVisibility(VISIBLE);
            moreText.setText("共" + data.size() + "本");
        } else {
            moreText.setVisibility(GONE);
        }
    }

    public void setRelationIsAudio(boolean isAudio) {
    }

    public void setRelationMoreOnListener(OnClickListener listener) {
        moreText.setOnClickListener(listener);
    }

    public void setRelationOnListener(OnClickListener listener) {
        contentLayout.setOnClickListener(listener);
    }
}

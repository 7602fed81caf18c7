/*
 * Renders a list of two kinds of author entries: rows of view type 0 show a heading text, and rows
 * of view type 1 show a body text whose color depends on whether the entry has a content URL. The
 * item type each entry reports picks its layout, so it must match the entity class that convert
 * casts it to.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import android.content.res.ColorStateList;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorContentEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorTitleEntity;
import com.weltetia.app.reader.tools.util.FileUtil;

import java.util.List;

public class AuthorAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Registers layouts only for types 0 and 1; convert's default branch binds nothing for any
     * other type.
     */
    public AuthorAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_bookdetail_author_title_layout);
        addItemType(1, R.layout.item_bookdetail_author_content_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                BookDetailAuthorTitleEntity titleEntity= (BookDetailAuthorTitleEntity) item;
                helper.setText(R.id.bookdetail_author_title_txt,titleEntity.getAuthorTitle());
                break;
            case 1:
                BookDetailAuthorContentEntity contentEntity = (BookDetailAuthorContentEntity) item;
                helper.setText(R.id.bookdetail_author_content_txt,contentEntity.getAuthorContent());
                TextView contentTxt = helper.getView(R.id.bookdetail_author_content_txt);
                // The first time a content view is bound, its original color list is stored in a
                // tag keyed by the view's own id. Views are recycled, so a row greyed out for an
                // empty URL can later get its normal color back from that tag.
                if (contentTxt.getTag(R.id.bookdetail_author_content_txt) == null) {
                    contentTxt.setTag(R.id.bookdetail_author_content_txt, contentTxt.getTextColors());
                }
                // An empty content URL greys the text with the divider_line color; otherwise the
                // stored original colors are put back.
                if (FileUtil.isEmpty(contentEntity.getContentUrl())) {
                    helper.setTextColor(R.id.bookdetail_author_content_txt, mContext.getResources().getColor(R.color.divider_line));
                } else {
                    contentTxt.setTextColor((ColorStateList) contentTxt.getTag(R.id.bookdetail_author_content_txt));
                }
                break;
            default:
                break;
        }
    }
}

package com.weltetia.app.reader.res.views.loadmore;

import com.weltetia.app.reader.res.R;

/**
 * The load-more row of comment lists; its end line says that there are no more comments.
 */
public class CommentLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.res_comment_load_more_layout;
    }
}

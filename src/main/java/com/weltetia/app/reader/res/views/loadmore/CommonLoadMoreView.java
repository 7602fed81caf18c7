package com.weltetia.app.reader.res.views.loadmore;

/**
 * The load-more row of the store's and shelf's plain lists; it looks like LoadMoreView.
 */
public class CommonLoadMoreView extends LoadMoreView {
}

/*
 * Binds each notebook record to a list row built from the notebook item layout, showing its title
 * and a relative "time ago" label for its last update.
 */
package com.jd.app.reader.jdreadernotebook.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.jdreadernotebook.R;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.tools.util.DateUtils;

public class NoteBookListAdapter extends BaseQuickAdapter<NoteBook, BaseViewHolder> {

    public NoteBookListAdapter() {
        super(R.layout.item_notebook_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteBook item) {
        helper.setText(R.id.itemNoteBookTitleTv, item.getTitle());
        // The current time is read on every bind, so the relative label only changes when the row
        // is rebound, not while it stays on screen.
        helper.setText(R.id.itemNoteBookUpdateTimeTv, DateUtils.formatTimeAgo(System.currentTimeMillis(), item.getUpdateTime()));
    }
}

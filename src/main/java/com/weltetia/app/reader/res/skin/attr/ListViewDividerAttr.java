package com.weltetia.app.reader.res.skin.attr;

import android.widget.ListView;

/**
 * Skins a ListView's android:divider.
 */
public class ListViewDividerAttr extends BaseAttr {

    public ListViewDividerAttr(ListView view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "divider";
    }

    @Override
    public void skin() {
        ListView listView = (ListView) view;
        int height = listView.getDividerHeight();
        listView.setDivider(getDrawable());
        // setDivider resets the height to the drawable's own; the layout's height stays.
        listView.setDividerHeight(height);
    }
}

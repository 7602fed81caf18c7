/*
 * Shows a list of strings as spinner rows and gives one chosen row a distinct text color.
 * setSelectedPosition stores the index and redraws the list so only that row is colored.
 */
package com.weltetia.app.reader.input.local.adapter;

import android.content.Context;
import android.widget.TextView;

import com.weltetia.app.reader.input.R;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;

import java.util.List;

public class LocalFileSpinnerAdapter extends SimpleListAdapter<String> {

    /**
     * Starts at 0, so the first row is highlighted until another index is set; an out-of-range
     * index highlights no row.
     */
    private int selectedPosition = 0;

    public LocalFileSpinnerAdapter(Context context, List<String> data) {
        super(context, R.layout.local_file_spinner_item, data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder2 holder, final int position, String text) {
        TextView view = holder.findView(R.id.local_file_spinner_text);
        view.setText(text);
        // The selected row gets the first ARGB color; every other row is opaque black.
        if (position == selectedPosition) {
            view.setTextColor(0xffef3c3c);
        } else {
            view.setTextColor(0xff000000);
        }
    }
}

// Stand-in for the Classify library (com.anarchy.classify): the adapter of the open folder's grid (the children of one group).
package com.anarchy.classify.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSubAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The group whose children are shown; -1 when no folder is open. */
    protected int groupPosition = -1;

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
        notifyDataSetChanged();
    }

    public int getGroupPosition() {
        return groupPosition;
    }
}

// Stand-in for the Classify library (com.anarchy.classify): the adapter of the main grid (groups: single items and folders).
package com.anarchy.classify.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMainAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}

package com.jd.read.engine.ui;

/**
 * Pads the first item of a list so the list starts at a given point.
 */
public class PaddingItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
}

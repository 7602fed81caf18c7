package com.jd.app.reader.bookstore.channel.helper;

/**
 * The adapter implements this to reorder its data. Both positions are adapter positions.
 */
public interface OnItemMoveListener {
    /**
     * Item 拖拽时被调用，这里实现数据的交换操作。
     */
    void onItemMove(int fromPositon, int toPosition);

}

/*
 * Lets a view holder react when its drag starts and ends.
 */
package com.jd.app.reader.bookstore.channel.helper;

public interface DragStateCallback {
    /**
     * 选择拖拽时调用。
     */
    void onDragSelected();

    /**
     * 拖拽操作完毕时调用。
     */
    void onDragCleared();
}

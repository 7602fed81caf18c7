/*
 * Writes the given shelf items back in one transaction, keeping whatever index values the caller
 * set on them. It then saves the current sort time. The list is passed on as is, and no callback
 * is invoked.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.event.UpdateShelfIndexEvent;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.manager.JDShelfItemData;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.List;

/**
 * 批量更新书籍文件夹数据排序
 */
public class UpdateBookShelfIndexAction extends BaseDataAction<UpdateShelfIndexEvent> {

    @Override
    public void doAction(UpdateShelfIndexEvent request) {
        List<JDShelfItem> items = request.getShelfItems();
        JdBaseData<JDShelfItem> allData = new JDShelfItemData(app);
        allData.updateDataInTx(items);
        SortTimeStore.saveCurrentSortTime();
    }
}

/*
 * Works out the button status for one My books list item and returns the same bean through the
 * callback. It reads the current user's local book row for that ebook and the whole-book download
 * record for that ebook and user. The status is written into the bean. Any exception thrown while
 * doing this turns into a failure with "error", as does a null bean. When no local book row
 * exists, the bean is returned unchanged.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.PublishBookItemEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;

/**
 * 更新My books Item数据的按钮状态
 */
public class UpdatePublishBookItemAction extends BaseDataAction<PublishBookItemEvent> {

    @Override
    public void doAction(PublishBookItemEvent request) {
        MyBooksEntity.DataBean.ItemsBean itemsBean = request.getBean();
        if (itemsBean != null) {
            try {
                updateButtonStatus(itemsBean);
                onRouterSuccess(request.getCallBack(), itemsBean);
            } catch (Exception e) {
                e.printStackTrace();
                onRouterFail(request.getCallBack(), -1, "error");
            }
        } else {
            onRouterFail(request.getCallBack(), -1, "error");
        }
    }

    /**
     * 设置按钮状态
     *
     * @param itemsBean
     * @throws Exception
     */
    private void updateButtonStatus(MyBooksEntity.DataBean.ItemsBean itemsBean) throws Exception {
        //查询本地书籍数据
        JdBaseData<JDBook> bookData = new JdBookData(app);
        // The book row must match the item's ebook id and also the current team id and user pin.
        JDBook localBook = bookData.querySingleData(JDBookDao.Properties.BookId.eq(itemsBean.getEbookId()),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));

        //查询JDTheWholeBookStoreModel数据，获取下载状态
        JDTheWholeBookStoreData allData = JDTheWholeBookStoreData.getImpl(app);
        // The download record is fetched even when no local book exists. It is only used for
        // download modes 0 and 830.
        JDTheWholeBookStoreModel theWholeBookStoreModel = allData.getJDTheWholeBookStoreModel(itemsBean.getEbookId(), UserManager.getInstance().getPin());

        if (localBook != null) {
            // The local download mode is copied onto the bean in every case where a local book
            // exists.
            itemsBean.setDownloadMode(localBook.getDownloadMode());
            // mp3 format gives status 1 whatever the download mode. A null format throws here and
            // ends in the "error" failure.
            if (localBook.getFormat().equals("mp3")) {
                itemsBean.setButtonStatus(1);
            } else if (1 == localBook.getDownloadMode()) {
                if (2 == localBook.getFileState()) {
                    itemsBean.setButtonStatus(1);
                } else {
                    itemsBean.setButtonStatus(2);
                }
            } else if (localBook.getDownloadMode() == 0 || 830 == localBook.getDownloadMode()) {
                if (2 != localBook.getFileState()) {
                    // The record is used only when both its ebook id and its user id match the
                    // local row.
                    if (theWholeBookStoreModel != null && theWholeBookStoreModel.getEbookId() == localBook.getBookId()
                            && theWholeBookStoreModel.getUserId().equals(localBook.getUserId())) {
                        // The record is attached to the bean, which the caller receives.
                        itemsBean.setDownloadModel(theWholeBookStoreModel);
                        // Record state to status mapping: 1 gives 5, 3 and 6 give 4, -3 gives 1,
                        // -1 gives 6, and -2 or any other state gives 3.
                        switch (theWholeBookStoreModel.getFileDownloadState()) {
                            case 1:
                                if (itemsBean != null && itemsBean.getDownloadModel() != null) {
                                    itemsBean.setButtonStatus(5);
                                }
                                break;
                            case 6:
                            case 3:
                                if (itemsBean != null && itemsBean.getDownloadModel() != null) {
                                    itemsBean.setButtonStatus(4);
                                }
                                break;
                            case -3:
                                itemsBean.setButtonStatus(1);
                                break;
                            case -1:
                                itemsBean.setButtonStatus(6);
                                break;
                            case -2:
                            default:
                                //初始状态或其它状态
                                itemsBean.setButtonStatus(3);
                                break;
                        }
                    }

                    if (itemsBean == null) {
                        itemsBean.setButtonStatus(2);
                    } else if (localBook.getFileState() == -1 &&
                            (localBook.getDownloadMode() == 0 || 830 == localBook.getDownloadMode())
                            && localBook.getDownLoadId() == -1) {
                        // This applies when the file state is -1 and the download id is -1 for
                        // modes 0 and 830. It overrides any status set from the download record
                        // above; for example, record state 1 first gives 5, then ends as 2.
                        itemsBean.setButtonStatus(2);
                    }
                } else {
                    // For modes 0 and 830, file state 2 gives status 1 without consulting the
                    // download record.
                    itemsBean.setButtonStatus(1);
                }
            }
        }
    }

}

/*
 * Deletes books from the local shelf for the current user and team. It first gathers row ids from
 * both server book ids and given row ids, then for each book removes its row, shelf entry, emptied
 * folder, bookmarks, notes, sync records and downloaded or cached files. After the loop it reports
 * success, dispatches shelf sync events with action 2 for the collected books and removed folders,
 * and saves the current sort time. An error in one book is logged and reported so the remaining
 * books are still handled.
 */
package com.weltetia.app.reader.main.action;

import android.content.Intent;
import android.text.TextUtils;

import com.jd.app.reader.downloader.core.FileDownloadManagerUtils;
import com.jd.media.player.util.AudioPaths;
import com.jd.read.comics.reader.CacheDirs;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.jd.read.engine.util.catalog.BookCatalog;
import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.entity.DeleteBookException;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItemDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNote;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersion;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersionDao;
import com.weltetia.app.reader.data.database.manager.JDShelfItemData;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdBookNoteData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookNoteData;
import com.weltetia.app.reader.data.database.manager.SyncVersionData;
import com.weltetia.app.reader.router.request.bookshelf.DeleteBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.AudioInfo;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.zip.ZipUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteBookAction extends BaseDataAction<DeleteBookEvent> {
	/**
	 * longBookIdArr 是JDBook表中RowId的集合,删除操作使用RowId操作,bookIdArr中查到的书也会加入longBookIdArr
	 * bookIdArr 是我们服务器上书Id的集合
	 */
	@Override
	public void doAction(DeleteBookEvent request) {
		String[] bookIdArr = request.getBookIds(); //一般传入的是bookId
		List<Long> longBookIdArr = request.getBookRowIds();//一般传入的是用JDBook表中的RowId
		boolean isRemoveFile = request.isRemoveFile();  //是否需要删除文件

		// Used both to turn server ids into row ids and for the deletes below.
		JdBaseData<JDBook> bookDeleteDatas= new JdBookData(app);

		if(bookIdArr!=null && bookIdArr.length>0){
			for (String bookId : bookIdArr) {
				// The lookup is scoped to the current pin and team, so an id with no matching row
				// for this account adds nothing.
				JDBook delBook =  bookDeleteDatas.querySingleData(JDBookDao.Properties.BookId.eq(bookId),JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
				if(delBook!=null){
					// A list is created only when a book is found and the request supplied none.
					if(longBookIdArr == null) {
						longBookIdArr = new ArrayList<>();
					}
					// A book passed both ways appears twice; on its second turn the query by row
					// id finds nothing and the loop skips it.
					longBookIdArr.add(delBook.getId());
				}
			}
		}

		// With no row ids the method returns without calling back.
		if(longBookIdArr!=null && longBookIdArr.size()!=0){
			final JdBaseData<JDShelfItem> shelfItemDatas = new JDShelfItemData(app);
			final JdBaseData<JDFolder> folderDatas = new JdFolderData(app);
			final JdBaseData<JDBookMark> bookMarkDatas = new JdBookMarkData(app);
			final JdBaseData<SyncJDBookMark> syncBookMarkDatas = new JdSyncBookMarkData(app);
			final JdBaseData<JDBookNote> bookNoteDatas = new JdBookNoteData(app);
			final JdBaseData<SyncJDBookNote> syncBookNoteDatas = new JdSyncBookNoteData(app);
			final JdBaseData<SyncVersion> syncVersionDatas = new SyncVersionData(app);

			// Books that will be reported to the server as deleted; removed folders are collected
			// separately and reported after the loop.
			final List<JDBook> deleteBookFromQueue = new ArrayList<>();
			List<JDFolder> deleteFolders = new LinkedList<>();
			for (Long ebookId : longBookIdArr) {
				//删除操作
				try{
					JDBook book =  bookDeleteDatas.querySingleData(JDBookDao.Properties.Id.eq(ebookId));

					if(book == null){
						continue;
					}

					//下载（待）列表，需要同步至服务器
					if(book.getFrom()!=1){
						deleteBookFromQueue.add(book);
					}

					// The row is deleted first; the rest of this turn still reads ids, paths and
					// formats from the in-memory book.
					bookDeleteDatas.deleteData(book);

					//删除书架中这本书的条目（类型0为书籍，1为文件夹）
					JDShelfItem bookShelfItem = shelfItemDatas.querySingleData(JDShelfItemDao.Properties.ShelfItemId.eq(book.getId()),JDShelfItemDao.Properties.ShelfItemType.eq(0));
					if(bookShelfItem!=null){
						shelfItemDatas.deleteData(bookShelfItem);
					}

					// A folder is only checked when the book had a shelf entry; a FolderRowId of
					// -1 means the book is in no folder.
					if(bookShelfItem!=null){
						//查询这本书在哪个文件夹
						if(bookShelfItem.getFolderRowId()!=-1){
							//获取文件夹下面还存在几本书
							List<JDShelfItem> folderShelfItems = shelfItemDatas.queryDataByWhere(JDShelfItemDao.Properties.FolderRowId.eq(bookShelfItem.getFolderRowId()));
							// The book's own shelf item is already gone, so a size of zero means
							// it was the folder's last item.
							if(folderShelfItems!=null && folderShelfItems.size()==0){
								JDFolder folder =  folderDatas.querySingleData(JDFolderDao.Properties.Id.eq(bookShelfItem.getFolderRowId()));
								if(folder != null){
									folderDatas.deleteData(folder);
									// Kept so the folder deletion can be synced after the loop.
									deleteFolders.add(folder);
								}
								//如果里面没有书籍了，移除文件夹,并移除顺序中的文件夹
								JDShelfItem folderShelfItem = shelfItemDatas.querySingleData(JDShelfItemDao.Properties.ShelfItemId.eq(bookShelfItem.getFolderRowId()),JDShelfItemDao.Properties.ShelfItemType.eq(1));
								if(folderShelfItem!=null){
									shelfItemDatas.deleteData(folderShelfItem);
								}
							}
						}

					}

					// Bookmarks, notes and their sync rows match on the book's row id, while sync
					// versions below match on the server book id plus user and team.
					List<JDBookMark> deleteJDBookMarkItems = bookMarkDatas.queryDataByWhere(JDBookMarkDao.Properties.BookRowId.eq(book.getId()));
					if(deleteJDBookMarkItems!=null){
						bookMarkDatas.deleteInTxData(deleteJDBookMarkItems);
					}
					List<SyncJDBookMark> deleteSyncJDBookMarkItems = syncBookMarkDatas.queryDataByWhere(SyncJDBookMarkDao.Properties.BookRowId.eq(book.getId()));
					if(deleteSyncJDBookMarkItems!=null){
						syncBookMarkDatas.deleteInTxData(deleteSyncJDBookMarkItems);
					}
					
					List<JDBookNote> deleteJDBookNoteItems = bookNoteDatas.queryDataByWhere(JDBookNoteDao.Properties.BookRowId.eq(book.getId()));
					if(deleteJDBookNoteItems!=null){
						bookNoteDatas.deleteInTxData(deleteJDBookNoteItems);
					}
					List<SyncJDBookNote> deleteSyncJDBookNoteItems = syncBookNoteDatas.queryDataByWhere(SyncJDBookNoteDao.Properties.BookRowId.eq(book.getId()));
					if(deleteSyncJDBookNoteItems!=null){
						syncBookNoteDatas.deleteInTxData(deleteSyncJDBookNoteItems);
					}

					List<SyncVersion> delSyncVersionItems = syncVersionDatas.queryDataByWhere(SyncVersionDao.Properties.BookId.eq(book.getBookId()),SyncVersionDao.Properties.UserId.eq(UserManager.getInstance().getPin()),SyncVersionDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
					if(delSyncVersionItems!=null){
						syncVersionDatas.deleteInTxData(delSyncVersionItems);
					}

					// Download mode 1 clears per-chapter download history; mode 0 or 830 clears
					// the whole-book history; any other mode keeps its history.
					if(1==book.getDownloadMode()) {
						FileDownloadManagerUtils dl = FileDownloadManagerUtils.getImpl();
						dl.deleteChapterDivisionsDownloadHistory(book.getBookId(), true, true);
					}

					if(book.getDownloadMode()==0 || 830==book.getDownloadMode()){
						FileDownloadManagerUtils dl = FileDownloadManagerUtils.getImpl();
                        dl.deleteTheWholeBookDownloadHistory(book.getBookId(),UserManager.getInstance().getPin(),true,true);
					}
					if (book.getFrom() == 0) {
						if (!TextUtils.isEmpty(book.getBookPath())) {
							//删除epub 格式的文件夹
							File epubBook = new File(book.getBookPath());
							// The image directory path is taken from the file before the file is
							// deleted.
							String dirPath = ZipUtils.getImageDir(epubBook);
							FileUtils.deleteFile(epubBook);
							FileUtils.deleteDir(dirPath);
							FileUtils.deleteFileByPath(NovelEpubWriter.chapterTypeFileName(book.getBookPath()));
						}
						CacheUtils.remove(NovelEpubWriter.catalogFileName(String.valueOf(book.getBookId())));
					}
					// For a from 1 txt book only the built index and catalog files are removed;
					// the txt file at bookPath stays.
					if(book.getFrom() == 1 && "txt".equals(book.getFormat())) {
						if (!TextUtils.isEmpty(book.getBookPath())) {
							FileUtils.deleteFile(new File(BookCatalog.buildIndexPath(book.getBookPath())));
							FileUtils.deleteFile(new File(BookCatalog.getCatalogPath(book.getBookPath())));
						}
					}
					// Audio books lose their directory and per-user cache entry; playback is
					// stopped by broadcast only when the request asks for it and this book is the
					// one in BaseApplication's audio info.
					if (book.getFormat().equalsIgnoreCase("mp3")) {
						FileUtils.deleteDir(AudioPaths.getBookDir(book.getBookId()));
						CacheUtils.remove(UserManager.getInstance().getPin() + "_audio_book_" + book.getBookId());
						AudioInfo audioInfo = BaseApplication.getAudioInfo();
						if (request.isStopAudio() && audioInfo.getBookId() == book.getBookId()) {
							Intent intent = new Intent("book_play_stop");
							app.sendBroadcast(intent);
						}
					}
					if (book.getFormat().equalsIgnoreCase("comic")) {
						// The comic directory is looked up per book, user and team.
						FileUtils.deleteDir(CacheDirs.getComicDir(String.valueOf(book.getBookId()),book.getUserId(),book.getTeamId()));
					}

				}catch (Exception e){
					// The exception is printed and reported as a DeleteBookException, and the loop
					// moves on to the next id.
					e.printStackTrace();
					CrashReport.postCatchedException(new DeleteBookException(e.getMessage()));
				}
			}

			if(isRemoveFile){
				// Posted once per request, after all books, and only when isRemoveFile is set.
				EventBus.getDefault().post(new BookFileDeletedEvent());
			}

			// Success is reported before the sync events are dispatched and before the sort time
			// is saved.
			onRouterSuccess(request.getCallBack(),null);

			JDBook[] arrs = new JDBook[deleteBookFromQueue.size()];
			// Dispatched even when no book was collected, unlike the folder event below, which
			// needs at least one folder.
			RequestDispatcher.dispatch(new SyncBookShelfEvent(2,deleteBookFromQueue.toArray(arrs)));
			
			if(!deleteFolders.isEmpty()) {
				JDFolder[] folders = new JDFolder[deleteFolders.size()];
				RequestDispatcher.dispatch(new SyncBookShelfEvent(2,deleteFolders.toArray(folders)));
			}	
			// Saved after every run that reached the loop, even if no row was found.
			SortTimeStore.saveCurrentSortTime();
		}
	}
}

/*
 * Deletes bookmarks in one of three ways, chosen by the first request field that is set: explicit
 * ids, a book row id with match fields, or bookmark objects used as match templates. Each path
 * updates the bookmark sync table for the deleted marks, then success is reported.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookMarkData;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DeleteBookMarkAction extends BaseDataAction<DeleteBookMarkEvent> {
	@Override
	public void doAction(DeleteBookMarkEvent request) {
		final JdBookMarkData bookMarkDatas = new JdBookMarkData(app);

		/**
		 * 取出传进来的参数值
		 */
		Long[] bookMarkIds = request.getBookMarkIds();
		Long bookId = request.getBookRowId();
		JDBookMark[] jdBookMarkItems = request.getBookMarks();

		//1.删除传入Id的书签
		if(bookMarkIds!=null){
			// Sync rows are written first because deleteMarksByIds must load each bookmark to read
			// its server id before the key delete removes it.
			deleteMarksByIds(bookMarkIds);
			bookMarkDatas.deleteDataByKeyInTx(bookMarkIds);
		//2. bookId不为空时，根据相应的书籍标识删除书签
		}else if(bookId!=null){
			// Uses the request's chapter, type and position fields; an empty chapter or a -1
			// position widens the match.
			deleteMarksByCondition(bookMarkDatas, request.getBookRowId(), request.getChapterId(), request.getType(), request.getStartParaIndex(), request.getStartOffsetInPara());
		//3. 之前的操作，当bookMarkId为空，bookId也为空的话，以JDBookMarkItems为主体操作。
		}else if(jdBookMarkItems!=null && jdBookMarkItems.length>0){
			for (JDBookMark jdBookMark : jdBookMarkItems) {
				deleteMarksByCondition(bookMarkDatas, jdBookMark.getBookRowId(), jdBookMark.getChapterId(), jdBookMark.getType(),
						jdBookMark.getStartParaIndex(), jdBookMark.getStartOffsetInPara());
			}
		}
		// Called even when all three fields are null and nothing was deleted.
		onRouterSuccess(request.getCallBack(),null);
	}

	// startParaIndex、startOffsetInPara 为 -1 时不作为查询条件
	private void deleteMarksByCondition(JdBookMarkData bookMarkDatas, Long bookRowId, String chapterId, int type, int startParaIndex, int startOffsetInPara){
		List<WhereCondition> params = new ArrayList<>();
		WhereCondition groupParam = JDBookMarkDao.Properties.BookRowId.eq(bookRowId);
		params.add(JDBookMarkDao.Properties.Type.eq(type));
		if(!TextUtils.isEmpty(chapterId)){
			params.add(JDBookMarkDao.Properties.ChapterId.eq(chapterId));
		}
		if(startParaIndex != -1){
			params.add(JDBookMarkDao.Properties.StartParaIndex.eq(startParaIndex));
		}
		if(startOffsetInPara != -1){
			params.add(JDBookMarkDao.Properties.StartOffsetInPara.eq(startOffsetInPara));
		}
		// params always holds the Type condition, so the extra-conditions array is never empty.
		List<JDBookMark> deleteMarks = bookMarkDatas.queryDataByWhere(groupParam, params.toArray(new WhereCondition[params.size()]));
		bookMarkDatas.deleteInTxData(deleteMarks);
		recordBookMarkSync(deleteMarks);
	}
	
	/**
	 * Only loads and records sync rows; the caller deletes the bookmarks by key. Ids with no row
	 * are skipped.
	 */
	private void deleteMarksByIds(Long[] bookMarkIds){
		final JdBaseData<JDBookMark> bookMarkDatas = new JdBookMarkData(app);
		
		List<JDBookMark> deleteMarks = new ArrayList<>();
		if(bookMarkIds!=null){
			for (long bookMarkId : bookMarkIds) {
				JDBookMark jdBookMark = bookMarkDatas.querySingleData(JDBookMarkDao.Properties.Id.eq(bookMarkId));
				if(jdBookMark!=null){
					deleteMarks.add(jdBookMark);
				}
			}
			recordBookMarkSync(deleteMarks);
		}
	}
	
	/**
	 * A bookmark with a server id above zero gets a SyncJDBookMark with action 2 and its row,
	 * server and book row ids; one without a server id instead has its existing sync row, if any,
	 * removed.
	 */
	private void recordBookMarkSync(List<JDBookMark> deleteMarks){
		if(deleteMarks==null){
			return;
		}
		final JdBaseData<SyncJDBookMark> syncBookMarkDatas = new JdSyncBookMarkData(app);
		for (int i = 0; i < deleteMarks.size(); i++) {
			JDBookMark deleteMark = deleteMarks.get(i);
			if(deleteMark.getServerId()>0){
				SyncJDBookMark syncBookMark = new SyncJDBookMark();
				syncBookMark.setUserId(UserManager.getInstance().getPin());
				syncBookMark.setAction(2);
				syncBookMark.setBookMarkRowId(deleteMark.getId());
				syncBookMark.setBookMarkServerId(deleteMark.getServerId());
				syncBookMark.setBookRowId(deleteMark.getBookRowId());
				syncBookMarkDatas.insertOrReplaceData(syncBookMark);
			}else{
				SyncJDBookMark delSyncBookMark = syncBookMarkDatas.querySingleData(SyncJDBookMarkDao.Properties.BookMarkRowId.eq(deleteMark.getId()));
				if(delSyncBookMark!=null){
					syncBookMarkDatas.deleteData(delSyncBookMark);
				}
			}
		}
	}
}

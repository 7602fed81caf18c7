/*
 * Queries bookmarks by book row id, mark type and current pin, narrowing further by each optional
 * event value, and returns the list to the callback.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.book.GetEngineMarkEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GetEngineMarkAction extends BaseDataAction<GetEngineMarkEvent> {
    @Override
    public void doAction(GetEngineMarkEvent event) {
        JdBaseData<JDBookMark> dao = new JdBookMarkData(app);
        List<WhereCondition> pList = new ArrayList<>();
        WhereCondition w = JDBookMarkDao.Properties.BookRowId.eq(event.getBookId());
        pList.add(JDBookMarkDao.Properties.Type.eq(event.getMarkType()));
        pList.add(JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        String chapterID = event.getChapterId();
        // An empty chapter id and -1 for each index act as "not set", and those conditions are
        // left out.
        if (!TextUtils.isEmpty(chapterID)) pList.add(JDBookMarkDao.Properties.ChapterId.eq(chapterID));
        int sp = event.getStartIndex();
        if (sp != -1) pList.add(JDBookMarkDao.Properties.StartParaIndex.eq(sp));
        int sc = event.getEndIndex();
        // getEndIndex is matched against StartOffsetInPara, and getOffset against PdfPage.
        if (sc != -1) pList.add(JDBookMarkDao.Properties.StartOffsetInPara.eq(sc));
        int pn = event.getOffset();
        if (pn != -1) pList.add(JDBookMarkDao.Properties.PdfPage.eq(pn));
        // w is the required first condition, and the collected list is passed as the extra
        // conditions.
        List<JDBookMark> markList = dao.queryDataByWhere(w, pList.toArray(new WhereCondition[pList.size()]));
        onRouterSuccess(event.getCallBack(), markList);
    }
}

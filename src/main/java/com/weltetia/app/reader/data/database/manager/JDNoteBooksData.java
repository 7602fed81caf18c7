package com.weltetia.app.reader.data.database.manager;

import android.app.Application;
import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBookDao;
import com.weltetia.app.reader.data.entity.notebook.NoteBookActionEnum;
import com.weltetia.app.reader.data.entity.notebook.NoteBookStatusEnum;
import com.weltetia.app.reader.data.entity.notebook.NoteBooksResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The user's notebook pages in NoteBook.db, with what each still owes the server (its action) and
 * whether it is part of an upload in flight (its status).
 */
public class JDNoteBooksData extends JdBaseData<NoteBook> {

    private static final int ADD = NoteBookActionEnum.ACTION_ADD.getStatus();
    private static final int UPDATE = NoteBookActionEnum.ACTION_UPDATE.getStatus();
    private static final int DELETE = NoteBookActionEnum.ACTION_DELETE.getStatus();
    private static final int NEEDSYNC = NoteBookActionEnum.ACTION_NEEDSYNC.getStatus();
    private static final int SYNCED = NoteBookActionEnum.ACTION_SYNCED.getStatus();
    private static final int NO_SYNCHRONIZE = NoteBookStatusEnum.STATUS_NO_SYNCHRONIZE.getStatus();
    private static final int SYNCHRONIZING = NoteBookStatusEnum.STATUS_SYNCHRONIZING.getStatus();

    public JDNoteBooksData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<NoteBook, Long> init(Application application) {
        return NoteBookSessionHolder.getNoteBookDao(application);
    }

    /** Pages the list shows: the user's, less those deleted and waiting to tell the server. */
    public long queryNoteBooksCount(String pin, String teamId) {
        return queryDataCountByWhere(NoteBookDao.Properties.UserId.eq(pin),
                NoteBookDao.Properties.TeamId.eq(teamId), NoteBookDao.Properties.Action.notEq(DELETE));
    }

    /** The shown pages, the last changed first. */
    public List<NoteBook> queryNoteBooksForShowList(String pin, String teamId) {
        return queryDataByWhereOrderDesc(NoteBookDao.Properties.UpdateTime, NoteBookDao.Properties.UserId.eq(pin),
                NoteBookDao.Properties.TeamId.eq(teamId), NoteBookDao.Properties.Action.notEq(DELETE));
    }

    public NoteBook queryNoteBookByClientId(String clientId) {
        return querySingleData(NoteBookDao.Properties.ClientId.eq(clientId));
    }

    public void addNoteBook(NoteBook noteBook) {
        insertData(noteBook);
    }

    public void updateNoteBookForEdit(NoteBook noteBook) {
        updateData(noteBook);
    }

    public void deleteNoteBook(NoteBook noteBook) {
        deleteData(noteBook);
    }

    public void deleteNoteBookByClientId(String clientId) {
        NoteBook noteBook = queryNoteBookByClientId(clientId);
        if (noteBook != null) {
            deleteData(noteBook);
        }
    }

    /** Pages written while signed out are given to the user who has signed in. */
    public void udpateNoteBookForNoUserId(String pin, String teamId) {
        List<NoteBook> list = queryDataByWhereOr(NoteBookDao.Properties.UserId.isNull(),
                NoteBookDao.Properties.UserId.eq(""));
        if (list == null || list.isEmpty()) {
            return;
        }
        for (NoteBook noteBook : list) {
            noteBook.setUserId(pin);
            noteBook.setTeamId(teamId);
        }
        updateDataInTx(list);
    }

    /** Pages of an upload still waiting for the server's answer. */
    public long queryNoteBooksCountWithSynchronizing(String pin, String teamId) {
        return queryDataCountByWhere(NoteBookDao.Properties.UserId.eq(pin),
                NoteBookDao.Properties.TeamId.eq(teamId), NoteBookDao.Properties.Status.eq(SYNCHRONIZING));
    }

    /** Pages added, changed or deleted here that the server has not heard of yet, oldest first. */
    public List<NoteBook> queryNoteBooksForSyncToServer(String pin, String teamId) {
        return queryDataByWhereOrderAsc(NoteBookDao.Properties.UpdateTime, NoteBookDao.Properties.UserId.eq(pin),
                NoteBookDao.Properties.TeamId.eq(teamId), NoteBookDao.Properties.Action.in(ADD, UPDATE, DELETE));
    }

    /** Pages whose content is newer on the server. */
    public List<NoteBook> queryNoteBooksForSyncDownloadContent(String pin, String teamId) {
        return queryDataByWhere(NoteBookDao.Properties.UserId.eq(pin),
                NoteBookDao.Properties.TeamId.eq(teamId), NoteBookDao.Properties.Action.eq(NEEDSYNC));
    }

    public void updateNoteBookForStatus(List<NoteBook> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        updateDataInTx(list);
    }

    /**
     * The server's answer to an upload: a page it has deleted goes, the others take its server id
     * and have nothing left to send, unless they were changed again while the upload ran.
     */
    public void updateNoteBookForSyncToServer(List<NoteBooksResult.DataBean.DataListBean> items) {
        List<NoteBook> updates = new ArrayList<>();
        List<NoteBook> deletes = new ArrayList<>();
        for (NoteBooksResult.DataBean.DataListBean item : items) {
            if (TextUtils.isEmpty(item.getClientId())) {
                continue;
            }
            NoteBook noteBook = queryNoteBookByClientId(item.getClientId());
            if (noteBook == null) {
                continue;
            }
            if (noteBook.getAction() != null && noteBook.getAction() == DELETE) {
                deletes.add(noteBook);
                continue;
            }
            noteBook.setServerId(item.getServerId());
            noteBook.setStatus(NO_SYNCHRONIZE);
            if (noteBook.getUpdateTime() == null || noteBook.getUpdateTime() <= item.getUpdateTime()) {
                noteBook.setAction(SYNCED);
            }
            updates.add(noteBook);
        }
        if (!deletes.isEmpty()) {
            deleteInTxData(deletes);
        }
        if (!updates.isEmpty()) {
            updateDataInTx(updates);
        }
    }

    /**
     * The server's list since the last sync: pages deleted there go, new ones are added, and
     * pages changed there are marked for their content to be fetched. A page with changes of
     * its own still to send keeps them.
     */
    public void UpdateNoteBooksForServerList(List<NoteBooksResult.DataBean.DataListBean> items, String pin, String teamId) {
        List<NoteBook> inserts = new ArrayList<>();
        List<NoteBook> updates = new ArrayList<>();
        List<NoteBook> deletes = new ArrayList<>();
        for (NoteBooksResult.DataBean.DataListBean item : items) {
            NoteBook noteBook = querySingleData(NoteBookDao.Properties.ServerId.eq(item.getServerId()),
                    NoteBookDao.Properties.UserId.eq(pin), NoteBookDao.Properties.TeamId.eq(teamId));
            if (noteBook == null && !TextUtils.isEmpty(item.getClientId())) {
                noteBook = queryNoteBookByClientId(item.getClientId());
            }
            if (item.getAction() == DELETE) {
                if (noteBook != null) {
                    deletes.add(noteBook);
                }
                continue;
            }
            if (noteBook == null) {
                noteBook = new NoteBook();
                noteBook.setServerId(item.getServerId());
                noteBook.setClientId(TextUtils.isEmpty(item.getClientId()) ? String.valueOf(item.getServerId()) : item.getClientId());
                noteBook.setTitle(item.getTitle());
                noteBook.setCreateTime(item.getCreateTime());
                noteBook.setUpdateTime(item.getUpdateTime());
                noteBook.setAction(NEEDSYNC);
                noteBook.setStatus(NO_SYNCHRONIZE);
                noteBook.setUserId(pin);
                noteBook.setTeamId(teamId);
                inserts.add(noteBook);
                continue;
            }
            Integer action = noteBook.getAction();
            boolean pendingHere = action != null && (action == ADD || action == UPDATE || action == DELETE);
            if (!pendingHere && (noteBook.getUpdateTime() == null || noteBook.getUpdateTime() < item.getUpdateTime())) {
                noteBook.setServerId(item.getServerId());
                noteBook.setTitle(item.getTitle());
                noteBook.setUpdateTime(item.getUpdateTime());
                noteBook.setAction(NEEDSYNC);
                updates.add(noteBook);
            }
        }
        if (!deletes.isEmpty()) {
            deleteInTxData(deletes);
        }
        if (!inserts.isEmpty()) {
            insertInTxData(inserts);
        }
        if (!updates.isEmpty()) {
            updateDataInTx(updates);
        }
    }

    /** Fetched contents: each page takes the server's title and content and is up to date. */
    public void updateNoteBooksForContent(List<NoteBooksResult.DataBean.DataListBean> items) {
        List<NoteBook> updates = new ArrayList<>();
        for (NoteBooksResult.DataBean.DataListBean item : items) {
            NoteBook noteBook = querySingleData(NoteBookDao.Properties.ServerId.eq(item.getServerId()));
            if (noteBook == null) {
                continue;
            }
            noteBook.setTitle(item.getTitle());
            noteBook.setContent(item.getContent());
            if (item.getUpdateTime() > 0) {
                noteBook.setUpdateTime(item.getUpdateTime());
            }
            noteBook.setAction(SYNCED);
            updates.add(noteBook);
        }
        if (!updates.isEmpty()) {
            updateDataInTx(updates);
        }
    }
}

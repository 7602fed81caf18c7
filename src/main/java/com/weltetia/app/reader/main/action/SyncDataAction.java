/*
 * Synchronizes the bookshelf's folders and books with the server for the signed-in user and team,
 * then optionally reorders the shelf. doAction gates each run, and a ShelfSyncTask snapshots the
 * pending local sync rows into batches of 100 and drives a chain of requests on a shared executor
 * named Sync. Folder batches go first; handleFolderResponse either posts the next folder batch or
 * starts the book batches, and handleBookResponse loops the same way until it asks for a sort or
 * refreshes the shelf. Each successful reply stores a per-type version and deletes the sync rows
 * it answered. Every folder and book request carries the same tag, so doAction can see whether a
 * run is still in flight.
 */
package com.weltetia.app.reader.main.action;

import android.app.Application;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.weltetia.app.reader.bookshelf.cover.BookshelfNotifier;
import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.entity.BookSortData;
import com.weltetia.app.reader.bookshelf.entity.BookSortEntity;
import com.weltetia.app.reader.bookshelf.entity.BookSortItem;
import com.weltetia.app.reader.bookshelf.event.BookSortRequest;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncFolder;
import com.weltetia.app.reader.data.database.dao.sync.SyncFolderDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBook;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersion;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersionDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookData;
import com.weltetia.app.reader.data.database.manager.JdSyncFolderData;
import com.weltetia.app.reader.data.database.manager.SyncVersionData;
import com.weltetia.app.reader.main.ShelfSortException;
import com.weltetia.app.reader.router.request.bookshelf.SyncDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.thread.TaskExecutors;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataAction extends BaseDataAction<SyncDataEvent> {
    /**
     * Start time of the last accepted run, shared by all instances; events arriving within 1000 ms
     * of it are dropped.
     */
    private static long lastSyncTime;

    /**
     * Starts a run only when the user has a valid token, the bookshelf-sync preference is on (true
     * when unset), the network is connected, no tagged call is outstanding and more than 1000 ms
     * have passed since the last start; otherwise the event is ignored silently. Example: events
     * at t=5000 and t=5800 start only the first run.
     */
    @Override
    public void doAction(SyncDataEvent event) {
        if (UserManager.getInstance().hasValidToken() && SpUtils.getBoolean(app, SpKey.SYNC_BOOKSHELF, true)) {
            if (!NetWorkUtils.isNetworkConnected(app)) {
                return;
            }
            // The folder and book requests below carry this tag; any outstanding call with it
            // blocks a new run.
            final List<Call> callList = NetRequests.getCallsByTag("/main/SyncDataEvent");
            final long now = System.currentTimeMillis();
            if (CollectionUtil.isCollectionEmpty(callList) && now - lastSyncTime > 1000) {
                lastSyncTime = now;
                // The event's full-sync flag becomes sortAfterSync and its incremental flag
                // becomes fullSort.
                ShelfSyncTask task = new ShelfSyncTask(app, event.isFullSync(), event.isIncremental());
                task.startSync();
            }
        }
    }


    /**
     * State for one sync run. Apart from the shared executor, every field belongs to this run; the
     * batch indices advance only after a successful reply, and each step is scheduled by the reply
     * to the previous one, so the steps of a run follow one another instead of overlapping.
     */
    static class ShelfSyncTask {
        Application app;
        /**
         * Shared by every task and created lazily on first use; its active count lets startSync
         * refuse to begin while earlier work is still running.
         */
        private static TaskExecutors syncExecutor;
        private final JdBookData bookData;
        private final JdFolderData folderData;
        private final JdSyncBookData syncBookData;
        private final SyncVersionData syncVersionData;
        private final JdSyncFolderData syncFolderData;
        /**
         * Reference time for the add, mod and change times given to books and folders created from
         * server replies; set in the constructor.
         */
        private long baseTime;
        private String userId;
        private String teamId;
        /**
         * Starting point for the descending times handed out by applySortResult; each stamped item
         * gets one less than the item before it.
         */
        private long modTimeCursor;
        /**
         * Pending sync rows snapshotted by startSync, split into lists of at most 100; the index
         * fields point at the batch the next request sends.
         */
        private List<List<SyncJDBook>> bookBatches;
        private List<List<SyncFolder>> folderBatches;
        private int bookBatchIndex;
        private int folderBatchIndex;
        /**
         * sortAfterSync decides whether the last book reply triggers sortBookshelf; fullSort makes
         * applySortResult mark every local item as tied to the server order, and together with
         * sortAfterSync it moves baseTime back.
         */
        private boolean sortAfterSync;
        private boolean fullSort;

        ShelfSyncTask(Application app, boolean sortAfterSync, boolean fullSort) {
            this.app = app;
            this.sortAfterSync = sortAfterSync;
            this.fullSort = fullSort;
            // With both flags set, server-created entries are dated 100000 ms before now, so
            // now=1000000 gives 900000; otherwise they use the current time.
            this.baseTime = sortAfterSync && fullSort ? System.currentTimeMillis() - 100000 : System.currentTimeMillis();
            this.modTimeCursor = System.currentTimeMillis();
            // User and team are captured once, so every query of the run filters by the identity
            // that started it.
            this.userId = UserManager.getInstance().getPin();
            this.teamId = UserManager.getInstance().getTeamId();
            this.bookData = new JdBookData(app);
            this.folderData = new JdFolderData(app);
            this.syncBookData = new JdSyncBookData(app);
            this.syncVersionData = new SyncVersionData(app);
            this.syncFolderData = new JdSyncFolderData(app);
        }

        private TaskExecutors getExecutor() {
            if (syncExecutor == null) {
                syncExecutor = TaskExecutors.forName("Sync");
            }
            return syncExecutor;
        }

        void runOnExecutor(Runnable task) {
            getExecutor().getPool().execute(task);
        }

        /**
         * Snapshots the pending book and folder sync rows for this user and team and starts the
         * folder phase on the executor. Returns without doing anything when the shared pool
         * already has an active task. Rows added after the snapshot wait for a later run.
         */
        void startSync() {
            if (getExecutor().getPool().getActiveCount() > 0) {
                return;
            }
            List<SyncJDBook> allBooks = syncBookData.queryDataByWhere(
                    SyncJDBookDao.Properties.UserId.eq(userId),
                    SyncJDBookDao.Properties.TeamId.eq(teamId));
            List<SyncFolder> allFolders = syncFolderData.queryLimitDataByWheres(100,
                    SyncFolderDao.Properties.UserId.eq(userId),
                    SyncFolderDao.Properties.TeamId.eq(teamId));

            // Example: 250 pending book rows become batches of 100, 100 and 50; with none pending,
            // syncBooks falls back to an empty batch.
            bookBatches = CollectionUtil.partition(allBooks, 100);
            folderBatches = CollectionUtil.partition(allFolders, 100);
            // Reset here because syncFolders and syncBooks read these indices to choose their
            // batch.
            bookBatchIndex = 0;
            folderBatchIndex = 0;

            // Queued instead of called directly so the database reads and request setup run on the
            // sync executor, not on the caller's thread.
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    syncFolders();
                }
            });
        }

        /**
         * Builds and posts the folder request for the batch at folderBatchIndex, with the stored
         * folder version or 0 when none is stored. Rows with action 2 send only their category
         * server id; other rows read the local folder and send its name, server id and local UUID.
         * Rows whose folder row no longer exists are not sent and are deleted from the sync table.
         */
        private void syncFolders() {
            SyncVersion syncVersion = syncVersionData.querySingleData(
                    SyncVersionDao.Properties.UserId.eq(userId),
                    SyncVersionDao.Properties.TeamId.eq(teamId),
                    SyncVersionDao.Properties.Type.eq(3)); // 3 代表分类
            final long folderVersion = syncVersion == null ? 0 : syncVersion.getVersion();
            
            List<SyncFolder> currentBatch;
            // Past the last snapshot batch, which happens when the server reported more data, an
            // empty batch is sent with just the version.
            if (folderBatchIndex < folderBatches.size()) {
                currentBatch = folderBatches.get(folderBatchIndex);
            } else {
                currentBatch = new ArrayList<>();
            }

            List<SyncFolder> invalidItems = new ArrayList<>();
            JSONObject param = new JSONObject();
            JSONArray items = new JSONArray();
            for (SyncFolder syncFolder : currentBatch) {
                if (syncFolder.getAction() == 2) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", syncFolder.getAction());
                        object.put("fid", syncFolder.getCategoryServerId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.put(object);
                } else {
                    JDFolder jdFolder = folderData.querySingleData(
                            JDFolderDao.Properties.Id.eq(syncFolder.getFolderRowId()));
                    if (jdFolder == null) {
                        invalidItems.add(syncFolder);
                        continue;
                    }
                    // A UUID is generated and saved when the folder has none, because
                    // handleFolderResponse matches action-0 reply items to local folders through
                    // their local_id field.
                    String localUUID = jdFolder.getLocalUUID();
                    if (TextUtils.isEmpty(localUUID)) {
                        localUUID = UUID.randomUUID().toString();
                        jdFolder.setLocalUUID(localUUID);
                        folderData.updateData(jdFolder);
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", syncFolder.getAction());
                        object.put("name", jdFolder.getFolderName());
                        object.put("fid", jdFolder.getServerId());
                        object.put("local_id", localUUID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.put(object);
                }
            }
            // If the body can't be built, the folder phase is skipped and the book phase starts
            // directly.
            try {
                param.put("version", folderVersion);
                param.put("items", items);
            } catch (Exception e) {
                e.printStackTrace();
                syncBooks();
                return;
            }
            // Rows with a missing folder are deleted before the request, so they are removed even
            // if the request fails.
            syncFolderData.deleteInTxData(invalidItems);

            RequestData requestData = new RequestData();
            requestData.url = ApiUrls.bookshelfFolderSyncUrl;
            requestData.tag = "/main/SyncDataEvent";
            requestData.body = param.toString();

            // The callback gets the batch so that only these rows are deleted after a successful
            // reply; on failure they stay for the next run.
            NetRequests.postWithParams(requestData, new FolderSyncCallback(this, currentBatch));
        }

        /**
         * Builds and posts the request for the book batch at bookBatchIndex, with the stored book
         * version or 0 when none is stored. Each entry sends the book id under ebook_id when
         * getFrom() is 0 and under document_id otherwise, plus the folder's server id, or an empty
         * fid when the book is uncategorized. Uses fresh data-access objects of its own instead of
         * the task's fields.
         */
        final void syncBooks() {
            SyncVersion syncVersion = syncVersionData.querySingleData(
                    SyncVersionDao.Properties.UserId.eq(userId),
                    SyncVersionDao.Properties.TeamId.eq(teamId),
                    SyncVersionDao.Properties.Type.eq(2)); // 2 代表书籍
            final long bookVersion = syncVersion == null ? 0 : syncVersion.getVersion();
            JdBaseData<JDBook> bookData = new JdBookData(app);
            JdBaseData<JDFolder> folderData = new JdFolderData(app);
            JdBaseData<SyncJDBook> syncBookData = new JdSyncBookData(app);
            JSONObject param = new JSONObject();
            JSONArray items = new JSONArray();
            List<SyncJDBook> invalidItems = new ArrayList<>();
            List<SyncJDBook> noFidItems = new ArrayList<>();
            List<SyncJDBook> currentBatch;
            if (bookBatchIndex < bookBatches.size()) {
                currentBatch = bookBatches.get(bookBatchIndex);
            } else {
                currentBatch = new ArrayList<>();
            }
            int size = currentBatch.size();
            for (int i = 0; i < size; i++) {
                SyncJDBook syncJDBook = currentBatch.get(i);
                int action = syncJDBook.getAction();
                // Rows with action 2 read no local book; their stored server id goes under both id
                // keys.
                if (action == 2) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", syncJDBook.getAction());
                        object.put("ebook_id", syncJDBook.getBookServerId());
                        object.put("document_id", syncJDBook.getBookServerId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.put(object);
                } else {
                    // Sync rows whose book row is gone are collected, deleted below and not sent.
                    JDBook jdBook = bookData.querySingleData(JDBookDao.Properties.Id.eq(syncJDBook.getBookRowId()));
                    if (jdBook == null) {
                        invalidItems.add(syncJDBook);
                        continue;
                    }
                    // A foldered book with no folder server id gets one resolved here: a vanished
                    // folder moves the book to uncategorized (row id -1, empty id), and a folder
                    // that has no server id yet holds the row back.
                    if (jdBook.getFolderRowId() > 0 && TextUtils.isEmpty(jdBook.getCategoryServerId())) {
                        JDFolder jdFolder = folderData.querySingleData(JDFolderDao.Properties.Id.eq(jdBook.getFolderRowId()));
                        if (jdFolder == null) {
                            jdBook.setFolderRowId(-1L);
                            jdBook.setCategoryServerId("");
                        } else {
                            if (TextUtils.isEmpty(jdFolder.getServerId())) {
                                // Held-back rows are not sent and are removed from the batch
                                // below, so they are not deleted after the reply and stay in the
                                // sync table for a later run.
                                noFidItems.add(syncJDBook);
                                continue;
                            }
                            jdBook.setCategoryServerId(jdFolder.getServerId());
                        }
                        // Saves the resolved folder fields before they are read into the request.
                        bookData.updateData(jdBook);
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", syncJDBook.getAction());
                        object.put("name", jdBook.getBookName());
                        if (jdBook.getFrom() == 0) {
                            object.put("ebook_id", jdBook.getBookId());
                        } else {
                            object.put("document_id", jdBook.getBookId());
                        }
                        if (jdBook.getFolderRowId() > 0) {
                            object.put("fid", jdBook.getCategoryServerId());
                        } else {
                            object.put("fid", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.put(object);
                }
            }

            try {
                param.put("version", bookVersion);
                param.put("items", items);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only missing-book rows are deleted up front; the rows that were sent are deleted in
            // handleBookResponse.
            syncBookData.deleteInTxData(invalidItems);
            // Removes the held-back rows from the list that the callback deletes after success;
            // this is the same list object stored in bookBatches.
            currentBatch.removeAll(noFidItems);
            RequestData requestData = new RequestData();
            requestData.url = ApiUrls.bookshelfBookSyncUrl;
            requestData.tag = "/main/SyncDataEvent";
            requestData.body = param.toString();

            NetRequests.postWithParams(requestData, new BookSyncCallback(this, currentBatch));
        }

        /**
         * Applies a book reply on the executor. Only a result_code of 0 is processed; any other
         * code or malformed JSON leaves the version and sync rows untouched and ends the chain
         * here. Items with a positive id and action 0 or 1 are upserted by book id, user and team.
         * Afterwards the book version is saved, the sent sync rows are deleted, and either the
         * next batch is requested or the run finishes.
         */
        final void handleBookResponse(final List list, String res) {
            long time = baseTime;
            try {
                JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getInt("result_code") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    final long curVersion = data.getLong("version");
                    boolean has_more_data = data.optBoolean("has_more_data", false);
                    JSONArray items = data.getJSONArray("items");
                    final int jsonArrayLength = items.length();
                    // Walking backwards with the time formula below gives later items newer times:
                    // with 3 items and baseTime 1000, i=2 gets 999, i=1 gets 998 and i=0 gets 997.
                    for (int i = jsonArrayLength - 1; i >= 0; i--) {
                        JSONObject object = items.getJSONObject(i);
                        int action = object.getInt("action");
                        // A positive document_id gives format 2; otherwise ebook_id is used and
                        // format becomes 0, which is the getFrom() value syncBooks checks.
                        long document_id = object.optLong("document_id", -1);
                        int format = 2;
                        if (document_id <= 0) {
                            document_id = object.optLong("ebook_id", -1);
                            format = 0;
                        }

                        final String name = object.optString("name");
                        // Missing fields fall back to defaults: format epub, buy type 0, a default
                        // author text, file size 0, word count 0 and chapter download off.
                        final String bookFormat = object.optString("format", "epub");
                        long buyType = object.optLong("buy_type", 0);
                        final String author = object.optString("author", "佚名");
                        final String smallImageUrl = object.optString("image_url");
                        final String bigImageUrl = object.optString("large_image_url");
                        final String customUrl = object.optString("audio_logo");
                        final double size = object.optDouble("file_size", 0);
                        final int word_count = object.optInt("word_count", 0);
                        final boolean canDownLoadAll = object.optBoolean("can_chapter_download", false);
                        // An absent fid gives null, which later clears the category id but leaves
                        // the folder row id as it is.
                        String fid = object.optString("fid", null);
                        if ("0".equalsIgnoreCase(fid) || "-1".equalsIgnoreCase(fid)) {
                            // 0 或 -1 都代表当前书籍已变更为未分类
                            fid = "";
                        }
                        // Items with other actions or no usable id are skipped; this method never
                        // deletes local books.
                        if (document_id > 0 && (action == 0 || action == 1)) {
                            JDBook jdBook = bookData.querySingleData(JDBookDao.Properties.BookId.eq(document_id), JDBookDao.Properties.UserId.eq(userId), JDBookDao.Properties.TeamId.eq(teamId));
                            // Only books not yet stored take metadata from the reply; an existing
                            // row keeps its name, size, times and other fields, and only its
                            // folder assignment is refreshed below.
                            if (jdBook == null) {
                                jdBook = new JDBook();
                                jdBook.setBookId(document_id);
                                jdBook.setSource(666);
                                final long bookTime = time - jsonArrayLength + i;
                                jdBook.setAddTime(bookTime);
                                jdBook.setModTime(bookTime);
                                jdBook.setUserId(UserManager.getInstance().getPin());
                                jdBook.setTeamId(UserManager.getInstance().getTeamId());

                                // Download mode is 1 when the reply allows chapter download,
                                // otherwise 0.
                                if (canDownLoadAll) {
                                    jdBook.setDownloadMode(1);
                                } else {
                                    jdBook.setDownloadMode(0);
                                }
                                jdBook.setFrom(format);
                                jdBook.setTypeId(1);
                                jdBook.setBigImageUrl(bigImageUrl);
                                jdBook.setSmallImageUrl(smallImageUrl);
                                jdBook.setCustomUrl(customUrl);
                                jdBook.setBookName(name);
                                jdBook.setFormat(bookFormat);
                                jdBook.setAuthor(author);
                                jdBook.setBuyType(buyType);

                                // An author that is present but empty in the reply also gets the
                                // default text.
                                if (TextUtils.isEmpty(jdBook.getAuthor())) {
                                    jdBook.setAuthor("佚名");
                                }
                                // Size holds the word count for txt and otherwise file_size
                                // multiplied by 1024*1024, so 2.5 gives 2621440.
                                if ("txt".equals(jdBook.getFormat())) {
                                    jdBook.setSize(word_count);
                                } else {
                                    jdBook.setSize((long) (size * 1024 * 1024));
                                }
                            }
                            if (fid == null) {
                                jdBook.setCategoryServerId("");
                            } else {
                                jdBook.setCategoryServerId(fid);
                            }
                            // A non-empty fid links the book to this user's and team's local
                            // folder with that server id when one exists; otherwise the folder row
                            // id is left unchanged. An empty fid moves the book to uncategorized
                            // (-1).
                            if (fid != null && fid.length() > 0) {
                                JDFolder folder = folderData.querySingleData(JDFolderDao.Properties.ServerId.eq(fid),
                                        JDFolderDao.Properties.UserId.eq(userId),
                                        JDFolderDao.Properties.TeamId.eq(teamId));
                                if (folder != null) {
                                    jdBook.setFolderRowId(folder.getId());
                                }
                            } else if (fid != null && "".equalsIgnoreCase(fid)) {
                                jdBook.setFolderRowId(-1L);
                            }
                            bookData.insertOrReplaceData(jdBook);
                        }
                    }

                    // The version is saved even if every item was skipped, so the next request
                    // sends curVersion.
                    JdBaseData<SyncVersion> syncVersionData = new SyncVersionData(app);
                    SyncVersion syncVersion = syncVersionData.querySingleData(
                            SyncVersionDao.Properties.UserId.eq(userId),
                            SyncVersionDao.Properties.TeamId.eq(teamId),
                            SyncVersionDao.Properties.Type.eq(2)); // 2 代表书籍
                    if (syncVersion == null) {
                        syncVersion = new SyncVersion();
                        syncVersion.setTeamId(teamId);
                        syncVersion.setUserId(userId);
                        syncVersion.setType(2);
                    }
                    syncVersion.setVersion(curVersion);
                    syncVersionData.insertOrReplaceData(syncVersion);
                    // Deletes the sync rows sent in this batch; held-back rows were already taken
                    // out of the list.
                    syncBookData.deleteInTxData(list);
                    bookBatchIndex++;
                    // Continues while the server reports more data or snapshot batches remain.
                    // With 2 batches, the first reply moves the index to 1 and batch 2 is sent;
                    // after the second reply only has_more_data decides, and any further request
                    // sends an empty batch.
                    if (has_more_data || bookBatchIndex < bookBatches.size()) {
                        syncBooks();
                    } else {
                        // The sort path refreshes the shelf in its own callbacks; without it the
                        // shelf is refreshed here.
                        if (sortAfterSync) {
                            sortBookshelf();
                        } else {
                            EventBus.getDefault().post(new BookFileDeletedEvent());
                            BookshelfNotifier.notifyChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks for the server's shelf order through the request dispatcher. On success
         * applySortResult runs on the sync executor, and any exception there is printed and
         * reported to the crash reporter; both outcomes post the refresh event, so the shelf is
         * notified even when sorting fails.
         */
        private void sortBookshelf() {
            DataRequest dataRequest = new BookSortRequest(0);
            dataRequest.setCallBack(new BookSortRequest.BookSortCallback(app) {

                @Override
                public void onSuccess(final BookSortEntity entity) {
                    runOnExecutor(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                applySortResult(entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.postCatchedException(new ShelfSortException(e), Thread.currentThread());
                            } finally {
                                EventBus.getDefault().post(new BookFileDeletedEvent());
                                BookshelfNotifier.notifyChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFail(int result, String resultMsg) {
                    EventBus.getDefault().post(new BookFileDeletedEvent());
                    BookshelfNotifier.notifyChanged();
                }
            });
            RequestDispatcher.dispatch(dataRequest);
        }

        /**
         * Applies a folder reply. Items missing a name or fid are ignored. Action 0 finds the
         * folder by the local UUID sent in syncFolders and action 1 by server id, creating it when
         * absent; both then save the name and server id and reattach matching books. Action 2
         * deletes the folder with that server id and leaves its books' fields as they are. A
         * nonzero result_code or a JSON error stops the chain before the book phase.
         */
        final void handleFolderResponse(final List list, String res) {
            long time = baseTime;
            try {
                JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getInt("result_code") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    final long curVersion = data.getLong("version");
                    boolean has_more_data = data.optBoolean("has_more_data", false);
                    JSONArray items = data.getJSONArray("items");
                    final int jsonArrayLength = items.length();
                    for (int i = jsonArrayLength - 1; i >= 0; i--) {
                        JSONObject object = items.getJSONObject(i);
                        String name = object.optString("name");
                        String fid = object.optString("fid");
                        String local_id = object.optString("local_id");
                        int action = object.optInt("action");
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(fid)) {
                            continue;
                        }
                        JDFolder folder;
                        long rowId;
                        List<JDBook> books;
                        switch (action) {
                            case 0:
                                folder = folderData.querySingleData(JDFolderDao.Properties.LocalUUID.eq(local_id));
                                if (folder == null) {
                                    folder = new JDFolder();
                                    folder.setLocalUUID(local_id);
                                    // New folders are dated back from baseTime: with 3 items and
                                    // baseTime 1000, i=2 gives 995 and i=0 gives 997.
                                    folder.setFolderChangeTime(time - jsonArrayLength - i);
                                    folder.setTeamId(teamId);
                                    folder.setUserId(userId);
                                }
                                folder.setServerId(fid);
                                folder.setFolderName(name);
                                // The returned row id is used to gather the folder's books below.
                                rowId = folderData.insertOrReplaceData(folder);

                                // Books are matched by either field, so a book linked only by row
                                // id gains the server id and one linked only by server id gains
                                // the row id.
                                books = bookData.queryDataByWhereOr(JDBookDao.Properties.FolderRowId.eq(rowId),
                                        JDBookDao.Properties.CategoryServerId.eq(fid));
                                if (!CollectionUtil.isCollectionEmpty(books)) {
                                    for (JDBook b : books) {
                                        if (b != null) {
                                            b.setFolderRowId(rowId);
                                            b.setCategoryServerId(fid);
                                        }
                                    }
                                    bookData.updateDataInTx(books);
                                }
                                break;
                            case 1:
                                // An existing folder keeps its stored local UUID; only a newly
                                // created one takes local_id from the reply.
                                folder = folderData.querySingleData(JDFolderDao.Properties.ServerId.eq(fid));
                                if (folder == null) {
                                    folder = new JDFolder();
                                    folder.setLocalUUID(local_id);
                                    folder.setFolderChangeTime(time - jsonArrayLength - i);
                                    folder.setTeamId(teamId);
                                    folder.setUserId(userId);
                                    folder.setServerId(fid);
                                }
                                folder.setFolderName(name);
                                rowId = folderData.insertOrReplaceData(folder);

                                books = bookData.queryDataByWhereOr(JDBookDao.Properties.FolderRowId.eq(rowId),
                                        JDBookDao.Properties.CategoryServerId.eq(fid));
                                if (!CollectionUtil.isCollectionEmpty(books)) {
                                    for (JDBook b : books) {
                                        if (b != null) {
                                            b.setFolderRowId(rowId);
                                            b.setCategoryServerId(fid);
                                        }
                                    }
                                    bookData.updateDataInTx(books);
                                }
                                break;
                            case 2:
                                folder = folderData.querySingleData(JDFolderDao.Properties.ServerId.eq(fid));
                                if (folder != null) {
                                    // Books that point at the deleted folder keep their folder
                                    // fields here.
                                    folderData.deleteData(folder);
                                }
                                break;
                            default:
                                break;
                        }

                    }

                    JdBaseData<SyncVersion> syncVersionData = new SyncVersionData(app);
                    SyncVersion syncVersion = syncVersionData.querySingleData(
                            SyncVersionDao.Properties.UserId.eq(userId),
                            SyncVersionDao.Properties.TeamId.eq(teamId),
                            SyncVersionDao.Properties.Type.eq(3)); // 3 代表分类
                    if (syncVersion == null) {
                        syncVersion = new SyncVersion();
                        syncVersion.setTeamId(teamId);
                        syncVersion.setUserId(userId);
                        syncVersion.setType(3);
                    }
                    syncVersion.setVersion(curVersion);
                    syncVersionData.insertOrReplaceData(syncVersion);
                    syncFolderData.deleteInTxData(list);
                    folderBatchIndex++;
                    // Same loop condition as the book phase; once the folder batches and server
                    // data are exhausted, the book phase starts.
                    if (has_more_data || folderBatchIndex < folderBatches.size()) {
                        syncFolders();
                    } else {
                        syncBooks();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rewrites book mod times and folder change times so that ordering by time descending
         * follows the server's book order. Returns early when the reply failed, is not newer than
         * the stored sort time or lists no books, when the user is signed out, or when there are
         * no local books. It builds slots from the local order, marks the slots tied to the server
         * list, then interleaves unmarked slots with server entries, giving each emitted item the
         * next lower time. Changed rows are saved and the sort time is recorded so the same result
         * is not applied twice.
         */
        private void applySortResult(BookSortEntity entity) throws Exception {
            if (entity == null || entity.getResultCode() != 0 || entity.getData() == null) {
                return;
            }
            BookSortData data = entity.getData();
            long sortTime = data.getActionTime();
            // Example: with a stored time of 500, a reply time of 500 returns here and 501
            // proceeds.
            if (sortTime <= SortTimeStore.loadSortTime()) {
                return;
            }
            List<BookSortItem> bookIds = data.getBookIds();
            if (bookIds == null || bookIds.isEmpty()) {
                return;
            }
            LinkedList<Long> sortedIds = new LinkedList<>();
            Set<Long> oldIds = new HashSet<>();
            // Each server entry is keyed by its ebook id when that is positive, otherwise by its
            // document id; these keys are looked up against JDBook.getBookId().
            for (BookSortItem bookIdBean : bookIds) {
                if (bookIdBean.getEbookId() <= 0) {
                    sortedIds.add(bookIdBean.getDocumentId());
                    oldIds.add(bookIdBean.getDocumentId());
                } else {
                    sortedIds.add(bookIdBean.getEbookId());
                    oldIds.add(bookIdBean.getEbookId());
                }
            }
            UserManager userManager = UserManager.getInstance();
            // Reads the signed-in identity again instead of using the task's fields, so a sign-out
            // while the request was pending stops the sort.
            if (!userManager.hasValidToken()) {
                return;
            }
            String userId = userManager.getPin();
            String teamId = userManager.getTeamId();
            JdBookData localBookData = new JdBookData(app);
            JdBaseData<JDFolder> localFolderData = new JdFolderData(app);
            // Local books newest first; this order defines the slots below.
            List<JDBook> bookList = localBookData.queryDataByWhereOrderDesc(JDBookDao.Properties.ModTime,
                    JDBookDao.Properties.UserId.eq(userId), JDBookDao.Properties.TeamId.eq(teamId));
            // With no local books there is nothing to reorder, and the sort time is not saved.
            if (bookList.isEmpty()) {
                return;
            }
            // localBooks is keyed by row id and bookRecords by book id; for a duplicated book id
            // the later row in the list wins.
            LongSparseArray<JDBook> localBooks = new LongSparseArray<>();
            LongSparseArray<JDBook> bookRecords = new LongSparseArray<>();
            for (JDBook jdBook : bookList) {
                localBooks.put(jdBook.getId(), jdBook);
                bookRecords.put(jdBook.getBookId(), jdBook);
            }

            List<JDFolder> folderList = localFolderData.queryDataByWhere(JDFolderDao.Properties.UserId.eq(userId),
                    JDFolderDao.Properties.TeamId.eq(teamId));
            boolean folderEmpty = folderList.isEmpty();
            LongSparseArray<JDFolder> localFolders = new LongSparseArray<>();
            if (!folderEmpty) {
                for (JDFolder jdFolder : folderList) {
                    localFolders.put(jdFolder.getId(), jdFolder);
                }
            }

            LongSparseArray<ArrayList<JDBook>> folderLocalBooks = new LongSparseArray<>();
            List<SortSlot> ordered = new ArrayList<>();
            // 按本地顺序分组: 每个文件夹占一个位置, 未分类书籍各占一个位置
            for (JDBook jdBook : bookList) {
                long folderId = jdBook.getFolderRowId();
                // Books with folder row id 0 or more count as foldered, and a folder's slot sits
                // where its newest book appears. Example: A uncategorized, B and C in folder 7, D
                // uncategorized gives slots [A, folder 7, D].
                if (folderId > -1) {
                    ArrayList<JDBook> jdBooks = folderLocalBooks.get(folderId);
                    if (jdBooks == null) {
                        jdBooks = new ArrayList<>();
                    }
                    // A folder gets its slot when its first book is seen; later books only join
                    // its list.
                    if (jdBooks.isEmpty()) {
                        ordered.add(new SortSlot(folderId, true));
                    }
                    jdBooks.add(jdBook);
                    folderLocalBooks.put(folderId, jdBooks);
                } else {
                    ordered.add(new SortSlot(jdBook.getId(), false));
                }
            }
            Set<Integer> shouldUnChangeInfo = new HashSet<>();
            LongSparseArray<List<Integer>> folderUnflowInfo = new LongSparseArray<>();
            // 标记由服务端排序决定位置的条目
            for (int i = 0; i < ordered.size(); i++) {
                SortSlot sort = ordered.get(i);
                // A book slot is marked when its book is in the server list, when fullSort is on,
                // or when the row can't be found. A folder slot is marked when the folder or its
                // books are missing, or when one of its first six books is in the server list (any
                // book when fullSort); those books' positions inside the folder go into
                // folderUnflowInfo.
                if (!sort.folder) {
                    JDBook jdBook = localBooks.get(sort.rowId);
                    if (jdBook == null) {
                        shouldUnChangeInfo.add(i);
                        continue;
                    }
                    if (oldIds.contains(jdBook.getBookId())) {
                        shouldUnChangeInfo.add(i);
                    } else {
                        if (fullSort) {
                            shouldUnChangeInfo.add(i);
                        }
                    }
                } else {
                    JDFolder folder = localFolders.get(sort.rowId);
                    if (folder == null) {
                        shouldUnChangeInfo.add(i);
                    } else {
                        List<JDBook> bks = folderLocalBooks.get(folder.getId());
                        if (bks == null || bks.isEmpty()) {
                            shouldUnChangeInfo.add(i);
                        } else {
                            // Only the first six books are checked: a folder of 10 books with
                            // server-listed books at positions 2 and 8 records just [2].
                            int bl = Math.min(6, bks.size());
                            List<Integer> unFlowInfo = new ArrayList<>();
                            for (int k = 0; k < bl; k++) {
                                JDBook jdBook = bks.get(k);
                                if (oldIds.contains(jdBook.getBookId())) {
                                    unFlowInfo.add(k);
                                } else {
                                    if (fullSort) {
                                        unFlowInfo.add(k);
                                    }
                                }
                            }
                            folderUnflowInfo.put(folder.getId(), unFlowInfo);
                            // A folder slot is marked only if at least one checked position was
                            // recorded.
                            if (unFlowInfo.size() > 0) {
                                shouldUnChangeInfo.add(i);
                            }
                        }
                    }
                }
            }
            // min and max become the lowest and highest marked slot; both stay -1 when nothing is
            // marked.
            int min = -1, max = -1;
            for (Integer unChangeIndex : shouldUnChangeInfo) {
                if (min == -1) {
                    min = unChangeIndex;
                }
                if (max == -1) {
                    max = unChangeIndex;
                }
                if (unChangeIndex < min) {
                    min = unChangeIndex;
                }
                if (unChangeIndex > max) {
                    max = unChangeIndex;
                }
            }
            List<JDBook> changeBooks = new ArrayList<>();
            List<JDFolder> changeFolder = new ArrayList<>();
            int index = 0;
            // Per folder, the last position inside the folder that has already been stamped; a
            // missing entry counts as -1.
            LongSparseArray<Integer> folderUnFlowIgnoreIndex = new LongSparseArray<>();
            // Each stamp uses --modTime, so with modTimeCursor 1000 the first item gets 999 and
            // the next 998, and earlier-emitted items sort first.
            long modTime = modTimeCursor;
            // Folders whose change time was stamped in this pass, so each folder is placed once,
            // at its first server-listed book.
            Set<Long> changFolders = new HashSet<>();
            // Folder of the previous server entry, or -1; when the next entry leaves that folder,
            // the folder's remaining books are stamped first so they stay grouped.
            long preFolder = -1;
            while (!sortedIds.isEmpty()) {
                // 先输出不受服务端排序影响的原有条目
                while (index < min || (index > min && index < max && !shouldUnChangeInfo.contains(index))) {
                    SortSlot sort = ordered.get(index);
                    long rowId = sort.rowId;
                    if (sort.folder) {
                        JDFolder folder = localFolders.get(rowId);
                        if (folder != null) {
                            folder.setFolderChangeTime(--modTime);
                            changeFolder.add(folder);
                        }
                        // All of an unmarked folder's books are stamped right after the folder,
                        // keeping their local order.
                        List<JDBook> books = folderLocalBooks.get(rowId, new ArrayList<JDBook>());
                        for (JDBook b : books) {
                            b.setModTime(--modTime);
                            changeBooks.add(b);
                        }
                    } else {
                        JDBook book = localBooks.get(rowId);
                        if (book != null) {
                            book.setModTime(--modTime);
                            changeBooks.add(book);
                        }
                    }
                    index++;
                }
                // Server entries with no local book are dropped without advancing index.
                Long bookId = sortedIds.removeFirst();
                JDBook book = bookRecords.get(bookId);
                if (book == null) {
                    continue;
                }
                long folderId = book.getFolderRowId();
                // For an uncategorized entry, the unstamped tail of the previous folder is stamped
                // first, then the book itself; index moves on by one slot.
                if (folderId <= 0) {
                    if (preFolder > -1) {
                        List<JDBook> folderBooks = folderLocalBooks.get(preFolder);
                        if (folderBooks != null) {
                            if (!folderBooks.isEmpty()) {
                                Integer ignoreIndex = folderUnFlowIgnoreIndex.get(preFolder);
                                if (ignoreIndex == null) {
                                    ignoreIndex = -1;
                                }
                                for (int i = ignoreIndex + 1; i < folderBooks.size(); i++) {
                                    JDBook jdBook = folderBooks.get(i);
                                    jdBook.setModTime(--modTime);
                                    changeBooks.add(jdBook);
                                }
                                // Marks that tail as stamped so it is not stamped again if entries
                                // from that folder come back.
                                folderUnFlowIgnoreIndex.put(preFolder, folderBooks.size() - 1);
                            }
                        }
                    }
                    book.setModTime(--modTime);
                    changeBooks.add(book);
                    preFolder = -1;
                    index++;
                } else {
                    // A book whose folder row is gone is stamped as a standalone entry.
                    JDFolder folder = localFolders.get(folderId);
                    if (folder == null) {
                        book.setModTime(--modTime);
                        changeBooks.add(book);
                        index++;
                        continue;
                    }
                    // First entry from this folder: close off the previous folder, stamp this
                    // folder's change time and count its slot once.
                    if (!changFolders.contains(folderId)) {
                        if (preFolder > -1) {
                            List<JDBook> folderBooks = folderLocalBooks.get(preFolder);
                            if (folderBooks != null) {
                                if (!folderBooks.isEmpty()) {
                                    Integer ignoreIndex = folderUnFlowIgnoreIndex.get(preFolder);
                                    if (ignoreIndex == null) {
                                        ignoreIndex = -1;
                                    }
                                    for (int i = ignoreIndex + 1; i < folderBooks.size(); i++) {
                                        JDBook jdBook = folderBooks.get(i);
                                        jdBook.setModTime(--modTime);
                                        changeBooks.add(jdBook);
                                    }
                                    folderUnFlowIgnoreIndex.put(preFolder, folderBooks.size() - 1);
                                }
                            }
                        }
                        folder.setFolderChangeTime(--modTime);
                        changeFolder.add(folder);
                        changFolders.add(folderId);
                        index++;
                    }

                    preFolder = folderId;
                    // 遇到折叠书了
                    // 折叠书的索引
                    Integer lastIndex = folderUnFlowIgnoreIndex.get(folderId);
                    if (lastIndex == null) {
                        lastIndex = -1;
                    }
                    // lastIndex becomes the next unstamped position in the folder. If the folder
                    // recorded no positions and nothing in it is stamped yet, its first six books
                    // are stamped as they stand and lastIndex moves past them.
                    lastIndex++;
                    List<Integer> unFlowDatas = folderUnflowInfo.get(folderId);
                    ArrayList<JDBook> delegates = folderLocalBooks.get(folderId);
                    if ((unFlowDatas == null || unFlowDatas.isEmpty()) && lastIndex == 0 && delegates != null && !delegates.isEmpty()) { // 没有不动的书
                        int mxLen = Math.min(delegates.size(), 6);
                        // 折叠书的数据位置不变,只变时间
                        for (int i = 0; i < mxLen; i++) {
                            JDBook jdBook = delegates.get(i);
                            jdBook.setModTime(--modTime);
                            changeBooks.add(jdBook);
                        }
                        lastIndex = mxLen;
                    }
                    // Otherwise the books before the next recorded position are stamped in place;
                    // lastIndex 0 and next position 2 stamps positions 0 and 1.
                    if (unFlowDatas != null && !unFlowDatas.isEmpty()) {
                        Integer integer = unFlowDatas.get(0);
                        if (delegates != null && delegates.size() >= integer) {
                            for (int i = lastIndex; i < integer; i++) {
                                JDBook jdBook = delegates.get(i);
                                jdBook.setModTime(--modTime);
                                changeBooks.add(jdBook);
                            }
                        }
                    }

                    // The consumed recorded position becomes the target position for the current
                    // book.
                    if (unFlowDatas != null && !unFlowDatas.isEmpty()) {
                        lastIndex = unFlowDatas.remove(0);
                    }
                    folderUnFlowIgnoreIndex.put(folderId, lastIndex);
                    // Swaps the current book into the target position so later tail stamping walks
                    // the folder in the new order; target 2 with the book at 4 exchanges the books
                    // at positions 2 and 4.
                    if (delegates != null && !delegates.isEmpty()) { // 把当前书换到文件夹内的目标位置
                        int i = delegates.indexOf(book);
                        if (i > -1) {
                            JDBook lastBook = delegates.set(lastIndex, book);
                            delegates.set(i, lastBook);
                        }
                    }
                    book.setModTime(--modTime);
                    changeBooks.add(book);
                }
            }
            // Writes the stamped books and folders; the sort time is saved last, so a failure
            // before it lets the same sort result be applied on a later run.
            localBookData.updateModTimeAndFolderId(changeBooks);
            localFolderData.updateDataInTx(changeFolder);
            SortTimeStore.saveSortTime(sortTime);
        }

        /**
         * One position in the local shelf order: rowId is a folder row id when folder is true,
         * otherwise a book row id.
         */
        private class SortSlot {
            long rowId;
            boolean folder;

            SortSlot(long rowId, boolean folder) {
                this.rowId = rowId;
                this.folder = folder;
            }
        }


    }

}

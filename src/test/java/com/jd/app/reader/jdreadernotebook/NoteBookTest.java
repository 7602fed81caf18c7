package com.jd.app.reader.jdreadernotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jd.app.reader.jdreadernotebook.activity.NoteBookCreateActivity;
import com.jd.app.reader.jdreadernotebook.activity.NoteBookListActivity;
import com.jd.app.reader.jdreadernotebook.adapter.NoteBookListAdapter;
import com.jd.app.reader.jdreadernotebook.store.NoteBookSyncStore;
import com.jd.app.reader.jdreadernotebook.watcher.WordLimitWatcher;
import com.jd.app.reader.tob.CommunityTest;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBookDao;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBookActionEnum;
import com.weltetia.app.reader.data.entity.notebook.NoteBookStatusEnum;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.notebook.ResetNoteBookStatusEvent;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksListEvent;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksLocalToServerEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;


/** The note books: written on screen, listed, synced to the stand-in and back after a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookTest {
    private static final String PIN = "reader_one";
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.signIn(server, PIN);
        // A personal (non-team) account: its note books are kept under no team.
        UserManager.getInstance().setSoftwareVersion(0);
        off(() -> {
            new JDNoteBooksData(app).deleteAllData();
            return null;
        });
        NoteBookSyncStore.saveSyncTime(0);
        synchronized (server.data()) {
            server.data().root().remove("notebooks");
        }
    }

    /** Back to a personal account, which the next tests expect. */
    @After
    public void personal() {
        UserManager.getInstance().setSoftwareVersion(0);
    }

    private <T> T off(Callable<T> work) throws Exception {
        return DB.submit(work).get();
    }

    private List<NoteBook> local() throws Exception {
        return off(() -> new JDNoteBooksData(app).queryNoteBooksForShowList(PIN, ""));
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Opens the editor as the list's add button does, types, and leaves it (which saves). */
    private void writeOnScreen(String title, String content) {
        ActivityLauncher.startActivity(app, ActivityTag.JD_NOTEBOOK_CREATE_ACTIVITY);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<NoteBookCreateActivity> editor = Robolectric.buildActivity(NoteBookCreateActivity.class, intent).setup();
        ((EditText) editor.get().findViewById(R.id.noteBookTitleEt)).setText(title);
        ((EditText) editor.get().findViewById(R.id.noteBookContentEt)).setText(content);
        editor.pause().stop().destroy();
    }

    private JsonObject onServer(String clientId) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().list("notebooks")) {
                if (clientId.equals(e.getAsJsonObject().get("client_id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The team member's note books, from the app's start: the personal centre's entry opens the list. */
    private NoteBookListActivity listFromThePersonalCentre(JdMainActivity main) throws Exception {
        CommunityTest.tab(main, "我的").performClick();
        main.findViewById(R.id.personalcenter_my_notebook_layout).performClick();
        return Robolectric.buildActivity(NoteBookListActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Leaves the editor the list opened, which saves. */
    private void edit(NoteBookListActivity list, String title, String content) {
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        ActivityController<NoteBookCreateActivity> editor = Robolectric.buildActivity(NoteBookCreateActivity.class, intent).setup();
        ((EditText) editor.get().findViewById(R.id.noteBookTitleEt)).setText(title);
        ((EditText) editor.get().findViewById(R.id.noteBookContentEt)).setText(content);
        editor.pause().stop().destroy();
    }

    @Test
    public void aNoteBookWrittenFromThePersonalCentreIsListedEditedSyncedAndFoundAgainAfterAFreshInstall() throws Exception {
        SessionCookieJar.clearCookies();
        UserManager.getInstance().setPin("");
        NoteBookListActivity list = listFromThePersonalCentre(CommunityTest.teamMemberAtStart());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        list.findViewById(R.id.rightTv).performClick();
        edit(list, "购物清单", "牛奶");
        waitFor("the list", () -> rows.getAdapter().getItemCount() == 1);
        waitFor("the row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        edit(list, "购物清单", "牛奶和面包");
        final NoteBook written = ((NoteBookListAdapter) rows.getAdapter()).getItem(0);
        waitFor("the edit", () -> "牛奶和面包".equals(((NoteBookListAdapter) rows.getAdapter()).getItem(0).getContent()));

        // Leaving the list syncs: the note book goes up.
        list.onBackPressed();
        waitFor("the upload", () -> onServer(written.getClientId()) != null);
        assertEquals("牛奶和面包", onServer(written.getClientId()).get("content").getAsString());

        // A fresh install: nothing local, no sync point; the list opened again brings it back.
        off(() -> {
            new JDNoteBooksData(app).deleteAllData();
            return null;
        });
        NoteBookSyncStore.saveSyncTime(0);
        RecyclerView again = listFromThePersonalCentre((JdMainActivity) AppStart.launch()).findViewById(R.id.recyclerView);
        waitFor("the pull", () -> again.getAdapter().getItemCount() == 1
                && "牛奶和面包".equals(((NoteBookListAdapter) again.getAdapter()).getItem(0).getContent()));
        assertEquals("购物清单", ((NoteBookListAdapter) again.getAdapter()).getItem(0).getTitle());
    }

    @Test
    public void anUploadedNoteBookEmptiedIsDeletedOnTheServerThenLocally() throws Exception {
        writeOnScreen("旧标题", "内容");
        waitFor("the save", () -> local().size() == 1);
        RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
        final String clientId = local().get(0).getClientId();
        waitFor("the upload", () -> onServer(clientId) != null);

        Intent edit = new Intent(app, NoteBookCreateActivity.class).putExtra("KEY_NOTEBOOK_CLIENT_ID", clientId);
        ActivityController<NoteBookCreateActivity> editor = Robolectric.buildActivity(NoteBookCreateActivity.class, edit).setup();
        EditText title = editor.get().findViewById(R.id.noteBookTitleEt);
        waitFor("the loaded note book", () -> "旧标题".equals(title.getText().toString()));
        // Left once unchanged (not saved), then emptied: the emptying is still saved.
        editor.pause().stop().restart().start().resume();
        title.setText("");
        ((EditText) editor.get().findViewById(R.id.noteBookContentEt)).setText("");
        editor.pause().stop().destroy();
        waitFor("the deletion mark", () -> local().isEmpty());
        RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
        waitFor("the deletion upload", () -> onServer(clientId).get("action").getAsInt() == NoteBookActionEnum.ACTION_DELETE.getStatus());
        waitFor("the local row to go", () -> off(() -> new JDNoteBooksData(app).queryNoteBookByClientId(clientId)) == null);
    }

    @Test
    public void aNewNoteBookTurnedWhileOpenAndEditedAgainIsKeptOnce() throws Exception {
        ActivityLauncher.startActivity(app, ActivityTag.JD_NOTEBOOK_CREATE_ACTIVITY);
        ActivityController<NoteBookCreateActivity> editor = Robolectric.buildActivity(NoteBookCreateActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.noteBookTitleEt)).setText("转屏");
        ((EditText) editor.get().findViewById(R.id.noteBookContentEt)).setText("第一行");
        // Turned: stopped (which saves), then rebuilt from its saved state, which reloads the note book.
        editor.recreate();
        FutureTask<Void> reloaded = new FutureTask<>(() -> null);
        RequestDispatcher.execute(reloaded);
        reloaded.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.get().findViewById(R.id.noteBookContentEt)).setText("第一行和第二行");
        editor.pause().stop().destroy();
        waitFor("the edit", () -> local().stream().anyMatch(n -> "第一行和第二行".equals(n.getContent())));
        assertEquals(1, local().size());
    }

    @Test
    public void aNewEmptyNoteBookIsNotKept() throws Exception {
        writeOnScreen("", "");
        Thread.sleep(300);
        assertTrue(local().isEmpty());
        assertNull(off(() -> new JDNoteBooksData(app).querySingleData(NoteBookDao.Properties.UserId.eq(PIN))));
    }

    @Test
    public void aChangeMadeElsewhereComesDownOnTheNextPull() throws Exception {
        writeOnScreen("共享", "第一版");
        waitFor("the save", () -> local().size() == 1);
        RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
        final String clientId = local().get(0).getClientId();
        waitFor("the upload", () -> onServer(clientId) != null && local().get(0).getAction() == NoteBookActionEnum.ACTION_SYNCED.getStatus());

        // Another device of the same user edits it: the server's copy is newer.
        synchronized (server.data()) {
            JsonObject copy = onServer(clientId);
            copy.addProperty("content", "第二版");
            copy.addProperty("update_time", System.currentTimeMillis() + 60000);
            JsonObject sync = server.data().object("notebookSync");
            long version = sync.has("version") ? sync.get("version").getAsLong() + 1 : 1;
            sync.addProperty("version", version);
            copy.addProperty("version", version);
        }
        RequestDispatcher.dispatch(new SyncNoteBooksListEvent());
        waitFor("the newer content", () -> "第二版".equals(local().get(0).getContent()));
    }

    @Test
    public void aSyncCutShortAtStartIsResetSoTheNextSyncRuns() throws Exception {
        writeOnScreen("中断", "上次同步没回来");
        waitFor("the save", () -> local().size() == 1);
        off(() -> {
            JDNoteBooksData data = new JDNoteBooksData(app);
            List<NoteBook> rows = data.queryNoteBooksForShowList(PIN, "");
            rows.get(0).setStatus(NoteBookStatusEnum.STATUS_SYNCHRONIZING.getStatus());
            data.updateNoteBookForStatus(rows);
            return null;
        });
        RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
        Thread.sleep(300);
        final String clientId = local().get(0).getClientId();
        assertNull("an upload waiting for its answer blocks another", onServer(clientId));

        RequestDispatcher.dispatch(new ResetNoteBookStatusEvent());
        RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
        waitFor("the upload", () -> onServer(clientId) != null);
    }

    @Test
    public void theWordLimitCutsTheTextAtItsLength() {
        EditText edit = new EditText(app);
        edit.addTextChangedListener(new WordLimitWatcher(20, edit));
        edit.setText("一二三四五六七八九十一二三四五六七八九十多出来");
        assertEquals(20, edit.getText().length());
        assertEquals("一二三四五六七八九十一二三四五六七八九十", edit.getText().toString());
        edit.setText("短");
        assertEquals("短", edit.getText().toString());
    }
}

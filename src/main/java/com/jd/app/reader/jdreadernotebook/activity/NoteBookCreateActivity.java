/*
 * Screen for writing a new notebook or editing one named by a client id, which comes from the
 * intent or from saved state. The text fields are read into a NoteBook only when the screen stops
 * or state is saved. A new entity gets a client id from an MD5 of the time, user and team, while
 * an unchanged loaded notebook turns the save off. On stop the collected notebook is dispatched as
 * a SaveNoteBookEvent. The notebook is reloaded by client id after a content sync event or a state
 * restore, and the loaded text replaces the fields.
 */
package com.jd.app.reader.jdreadernotebook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jd.app.reader.jdreadernotebook.R;
import com.jd.app.reader.jdreadernotebook.event.GetNoteBookEvent;
import com.jd.app.reader.jdreadernotebook.event.SaveNoteBookEvent;
import com.jd.app.reader.jdreadernotebook.watcher.WordLimitWatcher;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.entity.notebook.NoteBookStatusEnum;
import com.weltetia.app.reader.res.edittext.materialedittext.MaterialEditText;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.event.notebook.NoteBookContentSyncedEvent;
import com.weltetia.app.reader.tools.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteBookCreateActivity extends BaseActivity {
    private ImageView goBackView;
    private EditText titleEdit;
    private MaterialEditText contentEdit;
    private String clientId;
    private NoteBook noteBook;
    /**
     * Cleared when the fields match the loaded notebook and set again on any change; it starts
     * true so the first stop saves.
     */
    private boolean saveOnPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_create);
        initView();
        loadFromIntent();
        addWordLimitWatchers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoteBookContentSyncedEvent noteBookContentSyncedEvent) {
        loadData(clientId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the id is kept in the Bundle, so the notebook is reloaded from storage after
        // recreation.
        if (savedInstanceState != null) {
            clientId = savedInstanceState.getString("KEY_NOTEBOOK_CLIENT_ID");
            loadData(clientId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no client id the notebook has never been saved. Collecting here creates it and
        // assigns the id; the id, new or earlier, is always written, so it survives recreation.
        if (StringUtil.isEmpty(clientId)) {
            collectAndVerifyNoremoveWordWarning();
        }
        outState.putString("KEY_NOTEBOOK_CLIENT_ID", clientId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on stop covers every way of leaving: back, the back icon, home or another screen
        // on top.
        exitAndSaveIfNeeded();
    }

    private void initView() {
        goBackView = findViewById(R.id.goBackIv);
        titleEdit = findViewById(R.id.noteBookTitleEt);
        contentEdit = findViewById(R.id.noteBookContentEt);
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onStop, which performs the save.
                finish();
            }
        });
    }

    private void exitAndSaveIfNeeded() {
        // Collecting first updates saveOnPause, so an unchanged notebook is not dispatched again.
        collectAndVerifyNoremoveWordWarning();
        if (saveOnPause) {
            // The first stop of a new notebook always dispatches it, since only a notebook that
            // was already loaded or created can be found unchanged.
            RequestDispatcher.dispatch(new SaveNoteBookEvent(noteBook));
        }
    }

    /**
     * 检测数据并生成笔记本实体
     */
    private void collectAndVerifyNoremoveWordWarning() {
        // One timestamp serves as creation time, update time and part of the id seed, so all three
        // match for a new notebook.
        long timeMillis = System.currentTimeMillis();
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (noteBook != null) {
            // With the text unchanged there is nothing to save, and updateTime is left as it was.
            if (StringUtil.isSameString(title, noteBook.getTitle()) && StringUtil.isSameString(content, noteBook.getContent())) {
                saveOnPause = false;
                return;
            }
            clientId = noteBook.getClientId();
            saveOnPause = true;
        } else {
            noteBook = new NoteBook();
            // The id is the MD5 hex of the millisecond time followed by the user pin and team id
            // as one string. It is made once and kept for later saves.
            clientId = Md5Util.md5HexString(timeMillis + UserManager.getInstance().getPin() + UserManager.getInstance().getTeamId());
            noteBook.setClientId(clientId);
            noteBook.setCreateTime(timeMillis);
            noteBook.setUserId(UserManager.getInstance().getPin());
            noteBook.setTeamId(UserManager.getInstance().getTeamId());
            noteBook.setStatus(NoteBookStatusEnum.STATUS_NO_SYNCHRONIZE.getStatus());
        }
        noteBook.setContent(content);
        // An empty title with content takes the first ten characters of the content; for example,
        // content "Shopping list for Sunday" gives the title "Shopping l". A title over twenty
        // characters is cut to twenty, and any other title is kept.
        if ((StringUtil.isEmpty(title)) && (!StringUtil.isEmpty(content))) {
            int length = content.length() > 10 ? 10 : content.length();
            title = content.substring(0, length);
        } else if ((!StringUtil.isEmpty(title)) && (title.length() > 20)) {
            title = title.substring(0, 20);
        }
        noteBook.setTitle(title);
        noteBook.setUpdateTime(timeMillis);
    }

    private void loadFromIntent() {
        clientId = getIntent().getStringExtra("KEY_NOTEBOOK_CLIENT_ID");
        if (!StringUtil.isEmpty(clientId)) {
            loadData(clientId);
        } else {
            // A new notebook opens with the focus in the content field.
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
        }
    }

    private void fillViews(NoteBook noteBook) {
        if (noteBook == null) {
            return;
        }
        // Null or empty values are shown as empty fields.
        titleEdit.setText(StringUtil.isEmpty(noteBook.getTitle()) ? "" : noteBook.getTitle());
        contentEdit.setText(!StringUtil.isEmpty(noteBook.getContent()) ? noteBook.getContent() : "");
    }

    /**
     * Fetches asynchronously. On success the loaded notebook fills the fields and becomes the
     * baseline for the unchanged check. A failure is ignored, so the fields stay as they are.
     */
    private void loadData(String clientId) {
        DataRequest dataRequest = new GetNoteBookEvent(clientId);
        dataRequest.setCallBack(new GetNoteBookEvent.GetNoteBookCallback(this) {
            @Override
            public void onSuccess(NoteBook data) {
                noteBook = data;
                fillViews(data);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    private void addWordLimitWatchers() {
        //限制20个字
        titleEdit.addTextChangedListener(new WordLimitWatcher(20, titleEdit));
        // Content gets a limit of 5000 from the same watcher type.
        contentEdit.addTextChangedListener(new WordLimitWatcher(5000, contentEdit));
    }
}

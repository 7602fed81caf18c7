package com.jd.read.engine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.read.engine.reader.note.WordSearcher;
import com.jd.read.engine.ui.WordMeansView;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.router.book.GetJdDictEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.List;

/**
 * Looks a word up (route /epub/DictionarySearchActivity): in the dictionary database on the device
 * (dict.db, through its word index) when the dictionary pack is installed, else online, as the
 * reader's WordSearcher chooses. The word may come in the "word" extra; the results show in the
 * reader's WordMeansView (pronunciation, explanations, examples), or the screen says that it was
 * not found.
 */
public class DictionarySearchActivity extends BaseActivity {
    public static final String EXTRA_WORD = "word";

    private EditText searchEdit;
    private TextView messageView;
    private WordMeansView meansView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_search);
        searchEdit = findViewById(R.id.dictionary_search_edit);
        messageView = findViewById(R.id.dictionary_search_message);
        meansView = findViewById(R.id.dictionary_search_means);
        findViewById(R.id.dictionary_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        String word = getIntent().getStringExtra(EXTRA_WORD);
        if (!TextUtils.isEmpty(word)) {
            searchEdit.setText(word);
            search(word);
        }
    }

    private void search(String word) {
        final String text = word == null ? "" : word.trim();
        meansView.clearResults();
        messageView.setVisibility(View.GONE);
        if (text.length() == 0) {
            return;
        }
        GetJdDictEvent event = new GetJdDictEvent(text, WordSearcher.isDictInstalled(getApplication()));
        event.setCallBack(new GetJdDictEvent.GetJdDictCallback(this) {
            @Override
            public void onSuccess(List<JDDictionary> result) {
                showResults(text, result);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showMessage(TextUtils.isEmpty(msg) ? getString(R.string.dictionary_search_not_found) : msg);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    private void showResults(String word, List<JDDictionary> result) {
        if (result == null || result.isEmpty()) {
            showMessage(getString(R.string.dictionary_search_not_found));
            return;
        }
        // No dictionary engine answer here: the view shows the entries alone.
        meansView.showResult(word, result, null);
    }

    private void showMessage(String msg) {
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
    }
}

package com.jd.read.engine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.router.book.GetJdDictEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks a word up in the dictionary database on the device (dict.db, through its word index;
 * route /epub/DictionarySearchActivity). The word may come in the "word" extra; the results show
 * the word, its pronunciation and its explanation, or say that it was not found.
 */
public class DictionarySearchActivity extends BaseActivity {
    public static final String EXTRA_WORD = "word";

    private EditText searchEdit;
    private TextView messageView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_search);
        searchEdit = findViewById(R.id.dictionary_search_edit);
        messageView = findViewById(R.id.dictionary_search_message);
        ListView listView = findViewById(R.id.dictionary_search_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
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
        word = word == null ? "" : word.trim();
        adapter.clear();
        messageView.setVisibility(View.GONE);
        if (word.length() == 0) {
            return;
        }
        GetJdDictEvent event = new GetJdDictEvent(word, true);
        event.setCallBack(new GetJdDictEvent.GetJdDictCallback(this) {
            @Override
            public void onSuccess(List<JDDictionary> result) {
                showResults(result);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showMessage(TextUtils.isEmpty(msg) ? getString(R.string.dictionary_search_not_found) : msg);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    private void showResults(List<JDDictionary> result) {
        adapter.clear();
        if (result == null || result.isEmpty()) {
            showMessage(getString(R.string.dictionary_search_not_found));
            return;
        }
        for (JDDictionary dict : result) {
            StringBuilder sb = new StringBuilder();
            sb.append(dict.getKeyWord() == null ? "" : dict.getKeyWord());
            if (!TextUtils.isEmpty(dict.getPronounce())) {
                sb.append("  [").append(dict.getPronounce()).append(']');
            }
            String explain = !TextUtils.isEmpty(dict.getExplainGroup()) ? dict.getExplainGroup() : dict.getFullText();
            if (!TextUtils.isEmpty(explain)) {
                sb.append('\n').append(explain);
            }
            adapter.add(sb.toString());
        }
    }

    private void showMessage(String msg) {
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
    }
}

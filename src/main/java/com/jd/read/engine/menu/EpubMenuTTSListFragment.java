/*
 * Lists the Baidu voices opened from the settings panel's other-voice entry. The panel is found by
 * class name, and without it the list gets no adapter. Rows show VoiceHelper.VOICE_NAMES and
 * highlight the one whose VOICE_KEYS entry at the same position equals the selected key. That key
 * is first read from READER_TTS_BAIDU_LANGUAGE and updated on each tap, after the choice is sent
 * through the panel's switchToBaiduVoice. Names and keys are matched by position, so both lists
 * must stay in the same order.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.app.reader.menu.ui.MenuBaseTTSListFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.tts.voice.VoiceHelper;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.List;

public class EpubMenuTTSListFragment extends MenuBaseTTSListFragment {
    private EngineReaderActivity readerActivity;
    private TtsVoiceAdapter adapter;
    private EpubMenuTTSFragment ttsFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readerActivity = (EngineReaderActivity) activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While the layout hides navigation, bottom padding equal to the navigation bar height
        // keeps the last rows above it.
        if ((readerActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            view.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight((Context) readerActivity));
        }
        initViews(view);
    }

    private void initViews(View contentView) {
        // The panel is found by the tag it was shown with, its class name; any other result leaves
        // ttsFragment null.
        Fragment fragment = readerActivity.findFragment(EpubMenuTTSFragment.class.getName());
        if (fragment instanceof EpubMenuTTSFragment) {
            ttsFragment = (EpubMenuTTSFragment) fragment;
        }
        if (ttsFragment == null) {
            return;
        }
        adapter = new TtsVoiceAdapter(application, VoiceHelper.VOICE_NAMES);
        // The stored key, not the display name, is what the adapter compares against.
        String ttsLanguage = SpUtils.getString(readerActivity.getApplicationContext(), SpKey.READER_TTS_BAIDU_LANGUAGE, "");

        adapter.setSelectedVoice(ttsLanguage);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes VOICE_KEYS, so it must line up with the row built
                // from VOICE_NAMES.
                String language = VoiceHelper.VOICE_KEYS.get(position);
                ttsFragment.switchToBaiduVoice(false, language);
                adapter.setSelectedVoice(language);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one voice name per row and marks the row whose key is selected.
     */
    private class TtsVoiceAdapter extends SimpleListAdapter<String> {

        private String selectedVoice;

        private TtsVoiceAdapter(Context context, List<String> data) {
            super(context, R.layout.menu_epub_tts_list_item, data);
        }

        private void setSelectedVoice(String voice) {
            this.selectedVoice = voice;
        }

        @Override
        public void convert(SimpleListAdapter.ViewHolder2 holder2, int pos, String language) {
            TextView menuEpubTtsListItemText = (TextView)holder2.findView(R.id.menu_epub_tts_list_item_text);
            View itemView = holder2.getItemView();
            // Re-skins each row for night or day on every bind, so recycled rows follow the
            // current mode.
            new SkinManager(itemView.getContext(), layoutId,itemView).setSkin(nightMode? SkinManager.Skin.NIGHT:SkinManager.Skin.DAY);
            menuEpubTtsListItemText.setText(language);
            // Selection compares the key at this position, not the displayed name.
            menuEpubTtsListItemText.setSelected(VoiceHelper.VOICE_KEYS.get(pos).equals(selectedVoice));
        }
    }
}

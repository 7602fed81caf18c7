/*
 * Shows other readers' notes for either a chapter paragraph or the current page, chosen by the
 * noteType argument and the bookmark ids passed in. The list is placed and ordered by which half
 * of the screen the touch point falls in. An empty result sets a flag, and the fragment then
 * removes itself once it has resumed. The day or night skin from the preference is applied to the
 * root view and again to each row. The write button opens a note-writing dialog, and a row tap
 * opens the note detail page.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.OtherNote;
import com.jd.read.engine.ui.PaddingItemDecoration;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import com.weltetia.app.reader.tools.util.StringUtils;

import java.util.List;

public class ReaderOtherNotesFragment extends BaseFragment {
    /**
     * Set only for an EngineReaderActivity host. initViews and the adapter use it without a check,
     * so that host is required.
     */
    protected EngineReaderActivity readerActivity;
    protected SkinManager skinManager;
    protected boolean nightMode;
    private ImageView writeButton;
    private ImageView cancelButton;
    private RecyclerView notesList;
    private OtherNoteAdapter notesAdapter;
    /**
     * Passed in through the arguments and forwarded to the read view manager's note lookups.
     */
    private int[] bookmarkIds;
    /**
     * 0 selects chapter notes; any other value selects page notes.
     */
    private int noteType;
    private int pageIndex;
    /**
     * Vertical touch position. It decides leftSide and is replaced by a computed value for page
     * notes.
     */
    private int pointY;
    private boolean leftSide;
    /**
     * Set when no notes are found; onResume then pops the fragment.
     */
    private boolean popWhenResumed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView() is null when no view was created, and in that case nothing is posted.
        if (popWhenResumed && getView() != null) {
            // Posted: onResume runs inside the transaction that adds this fragment, where an
            // immediate pop is refused.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    popBackStackIfResumed();
                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view.
        View root = inflater.inflate(R.layout.reader_other_notes_layout, container, false);
        // The skin is chosen later, in onViewCreated, once the night-mode preference has been
        // read.
        skinManager = new SkinManager(inflater.getContext(), R.layout.reader_other_notes_layout, root);
        initViews(root);

        bindListeners();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read after initViews has already run in onCreateView. Rows are bound at layout time,
        // which comes later, so the adapter still sees this value.
        nightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);

    }

    private void bindListeners() {
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherNoteWriteDialogFragment dialog = new OtherNoteWriteDialogFragment();
                dialog.setPageIndex(noteType);
                dialog.setOffset(pageIndex);
                dialog.show(readerActivity.getSupportFragmentManager(), "OtherNoteWriteDialogFragment");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel only while the fragment is resumed.
                popBackStackIfResumed();

            }
        });
    }

    /**
     * An inner class, so each bind reads the outer fragment's nightMode, leftSide and
     * readerActivity.
     */
    class OtherNoteAdapter extends JdBaseRecyclerAdapter<OtherNote> {


        public OtherNoteAdapter(Context context, OnItemClickListener onItemClickListener) {
            super(context, R.layout.reader_other_notes_item, onItemClickListener);
        }

        @Override
        public void convert(JdRecyclerViewHolder holder, int position, final OtherNote item) {
            // Applies the current skin to each bound row view, so recycled rows pick up the right
            // day or night resources.
            SkinManager itemSkinManager = new SkinManager(readerActivity, layoutId, holder.itemView);
            itemSkinManager.setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);


            ImageView avatar = holder.getView(R.id.other_notes_item_avatar);
            View layout = holder.getView(R.id.other_notes_item_info_layout);
            // leftSide is fixed for the fragment's life, so every row gets the same placement. On
            // the right side the content uses the bottom-shaped background and the avatar aligns
            // to the parent bottom.
            if (!leftSide) {
                if (nightMode) {
                    layout.setBackgroundResource(R.drawable.bg_other_note_content_bottom_shape_night);
                } else {
                    layout.setBackgroundResource(R.drawable.bg_other_note_content_bottom_shape);
                }

                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            TextView userName = holder.getView(R.id.other_notes_item_username);
            TextView level = holder.getView(R.id.other_notes_item_vip_level);
            TextView time = holder.getView(R.id.other_notes_item_time);
            TextView content = holder.getView(R.id.other_notes_item_content);
            ImageLoader.display(avatar, item.getUser_image_url(), DefaultImages.headPhotoConfig(), null);
            userName.setText(item.getNick_name());
            // For example, experience level 3 is shown as "LV3".
            level.setText("LV" + item.getExp_level());
            applyGradientText(level);
            String written_at = item.getWritten_at();
            if (!StringUtils.isEmpty(written_at)) {
                // Keeps at most the first 10 characters, so a 19-character value is cut to 10 and
                // a shorter one is shown whole. An empty or null value leaves the text unchanged.
                time.setText(written_at.substring(0, Math.min(written_at.length(), 10)));
            }
            content.setText(item.getContent());
        }
    }

    /**
     * getArguments() must not be null, because the ids, note type and positions are all read from
     * it.
     */
    private void initViews(View root) {
        Bundle args = getArguments();
        pageIndex = args.getInt("pageParaIndex", -1);
        bookmarkIds = args.getIntArray("bookmarkIds");
        pointY = args.getInt("pointY", 0);
        noteType = args.getInt("noteType");
        List<OtherNote> noteList;
        if (noteType == 0) {
            noteList = readerActivity.getReadViewManager().findChapterNotes(bookmarkIds);
        } else {
            // For page notes the passed paragraph index is replaced with the current page. pointY
            // is set to the screen width minus 90dp, which lands on the right half once the width
            // is at least 180dp. For example, width 1080 and 90dp = 270 give 810.
            pageIndex = readerActivity.getReadViewManager().getCurrentPage();
            noteList = readerActivity.getReadViewManager().findPageNotes(bookmarkIds);
            pointY = ScreenUtils.getScreenWidth(getActivity().getApplication()) - ScreenUtils.dpToPx(getActivity().getApplication(), 90);
        }
        // The views are still built for an empty list; removal happens later, in onResume.
        if (noteList.size() == 0) {
            popWhenResumed = true;
        }

        writeButton = root.findViewById(R.id.other_notes_write);
        cancelButton = root.findViewById(R.id.other_notes_cancel);
        notesList = root.findViewById(R.id.other_notes_list);

        int width = ScreenUtils.getScreenWidth(application);
        int offset = ScreenUtils.dpToPx(application, 20);

        // Left side when pointY is under half the screen width. For example, with width 1080, a
        // pointY of 300 is left and 810 is right.
        leftSide = pointY < width / 2.0;
        LinearLayoutManager manager = null;
        PaddingItemDecoration paddingItemDecoration;
        if (leftSide) {
            manager = new LinearLayoutManager(readerActivity);
            paddingItemDecoration = new PaddingItemDecoration(readerActivity, pointY + offset, -ScreenUtils.dpToPx(application, 15));
        } else {
            // reverseLayout is true here, so rows stack from the bottom of the list upward.
            manager = new LinearLayoutManager(readerActivity, RecyclerView.VERTICAL, true);
            // pointY - width is never positive here, because this branch runs only when pointY is
            // at least half the width.
            paddingItemDecoration = new PaddingItemDecoration(readerActivity, pointY - width, ScreenUtils.dpToPx(application, 15));

        }
        notesList.setLayoutManager(manager);
        // A transparent rectangle 15dp high and 0 wide, handed to the decoration as its drawable.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(readerActivity, R.color.transparent));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setSize(0, ScreenUtils.dpToPx(application, 15));
        paddingItemDecoration.setDrawable(drawable);
        notesList.addItemDecoration(paddingItemDecoration);

        // A second local reference, so the anonymous listener can capture it as effectively final.
        List<OtherNote> finalNoteList = noteList;
        JdBaseRecyclerAdapter.OnItemClickListener listener = new JdBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OtherNote e = finalNoteList.get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("noteId", e.getId()); //注释点ID
                // Long.parseLong throws NumberFormatException if the book server id is not a plain
                // number.
                bundle.putLong("ebookId", Long.parseLong(readerActivity.getBookServerId())); //书籍id
                bundle.putBoolean("isOtherNote", true);
                ActivityLauncher.startActivity(readerActivity, ActivityTag.JD_PERSONALCENTER_NOTEDETAIL_ACTIVITY, bundle);

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

        };
        notesAdapter = new OtherNoteAdapter(readerActivity, listener);
        notesList.setAdapter(notesAdapter);
        notesAdapter.setData(noteList);
        applyLayoutPadding(readerActivity);
    }

    private void applyLayoutPadding(Activity activity) {
        ScreenUtils.adjustListPadding(activity, notesList, true, true);
    }

    /**
     * Gives the level label a horizontal two-colour gradient, with a darker pair of colours in
     * night mode. The gradient runs from x 0 to the view's measured width and repeats beyond it.
     */
    public void applyGradientText(TextView tv) {
        TextPaint paint = tv.getPaint();
        int startColor, endColor;
        if (nightMode) {
            startColor = Color.parseColor("#76360B");
            endColor = Color.parseColor("#7D4418");
        } else {
            startColor = Color.parseColor("#ED6c17");
            endColor = Color.parseColor("#FA8A32");
        }
        Shader shader = new LinearGradient(0, 0, tv.getMeasuredWidth(), 0, new int[]{
                startColor,
                endColor
                // stops 取 null
        }, null, Shader.TileMode.REPEAT);

        // 设置着色器
        paint.setShader(shader);
        // 强制更新重绘textview
        tv.invalidate();
    }
}

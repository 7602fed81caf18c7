package com.weltetia.app.reader.bookshelf.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.anarchy.classify.simple.widget.FolderPreviewLayout;
import com.weltetia.app.reader.bookshelf.R;

/**
 * Finds the views of bookshelf_folder_item for its binding.
 */
public class BookshelfFolderItemBindingImpl extends BookshelfFolderItemBinding {

    public BookshelfFolderItemBindingImpl(DataBindingComponent component, View root) {
        super(component, root,
                (ImageView) root.findViewById(R.id.audio_flag),
                (ImageView) root.findViewById(R.id.book_cover),
                (View) root.findViewById(R.id.book_layout),
                (TextView) root.findViewById(R.id.book_name),
                (LinearLayout) root.findViewById(R.id.content_layout),
                (RelativeLayout) root.findViewById(R.id.cover_container),
                (FrameLayout) root.findViewById(R.id.cover_image),
                (View) root.findViewById(R.id.cover_shade),
                (TextView) root.findViewById(R.id.cover_title),
                (ProgressBar) root.findViewById(R.id.download_progress),
                (FolderPreviewLayout) root.findViewById(R.id.folder_cover),
                (FrameLayout) root.findViewById(R.id.folder_cover_layout),
                (View) root.findViewById(R.id.folder_frame),
                (View) root.findViewById(R.id.folder_layout),
                (TextView) root.findViewById(R.id.folder_name),
                (TextView) root.findViewById(R.id.free_time_text),
                (TextView) root.findViewById(R.id.read_progress_text),
                (ImageView) root.findViewById(R.id.select_indicator),
                (TextView) root.findViewById(R.id.select_view),
                (ImageView) root.findViewById(R.id.status_button),
                (ImageView) root.findViewById(R.id.status_icon),
                (View) root.findViewById(R.id.status_layout),
                (View) root.findViewById(R.id.update_dot),
                (View) root.findViewById(R.id.transition_view));
    }
}

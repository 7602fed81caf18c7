package com.weltetia.app.reader.bookshelf.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.anarchy.classify.simple.widget.FolderPreviewLayout;

/**
 * The views of the shelf cell layout bookshelf_folder_item, by id.
 */
public abstract class BookshelfFolderItemBinding extends ViewDataBinding {
    public final ImageView audioFlag;
    public final ImageView bookCover;
    public final View bookLayout;
    public final TextView bookName;
    public final LinearLayout contentLayout;
    public final RelativeLayout coverContainer;
    public final FrameLayout coverImage;
    public final View coverShade;
    public final TextView coverTitle;
    public final ProgressBar downloadProgress;
    public final FolderPreviewLayout folderCover;
    public final FrameLayout folderCoverLayout;
    public final View folderFrame;
    public final View folderLayout;
    public final TextView folderName;
    public final TextView freeTimeText;
    public final TextView readProgressText;
    public final ImageView selectIndicator;
    public final TextView selectView;
    public final ImageView statusButton;
    public final ImageView statusIcon;
    public final View statusLayout;
    public final View updateDot;
    public final View transitionView;

    protected BookshelfFolderItemBinding(DataBindingComponent component, View root, ImageView audioFlag, ImageView bookCover, View bookLayout, TextView bookName, LinearLayout contentLayout, RelativeLayout coverContainer, FrameLayout coverImage, View coverShade, TextView coverTitle, ProgressBar downloadProgress, FolderPreviewLayout folderCover, FrameLayout folderCoverLayout, View folderFrame, View folderLayout, TextView folderName, TextView freeTimeText, TextView readProgressText, ImageView selectIndicator, TextView selectView, ImageView statusButton, ImageView statusIcon, View statusLayout, View updateDot, View transitionView) {
        super(component, root, 0);
        this.audioFlag = audioFlag;
        this.bookCover = bookCover;
        this.bookLayout = bookLayout;
        this.bookName = bookName;
        this.contentLayout = contentLayout;
        this.coverContainer = coverContainer;
        this.coverImage = coverImage;
        this.coverShade = coverShade;
        this.coverTitle = coverTitle;
        this.downloadProgress = downloadProgress;
        this.folderCover = folderCover;
        this.folderCoverLayout = folderCoverLayout;
        this.folderFrame = folderFrame;
        this.folderLayout = folderLayout;
        this.folderName = folderName;
        this.freeTimeText = freeTimeText;
        this.readProgressText = readProgressText;
        this.selectIndicator = selectIndicator;
        this.selectView = selectView;
        this.statusButton = statusButton;
        this.statusIcon = statusIcon;
        this.statusLayout = statusLayout;
        this.updateDot = updateDot;
        this.transitionView = transitionView;
    }

    /** Binds a view inflated from bookshelf_folder_item. */
    public static BookshelfFolderItemBinding bind(View view) {
        return new BookshelfFolderItemBindingImpl(null, view);
    }
}

/*
 * Binds one bookshelf cell onto a BookshelfFolderItemBinding. A cell is either a folder tile
 * (index -1) or a single book, which is standalone or taken from a folder by index. bindItem first
 * calls bindSelectState, which fills the status corner: a selection marker in manage mode,
 * otherwise an update button, an update dot or, through bindDownloadState, the download status.
 * bindItem then switches between folder and book layouts and sets the name, read progress and
 * cover; for books it ends with bindFreeTime, which sets the final state of the free-time label.
 * The static showReadProgress flag is shared by every holder, and the status button carries view
 * tags for the shared click listener.
 */
package com.weltetia.app.reader.bookshelf;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.anarchy.classify.simple.PrimitiveSimpleAdapter;
import com.jd.app.reader.downloader.core.DownloadConstants;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.weltetia.app.reader.bookshelf.cover.BookCoverBinder;
import com.weltetia.app.reader.bookshelf.databinding.BookshelfFolderItemBinding;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem.ShelfItemBook;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem.ShelfItemFolder;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.NumberUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BookshelfViewHolder extends PrimitiveSimpleAdapter.ViewHolder {
    private BookshelfFolderItemBinding binding;
    private final View.OnClickListener clickListener;
    /**
     * Shared by all holders; bindItem reads it on each bind, so a change through
     * setShowReadProgress shows only in cells bound afterwards.
     */
    private static boolean showReadProgress = true;

    BookshelfViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        binding = BookshelfFolderItemBinding.bind(itemView);
        this.clickListener = clickListener;
    }

    public static void setShowReadProgress(boolean showReadProgress1) {
        showReadProgress = showReadProgress1;
    }

    /**
     * Whole hours, truncated by integer division: 5,400,000 ms gives 1.
     */
    private int toHours(long ms) {
        return (int) (ms / 1000 / 60 / 60);
    }

    /**
     * Total whole minutes, not the remainder after hours: 5,400,000 ms gives 90 and 1,799,999 ms
     * gives 29.
     */
    private int toMinutes(long ms) {
        return (int) (ms / 1000 / 60);
    }

    BookshelfFolderItemBinding getBinding() {
        return binding;
    }

    /**
     * 书籍是否可下载
     */
    private boolean isBookDownloadable(final JDBook book, final ShelfItemBook shelfItemBook) {
        // Returns false when either argument is null or the format is exactly mp3, txt or comic;
        // this comparison is case-sensitive. Other formats go on to the source check below.
        if (book != null && shelfItemBook != null) {
            String format = book.getFormat();
            if ("mp3".equals(format) || "txt".equals(format)
                    || "comic".equals(format)) {
                return false;
            }
        } else {
            return false;
        }

        // Source values 2, 5 and 6 are downloadable outright; source 0 also needs download mode 0,
        // and every other combination returns false.
        int bookFrom = book.getFrom();
        if (bookFrom == 2
                || bookFrom == 5
                || bookFrom == 6) {
            return true;
        } else if (bookFrom == 0 && book.getDownloadMode() == 0) {
            return true;
        }

        return false;
    }

    /**
     * 绑定item
     *
     * @param shelfItem    书架Item
     * @param index        书架文件夹内部书籍下标，文件夹本身为-1
     * @param selMap       选中书籍表
     * @param freeTimeLeft 限免剩余时间（毫秒）
     * @param isManageMode 是否为管理模式
     */
    void bindItem(ShelfItem shelfItem, int index, Map<Long, ShelfItemBook> selMap, long
            freeTimeLeft, boolean isManageMode) {
        // Runs first, so the status corner and selection marker are set for folder and book cells
        // alike. Its early return for a missing book does not skip the layout work below.
        bindSelectState(shelfItem, index, selMap, isManageMode);
        // 文件夹
        if (shelfItem.isFolder() && index == -1) {
            binding.folderFrame.setVisibility(View.VISIBLE);
            binding.folderCoverLayout.setVisibility(View.VISIBLE);
            binding.folderLayout.setVisibility(View.VISIBLE);
            binding.bookLayout.setVisibility(View.GONE);
            binding.audioFlag.setVisibility(View.GONE);
            binding.freeTimeText.setVisibility(View.GONE);
            binding.folderName.setText(shelfItem.getShelfItemFolder().getJdFolder().getFolderName());
        } else {
            // 非文件夹
            binding.folderFrame.setVisibility(View.INVISIBLE);
            binding.bookLayout.setVisibility(View.VISIBLE);
            binding.folderLayout.setVisibility(View.GONE);
            binding.folderCoverLayout.setVisibility(View.GONE);

            final ShelfItemBook shelfItemBook;
            if (shelfItem.isFolder())
                shelfItemBook = shelfItem.getShelfItemFolder().getBook(index);
            else
                shelfItemBook = shelfItem.getShelfItemBook();

            // A folder index with no book stops here, after the layout switch but before the name,
            // progress, cover and free-time views are touched.
            if (shelfItemBook == null) {
                return;
            }

            // Case-insensitive here, so both mp3 and MP3 show the audio badge.
            if ("mp3".equalsIgnoreCase(shelfItemBook.getJdBook().getFormat())) {
                binding.audioFlag.setVisibility(View.VISIBLE);
            } else {
                binding.audioFlag.setVisibility(View.GONE);
            }

            binding.bookName.setText(shelfItemBook.getJdBook().getBookName());
            if (showReadProgress) {
                binding.readProgressText.setVisibility(View.VISIBLE);
                binding.readProgressText.setText(formatReadProgress(shelfItemBook.getReadProgress()));
            } else {
                binding.readProgressText.setVisibility(View.GONE);
            }

            //设置封面
            Object tag = binding.bookCover.getTag(R.id.tag_first);
            if (tag == null) {
                binding.bookCover.setTag(R.id.tag_first, shelfItemBook.getJdBook().getId());
                BookCoverBinder.bindBookCover(binding.bookCover, shelfItemBook.getJdBook());
            } else if (((Long) tag).longValue() != shelfItemBook.getJdBook().getId().longValue()) {
                binding.bookCover.setTag(R.id.tag_first, shelfItemBook.getJdBook().getId());
                BookCoverBinder.bindBookCover(binding.bookCover, shelfItemBook.getJdBook());
            }

            //限免剩余时间
            bindFreeTime(freeTimeLeft);
        }
    }

    /**
     * 设置书籍item的选中状态，非管理模式下设置更新及下载状态
     */
    void bindSelectState(ShelfItem shelfItem, int index, Map<Long, ShelfItemBook> selMap, boolean isManageMode) {
        // Manage mode hides the status area, update dot and free-time label and shows only the
        // selection marker; normal mode hides the marker and shows the status area.
        if (isManageMode) {
            // 管理模式
            binding.statusLayout.setVisibility(View.GONE);
            binding.updateDot.setVisibility(View.GONE);
            binding.freeTimeText.setVisibility(View.GONE);
            if (shelfItem.isFolder() && index == -1) {
                // 文件夹
                int selCount = countSelectedBooks(shelfItem.getShelfItemFolder(), selMap);
                if (selCount > 0) {
                    // 选中数量绘制
                    binding.selectView.setVisibility(View.VISIBLE);
                    if (selCount > 99) {
                        binding.selectView.setText("99+");
                    } else {
                        binding.selectView.setText("" + selCount);
                    }
                    ViewCompat.setBackground(binding.selectView, ContextCompat.getDrawable(itemView
                            .getContext(), R.mipmap.ic_number_bg));
                } else {
                    // 不选中时不绘制
                    binding.selectView.setVisibility(View.GONE);
                }
            } else {
                // 非文件夹
                final ShelfItemBook shelfItemBook;
                if (shelfItem.isFolder())
                    shelfItemBook = shelfItem.getShelfItemFolder().getBook(index);
                else
                    shelfItemBook = shelfItem.getShelfItemBook();

                if (shelfItemBook == null)
                    return;

                // Selection is looked up by book id, not by the ShelfItemBook object itself.
                boolean selected = selMap.containsKey(shelfItemBook.getJdBook().getId());
                if (DeviceUtils.isInkMode()) {
                    binding.selectView.setBackgroundResource(R.drawable.bookshelf_book_item_selector_ink);
                } else {
                    binding.selectView.setBackgroundResource(R.drawable.bookshelf_book_item_selector);
                }
                // Clears any count text left from an earlier folder binding of this view;
                // setSelected then sets the selected state shown by the selector background.
                binding.selectView.setText("");
                binding.selectView.setVisibility(View.VISIBLE);
                binding.selectView.setSelected(selected);
            }
        } else {
            // 非管理模式
            binding.statusLayout.setVisibility(View.VISIBLE);
            binding.selectView.setVisibility(View.GONE);
            // Cleared on every normal-mode bind so the view keeps no earlier listener; only the
            // refresh branches set it again.
            binding.statusButton.setOnClickListener(null);

            // 是否需要更新图标
            boolean needUpdate = false;
            // For the folder cell itself (index -1), needUpdate is true when any book in the
            // folder needs an update.
            ShelfItemBook shelfItemBook = null;

            // A book inside a folder uses its own update flag, which is false when the index has
            // no book; a standalone book or the folder tile uses the ShelfItem's flag.
            if (shelfItem.isFolder() && index >= 0) {
                shelfItemBook = shelfItem.getShelfItemFolder().getBook(index);
                needUpdate = (shelfItemBook != null && shelfItemBook.isNeedUpdate());
            } else {
                shelfItemBook = shelfItem.getShelfItemBook();
                needUpdate = shelfItem.isNeedUpdate();
            }

            // Three outcomes: the folder tile and txt books show only the update dot with no
            // button, and any other book gets the refresh button wired to clickListener.
            if (needUpdate) {
                // 文件夹
                if (shelfItem.isFolder() && index < 0) {
                    // 隐藏更新按钮
                    binding.statusButton.setVisibility(View.GONE);
                    // 显示文件夹内有更新书籍
                    binding.updateDot.setVisibility(View.VISIBLE);
                } else if (shelfItemBook != null &&
                        "txt".equalsIgnoreCase(shelfItemBook.getJdBook().getFormat())) {
                    // 隐藏更新按钮
                    binding.statusButton.setVisibility(View.GONE);
                    // 显示txt书籍有更新的标记
                    binding.updateDot.setVisibility(View.VISIBLE);
                } else {
                    // 显示更新按钮
                    binding.statusButton.setVisibility(View.VISIBLE);
                    // 隐藏文件夹内有更新书籍
                    binding.updateDot.setVisibility(View.GONE);
                    // 隐藏下载进度
                    binding.downloadProgress.setVisibility(View.GONE);
                    // 更新图标
                    binding.statusButton.setBackgroundResource(R.mipmap.icon_bookshelf_status_refresh);
                    // 单击事件
                    binding.statusButton.setOnClickListener(clickListener);
                    // 标签
                    ShelfItemBook shelfItemBook1 = shelfItem.isFolder() ? shelfItem.getShelfItemFolder().getBook(index) : shelfItem.getShelfItemBook();
                    // tag_first carries the book and tag_second this holder's binding, so the
                    // shared listener can read back which book was tapped and which cell it
                    // belongs to.
                    binding.statusButton.setTag(R.id.tag_first, shelfItemBook1);
                    binding.statusButton.setTag(R.id.tag_second, getBinding());
                }
            } else {
                // 隐藏更新按钮
                binding.statusButton.setVisibility(View.GONE);
                // 隐藏文件夹内有更新书籍
                binding.updateDot.setVisibility(View.GONE);
                // 显示下载进度按钮
                JDBook jdBook = null;
                ShelfItemBook shelfItemBook1 = null;

                // Resolves the book for the download status. A standalone item is used directly,
                // and a folder book only when the index is inside the list. The folder tile leaves
                // both null, which bindDownloadState treats as not downloadable, so it only hides
                // the progress bar.
                if (!shelfItem.isFolder()) {
                    jdBook = shelfItem.getShelfItemBook().getJdBook();
                    shelfItemBook1 = shelfItem.getShelfItemBook();
                } else if (index >= 0) {
                    ShelfItemFolder folder = shelfItem.getShelfItemFolder();
                    if (index < folder.getShelfItemBookList().size()) {
                        shelfItemBook1 = folder.getBook(index);
                        jdBook = shelfItemBook1.getJdBook();
                    }
                }
                bindDownloadState(jdBook, shelfItemBook1);
            }
        }
    }

    /**
     * 格式化阅读进度文本
     */
    private String formatReadProgress(float progress) {
        // progress is a fraction: 0 or less gives an empty string and 1 or more gives 已读完. In
        // between it shows a whole percent, rounded up below 1% and down otherwise, so a started
        // book never shows 0% and an unfinished one never 100%. For example, 0.004 gives 已读1%,
        // 0.567 gives 已读56% and 0.9999 gives 已读99%.
        String result = "";
        if (progress <= 0) {
            result = "";
        } else if (progress >= 1.0f) {
            result = "已读完";
        } else {
            progress *= 100;
            result = String.format(Locale.CHINA, "已读%.0f%%", (progress < 1) ? Math.ceil
                    (progress) : Math.floor(progress));
        }

        return result;
    }

    /**
     * 绑定限免剩余时间
     *
     * @param freeTimeLeft 限免剩余时间（毫秒）
     */
    void bindFreeTime(long freeTimeLeft) {
        // Non-positive times hide the label. One hour or more shows whole hours, e.g. 5,400,000 ms
        // gives 限免剩1小时. Under an hour shows minutes, e.g. 1,800,000 ms gives 限免剩30分钟, and under a
        // minute, e.g. 30,000 ms, hides the label.
        if (freeTimeLeft > 0) {
            int hours = toHours(freeTimeLeft);
            String freeTimeLeftStr = "";
            if (hours == 0) {
                int mins = toMinutes(freeTimeLeft);
                if (mins == 0) {
                    binding.freeTimeText.setVisibility(View.GONE);
                    return;
                } else
                    freeTimeLeftStr = "限免剩" + mins + "分钟";
            } else {
                freeTimeLeftStr = "限免剩" + hours + "小时";
            }
            binding.freeTimeText.setText(freeTimeLeftStr);
            binding.freeTimeText.setVisibility(View.VISIBLE);
        } else {
            binding.freeTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定下载状态
     */
    void bindDownloadState(JDBook jdBook, ShelfItemBook shelfItemBook) {
        // A book that is not downloadable, or null arguments, only hides the progress bar; the
        // status button keeps whatever the caller set.
        if (isBookDownloadable(jdBook, shelfItemBook)) {
            // File state 2 skips every status icon below. Without a store model the download icon
            // shows.
            if (jdBook.getFileState() != 2
                    && shelfItemBook.getJDTheWholeBookStoreModel() == null) {
                // 未下载，显示下载按钮
                binding.statusButton.setVisibility(View.VISIBLE);
                binding.statusButton.setBackgroundResource(R.mipmap
                        .icon_bookshelf_status_download);
                binding.downloadProgress.setVisibility(View.GONE);
            } else if (jdBook.getFileState() != 2
                    && shelfItemBook.getJDTheWholeBookStoreModel() != null) {

                // With a store model: paused shows the stop icon, error or retry shows the refresh
                // button, and any other state shows the progress bar.
                if (shelfItemBook.getJDTheWholeBookStoreModel().getFileDownloadState() == DownloadConstants.STATE_PAUSED) {
                    // 暂停，显示暂停下载按钮
                    binding.statusButton.setVisibility(View.VISIBLE);
                    binding.statusButton.setBackgroundResource(R.mipmap
                            .icon_bookshelf_status_stop);
                    binding.downloadProgress.setVisibility(View.GONE);
                } else if (shelfItemBook.getJDTheWholeBookStoreModel().getFileDownloadState() != DownloadConstants.STATE_ERROR
                        && shelfItemBook.getJDTheWholeBookStoreModel().getFileDownloadState() != DownloadConstants.STATE_RETRY) {
                    // 显示下载进度
                    binding.statusButton.setVisibility(View.GONE);
                    binding.downloadProgress.setVisibility(View.VISIBLE);
                    // 设置进度
                    int progress = 0;

                    JDTheWholeBookStoreModel jdTheWholeBookStoreModel = shelfItemBook
                            .getJDTheWholeBookStoreModel();

                    // A missing file size is replaced by the prepared size when that is positive,
                    // else 0. This writes into the model itself, so later binds see the new size.
                    if (jdTheWholeBookStoreModel.getFileSize() <= 0) {
                        jdTheWholeBookStoreModel.setFileSize(jdTheWholeBookStoreModel
                                .getPrepareFileSize() > 0 ? jdTheWholeBookStoreModel.getPrepareFileSize() : 0);
                    }
                    if (jdTheWholeBookStoreModel.getFileSize() > 0 && jdTheWholeBookStoreModel
                            .getProgress() > 0) {
                        // The percent is downloaded progress over file size, passed to
                        // NumberUtil.round with 2, multiplied by 100 and truncated to int: 300 of
                        // 1200 gives 0.25, so 25. If either value is not positive, progress stays
                        // 0.
                        progress = (int) (NumberUtil.round(Float.parseFloat("" +
                                jdTheWholeBookStoreModel.getProgress()) / Float
                                .parseFloat("" + jdTheWholeBookStoreModel.getFileSize()), 2) * 100);
                    }
                    binding.downloadProgress.setProgress(progress);
                } else {
                    // 隐藏下载进度
                    binding.downloadProgress.setVisibility(View.GONE);
                    // 显示更新按钮
                    binding.statusButton.setVisibility(View.VISIBLE);
                    // 更新图标
                    binding.statusButton.setBackgroundResource(R.mipmap
                            .icon_bookshelf_status_refresh);
                    // Same listener and tags as the update refresh button, so the shared listener
                    // receives this cell the same way.
                    binding.statusButton.setOnClickListener(clickListener);
                    binding.statusButton.setTag(R.id.tag_first, shelfItemBook);
                    binding.statusButton.setTag(R.id.tag_second, getBinding());
                }
            } else if (jdBook.getFileState() != 2
                    && shelfItemBook.getJDTheWholeBookStoreModel().getFileDownloadState() != DownloadConstants.STATE_COMPLETED) {
                binding.downloadProgress.setVisibility(View.GONE);
            } else {
                binding.downloadProgress.setVisibility(View.GONE);
            }
        } else {
            binding.downloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 计算文件夹内选中书籍的数量
     */
    private static int countSelectedBooks(ShelfItemFolder shelfItemFolder, Map<Long,
            ShelfItemBook> selMap) {
        // A null folder or map, or an empty map, gives 0 without walking the list. Otherwise each
        // list entry whose book id is a key in selMap counts once.
        if (shelfItemFolder == null || selMap == null || selMap.size() == 0) {
            return 0;
        }

        int count = 0;
        List<ShelfItemBook> bookList = shelfItemFolder.getShelfItemBookList();

        for (ShelfItemBook itemBook : bookList) {
            if (selMap.containsKey(itemBook.getJdBook().getId())) {
                count++;
            }
        }

        return count;
    }
}

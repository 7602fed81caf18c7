/*
 * Binds the "my books" list, where separator rows show nothing and content rows show a book's
 * name, author, size or word count, cover, product badge and an action button. The cover tries the
 * item's image URL, then its large image URL, then a local file URI; if loading fails, a
 * CoverDownloadRequest is dispatched. The downloaded file is applied only while the ImageView's
 * tag still holds that item's document id. The button's label, background and progress bar are
 * chosen from buttonStatus, file format and downloadMode. formatWordCount is a static helper that
 * turns a word count into a short Chinese unit string.
 */
package com.weltetia.app.reader.bookshelf.mybooks.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.CoverDownloadRequest;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback2;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.NumberUtil;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class MyBookListAdapter extends BaseMultiItemQuickAdapter<MyBooksEntity.DataBean.ItemsBean, BaseViewHolder> {
    /**
     * These values must match what each item reports as its item type, since
     * BaseMultiItemQuickAdapter picks the layout by that value.
     */
    public static final int ITEM_TYPE_SEPARATOR = 1;
    public static final int ITEM_TYPE_CONTENT = 2;

    public MyBookListAdapter(Context context, @Nullable List<MyBooksEntity.DataBean.ItemsBean> data) {
        super(data);
        addItemType(ITEM_TYPE_SEPARATOR, R.layout.common_separator_layout);
        addItemType(ITEM_TYPE_CONTENT, R.layout.mybook_list_item);
    }

    /**
     * Separator rows need no binding, and any other view type falls through the switch untouched.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final MyBooksEntity.DataBean.ItemsBean item) {
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_SEPARATOR:
                break;
            case ITEM_TYPE_CONTENT:
                holder.setText(R.id.book_name, item.getName());

                // The author prefix depends on format: comic gets the illustrator prefix, mp3 the
                // narrator prefix, and everything else the author prefix. A null author leaves the
                // field empty.
                if ("comic".equals(item.getFileFormat())) {
                    holder.setText(R.id.book_author, item.getAuthor() != null ? String.format("绘者：%s", item.getAuthor()) : "");
                } else if ("mp3".equals(item.getFileFormat())) {
                    holder.setText(R.id.book_author, item.getAuthor() != null ? String.format("播者：%s", item.getAuthor()) : "");
                } else {
                    holder.setText(R.id.book_author, item.getAuthor() != null ? String.format("作者：%s", item.getAuthor()) : "");
                }

                // mp3 hides the size, purchased (type 3) txt shows a word count, and everything
                // else shows megabytes.
                if ("mp3".equals(item.getFileFormat())) {
                    // 隐藏大小显示
                    holder.setVisible(R.id.book_size, false);
                } else if ("txt".equals(item.getFileFormat()) && item.getUserProductType() == 3) {
                    // 大小： 改成 字数
                    holder.setVisible(R.id.book_size, true);
                    holder.setText(R.id.book_size, "字数：" + formatWordCount(item.getWordCount()));
                } else {
                    // 大小：
                    holder.setVisible(R.id.book_size, true);

                    // new BigDecimal(double) keeps the exact binary value, and ROUND_UP at two
                    // places rounds away from zero, so 1.231 MB is shown as "1.24 MB".
                    BigDecimal fileSize = new BigDecimal(item.getFileSize());
                    fileSize = fileSize.setScale(2, BigDecimal.ROUND_UP);
                    double fileSizeMb = fileSize.doubleValue();

                    holder.setText(R.id.book_size, "大小：" + String.format(Locale.CHINA, "%.2f MB", fileSizeMb));
                }

                // 封面
                ImageView cover = (ImageView) holder.getView(R.id.book_cover);

                // The local-cover fallback is the cover directory plus the MD5 hex of name and
                // document id concatenated. If building it throws, the error is printed and
                // imageUrl stays empty.
                String imageUrl = "";
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    imageUrl = item.getImageUrl();
                } else if (!TextUtils.isEmpty(item.getLargeImageUrl())) {
                    imageUrl = item.getLargeImageUrl();
                } else {
                    // imageUrl和largeImageUrl都为空时，使用本地封面路径
                    try {
                        String localCoverPath = PathManager.getBookCoverDir() + File.separator +
                                Md5Util.md5HexString(item.getName() + item.getDocumentId());
                        imageUrl = Uri.fromFile(new File(localCoverPath)).toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // The type icon is shown only for mp3, compared without regard to case.
                if ("mp3".equalsIgnoreCase(item.getFileFormat())) {
                    holder.setVisible(R.id.iv_book_type, true);
                } else {
                    holder.setVisible(R.id.iv_book_type, false);
                }

                // The tag records which book this recycled ImageView currently belongs to, so the
                // async callbacks below can tell whether the view was reused.
                cover.setTag(R.id.tag_first, item.getDocumentId());

                ImageLoader.loadImage(cover, imageUrl, null, new ImageLoadCallback2() {
                    @Override
                    public boolean onSuccess(Object obj) {
                        return false;
                    }

                    @Override
                    public void onLoadFailed() {
                        // 下载封面图
                        Object tag = cover.getTag(R.id.tag_first);
                        // The request is only sent if the view still shows this item, which avoids
                        // downloading for a row that was already rebound to another book.
                        if (tag != null && tag instanceof Long && ((Long) tag).longValue() == item.getDocumentId()) {
                            DataRequest request = new CoverDownloadRequest(item.getName(), item.getDocumentId(), item.getFileFormat());
                            // The cast requires the context the adapter holds to be a
                            // FragmentActivity; with any other context it throws
                            // ClassCastException.
                            request.setCallBack(new CoverDownloadRequest.CoverDownloadCallback((FragmentActivity) mContext) {
                                @Override
                                public void onSuccess(File file) {
                                    // The tag is checked again because the download finishes later
                                    // and the view may have been rebound in the meantime. A
                                    // missing file falls back to the default cover.
                                    Object tag = cover.getTag(R.id.tag_first);
                                    if (tag != null && tag instanceof Long && ((Long) tag).longValue() == item.getDocumentId()) {
                                        if (file != null && file.exists()) {
                                            ImageLoader.loadImage(cover, file, DefaultImages.bookCoverConfig(), null);
                                        } else {
                                            cover.setImageResource(R.mipmap.default_book_cover);
                                        }
                                    }
                                }

                                // A failed download changes nothing in the view.
                                @Override
                                public void onFail(int code, String msg) {
                                }
                            });

                            RequestDispatcher.dispatch(request);
                        }
                    }
                });

                int productType = item.getUserProductType();
                // setGone(false) removes the badge entirely for team users, while other users get
                // it laid out and filled below.
                if (UserManager.getInstance().isTeamUser()) {
                    // 团队版用户 隐藏当前区域
                    holder.setGone(R.id.product_type, false);
                } else {
                    holder.setGone(R.id.product_type, true);

                    // Types 1, 3, 7 and 8 share the purchased label; 2 is VIP, 6 free, 4 uploaded
                    // to cloud, and any other type clears the text.
                    if (productType == 1 || productType == 3 || productType == 7 || productType == 8) {
                        holder.setText(R.id.product_type, "已购");
                    } else if (productType == 2) {
                        holder.setText(R.id.product_type, "VIP");
                    } else if (productType == 6) {
                        holder.setText(R.id.product_type, "免费");
                    } else if (productType == 4) {
                        holder.setText(R.id.product_type, "已上传云盘");
                    } else {
                        holder.setText(R.id.product_type, "");
                    }
                }

                // A VIP book with status 2 shown to a non-VIP user gets the removal mark. The
                // download area is made invisible but still takes space, and no click listener is
                // added in this path.
                if (productType == 2 && !UserManager.getInstance().isVip() && item.getStatus() == 2) {
                    // 不是VIP,当前显示出书籍下架标识
                    holder.setGone(R.id.my_book_list_out_of_book_shelf_mark_tv, true);
                    holder.setVisible(R.id.my_book_list_download_progress_layout, false);
                } else {
                    holder.setGone(R.id.my_book_list_out_of_book_shelf_mark_tv, false);

                    holder.setVisible(R.id.my_book_list_download_progress_layout, true);

                    holder.setVisible(R.id.download_progressbar, false);

                    // buttonStatus 0 always means add to shelf. Otherwise comic and mp3 are
                    // checked before downloadMode, so their labels win over it, and downloadMode 1
                    // means chapter download and reads directly.
                    if (item.getButtonStatus() == 0) {
                        holder.setText(R.id.add_bookshelf_textview, "加入书架");
                        holder.setBackgroundRes(R.id.add_bookshelf_textview, R.drawable.btn_red_round_selector);
                    } else {
                        // 漫画
                        if ("comic".equals(item.getFileFormat())) {
                            holder.setText(R.id.add_bookshelf_textview, "阅读");
                            holder.setBackgroundRes(R.id.add_bookshelf_textview, R.drawable.btn_red_round_selector);
                        } else if ("mp3".equals(item.getFileFormat())) {
                            holder.setText(R.id.add_bookshelf_textview, "播放");
                            holder.setBackgroundRes(R.id.add_bookshelf_textview, R.drawable.btn_red_round_selector);
                        } else if (item.getDownloadMode() == 1) {
                            holder.setText(R.id.add_bookshelf_textview, "阅读");
                            holder.setBackgroundRes(R.id.add_bookshelf_textview, R.drawable.btn_red_round_selector);
                        } else if (item.getDownloadMode() == 0 || item.getDownloadMode() == 830) {
                            // Modes 0 and 830 use the whole-book background, and buttonStatus then
                            // picks the label: 1 read, 5 wait, 6 retry, 2 download, 3 continue, 4
                            // downloading.
                            holder.setBackgroundRes(R.id.add_bookshelf_textview, R.drawable.btn_red_round_selector_for_the_whole_books);

                            if (1 == item.getButtonStatus()) {
                                if ("mp3".equalsIgnoreCase(item.getFileFormat())) {
                                    holder.setText(R.id.add_bookshelf_textview, "播放");
                                } else {
                                    holder.setText(R.id.add_bookshelf_textview, "阅读");
                                }
                            } else if (5 == item.getButtonStatus()) {
                                holder.setText(R.id.add_bookshelf_textview, "等待");
                            } else if (6 == item.getButtonStatus()) {
                                holder.setText(R.id.add_bookshelf_textview, "重试");
                            } else if (2 == item.getButtonStatus()) {
                                holder.setText(R.id.add_bookshelf_textview, "下载");
                            } else if (3 == item.getButtonStatus()) {
                                holder.setText(R.id.add_bookshelf_textview, "继续下载");
                                // Progress is only drawn when a download model exists; for status
                                // 3 without one the bar stays hidden from the reset above.
                                if (item.getDownloadModel() != null) {
                                    holder.setVisible(R.id.download_progressbar, true);
                                    // A non-positive total is replaced by prepareFileSize when
                                    // that is positive, or 0. This writes into the shared model,
                                    // so later binds see the new value.
                                    if (item.getDownloadModel().getFileSize() <= 0) {
                                        item.getDownloadModel().setFileSize(item.getDownloadModel().getPrepareFileSize() > 0 ? item.getDownloadModel().getPrepareFileSize() : 0);

                                    }
                                    // Both values must be positive, so a zero total never reaches
                                    // the division. For example, 512 of 2048 gives 0.25, which the
                                    // ×100 and int cast turn into 25.
                                    int progress = 0;
                                    if (item.getDownloadModel().getFileSize() > 0 && item.getDownloadModel().getProgress() > 0) {
                                        float downloaded = Float.parseFloat(item.getDownloadModel().getProgress() + "");
                                        float total = Float.parseFloat(item.getDownloadModel().getFileSize() + "");
                                        float ratio = downloaded / total;
                                        ratio = NumberUtil.round(ratio, 2);
                                        progress = (int) (ratio * 100f);
                                    }
                                    ((ProgressBar) holder.getView(R.id.download_progressbar)).setProgress(progress);
                                }


                            } else if (4 == item.getButtonStatus()) {
                                holder.setText(R.id.add_bookshelf_textview, "下载中");

                                // This is the same progress calculation as the status 3 branch,
                                // including the write-back of the fallback total.
                                if (item.getDownloadModel() != null) {
                                    holder.setVisible(R.id.download_progressbar, true);
                                    if (item.getDownloadModel().getFileSize() <= 0) {
                                        item.getDownloadModel().setFileSize(item.getDownloadModel().getPrepareFileSize() > 0 ? item.getDownloadModel().getPrepareFileSize() : 0);

                                    }
                                    int progress = 0;
                                    if (item.getDownloadModel().getFileSize() > 0 && item.getDownloadModel().getProgress() > 0) {
                                        float downloaded = Float.parseFloat(item.getDownloadModel().getProgress() + "");
                                        float total = Float.parseFloat(item.getDownloadModel().getFileSize() + "");
                                        float ratio = downloaded / total;
                                        ratio = NumberUtil.round(ratio, 2);
                                        progress = (int) (ratio * 100f);
                                    }
                                    ((ProgressBar) holder.getView(R.id.download_progressbar)).setProgress(progress);
                                } else {
                                    // While downloading with no model yet, the bar is still shown,
                                    // at 0.
                                    holder.setVisible(R.id.download_progressbar, true);
                                    ((ProgressBar) holder.getView(R.id.download_progressbar)).setProgress(0);
                                }
                            }
                        }
                    }

                    // The listener is added only on the path where the download area is visible.
                    holder.addOnClickListener(R.id.add_bookshelf_textview);
                }
                break;
        }
    }

    /**
     * Both the "≥ 1,000,000" and "≥ 10,000" branches format with the same wan unit. For example,
     * 1234567 gives "123.5万字", 15000 gives "1.5万字", 2500 gives "2.5千字" and 999 gives "999字".
     */
    public static String formatWordCount(long wordCount) {
        String result;
        // "0.0" always keeps one decimal place and has no grouping separators.
        DecimalFormat df = new DecimalFormat("0.0");

        // 转换逻辑
        if (wordCount >= 1000000) {
            // 大于等于100万，使用"万字"作为单位
            result = df.format(wordCount / 10000.0) + "万字";
        } else if (wordCount >= 10000) {
            // 大于等于1万，使用"万字"作为单位
            result = df.format(wordCount / 10000.0) + "万字";
        } else if (wordCount >= 1000) {
            // 大于等于1千，使用"千字"作为单位
            result = df.format(wordCount / 1000.0) + "千字";
        } else if (wordCount <= 0) {
            // Zero and negative counts both show the unknown label instead of a number.
            result = "未知";
        } else {
            // 小于1千，直接输出数字
            result = wordCount + "字";
        }

        return result;
    }
}

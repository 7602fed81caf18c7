/*
 * Builds the reader's "more" menu popup on top of MoreMenuPopup, exposing bookmark toggling,
 * in-book search, sharing, book details, update reminders, hiding other readers' notes and a team
 * recommendation page. The constructor sets which entries are visible, wires click handlers,
 * snapshots the bookmarks on the current page and syncs the remind entry's selected state. The
 * bookmark list taken at construction decides whether the mark entry adds or deletes. Server-side
 * actions are built as event objects with callbacks and sent through RequestDispatcher; results
 * come back as toasts and reader state changes.
 */
package com.jd.read.engine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.jd.app.reader.menu.R;
import com.jd.app.reader.menu.ui.MoreMenuPopup;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.EngineBookmarkType;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.menu.MenuSearchFragment;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.book.ShareBookEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.sync.BookUpdateRemindEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkMenuPopup extends MoreMenuPopup {
    private EngineReaderActivity readerActivity;
    /**
     * Bookmarks found on the current page when the popup was built; deleteBookmarks sends their
     * ids and the mark click handler checks it for emptiness.
     */
    private List<BookmarkInfo> bookmarks = new ArrayList<>();

    public BookmarkMenuPopup(EngineReaderActivity activity) {
        super(activity);
        this.readerActivity = activity;
        // Visibility depends on the activity's book source and format, so it is set before the
        // popup is shown. markView's label and selected state are filled in afterwards from the
        // page bookmarks.
        initViews(rootView);
        bindListeners();
        finishDismiss();
        syncSelectedState();
    }

    /**
     * Asks the server to flip the update reminder for this book. The requested value is the
     * inverse of the activity's isTxtAllowed flag, so a book with the flag true sends
     * remind=false. No request is sent while offline; a toast is shown instead.
     */
    private void toggleRemind() {
        if (!NetWorkUtils.isNetworkConnected(readerActivity)) {
            ToastUtils.showToastThrottled(readerActivity.getBaseApplication(),
                    readerActivity.getResources().getString(R.string.network_connect_error));
            return;
        }
        BookUpdateRemindEvent request = new BookUpdateRemindEvent(1, readerActivity.getBookServerId());
        request.setRemind(!readerActivity.isTxtAllowed());
        request.setCallBack(new BookUpdateRemindEvent.BookUpdateRemindCallback(readerActivity) {
            @Override
            public void onSuccess(Boolean reminded) {
                // The server's answer, not the requested value, picks the toast text and is stored
                // back through setTxtAllowed, so the local flag follows the confirmed state.
                ToastUtils.showToastThrottled(readerActivity.getBaseApplication(), reminded ? "提醒成功" : "已取消提醒");
                readerActivity.setTxtAllowed(reminded);
            }

            @Override
            public void onFail(int status, String msg) {
                ToastUtils.showToastThrottled(readerActivity.getBaseApplication(), readerActivity.getString(R.string.server_error));
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * Fetches share data for the book and, only when the result is a ShareEntity, opens the share
     * dialog; any other result type is silently ignored.
     */
    private void shareBook() {
        ShareBookEvent request = new ShareBookEvent(Long.valueOf(readerActivity.getBookServerId()));
        request.setCallBack(new ShareBookEvent.ShareBookRequest(readerActivity) {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof ShareEntity) {
                    ShareEntity entity = (ShareEntity) o;
                    ShareDialogs.showDialog(readerActivity, entity, new ShareCallback() {
                        @Override
                        public boolean onBeforeShare(int shareChannel) {
                            return true;
                        }

                        @Override
                        public boolean onShare(int shareChannel) {
                            // Each share from the dialog reports one log entry carrying the book's
                            // numeric server id and name.
                            ShareLogReporter.getInstance().report(
                                    new ShareLogReporter.ShareLogEntry(13, 1,
                                            Long.valueOf(readerActivity.getBookServerId()).longValue(), readerActivity.getBookName()));
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFail(int status, String msg) {
                ToastUtils.showToastThrottled(readerActivity.getApplication(), "分享失败!");
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * The about and share entries appear only when getBookFrom() returns 0. The remind entry
     * additionally requires a "txt" format, matched case-insensitively, so "TXT" qualifies.
     */
    private void initViews(View rootView) {
        ViewUtils.setVisible(aboutView, readerActivity.getBookFrom() == 0);
        ViewUtils.setVisible(shareView, readerActivity.getBookFrom() == 0);
        ViewUtils.setVisible(remindView, "txt".equalsIgnoreCase(readerActivity.getBookFormat())
                && readerActivity.getBookFrom() == 0);
        ViewUtils.setVisible(recommendView, isRecommendVisible());
        bindListeners();
    }

    /**
     * Refreshes the page bookmark snapshot from the document view. It does nothing if the read
     * view manager is not ready, which leaves markView in its layout default state.
     */
    private void finishDismiss() {
        if (readerActivity.getReadViewManager() == null) return;
        bookmarks.clear();
        ArrayList<BookmarkInfo> bookmarkInfos = readerActivity.getReadViewManager().getDocView().getCurrentPageBookmarks();
        if (!CollectionUtil.isCollectionEmpty(bookmarkInfos)) {
            bookmarks.addAll(bookmarkInfos);
        }
        // A non-empty list marks the entry selected and labels it for deletion; an empty list
        // labels it for adding.
        markView.setSelected(bookmarks.size() > 0);
        markView.setText(bookmarks.size() > 0 ? "删除书签" : "添加书签");
    }

    private void syncSelectedState() {
        if (readerActivity.isTxtAllowed()) {
            remindView.setSelected(true);
        } else {
            remindView.setSelected(false);
        }
    }

    /**
     * Deletes every bookmark in the page snapshot in one request; an empty or null list returns
     * before anything is sent.
     */
    private void deleteBookmarks() {
        if (CollectionUtil.isCollectionEmpty(bookmarks)) return;
        int size = bookmarks.size();
        Long[] array = new Long[size];
        for (int i = 0; i < size; i++) {
            // Each bookmark's int id is widened to a long to fill the Long array the delete event
            // takes.
            array[i] = (long) bookmarks.get(i).getiId();
        }
        DeleteBookMarkEvent event = new DeleteBookMarkEvent(array);
        event.setCallBack(new DeleteBookMarkEvent.DeleteBookMarkCallback(readerActivity) {
            @Override
            public void onSuccess(Void ignored) {
                // The server delete is confirmed before the current-page bookmarks are removed
                // from the document view, so a failed request leaves the page unchanged. The
                // failure callback is empty, so no toast is shown.
                readerActivity.getReadViewManager().getDocView().deleteCurBK();
                ToastUtils.showToastThrottled(readerActivity.getApplication(), "删除书签成功！");
                readerActivity.sendDefaultAction();
            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Returns true only for a team user whose team info is present and flagged for recommendation;
     * a missing team bean counts as hidden.
     */
    private boolean isRecommendVisible() {
        boolean isTeamUser = UserManager.getInstance().isTeamUser();
        boolean isTeamRecommendVisible = false;
        if (isTeamUser) {
            PersonalCenterUserDetailInfoEntity.TeamBean teamBean = UserManager.getInstance().getTeamInfo();
            if (teamBean != null) {
                isTeamRecommendVisible = teamBean.isRecommend();
            }
        }
        return isTeamRecommendVisible;
    }

    private void addBookmark() {
        // Saves a manual bookmark through the activity. On success the server id is copied into
        // the reader's current bookmark before it is added to the document view, so a later delete
        // can send that id.
        readerActivity.saveBookmark(EngineBookmarkType.BK_MANUALBOOKMARK.ordinal(), new SaveBookMarkEvent.SaveBookMarkRequest(readerActivity) {
            @Override
            public void onSuccess(Long id) {
                BookmarkInfo bkInfo = readerActivity.getReadViewManager().getCurrentBookmark();
                bkInfo.setiId(id.intValue());
                readerActivity.getReadViewManager().getDocView().addManualBookmark(bkInfo);
                ToastUtils.showToastThrottled(readerActivity.getApplication(), "添加书签成功！");
                readerActivity.triggerActionNow();
            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    /**
     * The constructor and initViews both reach this method; each call replaces the earlier
     * listeners with equivalent ones.
     */
    private void bindListeners() {
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup by any path also pops every fragment the activity has open.
                readerActivity.popAllFragments();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The popup is dismissed first and the search fragment is opened after a 320 ms
                // delay on the main thread.
                readerActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        readerActivity.showFragment(MenuSearchFragment.class, MenuSearchFragment.class.getName(), true);
                    }
                }, 320);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
                dismiss();
            }
        });
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A server id that does not parse as a long logs the exception and returns before
                // dismiss, so the popup stays open and no page is launched.
                try {
                    bundle.putLong("ebookId", Long.parseLong(readerActivity.getBookServerId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                dismiss();
                readerActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLauncher.startActivity(readerActivity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                    }
                }, 320);
            }
        });
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is chosen only when the entry is selected and the snapshot still holds
                // bookmarks; otherwise the click adds a bookmark. Either way the popup closes
                // right after the request is started.
                if (markView.isSelected() && !CollectionUtil.isCollectionEmpty(bookmarks)) {
                    deleteBookmarks();
                } else {
                    addBookmark();
                }
                dismiss();
            }
        });
        remindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toggleRemind();
            }
        });
        hideNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Stores the opposite of the entry's selected state, so a selected entry writes
                // false and an unselected one writes true.
                if (hideNoteView.isSelected()) {
                    SpUtils.putBoolean(readerActivity, SpKey.READER_HIDE_OTHER_NOTE, false);
                } else {
                    SpUtils.putBoolean(readerActivity, SpKey.READER_HIDE_OTHER_NOTE, true);
                }
                readerActivity.popAllFragments();
            }
        });

        recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // BookUtils.toLong converts the server id for the team recommendation page. Unlike
                // the other entries, this handler does not dismiss the popup.
                bundle.putLong("bookServerIdTag", BookUtils.toLong(readerActivity.getBookServerId()));
                ActivityLauncher.startActivity(readerActivity, ActivityTag.JD_TEAM_RECOMMEND_COLUMNS_ACTIVITY, bundle);
            }
        });
    }
}

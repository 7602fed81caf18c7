/*
 * Builds the PDF reader's overflow menu on top of MoreMenuPopup, showing, hiding and wiring the
 * inherited views. On construction it asks whether the current page already has a bookmark, then
 * sets the bookmark entry to either delete or add and remembers the bookmark it found. Adding and
 * deleting go through async requests; on success they reload bookmarks through the activity's menu
 * helper. The other entries open book details, share the book or open team recommendations, and
 * every dismissal calls the activity's popAllFragments.
 */
package com.weltetia.app.reader.pdf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.jd.app.reader.menu.ui.MoreMenuPopup;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.GetEngineMarkEvent;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.book.ShareBookEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.List;

public class PdfMenuPopup extends MoreMenuPopup {
    /**
     * Set only by the page lookup in finishDismiss; it stays null when the current page has no
     * bookmark, which sends a mark click to addBookMark.
     */
    private JDBookMark selectedBookMark = null;
    private PDFActivity activity;

    public PdfMenuPopup(PDFActivity activity) {
        super(activity);
        this.activity = activity;

        // initViews must run before the listeners are set; it also starts the async page lookup
        // that decides the bookmark entry's label.
        initViews(rootView);
        initListeners();
    }

    private void finishDismiss() {
        int pageIndex = activity.getCurrentPage();
        // The current page index goes into the request as its offset, and the callback treats any
        // non-empty result as a bookmark that can be deleted.
        DataRequest request = new GetEngineMarkEvent(activity.getBookRowId(), 1);
        ((GetEngineMarkEvent)request).setOffset(pageIndex);
        request.setCallBack(new GetEngineMarkEvent.GetEngineMarkCallback(activity) {
            @Override
            public void onSuccess(List<JDBookMark> list) {
                if (!CollectionUtil.isCollectionEmpty(list)) {
                    for (JDBookMark bookMark : list) {
                        // Each result gets its chapter index from the outline entry for its PDF
                        // page before the first one is kept.
                        bookMark.setChapterIndex(activity.getOutlineIndex(bookMark.getPdfPage()));
                    }
                }
                if (list != null && list.size() > 0) {
                    // Only the first match is kept. markView's selected state is what the click
                    // handler later reads to choose delete over add.
                    selectedBookMark = list.get(0);
                    markView.setSelected(true);
                    markView.setText("删除书签");
                } else {
                    markView.setSelected(false);
                    markView.setText("添加书签");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On failure the entry falls back to the add state, the same as when no bookmark
                // is found.
                markView.setSelected(false);
                markView.setText("添加书签");

            }
        });
        RequestDispatcher.dispatch(request);
    }

    private void deleteBookMark() {

        // Requires selectedBookMark to be non-null; the mark click handler checks this before
        // calling.
        DataRequest request = new DeleteBookMarkEvent(selectedBookMark.getId());
        request.setCallBack(new DeleteBookMarkEvent.DeleteBookMarkCallback(activity) {

            @Override
            public void onSuccess(Void v) {
                ToastUtils.showToastThrottled(activity.getApplication(), "删除书签成功！");
                // Reloads bookmarks through the activity's menu helper, so its cached list
                // reflects the deletion.
                activity.getMenuHelper().loadBookMarks();
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
        RequestDispatcher.dispatch(request);
    }

    private boolean isUserRecommended() {
        boolean flag = false;
        // Returns true only for a team user whose team info exists and is flagged as recommended;
        // this decides whether the recommend entry is shown.
        if (UserManager.getInstance().isTeamUser()) {
            PersonalCenterUserDetailInfoEntity.TeamBean teamInfo = UserManager.getInstance().getTeamInfo();
            if (teamInfo != null && teamInfo.isRecommend()) {
                flag = true;
            }
        }

        return flag;
    }

    private void addBookMark() {
        activity.saveBookmark(1, new SaveBookMarkEvent.SaveBookMarkRequest(activity) {
            @Override
            public void onSuccess(Long aLong) {
                ToastUtils.showToastThrottled(activity.getApplication(), "添加书签成功！");
                activity.getMenuHelper().loadBookMarks();
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    private void initListeners() {
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal calls the activity's popAllFragments, including the dismissals
                // triggered by the entries below.
                activity.popAllFragments();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
            }
        });
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // If the server id is not a number, the click ends before dismiss, so the menu
                // stays open and no details page is launched.
                try {
                    bundle.putLong("ebookId", Long.parseLong(activity.getBookServerId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                dismiss();

                // The details screen is launched through a delayed post instead of directly after
                // dismiss; the Runnable captures the bundle built above.
                activity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                    }
                }, 320L);
            }
        });
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first runs the fragment pop. The branch then uses the state set by
                // the page lookup: if the entry is selected and a bookmark is known, it deletes
                // that bookmark, and in every other case it adds one.
                dismiss();
                if (markView.isSelected() && selectedBookMark != null) {
                    deleteBookMark();
                } else {
                    addBookMark();
                }
            }
        });
        recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                long bookServerId = BookUtils.parseBookServerId(activity.getBookServerId());
                bundle.putLong("bookServerIdTag", bookServerId);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_TEAM_RECOMMEND_COLUMNS_ACTIVITY, bundle);
            }
        });
    }

    private void shareBook() {
        DataRequest request = new ShareBookEvent(Long.valueOf(activity.getBookServerId()));
        request.setCallBack(new ShareBookEvent.ShareBookRequest(activity) {
            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showToastThrottled(activity.getApplication(), "分享失败!");
            }

            @Override
            public void onSuccess(Object shareEntityObject) {
                // Only a ShareEntity result opens the share dialog; any other result type is
                // ignored without a message.
                if (shareEntityObject instanceof ShareEntity) {
                    ShareEntity entity = (ShareEntity) shareEntityObject;
                    ShareDialogs.showDialog(activity, entity, new ShareCallback() {

                        @Override
                        public boolean onShare(int type) {
                            // Logs one share entry, carrying the book's server id and name, for
                            // whichever share type is chosen.
                            ShareLogReporter.getInstance().report(new ShareLogReporter.ShareLogEntry(13, 1, Long.valueOf(activity.getBookServerId()).longValue(), activity.getBookName()));
                            return false;
                        }

                        @Override
                        public boolean onBeforeShare(int type) {
                            return true;
                        }
                    });
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }

    private void initViews(View view) {
        // The about and share entries appear only when getBookFrom() is 0, and search is always
        // hidden.
        ViewUtils.setVisible(aboutView, activity.getBookFrom() == 0);

        ViewUtils.setVisible(shareView, activity.getBookFrom() == 0);

        ViewUtils.setVisible(searchView, false);

        ViewUtils.setVisible(recommendView, isUserRecommended());

        // Starts the async page lookup; until it answers, markView keeps whatever state
        // MoreMenuPopup gave it.
        finishDismiss();
    }
}

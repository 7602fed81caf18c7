/*
 * Customises the shared more-menu popup for comics: five entries (recommend, search, mark, remind,
 * hide-note) are hidden, and the about and share entries get handlers. About parses the activity's
 * book id as a long, dismisses the popup and posts the book-detail launch 320 later. Share posts a
 * ShareBookEvent through the router; a ShareEntity result opens the share dialog, and each share
 * is logged through ShareLogReporter, while a failure shows a throttled toast.
 */
package com.jd.read.comics.menu;

import android.os.Bundle;
import android.view.View;

import com.jd.app.reader.menu.ui.MoreMenuPopup;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.router.book.ShareBookEvent;
import com.weltetia.app.reader.router.data.RouterData;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class ComicsShareMenu extends MoreMenuPopup {

    private JdBookComicsActivity comicsActivity;


    public ComicsShareMenu(JdBookComicsActivity activity) {
        super(activity);
        comicsActivity = activity;
        recommendView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        markView.setVisibility(View.GONE);
        remindView.setVisibility(View.GONE);
        hideNoteView.setVisibility(View.GONE);

        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is final so the delayed Runnable can capture it.
                final Bundle bundle = new Bundle();
                try {
                    // A book id that does not parse as a long is printed and the click does
                    // nothing, leaving the popup open.
                    bundle.putLong("ebookId", Long.parseLong(comicsActivity.getBookId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                dismiss();
                comicsActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLauncher.startActivity(comicsActivity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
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
    }


    private void shareBook() {
        ShareBookEvent shareBookEvent = new ShareBookEvent(Long.valueOf(comicsActivity.getBookId()));
        // The callback is attached before RouterData.postEvent, since the router answers through
        // it.
        shareBookEvent.setCallBack(new ShareBookEvent.ShareBookRequest(comicsActivity) {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtils.showToastThrottled(ComicsShareMenu.this.activity.getApplication(), "分享失败!");
            }

            @Override
            public void onSuccess(Object shareentity) {
                // A success payload that is not a ShareEntity is dropped without a message.
                if (shareentity instanceof ShareEntity) {
                    final ShareEntity entity = (ShareEntity) shareentity;
                    ShareDialogs.showDialog(comicsActivity, entity, new ShareCallback() {
                        @Override
                        public boolean onShare(int shareType) {
                            // Every share choice is logged with the book id and name, whatever
                            // shareType is.
                            ShareLogReporter.getInstance().report(
                                    new ShareLogReporter.ShareLogEntry(13, 1, Long.valueOf(comicsActivity.getBookId()), comicsActivity.getBookName()));
                            return false;
                        }
                    });
                }
            }
        });

        RouterData.postEvent(shareBookEvent);
    }
}

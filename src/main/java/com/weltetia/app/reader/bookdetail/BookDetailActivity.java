/*
 * Shows the detail page for one book named by the "ebookId" intent extra, picking an audio, comic
 * or regular detail fragment from the loaded detail's format. onCreate reads the id and, when the
 * network is up, calls loadDetail and loadEbookComments. Each of these dispatches a request
 * through RequestDispatcher, and its callback runs back into this activity. loadDetail passes its
 * result to bindDetailFragment, which stores it in detailInfo and either adds the matching
 * fragment or updates the one already attached. shareBook and getBookDetailInfo read detailInfo,
 * while comment results are cached in commentResult and pushed to whichever detail fragment is
 * found.
 */
package com.weltetia.app.reader.bookdetail;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weltetia.app.reader.bookdetail.audio.AudioDetailFragment;
import com.weltetia.app.reader.bookdetail.base.BaseCoverView;
import com.weltetia.app.reader.bookdetail.base.BaseHeaderView;
import com.weltetia.app.reader.bookdetail.comics.BookComicsDetailFragment;
import com.weltetia.app.reader.bookdetail.ebook.BookDetailFragment;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.bookdetail.event.BookDetailInfoParam;
import com.weltetia.app.reader.bookdetail.event.BookReviewGetListParam;
import com.weltetia.app.reader.bookdetail.notedraft.BookConverter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.PlayerStatusSuspendedView;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.book.ShareBookEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookRecommendEvent;
import com.weltetia.app.reader.tools.event.CatalogEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailActivity extends BaseActivity {

    /**
     * Null until the first successful loadDetail. It is package-private, and shareBook returns
     * without doing anything while it is null.
     */
    BookDetailInfoEntity detailInfo;
    /**
     * Key for the detail, comment and share requests. It is also matched against
     * BookRecommendEvent ids by its decimal string form.
     */
    private long ebookId;
    private EmptyLayout emptyLayout;
    private PlayerStatusSuspendedView playerView;
    private ObjectAnimator animator;
    /**
     * Last non-null result from loadEbookComments. It stays null while that request fails or
     * returns null.
     */
    EbookCommentResult commentResult;

    /**
     * Called from onStop, so the floating player drops back to status 0 whenever the page leaves
     * the screen.
     */
    private void resetPlayerStatus() {
        playerView.setStatus(0);
    }

    /**
     * Must run before refreshPlayer or resetPlayerStatus, which both use playerView. An album tap
     * dispatches an OpenBookEvent keyed by the application's current audio id as a string. On
     * success it launches the route target with its extras plus "audioBookNoPlayBooleanExtra" set
     * to true, and on failure it shows the error message as a throttled toast.
     */
    private void setupPlayerView() {
        playerView = findViewById(R.id.player_suspended);
        playerView.setAlbumOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataRequest eventParam = new OpenBookEvent(BaseApplication.getAudioInfo().getId() + "");
                eventParam.setCallBack(new OpenBookEvent.OpenBookCallback(BookDetailActivity.this) {
                    @Override
                    public void onSuccess(RouteTarget target) {
                        Bundle bundle = target.getExtras();
                        bundle.putBoolean("audioBookNoPlayBooleanExtra", true);
                        ActivityLauncher.startActivity(BookDetailActivity.this, target.getTag(), bundle);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errMsg);
                    }
                });
                RequestDispatcher.dispatch(eventParam);
            }
        });
        playerView.setDefaultStatusChangeListener();
    }

    private void refreshPlayer() {
        playerView.refreshAudioInfo();
    }

    public EbookCommentResult getCommentResult() {
        return commentResult;
    }

    public BookDetailInfoEntity getBookDetailInfo() {
        return detailInfo;
    }

    /**
     * Requests comments for ebookId with the fixed arguments 1, 3 and 0, and ignores failures. On
     * success the lookup goes in the order ebook, audio, comic by class-name tag, and only the
     * first fragment found receives the result. If none is attached yet, the result lives only in
     * commentResult.
     */
    public void loadEbookComments() {
        DataRequest eventParam = new BookReviewGetListParam(ebookId, 1, 3, 0);
        eventParam.setCallBack(new BookReviewGetListParam.CommentListCallback(this) {
            @Override
            public void onFail(int errCode, String errMsg) {

            }

            @Override
            public void onSuccess(EbookCommentResult bean) {
                if (bean == null) {
                    return;
                }
                commentResult = bean;
                Fragment fragment = findFragment(BookDetailFragment.class.getName());
                if (fragment instanceof BookDetailFragment) {
                    ((BookDetailFragment) fragment).showComments(bean);
                } else {
                    fragment = findFragment(AudioDetailFragment.class.getName());
                    if (fragment instanceof AudioDetailFragment) {
                        ((AudioDetailFragment) fragment).showComments(bean);
                    } else {
                        fragment = findFragment(BookComicsDetailFragment.class.getName());
                        if (fragment instanceof BookComicsDetailFragment) {
                            ((BookComicsDetailFragment) fragment).showComments(bean);
                        }
                    }
                }
            }
        });
        RequestDispatcher.dispatch(eventParam);
    }

    /**
     * Returns silently when checkNetwork fails or no detail has loaded yet. A detail status of 2
     * shows a toast instead of sharing. Otherwise it builds a share request from the converted
     * book with its intro text as the share text.
     */
    public void shareBook() {
        if (!checkNetwork())
            return;
        if (detailInfo == null)
            return;
        if (detailInfo.getStatus() == 2) {
            ToastUtils.showToastThrottled(getApplication(), "此书已下柜，无法分享");
            return;
        }

        ShareBookEvent shareEvent = new ShareBookEvent(BookConverter.toJDBook(detailInfo));
        shareEvent.setShareText(detailInfo.getInfo());
        shareEvent.setCallBack(new ShareBookEvent.ShareBookRequest(this) {
            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showToastThrottled(getApplication(), "分享失败!");
            }

            @Override
            public void onSuccess(Object object) {
                // Only a ShareEntity payload opens the share dialog; any other success payload is
                // dropped without feedback.
                if (object instanceof ShareEntity) {
                    ShareEntity shareEntity = (ShareEntity) object;
                    ShareDialogs.showDialog(BookDetailActivity.this, shareEntity, new ShareCallback() {
                        @Override
                        public boolean onBeforeShare(int i) {
                            return true;
                        }

                        @Override
                        public boolean onShare(int shareStyle) {
                            // Each time a share channel is chosen, a log entry carrying the book
                            // id and name is reported before onShare returns false. onBeforeShare
                            // always lets the share proceed.
                            ShareLogReporter.getInstance().report(new ShareLogReporter.ShareLogEntry(13, 1, detailInfo.getEbookId(), detailInfo.getName()));
                            return false;
                        }
                    });
                }

            }
        });
        RequestDispatcher.dispatch(shareEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_content_layout);
        applyThemeColor();

        // With a null intent, ebookId keeps its default of 0, which passes the check below.
        if (getIntent() != null)
            ebookId = getIntent().getLongExtra("ebookId", -1);
        // ebookId 无效时直接 finish
        if (ebookId < 0) {
            finish();
            return;
        }
        emptyLayout = findViewById(R.id.detail_empty_layout);
        setupPlayerView();
        // Without a network, comments are never requested, and the retry listener below reloads
        // only the detail, not the comments.
        if (NetWorkUtils.isNetworkConnected(this)) {
            loadDetail(true);
            loadEbookComments();
        } else {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
        }
        // Retry re-checks the network first and reloads with the loading overlay shown.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    loadDetail(true);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getResources().getString(R.string.network_connect_error));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CatalogEvent event) {
        refreshPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The running check keeps cancel from firing listeners on an animator that is idle.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up audio that started or changed while another screen
        // was in front.
        refreshPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resetPlayerStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookRecommendEvent event) {
        // The id is compared as a string, so "123" matches ebookId 123. A match reloads without
        // the loading overlay, so the current page stays visible during the refresh.
        if (String.valueOf(ebookId).equalsIgnoreCase(event.getBookId())) {
            loadDetail(false);
        }
    }

    /**
     * 加载详情
     *
     * @param loading 是否显示加载状态
     */
    public void loadDetail(final boolean loading) {
        // Only a loading call turns the empty layout white and shows the spinner. Silent reloads
        // leave the current UI untouched.
        if (loading) {
            emptyLayout.setBackgroundColor(getResources().getColor(R.color.white));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }
        BookDetailInfoParam param = new BookDetailInfoParam(ebookId);
        param.setCallBack(new BookDetailInfoParam.BookDetailCallback(this) {
            @Override
            public void onFail(int code, String msg) {
                // Code 300 closes the page with a toast, regardless of the loading flag.
                if (code == 300) {
                    ToastUtils.showToastThrottled(getApplication(), "书籍暂无详情");
                    finish();
                    return;
                }
                // Other failures replace the overlay only when this call started loading and it is
                // still loading. A silent reload that fails changes nothing on screen.
                if (emptyLayout.isLoading() && loading)
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }

            @Override
            public void onSuccess(final BookDetailInfoEntity result) {
                // Team users cannot open books whose free flag is false; the page finishes before
                // anything is bound.
                if (UserManager.getInstance().isTeamUser() && result != null && !result.getFreeTob()) {
                    ToastUtils.showToastThrottled(getApplication(), "此书不支持阅读");
                    finish();
                    return;
                }

                if (result != null) {
                    bindDetailFragment(result);
                    // The overlay is hidden on the main thread 68 ms after binding, and only if it
                    // still shows loading.
                    postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (emptyLayout.isLoading()) {
                                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                            }
                        }
                    }, 68);
                } else if (loading) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }
            }
        });
        RequestDispatcher.dispatch(param);
    }


    /**
     * Format "mp3" selects the audio fragment, "comic" the comic fragment, and anything else,
     * including null, the ebook fragment. If a fragment with that class-name tag exists, it is
     * updated in place and the transaction is dropped without a commit. A repeated load with the
     * same format therefore updates the page rather than stacking a second fragment.
     */
    private void bindDetailFragment(@NonNull BookDetailInfoEntity ebook) {
        // detailInfo is replaced before any branch, so shareBook and getBookDetailInfo always see
        // the latest detail.
        detailInfo = ebook;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if ("mp3".equals(ebook.getFormat())) {
            Fragment fragment = findFragment(AudioDetailFragment.class.getName());
            if (fragment instanceof AudioDetailFragment) {
                ((AudioDetailFragment) fragment).updateBookDetail(ebook);
                return;
            }
            transaction.add(R.id.detail_content_layout, new AudioDetailFragment(), AudioDetailFragment.class.getName());
        } else if ("comic".equals(ebook.getFormat())) {
            Fragment fragment = findFragment(BookComicsDetailFragment.class.getName());
            if (fragment instanceof BookComicsDetailFragment) {
                ((BookComicsDetailFragment) fragment).updateDetail(ebook);
                return;
            }
            transaction.add(R.id.detail_content_layout, new BookComicsDetailFragment(), BookComicsDetailFragment.class.getName());
        } else {
            Fragment fragment = findFragment(BookDetailFragment.class.getName());
            if (fragment instanceof BookDetailFragment) {
                ((BookDetailFragment) fragment).updateBookInfo(ebook);
                return;
            }
            transaction.add(R.id.detail_content_layout, new BookDetailFragment(), BookDetailFragment.class.getName());
        }
        // commitAllowingStateLoss lets this run from an async callback after instance state has
        // been saved without throwing, though the add can be lost if the activity is then
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing if the activity is destroyed or any view is null. The work is posted to the
     * header so its height is measured, and it runs only on Android P and later. Example: a status
     * bar top of 100 px and 25 dp = 75 px gives 25 > 10. With a 150 px header, barHeight is 250,
     * so the toolbar becomes 250 px tall with 100 px top padding and the cover gets a 250 px top
     * margin. A top of 80 px gives 5, and nothing changes.
     */
    public void adjustToolbarPadding(final BaseHeaderView headerView, final Toolbar toolbar, final BaseCoverView coverView) {
        if (isActivityDestroyed() || headerView == null || toolbar == null || coverView == null) {
            return;
        }
        headerView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        Rect statusBarRect = ScreenUtils.getStatusBarRect(BookDetailActivity.this);
                        int dp25 = ScreenUtils.dpToPx(BookDetailActivity.this, 25.0F);
                        if (statusBarRect != null && (statusBarRect.top - dp25 > 10)) {
                            int barHeight = statusBarRect.top + headerView.getHeight();
                            ViewUtils.setViewSize(toolbar, ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
                            toolbar.setPadding(0, statusBarRect.top, 0, 0);

                            ViewUtils.setViewMargins(coverView, 0, barHeight, 0, 0);
                        }
                    } catch (Exception e) {
                        // Any exception while measuring is printed and leaves the views at their
                        // layout sizes.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

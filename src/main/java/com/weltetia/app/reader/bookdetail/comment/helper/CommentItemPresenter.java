/*
 * Handles taps on rows of a comment list backed by a BaseQuickAdapter whose items are
 * CommentsEntity objects. The host gets the two listeners from the getters and attaches them to
 * its adapter. Each tap is routed by view id to a delete confirmation dialog, the book detail
 * page, the comment detail page or a like request. Deletion takes two steps: the tapped position
 * is stored, then the dialog's confirm button sends the delete request and removes the row on
 * success. Adapter and activity are held weakly and checked before most uses, and results reach
 * the host through the optional callback and EventBus posts.
 */
package com.weltetia.app.reader.bookdetail.comment.helper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.comment.callback.CommentItemCallback;
import com.weltetia.app.reader.bookdetail.comment.callback.DeleteCommentCallback;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookdetail.BookDetailToLikeEvent;
import com.weltetia.app.reader.router.request.bookdetail.DeleteBookCommentEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent2;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.Waiter;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/*
* 评论列表条目的点击、删除和点赞处理
* */
public class CommentItemPresenter {
    /**
     * Held weakly, so the presenter does not keep the screen alive; every use reads get() again
     * and must allow for null.
     */
    private WeakReference<FragmentActivity> activityRef;
    private WeakReference<BaseQuickAdapter> adapterRef;
    /**
     * Built once in the constructor, and stays null when the activity was already gone at that
     * point.
     */
    private BottomDialog deleteDialog;
    /**
     * Set when the delete button is tapped and read again when the dialog is confirmed. A later
     * tap overwrites it.
     */
    private int deletePosition;
    /**
     * Optional; it is told about successful deletions, and also about row taps when it implements
     * CommentItemCallback.
     */
    private DeleteCommentCallback callback;
    /**
     * Gates like taps: a like tap is ignored unless isCancelled() returns true. The constructor
     * configures it with onProgress(800).
     */
    protected Waiter throttle = new IntervalTimer();
    private int defaultEbookStatus = 1; // 评论所属出版物不存在时，通过该值来判断出版物状态
    /**
     * Only a positive value changes behaviour: openCommentDetail then adds TAG_COMMENT_DETAIL_FROM
     * = 5, while the default -1 adds nothing.
     */
    private int commentFrom = -1;  //这个参数用来区别评论列表的来源


    public CommentItemPresenter(BaseQuickAdapter adapter, FragmentActivity activity, DeleteCommentCallback callback) {
        this.adapterRef = new WeakReference<>(adapter);
        this.activityRef = new WeakReference<>(activity);
        // Must run after activityRef is assigned, since the dialog is built from that activity.
        initDeleteDialog();
        this.callback = callback;
        this.throttle.onProgress(800);
    }

    private void initDeleteDialog() {
        if (getActivityRef().get() == null) return;

        // The negative button only closes the dialog. The positive button first sends the delete
        // for deletePosition, then closes it.
        this.deleteDialog = new BottomDialog(getActivityRef().get(), "确认删除？", "确认", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int which) {
                //取消
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    //确定
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteComment();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends a delete request for the row saved in deletePosition. The position is checked against
     * the current list size, since rows may change between the tap and the confirmation. An
     * out-of-range position shows a refresh toast and sends nothing.
     */
    private void deleteComment() {
        BaseQuickAdapter detailAdapter = getAdapterRef().get();
        if (detailAdapter == null || getActivityRef().get() == null) return;
        if (deletePosition < 0 || deletePosition >= detailAdapter.getData().size()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "请刷新后重试");
            return;
        }
        CommentsEntity commentsEntity = (CommentsEntity) detailAdapter.getData().get(deletePosition);
        if (commentsEntity == null) return;
        DataRequest dataRequest = new DeleteBookCommentEvent(commentsEntity.getId());
        // The observer captures the entity rather than the position, so the right row can be found
        // again when the response arrives.
        dataRequest.setCallBack(new DeleteBookCommentEvent.DeleteBookCommentObserver(getActivityRef().get()) {
            @Override
            public void onSuccess(BookDeleteCommentResult.DeleteCommentEntity data) {
                EventBus.getDefault().post(new CommentDeletedEvent2());
                //按被删除的评论查找当前位置
                int removedIndex = detailAdapter.getData().indexOf(commentsEntity);
                // The index is looked up again because the list may have changed while the request
                // was pending. A result of -1 (row already gone) skips the removal but still
                // notifies the callback.
                if (removedIndex >= 0) {
                    detailAdapter.remove(removedIndex);
                }
                if (callback != null) {
                    callback.onDeleted(data);
                }
            }

            @Override
            public void onFail(int code, String info) {
                // Codes of 200 and up show the server's message. Lower codes are treated as a
                // connection failure and show a generic message.
                if (code >= 200) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), info);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
                }
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * 条目子控件点击：删除评论、进入书籍详情、进入评论详情、点赞
     */
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int viewId = view.getId();
            // Read before the view id is checked, so every branch sees the row at the adapter's
            // data position.
            CommentsEntity commentsEntity = (CommentsEntity) adapter.getData().get(position);
            if (viewId == R.id.item_comments_delete_tv) {
                // Deleting needs a valid login token; without one the login page opens and no
                // dialog is shown.
                if (!UserManager.getInstance().hasValidToken()) {
                    ActivityLauncher.startActivity(getActivityRef().get(), ActivityTag.JD_LOGIN_ACTIVITY);
                    return;
                }
                // Stored for deleteComment, which runs only when the dialog's confirm button is
                // pressed.
                deletePosition = position;
                deleteDialog.show();
            } else if (viewId == R.id.book_layout) {
                if (commentsEntity != null && commentsEntity.getEbookBo() != null && getActivityRef().get() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId", commentsEntity.getEbookBo().getEbookId());
                    ActivityLauncher.startActivity(getActivityRef().get(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                }
            } else if (viewId == R.id.item_comments_user_info_layout) {
                // User info and contents taps open the detail with showReply true, whereas a plain
                // row tap passes false.
                handleItemClick(position, true);
            } else if (viewId == R.id.item_comments_contents_tv) {
                handleItemClick(position, true);
            } else if (viewId == R.id.item_comments_reply_counts_layout) {
                // When canComment() is true, a toast is shown instead of opening the detail;
                // otherwise the detail opens with replies shown.
                if(UserManager.getInstance().canComment()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),BaseApplication.getJDApplication().getResources().getString(R.string.unsupported_reply_str));
                } else {
                    handleItemClick(position, true);
                }
            } else if (viewId == R.id.item_comments_like_layout) {
                // Returns without liking unless throttle.isCancelled() is true.
                if (!throttle.isCancelled()) return;
                likeComment(position,view);
            }
        }
    };

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            handleItemClick(position, false);
        }
    };

    /**
     * Opens the comment detail for a row, then tells the callback the position if the callback
     * implements CommentItemCallback. Positions at or past the list size return without doing
     * either.
     */
    private void handleItemClick(int position, boolean showReply) {
        BaseQuickAdapter commentAdapter = getAdapterRef().get();
        if (commentAdapter.getData() == null || position >= commentAdapter.getData().size()) {
            return;
        }
        openCommentDetail(position, showReply);
        if (callback != null && callback instanceof CommentItemCallback) {
            ((CommentItemCallback) callback).onPositionClick(position);
        }
    }

    /**
     * Starts the comment detail page with the comment id, its position, showReply and the resolved
     * book status. The ebookId is added only when the comment has a book. Negative or out-of-range
     * positions show a refresh toast instead.
     */
    private void openCommentDetail(int position, boolean showReply) {
        if (getActivityRef().get() == null || getAdapterRef().get() == null) {
            return;
        }
        if (position < 0 || position >= adapterRef.get().getData().size()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "请刷新后重试");
            return;
        }
        CommentsEntity commentsEntity = (CommentsEntity) adapterRef.get().getData().get(position);
        Bundle mBundle = new Bundle();
        mBundle.putLong("TAG_BOOK_COMMENT_ID", commentsEntity.getId());
        mBundle.putInt("TAG_BOOK_COMMENT_POSITION", position);
        mBundle.putBoolean("TAG_BOOK_COMMENT_SHOW_REPLY", showReply);
        mBundle.putInt("ebookStatus", resolveEbookStatus(commentsEntity));
        if (commentsEntity.getEbookBo() != null) {
            mBundle.putLong("ebookId", commentsEntity.getEbookBo().getEbookId());
        }
        if (getCommentFrom() > 0) {
            mBundle.putInt("TAG_COMMENT_DETAIL_FROM", 5);
        }
        //跳转到评论的详情页
        ActivityLauncher.startActivity(activityRef.get(), ActivityTag.JD_BOOKREVIEW_DETAIL_LIST_ACTIVITY, mBundle);
    }

    // 解析评论所属出版物状态
    private int resolveEbookStatus(CommentsEntity entity) {
        // A missing entity or book falls back to defaultEbookStatus, which is 1 unless the setter
        // changed it; otherwise the book's own status is used.
        if (entity == null || entity.getEbookBo() == null) {
            return getDefaultEbookStatus();
        } else {
            return entity.getEbookBo().getStatus();
        }
    }

    /**
     * Sends a like request for the row and plays the like animation at once, while the row itself
     * is updated only after the server responds. A missing login opens the login page, and
     * positions at or past the list size return quietly.
     */
    private void likeComment(int position,View view) {
        //判断是否登录
        if (!UserManager.getInstance().hasValidToken() && getActivityRef().get() != null) {
            ActivityLauncher.startActivity(getActivityRef().get(), ActivityTag.JD_LOGIN_ACTIVITY);
            return;
        }
        BaseQuickAdapter detailAdapter = getAdapterRef().get();
        if (detailAdapter.getData() == null || position >= detailAdapter.getData().size()) {
            return;
        }
        if(getActivityRef().get() == null) return;

        CommentsEntity commentsEntity = (CommentsEntity) detailAdapter.getData().get(position);
        long commentId = commentsEntity.getId();
        //走点赞请求
        DataRequest dataRequest = new BookDetailToLikeEvent(-1, commentId);
        dataRequest.setCallBack(new BookDetailToLikeEvent.BookDetailToLikeObserver(getActivityRef().get()) {
            @Override
            public void onSuccess(BookDetailCommentLikeResult.DataBean data) {
                // Applies the result only if the response's comment id matches the one sent, then
                // copies the server's like count and like flag onto the entity.
                if(commentsEntity != null && commentId == data.getCommentId()) {
                    commentsEntity.setLikeCount(data.getLikeCount());
                    commentsEntity.setLike(data.getLike());
                    // Adapter positions count header views, so with one header, data row 3 is
                    // adapter item 4.
                    detailAdapter.notifyItemChanged(position + detailAdapter.getHeaderLayoutCount());
                    // Also posts the new like count and state with the comment id for EventBus
                    // subscribers.
                    EventBus.getDefault().post(new CommentLikeEvent(position, "", data.getLikeCount(), 2, commentId, data.getLike()));
                }
            }

            @Override
            public void onFail(int code, String info) {
                if (code >= 200) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), info);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
                }
            }
        });
        RequestDispatcher.dispatch(dataRequest);

        //点赞的动画
        //已点赞的不触发动画
        if (commentsEntity.getLike() == 0 && view != null) {
            Animation likeAnim = AnimationUtils.loadAnimation(getActivityRef().get(), R.anim.like_anim);
            ((ImageView) view.findViewById(R.id.item_comments_like_iv)).startAnimation(likeAnim);
        }
    }

    public int getDefaultEbookStatus() {
        return defaultEbookStatus;
    }

    public void setDefaultEbookStatus(int defaultEbookStatus) {
        this.defaultEbookStatus = defaultEbookStatus;
    }

    public int getCommentFrom() {
        return commentFrom;
    }

    public void setCommentFrom(int commentFrom) {
        this.commentFrom = commentFrom;
    }

    /**
     * The host must attach these listeners to its adapter, since nothing in this class does so.
     */
    public BaseQuickAdapter.OnItemChildClickListener getItemChildClickListener() {
        return itemChildClickListener;
    }

    public BaseQuickAdapter.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public WeakReference<BaseQuickAdapter> getAdapterRef() {
        return adapterRef;
    }

    public WeakReference<FragmentActivity> getActivityRef() {
        return activityRef;
    }

    public void setEnabled(boolean enabled){
    }

}

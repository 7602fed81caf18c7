/*
 * Builds and drives the review section of a book detail screen. buildCommentList turns a comment
 * result into at most three rows, with an optional editor-pick row first. bindListeners wires the
 * section's buttons and adapter rows to the review list, write, editor-pick and comment-detail
 * screens, and to the delete and like actions. Delete and like send requests through
 * RequestDispatcher; on success they update the adapter held by reView and post EventBus events.
 * onPublishResult and onCommentUpdated take results from other screens, either reloading the host
 * BookDetailActivity or patching one row in place.
 */
package com.weltetia.app.reader.bookdetail.comment2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.BookDetailActivity;
import com.weltetia.app.reader.bookdetail.BookReviewListActivity;
import com.weltetia.app.reader.bookdetail.BookReviewToWriteActivity;
import com.weltetia.app.reader.bookdetail.EditorRecommendActivity;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.base.BaseReView;
import com.weltetia.app.reader.bookdetail.business.BookToastDialog;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.data.entity.bookdetail.ToastEntity;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookdetail.BookDetailToLikeEvent;
import com.weltetia.app.reader.router.request.bookdetail.DeleteBookCommentEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent2;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentController {

    /**
     * Used as the context for intents, dialogs, launches and request observers. It is cast to
     * BookDetailActivity only after an instanceof check.
     */
    private FragmentActivity activity;
    /**
     * Supplies the clickable views and the adapter. Every callback reads the adapter again through
     * this field rather than keeping its own reference.
     */
    private BaseReView reView;

    public CommentController(FragmentActivity activity, BaseReView reView) {
        this.activity = activity;
        this.reView = reView;
    }

    /**
     * Result example: with a non-empty editor pick and five comments, the rows are the editor row
     * plus the first two comments. Without an editor pick, the first three comments are kept.
     */
    public List<CommentsEntity> buildCommentList(EbookCommentResult data, BookDetailInfoEntity info) {
        List<CommentsEntity> list = new ArrayList<>();
        String editorPick = data.getEditorPick();
        if (!TextUtils.isEmpty(editorPick)) {
            // The editor row is synthetic: it shows the book cover as its avatar and has a fixed
            // nickname. It is flagged with setEditorReView so the click handlers route it to the
            // editor-pick screen instead of comment detail.
            CommentsEntity review = new CommentsEntity();
            review.setComment(editorPick);
            review.setAvatar(info.getImageUrl());
            review.setNickname("本书编辑");
            review.setEditorReView(true);
            list.add(review);
        }
        List<CommentsEntity> commentList = data.getEbookCommentInfos();
        if (commentList != null) {
            // The count starts from the rows already present, so the editor row uses one of the
            // three slots. The limit is checked after each add.
            int length = list.size();
            for (CommentsEntity entity : commentList) {
                list.add(entity);
                length++;
                if (length >= 3) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Reads the views and adapter from reView when called, so they must already exist. The info
     * passed here is captured by every listener and reused for each later click.
     */
    public void bindListeners(BookDetailInfoEntity info) {
        reView.getDetailReviewAllMore().setOnClickListener(view ->
                openReviewList(info)
        );
        reView.getDetailReviewWrite().setOnClickListener(view ->
                openWriteReview(info)
        );
        BaseQuickAdapter<CommentsEntity, BaseViewHolder> adapter = reView.getDetailBaseQuickAdapter();
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // Here position is an index into the adapter's data list, not a raw adapter position
            // that would include headers.
            CommentsEntity item = (CommentsEntity) baseAdapter.getData().get(position);
            if (item.isEditorReView()) {
                openEditorRecommend(info);
            } else {
                openCommentDetail(info, item, false);
            }
        });
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            CommentsEntity item = (CommentsEntity) baseAdapter.getData().get(position);
            // Any child click on the editor row opens the editor pick and skips the delete, like
            // and reply handling.
            if (item.isEditorReView()) {
                openEditorRecommend(info);
                return;
            }
            int id = view.getId();
            if (id == R.id.detail_review_delete_text) {
                confirmDelete(item);
            } else if (id == R.id.detail_review_like_layout) {
                likeComment(view, item, position);
            } else if(id == R.id.detail_review_reply_layout || id == R.id.detail_review_user_head){
            	// A head click always opens detail with the reply flag set to true. A reply click
            	// opens it only when canComment() returns false; otherwise it just shows a
            	// throttled toast.
            	if (UserManager.getInstance().canComment() && id == R.id.detail_review_reply_layout) {
                // 禁言状态点击回复不跳转，toast提醒用户
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),BaseApplication.getJDApplication().getResources().getString(R.string.unsupported_reply_str));
                }else{
                    // 点击评论详情
                    openCommentDetail(info, item, true);
                }
            }
        });
    }

	/**
	 * The cover extra is added only for a non-empty URL. The content comes from info, not from the
	 * comment result, so it reflects the detail entity's editor pick.
	 */
	private void openEditorRecommend(BookDetailInfoEntity info) {
        Intent intent = new Intent(activity, EditorRecommendActivity.class);
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            intent.putExtra("EDITOR_RECOMMEND_BOOK_COVER_KEY", info.getImageUrl());
        }
        intent.putExtra("EDITOR_RECOMMEND_CONTENT_KEY", info.getEditorPick());
        activity.startActivity(intent);
    }

    /**
     * Sends the book status under the key "ebookStatus", while openWriteReview sends it under
     * "status".
     */
    private void openReviewList(BookDetailInfoEntity info) {
        Intent intent = new Intent(activity, BookReviewListActivity.class);
        intent.putExtra("ebookId", info.getEbookId());
        intent.putExtra("ebookStatus", info.getStatus());
        intent.putExtra("FROM_WRITE_BOOK_REVIEW", 1);
        activity.startActivity(intent);
    }

    private void openWriteReview(BookDetailInfoEntity info) {
        Intent intent = new Intent(activity, BookReviewToWriteActivity.class);
        intent.putExtra("ebookId", info.getEbookId());
        intent.putExtra("status", info.getStatus());
        intent.putExtra("FROM_WRITE_BOOK_REVIEW", 1);
        activity.startActivity(intent);
    }

    /**
     * The comment is deleted only on the positive button; the negative button just dismisses. Any
     * other button id leaves the dialog open. The dialog is dismissed right away while the delete
     * request is still in flight.
     */
    private void confirmDelete(CommentsEntity comment) {
        new BottomDialog(activity, "确认删除？", "确认", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int buttonId) {
                if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                } else if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    deleteComment(comment);
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * A null comment sends nothing.
     */
    private void deleteComment(CommentsEntity comment) {
        if (comment != null) {
            DataRequest event = new DeleteBookCommentEvent(comment.getId());
            // The row is looked up by the comment itself when the answer arrives, so an earlier
            // delete that shifted the rows does not remove another row.
            event.setCallBack(new DeleteBookCommentEvent.DeleteBookCommentObserver(activity) {
                @Override
                public void onSuccess(BookDeleteCommentResult.DeleteCommentEntity results) {
                    EventBus.getDefault().post(new CommentDeletedEvent2());
                    BaseQuickAdapter<CommentsEntity, BaseViewHolder> adapter = reView.getDetailBaseQuickAdapter();
                    // indexOf compares entries with equals, so a row that is gone by the time the
                    // answer arrives leaves the adapter untouched.
                    int index = adapter.getData().indexOf(comment);
                    if (index >= 0) {
                        adapter.remove(index);
                    }
                    // After a delete, the host reloads the detail and the comment list, which
                    // rebuilds rows through buildCommentList.
                    if (activity instanceof BookDetailActivity) {
                        // The local name shadows the field, so the field is reached through
                        // CommentController.this.
                        BookDetailActivity activity = (BookDetailActivity) CommentController.this.activity;
                        activity.loadDetail(false);
                        activity.loadEbookComments();
                    }
                }

                @Override
                public void onFail(int errId, String errMsg) {
                    // Codes of 200 and above show the server's message. Lower codes get a generic
                    // connection message.
                    if(errId >= 200) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errMsg);
                    } else {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
                    }
                }
            });
            RequestDispatcher.dispatch(event);
        }
    }

    /**
     * The position extra is comment.getIndex() from the entity, not the adapter position of the
     * clicked row.
     */
    private void openCommentDetail(BookDetailInfoEntity info, CommentsEntity comment, boolean reply) {
        Bundle bundle = new Bundle();
        bundle.putLong("TAG_BOOK_COMMENT_ID", comment.getId());
        bundle.putInt("TAG_BOOK_COMMENT_POSITION", comment.getIndex());
        bundle.putBoolean("TAG_BOOK_COMMENT_SHOW_REPLY", reply);
        bundle.putInt("ebookStatus", info.getStatus());
        bundle.putInt("TAG_COMMENT_DETAIL_FROM", 5);
        ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKREVIEW_DETAIL_LIST_ACTIVITY, bundle);
    }

    private void likeComment(View view, CommentsEntity comment, int position) {
        // Without a valid token, the login screen opens and no request is sent.
        if(!UserManager.getInstance().hasValidToken()){
            ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
            return;
        }
        long commentId = comment.getId();
        DataRequest event = new BookDetailToLikeEvent(-1L, commentId);
        event.setCallBack(new BookDetailToLikeEvent.BookDetailToLikeObserver(activity) {
            @Override
            public void onSuccess(BookDetailCommentLikeResult.DataBean data) {
                // The answer is applied only when it matches this comment's id. The captured
                // position is reused, so the row is assumed not to have moved in the meantime.
                if (data != null && commentId == data.getCommentId()) {
                    comment.setLikeCount(data.getLikeCount());
                    comment.setLike(data.getLike());
                    BaseQuickAdapter<CommentsEntity, BaseViewHolder> adapter = reView.getDetailBaseQuickAdapter();
                    // Adapter item positions count header views while position is a data index.
                    // For example, one header and data index 2 refresh item 3.
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    // The empty string sent as the reply count makes onCommentUpdated keep a
                    // receiver's existing reply count.
                    EventBus.getDefault().post(new CommentLikeEvent(position, "", data.getLikeCount(), 2, commentId, data.getLike()));
                }
            }

            @Override
            public void onFail(int errId, String errMsg) {
                if(errId >= 200) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errMsg);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
                }
            }
        });
        RequestDispatcher.dispatch(event);
        // The animation starts right after dispatch, before any answer, and only while the
        // entity's like value is 0. The image is looked up inside the clicked like layout.
        if (comment.getLike() == 0 && view != null) {
            ImageView likeImg = view.findViewById(R.id.detail_review_like_img);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.like_anim);
            likeImg.startAnimation(animation);
        }
    }

    /**
     * The reload happens whenever the host is a BookDetailActivity. The notification prompt
     * appears only when show is 1.
     */
    public void onPublishResult(int show) {
        if (activity instanceof BookDetailActivity) {
            BookDetailActivity activity = (BookDetailActivity)this.activity;
            activity.loadDetail(false);
            activity.loadEbookComments();
        }
        if (show == 1) {
            new BookToastDialog().showConfirmDialog(activity, new ToastEntity("评论发布成功", "开启系统通知权限，就能及时看到书友的回复", "去开启", "不再提醒", "取消"));
        }
    }

    /**
     * Event positions are treated as data indexes. A bounds check plus an id match drops events
     * whose row no longer holds that comment.
     */
    public void onCommentUpdated(CommentLikeEvent event) {
        int position = event.getPosition();
        BaseQuickAdapter<CommentsEntity, BaseViewHolder> adapter = reView.getDetailBaseQuickAdapter();
        if (adapter != null && position >= 0 && position < adapter.getData().size()) {
            CommentsEntity entity = adapter.getData().get(position);
            if (entity.getId() == event.getCommentId()) {
                boolean changed = false;
                // Empty counts mean "unchanged". For example, like count "5" against an entity's
                // "4" with an empty reply count updates only the like count and triggers one
                // refresh.
                String likeCount = event.getLikeCount();
                if (!TextUtils.isEmpty(likeCount) && !likeCount.equals(entity.getLikeCount())) {
                    entity.setLikeCount(likeCount);
                    changed = true;
                }
                String replyCount = event.getReplyCount();
                if (!TextUtils.isEmpty(replyCount) && !replyCount.equals(entity.getReplyCount())) {
                    entity.setReplyCount(replyCount);
                    changed = true;
                }
                if (event.getLike() != entity.getLike()) {
                    entity.setLike(event.getLike());
                    changed = true;
                }
                // The row is refreshed only if a field actually changed, so echoes of this
                // controller's own like event cause no extra redraw.
                if (changed) {
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            }

        }
    }
}

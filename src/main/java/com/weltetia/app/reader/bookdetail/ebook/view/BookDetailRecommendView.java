package com.weltetia.app.reader.bookdetail.ebook.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.base.BaseBookRecommendView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.event.BookToRemindReadParam;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

/**
 * @des 电子书详情页团队“推荐”与“提醒阅读”板块: shown only to a team member who may recommend books.
 * The recommend row opens the team's columns to recommend the book to; the remind row sends the
 * team a reminder to read it.
 */
public class BookDetailRecommendView extends BaseBookRecommendView {
    public BookDetailRecommendView(@NonNull Context context) {
        super(context);
    }

    public BookDetailRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(final Activity activity, final BookDetailInfoEntity info) {
        if (info == null || !UserManager.getInstance().isTeamUser() || !UserManager.getInstance().isRecommend()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        recommendText.setText(CollectionUtil.isCollectionEmpty(info.getRecommenders())
                ? "推荐到栏目" : "已推荐到" + info.getRecommenders().size() + "个栏目");
        recommendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("bookServerIdTag", info.getEbookId());
                ActivityLauncher.startActivity(activity, ActivityTag.JD_TEAM_RECOMMEND_COLUMNS_ACTIVITY, bundle);
            }
        });
        remindText.setText(info.getReadRemindStatus() == 1 ? "已提醒阅读" : "提醒阅读");
        remindLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BookToRemindReadParam param = new BookToRemindReadParam(info.getEbookId());
                param.setCallBack(new BookToRemindReadParam.BookToRemindReadCallback((LifecycleOwner) activity) {
                    @Override
                    public void onSuccess(Boolean result) {
                        remindText.setText("已提醒阅读");
                        ToastUtils.showToastThrottled(activity.getApplication(), "已提醒团队成员阅读");
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ToastUtils.showToastThrottled(activity.getApplication(), msg);
                    }
                });
                RequestDispatcher.dispatch(param);
            }
        });
    }
}

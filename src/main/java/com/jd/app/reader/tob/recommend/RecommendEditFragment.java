/*
 * Collects a comment and a signature for recommending a book into one column, then submits them
 * through OperateRecommendColumnsEvent. The column and book ids come from the arguments that
 * RecommendColumnsActivity sets before showing this fragment. That activity is captured on attach,
 * so that a successful submit can make it reload its columns before this fragment pops itself. The
 * confirm button requires a comment and a signature, and falls back to the staff name when no
 * signature is typed. The cancel button still submits, but with an empty comment and signature.
 */
package com.jd.app.reader.tob.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.action.OperateRecommendColumnsEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.base.BaseTopBarFragment;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.RecommendSubmittedEvent;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class RecommendEditFragment extends BaseTopBarFragment {

    /**
     * Set only when the host is a RecommendColumnsActivity. The success callback calls loadColumns
     * on it.
     */
    RecommendColumnsActivity parentActivity;
    private TextView cancelView, okView, textCountView;
    long columnId, bookId;
    private EditText commentEdit, signEdit;
    private String signName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RecommendColumnsActivity)
            parentActivity = (RecommendColumnsActivity) activity;
    }

    @Override
    public void onLeftClick(View v) {
        popBackStackIfResumed();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle("写下您的赠言");
        // Both ids are read with getLong, so a missing key yields 0.
        bookId = getArguments().getLong("eBookId");
        columnId = getArguments().getLong("columnId");
        initViews(view);
        fillSignHint();
        setListeners(view);
    }

    /**
     * When a staff name exists, it is shown in the hint and kept in signName as the default
     * signature used on submit.
     */
    private void fillSignHint() {
        signName = UserManager.getInstance().getStaffName();
        if (!StringUtil.isEmpty(signName))
            signEdit.setHint(String.format("署名：%s(点击可修改)", signName));
    }

    private void setListeners(View view) {
        // 拦截触摸事件，避免传递到下层界面
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable comments = commentEdit.getText();
                Editable signs = signEdit.getText();

                // A comment is required for this button. Recommending without one goes through the
                // cancel button instead.
                if (comments == null || TextUtils.isEmpty(comments.toString())) {
                    ToastUtils.showToastThrottled(application, "请输入赠言，或点击\"直接推荐\"");
                    return;
                }

                // The signature check passes if a signature is typed or a staff name exists. For
                // example, an empty field with signName set submits signName as the signature.
                if (signs == null || (TextUtils.isEmpty(signs.toString()) && StringUtil.isEmpty(signName))) {
                    ToastUtils.showToastThrottled(application, "请输入署名");
                    return;
                }

                submitRecommend(columnId, comments.toString(), StringUtil.isEmpty(signs.toString()) ? signName : signs.toString(), bookId);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not just close the screen. It submits the recommendation with an
                // empty comment and signature.
                submitRecommend(columnId, "", "", bookId);
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Editable e = commentEdit.getText();
                if (e == null)
                    return;

                int len = e.length();
                // Shows the current length against 140, so 25 characters shows "25/140". This
                // listener only displays the count and does not cut the text.
                textCountView.setText("" + len + "/140");
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tob_recommend_company_edit;
    }

    private void initViews(View view) {
        textCountView = view.findViewById(R.id.recommend_edit_text_num);
        commentEdit = view.findViewById(R.id.recommend_edit_text);
        okView = view.findViewById(R.id.recommend_edit_ok);
        cancelView = view.findViewById(R.id.recommend_edit_cancel);
        signEdit = view.findViewById(R.id.recommend_sign_edit_text);
        KeyboardUtils.showSoftInput(commentEdit, application);
    }

    /**
     * Uses the constructor that takes the book id, column id and comment, and sets the signature
     * separately. On success it posts RecommendSubmittedEvent, reloads the parent's columns, hides
     * the keyboard and pops back. On failure it only shows a toast, so the fragment stays open
     * with the input intact.
     */
    private void submitRecommend(long columnId, String comments, String signs, long bookServerId) {
        OperateRecommendColumnsEvent event = new OperateRecommendColumnsEvent(bookServerId, columnId, comments);
        event.setRecoSign(signs);
        event.setCallBack(new OperateRecommendColumnsEvent.OperateRecommendColumnsCallback(this) {
            @Override
            public void onSuccess(Void results) {
                ToastUtils.showToastThrottled(application, "推荐成功！");
                EventBus.getDefault().post(new RecommendSubmittedEvent());
                parentActivity.loadColumns();
                KeyboardUtils.hideSoftInput(commentEdit, application);
                popBackStackIfResumed();
            }

            @Override
            public void onFail(int errorId, String errorMessage) {
                ToastUtils.showToastThrottled(application, "推荐失败");
            }
        });
        RequestDispatcher.dispatch(event);
    }
}

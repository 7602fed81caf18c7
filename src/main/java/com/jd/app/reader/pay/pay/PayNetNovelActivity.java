/*
 * Shows a bottom-sheet dialog for buying a run of chapters of one book, starting at a given
 * chapter. onCreate builds the views, then loadPayData reads the book and chapter from the launch
 * extras and requests the purchase options. The result fills chapterItems and the auto-buy
 * checkbox, and selectChapter sets the balance text and the enoughBalance flag. A commit click
 * then either sends the purchase, handled by onPaymentDone, or builds a recharge panel on first
 * use, loads packages into it and, when one is tapped, opens a web page for that recharge. Login
 * and VIP events reload the options.
 */
package com.jd.app.reader.pay.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.payment.PayDoneHelper;
import com.jd.app.reader.pay.R;
import com.jd.app.reader.pay.entity.NetnovelPayDoneEntity;
import com.jd.app.reader.pay.entity.RechargeCommitEntity;
import com.jd.app.reader.pay.entity.RechargeItemEntity;
import com.jd.app.reader.pay.pay.event.GetRechargeItemEvent;
import com.jd.app.reader.pay.pay.event.NetnovelCommitPayEvent;
import com.jd.app.reader.pay.pay.event.RechargeCommitEvent;
import com.weltetia.app.reader.data.entity.pay.ChapterPayItemEntity;
import com.weltetia.app.reader.data.entity.pay.NetnovelPayEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.pay.PayForNetnovelEvent;
import com.weltetia.app.reader.router.pay.PersonalCenterSetAutoBuyDataEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseDialogActivity;
import com.weltetia.app.reader.tools.event.BookChangeEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.VipChangeEvent;
import com.weltetia.app.reader.tools.stat.PurchaseStat;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: PayNetNovelActivity
 * @Description:章节购买
 */
public class PayNetNovelActivity extends BaseDialogActivity implements View.OnClickListener {
    private RelativeLayout autoBuyLayout;
    private CheckBox autoBuyCheckBox;
    private NetnovelPayEntity payEntity;
    private TextView titleTextView;
    private TextView commitTextView;
    private ImageView closeImageView, backImageView;
    /**
     * Stays null until the first commit click made without enough balance; onClick, onBackPressed
     * and the VIP handler treat null as "panel not built yet".
     */
    private View rechargeLayout;
    private RecyclerView rechargeRecyclerView, chapterRecyclerView;
    private RechargeAdapter rechargeAdapter;
    private ChapterPayAdapter chapterAdapter;
    /**
     * Both lists are handed to their adapters at construction and afterwards are only cleared and
     * refilled, each time followed by notifyDataSetChanged.
     */
    private List<RechargeItemEntity> rechargeItems = new ArrayList<>();
    private List<ChapterPayItemEntity> chapterItems = new ArrayList<>();
    private Context context;
    /**
     * Read from the launch extras on every loadPayData call; a null startChapterId or an ebookId
     * of 0 stops the request from being sent.
     */
    private String startChapterId;
    private long ebookId;
    /**
     * Position in chapterItems of the chosen option; onPayInfoLoaded reapplies it after a reload,
     * so the same position stays chosen.
     */
    private int selectedIndex = 0;
    /**
     * Written only by selectChapter; it starts false, so a commit click before options arrive
     * opens the recharge panel rather than paying.
     */
    private boolean enoughBalance;
    private TextView vouchersTextView, balanceTextView;
    private EmptyLayout emptyLayout;

    private String titleName;
    /**
     * Tracking tags read in initTrackingParams and passed to every PurchaseStat call.
     */
    private String payFrom;
    private String payFormat;

    /**
     * Must run after initViews, because it uses the views and chapterAdapter created there; the
     * error listener lets the no-network state retry loadPayData.
     */
    private void initListeners() {
        commitTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        autoBuyLayout.setOnClickListener(this);
        chapterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectChapter(position);
            }
        });
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadPayData();
            }
        });
    }

    /**
     * Builds only the main panel, with chapter options in a horizontal list; the recharge panel is
     * built later by initRechargeView.
     */
    private void initViews() {
        RelativeLayout payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        commitTextView = (TextView) findViewById(R.id.commit_textview);
        closeImageView = (ImageView) findViewById(R.id.close_imageview);
        autoBuyCheckBox = (CheckBox) findViewById(R.id.auto_buy_checkbox);
        autoBuyLayout = (RelativeLayout) findViewById(R.id.auto_buy_layout);
        vouchersTextView = (TextView) findViewById(R.id.vouchers_textview);
        balanceTextView = (TextView) findViewById(R.id.balance_tv);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        chapterRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        chapterAdapter = new ChapterPayAdapter(context, chapterItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        chapterRecyclerView.setLayoutManager(layoutManager);
        chapterRecyclerView.setAdapter(chapterAdapter);
    }

    /**
     * Builds the recharge panel in a three-column grid and is called at most once, guarded by the
     * null check in onClick.
     */
    private void initRechargeView() {
        rechargeLayout = findViewById(R.id.recharge_layout);
        rechargeRecyclerView = (RecyclerView) findViewById(R.id.reChargeRecyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rechargeRecyclerView.setLayoutManager(layoutManager);
        // Passing -1 as the selected package id means the recommend badge depends on each item's
        // isRecommend flag, unless a package id happens to be -1.
        rechargeAdapter = new RechargeAdapter(this, rechargeItems, -1);
        rechargeRecyclerView.setAdapter(rechargeAdapter);
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        findViewById(R.id.recharge_close_iv).setOnClickListener(this);
        backImageView.setOnClickListener(this);
        // Hides the recharge panel's own auto-buy row; auto-buy is toggled from autoBuyLayout on
        // the main panel.
        rechargeLayout.findViewById(R.id.recharge_auto_buy_layout).setVisibility(View.GONE);
        rechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap marks the package selected and starts the recharge at once; there is no
                // separate confirm step.
                selectRechargeItem(position);
                RechargeItemEntity itemEntity = rechargeItems.get(position);
                buyRechargePackage(itemEntity);
            }
        });

        // Routes taps on the panel background to onClick, where they are consumed so they do not
        // reach views underneath.
        rechargeLayout.setOnClickListener(this);
    }

    /**
     * Rejects an out-of-range index, or an option without chapter ids, and keeps the earlier
     * selection. For example, with 3 options and index 3 it returns at once.
     */
    private void selectChapter(int index) {
        if (chapterItems == null || chapterItems.size() <= index) {
            return;
        }
        ChapterPayItemEntity chose = chapterItems.get(index);
        if (chose.getListBean() == null || chose.getListBean().getChapterIds() == null) {
            return;
        }

        // Marks exactly one option as selected and clears all the others.
        selectedIndex = index;
        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterPayItemEntity item = chapterItems.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        chapterAdapter.notifyDataSetChanged();
        ChapterPayItemEntity chapterItemEntity = chapterItems.get(index);
        if (chapterItemEntity == null || chapterItemEntity.getListBean() == null || payEntity == null) {
            return;
        }
        // The figure shown is the total of yuedou and vouchers, not the option's price. For
        // example, 80 yuedou plus 20 vouchers shows 100.
        int price = payEntity.getYuedou() + payEntity.getVoucher();
        balanceTextView.setText(String.valueOf(price) + "");
        
        if (payEntity.getVoucher() > 0) {
            vouchersTextView.setText( String.valueOf(payEntity.getVoucher()) +"");
        } else {
            vouchersTextView.setText("");
        }
        // Affordability comes from the option's isNeedCharge flag rather than from comparing
        // numbers here. The flag decides both the button text and what a commit click does.
        if (chapterItemEntity.isNeedCharge()) {
            balanceTextView.setTextColor(getResources().getColor(R.color.tomato));
            commitTextView.setText("余额不足，去充值");
            enoughBalance = false;
        } else {
            balanceTextView.setTextColor(getResources().getColor(R.color.main_text_color));
            commitTextView.setText("");
            enoughBalance = true;
        }

    }

    /**
     * Reads the extras again on each call, so retries and event reloads request the same range.
     * Missing startChapterIndex and chapterCount are sent as -1. When the early return fires, the
     * empty layout is left as it was.
     */
    private void loadPayData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            ebookId = bundle.getLong("ebookId");
            startChapterId = bundle.getString("startChapterId");
            int startChapterIndex = bundle.getInt("startChapterIndex", -1);
            int chapterCount = bundle.getInt("chapterCount", -1);
            titleName = bundle.getString("title_name");
            titleTextView.setText(titleName);
            if ((startChapterId == null) || (ebookId == 0)) {
                return;
            }
            // Shows the loading state before the request; onPayInfoLoaded replaces it with HIDE or
            // NONETWORK.
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            DataRequest dataRequest = new PayForNetnovelEvent(ebookId, startChapterId, startChapterIndex, chapterCount);
            dataRequest.setCallBack(new PayForNetnovelEvent.PayForNetnovelRequest(this) {
                @Override
                public void onSuccess(NetnovelPayEntity netnovelPayEntity) {
                    onPayInfoLoaded(netnovelPayEntity);
                }

                @Override
                public void onFail(int i, String s) {
                    // Code 3 opens the login page and also switches the panel to the not-logged-in
                    // state. When the resulting LoginEvent2 arrives, the panel reloads.
                    if (i == 3) {
                        //登录需要跳转登录
                        ActivityLauncher.startActivity(PayNetNovelActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                        showNotLogin();
                    }else if (i == 206) {//下柜无法购买
                        ToastUtils.showToastThrottled(getApplication(), "下柜无法购买");
                        finish();
                    }else {
                        // Every other failure code is treated as a null result, which shows the
                        // no-network state with retry.
                        onPayInfoLoaded(null);
                    }
                }
            });
            RequestDispatcher.dispatch(dataRequest);
        }
    }

    /**
     * 上报计费标签
     */
    private void initTrackingParams() {
        // Records the purchase-page view using the tags the caller passed in.
        Intent intent = getIntent();
        if (intent != null) {
            payFrom = intent.getStringExtra("tagPayFrom");
            payFormat = intent.getStringExtra("tagPayFormat");
            PurchaseStat.trackBranchPurchasePay(this, payFrom, payFormat);
        }
    }

    /**
     * A null entity shows NONETWORK and keeps the previous data. Otherwise the entity is stored
     * before selectChapter runs, because that method reads payEntity. If getList is null,
     * chapterItems keep their earlier contents.
     */
    private void onPayInfoLoaded(NetnovelPayEntity payEntity) {
        if (payEntity == null) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            return;
        } else {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        }
        this.payEntity = payEntity;


        List<ChapterPayItemEntity> listBeans = payEntity.getList();

        if (listBeans != null) {
            chapterItems.clear();
            chapterItems.addAll(listBeans);
            selectChapter(selectedIndex);
        }
        // The checkbox mirrors the server's auto-buy state on every load.
        if (payEntity.isAutoBuy()) {
            autoBuyCheckBox.setChecked(true);
        } else {
            autoBuyCheckBox.setChecked(false);
        }

    }

    /**
     * The order matters: views, then listeners, then loadPayData, because each step uses views set
     * up by initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netnovel_pay);
        // The slide-in here pairs with the slide-out in closeWithSlideOut.
        overridePendingTransition(R.anim.slide_bottom_in, 0);
        context = this;
        initViews();
        initListeners();
        loadPayData();
        initTrackingParams();
    }

    /**
     * 完成支付
     */
    private void onPaymentDone(NetnovelPayDoneEntity payDoneEntity) {
        if (payDoneEntity == null) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
        } else if (payDoneEntity.getResultCode() == 0) {
            payDoneEntity.seteBookId(ebookId);
            PayDoneHelper.sendNetnovelPayDone(payDoneEntity);
            if (payDoneEntity.getData() != null){
                BookChangeEvent bookChangeEvent = new BookChangeEvent(ebookId, startChapterId, payDoneEntity.getData().getChapterIds(), false);
                EventBus.getDefault().post(bookChangeEvent);
            }
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
            //阅读市场归因 支付成功
            PurchaseStat.trackBranchPurchaseSuccess(PayNetNovelActivity.this, payFrom, payFormat);
            finish();

        } else if (payDoneEntity.getResultCode() == 300) {
             ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VipChangeEvent vipChangeEvent) {
        if (rechargeLayout != null){
            rechargeLayout.setVisibility(View.GONE);
        }
        if (vipChangeEvent.getStatus() == 1){
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
        }
       loadPayData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 loginEvent) {
        loadPayData();
    }

    /**
     * 点击确认
     */
    private void commitPayment(int selectedIndex) {
        if (payEntity == null) {
            return;
        }
        int chapterCount = 1;
        if (chapterItems != null && chapterItems.size() > selectedIndex && chapterItems.get(selectedIndex).getListBean() != null) {
            ChapterPayItemEntity chapterItemEntity = chapterItems.get(selectedIndex);
            chapterCount = chapterItemEntity.getListBean().getCount();
        }
        DataRequest dataRequest = new NetnovelCommitPayEvent(ebookId, startChapterId, chapterCount);
        dataRequest.setCallBack(new NetnovelCommitPayEvent.NetnovelCommitPayCallback(this) {
            @Override
            public void onSuccess(NetnovelPayDoneEntity netnovelPayDoneEntity) {
                onPaymentDone(netnovelPayDoneEntity);
            }

            @Override
            public void onFail(int i, String s) {
                onPaymentDone(null);
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * The login button does nothing once the activity is finishing, so a login page is not opened
     * over a closing dialog.
     */
    private void showNotLogin() {
        emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后进行购买操作");
        emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {

            @Override
            public void onLoginClick() {
                if (!isFinishing()) {
                    ActivityLauncher.startActivity(PayNetNovelActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                }
            }
        });
    }

    /**
     * Back first closes a visible recharge panel; only a second back closes the whole dialog.
     */
    @Override
    public void onBackPressed() {
        if (rechargeLayout != null && rechargeLayout.getVisibility() == View.VISIBLE) {
            hideView(rechargeLayout);
        } else {
            closeWithSlideOut();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recharge_layout) {
            // 拦截充值面板上的点击
        } else if (v.getId() == R.id.commit_textview) {// 确认
            // Without enough balance, the panel is built and its packages are loaded only on the
            // first such click. Later clicks just show it again, with the package list as first
            // loaded.
            if (enoughBalance) {
                commitPayment(selectedIndex);
                //阅读市场归因 点击确认支付
                PurchaseStat.trackBranchPurchaseClick(PayNetNovelActivity.this, payFrom, payFormat, "");
            } else {
                if (rechargeLayout == null) {
                    initRechargeView();
                    loadRechargeItems();
                }
                showView(rechargeLayout);
                //阅读市场归因 点击余额不足去充值
                PurchaseStat.trackBranchPurchaseClick(PayNetNovelActivity.this, payFrom, payFormat, "");
            }
        } else if (v.getId() == R.id.back_imageview) {// 返回
            hideView(rechargeLayout);
        } else if (v.getId() == R.id.close_imageview || v.getId() == R.id.recharge_close_iv) {// 关闭
            closeWithSlideOut();
        } else if (v.getId() == R.id.auto_buy_layout) {// 自动购买
            // Sends the opposite of the checkbox's current state, and the checkbox flips only when
            // the server reports success, so a failed request leaves it unchanged.
            DataRequest dataRequest = new PersonalCenterSetAutoBuyDataEvent((int) ebookId, !autoBuyCheckBox.isChecked());
            dataRequest.setCallBack(new PersonalCenterSetAutoBuyDataEvent.PersonalCenterSetAutoBuyDataRequest(this) {
                @Override
                public void onSuccess(Void aVoid) {
                    if (isFinishing()) {
                        return;
                    }
                    if (autoBuyCheckBox != null) {
                        autoBuyCheckBox.setChecked(!autoBuyCheckBox.isChecked());
                    }
                }

                @Override
                public void onFail(int i, String s) {

                }
            });
            RequestDispatcher.dispatch(dataRequest);
        }
    }

    /**
     * Calls overridePendingTransition after finish so the exit uses the slide-down animation.
     */
    private void closeWithSlideOut() {
        finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    /**
     * 加载充值套餐
     */
    private void loadRechargeItems() {

        DataRequest dataRequest = new GetRechargeItemEvent();
        dataRequest.setCallBack(new GetRechargeItemEvent.RechargeItemCallback(this) {
            @Override
            public void onSuccess(List<RechargeItemEntity> rechargeItemEntities) {
                if (rechargeItemEntities != null) {
                    rechargeItems.clear();
                    rechargeItems.addAll(rechargeItemEntities);
                    rechargeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
                }
            }

            @Override
            public void onFail(int i, String s) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * Acts only on a visible view, so hiding an already hidden panel does not replay the
     * animation. Visibility changes at once while the animation plays on the view.
     */
    private void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Animation outBoxAnim = AnimationUtils.makeOutAnimation(this, true);
            outBoxAnim.setDuration(300);
            view.startAnimation(outBoxAnim);
            view.setVisibility(View.GONE);
        }
    }


    /**
     * There is no visibility check, so showing an already visible panel replays the slide-in.
     */
    private void showView(View view) {
        if (view != null) {
            Animation inBoxAnim = AnimationUtils.makeInAnimation(this, false);
            inBoxAnim.setDuration(300);
            view.startAnimation(inBoxAnim);
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Single selection: the tapped package is marked selected and all the others are cleared
     * before the grid redraws.
     */
    private void selectRechargeItem(int position) {
        if (rechargeItems != null) {
            for (int i = 0; i < rechargeItems.size(); i++) {
                if (position == i) {
                    rechargeItems.get(i).setSelected(true);
                } else {
                    rechargeItems.get(i).setSelected(false);
                }
            }
        } else {
            return;
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    /**
     * 购买产品
     */
    private void buyRechargePackage(RechargeItemEntity rechargeItemEntity) {
        if (rechargeItemEntity == null || rechargeItemEntity.getDataBean() == null) {
            return;
        }
        DataRequest dataRequest = new RechargeCommitEvent(rechargeItemEntity.getDataBean().getPackageId());
        dataRequest.setCallBack(new RechargeCommitEvent.RechargeCommitCallback(this) {
            @Override
            public void onFail(int i, String s) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
            }

            @Override
            public void onSuccess(Object rechargeCommitEntity) {
                if (rechargeCommitEntity == null) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
                } else {
                    if (rechargeCommitEntity instanceof RechargeCommitEntity) {
                        RechargeCommitEntity commitEntity = (RechargeCommitEntity) rechargeCommitEntity;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", commitEntity.getData().getRechargeUrl());
                        ActivityLauncher.startActivity(PayNetNovelActivity.this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                    }

                }
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

}

/*
 * Runs a dialog-style checkout for the product ids passed in the launching intent. It asks the
 * server for a quote, then shows the price, balance, coupons and an optional VIP hint, and lets
 * the user pay from balance, pick a recharge package or pay the shortfall in cash. onCreate wires
 * the views, reads the extras and waits for the first layout pass before requesting the first
 * quote; later quote requests (coupon change, login, VIP change, failed commit, retry button)
 * reuse the same ids plus the coupon id held by the coupon adapter. The last valid quote is kept
 * in payEntity, and a commit sends its token key. Recharges and cash payments open a web page and
 * store an order id; when the activity restarts, that id starts a status poll that commits the
 * purchase once the recharge succeeds.
 */
package com.jd.app.reader.pay.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.pay.R;
import com.jd.app.reader.pay.entity.PayDoneEntity;
import com.jd.app.reader.pay.entity.RechargeCommitEntity;
import com.jd.app.reader.pay.entity.RechargeItemEntity;
import com.jd.app.reader.pay.entity.RechargeStatusEntity;
import com.jd.app.reader.pay.pay.event.CommitPayEvent;
import com.jd.app.reader.pay.pay.event.GetRechargeItemEvent;
import com.jd.app.reader.pay.pay.event.RechargeCommitEvent;
import com.jd.app.reader.pay.pay.event.RechargeStatusEvent;
import com.jd.app.reader.payment.PayDoneHelper;
import com.weltetia.app.reader.data.entity.pay.PublishPayEntity;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.pay.PayForPublishEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseDialogActivity;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.ClosePayEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.PayFinishEvent;
import com.weltetia.app.reader.tools.event.VipChangeEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.PageKeys;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.stat.PurchaseStat;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.NumberUtil;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付结算页面
 */
public class PayActivity extends BaseDialogActivity implements View.OnClickListener
{

    /**
     * Pay-type codes sent with CommitPayEvent and branched on in handlePayDone: the commit and
     * bean types end on a success page or a catalog update, while the URL type opens the checkout
     * counter.
     */
    public static int TYPE_PAY_URL=1;
    public static int TYPE_BEAN_PAY = 2;
    public static int TYPE_COMMIT_PAY = 3;
    // The order page pays in cash: its commit answers the checkout counter's URL.
    public static int payType = TYPE_PAY_URL;
    private RelativeLayout payLayout;
    private LinearLayout todoRechargeLayout;
    private LinearLayout todoPayInMoneyLayout;
    private TextView commitTv;
    private TextView todoPayInMoneyTv;
    private TextView payTitleTv;
    private TextView totalPriceTv;
    private View jingLayout;
    private View rechargeLayout;
    private ImageView backImageView;
    private RecyclerView rechargeRecyclerView;
    private RechargeAdapter rechargeAdapter;
    /**
     * Backing list shared by reference with rechargeAdapter; loadRechargeItems refills it in place
     * and then notifies the adapter, and the item click handler indexes into it by adapter
     * position.
     */
    private List<RechargeItemEntity> rechargeItems = new ArrayList<>();
    /**
     * Last quote that bindPayData accepted (result code 0 with data); commitPay reads its token
     * key, and the recharge code reads its recommended package and shortfall from it.
     */
    private PublishPayEntity payEntity;
    private EmptyLayout emptyLayout;
    private ImageView closeIv;
    /**
     * Product ids from the "ids" extra; loadPublishPay sends no request while this is null or
     * empty, and a single id also drives the catalog update on failure code 210.
     */
    private long[] ids;
    private String payFrom;
    private String payFormat;
    private TextView couponTitleTv;
    protected TextView couponNumberTv;
    protected ListView couponListView;
    protected ImageView couponBackIv;
    protected CouponAdapter couponAdapter;
    private ImageView couponArrowIv;
    /**
     * Time of the warning tap made while loading, used by the two-tap close rule in onClick.
     */
    private long lastCloseClickTime;
    /**
     * From the "paySourceType" extra, default 0; it is sent with each commit and catalog update,
     * and a value of 1 makes a finished purchase post a catalog update instead of opening the
     * success page.
     */
    private int paySourceType;

    /**
     * Inflated from buyVipStub the first time a quote asks for the VIP hint and kept afterwards;
     * null until then.
     */
    private View vipTipsView;
    private ViewStub buyVipStub;
    private TextView openVipTipTv;
    private TextView openVipBtn;

    private RelativeLayout mainLayout;

    //跳转充值页面时的订单号，用于返回页面时轮询校验订单状态
    private long orderId;
    /**
     * Set from a VipChangeEvent whose order id matches orderId; when true, the next status check
     * commits at once instead of polling.
     */
    private boolean isVipChanged;
    //结算详情界面轮询
    private int retryCount;

    /**
     * Builds the recharge panel on first use; the recommended package id comes from the current
     * quote, or -1 when there is no valid quote, and is handed to the new adapter.
     */
    private void initRechargeView() {
        rechargeLayout = this.findViewById(R.id.recharge_layout);
        rechargeRecyclerView = findViewById(R.id.reChargeRecyclerview);
        // Three recharge packages per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        rechargeRecyclerView.setLayoutManager(layoutManager);
        long recommendId = -1;
        if(payEntity!=null&&payEntity.getResultCode()==0&&payEntity.getData()!=null)
        {
            recommendId = payEntity.getData().getRecommendPackageId();
        }
        rechargeAdapter = new RechargeAdapter(this,rechargeItems,recommendId);
        rechargeRecyclerView.setAdapter(rechargeAdapter);
        backImageView = findViewById(R.id.back_imageview);
        backImageView.setOnClickListener(this);
        findViewById(R.id.recharge_close_iv).setOnClickListener(this);
        rechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a package marks it as the only selected one and immediately starts a
                // recharge with useAmount 0, the plain top-up path rather than paying the
                // shortfall.
                selectRechargeItem(position);
                RechargeItemEntity rechargeItem = rechargeItems.get(position);
                commitRecharge(rechargeItem,0);
            }
        });
        // Registering a listener makes the panel clickable, so taps on its empty areas stop at the
        // panel; onClick has no branch for its id, so they do nothing.
        rechargeLayout.setOnClickListener(this);
    }

    /**
     * Must run before bindListeners, which dereferences the views found here. The coupon list, its
     * title and its back arrow start hidden, and toggleCouponPanel swaps them with the pay title.
     */
    private void initViews()
    {
        payLayout = findViewById(R.id.pay_layout);
        commitTv = findViewById(R.id.commit_tv);
        closeIv = findViewById(R.id.close_iv);
        buyVipStub = findViewById(R.id.buy_vip_layout);
        payTitleTv = findViewById(R.id.pay_title_tv);

        TextView vouchersTextView=findViewById(R.id.vouchers_textview);

        emptyLayout = findViewById(R.id.mEmptyLayout);
        couponTitleTv = findViewById(R.id.title_coupon_tv);
        couponNumberTv = findViewById(R.id.pay_coupon_number_tv);
        couponListView = findViewById(R.id.pay_coupon_select_list);
        couponBackIv = findViewById(R.id.pay_coupon_back_iv);
        couponAdapter = new CouponAdapter(this);
        couponListView.setAdapter(couponAdapter);
        ViewUtils.setVisible(couponListView,false);
        ViewUtils.setVisible(couponTitleTv,false);
        ViewUtils.setVisible(couponBackIv,false);

        totalPriceTv = findViewById(R.id.pay_total_price_number_tv);
        totalPriceTv.setOnClickListener(this);

        couponArrowIv = findViewById(R.id.pay_coupon_number_arrow_iv);
        couponArrowIv.setOnClickListener(this);

        todoRechargeLayout =  findViewById(R.id.todo_recharge_layout);
        todoRechargeLayout.setOnClickListener(this);
        todoPayInMoneyTv = findViewById(R.id.todo_pay_in_money_tv);
        todoPayInMoneyLayout = findViewById(R.id.todo_pay_in_money_layout);
        todoPayInMoneyLayout.setOnClickListener(this);
        // This row holds the recharge and cash options; bindPayData shows it instead of the commit
        // button when the quote needs a recharge.
        moreBuyTypeLayout = findViewById(R.id.more_buy_type_layout);
        moreBuyTypeLayout.setOnClickListener(this);

        needToPayNumberTv = findViewById(R.id.pay_need_to_pay_number_tv);
        userAccountBalanceDesTv = findViewById(R.id.pay_user_account_balance_des_tv);
        bookAccountBalanceNumberTv = findViewById(R.id.pay_book_account_balance_number_tv);

        mainLayout = findViewById(R.id.main_layout);
        ConstraintLayout clMainLayout = findViewById(R.id.pay_main_layout);
    }

    //轮询RechargeStatusEvent
    private void retryStatusCheck() {
        // Each call counts one attempt: starting from 0, calls one to three send a status query,
        // and the fourth call (after three unfinished or failed queries, each followed by a 2 s
        // delay) hides the overlay, resets the counter and reports failure. A VIP change skips the
        // poll and commits directly.
        if(isVipChanged) {
            //vip状态发生变化时直接提交发布
            commitPay(TYPE_COMMIT_PAY, true);
        }else{
            //轮询获取最新的支付详情
            showSettlingLoading(true);
            retryCount++;
            if(retryCount < 4) {
                queryRechargeStatus();
            }else{
                showSettlingLoading(false);
                retryCount = 0;
                // This can run from a delayed callback after the user has left, so the toast is
                // shown only while the activity still exists.
                if (!isActivityDestroyed()) {
                    ToastUtils.showToast(BaseApplication.getJDApplication(),"支付失败，请重试");
                }
            }
        }
    }

    private void addLayoutListener()
    {
        // The first quote is requested only after the main layout's first global layout, and the
        // listener removes itself at once so later layouts send no extra requests; below API 16
        // the older removeGlobalOnLayoutListener name is used because the newer method does not
        // exist there.
        if(mainLayout!=null)
        {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                    {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }else {
                        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    loadPublishPay();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in the order recharge panel, jing panel, coupon
        // list, and closes the activity only when none of them is visible.
        if(rechargeLayout!=null&&rechargeLayout.getVisibility()==View.VISIBLE)
        {
            hideView(rechargeLayout);
        }else if(jingLayout!=null&&jingLayout.getVisibility()==View.VISIBLE)
        {
            hideView(jingLayout);
        }else if(couponListView!=null&&couponListView.getVisibility()==View.VISIBLE)
        {
            toggleCouponPanel(false);
        }
        else{
            closeActivity();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each purchase action also records a click stat with the source
        // and format tags read from the intent.
        if(view.getId() == R.id.todo_recharge_layout)
        {
            //前往充值页面
            if(rechargeLayout==null||rechargeAdapter.getData().size()==0){
                // The panel is built and its packages fetched when it does not exist yet or its
                // adapter holds no items, so an earlier empty load is retried on the next tap; the
                // null check comes first so rechargeAdapter is never read before it exists.
                initRechargeView();
                loadRechargeItems();
            }
            showView(rechargeLayout);
            PurchaseStat.onPayClick(this, payFrom, payFormat,"充值");
        }else if(view.getId()==R.id.jingbean_layout)
        {
            //京豆入口不做处理
        }else if(view.getId() == R.id.commit_tv)
        {
            //前往支付
            commitPay(TYPE_COMMIT_PAY,false);
            PurchaseStat.onPayClick(this, payFrom, payFormat,"购买");
        }else if(view.getId()==R.id.back_imageview)
        {
            //返回
            hideView(rechargeLayout);
        }else if(view.getId()==R.id.jing_back_imageview)
        {
            //返回
            hideView(jingLayout);
        }else if(view.getId()==R.id.close_iv)
        {
            // While the empty layout is loading, the first tap only records the time and warns; a
            // second tap within 2000 ms closes, and any tap while nothing is loading closes at
            // once. Example: a tap at t=0 warns, a tap at t=1500 closes, but a tap at t=2500 would
            // warn again.
            if(emptyLayout.isLoading()&&System.currentTimeMillis()-lastCloseClickTime>2000)
            {
                lastCloseClickTime = System.currentTimeMillis();
                ToastUtils.showToast(BaseApplication.getJDApplication(),"再按一次关闭结算页面");
            }else {
                //关闭页面
                closeActivity();
            }

        }else if(view.getId()==R.id.recharge_close_iv)
        {
            //关闭页面
            closeActivity();
        }else if(view.getId()==R.id.bean_pay_commit_textview)
        {
            //阅豆购买
            commitPay(TYPE_BEAN_PAY,false);
            PurchaseStat.onPayClick(this, payFrom, payFormat,"购买");
        }else if(view.getId()==R.id.todo_pay_in_money_layout)
        {
            // The cash option pays exactly the shortfall from the current quote; without a valid
            // quote useAmount stays 0, so the request goes out with amount 0 and failures use the
            // recharge wording.
            long useAmount = 0;
            if (payEntity != null && payEntity.getResultCode() == 0&&payEntity.getData()!=null) {
                PublishPayEntity.DataBean data = payEntity.getData();
                useAmount = data.getNeedRechargeCount();
            }
            //现金购买
            commitRecharge(new RechargeItemEntity(),useAmount);
            PurchaseStat.onPayClick(this, payFrom, payFormat,"购买");
        }else if(view.getId() == R.id.pay_coupon_number_tv)
        {
            // The coupon count text and the arrow beside it both open the coupon list.
            toggleCouponPanel(true);
        }else if(view.getId() == R.id.pay_coupon_number_arrow_iv)
        {
            toggleCouponPanel(true);
        }else if(view.getId() == R.id.pay_coupon_back_iv)
        {
            toggleCouponPanel(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        overridePendingTransition(R.anim.slide_bottom_in,0);
        // When SoftwareEdition.isTob() is true the activity finishes before any view lookup,
        // listener or request.
        if(SoftwareEdition.isTob())
        {
            finish();
            return;
        }
        // Order matters: views before listeners, and the extras (ids, source type, title) before
        // the layout listener, whose first callback loads the quote with those ids.
        initViews();
        bindListeners();
        readIntentExtras();
        addLayoutListener();
        readPayIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 进入支付详情页，用户购买vip，返回支付页更新数据
     * @param vipChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VipChangeEvent vipChangeEvent) {
        // Hides the recharge panel without animation and reloads the quote so a VIP price applies;
        // the direct-commit flag is taken only from an event whose positive order id matches the
        // pending recharge order.
        if(rechargeLayout!=null){
            rechargeLayout.setVisibility(View.GONE);
        }
        loadPublishPay();
        if(vipChangeEvent.getOrderId() > 0 && vipChangeEvent.getOrderId() == orderId){
            isVipChanged = vipChangeEvent.isVipChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the recharge web page restarts the activity; a pending order id (set by
        // commitRecharge, cleared after each commit attempt) starts the status poll.
        if(orderId > 0) {
            retryStatusCheck();
        }
    }

    /**
     * Single selection: only the item at idx is marked, every other item is cleared, then the
     * whole grid redraws; an idx outside the list clears every item.
     */
    private void selectRechargeItem(int idx) {
        if(rechargeItems !=null)
        {
            for(int i=0;i<rechargeItems.size();i++)
            {
                if(idx==i)
                {
                    rechargeItems.get(i).setSelected(true);
                }else{
                    rechargeItems.get(i).setSelected(false);
                }
            }
            rechargeAdapter.notifyDataSetChanged();
        }
    }

    private void closeActivity() {
        // The exit slide is set right after finish so it applies to this closing; the plain
        // finish() calls elsewhere close without it.
        finish();
        overridePendingTransition(0,R.anim.slide_bottom_out);
    }

    /**
     * 加载充值列表接口
     */
    private void loadRechargeItems() {
        // Replaces the package list with the server's and marks at most one package as
        // recommended.
        DataRequest event = new GetRechargeItemEvent();
        event.setCallBack(new GetRechargeItemEvent.RechargeItemCallback(this) {
            @Override
            public void onSuccess(List<RechargeItemEntity> data) {
                if (data != null) {
                    rechargeItems.clear();
                    rechargeItems.addAll(data);
                    //处理推荐充值项目
                    if (payEntity != null && payEntity.getResultCode() == 0) {
                        PublishPayEntity.DataBean dataBean = payEntity.getData();
                        if (dataBean != null&&!CollectionUtil.isEmpty(rechargeItems)) {
                            // The recommended package is the first, in server order, whose bean
                            // plus voucher amount is strictly greater than the shortfall, which
                            // counts as 0 when no recharge is needed. Example: shortfall 500 and
                            // packages worth 300, 500, 600, 1000 marks only the 600 package.
                            // Without a valid quote the flags stay as received.
                            boolean needRecommend = true;
                            long needRechargeCount = 0;
                            if (dataBean.isNeedRecharge()) {
                                needRechargeCount = dataBean.getNeedRechargeCount();
                            }
                            for (RechargeItemEntity entity : rechargeItems) {
                                long itemAmount = entity.getDataBean().getYuedouAmount() + entity.getDataBean().getVoucherAmount();
                                if (itemAmount > needRechargeCount && needRecommend) {
                                    entity.setRecommend(true);
                                    needRecommend = false;
                                } else {
                                    entity.setRecommend(false);
                                }
                            }
                        }
                    }
                    rechargeAdapter.notifyDataSetChanged();
                } else {
                    // A null list keeps the old items and only shows the failure toast.
                    ToastUtils.showToast(BaseApplication.getJDApplication(),"充值失败，请重试");
                }
            }

            @Override
            public void onFail(int i, String s) {
                ToastUtils.showToast(BaseApplication.getJDApplication(),"充值失败，请重试");
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * 轮询订单充值状态，充值成功后发布
     */
    private void queryRechargeStatus() {
        // Asks for the status of orderId. A succeeded recharge commits the purchase with retry
        // set; a pending status or a failed request schedules the next attempt through
        // retryAfterDelay, which counts toward the four-call limit in retryStatusCheck.
        DataRequest dataRequest = new RechargeStatusEvent(orderId);
        dataRequest.setCallBack(new RechargeStatusEvent.RechargeStatusCallback(this) {
            @Override
            public void onSuccess(RechargeStatusEntity rechargeStatusEntity) {
                if(rechargeStatusEntity != null && rechargeStatusEntity.getData() != null){
                    if(rechargeStatusEntity.getData().isSuccess()){
                        commitPay(TYPE_COMMIT_PAY, true);
                    } else {
                        retryAfterDelay(retryCount);
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                retryAfterDelay(retryCount);
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        if(intent!=null)
        {
            // Missing extras leave ids and the title null and paySourceType at 0.
            this.ids = intent.getLongArrayExtra("ids");
            this.paySourceType=intent.getIntExtra("paySourceType",0);
            this.paySourceTitle=intent.getStringExtra("paySourceTitle");
        }
    }

    private void bindListeners()
    {
        payLayout.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);

        couponNumberTv.setOnClickListener(this);
        couponBackIv.setOnClickListener(this);
        couponArrowIv.setOnClickListener(this);
        // A coupon tap is ignored for out-of-range positions and for coupons that cannot be used;
        // otherwise the list closes, and the quote reloads only when selectCoupon reports a
        // different coupon than before.
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(couponAdapter==null)
                {
                    return;
                }
                if(position>=0&&position<couponAdapter.getCount())
                {
                    PublishPayEntity.SelectedUserCoupon userCoupon = couponAdapter.getItem(position);
                    if(userCoupon!=null&&userCoupon.isCanUse())
                    {
                        toggleCouponPanel(false);
                        boolean refresh = couponAdapter.selectCoupon(userCoupon);
                        if(refresh)
                        {
                            loadPublishPay();
                        }
                    }
                }
            }
        });
        // The retry button on the error state requests the quote again with the same ids and
        // coupon.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadPublishPay();
            }
        });
    }

    /**
     * 加载支付方式数据
     */
    private void loadPublishPay() {
        // The loading state is set before the id check. The coupon id sent is whatever the adapter
        // holds: null before any quote or after a coupon rejection on commit, otherwise the id
        // last chosen by the user or reported by the server.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        if(ids==null||ids.length==0)
        {
            return;
        }
        Long selectedId = null;
        if(couponAdapter!=null)
        {
            selectedId = couponAdapter.getSelectedId();
        }
        DataRequest dataRequest = new PayForPublishEvent(ids,selectedId);
        dataRequest.setCallBack(new PayForPublishEvent.PayForPublishRequest(this) {
            @Override
            public void onSuccess(PublishPayEntity publishPayEntity) {
                bindPayData(publishPayEntity);

                // The network check runs after binding, so a response that arrives while offline
                // is still shown, together with a warning.
                if(!NetWorkUtils.isConnected(getBaseContext()))
                {
                    ToastUtils.showToast(getApplication(),"网络连接不上，请稍后重试");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Each failure code takes its own path: 210 shows the server message, posts a
                // PayFinishEvent, posts a catalog update when exactly one product was being
                // bought, and closes; 3 opens login and shows the not-logged-in state; 205 and 206
                // warn that the item cannot be bought and finish; any other code ends in the
                // no-network state.
                if(code==210)
                {
                    ToastUtils.showToast(BaseApplication.getJDApplication(),msg);
                    PayFinishEvent payFinishEvent = new PayFinishEvent();
                    EventBus.getDefault().post(payFinishEvent);
                    if(ids!=null&&ids.length==1)
                    {
                        List<Long> idList = new ArrayList<>();
                        idList.add(ids[0]);
                        BookCatalogUpdateEvent bookCatalogUpdateEvent = new BookCatalogUpdateEvent(idList);
                        bookCatalogUpdateEvent.setPaySourceType(paySourceType);
                        EventBus.getDefault().post(bookCatalogUpdateEvent);
                    }
                    closeActivity();
                }
                else if(code == 3)
                {
                    if(!isFinishing())
                    {
                        ActivityLauncher.startActivity(PayActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                        // This local shadows the field; a placeholder with result code 3 makes
                        // bindPayData show the login prompt while the stored quote stays as it
                        // was.
                        PublishPayEntity payEntity=new PublishPayEntity();
                        payEntity.setResultCode(3);
                        bindPayData(payEntity);
                    }
                } else if(code == 206 || code == 205){
                    if(!isFinishing())
                    {
                        ToastUtils.showToast(getApplication(),"下柜无法购买");
                        finish();
                    }
                }
                else{
                    if(!NetWorkUtils.isConnected(getBaseContext()))
                    {
                        ToastUtils.showToast(getApplication(),"网络连接不上，请稍后重试");
                    }
                    // Passing null keeps the previous quote in the field but switches the screen
                    // to the no-network state.
                    bindPayData(null);
                }
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    private void readPayIntent(){
        Intent intent = getIntent();
        if(intent!=null)
        {
            // The two tags identify the entry point for purchase stats; the show event is recorded
            // only from onCreate.
            payFrom = intent.getStringExtra("tagPayFrom");
            payFormat = intent.getStringExtra("tagPayFormat");
            PurchaseStat.onPayShow(this, payFrom, payFormat);
        }
    }

    /**
     * 结算loading显示
     * @param show
     */
    private void showSettlingLoading(boolean show) {
        // Commits and status polls reuse the empty layout as an overlay with a do-not-close
        // message; hiding switches the message off, empties it and hides the layout.
        if (show) {
            emptyLayout.setShowLoadingContent(true);
            emptyLayout.setLoadingContent("正在结算中，请勿关闭此窗口");
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }else {
            emptyLayout.setShowLoadingContent(false);
            emptyLayout.setLoadingContent("");
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        }
    }

    /**
     * 延时2秒重试
     * @param count
     */
    private void retryAfterDelay(int count) {
        // Posts the next status check on the main looper after 2000 ms, so the callback runs on
        // the UI thread like the rest of the flow.
        Handler handler = new Handler(this.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryStatusCheck();
            }
        },2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClosePayEvent closePayEvent) {
        // Closes without the exit animation, unless the activity is already finishing.
        if(!isFinishing())
        {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        // A login made elsewhere reloads the quote, replacing the not-logged-in state.
        loadPublishPay();
    }

    /**
     * Renders the coupon list and holds the chosen coupon as a boxed id; null means none chosen,
     * and the id both drives the check marks and is sent with the next quote request.
     */
    private static class CouponAdapter extends SimpleListAdapter<PublishPayEntity.SelectedUserCoupon>
    {

        Long selectedId = null;
        /**
         * Formats coupon end times as year.month.day for the validity line.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        public CouponAdapter(Context context) {
            super(context, R.layout.pay_coupon_item);
        }

        public Long getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(Long selectedId) {
            this.selectedId = selectedId;
        }

        /**
         * Returns whether the chosen coupon changed: the first choice always counts as a change
         * and redraws, while choosing an id that BookUtils.isSameId matches with the held one
         * returns false and leaves the list untouched.
         */
        private boolean selectCoupon(PublishPayEntity.SelectedUserCoupon coupon)
        {
            boolean refresh = true;
            if(coupon!=null){
                if(selectedId==null)
                {
                    selectedId = coupon.getUserCouponId();
                }else{
                    long newId = coupon.getUserCouponId();
                    if(BookUtils.isSameId(selectedId,newId))
                    {
                        refresh = false;
                    }else{
                        selectedId = newId;
                    }
                }
                if(refresh)
                {
                    //只有选中不同优惠券才刷新
                    notifyDataSetChanged();
                }
            }
            return refresh ;
        }

        @Override
        public void convert(ViewHolder2 holder, int position,PublishPayEntity.SelectedUserCoupon item) {
            ImageView selectIv =(ImageView) holder.findView(R.id.pay_coupon_item_check);

            TextView couponNumberTv =(TextView) holder.findView(R.id.pay_coupon_item_number);
            TextView couponTypeTv = (TextView) holder.findView(R.id.pay_coupon_item_type);
            TextView couponTipTv = (TextView) holder.findView(R.id.pay_coupon_item_tip);
            TextView couponLimitTimeTv = (TextView) holder.findView(R.id.pay_coupon_item_limit_time);
            RelativeLayout contentLayout = (RelativeLayout) holder.findView(R.id.pay_coupon_item_layout);
            View lineView = holder.findView(R.id.pay_coupon_item_line);

            // The divider is drawn only from the third row on, where position is greater than 1.
            ViewUtils.setVisible(lineView,position>1);

            // Usable coupons get one color set and a check mark that follows the held id; unusable
            // ones get the other color set, a disabled check and are never shown as checked.
            if(item.isCanUse())
            {
                couponNumberTv.setTextColor(-14211290);
                couponTypeTv.setTextColor(-7106421);
                couponTipTv.setTextColor(-1098692);
                couponLimitTimeTv.setTextColor(-14211290);
                selectIv.setEnabled(true);
                selectIv.setSelected(BookUtils.isSameId(selectedId,item.getUserCouponId()));
            }else{
                couponNumberTv.setTextColor(1713841958);
                couponTypeTv.setTextColor(1720946827);
                couponTipTv.setTextColor(1726954556);
                couponLimitTimeTv.setTextColor(1713841958);
                selectIv.setEnabled(false);
                selectIv.setSelected(false);
            }
            // An id of zero or below is the no-coupon row: it shows only the fixed label on its
            // own background with the detail texts hidden; both branches set every visibility, so
            // the result never depends on the row's earlier state.
            if(item.getUserCouponId()<=0)
            {
                couponNumberTv.setText("不使用优惠券");
                contentLayout.setBackgroundColor(-592396);
                ViewUtils.setVisible(couponTypeTv,false);
                ViewUtils.setVisible(couponTipTv,false);
                ViewUtils.setVisible(couponLimitTimeTv,false);
            }
            else{
                ViewUtils.setVisible(couponTypeTv,true);
                ViewUtils.setVisible(couponTipTv,true);
                ViewUtils.setVisible(couponLimitTimeTv,true);
                contentLayout.setBackgroundColor(0xFFFFFFFF);
                couponNumberTv.setText(StringUtil.formatText(item.getCouponDesc(),false));
                couponTipTv.setText(StringUtil.formatText(item.getQuotaCopywriting(),false));
                couponTypeTv.setText(StringUtil.formatText(item.getScopeCopywriting(),false));
                // The end time is handed to Date, which reads it as epoch milliseconds.
                couponLimitTimeTv.setText("有效期至"+dateFormat.format(new Date(item.getEndTime())));
            }


        }
    }

    private LinearLayout moreBuyTypeLayout;
    private TextView needToPayNumberTv;
    private TextView userAccountBalanceDesTv;
    private TextView bookAccountBalanceNumberTv;
    /**
     * Optional title from the "paySourceTitle" extra; when set it replaces the formatted
     * product-count title.
     */
    private String paySourceTitle;

    /**
     * 修改对应界面状态
     * @param payEntity
     */
    private void bindPayData(PublishPayEntity payEntity) {
        int couponAvailableNumber = 0;
        // Only a quote with result code 0 and data is stored and shown; anything else leaves the
        // previous quote in payEntity and switches to the login prompt (result code 3) or the
        // no-network state.
        if(payEntity!=null&&payEntity.getData()!=null&&payEntity.getResultCode()==0)
        {
            PublishPayEntity.DataBean data =  payEntity.getData();
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            this.payEntity = payEntity;
            if (!TextUtils.isEmpty(paySourceTitle)) {
                payTitleTv.setText(paySourceTitle);
            } else {
                // The default title formats the product count into a resource string and styles
                // everything from the third character on in the secondary color at 12sp, so that
                // string must be at least two characters long.
                String title = String.format(getResources().getString(R.string.format_settle_accounts_str), payEntity.getData().getProductNum());
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sub_text_color)), 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_12)), 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                payTitleTv.setText(spannableString);
            }

            String yueDouStr =String.format(getResources().getString(R.string.format_pay_yuedou_str),data.getPayAmount());
            totalPriceTv.setText(StringUtil.formatText(yueDouStr,false));
            //绑定优惠券数据
            boolean couponCanUse = data.isHasCanUseCoupon()&&data.getSelectedUserCouponId()!=null;
            if(couponCanUse)
            {
                Long selectedId = data.getSelectedUserCouponId();
                couponNumberTv.setEnabled(true);
                if(selectedId.longValue()==-1) {
                    List<PublishPayEntity.SelectedUserCoupon> couponList = data.getUserCouponList();
                    if (!CollectionUtil.isEmpty(couponList)) {
                        for (PublishPayEntity.SelectedUserCoupon selectedUserCoupon : couponList) {
                            if (selectedUserCoupon.isCanUse()
                                    && selectedUserCoupon.getUserCouponId() > 0) {
                                couponAvailableNumber++;
                            }
                        }
                    }
                    couponNumberTv.setText(couponAvailableNumber+"张可用");
                }else{
                    couponNumberTv.setText(StringUtil.formatText("-"+data.getVirtualCouponAmount()+"阅豆",false));
                }
                // The server's selected id overwrites the adapter's, so the next request sends
                // what the server chose, including -1.
                couponAdapter.setSelectedId(selectedId);
                couponAdapter.setData(data.getUserCouponList());
                ViewUtils.setVisible(couponArrowIv,true);
            }else{
                couponNumberTv.setEnabled(false);
                couponNumberTv.setText("暂无可用");
                // Without usable coupons the adapter is emptied and its id cleared, so the next
                // quote request sends no coupon id.
                couponAdapter.setSelectedId(null);
                couponAdapter.setData(null);
                ViewUtils.setVisible(couponArrowIv,false);
            }
            // The total balance adds voucher and bean balances, e.g. 300 plus 700 shows 1000; the
            // deducted line shows the balance used and the due line the shortfall.
            long accountBalances = data.getVoucherAmount()+data.getYueDouAmount();
            long rechargeAmount = data.getNeedRechargeCount();
            long yueDouBalance = data.getUseAccountBalance();
            String de=String.format(getResources().getString(R.string.format_pay_user_account_balance),accountBalances);
            userAccountBalanceDesTv.setText(de);
            bookAccountBalanceNumberTv.setText("-"+StringUtil.formatText(String.format(getResources().getString(R.string.format_pay_yuedou_str),yueDouBalance),false));
            needToPayNumberTv.setText(StringUtil.formatText(String.format(getResources().getString(R.string.format_pay_yuedou_str),rechargeAmount),false));
            if(data.isNeedRecharge())
            {
                commitTv.setVisibility(View.GONE);
                moreBuyTypeLayout.setVisibility(View.VISIBLE);
                // The shortfall is shown as a cash price by dividing by 100, e.g. 1250 becomes
                // 12.5 before NumberUtil.formatPrice formats it.
                todoPayInMoneyTv.setText(String.format(getResources().getString(R.string.format_need_to_pay_money_str),NumberUtil.formatPrice(rechargeAmount / 100.0)));
            }else{
                //阅豆足够—全额支付
                commitTv.setVisibility(View.VISIBLE);
                moreBuyTypeLayout.setVisibility(View.GONE);
            }
            //VIP开通提示
            if (!data.isShowVipTips()) {
                if(vipTipsView != null){
                    vipTipsView.setVisibility(View.GONE);
                }
            } else {
                if(vipTipsView == null){
                    vipTipsView = buyVipStub.inflate();
                }
                if(vipTipsView!=null){
                    vipTipsView.setVisibility(View.VISIBLE);
                    vipTipsView.setWillNotDraw(false);
                    vipTipsView.requestLayout();
                }

                if(openVipTipTv == null){
                    openVipTipTv = vipTipsView.findViewById(R.id.open_vip_tip);
                }
                openVipTipTv.setText(data.getVipTips());
                if(openVipBtn == null){
                    openVipBtn = vipTipsView.findViewById(R.id.open_vip_btn);
                    openVipBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", ApiUrls.vipDetailsUrl);
                            bundle.putString("webViewMarkTag", PageKeys.vipDetailsPage);
                            ActivityLauncher.startActivity(PayActivity.this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                        }
                    });
                }

            }
        }else {
            // The login prompt's listener is set again on each bind and opens login only while the
            // activity is not finishing.
            if (payEntity != null && payEntity.getResultCode() == 3) {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后进行购买操作");
                emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {
                    @Override
                    public void onLoginClick() {
                        if(!isFinishing())
                        {
                            ActivityLauncher.startActivity(PayActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                        }
                    }
                });
            }else
            {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        }
    }

    private void showView(View view) {
        // Slides the view in from the right over 300 ms and makes it visible; a null view is
        // ignored.
        if(view!=null) {
            Animation animation = AnimationUtils.makeInAnimation(this, false);
            animation.setDuration(300);
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }

    //提交商品发布请求
    private void commitPay(int payType,boolean retry) {
        // Does nothing without a stored quote, since the token key of the last bound quote
        // identifies the order. Both outcomes clear orderId so a later restart does not poll
        // again; every failure reloads the quote, and code 255 first drops the chosen coupon so
        // the reload is priced without it, while 203 and 204 get the balance message.
        if(payEntity!=null&&payEntity.getData()!=null)
        {
            showSettlingLoading(true);
            DataRequest publishCommitRequest = new CommitPayEvent(payEntity.getData().getTokenKey(),payType,paySourceType);
            publishCommitRequest.setCallBack(new CommitPayEvent.CommitPayCallback(this) {
                @Override
                public void onSuccess(PayDoneEntity payDoneEntity) {
                    showSettlingLoading(false);
                    handlePayDone(payDoneEntity,payType);
                    orderId = 0;
                }

                @Override
                public void onFail(int code, String msg) {
                    showSettlingLoading(false);
                    orderId = 0;
                    if(code==255)
                    {
                        ToastUtils.showToast(BaseApplication.getJDApplication(),"优惠券不可用，支付失败");
                        if(couponAdapter!=null)
                        {
                            couponAdapter.setSelectedId(null);
                        }
                    }else if(code==203||code==204)
                    {
                        ToastUtils.showToast(BaseApplication.getJDApplication(),"余额不足，支付失败");
                    }
                    else {
                        ToastUtils.showToast(BaseApplication.getJDApplication(), "支付失败，请重试");
                    }
                   loadPublishPay();
                }
            });
            RequestDispatcher.dispatch(publishCommitRequest);
        }
    }

    private void hideView(View rechargeLayout) {
        // Slides a visible view out to the right over 300 ms and hides it; a null or already
        // hidden view is left alone.
        if(rechargeLayout!=null&&rechargeLayout.getVisibility()==View.VISIBLE) {
            Animation animation = AnimationUtils.makeOutAnimation(this, true);
            animation.setDuration(300);
            rechargeLayout.startAnimation(animation);
            rechargeLayout.setVisibility(View.GONE);
        }
    }

    private void toggleCouponPanel(boolean show)
    {
        // The coupon list replaces the pay title while open, and closing restores the title.
        if(show)
        {
            ViewUtils.setVisible(couponTitleTv,true);
            ViewUtils.setVisible(couponBackIv,true);
            ViewUtils.setVisible(payTitleTv,false);
            showView(couponListView);
        }else{
            ViewUtils.setVisible(couponTitleTv,false);
            ViewUtils.setVisible(couponBackIv,false);
            ViewUtils.setVisible(payTitleTv,true);
            hideView(couponListView);
        }
    }

    //处理发布成功事件
    private void handlePayDone(PayDoneEntity payDoneEntity,int payType) {
        // A null result or missing data only shows a failure toast. For the commit and bean types,
        // an empty success URL just closes; otherwise the purchased products are broadcast, then
        // either a catalog update is posted (source type 1) or the success page opens, the success
        // stat is recorded and the activity closes. The URL type opens the checkout counter only
        // when a pay URL is present.
        if(payDoneEntity!=null&&payDoneEntity.getData()!=null){
            if(TYPE_COMMIT_PAY==payType||TYPE_BEAN_PAY ==payType)
            {
                if(TextUtils.isEmpty(payDoneEntity.getData().getSuccessUrl()))
                {
                    closeActivity();
                }else {
                    PayDoneHelper.sendPayDoneProducts(payDoneEntity.getData());
                    if(paySourceType==1)
                    {
                        List<Long> bookIds= PayDoneHelper.collectProductIds(payDoneEntity.getData());
                        BookCatalogUpdateEvent bookCatalogUpdateEvent = new BookCatalogUpdateEvent(bookIds);
                        bookCatalogUpdateEvent.setPaySourceType(paySourceType);
                        EventBus.getDefault().post(bookCatalogUpdateEvent);
                        ToastUtils.showToast(BaseApplication.getJDApplication(),"支付成功");
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("url", payDoneEntity.getData().getSuccessUrl());
                        ActivityLauncher.startActivity(this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                    }
                    PurchaseStat.onPaySuccess(this, payFrom, payFormat);
                    closeActivity();
                }
            }else if(TYPE_PAY_URL==payType)
            {
                if(!TextUtils.isEmpty(payDoneEntity.getData().getPayUrl()))
                {
                    EventBus.getDefault().post(new PayFinishEvent());
                    Bundle bundle = new Bundle();
                    bundle.putString("url",payDoneEntity.getData().getPayUrl());
                    ActivityLauncher.startActivity(this,ActivityTag.JD_PAY_CHECKOUT_COUNTER_ACTIVITY,bundle);
                    closeActivity();
                }
            }
        }else{
            ToastUtils.showToast(BaseApplication.getJDApplication(),"支付失败，请重试");
        }
    }

    /**
     * 充值接口
     */
    private void commitRecharge(RechargeItemEntity rechargeItemEntity,long useAmount) {
        // A useAmount of 0 is a package top-up and a positive one pays the shortfall in cash; only
        // the failure wording differs, and a negative amount shows no message.
        DataRequest dataRequest = new RechargeCommitEvent(rechargeItemEntity!=null&&rechargeItemEntity.getDataBean()!=null?rechargeItemEntity.getDataBean().getPackageId():-1,useAmount);
        dataRequest.setCallBack(new RechargeCommitEvent.RechargeCommitCallback(this) {
            @Override
            public void onFail(int i, String s) {
                if(useAmount==0)
                {
                    ToastUtils.showToast(BaseApplication.getJDApplication(),"充值失败，请重试");
                }else if(useAmount>0){
                    ToastUtils.showToast(BaseApplication.getJDApplication(),"支付失败，请重试");
                }
            }

            @Override
            public void onSuccess(@Nullable Object o) {
                if(o==null)
                {
                    if(useAmount==0)
                    {
                        ToastUtils.showToast(BaseApplication.getJDApplication(),"充值失败，请重试");
                    }else if(useAmount>0){
                        ToastUtils.showToast(BaseApplication.getJDApplication(),"支付失败，请重试");
                    }
                    return;
                }
                RechargeCommitEntity rechargeCommitEntity = null;
                // A success payload of any other type is ignored, so no order id is stored and no
                // page opens.
                if (o instanceof RechargeCommitEntity) {
                    rechargeCommitEntity = (RechargeCommitEntity) o;
                    // The order id is stored before the recharge page opens, so onRestart can poll
                    // its status when the user returns.
                    orderId = rechargeCommitEntity.getData().getOrderId();
                    Bundle bundle = new Bundle();
                    bundle.putString("url",rechargeCommitEntity.getData().getRechargeUrl());
                    ActivityLauncher.startActivity(PayActivity.this,ActivityTag.JD_WEBVIEW_ACTIVITY,bundle);
                }
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }
}

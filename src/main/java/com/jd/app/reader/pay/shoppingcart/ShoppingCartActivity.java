/*
 * Shows the cart list and lets the user select books, delete them and check out, keeping the
 * selected product IDs in step with the server. loadCart fetches the cart detail and the coupon
 * link. renderCart then refills itemList and hands the server's checked set to applyCheckedSet.
 * That method asks the server to price the selection; on success it copies the selection into
 * checkedIds, persists it, and updates the prices, the VIP bar, the delete button, the select-all
 * box and each row's check mark. Select-all and row-checkbox changes are staged in tempCheckedIds
 * and go through the same path, while deletes re-render from the cart the server returns.
 */
package com.jd.app.reader.pay.shoppingcart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.pay.CartUpdateEvent;
import com.jd.app.reader.pay.R;
import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.jd.app.reader.pay.entity.ShoppingCartItemEntity;
import com.jd.app.reader.pay.pay.event.GetPayCouponLinkEvent;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartDetailRequest;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartIdsRequest;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartPriceRequest;
import com.weltetia.app.reader.res.base.BaseTopBarActivity;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookPurchaseEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.PayFinishEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.PageKeys;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCartActivity extends BaseTopBarActivity implements View.OnClickListener {

    // ── Views ──────────────────────────────────────────────────────────────
    private RecyclerView recyclerView;
    private RelativeLayout allSelectLayout;
    private CheckBox allSelectCheckBox;
    private TextView gotoPayTextView;
    private TextView totalPriceTextView;
    private TextView originPriceTextView;
    private RelativeLayout shoppingCouponLayout;
    private EmptyLayout emptyLayout;
    private ViewStub vipViewStub;
    private View vipLayoutView;
    private TextView vipTipTextView;
    private TextView openVipButton;
    private SwipeRefreshLayout refreshLayout;

    // ── Data ───────────────────────────────────────────────────────────────
    private List<ShoppingCartItemEntity> itemList = new ArrayList<>();
    private ShoppingCartAdapter cartAdapter;
    /**
     * The committed selection, as product IDs in string form. It is replaced only inside
     * applyCheckedSet's success callback, and it drives checkout, delete, the button states and
     * the select-all comparison.
     */
    private Set<String> checkedIds = new HashSet<>();
    /**
     * Scratch set that selection changes are built in before being sent. Edits here do not reach
     * checkedIds until the price request for them succeeds.
     */
    Set<String> tempCheckedIds = new HashSet<>();
    /**
     * Product count reported by the server in renderCart, compared with the size of checkedIds to
     * decide the select-all state.
     */
    private int productNum = 0;

    /**
     * Mirrors the select-all checkbox as last set by syncAllCheckedState; onClick inverts it to
     * decide between selecting everything and clearing.
     */
    private boolean allChecked;

    // ══════════════════════════════════════════════════════════════════════
    //  Lifecycle
    // ══════════════════════════════════════════════════════════════════════

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookcart);

        // initViews must run before bindListeners because the listeners are attached to the views
        // and the adapter it creates. loadCart(true) comes last so the loading state covers the
        // list while it is still empty.
        setupTitle();
        initViews();
        bindListeners();

        loadCart(/* isFirstLoad= */ true);
    }

    // ══════════════════════════════════════════════════════════════════════
    //  View click handling
    // ══════════════════════════════════════════════════════════════════════

    @Override
    public void onClick(View v) {
        // Drops taps that follow the previous one too quickly, so checkout or select-all is not
        // triggered twice.
        if (RapidClickGuard.isRapidClick()) return;

        if (v.getId() == R.id.goto_pay_textview) {
            // │ Checkout
            long[] selectedProductIds = new long[checkedIds.size()];
            // With nothing selected there is nothing to pay for, so the tap is ignored.
            if (selectedProductIds.length == 0) return;

            // IDs are held as strings and parsed back to long for the payment screen, in the set's
            // iteration order. For example, {"101","205"} becomes [101, 205] or [205, 101].
            Iterator<String> it = checkedIds.iterator();
            for (int i = 0; i < checkedIds.size(); i++) {
                selectedProductIds[i] = Long.valueOf(it.next().toString());
            }
            Bundle bundle = new Bundle();
            bundle.putLongArray("ids", selectedProductIds);
            // Extras telling the payment screen that the purchase comes from the cart and uses the
            // "all" format.
            bundle.putString("tagPayFrom", "购物车");
            bundle.putString("tagPayFormat", "all");
            ActivityLauncher.startActivity(this, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
        } else if (v.getId() == R.id.re_allslelect) {
            // │ Toggle "select all"
            boolean selectAll = !allChecked;
            // When everything is already checked, the scratch set is emptied and selectAll is
            // false, so the loop adds nothing and an empty selection is applied, which clears all
            // marks. Otherwise every book row's ID is added. For example, with 3 books the set
            // gets 3 IDs, and after pricing syncAllCheckedState ticks the box if 3 equals
            // productNum.
            if (allChecked) {
                tempCheckedIds.clear();
            }
            for (ShoppingCartItemEntity item : itemList) {
                // Only type 0 rows are books with a product; promotion and divider rows are
                // skipped.
                if (item.getItemType() == 0
                        && selectAll
                        && item.getProductListBean() != null) {
                    tempCheckedIds.add(String.valueOf(item.getProductListBean().getProductId()));
                }
            }
            // showLoading is true, so a transparent loading overlay shows while the new selection
            // is priced.
            applyCheckedSet(tempCheckedIds, true);
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Event bus
    // ══════════════════════════════════════════════════════════════════════

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartUpdateEvent cartUpdateEvent) {
        cartUpdateEvent.consume();
        throw null;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Title-bar click handlers
    // ══════════════════════════════════════════════════════════════════════

    @Override
    public void onLeftClick(View v) {
        // The left title-bar button just closes the screen.
        finish();
    }

    /** "Delete" button — deletes all checked items. */
    @Override
    public void onRightClick(View v) {
        if (RapidClickGuard.isRapidClick()) return;

        // Passes every checked ID; confirmDelete returns without a dialog when the set is empty.
        confirmDelete(checkedIds.toArray());
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Initialisation helpers
    // ══════════════════════════════════════════════════════════════════════

    /** Binds listeners */
    private void bindListeners() {
        // Checkout / select-all buttons
        allSelectLayout.setOnClickListener(this);
        // Both views route to onClick, which tells them apart by view id.
        gotoPayTextView.setOnClickListener(this);

        // Item click  → open book detail
        cartAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShoppingCartItemEntity item = cartAdapter.getItem(position);
                // Only book rows open the detail page, with the product ID passed as "ebookId".
                if (item.getItemType() == 0
                        && item.getProductListBean() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId", item.getProductListBean().getProductId());
                    ActivityLauncher.startActivity(ShoppingCartActivity.this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                }
            }
        });

        // Long-press → delete single item
        cartAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on a row that has a product offers to delete just that one.
                // Returning true marks the long press as handled.
                if (itemList.get(position).getProductListBean() != null) {
                    long productId = itemList.get(position).getProductListBean().getProductId();
                    confirmDelete(new Object[]{productId});
                }
                return true;
            }
        });

        // Check-box click → toggle selection for this item
        cartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // check_layout is the child view the adapter registers for clicks in convert.
                if (view.getId() == R.id.check_layout) {
                    tempCheckedIds.clear();
                    // Starts from the committed selection and flips only this row's ID. For
                    // example, with {"1","2"} checked, tapping unchecked row 3 sends
                    // {"1","2","3"}.
                    tempCheckedIds.addAll(checkedIds);

                    // The row's current checked flag decides whether its ID is removed or added.
                    if (itemList.get(position).isChecked()) {
                        tempCheckedIds.remove(String.valueOf(
                                itemList.get(position).getProductListBean().getProductId()));
                    } else {
                        tempCheckedIds.add(String.valueOf(
                                itemList.get(position).getProductListBean().getProductId()));
                    }
                    applyCheckedSet(tempCheckedIds, true);
                }
            }
        });

        // Pull-to-refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads without the full-screen loading state; renderCart stops the
                // spinner when the cart arrives.
                loadCart(false);
            }
        });
    }

    private void setupTitle() {
        getTopBar().setTitle("购物车");
    }

    /** Looks up views, creates the adapter, and pre-sets defaults. */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        allSelectLayout = (RelativeLayout) findViewById(R.id.re_allslelect);
        allSelectCheckBox = (CheckBox) findViewById(R.id.allselect_check);
        gotoPayTextView = (TextView) findViewById(R.id.goto_pay_textview);
        totalPriceTextView = (TextView) findViewById(R.id.total_price_textview);
        originPriceTextView = (TextView) findViewById(R.id.origin_price_textview);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        vipViewStub = (ViewStub) findViewById(R.id.buy_vip_layout);
        shoppingCouponLayout = (RelativeLayout) findViewById(R.id.pay_shopping_coupon_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives itemList itself, so renderCart refills that same list and calls
        // notifyDataSetChanged instead of creating a new adapter.
        cartAdapter = new ShoppingCartAdapter(this, itemList);
        recyclerView.setAdapter(cartAdapter);

        // Checkout starts greyed out until applyCheckedSet sees a non-empty selection.
        gotoPayTextView.setBackgroundResource(R.color.disable_text_color);
    }

    /** Shows the "no items" empty state. */
    private void showEmptyState() {
        emptyLayout.setBackgroundResource(R.color.default_bg);
        // The listener is cleared because an empty cart has nothing to retry.
        emptyLayout.setErrorClickListener(null);
        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                R.mipmap.pay_shoppingcart_nodata, "暂无书籍，去书城逛逛吧");
    }

    /** Shows the "no network / error" empty state with retry. */
    private void showNetworkError() {
        emptyLayout.setBackgroundResource(R.color.white);
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // A retry reloads only when a network is connected; otherwise it shows a throttled
                // toast and stays on the error view.
                if (!NetWorkUtils.isNetworkConnected(ShoppingCartActivity.this)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                            getString(R.string.network_connect_error));
                } else {
                    // Passing true makes the loading state replace the error view while the cart
                    // is fetched again.
                    loadCart(true);
                }
            }
        });
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Data loading
    // ══════════════════════════════════════════════════════════════════════

    /**
     * Loads the cart from the server.
     * Also fetches the shopping-coupon link if available.
     *
     * @param isFirstLoad {@code true} to show the loading state while waiting;
     *                    also passed on when the checked set is applied.
     */
    private void loadCart(boolean isFirstLoad) {
        // A first load covers the screen with a white loading state; a pull-to-refresh relies on
        // the swipe spinner instead.
        if (isFirstLoad) {
            emptyLayout.setBackgroundResource(R.color.white);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        // ── Fetch cart items ────────────────────────────────────────────
        DataRequest dataRequest = new ShoppingCartDetailRequest();
        // On success, renderCart issues a price request, so a full load is two requests in
        // sequence: detail, then price. isFirstLoad is carried through to decide whether the price
        // step also shows the loading overlay.
        dataRequest.setCallBack(new ShoppingCartDetailRequest.QueryCartCallback(this) {
            @Override
            public void onSuccess(ShoppingCartEntity entity) {
                renderCart(entity, isFirstLoad);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failed detail request replaces the content with the retry error view.
                showNetworkError();
            }
        });
        RequestDispatcher.dispatch(dataRequest);

        // ── Fetch shopping-coupon link ──────────────────────────────────
        DataRequest getPayCouponLinkEvent =
                new GetPayCouponLinkEvent(GetPayCouponLinkEvent.entranceTypeDefault);
        // The coupon-link request is dispatched right after the cart request and does not wait for
        // it, so the two callbacks may arrive in either order.
        getPayCouponLinkEvent.setCallBack(new GetPayCouponLinkEvent.PayCouponLinkCallback(this) {
            @Override
            public void onSuccess(final String url) {
                // A non-empty URL shows the coupon entry, which opens that URL in the web view
                // screen. An empty URL or a failure hides it.
                if (!TextUtils.isEmpty(url)) {
                    shoppingCouponLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ActivityLauncher.startActivity(ShoppingCartActivity.this,
                                    ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                        }
                    });
                    ViewUtils.setVisible(shoppingCouponLayout, true);
                } else {
                    ViewUtils.setVisible(shoppingCouponLayout, false);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ViewUtils.setVisible(shoppingCouponLayout, false);
            }
        });
        RequestDispatcher.dispatch(getPayCouponLinkEvent);
    }

    /**
     * Sends the current set of checked IDs to the server, which returns the
     * updated total price, origin price, VIP tip, etc.
     * Then refreshes the UI to reflect the new state.
     *
     * @param checkedIds set of product-IDs that should be selected
     * @param showLoading whether to show loading state while waiting
     */
    private void applyCheckedSet(final Set<String> checkedIds, boolean showLoading) {
        if (showLoading) {
            // A transparent background keeps the list visible under the loading indicator, unlike
            // the white one in loadCart.
            emptyLayout.setBackgroundResource(R.color.transparent);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        // The IDs are snapshotted into an array when the request is built.
        Object[] ids = checkedIds.toArray();
        DataRequest dataRequest = new ShoppingCartPriceRequest(ids);
        dataRequest.setCallBack(new ShoppingCartPriceRequest.CheckCartItemsCallback(this) {
            @Override
            public void onSuccess(ShoppingCartEntity entity) {
                // A null result while the screen is still open is shown as a network error.
                if (!ShoppingCartActivity.this.isFinishing() && entity == null) {
                    showNetworkError();
                    return;
                }
                // All UI updates are skipped once the activity is finishing.
                if (!ShoppingCartActivity.this.isFinishing()) {
                    // ── Sync checked set ────────────────────────────────
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                    // The parameter shadows the field, hence the explicit outer-class qualifier.
                    // The field takes the requested set only now that the server has answered.
                    ShoppingCartActivity.this.checkedIds.clear();
                    ShoppingCartActivity.this.checkedIds.addAll(checkedIds);

                    // ── Persist ─────────────────────────────────────────
                    SpUtils.putStringSet(BaseApplication.getJDApplication(),
                            SpKey.SHOPPING_CART_CHECKED_SET, ShoppingCartActivity.this.checkedIds);

                    // ── Update price + button text ──────────────────────
                    totalPriceTextView.setText(entity.getTotalPriceText());
                    // For example, 2 selected gives the tomato background and a count of 2 in the
                    // label; 0 selected gives grey and a count of 0.
                    if (ShoppingCartActivity.this.checkedIds.size() > 0) {
                        gotoPayTextView.setBackgroundResource(R.color.tomato);
                    } else {
                        gotoPayTextView.setBackgroundResource(R.color.disable_text_color);
                    }
                    gotoPayTextView.setText("结算(" + ShoppingCartActivity.this.checkedIds.size() + ")");

                    // ── Origin price ────────────────────────────────────
                    if (TextUtils.isEmpty(entity.getOriginPriceText())) {
                        originPriceTextView.setVisibility(View.GONE);
                    } else {
                        originPriceTextView.setVisibility(View.VISIBLE);
                        originPriceTextView.setText(entity.getOriginPriceText());
                    }

                    // ── VIP tip bar ─────────────────────────────────────
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

                    if (entity.isShowVipTips()) {
                        // A ViewStub can be inflated only once, so the inflated bar is cached in
                        // vipLayoutView and reused on later calls.
                        if (vipLayoutView == null) {
                            vipLayoutView = vipViewStub.inflate();
                        }
                        if (vipLayoutView != null) {
                            vipLayoutView.setVisibility(View.VISIBLE);
                        }

                        // Child views are looked up once and cached. The open-VIP listener is
                        // attached only on that first lookup, so it is not added again on each
                        // call.
                        if (vipTipTextView == null) {
                            vipTipTextView = (TextView) vipLayoutView.findViewById(R.id.open_vip_tip);
                        }
                        vipTipTextView.setText(entity.getVipTips());

                        if (openVipButton == null) {
                            openVipButton = (TextView) vipLayoutView.findViewById(R.id.open_vip_btn);
                            openVipButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", ApiUrls.vipDetailsUrl);
                                    bundle.putString("webViewMarkTag", PageKeys.vipDetailsPage);
                                    ActivityLauncher.startActivity(ShoppingCartActivity.this,
                                            ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                                }
                            });
                        }

                        // While the VIP bar is shown the list gets a 40dp bottom margin; it is
                        // reset to 0 when the bar is hidden.
                        layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(ShoppingCartActivity.this, 40.0F));
                    } else {
                        if (vipLayoutView != null) {
                            vipLayoutView.setVisibility(View.GONE);
                        }
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    // Reassigning the layout params makes the margin change take effect.
                    recyclerView.setLayoutParams(layoutParams);

                    // ── Delete button state ─────────────────────────────
                    updateDeleteButton();

                    // ── Select-all checkbox ─────────────────────────────
                    syncAllCheckedState();

                    // ── Individual check marks ───────────────────────────
                    if (itemList != null) {
                        // Each book row's flag is reconciled with checkedIds, and only rows whose
                        // flag actually changes are rebound with notifyItemChanged.
                        for (int i = 0; i < itemList.size(); i++) {
                            ShoppingCartItemEntity item = itemList.get(i);
                            if (item.getItemType() == 0
                                    && item.getProductListBean() != null) {
                                long productId = item.getProductListBean().getProductId();
                                if (ShoppingCartActivity.this.checkedIds.contains(
                                        String.valueOf(productId))) {
                                    if (!item.isChecked()) {
                                        item.setChecked(true);
                                        cartAdapter.notifyItemChanged(i);
                                    }
                                } else if (item.isChecked()) {
                                    item.setChecked(false);
                                    cartAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failed price request shows the retry error view; checkedIds keeps its previous
                // contents.
                showNetworkError();
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Helpers
    // ══════════════════════════════════════════════════════════════════════

    /** Ticks the "select all" checkbox when every product is selected. */
    private void syncAllCheckedState() {
        // For example, with productNum 5 and 5 IDs checked the box is ticked, and with 4 it is
        // not. An empty cart with productNum 0 and no selection also compares equal.
        allChecked = checkedIds.size() == productNum;
        allSelectCheckBox.setChecked(allChecked);
    }

    /**
     * Asks the user to confirm deletion of the given {@code ids}.
     *
     * <p>On confirmation the server is asked to remove the items and the
     * returned cart is rendered.</p>
     *
     * @param ids product IDs to delete
     */
    private void confirmDelete(final Object[] ids) {
        // A null or empty array returns without a dialog.
        if (ids == null || ids.length == 0) return;

        // The confirmation text includes the count, for example 3 for three IDs.
        String confirmMsg = "确认删除这" + ids.length + "本书吗？";

        new BottomDialog(this, confirmMsg, "删除", "取消",
                new BottomDialogListener() {
                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int which) {
                        // -1 is the positive button
                        if (which == -1) {
                            // Only the positive button sends the delete; every button dismisses
                            // the dialog.
                            DataRequest deleteRequest = new ShoppingCartIdsRequest(ids);
                            deleteRequest.setCallBack(new ShoppingCartIdsRequest.DeleteCartItemsCallback(ShoppingCartActivity.this) {
                                @Override
                                public void onSuccess(ShoppingCartEntity entity) {
                                    // The server returns the remaining cart, which is rendered
                                    // without the loading overlay. BookPurchaseEvent is then
                                    // posted with the deleted IDs for other subscribers.
                                    renderCart(entity, false);
                                    EventBus.getDefault().post(new BookPurchaseEvent(ids));
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {
                                    showNetworkError();
                                }
                            });
                            RequestDispatcher.dispatch(deleteRequest);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /** Greys out or highlights the "delete" text button depending on whether anything is selected. */
    private void updateDeleteButton() {
        // The delete text is grey when nothing is selected and tomato otherwise, matching the
        // checkout button colours.
        if (checkedIds.size() == 0) {
            getTopBar().setRightText("删除", getResources().getColor(R.color.disable_text_color));
        } else {
            getTopBar().setRightText("删除", getResources().getColor(R.color.tomato));
        }
    }

    // ── Events that reload the cart ──────────────────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event) {
        // A catalog update reloads the cart with the loading state.
        loadCart(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayFinishEvent event) {
        // A finished payment reloads the cart with the loading state.
        loadCart(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // No prompt is shown if the screen is closing.
        if (isFinishing()) return;

        new BottomDialog(this, "是否将VIP书籍放入书架，并从购物车删除？", "确认", "取消",
                new BottomDialogListener() {
                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int which) {
                        // -1 is the positive button
                        if (which == -1) {

                            // Collect checked VIP-free book IDs and add each book to the bookshelf
                            final List<String> ids = new ArrayList<>();
                            // Only selected, VIP-free book rows qualify. Each one gets its own
                            // bookshelf request, and then one delete request removes all of them
                            // from the cart.
                            for (ShoppingCartItemEntity item : itemList) {
                                if (item.getItemType() == 0
                                        && item.getProductListBean() != null
                                        && item.getProductListBean().isVipFree()
                                        && checkedIds.contains(
                                        String.valueOf(item.getProductListBean().getProductId()))) {
                                    ids.add(String.valueOf(item.getProductListBean().getProductId()));
                                    RequestDispatcher.dispatch(new JoinEBookToBookShelfEvent(
                                            item.getProductListBean().getProductId()));
                                }
                            }

                            DataRequest deleteRequest = new ShoppingCartIdsRequest(ids.toArray());
                            deleteRequest.setCallBack(new ShoppingCartIdsRequest.DeleteCartItemsCallback(ShoppingCartActivity.this) {
                                @Override
                                public void onSuccess(ShoppingCartEntity entity) {
                                    renderCart(entity, false);
                                    // The same collected IDs are posted so other subscribers learn
                                    // which books left the cart.
                                    EventBus.getDefault().post(new BookPurchaseEvent(ids.toArray()));
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {
                                    showNetworkError();
                                }
                            });
                            RequestDispatcher.dispatch(deleteRequest);
                        } else {
                            // Declining reloads the cart quietly, without the loading overlay.
                            loadCart(false);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Populates {@link #itemList}, re-syncs checked IDs, and updates the UI.
     *
     * <p>When the cart is empty we show the "no data" state; otherwise we
     * forward to {@link #applyCheckedSet} for the first-screen price.</p>
     */
    private void renderCart(ShoppingCartEntity entity, boolean showLoadingOnRecalc) {
        // Stops the pull-to-refresh spinner if it is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // A null cart is shown as a network error and leaves itemList untouched.
        if (entity == null) {
            showNetworkError();
            return;
        }

        // ── Populate list ────────────────────────────────────────────────
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        itemList.clear();
        // checkedIds stays empty until applyCheckedSet's success callback restores it from the
        // server's checked set.
        checkedIds.clear();

        List<ShoppingCartItemEntity> items = entity.getList();
        itemList.addAll(items);
        // productNum comes from the server rather than itemList.size(), because the list also
        // holds promotion and divider rows.
        productNum = entity.getProductNum();

        // An empty cart shows the no-data state and greys the delete button. No price request is
        // made, so checkedIds remains empty.
        if (itemList.size() == 0) {
            // ── Empty cart ───────────────────────────────────────────────
            showEmptyState();
            updateDeleteButton();
        } else {
            // Rows are redrawn first; applyCheckedSet then flips each row's check flag and rebinds
            // only the rows that changed.
            cartAdapter.notifyDataSetChanged();
            tempCheckedIds.clear();
            // The server's checked set seeds the selection that is priced and committed.
            tempCheckedIds.addAll(entity.getCheckedSet());
            applyCheckedSet(tempCheckedIds, showLoadingOnRecalc);
        }
    }
}

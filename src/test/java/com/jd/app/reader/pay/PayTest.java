package com.jd.app.reader.pay;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jd.app.reader.pay.entity.RechargeCommitEntity;
import com.jd.app.reader.pay.entity.RechargeItemEntity;
import com.jd.app.reader.pay.entity.RechargeStatusEntity;
import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.jd.app.reader.pay.pay.PayActivity;
import com.jd.app.reader.pay.pay.event.CommitPayEvent;
import com.jd.app.reader.pay.pay.event.GetRechargeItemEvent;
import com.jd.app.reader.pay.pay.event.RechargeCommitEvent;
import com.jd.app.reader.pay.pay.event.RechargeStatusEvent;
import com.jd.app.reader.pay.shoppingcart.ShoppingCartActivity;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartIdsRequest;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartPriceRequest;
import com.jd.app.reader.wxapi.WXPayHelper;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.entity.pay.PublishPayEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;
import com.weltetia.app.reader.router.pay.AutoBuyChapterBranchEvent;
import com.weltetia.app.reader.router.pay.GetAutoBuyBookDataEvent;
import com.weltetia.app.reader.router.pay.PayForPublishEvent;
import com.weltetia.app.reader.router.pay.PersonalCenterSetAutoBuyDataEvent;
import com.weltetia.app.reader.router.pay.WXPayEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.Set;


/** The pay part's jobs through the events and screens the app uses, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final long PAID_BOOK = 30001;
    private static final long FREE_BOOK = 30002;
    private static final long COMIC_BOOK = 30004;
    private static final long SERIAL_BOOK = 30005;
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        AppStart.signIn(server, "reader_one");
    }

    /** Lets the main looper and the network threads run for about n * 75 ms. */
    private static void idle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /** Builds the screen the intent asks for and returns it once it has loaded. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(40);
        return screen;
    }

    /**
     * From the app's start: a paid book's detail, opened from the store tab, puts the book into the
     * cart, which shows it with its price and total; its buy button opens the pay sheet, whose cash
     * payment ends on the pay page unpaid, and the book stays locked.
     */
    @Test
    public void aPaidBookFromTheStoreGoesIntoTheCartAndItsOrderEndsUnpaid() throws Exception {
        Activity detail = AppStart.openFromStore(AppStart.launch(), 1);
        assertTrue(AppStart.texts(detail.getWindow().getDecorView()).contains("山间小径"));
        detail.findViewById(com.weltetia.app.reader.bookdetail.R.id.detail_payment_join_shopping_car).performClick();
        idle(20);
        detail.findViewById(com.weltetia.app.reader.bookdetail.R.id.detail_header_pay_car).performClick();
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, AppStart.next(detail));
        assertTrue(AppStart.texts(cart.getWindow().getDecorView()).contains("山间小径"));
        assertEquals("¥29.90", ((TextView) cart.findViewById(R.id.total_price_textview)).getText().toString());
        dispatch(new ShoppingCartIdsRequest(new Object[]{String.valueOf(PAID_BOOK)}));

        detail.findViewById(com.weltetia.app.reader.bookdetail.R.id.detail_payment_pay).performClick();
        PayActivity sheet = open(PayActivity.class, AppStart.next(detail));
        assertEquals("¥29.90", ((TextView) sheet.findViewById(R.id.pay_total_price_number_tv)).getText().toString());
        assertEquals("balance 1.20 of 29.90: the rest is to pay", "¥28.70", ((TextView) sheet.findViewById(R.id.pay_need_to_pay_number_tv)).getText().toString());
        sheet.findViewById(R.id.todo_pay_in_money_layout).performClick();
        assertTrue(AppStart.next(sheet).getStringExtra("url").startsWith(server.baseUrl() + "/pay/counter/"));
        assertBookLocked();
    }

    /** A user who isn't a VIP member with a book free for members in the cart: the cart shows the VIP bar. */
    @Test
    public void theCartOfAUserWhoIsNotAMemberShowsTheVipBarForABookFreeForMembers() throws Exception {
        AppStart.signIn(server, "campus_13800000001");
        assertEquals(true, dispatch(new AddShoppingCartEvent(COMIC_BOOK))[0]);
        ActivityLauncher.startActivity(app, ActivityTag.JD_SHOPPINGCART_ACTIVITY);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(cart.findViewById(R.id.open_vip_btn).isShown());
        assertEquals("开通VIP，其中1本书可免费读", ((TextView) cart.findViewById(R.id.open_vip_tip)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rechargeListsPackagesAndItsOrderStaysUnpaid() throws Exception {
        List<RechargeItemEntity> items = (List<RechargeItemEntity>) dispatch(new GetRechargeItemEvent())[0];
        assertEquals(3, items.size());
        RechargeCommitEntity order = (RechargeCommitEntity) dispatch(new RechargeCommitEvent(items.get(0).getDataBean().getPackageId()))[0];
        assertTrue(order.getData().getRechargeUrl().startsWith(server.baseUrl()));
        RequestDispatcher.dispatch(new WXPayEvent(String.valueOf(order.getData().getOrderId())));
        for (int i = 0; i < 100 && WXPayHelper.getPayParams() == null; i++) {
            idle(1);
        }
        assertEquals("the WeChat pay request of the order", String.valueOf(order.getData().getOrderId()), WXPayHelper.getPayParams().prepayId);
        RechargeStatusEntity status = (RechargeStatusEntity) dispatch(new RechargeStatusEvent(order.getData().getOrderId()))[0];
        assertFalse("the WeChat app is not there: not paid", status.getData().isSuccess());
    }

    private void assertBookLocked() throws Exception {
        PublishPayEntity again = (PublishPayEntity) dispatch(new PayForPublishEvent(new long[]{PAID_BOOK}, null))[0];
        assertEquals("the book stays to be bought", 1, again.getData().getProductNum());
    }

    @Test
    public void payingWithBeansEndsUnpaidAndAFreeBookNeedsNoOrder() throws Exception {
        PublishPayEntity sheet = (PublishPayEntity) dispatch(new PayForPublishEvent(new long[]{PAID_BOOK}, null))[0];
        assertTrue(sheet.getData().isNeedRecharge());
        assertEquals(203, dispatch(new CommitPayEvent(sheet.getData().getTokenKey(), 1, 0))[1]);
        assertBookLocked();
        assertEquals(210, dispatch(new PayForPublishEvent(new long[]{FREE_BOOK}, null))[1]);
    }

    @Test
    public void aBookIsInTheCartOnceFreeBooksAndSerialsStayOutAndTotalsFollowTheCheckedBooks() throws Exception {
        assertEquals(true, dispatch(new AddShoppingCartEvent(new Object[]{PAID_BOOK, COMIC_BOOK}))[0]);
        assertNotNull("a book is in the cart once", dispatch(new AddShoppingCartEvent(PAID_BOOK))[1]);
        assertNotNull("free books stay out of the cart", dispatch(new AddShoppingCartEvent(FREE_BOOK))[1]);
        assertNotNull("serials are bought by chapter, not in the cart", dispatch(new AddShoppingCartEvent(SERIAL_BOOK))[1]);
        ShoppingCartEntity both = (ShoppingCartEntity) dispatch(new ShoppingCartPriceRequest(new Object[]{PAID_BOOK, COMIC_BOOK}))[0];
        assertEquals("¥39.80", both.getTotalPriceText().toString());
        ShoppingCartEntity one = (ShoppingCartEntity) dispatch(new ShoppingCartPriceRequest(new Object[]{COMIC_BOOK}))[0];
        assertEquals("¥9.90", one.getTotalPriceText().toString());
        ShoppingCartEntity left = (ShoppingCartEntity) dispatch(new ShoppingCartIdsRequest(new Object[]{String.valueOf(PAID_BOOK), String.valueOf(COMIC_BOOK)}))[0];
        assertEquals(0, left.getProductNum());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chapterAutoBuyFollowsTheSettingAndEndsUnpaid() throws Exception {
        dispatch(new PersonalCenterSetAutoBuyDataEvent(SERIAL_BOOK, false));
        assertFalse(((Set<String>) dispatch(new GetAutoBuyBookDataEvent(true))[0]).contains("" + SERIAL_BOOK));
        assertEquals("not set: nothing is bought", 0, dispatch(new AutoBuyChapterBranchEvent(SERIAL_BOOK, "5003"))[1]);

        dispatch(new PersonalCenterSetAutoBuyDataEvent(SERIAL_BOOK, true));
        assertTrue(((Set<String>) dispatch(new GetAutoBuyBookDataEvent(true))[0]).contains("" + SERIAL_BOOK));
        assertEquals("set: the chapter's order ends unpaid", 1, dispatch(new AutoBuyChapterBranchEvent(SERIAL_BOOK, "5003"))[1]);
    }
}

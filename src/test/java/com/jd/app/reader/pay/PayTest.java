package com.jd.app.reader.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jd.app.reader.pay.entity.RechargeCommitEntity;
import com.jd.app.reader.pay.entity.RechargeItemEntity;
import com.jd.app.reader.pay.entity.RechargeStatusEntity;
import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.jd.app.reader.pay.pay.event.GetRechargeItemEvent;
import com.jd.app.reader.pay.pay.event.RechargeCommitEvent;
import com.jd.app.reader.pay.pay.event.RechargeStatusEvent;
import com.jd.app.reader.pay.shoppingcart.ShoppingCartActivity;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartIdsRequest;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;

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

import okhttp3.Cookie;

/** The pay part's jobs through the events and screens the app uses, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final long PAID_BOOK = 30001;
    private static final long FREE_BOOK = 30002;
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        SessionCookieJar.clearCookies();
        SessionCookieJar.addCookie(new Cookie.Builder().name("wskey").value(server.openSession("reader_one")).domain("reader.example").build());
        UserManager.getInstance().setPin("reader_one");
    }

    /** Dispatches the event as the screens do and waits for its callback: {result, fail code}. */
    private Object[] dispatch(DataRequest event) throws InterruptedException {
        final Object[] answer = new Object[3];
        event.setCallBack(new BaseRouterCallback<Object>(app) {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
                answer[2] = true;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answer[1] = errorCode;
                answer[2] = true;
            }
        });
        RequestDispatcher.dispatch(event);
        for (int i = 0; i < 200 && answer[2] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertNotNull("no answer to " + event.getTag(), answer[2]);
        return answer;
    }

    @Test
    public void paidBookGoesIntoTheCartShowsItsPriceAndIsRemoved() throws Exception {
        assertEquals(true, dispatch(new AddShoppingCartEvent(PAID_BOOK))[0]);
        assertNotNull("a book is in the cart once", dispatch(new AddShoppingCartEvent(PAID_BOOK))[1]);
        assertNotNull("free books stay out of the cart", dispatch(new AddShoppingCartEvent(FREE_BOOK))[1]);

        ActivityLauncher.startActivity(app, ActivityTag.JD_SHOPPINGCART_ACTIVITY);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        TextView total = screen.findViewById(R.id.total_price_textview);
        assertEquals("¥29.90", total.getText().toString());

        ShoppingCartEntity left = (ShoppingCartEntity) dispatch(new ShoppingCartIdsRequest(new Object[]{String.valueOf(PAID_BOOK)}))[0];
        assertEquals(0, left.getProductNum());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rechargeListsPackagesAndItsOrderStaysUnpaid() throws Exception {
        List<RechargeItemEntity> items = (List<RechargeItemEntity>) dispatch(new GetRechargeItemEvent())[0];
        assertEquals(3, items.size());
        RechargeCommitEntity order = (RechargeCommitEntity) dispatch(new RechargeCommitEvent(items.get(0).getDataBean().getPackageId()))[0];
        assertTrue(order.getData().getRechargeUrl().startsWith(server.baseUrl()));
        RechargeStatusEntity status = (RechargeStatusEntity) dispatch(new RechargeStatusEvent(order.getData().getOrderId()))[0];
        assertFalse(status.getData().isSuccess());
    }
}

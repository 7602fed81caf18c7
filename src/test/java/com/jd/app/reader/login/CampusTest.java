package com.jd.app.reader.login;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.app.reader.login.campus.SignUpCampusActivity;
import com.jd.app.reader.login.event.LoginCampusRequest;
import com.jd.app.reader.login.event.SendCodeRequest;
import com.jd.app.reader.login.event.SignUpRequest;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.entity.login.LoginInfoResultEntity;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.tools.util.RapidClickGuard;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Campus accounts: sign-in and sign-up with a verification code, through the login group's events and the sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class CampusTest {
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The click guard keeps the last click's time statically; each click here is a new one. */
    private static void allowClick() throws Exception {
        Field last = RapidClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Asks a code for the mobile and reads it where the server keeps it (no SMS here). */
    private String code(String mobile, DataRequest ask) throws Exception {
        assertNull(dispatch(ask)[1]);
        return server.data().object("verifyCodes").get(mobile).getAsString();
    }

    @Test
    public void signingInWithAVerificationCodeGivesTheAccountAndItsTeam() throws Exception {
        String code = code("13800000001", new SendCodeRequest("13800000001", 1));
        Object[] answer = dispatch(new LoginCampusRequest("13800000001", code));
        LoginInfoResultEntity.LoginInfoEntity account = (LoginInfoResultEntity.LoginInfoEntity) answer[0];
        assertEquals("campus_13800000001", account.getGhostPin());
        assertEquals("9501", account.getTeamId());
    }

    @Test
    public void aWrongCodeOrAnUnknownPhoneIsRefused() throws Exception {
        String code = code("13800000001", new SendCodeRequest("13800000001", 1));
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(4, dispatch(new LoginCampusRequest("13800000001", wrong))[1]);
        assertEquals(2, dispatch(new SendCodeRequest("13900000009", 1))[1]);
    }

    @Test
    public void signingUpMakesAnAccountOnlyOnce() throws Exception {
        String code = code("13700000002", new SendCodeRequest("13700000002", "501", 0));
        Object[] answer = dispatch(new SignUpRequest("13700000002", code, "501", "", "李四"));
        assertEquals("campus_13700000002", ((LoginInfoResultEntity.LoginInfoEntity) answer[0]).getGhostPin());
        assertEquals(3, dispatch(new SendCodeRequest("13700000002", "501", 0))[1]);
    }

    @Test
    public void signUpChecksPhoneCodeAndNameInThatOrder() throws Exception {
        Intent intent = new Intent(app, SignUpCampusActivity.class).putExtra("selectedCollegeIdKey", "501");
        SignUpCampusActivity screen = Robolectric.buildActivity(SignUpCampusActivity.class, intent).setup().get();
        EditText phone = screen.findViewById(R.id.loginCampusPhoneEt);
        EditText code = screen.findViewById(R.id.loginCampusVerificationCodeEt);
        String[][] cases = {
                {"123", "", "手机号不正确，请重新输入"},
                {"13700000003", "", "验证码不能为空"},
                {"13700000003", "12", "验证码格式不正确，请重新输入"},
                {"13700000003", "123456", "姓名不能为空"},
        };
        for (String[] c : cases) {
            phone.setText(c[0]);
            code.setText(c[1]);
            allowClick();
            screen.findViewById(R.id.loginCampusConfirmBtn).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theCodeButtonCountsAMinuteDownOnceTheCodeIsSent() throws Exception {
        Intent intent = new Intent(app, SignUpCampusActivity.class).putExtra("selectedCollegeIdKey", "501");
        SignUpCampusActivity screen = Robolectric.buildActivity(SignUpCampusActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.loginCampusPhoneEt)).setText("13700000005");
        TextView button = screen.findViewById(R.id.loginCampusGetVerificationCodeTv);
        allowClick();
        AppStart.touch(button);
        for (int i = 0; i < 200 && button.isClickable(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(button.getText().toString(), button.getText().toString().matches("[45]\\ds"));
        assertFalse(button.isClickable());
    }
}

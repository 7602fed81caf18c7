package com.weltetia.app.reader.router.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.JsonElement;
import com.jd.app.reader.login.campus.entity.SchoolBean;
import com.jd.app.reader.login.event.CampusSchoolListRequest;
import com.weltetia.app.reader.apistub.ApiStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Events dispatched to the actions the app registers under their tags (ReaderApplication). */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
    private static ApiStubServer server;
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    private static LifecycleOwner owner(Lifecycle.State state) {
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(state);
        return owner;
    }

    private CampusSchoolListRequest schoolListEvent(Lifecycle.State ownerState) {
        CampusSchoolListRequest event = new CampusSchoolListRequest();
        event.setCallBack(new CampusSchoolListRequest.SchoolListCallback(owner(ownerState)) {
            @Override
            public void onSuccess(List<SchoolBean> result) {
                List<String> names = new ArrayList<>();
                for (SchoolBean school : result) {
                    names.add(school.getName());
                }
                answers.add(onMain() + names);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answers.add(onMain() + "fail " + errorCode + " " + msg);
            }
        });
        return event;
    }

    private DataRequest unknownEvent(Lifecycle.State ownerState) {
        DataRequest unknown = new DataRequest() {
            @Override
            public String getTag() {
                return "/login/NoSuchEvent";
            }
        };
        unknown.setCallBack(schoolListEvent(ownerState).getCallBack());
        return unknown;
    }

    private static String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "(off main) ";
    }

    private String await() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void eventRunsItsActionAndTheAnswerReachesTheCallbackOnTheMainThread() throws Exception {
        RequestDispatcher.dispatch(schoolListEvent(Lifecycle.State.RESUMED));
        List<String> expected = new ArrayList<>();
        for (JsonElement college : server.data().list("colleges")) {
            expected.add(college.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(expected.toString(), await());
    }

    @Test
    public void failingActionAndMissingActionAnswerOnFail() throws Exception {
        server.failPath("/tob/api/college/register/info", 500);
        try {
            RequestDispatcher.dispatch(schoolListEvent(Lifecycle.State.RESUMED));
            assertTrue(await().startsWith("fail 500 "));
        } finally {
            server.failPath("/tob/api/college/register/info", 0);
        }

        RequestDispatcher.dispatch(unknownEvent(Lifecycle.State.RESUMED));
        assertEquals("fail -1 no action for /login/NoSuchEvent", await());
    }

    /** Answers go out in dispatch order, so the second answer comes after the first was dropped. */
    @Test
    public void callbackOfADestroyedOwnerHearsNothing() throws Exception {
        RequestDispatcher.dispatch(unknownEvent(Lifecycle.State.DESTROYED));
        RequestDispatcher.dispatch(unknownEvent(Lifecycle.State.STARTED));
        await();
        assertTrue(answers.isEmpty());
    }
}

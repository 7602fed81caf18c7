package com.weltetia.app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.app.reader.apistub.ApiStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app as a user does, from its manifest's launcher under
 * Robolectric, with the API stand-in running; prints the texts of each screen that shows and saves a
 * PNG of the last one under target/.
 */
@RunWith(AppStart.Runner.class)
public class AppStart {
    /** Robolectric's native graphics, which draw into a Bitmap, ship here for x86_64 alone. */
    static final boolean DRAWS = System.getProperty("os.arch", "").matches("amd64|x86_64");

    public static class Runner extends RobolectricTestRunner {
        static {
            if (DRAWS) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        ApiStubServer.shared();
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        File png = new File("target/start.png");
        if (DRAWS) {
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        } else {
            System.out.println("no PNG: Robolectric's native graphics are not built for " + System.getProperty("os.arch"));
        }
    }

    /** Launches the launcher activity, follows each screen it hands over to, and returns the last one. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screen = controller.get();
            intent = null;
            for (int t = 0; intent == null && t < 100; t++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = Shadows.shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("== " + type.getName());
            for (String text : texts(screen.getWindow().getDecorView())) System.out.println(text);
        }
        return screen;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

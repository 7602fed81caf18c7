package com.weltetia.app.reader.bookdetail;

import com.weltetia.app.reader.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.apistub.ApiStubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


/** The review editor refuses what its rules refuse before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class BookReviewToWriteTest {
    private static final String LENGTH_RULE = "抱歉，您输入的书评字符不符合要求，书评内容5-2000字";
    private static ApiStubServer server;
    private BookReviewToWriteActivity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void open() {
        AppStart.signIn(server, "reader_one");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReviewToWriteActivity.class);
        intent.putExtra("ebookId", 30001L);
        screen = Robolectric.buildActivity(BookReviewToWriteActivity.class, intent).setup().get();
    }

    private String send(int stars, String text) throws InterruptedException {
        ShadowToast.reset();
        Thread.sleep(900);
        ((RatingBar) screen.findViewById(R.id.mRatingbar)).setProgress(stars);
        ((EditText) screen.findViewById(R.id.mMaterialEditText)).setText(text);
        TextView send = screen.findViewById(R.id.bookdetail_book_review_send_txt);
        send.setEnabled(true);
        send.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aReviewNeedsARatingAndFiveTo2000Characters() throws Exception {
        assertEquals(screen.getString(R.string.bookdetail_book_review_write_ratingstar_error_des), send(0, "一本好书，值得一读。"));
        assertEquals(LENGTH_RULE, send(4, "   "));
        assertEquals(LENGTH_RULE, send(4, "好书一本"));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 2001; i++) {
            tooLong.append('字');
        }
        assertEquals(LENGTH_RULE, send(4, tooLong.toString()));
        assertNotEquals(LENGTH_RULE, send(4, "好书一本啊"));
    }
}

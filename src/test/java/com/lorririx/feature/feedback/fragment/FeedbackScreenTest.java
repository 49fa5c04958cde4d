package com.lorririx.feature.feedback.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorririx.feature.feedback.R;
import com.lorririx.feature.feedback.network.FeedbackNetworkManager;
import com.lorririx.logic.main.FeedBackActivity;

import stubs.backend.BackendServer;

/** FeedBackActivity with the FAQ (asset list, detail, form button) and the feedback form sent to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {
    private Application app;

    @Before
    public void start() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the start-up work, feedback set-up included
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    private FeedBackActivity open(String type) {
        Intent intent = new Intent(app, FeedBackActivity.class).putExtra("from", "Setting").putExtra("type", type);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void faqListDetailAndFormButton() {
        FeedBackActivity activity = open("faq");
        LinearLayout questions = activity.findViewById(R.id.llQuestions);
        assertTrue("questions from the feedback_faq asset", questions.getChildCount() > 0);
        questions.getChildAt(0).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llHotTitle).getVisibility());
        assertNotNull(questions.findViewById(R.id.tvContent));

        activity.findViewById(R.id.llSubmit).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("FAQ form button opens type=" + next.getStringExtra("type"));
    }

    @Test
    public void feedbackFormIsSentToTheBackend() throws Exception {
        FeedBackActivity activity = open("feedback");
        View submit = activity.findViewById(R.id.btnSubmit);
        assertFalse("an empty text can't be sent", submit.isClickable());
        ((EditText) activity.findViewById(R.id.etAdVise)).setText("connection drops every hour");
        ((EditText) activity.findViewById(R.id.etContactInfo)).setText("user@mail.example");
        assertTrue(submit.isClickable());
        for (int i = 0; i < 50 && FeedbackNetworkManager.INSTANCE.getPath() == null; i++) Thread.sleep(100); // InitHelper.initFeedback
        // the log folder the feedback zips and uploads (as the app's logs would stand there)
        java.io.File log = new java.io.File(FeedbackNetworkManager.INSTANCE.getPath(), "app.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "12:00 connect failed\n".getBytes(StandardCharsets.UTF_8));
        FeedbackNetworkManager.mFile = null;
        submit.performClick();

        // add_feedback answers an id, then the log zip gets an upload URL and is PUT; the zip is removed once stored
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline && (FeedbackNetworkManager.mFile == null || FeedbackNetworkManager.mFile.exists())) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the upload's retries are posted 5 s later
        }
        assertNotNull("log zip made", FeedbackNetworkManager.mFile);
        assertFalse("log zip uploaded", FeedbackNetworkManager.mFile.exists());
        Path stored = Paths.get(System.getProperty("backend.state", "target/backend-state"), "feedback.jsonl");
        if (Files.exists(stored)) { // absent when another test JVM's stand-in answered
            String records = new String(Files.readAllBytes(stored), StandardCharsets.UTF_8);
            assertTrue(records, records.contains("connection drops every hour") && records.contains("user@mail.example"));
        }
    }

    @Test
    public void feedbackWithoutNetworkIsNotSent() {
        FeedBackActivity activity = open("feedback");
        ((EditText) activity.findViewById(R.id.etAdVise)).setText("no network here");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.feedback_network_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse("the form stays open", activity.isFinishing());
    }
}

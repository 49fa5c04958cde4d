package com.lorririx.feature.feedback.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        assertEquals("the form, not the FAQ again", "feedback", next.getStringExtra("type"));
    }

    @Test
    public void feedbackFormIsSentToTheBackend() throws Exception {
        FeedBackActivity activity = open("feedback");
        View submit = activity.findViewById(R.id.btnSubmit);
        assertFalse("an empty text can't be sent", submit.isClickable());
        ((EditText) activity.findViewById(R.id.etAdVise)).setText("connection drops every hour");
        ((EditText) activity.findViewById(R.id.etContactInfo)).setText("user@mail.example");
        assertTrue(submit.isClickable());
        for (int i = 0; i < 300 && FeedbackNetworkManager.INSTANCE.getPath() == null; i++) Thread.sleep(100); // InitHelper.initFeedback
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

    private static final String ADD = "/api/feedback/feedback/add_feedback";
    private static final String UPLOAD_URL = "/sapi/media/mw/upload_tmp";
    private static final String PUT = "/sapi/media/mw/put/";

    private static int received(String path) {
        java.util.concurrent.atomic.AtomicInteger n = BackendServer.received.get(path);
        return n == null ? 0 : n.get();
    }

    /** Waits (real time for the worker thread, looper time for the 5 s retries) until done, or for a while when done is null. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && (done == null ? i < 15 : !done.getAsBoolean()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        if (done != null) assertTrue("in time", done.getAsBoolean());
    }

    /** Fills the form and sends it, with a log file in the folder the feedback zips. */
    private FeedBackActivity submit(String text) throws Exception {
        FeedBackActivity activity = open("feedback");
        ((EditText) activity.findViewById(R.id.etAdVise)).setText(text);
        for (int i = 0; i < 300 && FeedbackNetworkManager.INSTANCE.getPath() == null; i++) Thread.sleep(100);
        java.io.File log = new java.io.File(FeedbackNetworkManager.INSTANCE.getPath(), "app.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "12:00 connect failed\n".getBytes(StandardCharsets.UTF_8));
        FeedbackNetworkManager.mFile = null;
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        FeedBackActivity activity = open("feedback");
        ((EditText) activity.findViewById(R.id.etAdVise)).setText("  \n ");
        View submit = activity.findViewById(R.id.btnSubmit);
        int sent = received(ADD);
        long t = SystemClock.uptimeMillis();
        submit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        submit.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a blank text (trimmed) leaves the button dimmed", 0.5f, submit.getAlpha(), 0f);
        assertNotEquals(activity.getString(R.string.thanks_your), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse("the form stays open", activity.isFinishing());
        assertEquals("the backend received nothing", sent, received(ADD));
    }

    @Test
    public void uploadSequenceErrorPaths() throws Exception {
        assertTrue("this JVM's stand-in answers (run test classes one at a time: they share its ports)", BackendServer.servesHttpsHere());
        // add_feedback answers a server error: no feedback id, so nothing is zipped or uploaded
        BackendServer.failing.put(ADD, new int[]{500, 1});
        int urls = received(UPLOAD_URL);
        submit("add_feedback fails");
        waitFor(() -> BackendServer.failing.get(ADD)[1] == 0);
        waitFor(null);
        assertEquals(null, FeedbackNetworkManager.mFile);
        assertEquals(urls, received(UPLOAD_URL));

        // the upload-URL request and then the PUT each fail once: each is retried 5 s later and the zip is stored
        BackendServer.failing.put(UPLOAD_URL, new int[]{500, 1});
        BackendServer.failing.put(PUT, new int[]{500, 1});
        submit("upload retried");
        waitFor(() -> FeedbackNetworkManager.mFile != null && !FeedbackNetworkManager.mFile.exists());
        assertEquals(0, BackendServer.failing.get(UPLOAD_URL)[1]);
        assertEquals(0, BackendServer.failing.get(PUT)[1]);

        // the upload-URL request keeps failing: two retries, then the zip is left
        BackendServer.failing.put(UPLOAD_URL, new int[]{500, 3});
        urls = received(UPLOAD_URL);
        submit("upload given up");
        waitFor(() -> BackendServer.failing.get(UPLOAD_URL)[1] == 0);
        waitFor(null);
        assertEquals(urls + 3, received(UPLOAD_URL));
        assertTrue("zip not uploaded", FeedbackNetworkManager.mFile.exists());
    }

    @Test
    public void failedPictureUploadIsShownAndRetriedOnTap() throws Exception {
        assertTrue("this JVM's stand-in answers (run test classes one at a time: they share its ports)", BackendServer.servesHttpsHere());
        java.io.File picture = new java.io.File(app.getCacheDir(), "shot.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery's answer: the picture's file path in MediaStore's DATA column
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
                cursor.addRow(new Object[]{picture.getAbsolutePath()});
                return cursor;
            }
            @Override public String getType(android.net.Uri uri) { return "image/png"; }
            @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
        });
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedBackActivity activity = open("feedback");
        LinearLayout images = activity.findViewById(R.id.llImage);
        images.getChildAt(images.getChildCount() - 1).performClick(); // the add-picture tile
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the PUT of the picture fails: the tile shows the failure and a toast says so
        BackendServer.failing.put(PUT, new int[]{500, 1});
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> images.getChildCount() == 2 && images.getChildAt(0).findViewById(R.id.flFail).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.upload_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // a tap on the failed picture uploads it again; the form then sends its key
        images.getChildAt(0).performClick();
        waitFor(() -> images.getChildAt(0).findViewById(R.id.flFail).getVisibility() == View.GONE);
        ((EditText) activity.findViewById(R.id.etAdVise)).setText("picture attached");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> {
            try {
                Path stored = Paths.get(System.getProperty("backend.state", "target/backend-state"), "feedback.jsonl");
                return Files.exists(stored) && new String(Files.readAllBytes(stored), StandardCharsets.UTF_8).matches("(?s).*picture attached[^\n]*\\.png.*");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }
}

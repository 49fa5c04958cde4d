package app.core.feature.update.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorririx.logic.R;
import com.lorririx.logic.main.SettingActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import app.core.feature.update.defaults.DefaultUpdateConfig;
import app.core.feature.update.model.UpdateStrategy;
import app.core.feature.update.updater.api.UpdateConfig;
import app.platform.vpn.provider.DefaultUpdateDialogImpl;
import stubs.backend.BackendServer;

/**
 * The update job from its start: the backend's remote config offers a newer release (fun_update) → Settings "check
 * for update" → the update dialog → Download hands the APK to DownloadManager; and the strategy rule.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static final String APK = "http://www.vpnapp.example/app-2.apk";
    private static Path data;

    /** The backend's data with a newer release (version 334; the installed build is version 333) in fun_update. */
    private static Path newerReleaseData() throws IOException {
        if (data != null) return data;
        Path source = Paths.get(System.getProperty("backend.data", "stubs/backend-data"));
        Path copy = Files.createTempDirectory("backend-data-update");
        try (Stream<Path> files = Files.list(source)) {
            for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, copy.resolve(file.getFileName()));
        }
        Path config = copy.resolve("remote_config.json");
        JsonObject all = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        JsonObject update = all.getAsJsonObject("base").getAsJsonObject("fun_update");
        update.addProperty("version_code", 334);
        update.addProperty("version_name", "1.2.3.334");
        update.addProperty("title", "New version 1.2.3.334");
        update.addProperty("description", "faster servers");
        update.addProperty("url", APK);
        Files.writeString(config, all.toString());
        return data = copy;
    }

    // started per test, once Robolectric has put Conscrypt first (once per JVM: later calls return the running one)
    @Before
    public void startBackend() throws IOException {
        BackendServer.start(newerReleaseData(), Paths.get(System.getProperty("backend.state", "target/backend-state")));
        Updater.builder().build().register(); // the default config, as a fresh process registers it (Updater is static)
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    /** Registers an update to version 334 (the installed build is version 333) for installed versions in [min, max]. */
    private static void register(long min, long max) {
        Updater.Config.Builder builder = Updater.builder().dialog(new DefaultUpdateDialogImpl());
        builder.updateConfig = new UpdateConfig() {
            public String getDescription() { return "faster servers"; }
            public String getFilePath() { return ""; }
            public String getMd5() { return ""; }
            public String getPackageName() { return ""; }
            public UpdateStrategy getStrategy() { return new UpdateStrategy(min, max); }
            public String getTitle() { return "New version 1.2.3.334"; }
            public String getUrl() { return APK; }
            public long getVersionCode() { return 334; }
            public String getVersionName() { return "1.2.3.334"; }
            public boolean isForce() { return false; }
            public boolean isUpdate() { return true; }
        };
        builder.build().register();
    }

    private static SettingActivity settings() {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void remoteConfigReleaseOfferedFromSettingsAndDownloadEnqueued() throws Exception {
        SettingActivity activity = settings();
        for (int i = 0; i < 200 && new DefaultUpdateConfig().getVersionCode() != 334; i++) { // the start-up config fetch
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        activity.findViewById(R.id.btnCheckForUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_dialog");
        assertNotNull("update dialog", dialog);
        View view = dialog.requireView();
        assertEquals("New version 1.2.3.334", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("faster servers", ((TextView) view.findViewById(R.id.content)).getText().toString());
        assertTrue(dialog.isCancelable());
        View download = view.findViewById(R.id.button_download);
        assertEquals("no store app: download offered", View.VISIBLE, download.getVisibility());
        download.performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(APK, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void strategyExcludingTheInstalledVersionShowsNothing() {
        SettingActivity activity = settings();
        register(334, 0); // offered from version 334 on; the installed build is older
        assertFalse(Updater.shouldUpdate(activity));
        assertFalse(Updater.showUpdateDialog(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }
}

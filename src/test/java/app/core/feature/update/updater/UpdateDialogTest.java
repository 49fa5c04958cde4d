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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorririx.logic.R;
import com.lorririx.logic.main.SettingActivity;

import app.core.feature.update.model.UpdateStrategy;
import app.core.feature.update.updater.api.UpdateConfig;
import app.platform.vpn.provider.DefaultUpdateDialogImpl;

/** The update config's version and strategy decide the update dialog; its download goes to DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /** Registers an update to version 2 (the installed build is version 0) for installed versions in [min, max]. */
    private static void register(long min, long max) {
        Updater.Config.Builder builder = Updater.builder().dialog(new DefaultUpdateDialogImpl());
        builder.updateConfig = new UpdateConfig() {
            public String getDescription() { return "faster servers"; }
            public String getFilePath() { return ""; }
            public String getMd5() { return ""; }
            public String getPackageName() { return ""; }
            public UpdateStrategy getStrategy() { return new UpdateStrategy(min, max); }
            public String getTitle() { return "New version 2.0"; }
            public String getUrl() { return "http://www.vpnapp.example/app-2.apk"; }
            public long getVersionCode() { return 2; }
            public String getVersionName() { return "2.0"; }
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
    public void newerVersionShowsDialogAndDownloadIsEnqueued() {
        SettingActivity activity = settings();
        register(0, 0);
        assertTrue(Updater.showUpdateDialog(activity));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_dialog");
        assertNotNull(dialog);
        View view = dialog.requireView();
        assertEquals("New version 2.0", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("faster servers", ((TextView) view.findViewById(R.id.content)).getText().toString());
        assertTrue(dialog.isCancelable());
        View download = view.findViewById(R.id.button_download);
        assertEquals("no store app: download offered", View.VISIBLE, download.getVisibility());
        download.performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void strategyExcludingTheInstalledVersionShowsNothing() {
        SettingActivity activity = settings();
        register(1, 0); // offered from version 1 on; the installed build is older
        assertFalse(Updater.shouldUpdate(activity));
        assertFalse(Updater.showUpdateDialog(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }
}

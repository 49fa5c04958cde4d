package app.sdk.base.utils.system;

import android.content.Context;

import com.lorririx.library.base.entity.AppEntity;

public final class AppUtil {
    public static AppEntity getApkEntity(Context context) {
        try {
            return new AppEntity(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return new AppEntity("");
        }
    }
}

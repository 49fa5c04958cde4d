/*
 * Reads the current night-mode state and the default locale's language.
 */
package vpn.app.notification.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtil {

    /**
     * 是否是夜间模式
     *
     * @param context conext
     * @return boolean
     */
    public static boolean isNightMode(Context context) {
        // The mask keeps only the night bits of uiMode, so NIGHT_NO and NIGHT_UNDEFINED both give
        // false.
        return (context.getResources().getConfiguration().uiMode & Configuration
                .UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * @return 当前语言
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}

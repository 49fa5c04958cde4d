/*
 * Defines the turntable's persisted state: check-in days, credits, invites, rotations and several
 * timestamps, each as a getter and setter pair. The defaults map every pair to one preferences key
 * through TurntablePrefs and read it with a default of 0, so an unset counter or time reads as 0.
 * getSpName names the preferences file that TurntablePrefs opens. getBaseUrl, getLastStatus and
 * getSourceName have no default and must come from the implementer.
 */
package com.app.feature.turntable.action;

import app.sdk.feature.host.api.AppInfo;
import com.app.feature.turntable.util.TurntablePrefs;
import framework.module.service.registry.ServiceRegistry;

public interface TurntableStore {

    String getSpName();

    int getCheckInDayCount();

    void setCheckInDayCount(int value);
    
    int getCurrentCredits();
    
    void setCurrentCredits(int value);

    int getInviteCount();

    void setInviteCount(int value);

    long getLastCheckInTimeValue();

    void setLastCheckInTime(long value);
    
    long getLastRotateTimeValue();
    
    void setLastRotateTime(long value);
    
    int getRotateCount();
    
    void setRotateCount(int value);
    
    long getLastShowPageSignIn();

    void setLastShowPageSignIn(long value);
    
    String getBaseUrl();

    String getLastStatus();

    String getSourceName();

    String getUserId();

    int getRewardedInviteCount();

    void setRewardedInviteCount(int value);

    // Default implementations backed by the turntable preferences.
    public static final class DefaultImpls {
        /**
         * Every getter here passes mask 2, so TurntablePrefs substitutes 0 as the default and the
         * 0 literal is ignored.
         */
        public static int getCheckInDayCount(TurntableStore store) {
            return TurntablePrefs.getIntDefault(TurntablePrefs.INSTANCE, "check_in_day_count", 0, 2, null);
        }

        public static int getCurrentCredits(TurntableStore store) {
            return TurntablePrefs.getIntDefault(TurntablePrefs.INSTANCE, "current_credits", 0, 2, null);
        }

        public static int getInviteCount(TurntableStore store) {
            return TurntablePrefs.getIntDefault(TurntablePrefs.INSTANCE, "invite_count", 0, 2, null);
        }

        /**
         * Each setter writes the same key its getter reads; changing one string without the other
         * splits the value across two keys.
         */
        public static void setRotateCount(TurntableStore store, int value) {
            TurntablePrefs.INSTANCE.putInt("rotate_count", value);
        }

        public static long getLastCheckInTimeValue(TurntableStore store) {
            return TurntablePrefs.getLongDefault(TurntablePrefs.INSTANCE, "last_check_in_time", 0L, 2, null);
        }

        public static long getLastRotateTimeValue(TurntableStore store) {
            return TurntablePrefs.getLongDefault(TurntablePrefs.INSTANCE, "last_rotate_time", 0L, 2, null);
        }

        public static int getRotateCount(TurntableStore store) {
            return TurntablePrefs.getIntDefault(TurntablePrefs.INSTANCE, "rotate_count", 0, 2, null);
        }

        public static void setCheckInDayCount(TurntableStore store, int value) {
            TurntablePrefs.INSTANCE.putInt("check_in_day_count", value);
        }

        public static void setCurrentCredits(TurntableStore store, int value) {
            TurntablePrefs.INSTANCE.putInt("current_credits", value);
        }

        public static void setInviteCount(TurntableStore store, int value) {
            TurntablePrefs.INSTANCE.putInt("invite_count", value);
        }

        /**
         * Kept under its own key, apart from last_check_in_time, so showing the sign-in page and
         * checking in are recorded independently.
         */
        public static long getLastShowPageSignIn(TurntableStore store) {
            return TurntablePrefs.getLongDefault(TurntablePrefs.INSTANCE, "last_show_page_sign_in", 0L, 2, null);
        }

        public static void setLastShowPageSignIn(TurntableStore store, long value) {
            TurntablePrefs.INSTANCE.putLong("last_show_page_sign_in", value);
        }

        public static void setLastCheckInTime(TurntableStore store, long value) {
            TurntablePrefs.INSTANCE.putLong("last_check_in_time", value);
        }

        public static void setLastRotateTime(TurntableStore store, long value) {
            TurntablePrefs.INSTANCE.putLong("last_rotate_time", value);
        }

        /**
         * Stored under its own key, independent of invite_count; writing one never changes the
         * other.
         */
        public static int getRewardedInviteCount(TurntableStore store) {
            return TurntablePrefs.getIntDefault(TurntablePrefs.INSTANCE, "rewarded_invite_count", 0, 2, null);
        }

        public static void setRewardedInviteCount(TurntableStore store, int value) {
            TurntablePrefs.INSTANCE.putInt("rewarded_invite_count", value);
        }

        // the wheel server knows the device by its device id ("anm")
        public static String getUserId(TurntableStore store) {
            // Looks up AppInfo on every call instead of holding it, so it returns whatever the
            // registry gives at that moment.
            return ServiceRegistry.getService(AppInfo.class).getDeviceId();
        }

        /**
         * TurntablePrefs opens its SharedPreferences under this name, so changing it points the
         * feature at a fresh, empty file whose values all read as 0.
         */
        public static String getSpName(TurntableStore store) {
            return "turntable_sp";
        }
    }
}

/*
 * Names the current process by finding its pid among the running app processes. It returns "main"
 * for the process named exactly like the package and the text after the last colon for a
 * sub-process. It returns "unknow" when nothing matches or when any exception is thrown.
 */
package lib.core.base.common.support.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {

    public static String getProcessName(Context context) {

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取当前进程id
            int pId = android.os.Process.myPid();
            String packageName = context.getPackageName();
            // 通过遍历当前所有进程值
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.pid == pId && info.processName.startsWith(packageName)) {
                    if (packageName.equals(info.processName)) {
                        return "main";
                    }
                    // For package "com.x", process "com.x:push" gives "push". A name with no colon
                    // that merely starts with the package falls through, and the search continues.
                    String[] list = info.processName.split(":");
                    if (list.length > 1) {
                        return list[list.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknow";
    }
}

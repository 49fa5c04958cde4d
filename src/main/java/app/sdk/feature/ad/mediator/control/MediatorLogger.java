/*
 * Writes debug output to Android Log under the tag "Mediator" plus type, only when MediatorConfig
 * enables logging.
 */
package app.sdk.feature.ad.mediator.control;

import android.util.Log;

import lib.ad.core.mediator.base.MediatorConfig;

public class MediatorLogger {

    public static void logError(String type,String value) {
        if (MediatorConfig.isLogEnabled()){
            Log.e("Mediator"+type,value);
        }
    }

    public static void logInfo(String type,String value){
        if (MediatorConfig.isLogEnabled()){
            //长日志按4000字符分段输出
            int maxLen = 4000;
            int start = 0;
            int end = 0;
            while (end < value.length()){
                // Chunks hold at most 4000 characters. A 9000-character value prints as 0–4000,
                // 4000–8000 and 8000–9000. An empty value prints nothing.
                end = (value.length() <= (start + maxLen)) ? value.length() : start + maxLen;
                String log = value.substring(start,end);
                Log.i("Mediator"+type,log);
                start = end;
            }
        }
    }
}

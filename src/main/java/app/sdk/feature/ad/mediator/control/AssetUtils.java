/*
 * Two static helpers: one reads an asset file from a Context into one string, and the other joins
 * a string list with commas, skipping null and empty entries.
 */
package app.sdk.feature.ad.mediator.control;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class AssetUtils {

    /**
     * 读取assets文件信息
     */
    public static String readAsset(Context context,String fileName) {
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            reader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            br = new BufferedReader(reader);
            StringBuilder stringBuffer = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null){
                // Each line gets "\r\n" appended, so the result ends with a line break and the
                // file's own line endings are replaced.
                stringBuffer.append(line).append("\r\n");
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null){
                    br.close();
                }
                if (reader != null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String join(List<String> parts) {
        if (parts==null || parts.isEmpty()){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part!=null && !part.isEmpty()){
                sb.append(part);
                sb.append(',');
            }
        }
        // Reached when every entry was null or empty, which also gives the empty string.
        if (sb.length() == 0){
            return "";
        }
        // Drops the trailing comma: for example, ["a", null, "", "b"] builds "a,b," and returns
        // "a,b".
        return sb.substring(0,sb.length() - 1);
    }
}

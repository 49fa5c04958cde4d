/*
 * Turns a remote JSON array into operation card items and carries out a card's action when it is
 * opened. parseOperationList reads each object's fields, with defaults, into an OperationInfo
 * wrapped in a PackageItem with uid 2. openPackageOperation acts only on such items, and
 * openOperation sends the web jump type to openWeb and every other type to openApp. openApp tries,
 * in order, the installed app (deeplink, then launch), then a store link, then an APK download.
 * downloadApk tracks names in a lazily created shared list that ApkDownloadCallback clears when a
 * download ends, and openUrl fires the VIEW intents.
 */
package app.logic.feature.config.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lorririx.logic.impl.VpnDownloaderImpl;
import com.lorririx.logic.main.WebviewActivity;
import com.lorririx.logic.main.utils.PackageUtils;

import com.app.base.util.pkg.PackageUtils2;
import app.logic.common.util.helper.ToastUtils;

import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

/**
 * 运营卡片解析器
 *
 */
public final class RemoteOperationParser {

    /**
     * Single instance, also passed explicitly to getJsonString$default.
     */
    public static final RemoteOperationParser INSTANCE = new RemoteOperationParser();

    /**
     * The parser is created on the first getJsonParser call through JsonParserInit and reused
     * afterwards.
     */
    public static final Lazy jsonParser = LazyKt.lazy(JsonParserInit.INSTANCE);

    /**
     * 供下载回调访问正在下载的名称列表
     */
    public static final List downloadingNamesOf(RemoteOperationParser parser) {
        // Static accessor that ApkDownloadCallback uses to reach the shared in-progress list
        // through the given instance.
        return parser.getDownloadingNames();
    }

    /**
     * 获取json解析器
     */
    public final JsonParser getJsonParser() {
        return (JsonParser) jsonParser.getValue();
    }

    /**
     * 解析json为JsonElement并处理可能抛出的异常
     *
     * @param jsonStr 需要解析的json字符串
     * @return 成功解析后返回JsonElement对象，失败返回null
     */
    public final JsonElement parseJson(String jsonStr) {
        Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
        JsonElement ret = null;
        try {
            // Malformed text gives null rather than throwing to callers. Only JsonSyntaxException
            // is caught.
            ret = getJsonParser().parse(jsonStr);
        } catch (JsonSyntaxException e) {
            // 解析失败，返回null
        }
        return ret;
    }

    /**
     * 解析jsonStr为PackageItem对象的列表
     *
     * @param jsonStr 用于解析的json字符串
     * @return 包含解析出的PackageItem对象的列表
     */
    public final List<PackageUtils.PackageItem> parseOperationList(String jsonStr) {
        Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
        // Starts empty, and a null or non-array parse leaves it empty, so callers get a list
        // rather than null.
        List<PackageUtils.PackageItem> list = CollectionsKt.toMutableList((Collection) CollectionsKt.emptyList());
        JsonArray jsonArray = parseJsonArray(jsonStr);
        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                // 判断当前元素是否为JsonObject
                Intrinsics.checkNotNullExpressionValue(element, "element");
                // Entries that are not objects, such as strings or numbers, are skipped silently.
                if (element.isJsonObject()) {
                    JsonObject jsonObj = element.getAsJsonObject();
                    // 获取相应的属性值
                    Intrinsics.checkNotNullExpressionValue(jsonObj, "jsonObj");
                    // Mask 4 selects the empty-string default, so a missing icon becomes "".
                    String icon = getJsonString$default(INSTANCE, jsonObj, "icon", null, 4, null);
                    String name = getJsonString$default(INSTANCE, jsonObj, "name", null, 4, null);
                    String deeplink = getJsonString$default(INSTANCE, jsonObj, "deeplink", null, 4, null);
                    String gp_link = getJsonString$default(INSTANCE, jsonObj, "gp_link", null, 4, null);
                    String apk_link = getJsonString$default(INSTANCE, jsonObj, "apk_link", null, 4, null);
                    String pkg = getJsonString$default(INSTANCE, jsonObj, "pkg", null, 4, null);
                    // Defaults are jump_type apk (anything other than web goes to openApp),
                    // web_open_type webview, and web_open_browser system_default.
                    String jump_type = INSTANCE.getJsonStringOrDefault(jsonObj, "jump_type", "apk");
                    String web_open_type = INSTANCE.getJsonStringOrDefault(jsonObj, "web_open_type",
                            "webview");
                    String web_open_browser = INSTANCE.getJsonStringOrDefault(jsonObj, "web_open_browser",
                            "system_default");
                    // A missing flag means full screen; a present value is read as a boolean.
                    Boolean browser_fullscreen = jsonObj.has("browser_fullscreen") ?
                            jsonObj.get("browser_fullscreen").getAsBoolean() : true;
                    String web_url = getJsonString$default(INSTANCE, jsonObj, "web_url", null, 4, null);
                    PackageUtils.OperationInfo operationInfo = new PackageUtils.OperationInfo(icon, name, deeplink, gp_link, apk_link, pkg,
                            jump_type, web_open_type, web_open_browser, browser_fullscreen, web_url);
                    // uid 2 marks an operation item. openPackageOperation acts only when uid is 2,
                    // so these two values must stay in sync.
                    PackageUtils.PackageItem packageInfo = new PackageUtils.PackageItem(2, "","", "", 0, null, operationInfo);
                    list.add(packageInfo);
                }
            }
        }
        return list;
    }

    /**
     * 解析json为JsonArray并处理可能抛出的异常
     *
     * @param jsonStr 需要解析的json字符串
     * @return 成功解析后返回JsonArray对象，失败返回null
     */
    public final JsonArray parseJsonArray(String jsonStr) {
        Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
        JsonElement jsonElement = parseJson(jsonStr);
        // A valid object or primitive also yields null here, so parseOperationList returns an
        // empty list for it.
        return jsonElement != null && jsonElement.isJsonArray() ? jsonElement.getAsJsonArray() : null;
    }

    /**
     * 根据跳转类型（APP或WEB）打开运营位
     *
     * @param context   用于操作的上下文
     * @param operation 需要执行的操作信息
     * @param from      操作来源
     */
    public final void openOperation(Context context, PackageUtils.OperationInfo operation, String from) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(operation, "info");
        Intrinsics.checkNotNullParameter(from, "from");
        // This is an exact, case-sensitive match on "web". A null or any other value, including
        // the default apk, takes the app path.
        if (!Intrinsics.areEqual(operation.getJump_type(), "web")) {
            openApp(context, operation, from);
        } else {
            openWeb(context, operation, from);
        }
    }

    /**
     * 带默认参数的调用入口，mask的第3位(4)置位时默认值为空字符串
     *
     * @param remoteOperationParser 解析器实例
     * @param jsonObject            需要获取字符串的JsonObject
     * @param str                   字段名称
     * @param str2                  默认值
     * @param i                     默认参数掩码
     * @param obj                   未使用
     * @return 如果字段存在，则返回字段对应的字符串；否则返回默认值
     */
    public static String getJsonString$default(RemoteOperationParser remoteOperationParser, JsonObject jsonObject, String str, String str2, int i, Object obj) {
        // Bit 4 is the only mask bit checked. Callers pass 4, so str2 becomes the empty string,
        // and obj is never read.
        if ((i & 4) != 0) {
            str2 = "";
        }
        return remoteOperationParser.getJsonStringOrDefault(jsonObject, str, str2);
    }

    /**
     * 从JsonObject中获取指定字段名称的字符串，如果字段不存在则返回默认值
     *
     * @param jsonObject   需要获取字符串的JsonObject
     * @param key          字段名称
     * @param defaultValue 默认值
     * @return 如果字段存在，则返回字段对应的字符串；否则返回默认值
     */
    public final String getJsonStringOrDefault(JsonObject jsonObject, String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");

        String string = defaultValue;
        // A present key gives its string form; for example, a number 5 comes back as "5".
        if (jsonObject.has(key)) {
            String asString = jsonObject.get(key).getAsString();
            Intrinsics.checkNotNullExpressionValue(asString, "jsonObject.get(key).asString");
            string = asString;
        }
        return string;
    }

    /**
     * 根据参数执行对应的处理方式
     *
     * @param context     上下文对象
     * @param packageInfo 包含有关PACKAGE信息的对象
     */
    public final void openPackageOperation(Context context, PackageUtils.PackageItem packageInfo, String from) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageInfo, "info");
        Intrinsics.checkNotNullParameter(from, "from");

        // Items with any other uid, or without an operation, are ignored silently.
        if (packageInfo.getUid() == 2 && packageInfo.getOperation() != null) {
            openOperation(context, packageInfo.getOperation(), from);
        }
    }

    /**
     * 根据运营信息打开应用程序
     *
     * @param context     上下文对象
     * @param operation   需要打开的运营信息
     * @param from        操作来源位置
     */
    public final void openApp(Context context, PackageUtils.OperationInfo operation, String from) {
        // First branch: pkg is set and that app is installed.
        if (!(operation.getPkg() == null || operation.getPkg().length() == 0)
                && PackageUtils2.isAppInstalled(context, operation.getPkg())) {
            // The deeplink is tried first and opened inside pkg. If the deeplink is missing or
            // openUrl fails, the app is launched instead.
            if (operation.getDeeplink() == null || operation.getDeeplink().length() == 0
                    || !openUrl(context, operation.getPkg(), operation.getDeeplink())) {
                if (PackageUtils2.isAppInstalled(context, operation.getPkg())) {
                    PackageUtils2.launchApp(context, operation.getPkg());
                } else {
                    downloadApk(operation, context);
                }
            }
        } else if (!(operation.getGp_link() == null || operation.getGp_link().length() == 0)
                && PackageUtils2.isGooglePlayAvailable(context)) {
            openUrl(context, "com.android.vending", operation.getGp_link());
        } else {
            // Last resort when neither the app nor a store link can be used. downloadApk does
            // nothing if there is no apk_link.
            downloadApk(operation, context);
        }
    }

    /**
     * 下载APK文件
     *
     * @param operation   包含APK文件链接和名称的运营信息
     * @param context     上下文对象
     */
    public final void downloadApk(PackageUtils.OperationInfo operation, Context context) {
        if (operation.getApk_link() == null || operation.getApk_link().length() == 0) {
            return;
        }
        // Names act as the duplicate key: a second tap while the same name is still in the list
        // only shows a toast.
        if (getDownloadingNames().indexOf(operation.getName()) >= 0) {
            ToastUtils.showToast(context, context.getString(2131558478));
        } else {
            // The name is added before the download starts. ApkDownloadCallback removes it on
            // success or failure, which makes a retry possible.
            getDownloadingNames().add(operation.getName());
            VpnDownloaderImpl vpnDownloaderImpl = new VpnDownloaderImpl();
            // Each download gets its own listener holding this operation, so the correct name is
            // removed later.
            vpnDownloaderImpl.setDownloadListener(new ApkDownloadCallback(operation));
            vpnDownloaderImpl.download(context,
                    operation.getName(), operation.getApk_link());
        }
    }

    /**
     * 打开网页操作
     *
     * @param context 应用上下文
     * @param operation 网页操作对象
     * @param from 操作来源
     */
    public final void openWeb(Context context, PackageUtils.OperationInfo operation, String from) {
        String web_open_type = operation.getWeb_open_type();
        // Any web_open_type other than webview, including null, opens the URL outside the app.
        if (!Intrinsics.areEqual(web_open_type, "webview")) {
            String web_open_browser = operation.getWeb_open_browser();
            // system_default gives a null package, so openUrl uses the system default handler. Any
            // other value is treated as a browser package and is used only if that package is
            // installed.
            String pkg = Intrinsics.areEqual(web_open_browser, "system_default") ?
                    null : operation.getWeb_open_browser();
            openUrl(context, pkg, operation.getWeb_url());
            return;
        }

        String web_url = operation.getWeb_url();
        // With no web_url, the webview path does nothing.
        if (web_url != null) {
            WebviewActivity.Companion companion = WebviewActivity.Companion;
            Boolean browser_fullscreen = operation.getBrowser_fullscreen();
            // A null flag falls back to full screen, matching the default used when parsing.
            boolean booleanValue = browser_fullscreen != null ? browser_fullscreen.booleanValue() : true;
            companion.start(web_url, booleanValue);
        }
    }

    /**
     * 使用指定的包名和URL打开应用程序或网页
     *
     * @param context     上下文对象
     * @param packageName 需要打开的应用程序包名
     * @param url         需要打开的网页URL
     * @return 操作是否成功
     */
    public final boolean openUrl(Context context, String packageName, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A null url makes Uri.parse throw, and the catch below turns that into a false
            // result.
            intent.setData(Uri.parse(url));
            // NEW_TASK lets this start an activity from a non-activity context, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ((packageName == null || packageName.length() == 0)
                    || !PackageUtils2.isAppInstalled(context, packageName)) {
                // 未指定包名或该应用未安装时，使用系统默认方式打开
            } else {
                // 指定包名且已安装时，由该应用打开
                intent.setPackage(packageName);
            }
            // If no activity can handle the intent, an exception is thrown and caught below, so
            // callers like openApp can fall back to another path.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Backing store for in-progress download names, created empty on first use by
     * BrowserPackagesInit and shared by every caller.
     */
    public static final Lazy downloadingNamesLazy = LazyKt.lazy(BrowserPackagesInit.INSTANCE);

    /**
     * 正在下载的应用名称列表，用于防止重复下载
     */
    public final List<String> getDownloadingNames() {
        // Returns the same mutable list each time, so adds and removes here and in
        // ApkDownloadCallback act on one list.
        return (List<String>) downloadingNamesLazy.getValue();
    }

}

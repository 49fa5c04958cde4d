/*
 * Starts a native helper process for one proxy. start builds an argument list from the proxy's
 * host, port, password and method, plus local paths taken from AppPaths, and hands it to the
 * shared ProcessPool under a name. The first argument is the path of libabcd.so in the app's
 * native library directory. Optional flags are appended according to the proxy's old, obfs and
 * v2ray fields. This variant binds to the localUSSocks5 address and port.
 */
package app.client.core.proxy;

import android.content.Context;

import com.miderex.core.model.Proxy;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import proxy.core.dns.config.AppPaths;
import proxy.core.runtime.process.ProcessPool;

import java.io.File;
import java.util.ArrayList;

public final class Tun2socksLauncher {

    public final Context context;

    public final ProcessPool processPool;

    public final Proxy proxy;

    /**
     * Each argument goes through Kotlin's null check, which throws at once instead of failing
     * later inside start.
     */
    public Tun2socksLauncher(Context context, ProcessPool processPool, Proxy proxy) {
        String str = "context";
        Intrinsics.checkNotNullParameter(context, str);
        String str2 = "processPool";
        Intrinsics.checkNotNullParameter(processPool, str2);
        String str3 = "proxy";
        Intrinsics.checkNotNullParameter(proxy, str3);
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }

    public void start() {
        String absolutePath = new File(this.context.getApplicationInfo().nativeLibraryDir, "libabcd.so").getAbsolutePath();
        String port = String.valueOf(this.proxy.getPort());
        String host = this.proxy.getHost();
        String password = this.proxy.getPassword();
        String method = this.proxy.getMethod();
        // A null host, password or method becomes an empty string, so the array never holds null.
        // Each flag is followed by its value, and -t 60 and --mtu 1500 are fixed.
        String[] strArr = {absolutePath, "-p", port, "-s", host != null ? host : "", "-k", password != null ? password : "", "-m", method != null ? method : "", "-b", AppPaths.config.localUSSocks5Address, "-l", String.valueOf(AppPaths.config.localUSSocks5Port), "-t", "60", "-u", "-S", AppPaths.INSTANCE.getAnalyseFile(this.context).getAbsolutePath(), "--protect_path", AppPaths.INSTANCE.getProtectFile(this.context).getAbsolutePath(), "-V", "-D", "--mtu", String.valueOf(1500)};
        ArrayList<String> arrayList = CollectionsKt.arrayListOf(strArr);
        // These flags go after the fixed array in the order of the checks: -O first, then any
        // plugin pairs.
        if (this.proxy.old) {
            arrayList.add("-O");
        }
        // If both obfs and v2ray are set, two --plugin and --plugin-opts pairs are added, obfs
        // first. obfsParam is added as is, without the empty-string substitution used above.
        if (this.proxy.obfs) {
            arrayList.add("--plugin");
            arrayList.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libff.so").getAbsolutePath());
            arrayList.add("--plugin-opts");
            arrayList.add(this.proxy.obfsParam);
        }
        if (this.proxy.v2ray) {
            arrayList.add("--plugin");
            arrayList.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libvv.so").getAbsolutePath());
            arrayList.add("--plugin-opts");
            arrayList.add(this.proxy.v2rayParam);
        }
        // --local-acl always ends the list, after any optional flags.
        arrayList.add("--local-acl");
        String str = "libabcd.so2";
        // The name passed to launch is libabcd.so2, while Tun2socksLauncherAlt passes libabcd.so.
        // This name is separate from the executable path held in the argument list.
        this.processPool.launch(str, arrayList, this.context, null);
    }
}

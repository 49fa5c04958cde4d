/*
 * Holds app-wide file paths and loopback socket addresses. Four getters each build a named file
 * under the data directory from KeyCodec.ChannelCloser.getDataDir on first call, cache it in a
 * static field under the class lock, and create the parent directory if it is missing. The static
 * initializer picks random loopback ports for three sockets and packs them, together with fixed
 * addresses, into the shared Config that getLocalSocks5Port reads.
 */
package proxy.core.dns.config;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import proxy.core.runtime.util.KeyCodec;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

public final class AppPaths {
    public static final AppPaths INSTANCE = new AppPaths();
    public static File analyseFile;
    public static File dataFile;
    public static InetSocketAddress domainSocket;
    public static File packetPathFile;
    public static File protectPathFile;
    public static File sockPathFile;
    /**
     * Built once by the static initializer. Its fields are public and mutable, so other code can
     * change what getLocalSocks5Port returns.
     */
    public static Config config;
    public static InetSocketAddress localSocket;
    public static InetSocketAddress usaSocket;

    public final File getAnalyseFile(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            // Lazy init with two checks: the first avoids locking once the file exists, and the
            // second stops two racing callers from each building it.
            if (analyseFile == null) {
                synchronized (AppPaths.class) {
                    if (analyseFile == null) {
                        File file = new File(KeyCodec.ChannelCloser.getDataDir(context), "analyse");
                        analyseFile = file;
                        File parentFile = file.getParentFile();
                        // Only the parent directory is created, never the file itself. Nothing is
                        // done when the parent already exists or the path has no parent. A failed
                        // mkdirs raises an IOException.
                        if (parentFile == null || !parentFile.exists()) {
                            parentFile = file.getParentFile();
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile = file.getParentFile();
                                if (parentFile == null || !parentFile.mkdirs()) {
                                    throw new IOException("Can't crate file in " + file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
            File result = analyseFile;
            Intrinsics.checkNotNull(result);
            return result;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including the IOException above, so
            // callers receive it without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public final String getSockPath(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            // Uses the same lazy, locked set-up as getAnalyseFile, here for the "sock_path" file.
            if (sockPathFile == null) {
                synchronized (AppPaths.class) {
                    if (sockPathFile == null) {
                        File file = new File(KeyCodec.ChannelCloser.getDataDir(context), "sock_path");
                        sockPathFile = file;
                        File parentFile = file.getParentFile();
                        if (parentFile == null || !parentFile.exists()) {
                            parentFile = file.getParentFile();
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile = file.getParentFile();
                                if (parentFile == null || !parentFile.mkdirs()) {
                                    throw new IOException("Can't crate file in " + file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
            File result = sockPathFile;
            Intrinsics.checkNotNull(result);
            // Returns the path as text rather than the File; getAbsolutePath resolves a relative
            // data directory against the working directory.
            String absolutePath = result.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getFdFile(context).absolutePath");
            return absolutePath;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final File getPacketPath(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            // Uses the same lazy, locked set-up as getAnalyseFile, for "app_packet_path".
            if (packetPathFile == null) {
                synchronized (AppPaths.class) {
                    if (packetPathFile == null) {
                        File file = new File(KeyCodec.ChannelCloser.getDataDir(context), "app_packet_path");
                        packetPathFile = file;
                        File parentFile = file.getParentFile();
                        if (parentFile == null || !parentFile.exists()) {
                            parentFile = file.getParentFile();
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile = file.getParentFile();
                                if (parentFile == null || !parentFile.mkdirs()) {
                                    throw new IOException("Can't crate file in " + file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
            File result = packetPathFile;
            Intrinsics.checkNotNull(result);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final List<File> getDataDirs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Not cached: each call asks KeyCodec.ChannelCloser again, and no directories are created.
        return KeyCodec.ChannelCloser.getDataDirs(context);
    }

    public final File getProtectFile(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            // Uses the same lazy, locked set-up as getAnalyseFile, for "protect_path".
            if (protectPathFile == null) {
                synchronized (AppPaths.class) {
                    if (protectPathFile == null) {
                        File file = new File(KeyCodec.ChannelCloser.getDataDir(context), "protect_path");
                        protectPathFile = file;
                        File parentFile = file.getParentFile();
                        if (parentFile == null || !parentFile.exists()) {
                            parentFile = file.getParentFile();
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile = file.getParentFile();
                                if (parentFile == null || !parentFile.mkdirs()) {
                                    throw new IOException("Can't crate file in " + file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
            File result = protectPathFile;
            Intrinsics.checkNotNull(result);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final int getLocalSocks5Port() {
        // Reads the random port chosen at class load; it stays fixed unless config or its field is
        // changed.
        return config.localSocks5Port;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable passes through as it is, and T is inferred
        // as RuntimeException at each call site. Call sites write "throw sneakyThrow(...)" so the
        // compiler sees the path end, although this method always throws.
        throw (T) thrown;
    }

    static {
        // nextInt(700) gives 0 to 699, so this port lies in 1300..1999; a draw of 42 gives 1342.
        localSocket = new InetSocketAddress("127.0.0.1", 1300 + Random.Default.nextInt(700));
        // Gives ports in 5300..5999 for the domain socket.
        domainSocket = new InetSocketAddress("127.0.0.1", 5300 + Random.Default.nextInt(700));
        // Gives ports in 1893..2592 for the usa socket.
        usaSocket = new InetSocketAddress("127.0.0.1", 1893 + Random.Default.nextInt(700));
        String localHost = localSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(localHost, "localSocket.hostString");
        int localPort = localSocket.getPort();
        String domainHost = domainSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(domainHost, "domainSocket.hostString");
        int domainPort = domainSocket.getPort();
        String usaHost = usaSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(usaHost, "usaSocket.hostString");
        int usaPort = usaSocket.getPort();
        // Arguments follow the Config constructor's order: the local socks5 pair, the DNS pair,
        // then the tun, vpn normal and vpn DNS addresses, then the usa socks5 pair.
        config = new Config(localHost, localPort, domainHost, domainPort, "10.20.233.1", "172.19.0.1", "10.20.211.1", usaHost, usaPort);
    }
}

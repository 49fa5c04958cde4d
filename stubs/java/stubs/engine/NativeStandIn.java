/*
 * Stand-in for the engine's closed native executables in applicationInfo.nativeLibraryDir: libabcd.so (shadowsocks-style
 * SOCKS client), libbcde.so (tun2socks), libff.so / libvv.so (obfs / v2ray plugins). install(dir) writes one small
 * shell script per name that runs this class; each takes the engine's arguments, opens what the engine waits for
 * (libabcd.so: a plain SOCKS5 CONNECT server on -b:-l that reports its byte counts to the -S traffic socket;
 * libbcde.so: the --sock-path unix socket that receives the TUN fd) and runs until the engine kills it or the app's
 * process ends. No encryption, no remote server: CONNECT goes straight to the destination (names resolved through the
 * test setup's hosts file, which the scripts pass on). With -u libabcd.so also relays SOCKS5 UDP datagrams on -b:-l, as
 * the real client does: each goes to its destination port on this machine (127.0.0.1), where the test setup's DNS
 * responder (the backend stand-in) stands in for the remote resolvers. The JDK's unix sockets carry no descriptors:
 * the TUN fd itself does not arrive, only the byte sent with it. With --protect_path libabcd.so hands each outbound
 * socket (TCP and UDP) to the engine's protect worker before using it, as the real client does (the descriptor passed
 * through libc: UnixFds).
 */
package stubs.engine;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.DatagramChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeStandIn {
    public static final String[] NAMES = {"libabcd.so", "libbcde.so", "libff.so", "libvv.so"};
    private static final AtomicLong TX = new AtomicLong();
    private static final AtomicLong RX = new AtomicLong();
    /** libabcd.so's --protect_path: the engine's protect worker, which gets every outbound socket before it is used. */
    private static volatile String protectPath;

    /** Writes the four stand-in executables into dir (the engine's nativeLibraryDir). */
    public static void install(File dir) throws Exception {
        dir.mkdirs();
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        String hosts = System.getProperty("jdk.net.hosts.file"); // the names the run maps to this machine
        String options = hosts == null ? "" : " '-Djdk.net.hosts.file=" + hosts + "'";
        options += " --add-opens=java.base/sun.nio.ch=ALL-UNNAMED"; // UnixFds: the descriptor of a channel
        for (String name : NAMES) {
            File file = new File(dir, name);
            Files.writeString(file.toPath(), "#!/bin/bash\nexec -a \"$0\" '" + java + "'" + options + " -XX:TieredStopAtLevel=1 -cp '" + classPath()
                    + "' " + NativeStandIn.class.getName() + " " + name + " \"$@\"\n");
            file.setExecutable(true);
        }
    }

    /** Where this class was loaded from (it needs nothing else), so that a stand-in starts fast. */
    private static String classPath() {
        String self = NativeStandIn.class.getName().replace('.', '/') + ".class";
        java.net.URL url = NativeStandIn.class.getClassLoader().getResource(self);
        if (url != null && url.getProtocol().equals("file")) {
            String path = url.getPath();
            return path.substring(0, path.length() - self.length()) + File.pathSeparator + jnaJar();
        }
        return System.getProperty("java.class.path");
    }

    /** The JNA jar, for UnixFds' libc calls (libabcd.so's protect requests). */
    private static String jnaJar() {
        String url = String.valueOf(NativeStandIn.class.getClassLoader().getResource("com/sun/jna/Native.class"));
        return url.startsWith("jar:file:") ? url.substring("jar:file:".length(), url.indexOf("!/")) : "";
    }

    /** A unix socket address holds about 100 bytes: longer paths (Robolectric's data dirs) get a short path in /tmp. */
    public static String unixPath(String path) {
        if (path.getBytes().length < 100) return path;
        return "/tmp/unix-" + java.util.UUID.nameUUIDFromBytes(path.getBytes());
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    private static String arg(List<String> args, String flag) {
        int i = args.indexOf(flag);
        return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : null;
    }

    public static void main(String[] argv) throws Exception {
        List<String> args = Arrays.asList(argv);
        ProcessHandle.current().parent().ifPresent(parent -> daemon(() -> { // ends with its parent, the app's process
            while (parent.isAlive()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }
            System.exit(0);
        }));
        if (argv[0].equals("libabcd.so")) {
            String stat = arg(args, "-S");
            protectPath = arg(args, "--protect_path");
            if (stat != null) daemon(() -> { // the byte counters (tx, rx), to the engine's traffic monitor, once a second
                while (true) {
                    try {
                        Thread.sleep(1000);
                        try (SocketChannel monitor = SocketChannel.open(UnixDomainSocketAddress.of(unixPath(stat)))) {
                            monitor.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(TX.get()).putLong(RX.get()).flip());
                            monitor.read(ByteBuffer.allocate(1));
                        }
                    } catch (Exception ignored) {
                        // the monitor is not listening (yet)
                    }
                }
            });
            ServerSocket server = new ServerSocket(Integer.parseInt(arg(args, "-l")), 50, InetAddress.getByName(arg(args, "-b")));
            if (args.contains("-u")) {
                DatagramSocket udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(arg(args, "-b")), Integer.parseInt(arg(args, "-l"))));
                daemon(() -> udpRelay(udp));
            }
            while (true) {
                Socket client = server.accept();
                new Thread(() -> socks(client)).start();
            }
        } else if (argv[0].equals("libbcde.so")) {
            File path = new File(unixPath(arg(args, "--sock-path")));
            path.delete();
            path.deleteOnExit();
            ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
            server.bind(UnixDomainSocketAddress.of(path.toPath()));
            while (true) {
                try (SocketChannel client = server.accept()) {
                    client.read(ByteBuffer.allocate(1));
                }
            }
        } else {
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    /** One SOCKS5 session: no-auth greeting, CONNECT, then relaying both ways. */
    private static void socks(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            in.readUnsignedByte(); // version 5
            int methods = in.readUnsignedByte();
            in.readFully(new byte[methods]);
            out.write(new byte[]{5, 0});
            byte[] head = new byte[4];
            in.readFully(head);
            String host;
            if (head[3] == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name);
            } else {
                byte[] address = new byte[head[3] == 4 ? 16 : 4];
                in.readFully(address);
                host = InetAddress.getByAddress(address).getHostAddress();
            }
            int port = in.readUnsignedShort();
            try (Socket remote = protect(SocketChannel.open()).socket()) {
                remote.connect(new InetSocketAddress(host, port), 10000);
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                Thread up = new Thread(() -> TX.addAndGet(pipe(in, remote)));
                up.start();
                RX.addAndGet(pipe(remote.getInputStream(), out));
                up.join();
            } catch (Exception e) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The real client's protect_socket, before a new outbound socket is used: its descriptor (SCM_RIGHTS with one byte)
     * to the engine's --protect_path, whose worker has the system keep that socket out of the VPN. The answer's first
     * byte: 0 protected, -1 (255) failed (the socket is dropped), else count * 10 + type followed by count IPv4
     * addresses: hosts to bypass (type 1) or to proxy again (2); 3: no host bypassed any more. This client sends
     * everything directly, so it only reads them.
     */
    private static <T extends Channel> T protect(T remote) throws IOException {
        if (protectPath == null) return remote;
        try (SocketChannel engine = SocketChannel.open(UnixDomainSocketAddress.of(unixPath(protectPath)))) {
            UnixFds.send(engine, (byte) '!', UnixFds.fdOf(remote));
            InputStream answer = Channels.newInputStream(engine);
            int head = answer.read();
            if (head == 255) throw new IOException("protect failed");
            if (head > 0) answer.readNBytes(head / 10 * 4);
        } catch (IOException e) {
            remote.close();
            throw e;
        }
        return remote;
    }

    /** SOCKS5 UDP relay: [0 0 frag atyp addr port] payload out, the answer back with the same header. */
    private static void udpRelay(DatagramSocket udp) {
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
                udp.receive(packet);
                daemon(() -> {
                    byte[] data = packet.getData();
                    int type = data[3], head = 4 + (type == 1 ? 4 : type == 4 ? 16 : 1 + (data[4] & 0xff)) + 2;
                    int port = ((data[head - 2] & 0xff) << 8) | (data[head - 1] & 0xff);
                    try (DatagramSocket remote = protect(DatagramChannel.open()).socket()) {
                        remote.setSoTimeout(10000);
                        remote.send(new DatagramPacket(data, head, packet.getLength() - head, InetAddress.getLoopbackAddress(), port));
                        DatagramPacket answer = new DatagramPacket(new byte[65536], head, 65536 - head);
                        remote.receive(answer);
                        System.arraycopy(data, 0, answer.getData(), 0, head);
                        udp.send(new DatagramPacket(answer.getData(), head + answer.getLength(), packet.getSocketAddress()));
                    } catch (Exception ignored) {
                    }
                });
            } catch (Exception e) {
                return;
            }
        }
    }

    private static long pipe(InputStream from, Object to) {
        long count = 0;
        try {
            OutputStream out = to instanceof Socket ? ((Socket) to).getOutputStream() : (OutputStream) to;
            count = from.transferTo(out);
            if (to instanceof Socket) ((Socket) to).shutdownOutput();
        } catch (Exception ignored) {
        }
        return count;
    }
}

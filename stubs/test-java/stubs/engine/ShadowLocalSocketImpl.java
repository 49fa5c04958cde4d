/*
 * Stand-in for Android's unix-domain sockets (android.net.LocalSocket / LocalServerSocket, whose LocalSocketImpl calls
 * native code that Robolectric lacks): the same calls over the JDK's unix-domain socket channels, on the same
 * filesystem paths (NativeStandIn.unixPath shortens paths longer than a unix socket address holds). The JDK cannot
 * pass file descriptors over these sockets: descriptors set for sending are dropped; reads go through libc's recvmsg
 * (UnixFds) so that descriptors that arrive (SCM_RIGHTS, e.g. the SOCKS client's protect requests) are kept for
 * getAncillaryFileDescriptors, as Android's LocalSocketImpl keeps them.
 * Registered for all tests in robolectric.properties.
 */
package stubs.engine;

import android.net.LocalSocketAddress;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
    /** Bound server channels by the socket's descriptor (LocalServerSocket(FileDescriptor) takes over a bound socket). */
    private static final Map<FileDescriptor, ServerSocketChannel> SERVERS = new ConcurrentHashMap<>();

    @RealObject
    private Object real;
    private volatile SocketChannel channel;
    /** Descriptors received with the data read since getAncillaryFileDescriptors last took them. */
    private final List<Integer> inbound = Collections.synchronizedList(new ArrayList<>());

    private FileDescriptor fd() {
        return ReflectionHelpers.getField(real, "fd");
    }

    @Implementation
    protected void create(int sockType) throws IOException {
        if (fd() != null) throw new IOException("LocalSocketImpl already has an fd");
        ReflectionHelpers.setField(real, "fd", new FileDescriptor());
    }

    @Implementation
    protected void close() throws IOException {
        FileDescriptor fd = fd();
        ServerSocketChannel server = fd == null ? null : SERVERS.remove(fd);
        if (server != null) {
            Path path = ((UnixDomainSocketAddress) server.getLocalAddress()).getPath();
            server.close();
            if (path.toString().startsWith("/tmp/unix-")) Files.deleteIfExists(path); // a short path of this stand-in's own
        }
        if (channel != null) channel.close();
        ReflectionHelpers.setField(real, "fd", null);
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        if (fd() == null) throw new IOException("socket not created");
        channel = SocketChannel.open(UnixDomainSocketAddress.of(NativeStandIn.unixPath(address.getName())));
    }

    @Implementation
    protected void bind(LocalSocketAddress endpoint) throws IOException {
        if (fd() == null) throw new IOException("socket not created");
        Path path = Path.of(NativeStandIn.unixPath(endpoint.getName()));
        Files.deleteIfExists(path); // a stale short path from an earlier run
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        SERVERS.put(fd(), server);
    }

    @Implementation
    protected void listen(int backlog) throws IOException {
        if (fd() == null || !SERVERS.containsKey(fd())) throw new IOException("socket not bound");
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
        ServerSocketChannel server = fd() == null ? null : SERVERS.get(fd());
        if (server == null) throw new IOException("socket not created");
        SocketChannel client = server.accept();
        ReflectionHelpers.setField(accepted, "fd", new FileDescriptor());
        ((ShadowLocalSocketImpl) Shadow.extract(accepted)).channel = client;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) return 0;
                return UnixFds.receive(channel, b, off, len, inbound);
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                while (buffer.hasRemaining()) channel.write(buffer);
            }
        };
    }

    @Implementation
    protected int available() {
        return 0;
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        if (channel != null) channel.shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        if (channel != null) channel.shutdownOutput();
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
        // dropped: the JDK's unix sockets carry no descriptors
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        synchronized (inbound) {
            if (inbound.isEmpty()) return null;
            FileDescriptor[] result = new FileDescriptor[inbound.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = new FileDescriptor();
                ReflectionHelpers.setField(result[i], "fd", inbound.get(i));
            }
            inbound.clear();
            return result;
        }
    }

    @Implementation
    protected Object getOption(int optID) {
        return 0;
    }

    @Implementation
    protected void setOption(int optID, Object value) {
    }

    @Implementation
    protected LocalSocketAddress getSockAddress() {
        return null;
    }

    @Implementation
    protected void finalize() {
    }
}

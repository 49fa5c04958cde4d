/*
 * Stand-in for the descriptor passing over unix-domain sockets (SCM_RIGHTS ancillary data) that Android's LocalSocket
 * and the engine's native SOCKS client do in native code and the JDK's unix-domain channels cannot: sendmsg/recvmsg of
 * libc (through JNA) on the descriptor of a JDK channel. Loaded only by the engine stand-ins: NativeStandIn's SOCKS
 * client (its protect requests) and the test-side ShadowLocalSocketImpl (the engine's end that receives them).
 * The reflection on the channels' descriptors needs --add-opens=java.base/sun.nio.ch=ALL-UNNAMED.
 */
package stubs.engine;

import com.sun.jna.LastErrorException;
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.Channel;
import java.util.List;

public final class UnixFds {
    private static final int SOL_SOCKET = 1, SCM_RIGHTS = 1, MSG_DONTWAIT = 0x40, EAGAIN = 11, EINTR = 4, POLLIN = 1;
    private static final LibC LIBC = Native.load("c", LibC.class);

    /** libc on 64-bit Linux (x86-64 and aarch64 alike): msghdr 56 bytes, iovec 16, cmsghdr header 16. */
    interface LibC extends Library {
        long sendmsg(int fd, Pointer msg, int flags) throws LastErrorException;

        long recvmsg(int fd, Pointer msg, int flags) throws LastErrorException;

        int poll(Pointer fds, long count, int timeout) throws LastErrorException;
    }

    /** The descriptor number of a JDK socket or datagram channel (sun.nio.ch's fdVal). */
    public static int fdOf(Channel channel) {
        for (Class<?> type = channel.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("fdVal");
                field.setAccessible(true);
                return field.getInt(channel);
            } catch (NoSuchFieldException e) {
                // up the hierarchy
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no descriptor in " + channel.getClass());
    }

    private static Memory message(Memory data, int length, Memory control) {
        Memory iov = new Memory(16);
        iov.setPointer(0, data);
        iov.setLong(8, length);
        Memory msg = new Memory(56);
        msg.clear();
        msg.setPointer(16, iov);
        msg.setLong(24, 1);
        msg.setPointer(32, control);
        msg.setLong(40, control.size());
        return msg;
    }

    /** Sends one byte with fd attached (as libancillary's ancil_send_fd does). */
    public static void send(Channel socket, byte one, int fd) throws IOException {
        Memory data = new Memory(1);
        data.setByte(0, one);
        Memory control = new Memory(24); // CMSG_SPACE(sizeof(int))
        control.clear();
        control.setLong(0, 20); // CMSG_LEN(sizeof(int))
        control.setInt(8, SOL_SOCKET);
        control.setInt(12, SCM_RIGHTS);
        control.setInt(16, fd);
        try {
            LIBC.sendmsg(fdOf(socket), message(data, 1, control), 0);
        } catch (LastErrorException e) {
            throw new IOException("sendmsg: errno " + e.getErrorCode());
        }
    }

    /**
     * Reads up to len bytes as a blocking read does, keeping the descriptors that arrive with them (SCM_RIGHTS) in
     * received. Waits in short polls so that closing the channel ends the wait. Returns -1 at the end of the stream.
     */
    public static int receive(Channel socket, byte[] b, int off, int len, List<Integer> received) throws IOException {
        Memory data = new Memory(len), control = new Memory(256), poll = new Memory(8);
        while (true) {
            if (!socket.isOpen()) throw new AsynchronousCloseException();
            int fd = fdOf(socket);
            try {
                poll.setInt(0, fd);
                poll.setInt(4, POLLIN); // events POLLIN, revents 0
                if (LIBC.poll(poll, 1, 200) == 0) continue;
                Memory msg = message(data, len, control);
                long count = LIBC.recvmsg(fd, msg, MSG_DONTWAIT);
                for (long at = 0, end = msg.getLong(40); at + 16 <= end; ) {
                    long size = control.getLong(at);
                    if (size < 16) break;
                    if (control.getInt(at + 8) == SOL_SOCKET && control.getInt(at + 12) == SCM_RIGHTS) {
                        for (long i = at + 16; i + 4 <= at + size; i += 4) received.add(control.getInt(i));
                    }
                    at += (size + 7) & ~7L;
                }
                if (count == 0) return -1;
                data.read(0, b, off, (int) count);
                return (int) count;
            } catch (LastErrorException e) {
                if (e.getErrorCode() != EAGAIN && e.getErrorCode() != EINTR) throw new IOException("recvmsg: errno " + e.getErrorCode());
            }
        }
    }
}

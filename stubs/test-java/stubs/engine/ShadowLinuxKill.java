/*
 * Stand-in for the kill(2) call of Android's libcore (android.system.Os.kill → libcore.io.Linux.kill), which Robolectric
 * leaves as a call that does nothing: the signal goes to the process through the JDK's process handles (SIGKILL:
 * destroyForcibly, other signals: destroy). Robolectric's own ShadowLinux members stay. Registered for all tests in
 * robolectric.properties.
 */
package stubs.engine;

import android.system.OsConstants;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxKill extends ShadowLinux {
    @Implementation
    protected void kill(int pid, int signal) {
        ProcessHandle.of(pid).ifPresent(process -> {
            if (signal == OsConstants.SIGKILL) process.destroyForcibly();
            else process.destroy();
        });
    }
}

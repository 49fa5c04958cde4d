/*
 * Stand-in for the host's sign-in service (a SessionProvider the service registry hands to NetworkManager for the
 * common request parameters). This app has no account or login anywhere in its code, and sign-in services are not
 * rebuilt here: the session is always signed out, so no "uid" parameter is sent.
 */
package stubs.signin;

import app.sdk.feature.host.api.SessionProvider;
import com.lorririx.feature.base.host.entity.UserEntity;

public final class SignedOutSession implements SessionProvider {
    @Override
    public UserEntity getUser() {
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }
}

/*
 * Contract that reports login state and, through a deprecated nullable getter, the current
 * UserEntity.
 */
package app.sdk.feature.host.api;

import androidx.annotation.Nullable;

import com.lorririx.feature.base.host.entity.UserEntity;

public interface SessionProvider {
    @Nullable
    @Deprecated
    UserEntity getUser();

    boolean isLoggedIn();
}

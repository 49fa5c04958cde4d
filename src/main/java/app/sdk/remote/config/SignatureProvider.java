/*
 * Supplies a KeyProvider key built from a fixed prefix plus the app version, so the key changes
 * whenever the version does. The app entity is fetched once, in the constructor, from the given
 * context.
 */
package app.sdk.remote.config;

import android.content.Context;

import com.lorririx.library.base.entity.AppEntity;

import app.sdk.base.utils.system.AppUtil;
import sdk.base.module.config.setting.KeyProvider;

public final class SignatureProvider implements KeyProvider {
    public final AppEntity appEntity;
    public final Context context;

    public SignatureProvider(Context context2) {
        this.context = context2;
        AppEntity entity = AppUtil.getApkEntity(this.context);
        this.appEntity = entity;
    }

    @Override
    public String getKey() {
        return "____signature" + this.appEntity.getAppVer();
    }
}

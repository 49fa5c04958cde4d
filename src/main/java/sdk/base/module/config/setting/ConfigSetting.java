/*
 * Holds the settings needed to fetch remote configuration: the application context, server host
 * and path, fetch interval and a key provider. They are gathered through Builder, whose interval
 * defaults to 1800 seconds. build calls the synthetic constructor, which hands off to the private
 * validating one. That constructor checks host, path and interval in that order through
 * ConfigFileUtils.checkNotEmpty. It then copies the values and keeps only the application context.
 * Host, path and key provider have no public setters on ConfigSetting after construction.
 */
package sdk.base.module.config.setting;

import android.content.Context;

import app.sdk.remote.config.ConfigFileUtils;
import app.sdk.remote.config.SignatureProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigSetting {
    private final Context context;
    private final long fetchIntervalInSeconds;
    private KeyProvider keyProvider;
    private String serverHost;
    private String serverPath;

    public static final class Builder {
        private final Context context;
        /**
         * Default of 1800 seconds, that is 30 minutes, used when setFetchIntervalInSeconds is
         * never called.
         */
        private long fetchIntervalInSeconds = 1800;
        private KeyProvider keyProvider;
        private String serverHost;
        private String serverPath;

        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
        }

        public final Builder setServerHost(String host) {
            Intrinsics.checkNotNullParameter(host, "host");
            this.serverHost = host;
            return this;
        }

        public final Context getContext() {
            return this.context;
        }

        public final long getFetchIntervalInSeconds() {
            return this.fetchIntervalInSeconds;
        }

        public final String getServerHost() {
            return this.serverHost;
        }

        public final String getServerPath() {
            return this.serverPath;
        }

        public final KeyProvider getKeyProvider() {
            return this.keyProvider;
        }

        /**
         * No range check here; zero or negative values are accepted and only caught by the
         * interval check when build runs the constructor.
         */
        public final Builder setFetchIntervalInSeconds(long seconds) {
            this.fetchIntervalInSeconds = seconds;
            return this;
        }

        public final Builder setServerPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            this.serverPath = path;
            return this;
        }

        /**
         * The null marker only selects the synthetic constructor signature, which delegates to the
         * private validating constructor.
         */
        public final ConfigSetting build() {
            return new ConfigSetting(this, null);
        }
    }

    public /* synthetic */ ConfigSetting(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    /**
     * Each checkNotEmpty call gets a flag that is true when the value is missing or invalid, plus
     * a message naming the field. The checks run for host, then path, then interval.
     */
    private ConfigSetting(Builder builder) {
        String host = builder.getServerHost();
        // The flag starts true and is cleared only for a positive interval. For example, 0 or -5
        // stays flagged, while the default 1800 clears it.
        boolean intervalInvalid = true;
        ConfigFileUtils.checkNotEmpty(Boolean.valueOf(host == null || host.length() == 0), "serverHost can't empty!");
        String path = builder.getServerPath();
        ConfigFileUtils.checkNotEmpty(Boolean.valueOf(path == null || path.length() == 0), "serverPath can't empty!");
        if (builder.getFetchIntervalInSeconds() > 0) {
            intervalInvalid = false;
        }
        ConfigFileUtils.checkNotEmpty(Boolean.valueOf(intervalInvalid), "ConfigSetting fetchIntervalInSeconds need > 0");
        // The application context is stored instead of the context given to the builder, so the
        // setting keeps the process-wide context.
        Context applicationContext = builder.getContext().getApplicationContext();
        // Kotlin intrinsics check that getApplicationContext returned non-null before it is
        // stored.
        Intrinsics.checkNotNullExpressionValue(applicationContext, "settingBuilder.context.applicationContext");
        this.context = applicationContext;
        this.serverHost = builder.getServerHost();
        this.serverPath = builder.getServerPath();
        this.fetchIntervalInSeconds = builder.getFetchIntervalInSeconds();
        // Without a configured provider, fall back to one backed by the application context.
        KeyProvider provider = builder.getKeyProvider();
        this.keyProvider = provider == null ? new SignatureProvider(this.context) : provider;
    }

    public final Context getContext() {
        return this.context;
    }

    public final long getFetchIntervalInSeconds() {
        return this.fetchIntervalInSeconds;
    }

    public final String getServerHost() {
        return this.serverHost;
    }

    public final String getServerPath() {
        return this.serverPath;
    }

    public final KeyProvider getKeyProvider() {
        return this.keyProvider;
    }
}

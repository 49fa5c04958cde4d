/*
 * Builds and validates a VPN connection configuration, then publishes it. The Builder holds one
 * ConnectionConfig and its setter-style methods change that object in place. build() stamps the
 * builder's strategy onto it and checks that strategy 4 has a nation code and strategy 3 has a
 * city id. It then stores the object in AppContext.connectionConfig and saves it as Gson JSON in
 * shared preferences under "currentConnectionConfig". The @SerializedName keys define that JSON,
 * so renaming them changes what is stored.
 */
package com.miderex.sdk.connection;

import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miderex.sdk.connection.model.AllServers2;
import com.miderex.sdk.exposed.model.Server;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import sdkcore.internal.repository.AppContext;
import sdkcore.internal.repository.ConnectionConfigType;
import sdkcore.internal.repository.datasource.DeviceInfo;

import java.util.Collection;

/**
 * Represents a <strong>connection configuration</strong>.
 * <p c="en">
 * Data class for the configuration of the VPN server connection.
 * </p>
 */
@Keep
public final class ConnectionConfig {

    /**
     * Strategy code; build() overwrites it with the builder's value, and under values 3 and 4
     * build() demands extra fields.
     */
    @SerializedName("strategy")
    public int connectStrategy;
    /**
     * Boxed so that null can mean no city was chosen; build() rejects null only under strategy 3.
     */
    @SerializedName("cityId")
    public Integer cityId;
    /**
     * Holds a two-character code when set through Builder.country(String), and may stay null
     * unless strategy 4 is used.
     */
    @SerializedName("nation")
    public String nationCode;
    /**
     * Builder.isPremium leaves this false unless AppContext reports a non-empty premium server
     * list.
     */
    @SerializedName("isPremium")
    public boolean isPremium;
    /**
     * The defaults 0.95, 0.15 and 0.95 for these three rates hold unless passRateConfig replaces
     * them; no range is checked.
     */
    @SerializedName("dropRate")
    public float dropRate = 0.95f;
    @SerializedName("errorRate")
    public float errorRate = 0.15f;
    @SerializedName("tcpFailRate")
    public float tcpFailRate = 0.95f;

    /**
     * A plain instance starts at strategy 1, the same default the no-argument Builder uses.
     */
    public ConnectionConfig() {
        this.connectStrategy = 1;
    }

    public final Integer getCityId() {
        return cityId;
    }

    public final int getConnectStrategy() {
        return connectStrategy;
    }

    public final float getDropRate() {
        return dropRate;
    }

    public final float getErrorRate() {
        return errorRate;
    }

    public final String getNationCode() {
        return nationCode;
    }

    public final float getTcpFailRate() {
        return tcpFailRate;
    }

    public final boolean isPremium() {
        return isPremium;
    }

    public final void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public final void setConnectStrategy(int connectStrategy) {
        this.connectStrategy = connectStrategy;
    }

    public final void setDropRate(float dropRate) {
        this.dropRate = dropRate;
    }

    public final void setErrorRate(float errorRate) {
        this.errorRate = errorRate;
    }

    public final void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public final void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public final void setTcpFailRate(float tcpFailRate) {
        this.tcpFailRate = tcpFailRate;
    }

    /**
     * Ignores the marker and delegates to the no-argument constructor.
     */
    public ConnectionConfig(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Each builder owns exactly one config, so every build() call returns and republishes that
     * same instance, including changes made after an earlier build().
     */
    @Keep
    public static final class Builder {
        public final ConnectionConfig config;
        /**
         * Fixed at construction; build() copies it into the config, which replaces any strategy
         * set on the config directly.
         */
        public final int connectStrategy;

        public Builder() {
            // Mask 1 selects the default strategy: 1 & 1 is non-zero, so the 0 passed here is
            // discarded and the strategy becomes 1.
            this(0, 1, null);
        }

        public Builder(int connectStrategy) {
            this.connectStrategy = connectStrategy;
            this.config = new ConnectionConfig();
        }

        public Builder(int connectStrategy, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 0 of the mask means the argument is replaced by strategy 1; for example, mask 0
            // with strategy 4 keeps 4.
            this((defaultsMask & 1) != 0 ? 1 : connectStrategy);
        }

        /**
         * Sets the country of the server to connect to.
         *
         * @param iso2CountryCode the two-letter country code of the server
         * @throws IllegalArgumentException if the code is not 2 characters long
         */
        public final Builder country(String iso2CountryCode) {
            // Only the length is checked, so "US" passes and "USA" throws; a null code throws
            // NullPointerException from length().
            if (iso2CountryCode.length() == 2) {
                this.config.setNationCode(iso2CountryCode);
                return this;
            } else {
                throw new IllegalArgumentException("nation abbreviation code must be 2 letters");
            }
        }

        /**
         * Sets the country of the server to connect to from the given server's abbreviation.
         *
         * @param server the server whose country is used
         * @throws IllegalArgumentException if the server has no abbreviation
         */
        public final Builder country(Server server) {
            // A null server throws here, before the config is changed.
            Intrinsics.checkNotNullParameter(server, "server");
            String abbreviation = server.getAbbreviation();
            if (abbreviation == null) {
                // Only null is rejected; an empty abbreviation is stored as is and still makes
                // build() fail under strategy 4.
                throw new IllegalArgumentException("server did not contains argument abbreviation");
            }
            this.config.setNationCode(abbreviation);
            return this;
        }

        /**
         * Sets the city of the server to connect to.
         *
         * @param city the server whose city is used
         */
        public final Builder city(Server city) {
            Intrinsics.checkNotNullParameter(city, "server");
            // Copies the server's city id unchanged, so a null id clears any earlier city and
            // makes build() fail under strategy 3.
            this.config.setCityId(city.getCityId());
            return this;
        }

        /**
         * Sets the city of the server to connect to.
         *
         * @param cityId the id of the city
         */
        public final Builder city(int cityId) {
            this.config.setCityId(Integer.valueOf(cityId));
            return this;
        }


        /**
         * Requests a premium server; ignored unless premium servers are available.
         *
         * @param isPremium whether to use a premium server
         */
        public final Builder isPremium(boolean isPremium) {
            // The flag is set only when the server list is loaded and has premium entries; with no
            // list or an empty one the call returns and leaves the flag unchanged.
            AllServers2 servers = AppContext.INSTANCE.getServers();
            if (servers != null) {
                Collection<?> premiumServers = servers.getPremiumServers();
                if (premiumServers == null || premiumServers.isEmpty()) {
                    return this;
                }
                this.config.setPremium(isPremium);
            }
            return this;
        }

        /**
         * Sets the drop, error and TCP failure rate thresholds.
         */
        public final Builder passRateConfig(float dropRate, float errorRate, float tcpRate) {
            // The three values are stored as given, with no range checks.
            this.config.setDropRate(dropRate);
            this.config.setErrorRate(errorRate);
            this.config.setTcpFailRate(tcpRate);
            return this;
        }

        public final ConnectionConfig build() {
            // Set first so that the published and persisted config always carries the builder's
            // strategy.
            this.config.setConnectStrategy(this.connectStrategy);
            if (this.connectStrategy == 4) {
                CharSequence nationCode = this.config.getNationCode();
                // An empty code counts as missing, as a null one does.
                if (nationCode == null || nationCode.length() == 0) {
                    throw new IllegalArgumentException("please call Builder.country() first!");
                }
            }
            if (this.connectStrategy == 3 && this.config.getCityId() == null) {
                throw new IllegalArgumentException("please call Builder.city() first!");
            }
            ConnectionConfig config = this.config;
            if (config != null) {
                // The config is published to AppContext before the JSON write, so in-process
                // readers see it even though that write finishes asynchronously.
                AppContext.connectionConfig = config;

                Intrinsics.checkNotNullParameter(config, "config");
                // Serialized with the shared Gson instance and ConnectionConfigType's type, so the
                // JSON uses the @SerializedName keys.
                String json = AppContext.INSTANCE.getGson().toJson(config, new ConnectionConfigType().getType());
                // Lazily create the shared preferences holder
                if (DeviceInfo.instance == null) {
                    // Double-checked creation, so concurrent builds create at most one DeviceInfo.
                    synchronized (DeviceInfo.class) {
                        if (DeviceInfo.instance == null) {
                            DeviceInfo.instance = new DeviceInfo();
                        }
                    }
                }
                DeviceInfo deviceInfo = DeviceInfo.instance;
                Intrinsics.checkNotNull(deviceInfo);
                SharedPreferences.Editor editor = deviceInfo.getPreferences().edit();
                if (editor != null) {

                    SharedPreferences.Editor putString = editor.putString("currentConnectionConfig", json);
                    if (putString != null) {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so build() does not block on I/O.
                        putString.apply();
                    }
                }
            }

            // Returns the same object that was published, not a copy.
            return this.config;
        }
    }

}

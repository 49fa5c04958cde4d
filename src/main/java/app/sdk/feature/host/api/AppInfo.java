/*
 * Contract for a host-supplied description of the app and device, made of string getters for
 * identifiers, keys, channels, names and extra data. No behavior is defined here.
 */
package app.sdk.feature.host.api;

public interface AppInfo {
    String getAppId();

    String getAppKey();

    String getChannel();

    String getDeviceId();

    String getExtraParams();

    String getExtraData();

    String getPackageName();

    String getSecret();

    String getGaid();

    String getDid();

    String getAbslot();

    String getAndroidId();

    String getAppName();

    String getPlatformChannel();
}

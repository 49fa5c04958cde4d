/*
 * Host-supplied source of device and app facts: hardware details such as storage, memory, CPU and
 * screen, OS and timezone data, identifiers, and version and install details. Config holds an
 * implementation, assigned through the Builder's public deviceInfo field.
 */
package sdk.core.feature.activation.config.api;

/**
 * 提供设备信息
 */
public interface DeviceInfo {

    public String getDeviceName();

    public String getMacAddress();

    public String getSerialNumber();

    public String getResolution();

    public String getBrand();

    public String getOsName();

    public long getTotalStorage();

    public String getCpuModel();

    public long getTotalMemory();

    public String getCpuFrequency();

    public String getOsVersion();

    public String getTimezone();

    public String getModel();
    public String getDid();
    public String getAbslot();
    public String getGaid();
    public String getLastVersionName();
    public String getCurrentVersionName();
    public String getInstallInfo();

}

package app.logic.feature.config.remote;

import app.base.config.remote.group.BaseConfig;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class NetworkAlertConfig extends BaseConfig {
    public static final ikio.ikiK.ikig networkAlertCD;

    public static final ikio.ikiK.ikig networkAlertHoldTime;

    public static final ikio.ikiK.ikig networkAlertMaxCount;

    public static final ikio.ikiK.ikig networkAlertStartDay;
    public static final KProperty[] properties;
    public static final NetworkAlertConfig instance;

    public final int getNetworkAlertCD2() {
        return ((Number) networkAlertCD.getValue(this, properties[0])).intValue();
    }

    public final int getNetworkAlertHoldTime2() {
        return ((Number) networkAlertHoldTime.getValue(this, properties[3])).intValue();
    }

    public final int getNetworkAlertMaxCount2() {
        return ((Number) networkAlertMaxCount.getValue(this, properties[1])).intValue();
    }

    public final int getNetworkAlertStartDay2() {
        return ((Number) networkAlertStartDay.getValue(this, properties[2])).intValue();
    }

    public NetworkAlertConfig() {
        super("fun_network_alert", null, 2, null);
    }

    static {
        KProperty[] delegatedProperties = new KProperty[4];
        PropertyReference1Impl cdRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertCD", "getNetworkAlertCD()I", 0);
        Reflection.property1(cdRef);
        delegatedProperties[0] = cdRef;
        PropertyReference1Impl maxCountRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertMaxCount", "getNetworkAlertMaxCount()I", 0);
        Reflection.property1(maxCountRef);
        delegatedProperties[1] = maxCountRef;
        PropertyReference1Impl startDayRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertStartDay", "getNetworkAlertStartDay()I", 0);
        Reflection.property1(startDayRef);
        delegatedProperties[2] = startDayRef;
        PropertyReference1Impl holdTimeRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertHoldTime", "getNetworkAlertHoldTime()I", 0);
        Reflection.property1(holdTimeRef);
        delegatedProperties[3] = holdTimeRef;
        properties = delegatedProperties;
        instance = new NetworkAlertConfig();
        NetworkAlertConfig networkAlertConfig = instance;
        networkAlertCD = networkAlertConfig.intDelegate("network_alert_cd", 20);
        networkAlertMaxCount = networkAlertConfig.intDelegate("network_alert_max_count", 2);
        networkAlertStartDay = networkAlertConfig.intDelegate("network_alert_startday", 0);
        networkAlertHoldTime = networkAlertConfig.intDelegate("network_alert_hold_time", 500);
    }
}

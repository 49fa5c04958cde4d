/*
 * Exposes four remote int settings under "fun_network_alert": a cooldown, a maximum count, a start
 * day and a hold time, with defaults of 20, 2, 0 and 500. The static block fills the KProperty
 * array in the order cooldown, max count, start day, hold time. It then creates the singleton and,
 * from it, the delegates. The getters read each delegate with the reference at that fixed slot, so
 * the array order and the getter indices must change together.
 */
package app.logic.feature.config.remote;

import app.core.base.common.utils.FunctionKey;
import kotlin.properties.ReadOnlyProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class NetworkAlertConfig extends FunctionKey {
    public static final ReadOnlyProperty networkAlertCD;

    public static final ReadOnlyProperty networkAlertHoldTime;

    public static final ReadOnlyProperty networkAlertMaxCount;

    public static final ReadOnlyProperty networkAlertStartDay;
    public static final KProperty[] properties;
    public static final NetworkAlertConfig instance;

    public final int getNetworkAlertCD2() {
        // Slot 0; the getters are declared in a different order from the slots, so check the
        // index, not the position, when editing.
        return ((Number) networkAlertCD.getValue(this, properties[0])).intValue();
    }

    public final int getNetworkAlertHoldTime2() {
        // The hold time sits in slot 3, last in the array.
        return ((Number) networkAlertHoldTime.getValue(this, properties[3])).intValue();
    }

    public final int getNetworkAlertMaxCount2() {
        // The max count is slot 1 and the start day, below, is slot 2.
        return ((Number) networkAlertMaxCount.getValue(this, properties[1])).intValue();
    }

    public final int getNetworkAlertStartDay2() {
        return ((Number) networkAlertStartDay.getValue(this, properties[2])).intValue();
    }

    public NetworkAlertConfig() {
        super("fun_network_alert");
    }

    static {
        // Four slots, filled before the singleton exists, because intConfig is later called on
        // that instance.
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
        networkAlertCD = networkAlertConfig.intConfig("network_alert_cd", 20);
        networkAlertMaxCount = networkAlertConfig.intConfig("network_alert_max_count", 2);
        networkAlertStartDay = networkAlertConfig.intConfig("network_alert_startday", 0);
        networkAlertHoldTime = networkAlertConfig.intConfig("network_alert_hold_time", 500);
    }
}

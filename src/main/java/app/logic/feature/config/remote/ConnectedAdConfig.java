/*
 * Holds two remote int settings under "fun_adctr_ctrl" for a dialog tied to a connected ad: a
 * switch value that defaults to -1 and a showing time that defaults to 1000. As in the sibling
 * config classes, the static block fills the KProperty array, creates the singleton and then
 * creates the delegates from it. Each getter reads its delegate with the reference at a fixed
 * index.
 */
package app.logic.feature.config.remote;

import app.core.base.common.utils.FunctionKey;
import kotlin.properties.ReadOnlyProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ConnectedAdConfig extends FunctionKey {

    public static final ReadOnlyProperty showingDialogSwitch;

    public static final ReadOnlyProperty showingDialogTime;
    public static final KProperty[] properties;
    public static final ConnectedAdConfig instance;

    public final int getConnectedAdDialogShowingTime2() {
        return ((Number) showingDialogTime.getValue(this, properties[1])).intValue();
    }

    /**
     * The switch comes back as an int, not a boolean, with -1 as its default.
     */
    public final int getConnectedAdShowingDialogSwitch2() {
        return ((Number) showingDialogSwitch.getValue(this, properties[0])).intValue();
    }

    static {
        // Slot 0 is the switch and slot 1 the showing time, matching the indices the getters pass.
        KProperty[] delegatedProperties = new KProperty[2];
        PropertyReference1Impl switchRef = new PropertyReference1Impl(ConnectedAdConfig.class, "connectedAdShowingDialogSwitch", "getConnectedAdShowingDialogSwitch()I", 0);
        Reflection.property1(switchRef);
        delegatedProperties[0] = switchRef;
        PropertyReference1Impl timeRef = new PropertyReference1Impl(ConnectedAdConfig.class, "connectedAdDialogShowingTime", "getConnectedAdDialogShowingTime()I", 0);
        Reflection.property1(timeRef);
        delegatedProperties[1] = timeRef;
        properties = delegatedProperties;
        // The singleton must exist before intConfig is called on it below.
        instance = new ConnectedAdConfig();
        ConnectedAdConfig connectedAdConfig = instance;
        showingDialogSwitch = connectedAdConfig.intConfig("connected_ad_showing_dialog_switch", -1);
        showingDialogTime = connectedAdConfig.intConfig("connected_ad_dialog_showing_time", 1000);
    }

    public ConnectedAdConfig() {
        super("fun_adctr_ctrl");
    }
}

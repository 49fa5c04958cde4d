package app.logic.feature.config.remote;

import app.logic.common.storage.kv.config.ConfigStore;

public final class LoadStrategyConfig {

    public static final LoadStrategyConfig instance = new LoadStrategyConfig();

    public final int getBackIntDelayTime() {
        return ConfigStore.getSection("buss", "back_int_load_strategy").getInt("delaytime", 3000);
    }

    public final int getBackIntStyle() {
        return ConfigStore.getSection("buss", "back_int_load_strategy").getInt("style", 0);
    }

    public final int getConnectIntDelayTime() {
        return ConfigStore.getSection("buss", "connect_int_load_strategy").getInt("delaytime", 3000);
    }

    public final int getConnectIntStyle() {
        return ConfigStore.getSection("buss", "connect_int_load_strategy").getInt("style", 1);
    }

    public final int getConnectNatDelayTime() {
        return ConfigStore.getSection("buss", "connect_nat_load_strategy").getInt("delaytime", 3000);
    }

    public final int getConnectNatStyle() {
        return ConfigStore.getSection("buss", "connect_nat_load_strategy").getInt("style", 0);
    }

    public final int getConnectRwdDelayTime() {
        return ConfigStore.getSection("buss", "connect_rwd_load_strategy").getInt("delaytime", 3000);
    }

    public final int getConnectRwdStyle() {
        return ConfigStore.getSection("buss", "connect_rwd_load_strategy").getInt("style", 0);
    }
}

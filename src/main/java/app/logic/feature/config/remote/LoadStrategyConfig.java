/*
 * Reads a delay time and a style for four load strategies named back_int, connect_int, connect_nat
 * and connect_rwd from remote config. Each getter builds a new FunctionKey for its strategy name
 * with "buss" as the second argument, then reads one int with a fallback; nothing is cached in
 * this class.
 */
package app.logic.feature.config.remote;

import app.core.base.common.utils.FunctionKey;

public final class LoadStrategyConfig {

    public static final LoadStrategyConfig instance = new LoadStrategyConfig();

    public final int getBackIntDelayTime() {
        return new FunctionKey("back_int_load_strategy", "buss").config().getInt("delaytime", 3000);
    }

    public final int getBackIntStyle() {
        return new FunctionKey("back_int_load_strategy", "buss").config().getInt("style", 0);
    }

    public final int getConnectIntDelayTime() {
        return new FunctionKey("connect_int_load_strategy", "buss").config().getInt("delaytime", 3000);
    }

    public final int getConnectIntStyle() {
        // Only this strategy has 1 as its fallback style; the other three use 0, and every delay
        // falls back to 3000.
        return new FunctionKey("connect_int_load_strategy", "buss").config().getInt("style", 1);
    }

    public final int getConnectNatDelayTime() {
        return new FunctionKey("connect_nat_load_strategy", "buss").config().getInt("delaytime", 3000);
    }

    public final int getConnectNatStyle() {
        return new FunctionKey("connect_nat_load_strategy", "buss").config().getInt("style", 0);
    }

    public final int getConnectRwdDelayTime() {
        return new FunctionKey("connect_rwd_load_strategy", "buss").config().getInt("delaytime", 3000);
    }

    public final int getConnectRwdStyle() {
        return new FunctionKey("connect_rwd_load_strategy", "buss").config().getInt("style", 0);
    }
}

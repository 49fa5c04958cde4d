/*
 * Builds a new connection animation view for the given context on each call, choosing between two
 * view classes by comparing the hash of a kind string with one case constant.
 */
package app.platform.vpn.main.anim;

import android.content.Context;

import com.lorririx.logic.main.conn_anim.ConnectAnimInterface;
import com.lorririx.logic.main.conn_anim.ConnectStateView;
import com.lorririx.logic.main.conn_anim.StormConnectStateView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 连接动画视图工厂。
 * - 随 VPN 名称切换动画类型，默认为 ConnectStateView。
 */
public final class ConnectAnimFactory {
    public static final ConnectAnimFactory INSTANCE = new ConnectAnimFactory();

    public final ConnectAnimInterface create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The kind is fixed here, so every call takes the same branch whatever the context is.
        String kind = "storm";
        switch (kind.hashCode()) {
            case 109770985:
                return new StormConnectStateView(context, null, 0);
            default:
                return new ConnectStateView(context, null, 0);

        }
    }
}

package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.logic.FreshProcess;
import com.lorririx.logic.R;
import com.lorririx.logic.main.adapter.ServerAdapter;
import com.lorririx.logic.main.model.ConnectModel;
import com.lorririx.logic.main.turnable.TurntableActivity;
import com.miderex.sdk.exposed.model.Server;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import vpn.app.notification.helper.AppPref;

/** The server list from the SDK (the backend stand-in's list), selecting a server, and the VIP gate of premium ones. */
@RunWith(RobolectricTestRunner.class)
public class ServerSelectScreenTest {

    @Before
    public void start() {
        FreshProcess.reset();
        BackendServer.start();
        HomeScreenTest.idle(); // the program's start-up work (SDK install refused)
    }

    @After
    public void leaveUnconnected() {
        ConnectModel.Companion.getINSTANCE().autoConnect(false, false); // back to "Smart Location" (no chosen server), as its button does
        ConnectModel.Companion.getINSTANCE().stopConnection();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void serversFromTheSdkAreListedAndSelectingOneConnects() {
        ServerSelectActivity list = open();
        ServerAdapter adapter = (ServerAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        int groups = 0, normal = -1, premium = -1;
        for (int i = 0; i < adapter.items.size(); i++) {
            ServerAdapter.ServerItem item = adapter.items.get(i);
            System.out.println(">> " + (item.group ? "group " : "  ") + item.title + (item.premium ? " (premium)" : ""));
            if (item.group) groups++;
            else if (item.premium) premium = i;
            else if (normal < 0) normal = i;
        }
        assertTrue(groups > 0);
        assertTrue("a free server", normal >= 0);
        assertTrue("a premium server", premium >= 0);

        Server chosen = (Server) adapter.items.get(normal).data;
        click(list, normal);
        assertTrue(list.isFinishing());
        assertEquals(ConnectModel.ConnectState.Connecting, ConnectModel.Companion.getINSTANCE().getState());
        assertEquals(chosen, ConnectModel.Companion.getINSTANCE().getCurrentServer());
    }

    @Test
    public void premiumServersAreGatedByTheVipCounter() {
        AppPref.INSTANCE.setPremiumUseTime(0);
        ServerSelectActivity list = open();
        ServerAdapter adapter = (ServerAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        int premium = -1;
        for (int i = 0; i < adapter.items.size() && premium < 0; i++) {
            if (!adapter.items.get(i).group && adapter.items.get(i).premium) premium = i;
        }
        assertTrue(premium >= 0);

        click(list, premium); // no VIP uses left: offered the lucky wheel
        Dialog notEnough = ShadowDialog.getLatestDialog();
        assertTrue(notEnough.isShowing());
        notEnough.findViewById(R.id.btnOk).performClick();
        Intent wheel = shadowOf(list).getNextStartedActivity();
        assertNotNull(wheel);
        assertEquals(TurntableActivity.class.getName(), wheel.getComponent().getClassName());
        assertFalse(list.isFinishing());
        assertEquals(ConnectModel.ConnectState.Unconnected, ConnectModel.Companion.getINSTANCE().getState());

        AppPref.INSTANCE.setPremiumUseTime(1); // one VIP use: confirmed, connects and spends it
        click(list, premium);
        Dialog useVip = ShadowDialog.getLatestDialog();
        assertTrue(useVip != notEnough && useVip.isShowing());
        useVip.findViewById(R.id.btnOk).performClick();
        assertEquals(Integer.valueOf(0), AppPref.INSTANCE.getPremiumUseTime());
        assertTrue(list.isFinishing());
        assertEquals(ConnectModel.ConnectState.Connecting, ConnectModel.Companion.getINSTANCE().getState());
        assertTrue(ConnectModel.Companion.getINSTANCE().getCurrentServer().isPremium());
    }

    private static ServerSelectActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        ServerSelectActivity list = Robolectric.buildActivity(ServerSelectActivity.class, new Intent()).setup().get();
        long deadline = System.currentTimeMillis() + 20_000;
        while (list.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            HomeScreenTest.sleep(50);
            HomeScreenTest.idle();
        }
        assertFalse("the list has come", list.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE);
        return list;
    }

    static void click(android.app.Activity activity, int position) {
        RecyclerView view = activity.findViewById(R.id.recyclerView);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        holder.itemView.performClick();
        HomeScreenTest.idle();
    }
}

package com.lanrilor.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.di2.KoinSetup;

import com.lanrilor.gateway.config.ServerConfiguration;
import com.lanrilor.gateway.config.TunnelConfiguration;
import com.lanrilor.tunnelsdk.callbacks.Status;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tunnel start TunnelConfigHandler runs once the configuration and client certificate are in. */
@RunWith(RobolectricTestRunner.class)
public class TunnelManagerConnectTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void startKoin() {
        // the program's Application starts Koin; the tunnel's network helper takes its Context there
        KoinSetup.INSTANCE.startKoin(context);
    }

    @After
    public void stopKoin() throws Exception {
        GlobalContext.INSTANCE.stopKoin();
        Field started = KoinSetup.class.getDeclaredField("koinApp");
        started.setAccessible(true);
        started.set(null, null);
    }

    private static void awaitStatus(List<Status> statuses, Status status) throws InterruptedException {
        for (int i = 0; i < 250 && !statuses.contains(status); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void startedTunnelConnectsToTheConfiguredGatewayAndStops() throws Exception {
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            gateway.setSoTimeout(5000);
            TunnelManager tunnel = new TunnelManager(context);
            List<Status> statuses = new CopyOnWriteArrayList<>();
            tunnel.addStatusCallback(statuses::add);
            assertFalse(tunnel.isConfigValid(new ServerConfiguration(new TunnelConfiguration("localhost", 0), context)));
            assertTrue(tunnel.isConfigValid(new ServerConfiguration(
                    new TunnelConfiguration("localhost", gateway.getLocalPort()), context)));

            assertTrue(tunnel.startTunnel());
            try (Socket accepted = gateway.accept()) {
                awaitStatus(statuses, Status.CONNECTED);
                assertEquals(List.of(Status.STARTED, Status.CONNECTING, Status.CONNECTED), statuses);
                assertEquals(TunnelManager.TunnelState.STARTED, tunnel.getState());
                // a second start while it runs launches nothing
                assertFalse(tunnel.startTunnel());

                tunnel.stopTunnel();
                awaitStatus(statuses, Status.STOPPED);
                assertEquals(TunnelManager.TunnelState.STOPPED, tunnel.getState());
                assertEquals(-1, accepted.getInputStream().read());
            }
        }
    }

    @Test
    public void unreachableGatewayLeavesTheTunnelDisconnected() throws Exception {
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        TunnelManager tunnel = new TunnelManager(context);
        List<Status> statuses = new CopyOnWriteArrayList<>();
        tunnel.addStatusCallback(statuses::add);
        assertTrue(tunnel.isConfigValid(new ServerConfiguration(new TunnelConfiguration("localhost", closedPort), context)));

        assertTrue(tunnel.startTunnel());
        awaitStatus(statuses, Status.DISCONNECTED);
        assertEquals(List.of(Status.STARTED, Status.CONNECTING, Status.DISCONNECTED), statuses);
        assertEquals(TunnelManager.TunnelState.DISCONNECTED, tunnel.getState());
        // a disconnected tunnel can be started again
        assertTrue(tunnel.startTunnel());
        tunnel.stopTunnel();
    }
}

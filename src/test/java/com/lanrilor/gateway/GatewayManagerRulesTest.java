package com.lanrilor.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.StdProxyConfiguration;
import com.lanrilor.tunnelsdk.callbacks.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GatewayManagerRulesTest {

    @After
    public void tearDown() {
        GatewayManager.reset();
        GatewayConfigManager.setInstance(null);
    }

    @Test
    public void invalidProxyConfigurationNeverStartsTheLocalProxy() throws Exception {
        GatewayManager manager = GatewayManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(manager.loadConfiguration(new StdProxyConfiguration("", 3128)));
        assertFalse(manager.loadConfiguration(new StdProxyConfiguration("proxy.example.com", 0)));
        try {
            manager.start();
            fail("started without a valid configuration");
        } catch (GatewayException e) {
            assertEquals(5, e.getErrCode());
        }
    }

    @Test
    public void tunnelFailuresReachTheStatusListeners() throws Exception {
        GatewayManager manager = GatewayManager.getInstance(RuntimeEnvironment.getApplication());
        List<Integer> errors = new ArrayList<>();
        manager.registerGatewayStatusListener(new IGatewayStatusListener() {
            @Override public void onStatusChange(int status) { }
            @Override public void onError(int code) { errors.add(code); }
        });

        manager.onTunnelStatus(Status.START_FAILED);
        manager.onTunnelStatus(Status.DISCONNECTED);
        manager.onTunnelStatus(Status.CONNECTING);
        assertEquals(List.of(500, 501), errors);
    }
}

package com.lanrilor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStatusInfoTest {

    private static AppStatusInfo parseV2(String sharedDeviceStatus) {
        String json = "{\"appaccessstatus\":null,\"authentication\":{\"ssoenabled\":false,\"authenticationurl\":\"\"},"
                + "\"devicestatus\":[{\"setting\":\"shareddevicestatus\",\"value\":\"" + sharedDeviceStatus + "\"},"
                + "{\"setting\":\"ismanaged\",\"value\":\"true\"}]}";
        return new AppStatusInfo(new Gson().fromJson(json, AppStatusV2Response.class));
    }

    @Test
    public void v2SharedDeviceStatusIsReadByNameAndFallsBackWhenUnknown() {
        assertEquals(SharedDeviceStatus.CheckedIn, parseV2("CheckedIn").getSharedDeviceStatus());

        AppStatusInfo unknown = parseV2("checked_in");
        assertEquals(SharedDeviceStatus.NotAvailable, unknown.getSharedDeviceStatus());
        assertTrue(unknown.isManaged());
    }
}

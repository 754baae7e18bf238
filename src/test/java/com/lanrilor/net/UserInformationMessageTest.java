package com.lanrilor.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInformationMessageTest {

    @Test
    public void responseFillsTheUserInfoAndABadOneLeavesItEmpty() {
        UserInformationMessage message = new UserInformationMessage(7, "console.local", null);
        message.onResponse("{\"FirstName\":\"Ada\",\"LastName\":null,\"Email\":\"ada@console.local\",\"UserName\":\"ada\"}".getBytes());
        UserInformationMessage.UserInfo info = message.getUserInfo();
        assertEquals("Ada", info.firstName);
        assertEquals("", info.lastName);
        assertEquals("ada@console.local", info.email);
        assertEquals("ada", info.userName);

        UserInformationMessage failed = new UserInformationMessage(7, "console.local", null);
        failed.onResponse("not json".getBytes());
        UserInformationMessage.UserInfo empty = failed.getUserInfo();
        assertEquals("", empty.firstName + empty.lastName + empty.email + empty.groupCode + empty.userName);
    }
}

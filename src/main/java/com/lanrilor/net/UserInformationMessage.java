/*
 * Requests one user's details by numeric id with an HTTP GET carrying an HMAC header, and keeps
 * them as an immutable UserInfo. The constructor stores the id and base URL and attaches the
 * header, and getServerAddress builds the per-user path. onResponse reads six string fields and
 * replaces userInfo only when the whole object parses.
 */
package com.lanrilor.net;

import app.util.Logger2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationMessage extends HttpGetMessage {

    private long userId;
    private String serverUrl;
    /**
     * Starts as the shared empty instance, so getUserInfo never returns null. A null body or
     * invalid JSON leaves the previous value in place.
     */
    UserInfo userInfo = UserInfo.getEmpty();
    public UserInformationMessage(long userId, String serverUrl, HMACHeader header) {
        super("");
        this.userId = userId;
        this.serverUrl = serverUrl;
        setHMACHeader(header);
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl serverUrl = ServerUrl.parse(this.serverUrl, false);
        // Locale.ENGLISH keeps %d as ASCII digits whatever the device locale; userId 42 gives
        // /deviceservices/awmdmsdk/v3/users/userid/42.
        serverUrl.setPath(String.format(Locale.ENGLISH, "/deviceservices/awmdmsdk/v3/users/userid/%d", userId));
        return serverUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onResponse(byte[] data) {
        if (data != null) {
            String dataString = new String(data);
            try {
                JSONObject jsonObject = new JSONObject(dataString);
                // isNull is true both for a missing key and for a JSON null, so either case
                // becomes an empty string.
                String firstName = !jsonObject.isNull("FirstName") ? jsonObject.getString("FirstName")
                        : "";
                String lastName = !jsonObject.isNull("LastName") ? jsonObject.getString("LastName")
                        : "";
                String domain = !jsonObject.isNull("Domain") ? jsonObject.getString("Domain")
                        : "";
                String email = !jsonObject.isNull("Email") ? jsonObject.getString("Email")
                        : "";
                String accountName = !jsonObject.isNull("UserName") ? jsonObject.getString("UserName")
                        : "";
                String groupCode = !jsonObject.isNull("GroupCode") ? jsonObject.getString("GroupCode"):
                        "";
                // The constructor takes domain first, not the order in which the fields are read,
                // and the UserName value is stored as userName.
                userInfo = new UserInfo(domain, firstName, lastName, email, groupCode, accountName);
            } catch (JSONException e) {
                Logger2.error("UserInfoMsg", "failed to parse the response from console", e);
            }
        }
    }

    public static class UserInfo {
        private static final UserInfo EMPTY = new UserInfo("", "", "", "", "", "");

        public final String domain;
        public final String firstName;
        public final String lastName;
        public final String email;
        public final String groupCode;
        public final String userName;

        public UserInfo(String domain, String firstName, String lastName, String email, String groupCode, String userName) {
            this.domain = domain;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.groupCode = groupCode;
            this.userName = userName;
        }

        static UserInfo getEmpty() {
            return EMPTY;
        }
    }

}

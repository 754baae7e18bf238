/*
 * Fetches device enrollment status and related settings with an HTTP GET and turns the JSON reply
 * into a Response object. The constructor builds the status path from the uid once, and
 * getServerAddress joins it to the base URL. When a reply arrives, onResponse replaces the
 * Response with a fresh default one. Only for status 200 with a non-empty body does it run
 * applySettingsJson, which passes each DeviceSetting/SettingValue pair to applySetting.
 * applySetting routes by lower-cased key to the parse methods, which map string codes onto the
 * nested enums and fall back to Unknown or NOT_AVAILABLE for codes they do not recognise.
 */
package com.lanrilor.net;

import android.text.TextUtils;

import app.util.Logger2;

import com.lanrilor.core.ResourceIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is used to retrieve the enrollment status and related device settings from a server.
 */
public class MDMStatusV1Message extends HttpGetMessage {
    /**
     * Relative path of the status endpoint, fixed at construction; getServerAddress sets it on
     * every URL it builds.
     */
    private final String statusPath;
    /**
     * Base server URL as given by the caller; it is parsed into a ServerUrl again on each
     * getServerAddress call.
     */
    private final String serverUrl;
    /**
     * Holds the parsed result. onResponse swaps in a new object, so a caller that kept an earlier
     * Response keeps seeing the old values.
     */
    private Response response;
    /**
     * Name of the last parsed enrollment status constant, for example "Enrolled" for code "4"; it
     * stays empty until onResponse has run.
     */
    private String enrollmentStatusName = "";

    /**
     * settingsName goes to the superclass; baseUrl is only stored here and is first parsed by
     * getServerAddress.
     */
    public MDMStatusV1Message(String settingsName, String uid, String baseUrl) {
        super(settingsName);
        serverUrl = baseUrl;
        // The platform segment is a constant and only the uid varies: for uid "abc" the path is
        // /deviceservices/awmdmsdk/v6/platform/5/uid/abc/status. The uid is inserted as given,
        // with no URL encoding.
        statusPath = String.format("/deviceservices/awmdmsdk/v6/platform/%s/uid/%s/status", "5", uid);
        // Starting with a default Response means getResponse returns an object with enrollment
        // status Unknown even before any reply has been handled.
        response = new Response();
    }

    /**
     * @return response object contains all various setting retrieved from the server
     */
    public Response getResponse() {
        // Returns the live object, which is replaced rather than updated when the next reply is
        // parsed.
        return response;
    }

    /**
     * Parses the JSON string and populates the response. If the string is not a JSON array, a single
     * setting object is accepted, but only for the enrollment status.
     *
     * @param settingsJson a JSON array of setting i.e. [{"DeviceSetting" : "key", "SettingValue" : "value"}]
     */
    private void applySettingsJson(String settingsJson) {
        // First tries the body as an array of setting objects. Settings are applied in array
        // order, so if the same key appears twice the later entry wins.
        try {
            JSONArray settingsArray = new JSONArray(settingsJson);
            for (int i = 0; i < settingsArray.length(); i++) {
                // getJSONObject and getString throw JSONException when an element is not an object
                // or lacks either key. Settings applied before that element stay applied, and
                // control moves to the catch below.
                JSONObject settingJson = settingsArray.getJSONObject(i);
                applySetting(settingJson.getString("DeviceSetting"), settingJson.getString("SettingValue"));
            }
        } catch (JSONException e) {
            // Fallback for a body that is a single object rather than an array. For
            // [{"DeviceSetting":"enrollmentstatus","SettingValue":"4"},{}] the first entry has
            // already set Enrolled and the second throws. This parse then fails too because the
            // text starts with '[', so only the second log line is written.
            try {
                JSONObject setting = new JSONObject(settingsJson);
                String key = setting.getString("DeviceSetting");
                String value = setting.getString("SettingValue");
                // A lone object is honoured only for the enrollment status, matched
                // case-insensitively like in applySetting; any other key is logged together with
                // the first parse error and then ignored.
                if ("enrollmentstatus".equalsIgnoreCase(key)) {
                    applySetting(key, value);
                } else {
                    Logger2.info("MDMStatusV1Message", " Could not parse json from status" + e);
                }
            } catch (JSONException exception) {
                // Neither shape parsed, so the Response keeps whatever defaults or values it
                // already had.
                Logger2.info("MDMStatusV1Message", " Could not parse json from status endpoint" + exception);
            }

        }
    }

    /**
     * Parses and populates the compliance status
     *
     * @param complianceStatusString should represent a code i.e. "0", "3", etc. Ensure that this is _not_ a string
     *                               like "Unknown" or "Compliant"
     */
    private void parseComplianceStatus(String complianceStatusString) {
        // Compares the input with each constant's code in turn using equals, so matching is exact:
        // "3" gives Compliant, but " 3" or "03" does not. A null argument matches nothing, because
        // equals(null) is false.
        if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.Unknown).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.Unknown;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.Allowed).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.Allowed;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.Blocked).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.Blocked;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.Compliant).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.Compliant;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.NonCompliant).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.NonCompliant;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.NotAvailable).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.NotAvailable;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.NotApplicable).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.NotApplicable;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.PendingComplianceCheck).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.PendingComplianceCheck;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.PendingComplianceCheckForAPolicy).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.PendingComplianceCheckForAPolicy;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.RegistrationActive).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.RegistrationActive;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.RegistrationExpired).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.RegistrationExpired;
        } else if (Response.ComplianceStatus.getValue(Response.ComplianceStatus.Quarantined).equals(complianceStatusString)) {
            response.complianceStatus = Response.ComplianceStatus.Quarantined;
        } else {
            // Unmatched codes, for example "12", are stored as Unknown rather than left null, and
            // the raw value is logged.
            response.complianceStatus = Response.ComplianceStatus.Unknown;
            Logger2.info("MDMStatusV1Message", "unknown compliance status from server: " + complianceStatusString);
        }
    }

    /**
     * Parses and populates the Managed By.
     *
     * @param managedByString should represent a string code i.e. "0", "1", etc. Ensure that this is _not_ a string
     *                        like "MDM" or "Workspace"
     */
    private void parseManagedBy(String managedByString) {
        // Scans the constants in declaration order and stops at the first whose code equals the
        // input exactly; for "2" the result is Workspace.
        for (Response.ManagedBy managedBy : Response.ManagedBy.values()) {
            if (Response.ManagedBy.getCode(managedBy).equals(managedByString)) {
                response.managedBy = managedBy;
                return;
            }
        }
        // Reached only when no code matched, including for null input. A Response that never
        // receives a managedby setting keeps managedBy null, not Unknown.
        response.managedBy = Response.ManagedBy.Unknown;
        Logger2.info("MDMStatusV1Message", "unknown managed by status " + managedByString);
    }

    /**
     * Keys are lower-cased before the switch, so "EnrollmentStatus" and "enrollmentstatus" take
     * the same branch. Values are passed on unchanged, except that the two boolean keys are
     * parsed.
     */
    private void applySetting(String key, String value) {
        switch (key.toLowerCase()) {
            case "enrollmentstatus":
                parseEnrollmentStatus(value);
                break;
            case "ismanaged":
                // Boolean.parseBoolean gives true only for "true" in any letter case; "1" or "yes"
                // give false.
                response.isManaged = Boolean.parseBoolean(value.toLowerCase());
                break;
            case "groupcode":
                response.groupCode = value;
                break;
            case "managedby":
                parseManagedBy(value);
                break;
            case "devicelocationgroup":
                response.deviceLocationGroup = value;
                break;
            case "compliancestatus":
                parseComplianceStatus(value);
                break;
            case "isdevicestagingenabled":
                // Staging and shared-device status are private fields of Response, so they are
                // written through its static package-level setters.
                Response.setStagingEnabled(response, Boolean.parseBoolean(value.toLowerCase()));
                break;
            case "shareddevicestatus":
                parseSharedDeviceStatus(value);
                break;
            default:
                // Keys this switch does not know are logged at debug level and otherwise ignored,
                // so parsing goes on with the remaining settings.
                Logger2.debug("MDMStatusV1Message", "key " + key + " value" + value);
                break;
        }
    }

    private void parseSharedDeviceStatus(String value) {
        Response.SharedDeviceStatus sharedDeviceStatus;

        // Codes "1" and "2" map to CHECKED_IN and CHECKED_OUT. Every other value, including "0"
        // and null, falls through to NOT_AVAILABLE without logging, unlike the other parse
        // methods.
        if (Response.SharedDeviceStatus.getValue(Response.SharedDeviceStatus.CHECKED_IN).equals(value)) {
            sharedDeviceStatus = Response.SharedDeviceStatus.CHECKED_IN;
        } else if (Response.SharedDeviceStatus.getValue(Response.SharedDeviceStatus.CHECKED_OUT).equals(value)) {
            sharedDeviceStatus = Response.SharedDeviceStatus.CHECKED_OUT;
        } else {
            sharedDeviceStatus = Response.SharedDeviceStatus.NOT_AVAILABLE;
        }

        // The computed status is always written, so a later shareddevicestatus entry overwrites an
        // earlier one.
        Response.setSharedDeviceStatus(response, sharedDeviceStatus);
    }

    /**
     * Parses and populates the enrollment status
     *
     * @param enrollmentStatus should represent a code i.e. "0", "3", etc. Ensure that this is _not_ a string
     *                         like "Unknown" or "Enrolled"
     */
    public void parseEnrollmentStatus(String enrollmentStatus) {
        // Walks the enum constants in declaration order, with one nested if per constant, and
        // assigns the first whose code equals the input exactly. The codes run from "0" to "14",
        // then "17" and "18", so "4" gives Enrolled while "15" or "16" match nothing.
        Response.EnrollmentStatus enrollmentStatusEnumValue = Response.EnrollmentStatus.Unknown;
        // A code of "0" selects Unknown here without logging; only the final fallback logs.
        if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
            response.enrollmentStatus = enrollmentStatusEnumValue;
        } else {
            enrollmentStatusEnumValue = Response.EnrollmentStatus.Discovered;
            if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                response.enrollmentStatus = enrollmentStatusEnumValue;
            } else {
                enrollmentStatusEnumValue = Response.EnrollmentStatus.Registered;
                if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                    response.enrollmentStatus = enrollmentStatusEnumValue;
                } else {
                    enrollmentStatusEnumValue = Response.EnrollmentStatus.EnrollmentInProgress;
                    if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                        response.enrollmentStatus = enrollmentStatusEnumValue;
                    } else {
                        enrollmentStatusEnumValue = Response.EnrollmentStatus.Enrolled;
                        if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                            response.enrollmentStatus = enrollmentStatusEnumValue;
                        } else {
                            enrollmentStatusEnumValue = Response.EnrollmentStatus.EnterpriseWipePending;
                            if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                response.enrollmentStatus = enrollmentStatusEnumValue;
                            } else {
                                enrollmentStatusEnumValue = Response.EnrollmentStatus.DeviceWipePending;
                                if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                    response.enrollmentStatus = enrollmentStatusEnumValue;
                                } else {
                                    enrollmentStatusEnumValue = Response.EnrollmentStatus.Retired;
                                    if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                        response.enrollmentStatus = enrollmentStatusEnumValue;
                                    } else {
                                        enrollmentStatusEnumValue = Response.EnrollmentStatus.UnEnrolled;
                                        if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                            response.enrollmentStatus = enrollmentStatusEnumValue;
                                        } else {
                                            enrollmentStatusEnumValue = Response.EnrollmentStatus.StandaloneCatalog;
                                            if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                response.enrollmentStatus = enrollmentStatusEnumValue;
                                            } else {
                                                enrollmentStatusEnumValue = Response.EnrollmentStatus.Blacklisted;
                                                if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                    response.enrollmentStatus = enrollmentStatusEnumValue;
                                                } else {
                                                    enrollmentStatusEnumValue = Response.EnrollmentStatus.PendingAgent;
                                                    if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                        response.enrollmentStatus = enrollmentStatusEnumValue;
                                                    } else {
                                                        enrollmentStatusEnumValue = Response.EnrollmentStatus.PendingEnrollment;
                                                        if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                            response.enrollmentStatus = enrollmentStatusEnumValue;
                                                        } else {
                                                            enrollmentStatusEnumValue = Response.EnrollmentStatus.UnEnrolledByFeedbackService;
                                                            if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                                response.enrollmentStatus = enrollmentStatusEnumValue;
                                                            } else {
                                                                enrollmentStatusEnumValue = Response.EnrollmentStatus.DeviceNotFound;
                                                                if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                                    response.enrollmentStatus = enrollmentStatusEnumValue;
                                                                } else {
                                                                    enrollmentStatusEnumValue = Response.EnrollmentStatus.RelinquishOwnershipPending;
                                                                    if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                                        response.enrollmentStatus = enrollmentStatusEnumValue;
                                                                    } else {
                                                                        enrollmentStatusEnumValue = Response.EnrollmentStatus.DeviceAndESIMWipePending;
                                                                        if (Response.EnrollmentStatus.getCode(enrollmentStatusEnumValue).equals(enrollmentStatus)) {
                                                                            response.enrollmentStatus = enrollmentStatusEnumValue;
                                                                        } else {
                                                                            // Reached when no constant matched, including for
                                                                            // null or padded input. The status becomes Unknown
                                                                            // and the raw value is logged, so enrollmentStatus
                                                                            // is never left null.
                                                                            response.enrollmentStatus = Response.EnrollmentStatus.Unknown;
                                                                            Logger2.info("MDMStatusV1Message", "unknown enrollment status from server: " + enrollmentStatus);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onResponse(byte[] data) {
        // Decodes the body with the platform default charset before any status check.
        String jsonData = new String(data);
        // A fresh Response discards every value from an earlier reply, so fields missing from this
        // reply return to their defaults.
        response = new Response();

        final int statusCode = getResponseStatusCode();
        // Only a 200 with a non-empty body is parsed. Any other status, such as 204 or 500, leaves
        // the fresh default Response with enrollment status Unknown.
        if (statusCode == 200 && !TextUtils.isEmpty(jsonData)) {
            applySettingsJson(jsonData);
        } else {
            Logger2.info("MDMStatusV1Message", "server returned http status " + statusCode + " or response was null.");
        }
        // Runs on both paths. Every path through the parsers assigns a constant, so name() does
        // not see null here; with no parsed body the name is "Unknown".
        enrollmentStatusName = response.enrollmentStatus.name();
    }

    @Override
    public ServerUrl getServerAddress() {
        // Parses the stored base URL on every call and sets the status path on the result.
        ServerUrl serverUrl = ServerUrl.parse(this.serverUrl, true);
        serverUrl.setPath(statusPath);
        return serverUrl;
    }

    /**
     * Contains the enrollment status result retrieved from the server
     */
    public static class Response {
        /**
         * Holder filled by the enclosing message, whose parse methods write the public fields
         * directly.
         */
        public String deviceLocationGroup;
        public boolean isManaged = false;
        /**
         * Stays null until a managedby setting arrives; parseManagedBy then sets a constant, which
         * is Unknown for unmatched codes.
         */
        public ManagedBy managedBy;
        public String groupCode;
        public EnrollmentStatus enrollmentStatus;
        /**
         * Stays null until a compliancestatus setting arrives, because the constructor gives it no
         * default.
         */
        public ComplianceStatus complianceStatus;
        private boolean stagingEnabled;
        private SharedDeviceStatus sharedDeviceStatus;

        /**
         * Only enrollmentStatus and sharedDeviceStatus get defaults; managedBy, complianceStatus,
         * groupCode and deviceLocationGroup start as null.
         */
        public Response() {
            enrollmentStatus = EnrollmentStatus.Unknown;
            sharedDeviceStatus = SharedDeviceStatus.NOT_AVAILABLE;
        }


        /**
         * A static setter rather than an instance setter; the message passes the target Response
         * explicitly.
         */
        static void setStagingEnabled(Response response, boolean stagingEnabled) {
            response.stagingEnabled = stagingEnabled;
        }

        static void setSharedDeviceStatus(Response response, SharedDeviceStatus sharedDeviceStatus) {
            response.sharedDeviceStatus = sharedDeviceStatus;
        }

        public String toString() {
            // Prints the enrollment code rather than its name, then the managedBy constant: for
            // example "MDMStatusV1Message 4 mangedBy:MDM", or "mangedBy:null" if no managedby
            // setting was received.
            return "MDMStatusV1Message " + EnrollmentStatus.getCode(enrollmentStatus) + " mangedBy:" + managedBy;
        }

        /**
         * Each constant carries the numeric code the server sends as a string;
         * parseComplianceStatus matches on these codes, not on the constant names.
         */
        public enum ComplianceStatus {
            Unknown("0"),
            Allowed("1"),
            Blocked("2"),
            Compliant("3"),
            NonCompliant("4"),
            NotAvailable("5"),
            NotApplicable("6"),
            PendingComplianceCheck("7"),
            PendingComplianceCheckForAPolicy("8"),
            RegistrationActive("9"),
            RegistrationExpired("10"),
            Quarantined("11");
            private String value;

            ComplianceStatus(String value) {
                this.value = value;
            }

            static String getValue(ComplianceStatus complianceStatus) {
                return complianceStatus.value;
            }

        }

        /**
         * Codes are the string forms of server numbers. "15" and "16" have no constant, so they
         * parse as Unknown.
         */
        public enum EnrollmentStatus {
            Unknown("0"),
            Discovered("1"),
            Registered("2"),
            EnrollmentInProgress("3"),
            Enrolled("4"),
            EnterpriseWipePending("5"),
            DeviceWipePending("6"),
            Retired("7"),
            UnEnrolled("8"),
            StandaloneCatalog("9"),
            Blacklisted("10"),
            PendingAgent("11"),
            PendingEnrollment("12"),
            UnEnrolledByFeedbackService("13"),
            DeviceNotFound("14"),
            RelinquishOwnershipPending("17"),
            DeviceAndESIMWipePending("18");

            private String code;

            EnrollmentStatus(String code) {
                this.code = code;
            }

            /**
             * @param deviceStatus the enrollment status
             * @return status code of the enrollment status i.e. "0", "3"
             */
            static String getCode(EnrollmentStatus deviceStatus) {
                return deviceStatus.code;
            }

            /**
             * True only for Enrolled, EnrollmentInProgress and PendingAgent; every other status,
             * including Registered and Unknown, counts as not enrolled.
             */
            public boolean isEnrolled() {
                switch (this) {
                    case Enrolled:
                    case EnrollmentInProgress:
                    case PendingAgent:
                        return true;
                    default:
                        return false;
                }
            }
        }

        /**
         * Codes as sent by the server; parseSharedDeviceStatus maps anything other than "1" or "2"
         * to NOT_AVAILABLE.
         */
        public enum SharedDeviceStatus {
            NOT_AVAILABLE("0"),
            CHECKED_IN("1"),
            CHECKED_OUT("2");

            private String value;

            SharedDeviceStatus(String value) {
                this.value = value;
            }

            static String getValue(SharedDeviceStatus sharedDeviceStatus) {
                return sharedDeviceStatus.value;
            }
        }

        /**
         * Each constant pairs the server code with a display resource id from ResourceIds;
         * parseManagedBy matches only on the code.
         */
        public enum ManagedBy {
            Unknown("0", ResourceIds.managedByUnknown),
            MDM("1", ResourceIds.managedByMdm),
            Workspace("2", ResourceIds.managedByWorkspace),
            AppCatalog("3", ResourceIds.managedByAppCatalog),
            AppLevel("4", ResourceIds.managedByAppLevel),
            VmWorkspace("5", ResourceIds.managedByVmWorkspace),
            Offline("6", ResourceIds.managedByOffline);
            private int resourceId;
            private String code;

            /**
             * Leaves resourceId at 0. Every constant here uses the two-argument constructor
             * instead, which calls this one first.
             */
            ManagedBy(String value) {
                this.code = value;
            }

            ManagedBy(String value, int resId) {
                this(value);
                resourceId = resId;
            }

            /**
             * @param managedByStatus the managedBy status
             * @return managed by status codes
             */
            static String getCode(ManagedBy managedByStatus) {
                return managedByStatus.code;
            }


            /**
             * Returns the ResourceIds value given to the constant.
             */
            public int getResourceId() {
                return resourceId;
            }
        }

    }
}

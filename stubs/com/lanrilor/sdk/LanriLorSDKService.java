package com.lanrilor.sdk;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.sdk.mtd.ContentSecurityStatus;

import java.util.List;

/**
 * Stand-in for the binder interface of the device-management agent app's SDK service
 * ("com.lanrilor.sdk.ILanriLorSDKService"), which SDKManager binds to. The agent app is not
 * here: this holds the calls SDKManager makes, and {@link Stub#asInterface} answers only for a
 * service in this process (a binder whose local interface is this one); for any other binder it
 * gives null, so SDKManager reports the device service as not available.
 */
public interface LanriLorSDKService extends IInterface {

    String DESCRIPTOR = "com.lanrilor.sdk.ILanriLorSDKService";

    /** The agent side of the interface; a service in this process extends it. */
    abstract class Stub extends Binder implements LanriLorSDKService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LanriLorSDKService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LanriLorSDKService ? (LanriLorSDKService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    int getVersion() throws RemoteException;
    void setCallingPackage(String packageName) throws RemoteException;
    int uploadApplicationLogs(ParcelFileDescriptor logs) throws RemoteException;
    String acceptCheckoutEula(String eulaId, boolean isAccepted) throws RemoteException;
    int authenticateUser(String passcode, String piv) throws RemoteException;
    int autoEnroll(String serverUrl, String uuid, String groupId, String username) throws RemoteException;
    int autoUnenroll() throws RemoteException;
    void checkAuthHealthStatus(Bundle data, ResultReceiver resultReceiver) throws RemoteException;
    int checkInDevice() throws RemoteException;
    String checkOutDevice(String checkoutType, String userName, String password) throws RemoteException;
    int createSsoSession() throws RemoteException;
    ContentSecurityStatus enableContentSecurity() throws RemoteException;
    List<String> getAllProfileGroups() throws RemoteException;
    String getAnchorAppEnrollmentStatus() throws RemoteException;
    int getAnchorAppState() throws RemoteException;
    String getAnchorAppStatus() throws RemoteException;
    String getAppConfigJsonByPkgId(String packageName) throws RemoteException;
    String getApplicationConfigSetting() throws RemoteException;
    Bundle getApplicationConfiguration() throws RemoteException;
    String getApplicationProfile() throws RemoteException;
    CertificateDefinition getAuthCertificate(String thumbprint) throws RemoteException;
    int getAuthenticationType() throws RemoteException;
    Bundle getClientAppInfo(String packageName) throws RemoteException;
    float getConsoleVersion() throws RemoteException;
    String getContentSecuritySecureDnsSessionUrl() throws RemoteException;
    List<String> getContentSecuritySkippedUrlsList() throws RemoteException;
    String getCustomSettings() throws RemoteException;
    long getDeviceLastCheckinTime() throws RemoteException;
    String getDeviceSerialId() throws RemoteException;
    String getDeviceId(String packageName) throws RemoteException;
    String getDeviceToken(String packageName) throws RemoteException;
    String getDeviceUid() throws RemoteException;
    String getEnrollmentUsername(String packageName) throws RemoteException;
    String getEnrollmentStatus(String packageName) throws RemoteException;
    String getGroupId() throws RemoteException;
    int getHubAuthenticationMode() throws RemoteException;
    String getIntegratedAuthenticationProfile() throws RemoteException;
    String getLoggingSettings() throws RemoteException;
    String getPasscodePolicy() throws RemoteException;
    List<String> getProfileJsonByType(String type) throws RemoteException;
    String getProfileJsonByUuid(String uuid) throws RemoteException;
    String getRestrictionPolicy() throws RemoteException;
    String getSdkProfileJsonString() throws RemoteException;
    int getSsoGracePeriod() throws RemoteException;
    int getSsoRemainingGracePeriod() throws RemoteException;
    String getServerName() throws RemoteException;
    int getServerPort() throws RemoteException;
    String getStoredValue(String packageName, String key, boolean shouldDecode) throws RemoteException;
    String getSessionToken(int proxyType) throws RemoteException;
    String getSharedDeviceStatus() throws RemoteException;
    List<String> getWhitelistedAppsForVpnProfile(String profileName) throws RemoteException;
    boolean hasApiPermission() throws RemoteException;
    int isAllowedWiFiSsid() throws RemoteException;
    boolean isApplicationSignatureOrSourceValid(String packageName) throws RemoteException;
    int isBroadcastTokenValid(String token) throws RemoteException;
    int isCompliant() throws RemoteException;
    int isCompromised() throws RemoteException;
    boolean isContentSecurityEntitled() throws RemoteException;
    int isDndEnabled() throws RemoteException;
    int isDndStatusSet() throws RemoteException;
    int isEnrolled() throws RemoteException;
    int isEnterprise() throws RemoteException;
    boolean isHubConfigurationStepRequired(String packageName) throws RemoteException;
    boolean isPasscodePromptRequired() throws RemoteException;
    int isSsoEnabled() throws RemoteException;
    int isSsoSessionValid() throws RemoteException;
    boolean notifyServerMigrationStatus(String uuid, boolean shouldUnenroll) throws RemoteException;
    void onContentThreatDetected(String threat) throws RemoteException;
    void onVpnProviderRevoked() throws RemoteException;
    boolean performDirectAgentEnrollment(String deeplinkUrl, String pin, Intent statusNotifierService, Intent workflowComplete) throws RemoteException;
    void performSharedDeviceOperation(Bundle bundle, ResultReceiver resultReceiver) throws RemoteException;
    void rebootDevice() throws RemoteException;
    boolean registerProfileListener(String listenerName) throws RemoteException;
    boolean registerSdkProfileUpdateListener() throws RemoteException;
    boolean removeProfileGroup(String groupId) throws RemoteException;
    void renewSecureDnsUrl() throws RemoteException;
    int reportAnalytics(String analyticsData) throws RemoteException;
    int reportApplicationProfile(String profileUuid, boolean isFullProfile) throws RemoteException;
    void reportOperationalDataEvent(Bundle event) throws RemoteException;
    int requestCertificate(String certAlias, String certPassword, ICertificateReceiver receiver) throws RemoteException;
    void requestAnchorWipe(int reason) throws RemoteException;
    void requestEnterpriseReset() throws RemoteException;
    void requestEnterpriseWipe() throws RemoteException;
    void requestFactoryReset() throws RemoteException;
    int resetPasscode() throws RemoteException;
    boolean saveValue(String key, String value) throws RemoteException;
    int sendAppDataForDiagnosticLog(String data) throws RemoteException;
    int setDndStatus(boolean dndStatus) throws RemoteException;
    int setF5SessionToken(int proxyType, String sessionToken) throws RemoteException;
    int setPasscode(String passcode) throws RemoteException;
    void updateAppForgroundStatus(String packageName) throws RemoteException;
    int validatePasscode(String passcode) throws RemoteException;
}

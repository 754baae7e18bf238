/*
 * Supplies integrated-authentication data: whether the feature is on and applies to a host, the
 * user name, domain and password, and per-host credential caches. Most reads go through the SDK
 * context holder, and most of them log failures and return empty or false values instead of
 * throwing. isHostLandeRelEnabled combines the EnableIntegratedAuthentication flag with the
 * comma-separated AllowedSites setting, matched through this object's DomainMatchCache. The four
 * cache methods do nothing, or return an empty value, while the SDK context is IDLE.
 */
package app.landerel;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.gateway.clients.utils.IAAuthCache;
import com.lanrilor.gateway.clients.utils.NonIAAuthCache;
import com.lanrilor.gateway.datamodel.GatewayDataModel;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.login.Credentials2;
import com.lanrilor.sdk.SdkServiceClient;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.crypto.EncryptedKeyStore;
import app.util.ArrayUtils;
import app.util.ByteConverter;
import app.util.Logger2;

import java.util.Arrays;

public class LandeRelDataModelImpl implements LandeRelDataModel
{
    /**
     * The gateway data model is built from the SDK context at construction and serves the std
     * user, std password and proxy type.
     */
    private GatewayDataModel dataModel;
    /**
     * There is one match cache per instance, so remembered host results last as long as this
     * object.
     */
    private DomainMatchCache domainMatcher;

    public LandeRelDataModelImpl()
    {
        dataModel = new GatewayDataModel(SDKContextHolder.getInstance().getContext());
        domainMatcher = new DomainMatchCache();
    }

    /**
     * Reads the cached credentials from the secure preferences.
     *
     * @return the cached credentials, or empty ones if they can not be read
     */
    private Credentials2 getCachedCredentials()
    {
        try
        {
            // Get the credentials.
            SharedPreferences securePrefs = SDKContextHolder.getInstance().getSecurePreferences();
            EncryptedKeyStore keyManager = SDKContextHolder.getInstance().getKeyProvider();
            String user = securePrefs.getString("username", "");
            String key = securePrefs.getString("groupuserid", null);
            // The password is derived from the stored group user id through the key provider. Any
            // exception from the preferences or the derivation is caught below.
            byte[] passKeyBytes = keyManager.deriveKeyFromText(key);
            char[] password = ByteConverter.toChars(passKeyBytes);
            // The derived key bytes are zeroed once converted, leaving the secret only in the char
            // array handed to the credentials.
            Arrays.fill(passKeyBytes, (byte) 0);
            return new Credentials2(user, password);

        } catch (Exception e)
        {
            Logger2.i("IADataModelImpl","error retrieving cached credentials");
        }
        // Failure yields an empty user and an empty password rather than null, so callers can test
        // for emptiness directly.
        return new Credentials2("","".toCharArray());
    }

    @Override
    public void addLandeRelCache(String host, String encryption)
    {
        // Outside the IDLE state the entry goes into the shared IAAuthCache. While IDLE the call
        // is silently dropped.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            IAAuthCache.getInstance().add(host, encryption);
        }
    }

    @Override
    public String getStdPassword()
    {
        try
        {
            // Any exception, for example when the SDK context is not ready, turns into an empty
            // string.
            return dataModel.getStdPass();
        } catch (Exception e)
        {
            Logger2.i("IADataModelImpl","sdk context not init to fetch data" + e.getMessage());
        }
        return "";
    }

    @Override
    public synchronized boolean isHostLandeRelEnabled(String hostname)
    {
        // The domain check runs only when the feature is enabled, so while it is disabled nothing
        // is added to the match cache.
        return isLandeRelEnabled() && domainMatcher.matchesDomains(hostname, getLandeRelDomains());
    }

    @Override
    public String getUsernameWithoutDomain()
    {
        String username = getFullUsername();
        if(username.contains("\\")){
            username = username.split("\\\\")[1];
        }
        return username;
    }

    @Override
    public void addNonLandeRelCache(String host, String encryption, char[] pass)
    {
        // This mirrors addLandeRelCache, but writes host, user and password to NonIAAuthCache, and
        // only outside the IDLE state.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            NonIAAuthCache.getInstance().add(host, encryption, pass);
        }
    }

    @Override
    public String getFullUsername()
    {
        // The sources are tried in order: the SDK service device token if it is non-empty, then
        // the cached username, then whatever stdUsername still holds. That last value is "" when
        // the token call threw, or the empty token value otherwise.
        String stdUsername = "";
        String username = getCachedCredentials().getUsername();
        try {
            stdUsername = SdkServiceClient.getInstance().getDeviceToken();
            if(!TextUtils.isEmpty(stdUsername))
                return stdUsername;
        } catch (Exception e)
        {
            Logger2.i("IADataModelImpl","error receiving credentials : " + e.getMessage());
        }
        if (!TextUtils.isEmpty(username)){
            return username;
        }
        return stdUsername;
    }

    @Override
    public boolean isLandeRelEnabled() {
        try {
            // The flag is read from the PasscodePoliciesV2 section. Any exception, such as an
            // uninitialized context, yields false.
            return SDKContextHolder.getInstance().getSdkConfiguration().getBoolean("PasscodePoliciesV2"
                    , "EnableIntegratedAuthentication");
        } catch (Exception e) {
            Logger2.info("sdk context not init");
        }
        return false;
    }

    @Override
    public char[] getPasswordChars()
    {
        // A non-empty cached password wins. Otherwise the SDK device id is used: the result is
        // null when the service returns none, and an empty array when the call throws.
        char[] pass = getCachedCredentials().getPassword();
        if (!ArrayUtils.isEmptyChars(pass))
        {
            return pass;
        } else
        {
            // No cached password, fetch it from the SDK service.
            try {
                String deviceId = SdkServiceClient.getInstance().getDeviceId();
                if(deviceId==null)
                    return null;
                return deviceId.toCharArray();
            } catch (Exception e) {
                Logger2.i("IADataModelImpl","error receiving credentials : " + e.getMessage());
            }
        }
        return "".toCharArray();
    }

    @Override
    public Credentials2 getNonLandeRelCache(String host)
    {
        // While IDLE this returns null, whereas getLandeRelCache returns an empty string in the
        // same state.
        if(SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            return NonIAAuthCache.getInstance().get(host);
        }
        return null;
    }

    @Override
    public String getStdUser()
    {
        try
        {
            return dataModel.getStdUser();
        } catch (Exception e)
        {
            Logger2.i("IADataModelImpl","sdk context not initialized while user fetch " + e.getMessage());
        }
        return "";
    }

    @Override
    public ProxySetupType getProxyType()
    {
        // Unlike the other data model getters there is no catch here, so exceptions propagate to
        // the caller.
        return dataModel.getProxyType();
    }

    @Override
    public String getDomain()
    {
        String domain = getFullUsername();
        if(domain.contains("\\")){
            return domain.split("\\\\")[0];
        }
        return "";
    }

    @Override
    public String getLandeRelCache(String host)
    {
        String returnValue = "";
        if(SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            returnValue = IAAuthCache.getInstance().get(host);
        }
        return returnValue;
    }


    public String[] getLandeRelDomains(){

        // The array starts as the shared empty array, so an unset setting or an exception yields
        // no domains, and matchesDomains then returns false.
        String[] domains = ArrayUtils.EMPTY_STRINGS;
        try{
            String sites = SDKContextHolder.getInstance().getSdkConfiguration().getString("PasscodePoliciesV2"
                    , "AllowedSites");
            if(!TextUtils.isEmpty(sites))
            {
                // The setting is split on bare commas, so spaces around entries survive here.
                // HostMatcher later trims each entry before matching.
                domains = sites.split(",");
            }
        }
        catch(Exception e)
        {
            Logger2.i("IADataModelImpl","Error occurred while retrieving LandeRelDomains");
        }
        return domains;

    }

}

/*
 * Bridges Java code to a native Kerberos library and supplies the file paths, configuration and
 * network transport it works with. Construction points the native side at a credential cache path
 * and at a krb5.conf under the app's files directory, copying a bundled default the first time.
 * Setters hold the KDC proxy address, the realm and the MAG gateway details that httpPostRequest
 * uses to frame a Kerberos message with a length prefix and post it through MagHttpClient.
 * awKerberosPkinit rewrites the stored krb5.conf in place, while login and ticket requests go
 * straight to native methods. getServiceToken runs a TokenThread and blocks until it ends.
 */
package com.lanrilor.auth.kerberos;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.auth.kerberos.http.MagSslTrustEntity;
import com.lanrilor.auth.kerberos.http.MagHttpClient;
import com.lanrilor.res.R;
import app.util.Logger2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class MITKerberos5Interface {

    static {
        try {
            System.loadLibrary("kerberosapp");

        } catch (UnsatisfiedLinkError ule) {
            System.err.println("Unable to load libkerberosapp. Check LD_LIBRARY_PATH environment variable.\n" + ule);
            System.exit(1);
        }
    }

    public native boolean nativeKrb5Login(String principalName, String password);

    public native byte[] nativeKrb5GetTGS(String servicePrincipalName, String password);

    /**
     * The two path setters return 0 on success, which is how the constructor reads their results.
     */
    public native int nativeSetKRB5CCNAME(String value);

    public native int nativeSetKRB5CONFIG(String value);

    /**
     * KDC proxy host placed in the POST URL. mProxyHost and mProxyPort are separate: they hold the
     * MAG gateway address given to MagHttpClient.
     */
    private String mKdcProxy;
    private String mProxyHost;
    private int mProxyPort;
    private String mPkgId;
    private String mRealm;
    private int mKdcPort;
    /**
     * Scheme and path default to http and /kerberosproxy/tokens until their setters change them;
     * together with mKdcProxy and mKdcPort they form the request URL.
     */
    private String mKdcProxyScheme = "http";
    private String mKdcProxyPath = "/kerberosproxy/tokens";
    private Context mContext;
    /**
     * Stays null until setMagSslTrustEntity is called, and while it is null httpPostRequest sends
     * nothing.
     */
    private MagSslTrustEntity mMagSslTrustEntity = null;


    public MITKerberos5Interface(Context context) {
        mContext = context;
        Logger2.debug(getCacheDirPath());
        // The cache path is registered before any config is written; a non-zero result is only
        // logged, and construction continues.
        int ret = nativeSetKRB5CCNAME(getCacheDirPath());

        if (ret == 0) {
            Logger2.debug("Successfully set KRB5CCNAME path\n");
        } else {
            Logger2.debug("Failed to set KRB5CCNAME path correctly\n");

        }
        String krb5ConfigPath = mContext.getFilesDir().getAbsolutePath() + "/krb5.conf";
        File krb5File = new File(krb5ConfigPath);
        // The bundled default is copied only when no krb5.conf exists yet, so a file rewritten by
        // awKerberosPkinit is kept by later constructions.
        if (!krb5File.exists()) {
            InputStream krb5FileStream = mContext.getResources().openRawResource(R.raw.krb5);
            inputStreamToFile(krb5FileStream, "krb5.conf");
        }

        // A non-zero result here is likewise only logged.
        ret = nativeSetKRB5CONFIG(krb5ConfigPath);
        if (ret == 0) {
            Logger2.debug("Successfully set KRB5_CONFIG path\n");
        } else {
            Logger2.debug("Failed to set KRB5_CONFIG path correctly\n");
        }
    }

    public void setKdcProxy(String kdcProxy) {
        mKdcProxy = kdcProxy;
    }

    public void setRealm(String realm) {
        mRealm = realm;
    }

    public String getRealm(){
        return mRealm;
    }

    public void setkdcPort(int port) {
        mKdcPort = port;
    }

    public void setKdcProxyScheme(String scheme) {
        mKdcProxyScheme = scheme;
    }

    public void setKdcProxyPath(String path) {
        mKdcProxyPath = path;
    }
    public String getMagHost() { return mProxyHost;}
    public void setMagHost(String host) {
        mProxyHost = host;
    }
    public int getMagHttpsPort(){
        return mProxyPort;
    }
    public void setMagHttpsPort(int port){
        mProxyPort = port;
    }
    /**
     * Both deprecated setters ignore their arguments; this class keeps no certificate or private
     * key.
     */
    @Deprecated
    public void setX509Cert(X509Certificate certificate){
        //this method call is deprecated
    }

    @Deprecated
    public void setPrivateKey(PrivateKey privateKey){
        //this method call is deprecated
    }

    public String getKdcProxy() {
        return mKdcProxy;
    }

    public void setRequestorPkgId(String pkgId) {
        mPkgId = pkgId;
    }

    public String getRequestorPkgId() {
        return mPkgId;
    }

    public void setMagSslTrustEntity(MagSslTrustEntity trustEntity){
        mMagSslTrustEntity = trustEntity;
    }

    public String getServiceToken(String user, String password, String servicePrincipalName) {
        StringBuilder token = new StringBuilder();
        // The builder is handed to TokenThread, and its contents after join become the result, so
        // the calling thread blocks until the worker ends.
        Thread t = new TokenThread(this, user, password, servicePrincipalName, token);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Logger2.error(e.getMessage(), e);
            // The interrupt flag is restored for the caller, and an empty string is returned
            // instead of whatever the builder holds.
            Thread.currentThread().interrupt();
            return "";
        }
        return token.toString();
    }

    public boolean resetConfiguration() {

        // Deletes only the direct entries of the cache directory, then the directory itself. The
        // result reflects only that last delete, so it is false when the directory is missing or
        // still holds an entry that could not be deleted, such as a non-empty subdirectory.
        File dir = new File(getCacheDirPath());
        String[] fileNames = dir.list();
        // list() returns null when the path does not exist or is not a directory, and then only
        // the final delete runs.
        if (fileNames != null) {
            for (String file : fileNames) {
                new File(dir.getAbsolutePath(), file).delete();
            }
        }
        return dir.delete();
    }

    /**
     * Rewrites krb5.conf with the KDC hostname for performing Pkinit and the configured realm
     * @param hostname KDC hostname used for Pkinit
     * @return true on success and false on failure
     */
    final boolean awKerberosPkinit(String hostname){

        boolean result = false;
        String krb5ConfigPath = getContext().getFilesDir().getAbsolutePath() + "/krb5.conf";
        String krb5Config = null;

        try {
            krb5Config = getStringFromFile(krb5ConfigPath);
        } catch (Exception e) {
            Logger2.warn("Error modifying krb5.conf for Pkinit");
            // An unreadable or missing file ends the rewrite with false before anything is
            // written.
            return result;
        }

        // Lines are split on LF or CRLF and rejoined with LF only, so the rewritten file always
        // uses LF endings and ends with a newline.
        String []krb5Array = krb5Config.split("\\r?\\n");
        StringBuilder krb5Builder = new StringBuilder();
        for (int i = 0; i < krb5Array.length; i++) {
            // Only lines containing '=' are candidates, and the key is compared with all spaces
            // removed, so '  default_realm = X' matches.
            String[] keyValue = krb5Array[i].split("=");
            if (keyValue.length > 1) {
                String key = keyValue[0].replace(" ", "");
                if (key.equals("pkinit_kdc_hostname")) {
                    // Replaced lines lose their original indentation.
                    krb5Array[i] = "pkinit_kdc_hostname = " + hostname;
                } else if (key.equals("default_realm")) {
                    krb5Array[i] = key + " = " + getRealm();
                } else if (key.equals("REALM_NAME")) {
                    // For '  REALM_NAME = {' the parts are '  REALM_NAME ' and ' {', so with realm
                    // EXAMPLE.COM the line becomes 'EXAMPLE.COM = {'; any text after a second '='
                    // is not carried over.
                    keyValue[1] = getRealm() + " =" + keyValue[1];
                    krb5Array[i] = keyValue[1];
                }
            }
            krb5Builder.append(krb5Array[i]);
            krb5Builder.append("\n");
        }



        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces the existing file. Closing the writer flushes it, and only
            // after that is result set to true.
            fos = mContext.openFileOutput("krb5.conf",mContext.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(krb5Builder.toString());
            outputStreamWriter.close();
            result = true;
        } catch (IOException e) {
            Logger2.warn("File write failed: "+e.toString());
        } finally {
            closeQuietly(fos);
        }

        return result;
    }

    /**
     * Sends the length-prefixed Kerberos message to the KDC proxy through the MAG.
     * @return Result of a HTTP request
     */
    public byte[] httpPostRequest(String uri, byte[] data, boolean https) {
        // Stays empty when no trust entity is set or the request throws.
        byte[] result = new byte[0];
        Logger2.debug("httpPostRequest called");

        byte[] len = new byte[4];
        // Four-byte big-endian length prefix: for 300 bytes of data (0x12C) it is 00 00 01 2C.
        len[0] = (byte) (data.length >> 24 & 0xFF);
        len[1] = (byte) (data.length >> 16 & 0xFF);
        len[2] = (byte) (data.length >> 8 & 0xFF);
        len[3] = (byte) (data.length & 0xFF);

        byte[] h5Data = new byte[data.length + len.length];
        System.arraycopy(len, 0, h5Data, 0, len.length);
        System.arraycopy(data, 0, h5Data, len.length, data.length);

        HttpPost post = new HttpPost(mKdcProxyScheme + "://" + mKdcProxy+ ":" + mKdcPort + mKdcProxyPath);
        post.setEntity(new ByteArrayEntity(h5Data));
        post.setHeader("Content-type", "application/octet-stream");

        // Checked after the request is built but before anything is sent.
        if(mMagSslTrustEntity == null){
            Logger2.warn("MAG Trust entity not found. Not sending the Kerberos request.");
            return result;
        }

        // The whole framed message, prefix included, is also Base64-encoded without line breaks
        // and given to MagHttpClient with the MAG host, port and trust entity.
        String b64Header = Base64.encodeToString(h5Data,Base64.NO_WRAP);
        MagHttpClient httpClient = new MagHttpClient(mProxyHost, mProxyPort, b64Header, mMagSslTrustEntity);

        try {
            HttpResponse response = httpClient.execute(post);
            // A reply shorter than four bytes becomes an empty array rather than an out-of-range
            // copy.
            result = EntityUtils.toByteArray(response.getEntity());
            // skip the 4-byte length prefix of the reply
            result = result.length >= 4 ? Arrays.copyOfRange(result, 4, result.length) : new byte[0];
        } catch (IOException e) {
            Logger2.warn("Error fetching Kerberos token : "+ e.getMessage());
        }

        return result;
    }


    final boolean awKerberosLogin(String principalName, String password) {
        // Only turns the native outcome into a boolean and logs it.
        if (nativeKrb5Login(principalName, password)) {
            Logger2.debug("Successfully Logged in\n");
            return true;
        } else {
            Logger2.warn("Login Failed\n");
            return false;
        }
    }

    final String awKerberosToken(String servicePrincipalName, String password) {

        // A null ticket and an empty one both end as null, because an empty array encodes to an
        // empty string.
        byte[] token = nativeKrb5GetTGS(servicePrincipalName, password);
        if (token != null) {
            String tokenStr = Base64.encodeToString(token, Base64.NO_WRAP);
            if (tokenStr.length() > 0) {
                return tokenStr;
            }
        }
        Logger2.warn("Failed to get Token\n");
        return null;
    }

    private void inputStreamToFile(InputStream inputStream, String filename) {
        OutputStream outputStream = null;
        try {
            outputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);

            // Copies in 1024-byte chunks until read returns -1; after an IOException a partly
            // written file can remain.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Both streams are closed here on success and again quietly in finally, which also
            // covers the failure path.
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            Logger2.warn("Exception during inputStreamToFile for Kerberos", e.getMessage());
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

    /**
     * Swallows close errors so cleanup in finally blocks never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String convertStreamToString(InputStream is) throws IOException {

        // readLine drops line terminators and each line is re-terminated with LF, so CRLF becomes
        // LF and a last line without a newline gains one. Bytes are decoded with the platform
        // default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws IOException {

        File fl = new File(filePath);
        // Any IOException, including a missing file, propagates to the caller, and
        // awKerberosPkinit treats it as failure.
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();        
        return ret;  
    }  

    public String getCacheDirPath() {
            // Path passed to nativeSetKRB5CCNAME, and the directory that resetConfiguration
            // empties and deletes.
            return mContext.getFilesDir().getAbsolutePath() + "/krb5cc";
    }

    public Context getContext() {
        return mContext;
    }
}

/*
 * Static helpers that read the device's current network state through Android system services and
 * java.net interfaces: network type, DNS servers, local IP address, wlan0 MAC address and Wi-Fi
 * SSID. getLocalIpAddress branches on getNetworkType, converts the Wi-Fi integer address with
 * intToIpString, and otherwise falls back to getWifiIpv6Address, which finds the Wi-Fi interface
 * through getWlanMacAddress. Most failures are logged and turned into empty strings, null or a
 * placeholder, so callers must check results.
 */
package tunnel.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanrilor.tunnelsdk.util.GeneralUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class NetworkUtil {

    public static String TAG = "NETWORK_UTIL";

    public static final NetworkInfo getActiveNetworkInfo(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static final int getNetworkType(Context context) {

        NetworkInfo info = getActiveNetworkInfo(context);

        // -1 marks no active network; any other value is a ConnectivityManager TYPE_* constant,
        // which getLocalIpAddress compares against TYPE_WIFI and TYPE_MOBILE.
        if (info == null) {
            return -1;
        }
        return info.getType();

    }

    /**
     * Returns DNS server address strings, empty when none are found. When GeneralUtil.e() is true
     * the active network's LinkProperties are read, keeping order and duplicates as reported;
     * otherwise system properties with prefix "net." are queried.
     */
    public static List getDnsServers(Context context) {
        Log.d(TAG, "getDnsServers()");

        ArrayList result = new ArrayList();
        if (GeneralUtil.e()) {
            ConnectivityManager myConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            Network activeNetwork = myConnectivityManager.getActiveNetwork();

            // No active network or no link properties leaves the list empty rather than failing.
            if (activeNetwork != null) {
                LinkProperties prop = myConnectivityManager
                        .getLinkProperties(activeNetwork);

                if (prop != null) {
                    for (InetAddress s : prop.getDnsServers()) {
                        String hostAddress = s.getHostAddress();
                        result.add(hostAddress.toString());
                    }
                }
            }
        }  else {
            // Fall back to reading the DNS servers from the system properties
            addDnsFromSystemProperties("net.", result);
        }
        return result;
    }

    /**
     * Appends DNS entries read by reflection through android.os.SystemProperties.get(String); with
     * prefix "net." the keys are net.dns1 to net.dns4 in that order. A reflection failure is
     * logged and ends the walk, keeping entries already added.
     */
    private static void addDnsFromSystemProperties(String strPropPrefix,
            ArrayList dnsList) {

        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method m = cls.getMethod("get",
                    new Class[] { String.class });

            String[] strSysPropDNSWalks = new String[] { "dns1", "dns2", "dns3", "dns4" };
            for (int i = 0; i < strSysPropDNSWalks.length; i++) {
                String strSysProp = strPropPrefix + strSysPropDNSWalks[i];

                String strIP = (String) m.invoke(null, new Object[] { strSysProp });

                // Values are trimmed, and empty or already listed addresses are skipped, so the
                // list stays unique even when several keys name one server.
                if (strIP != null) {
                    strIP = strIP.trim();
                    if ((strIP.length() > 0) && (!dnsList.contains(strIP))) {
                        Log.i(TAG, "Dns Server sys prop " + strSysProp + ": " + strIP);
                        dnsList.add(strIP);
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "Got ClassNotFoundException while trying to fetch the DNS Servers", ex);
        } catch (NoSuchMethodException ex) {
            Log.e(TAG, "Got NoSuchMethodException while trying to fetch the DNS Servers", ex);
        } catch (InvocationTargetException ex) {
            Log.e(TAG, "Got InvocationTargetException while trying to fetch the DNS Servers", ex);
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Got IllegalAccessException while trying to fetch the DNS Servers", ex);
        }
    }

    /**
     * Helper method to convert number to ip string
     */
    public static String intToIpString(int ipAddr) {

        
        String hostAddress;
        try {

            // On a little-endian device the bytes are reversed so the first octet becomes the most
            // significant byte: an address stored as 0x0A01A8C0 becomes 0xC0A8010A, which reads as
            // 192.168.1.10.
            int orderedIpAddr = ByteOrder.nativeOrder()
                    .equals(ByteOrder.LITTLE_ENDIAN) ? Integer.reverseBytes(ipAddr) : ipAddr;
            // toByteArray gives the shortest two's-complement form, while InetAddress.getByAddress
            // needs exactly 4 or 16 bytes; a shorter array, such as the single byte from 0, throws
            // UnknownHostException and ends in the empty string.
            byte[] ipAddrBytes = BigInteger.valueOf(orderedIpAddr).toByteArray();
            InetAddress byAddress = InetAddress.getByAddress(ipAddrBytes);
            hostAddress = byAddress.getHostAddress();

            TunnelLog.debug("NetworkUtil: IP Address Int: " + ipAddr + ", Str: "
                    + hostAddress);
        } catch (UnknownHostException e) {
            TunnelLog.error("NetworkUtil: Got an exception while converting int ip to string ip. Exc: "
                            + e, e);

            hostAddress = "";
        }

        return hostAddress;
    }
    
    /**
     * get local Ip address
     */
    public static synchronized String getLocalIpAddress(Context context){

        String result = "";
        int networkType = getNetworkType(context);

        if (networkType < 0) {
            TunnelLog.error("NU: Local Addr: No Active network.....");

        }  else if (ConnectivityManager.TYPE_WIFI == networkType) {
            WifiManager wifiman = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiman.getConnectionInfo();
            
            int ipAddress = wifiInfo.getIpAddress();
            
            
            // A zero address is treated as no IPv4 address, so the wlan0 IPv6 address is tried; a
            // null from getWifiIpv6Address raises the NullPointerException caught below, leaving
            // the result empty.
            if(ipAddress == 0 ) {
                
                try {
                    result = getWifiIpv6Address(context).getHostAddress();
                }catch(NullPointerException nullPtrExc) {
                    TunnelLog.error("NU: No valid IPv6 WiFi address assigned");
                }
                
            }
            else {
                result = NetworkUtil.intToIpString(ipAddress);
            }
           TunnelLog.info("NU: Local Addr: Returning WIFI Address is: " + result);

        } else if (ConnectivityManager.TYPE_MOBILE == networkType) {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                // The interface holding the local-host address is the one to skip; the loop picks
                // the first non-loopback interface with a different display name and takes its
                // first address, which may be IPv4 or IPv6.
                String hardware = NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getName();
                
                InetAddress mobileInetAddress = null;
                while (interfaces.hasMoreElements()) {
                    try {
                        final NetworkInterface networkInterface = interfaces.nextElement();
                        if (!networkInterface.isLoopback()) {
                            if (!hardware.equalsIgnoreCase(networkInterface.getDisplayName())) {
                               
                                mobileInetAddress = (InetAddress) networkInterface.getInetAddresses().nextElement();
                                break;
                            }
                        }
                    }catch(NoSuchElementException noESuchElemExp) {
                        // An interface with no addresses throws from nextElement; it is logged and
                        // the scan moves on to the next interface.
                        TunnelLog.error("unexpected: no such element", noESuchElemExp);
                    }

                }
                
               
               
                // If no interface matched, mobileInetAddress is still null and the resulting
                // exception is caught below, leaving the result empty.
                result = mobileInetAddress.getHostAddress();
                TunnelLog.info("NU: Local Addr: Returning Mobile IP Address: " + result);
            }catch (Exception e) {
                TunnelLog.error("NU: Local Addr: GASP! Got an exception. Exc: " + e, e);

            }

        } else {
            TunnelLog.error("NU: Local Addr: ALAS! Don't know the type of interface we are working on.");
        }
        return result;
    }
    /**
     * Formats the hardware address of the interface named wlan0 (any case) as upper-case hex pairs
     * joined by colons, e.g. bytes 0x0A 0x1B 0x2C 0x3D 0x4E 0x5F give "0A:1B:2C:3D:4E:5F". Returns
     * "" when wlan0 has no hardware address, and the placeholder below when wlan0 is absent or
     * enumeration fails.
     */
    public static String getWlanMacAddress() {     
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac==null){
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (SocketException ex) {
            TunnelLog.error("NU: Got an exception when trying to fetch IPv6 address" + ex);
        }
       return "02:00:00:00:00:00";/* default mac address */
    }
    /**
     * Finds the IPv6 address of the interface whose hardware address matches wlan0's MAC string.
     * Returns null when GeneralUtil.f(mac) is false, no interface matches, the match has no IPv6
     * address, or parsing or enumeration fails.
     */
    public static InetAddress getWifiIpv6Address(Context context) {
        String mac = getWlanMacAddress();/* mac address of wlan0 */
        if(!GeneralUtil.f(mac)) {
            return null;
        }
        String[] mac6 = mac.split(":");
        byte[] mac6Bytes = new byte[mac6.length];
        int i;
        try {
            for (i = 0; i < mac6.length; i++) {
                // Each pair is parsed as base 16 and narrowed to a signed byte, so "FF" becomes
                // -1, matching the signed bytes getHardwareAddress returns; a non-hex pair throws
                // NumberFormatException.
                mac6Bytes[i] = (byte) Integer.parseInt(mac6[i], 16);
            }

            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
               
                    byte[] hardwareAddress = intf.getHardwareAddress();
                    // Arrays.equals is false for interfaces with a null hardware address, so those
                    // are passed over.
                    if(Arrays.equals(hardwareAddress, mac6Bytes)) {
                        
                        for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr != null
                                && enumIpAddr.hasMoreElements();) {
                                InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                                
                                if (inetAddress.getClass() == Inet6Address.class) {
                                    return inetAddress;
                                }
                            }
                    }
                
            }

        } catch (SocketException e) {
            TunnelLog.error("NU: getWifiInetAddresses returning threw exception " + e);
        } catch (NumberFormatException e) { // if bad mac address
            TunnelLog.error("NU: getWifiInetAddresses failed to parse mac address " + mac + " " + e);
        }
        
        return null;
    }
    
    /**
     * Reads the SSID of the current Wi-Fi connection through the application context, returning ""
     * when a null service or connection info raises NullPointerException.
     */
    public static final String getWifiSsid(Context context){
        String ssid;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            
            ssid = wifiInfo.getSSID();

        } catch (NullPointerException nullPtrExc) {
            TunnelLog.error("NetworkUtil: Got null pointer exception while retrieving SSID. Exc: " +
                    nullPtrExc, nullPtrExc);

            ssid = "";
        }

        TunnelLog.debug("NetworkUtil: WiFi SSID: " + ssid);

        return ssid;
    }

}

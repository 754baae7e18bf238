/*
 * Checks which uid owns a TCP port by handing the port and uid to a native method, which receives
 * both proc table paths. The native library is loaded once, when the class is initialized. The
 * public method converts the port to uppercase hex of at least four digits and the uid to decimal
 * text before calling the native method.
 */
package com.lanrilor.proxy.utils.clientverifier;

public class RemotePortUidVerifier {

    static {
        System.loadLibrary("uidverify");
    }

    public boolean verifyRemotePortUid(int port, int credentialsUid,
                                       String procFileAbsPathIPv4,
                                       String procFileAbsPathIPv6) {

        //Port is in hex in the /proc/net/tcp file
        //We need to get the 4 char hex string for the port value

        String hexPort = Integer.toHexString(port).toUpperCase();
        // Example: port 8080 becomes "1F90" unchanged, and port 80 becomes "50", padded to "0050".
        hexPort = padHexTo4Digits(hexPort);

        return verifyRemotePortUid(hexPort, Integer.toString(credentialsUid), procFileAbsPathIPv4, procFileAbsPathIPv6);

    }


    /**
     * Pads one to three hex digits with leading zeros to four; a string of four or more digits is
     * returned unchanged, so ports above 0xFFFF keep their longer form.
     */
    private String padHexTo4Digits(String hexStr)
    {
        switch (hexStr.length())
        {
            case 1:
                hexStr = "000" + hexStr;
                break;
            case 2:
                hexStr = "00" + hexStr;
                break;
            case 3:
                hexStr = "0" + hexStr;
                break;
        }
        return hexStr;
    }


    /**
     * Both strings are passed in the formats built above: padded uppercase hex for the port and a
     * decimal string for the uid.
     */
    private native boolean verifyRemotePortUid(String procFreomatHexPort, String reportedAppUid,
                                               String procFileAbsPathIPv4,
                                               String procFileAbsPathIPv6);
}

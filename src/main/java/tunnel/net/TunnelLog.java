/*
 * Writes SDK log messages to android.util.Log under the tag "TunnelSdk", each method first
 * checking its level against a minimum.
 */
package tunnel.net;

import android.util.Log;

public abstract class TunnelLog {

    /**
     * VERBOSE is Android's lowest log priority, so with this value debug, info and error messages
     * all pass isLoggable.
     */
    private static int logLevel = Log.VERBOSE;
    private static String TAG = "TunnelSdk";


    public static void debug(String message){
        if(TunnelLog.isLoggable(Log.DEBUG)) {
            // A null message is replaced by the text "null" so an entry is still written.
            if ( message == null ) {
                message= "null";
            }
            Log.d(TAG, message);
        }

    }
    public static void info(String message){
        if(TunnelLog.isLoggable(Log.INFO)) {
            if ( message == null ) {
                message= "null";
            }
            Log.i(TAG, message);
        }

    }

    public static void error(String message){
       
       if(TunnelLog.isLoggable(Log.ERROR)) {
            if ( message == null ) {
                message= "null";
            }
            Log.e(TAG, message);
        }

    }

    public static void error(String message, Throwable cause){
        if(TunnelLog.isLoggable(Log.ERROR)) {
            if ( message == null ) {
                message= "null";
            }
            Log.e(TAG, message, cause);
        }

    }

    private static boolean isLoggable(int level){
        return (level >= logLevel) ? true : false ;
    }
}

/*
 * Empties the runtime's cache of host-name lookups so names resolve afresh, as F5AppTunnels does
 * after turning redirection on or off. The public InetAddress.clearDnsCache method is tried first
 * by reflection; only if that fails is the private static addressCache field replaced with a new
 * java.net.AddressCache. Each attempt swallows its reflection exceptions and reports false, so the
 * error is logged only when both fail.
 */
package com.f5.apptunnel;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;

class DNSCacheCleaner {

	static boolean clearCache() {
			
		boolean cacheCleared = true;
		
		// The second way runs only when the first is absent or fails.
		if (!clearDNSCacheICS())
			cacheCleared = clearDNSCacheGB();
		
		if (!cacheCleared) {
			Log.e("f5tunnelproxy", "Failed to clear DNS cache");
		}
		return cacheCleared;
	}
	
    private static boolean clearDNSCacheGB() {
    	
    	boolean success = false;
    	try {
    		// Replace the static address cache with a fresh, empty instance
    		Field addressCache = InetAddress.class.getDeclaredField("addressCache");
    		addressCache.setAccessible(true);
    		// If the runtime has no such class, ClassNotFoundException is caught and false
    		// returned.
    		Class<?> objAddressCache = Class.forName("java.net.AddressCache");
    		Constructor<?> constructor = objAddressCache.getConstructor();
    		Object emptyCache = constructor.newInstance();
    		// The null target works because the field is static.
    		addressCache.set(null, emptyCache);
    		addressCache.setAccessible(false);
    		success = true;
    		Log.i("f5tunnelproxy", "DNSCacheCleaner.clearDNSCacheGB(): Successfully cleared DNS cache");
    	}
    	catch (SecurityException se) {
    	}
    	catch (NoSuchFieldException nsfe) {
    	}
    	catch (IllegalArgumentException iae) {
    	}
    	catch (IllegalAccessException iae) {
    	}
    	catch (InstantiationException e) {
    	}
    	catch (InvocationTargetException e) {
    	}
    	catch (NoSuchMethodException e) {
    	}
    	catch (ClassNotFoundException e) {
    	}
    	
        return success;
    }
	
    private static boolean clearDNSCacheICS() {
    	
    	boolean success = false;
    	try {
    		Method clearDnsCache = InetAddress.class.getMethod("clearDnsCache");
	    	// Static method with no arguments, so the target is null.
	    	clearDnsCache.invoke(null);
    		success = true;
    		Log.i("f5tunnelproxy", "DNSCacheCleaner.clearDNSCacheICS(): Successfully cleared DNS cache");
    	}
    	catch (SecurityException se) {
    	}
    	catch (NoSuchMethodException nsfe) {
    	}
    	catch (IllegalArgumentException iae) {
    	}
    	catch (IllegalAccessException iae) {
    	}
    	catch (InvocationTargetException e) {
    	}
    	
        return success;
    }

}

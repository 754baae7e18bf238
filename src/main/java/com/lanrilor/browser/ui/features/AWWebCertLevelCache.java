/*
 * Holds one process-wide map from string keys to integer certificate levels. The synchronized
 * getInstance creates the map lazily, and callers use it directly as a HashMap.
 */
package com.lanrilor.browser.ui.features;

import java.util.HashMap;

/**
 * Singleton cache of certificate levels.
 */
public class AWWebCertLevelCache extends HashMap<String, Integer> {

	private static AWWebCertLevelCache instance = null;
	
	private AWWebCertLevelCache(){}
	
	public static synchronized AWWebCertLevelCache getInstance(){
		if(instance == null)
			instance = new AWWebCertLevelCache();
		return instance;		
	}

}

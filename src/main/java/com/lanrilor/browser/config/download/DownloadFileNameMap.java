/*
 * One process-wide String-to-String HashMap, created on the first getInstance call and then shared
 * by all callers.
 */
package com.lanrilor.browser.config.download;

import java.util.HashMap;

public class DownloadFileNameMap extends HashMap<String,String> {
	

	private static DownloadFileNameMap instance = null;

	private DownloadFileNameMap(){

	}


	public static synchronized DownloadFileNameMap getInstance(){
		if(instance == null){
			instance = new DownloadFileNameMap();
		}
		return instance;
	}
}

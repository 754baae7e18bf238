/*
 * Activity base that installs a ProxyLoginPresenter as the SDK delegate before the parent onCreate
 * runs, so isTunnelingEnabled can read proxy state from it; proxy status updates are ignored.
 */
package com.lanrilor.gateway.ui;

import android.os.Bundle;

import com.lanrilor.login.ProxyLoginPresenter;
import com.lanrilor.login.ProxyStatusListener;
import com.lanrilor.login.SDKBaseActivity;

public class GatewayBaseActivity extends SDKBaseActivity implements ProxyStatusListener
{
	public boolean isTunnelingEnabled(){
		return ((ProxyLoginPresenter)mSDKBaseActivityDelegate).isProxyEnabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// A delegate that is already set is kept; the presenter is created only when none exists.
		if(mSDKBaseActivityDelegate == null){
			mSDKBaseActivityDelegate = new ProxyLoginPresenter(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void proxyStatusUpdated(int status)
	{
	}

}

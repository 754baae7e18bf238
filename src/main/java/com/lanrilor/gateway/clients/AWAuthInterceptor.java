/*
 * Puts basic and NTLM credentials for a request's target host into the client's credentials
 * provider before the request is sent, so a challenge from that host can be answered. It reads the
 * target host and the provider from the HTTP context and takes eligibility, user name, domain and
 * password from a LandeRelDataModel. It adds nothing if the host is not enabled, the password is
 * empty or no provider is in the context.
 */
package com.lanrilor.gateway.clients;

import app.util.ArrayUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import app.landerel.LandeRelDataModel;
import app.landerel.LandeRelDataModelImpl;

/**
 * Request interceptor that registers {@link UsernamePasswordCredentials} for basic authentication and
 * {@link NTCredentials} for NTLM authentication with the context's credentials provider, for target hosts
 * that integrated authentication applies to.
 */
public class AWAuthInterceptor implements HttpRequestInterceptor
{
    private LandeRelDataModel credentialSource = new LandeRelDataModelImpl();
    private boolean includeDomain = false;

    public AWAuthInterceptor(boolean includeDomain) 
	{
		this.includeDomain = includeDomain;
	}

	@Override
    public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException
    {
        HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

        if ((targetHost != null) && credentialSource.isHostLandeRelEnabled(targetHost.getHostName()))
        {
			if (!ArrayUtils.isEmptyChars(credentialSource.getPasswordChars())){
				
	            String username = credentialSource.getUsernameWithoutDomain();
	            String domain = credentialSource.getDomain();
	            char[] password = credentialSource.getPasswordChars();
	            AuthScope authScope
	                    = new AuthScope(targetHost.getHostName(), targetHost.getPort(), AuthScope.ANY_REALM, AuthScope.ANY_SCHEME);
	            
	            // set the credentials in the credentials provider
	            CredentialsProvider provider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
	            if (provider != null) 
	            {
	                // The lookup scope uses ANY_SCHEME, so any credentials already stored for this
	                // host and port, basic or NTLM, make this a no-op. Credentials are therefore
	                // registered once per host and port per provider, and a later password change
	                // does not replace them.
	                if (provider.getCredentials(authScope) == null)
	                {
	                    provider.setCredentials(
	                            new AuthScope(targetHost.getHostName(), targetHost.getPort(), AuthScope.ANY_REALM, "basic"),
	                            new UsernamePasswordCredentials(username, new String(password))
	                    );
	                    // The NTLM entry has an empty workstation, and the domain is sent only
	                    // when the constructor flag is true; otherwise it is an empty string.
	                    provider.setCredentials(
	                            new AuthScope(targetHost.getHostName(), targetHost.getPort(), AuthScope.ANY_REALM, "ntlm"),
	                            new NTCredentials(username, new String(password), "", includeDomain ? domain : "")
	                    );
	                }
	            }
			}
        }
    }
}

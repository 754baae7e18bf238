/*
 * Adapts the repackaged httpclient NTLMScheme to the legacy org.apache.http AuthScheme interface.
 * Challenges and credentials are copied into the repackaged types, and the wrapped scheme does the
 * work. Its results and exceptions are copied back. Handshake state such as completeness lives in
 * the wrapped scheme, so a challenge is fed in through processChallenge before authenticate
 * produces the next header.
 */
package com.lanrilor.gateway.auth;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.impl.auth.NTLMScheme;

import org.apache.http.Header;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.auth.NTCredentials;
import org.apache.http.message.BasicHeader;

public class AWNTLMAuthScheme
  implements AuthScheme
{
  /**
   * One wrapped scheme per adapter, holding the state of one NTLM handshake.
   */
  private NTLMScheme ntlmScheme = new NTLMScheme();

  public Header authenticate(Credentials credentials, org.apache.http.HttpRequest request) throws AuthenticationException {
    cz.msebera.android.httpclient.auth.Credentials ntlmCredentials;
    // NTCredentials keep workstation and domain. Any other credentials are reduced to principal
    // name and password.
    if ((credentials instanceof NTCredentials)) {
      NTCredentials ntCredentials = (NTCredentials)credentials;
      ntlmCredentials = new cz.msebera.android.httpclient.auth.NTCredentials(ntCredentials.getUserName(), ntCredentials.getPassword(), ntCredentials.getWorkstation(), ntCredentials.getDomain());
    } else {
      ntlmCredentials = new UsernamePasswordCredentials(credentials.getUserPrincipal().getName(), credentials.getPassword());
    }

    HttpRequest ntlmRequest = toNtlmRequest(request);
    try {
      NameValuePair authorization = this.ntlmScheme.authenticate(ntlmCredentials, ntlmRequest);
      // The result is rebuilt as a legacy BasicHeader with the same name and value.
      return new BasicHeader(authorization.getName(), authorization.getValue());
    } catch (cz.msebera.android.httpclient.auth.AuthenticationException e) {
      // The exception is rethrown as the legacy type, keeping its message and cause.
      throw new AuthenticationException(e.getMessage(), e);
    }
  }

  /**
   * These accessors delegate straight to the wrapped scheme, so they reflect its current handshake
   * state.
   */
  public String getParameter(String key)
  {
    return this.ntlmScheme.getParameter(key);
  }

  public String getRealm() {
    return this.ntlmScheme.getRealm();
  }

  public String getSchemeName() {
    return this.ntlmScheme.getSchemeName();
  }

  public boolean isComplete() {
    return this.ntlmScheme.isComplete();
  }

  public boolean isConnectionBased() {
    return this.ntlmScheme.isConnectionBased();
  }

  public void processChallenge(Header header) throws MalformedChallengeException {
    // The legacy header is copied by name and value into the repackaged header type before
    // processing.
    cz.msebera.android.httpclient.message.BasicHeader ntlmHeader = new cz.msebera.android.httpclient.message.BasicHeader(header.getName(), header.getValue());
    try {
      this.ntlmScheme.processChallenge(ntlmHeader);
    } catch (cz.msebera.android.httpclient.auth.MalformedChallengeException e) {
      throw new MalformedChallengeException(e.getMessage(), e); }
  }

  // The request is not converted; the NTLM scheme is always given null.
  private HttpRequest toNtlmRequest(org.apache.http.HttpRequest request) {
    return null;
  }
}

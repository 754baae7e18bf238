/*
 * Gives legacy httpclient a new AWNTLMAuthScheme on each call, ignoring the parameters.
 */
package com.lanrilor.gateway.auth;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.params.HttpParams;

public class ApacheNTLMSchemeFactory
  implements AuthSchemeFactory
{
  public AuthScheme newInstance(HttpParams param) {
    return new AWNTLMAuthScheme();
  }
}

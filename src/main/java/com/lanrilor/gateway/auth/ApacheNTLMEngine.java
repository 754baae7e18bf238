/*
 * Exposes the NTLM message generator that the repackaged NTLMScheme keeps internally, as static
 * Type 1 and Type 3 helpers. The engine is pulled out once by reflection when the class loads. If
 * that fails, the engine stays null and both helpers return null instead of throwing. Engine
 * errors are rethrown as NtlmHeaderGenerationException.
 */
package com.lanrilor.gateway.auth;

import cz.msebera.android.httpclient.impl.auth.NTLMEngine;
import cz.msebera.android.httpclient.impl.auth.NTLMEngineException;
import cz.msebera.android.httpclient.impl.auth.NTLMScheme;

import app.util.Logger2;

import java.lang.reflect.Field;

public class ApacheNTLMEngine
{
  /**
   * Initialized once at class load; all callers share this engine.
   */
  private static NTLMEngine engine = createEngine();

  // Reads the engine out of NTLMScheme's private "engine" field.
  private static NTLMEngine createEngine() {
    NTLMEngine ntlmEngine = null;
    try {
      NTLMScheme ntlmScheme = new NTLMScheme();
      Field field = NTLMScheme.class.getDeclaredField("engine");
      field.setAccessible(true);
      ntlmEngine = (NTLMEngine)field.get(ntlmScheme);
    } catch (Exception e) {
      Logger2.logError("Error creating an instance of NTLMEngine", e);
    }
    return ntlmEngine;
  }

  public static String getType1Message(String host, String domain) throws ApacheNTLMEngine.NtlmHeaderGenerationException {
    if (engine == null)
    {
      return null;
    }
    try
    {
      return engine.generateType1Msg(host, domain);
    } catch (NTLMEngineException e) {
      throw new NtlmHeaderGenerationException("NTLM Type 1 message generation failed.", e);
    }
  }

  public static String getType3Message(String username, char[] password, String host, String domain, String nonce) throws ApacheNTLMEngine.NtlmHeaderGenerationException
  {
    // A missing engine, username or password returns null rather than throwing.
    if ((engine == null) || (username == null) || (password == null))
    {
      return null;
    }
    try
    {
      // The engine takes the password as a String, so the char array is copied into one here.
      return engine.generateType3Msg(username, new String(password), host, domain, nonce);
    }
    catch (NTLMEngineException e) {
      throw new NtlmHeaderGenerationException("NTLM Type 3 message generation failed.", e);
    }
  }

  /**
   * A checked exception wrapping the engine's failure as its cause.
   */
  public static class NtlmHeaderGenerationException extends Exception
  {
    public NtlmHeaderGenerationException(String message, Throwable cause)
    {
      super(message, cause);
    }
  }
}

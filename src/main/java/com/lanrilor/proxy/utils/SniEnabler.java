/*
 * Turns on SNI for an SSLEngine by reaching, through reflection, a private "sslParameters" field
 * on the engine's concrete class and calling its setUseSni(true). The getUseSni reads before and
 * after the change are not used for the result. Any exception from the reflective steps is caught,
 * and the same engine object is returned in every case.
 */
package com.lanrilor.proxy.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.net.ssl.SSLEngine;

public class SniEnabler {

    public SSLEngine enableSni(SSLEngine sslEngine) {
        Class sslEngineClass = sslEngine.getClass();

        try {
            // getDeclaredField finds only fields declared by the runtime class itself, not
            // inherited ones, so an engine class without this field ends in the catch.
            Field sslParametersField = sslEngineClass.getDeclaredField("sslParameters");
            sslParametersField.setAccessible(true);
            Object sslParameters = sslParametersField.get(sslEngine);

            Method getUseSniMethod = sslParameters.getClass().getDeclaredMethod("getUseSni");
            getUseSniMethod.setAccessible(true);
            boolean useSni = (Boolean) getUseSniMethod.invoke(sslParameters);

            Method useSniSetter = sslParameters.getClass().getDeclaredMethod("setUseSni", boolean.class);
            useSniSetter.setAccessible(true);
            useSniSetter.invoke(sslParameters, true);

            useSniSetter = sslParameters.getClass().getDeclaredMethod("getUseSni");
            useSniSetter.setAccessible(true);
            useSni = (Boolean) useSniSetter.invoke(sslParameters);
        }
        catch(Exception e) {

        }

        return sslEngine;
    }

}

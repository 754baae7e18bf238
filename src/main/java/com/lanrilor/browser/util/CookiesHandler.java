/*
 * Lazily created singleton that forwards each cookie string or cookie page byte call unchanged to
 * a ConfigurationManager. That manager is fetched once, when the first instance is built.
 */
package com.lanrilor.browser.util;

import com.lanrilor.browser.config.ConfigurationManager;

public final class CookiesHandler
{
    private static CookiesHandler instance;
    private final ConfigurationManager configurationManager;

    private CookiesHandler()
    {
        this.configurationManager = ConfigurationManager.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized CookiesHandler getInstance()
    {
        if (instance == null)
        {
            instance = new CookiesHandler();
        }
        return instance;
    }

    public String reworkCookieData(String str)
    {
        return configurationManager.reworkCookieData(str);
    }

    public String repairCookieData(String str)
    {
        return configurationManager.repairCookieData(str);
    }

    public byte[] reworkCookiePage(byte[] bArr)
    {
        return configurationManager.reworkCookiePage(bArr);
    }

    public byte[] repairCookiePage(byte[] bArr)
    {
        return configurationManager.repairCookiePage(bArr);
    }
}

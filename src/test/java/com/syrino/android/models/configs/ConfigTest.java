package com.syrino.android.models.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend every request goes to is a setting: the system property syrino.server.url, read on
 * each call, always ending in "/" so Retrofit can join paths to it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class ConfigTest
{
    private String serverUrl;

    @Before
    public void keepSetting()
    {
        serverUrl = System.getProperty(Config.SERVER_URL_PROPERTY);
    }

    @After
    public void restoreSetting()
    {
        if (serverUrl == null) System.clearProperty(Config.SERVER_URL_PROPERTY);
        else System.setProperty(Config.SERVER_URL_PROPERTY, serverUrl);
    }

    @Test
    public void serverUrlFollowsItsSettingAndEndsInASlash()
    {
        System.setProperty(Config.SERVER_URL_PROPERTY, "http://localhost:4567/");
        assertEquals("http://localhost:4567/", Config.getServerUrl());

        System.setProperty(Config.SERVER_URL_PROPERTY, "  http://backend.test:8000/api  ");
        assertEquals("http://backend.test:8000/api/", Config.getServerUrl());
        assertEquals(Config.getServerUrl(), Config.INSTANCE.serverUrl());

        System.setProperty(Config.SERVER_URL_PROPERTY, "   ");
        String fallback = Config.getServerUrl();
        assertTrue(fallback, fallback.startsWith("http") && fallback.endsWith("/"));
    }
}

package com.syrino.android.models.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend every request goes to is a setting: the system property syrino.server.url, read on
 * each call, always ending in "/" so Retrofit can join paths to it. Where the realtime client
 * connects is one too: Pusher's own host, with TLS on 443, unless set.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class ConfigTest
{
    private static final String[] SETTINGS = {Config.SERVER_URL_PROPERTY, Config.PUSHER_HOST_PROPERTY, Config.PUSHER_PORT_PROPERTY, Config.PUSHER_TLS_PROPERTY};
    private final String[] kept = new String[SETTINGS.length];

    @Before
    public void keepSetting()
    {
        for (int i = 0; i < SETTINGS.length; i++) kept[i] = System.getProperty(SETTINGS[i]);
    }

    @After
    public void restoreSetting()
    {
        for (int i = 0; i < SETTINGS.length; i++)
        {
            if (kept[i] == null) System.clearProperty(SETTINGS[i]);
            else System.setProperty(SETTINGS[i], kept[i]);
        }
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

    @Test
    public void realtimeConnectsToPushersOwnHostUnlessSet()
    {
        for (String setting : SETTINGS) System.clearProperty(setting);
        assertEquals(Config.DEFAULT_PUSHER_HOST, Config.getPusherHost());
        assertTrue(Config.getPusherUseTls());
        assertEquals(443, Config.getPusherPort());

        System.setProperty(Config.PUSHER_TLS_PROPERTY, "false");
        assertFalse(Config.getPusherUseTls());
        assertEquals(80, Config.getPusherPort());

        System.setProperty(Config.PUSHER_HOST_PROPERTY, "localhost");
        System.setProperty(Config.PUSHER_PORT_PROPERTY, "6001");
        assertEquals("localhost", Config.getPusherHost());
        assertEquals(6001, Config.getPusherPort());
    }
}

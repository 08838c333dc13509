package com.syrino.android.presenters.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The helpers components and the session rest on: notifying every handler of a component (a
 * handler may fail or unregister itself), and reading the token map with a fallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HackUtilTest
{
    @Test
    public void forEachReachesEveryHandlerEvenWhenOneFailsOrLeaves()
    {
        List<String> handlers = new ArrayList<>(List.of("first", "failing", "leaving", "last"));
        List<String> notified = new ArrayList<>();

        HackUtil.forEach(handlers, handler ->
        {
            if (handler.equals("failing")) throw new IllegalStateException("view gone");
            if (handler.equals("leaving")) handlers.remove(handler);
            notified.add(handler);
        });

        assertEquals(List.of("first", "leaving", "last"), notified);
        assertEquals(List.of("first", "failing", "last"), handlers);
        HackUtil.forEach(null, handler -> notified.add("none"));
        assertEquals(3, notified.size());
    }

    @Test
    public void getOrDefaultFallsBackForMissingMapKeyOrValue()
    {
        Map<Long, String> tokens = new HashMap<>();
        tokens.put(7L, "token-7");
        tokens.put(8L, null);

        assertEquals("token-7", HackUtil.getOrDefault(tokens, 7L, ""));
        assertEquals("", HackUtil.getOrDefault(tokens, 8L, ""));
        assertEquals("", HackUtil.getOrDefault(tokens, 9L, ""));
        assertEquals("", HackUtil.getOrDefault(null, 7L, ""));
        assertNull(HackUtil.last(new ArrayList<String>()));
        assertEquals("b", HackUtil.last(List.of("a", "b")));
    }
}

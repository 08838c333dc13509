/*
 * Serializes a Long-keyed map of tokens through JsonConverter and reads it back with the
 * sanitizing deserializer. A null value comes back as an empty string, and an empty or null input
 * gives an empty map rather than failing.
 */
package com.syrino.android.presenters.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user tokens kept per network in the preferences, read back when the app starts again. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JsonConverterTest
{
    @Test
    public void userTokensSurviveTheRoundTripAndBadEntriesAreCleaned()
    {
        Map<Long, String> tokens = new HashMap<>();
        tokens.put(7L, "user-token-7");
        tokens.put(12L, "user-token-12");

        // The JSON keys are strings, yet they come back as Long keys 7 and 12 and compare equal to
        // the original map.
        assertEquals(tokens, JsonConverter.deserializeAndSanitizeStringMap(JsonConverter.serializeStringMap(tokens)));
        assertEquals(Map.of(7L, ""), JsonConverter.deserializeAndSanitizeStringMap("{\"7\":null}"));
        assertTrue(JsonConverter.deserializeAndSanitizeStringMap("").isEmpty());
        assertTrue(JsonConverter.deserializeAndSanitizeStringMap(null).isEmpty());
    }
}

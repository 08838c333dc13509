package com.syrino.android.presenters.callbacks;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * safeInvoke runs the optional callbacks every network call and screen hands on: a missing one is
 * skipped, and a failing one is contained instead of reaching the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MNCallbackTest
{
    @Test
    public void missingCallbacksAreSkippedAndResultsFallBack()
    {
        MNCallback.safeInvoke((MNAction) null);
        MNCallback.safeInvoke((MNConsumer<String>) null, "value");
        MNCallback.safeInvoke((MNBiConsumer<String, Integer>) null, "value", 1);
        MNCallback.safeInvoke((MNTriConsumer<String, Integer, Long>) null, "value", 1, 2L);
        SafeInvokeKt.safeInvoke((MNConsumer<String>) null, "value");

        assertEquals("fallback", MNCallback.safeInvoke((MNResult<String>) null, "fallback"));
        assertEquals("fallback", MNCallback.safeInvoke((MNResponder<String, Integer>) null, 1, "fallback"));
    }

    @Test
    public void callbacksGetTheirValuesAndFailuresStayInside()
    {
        List<Object> received = new ArrayList<>();

        MNCallback.safeInvoke(() -> received.add("run"));
        MNCallback.safeInvoke(value -> received.add(value), "one");
        MNCallback.safeInvoke((first, second) -> received.add(first + "+" + second), "two", 2);
        MNCallback.safeInvoke((first, second, third) -> received.add(first + second + third), "three", 3, 3L);
        SafeInvokeKt.safeInvoke((MNConsumer<String>) received::add, "four");
        assertEquals(List.of("run", "one", "two+2", "three33", "four"), received);

        MNCallback.safeInvoke(() -> { throw new IllegalStateException("screen gone"); });
        MNCallback.safeInvoke(value -> { throw new Exception("bad " + value); }, "value");
        assertEquals("answer", MNCallback.safeInvoke(() -> "answer", "fallback"));
        assertEquals("fallback", MNCallback.safeInvoke(() -> { throw new Exception("failed"); }, "fallback"));
        assertEquals("6", MNCallback.safeInvoke((Integer value) -> String.valueOf(value * 2), 3, "fallback"));
        assertEquals("fallback", MNCallback.safeInvoke((Integer value) -> { throw new NullPointerException(); }, 3, "fallback"));
    }
}

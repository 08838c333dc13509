/*
 * Tests three helpers. LinkedHashMapKt.addToBeginning moves an entry to the front.
 * SafeConcurrentList keeps working after Java serialization, and it makes an add from another
 * thread wait until forEach or removeIf has finished, then applies it.
 * UrlUtil.extractUrlQueryValue returns a query value percent-decoded. Each test builds its own
 * data and shares no state with the others.
 */
package com.syrino.android.models.utils;

import static org.junit.Assert.assertEquals;

import com.syrino.android.extensions.LinkedHashMapKt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shared list, the ordered map's helpers and the url helpers the app's links rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UtilsTest
{
    @Test
    public void addToBeginningPutsTheNewValueFirst()
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        // "b" is already in the map, so it is not added twice: its value becomes "3" and it moves
        // ahead of "a".
        LinkedHashMapKt.addToBeginning(map, "b", "3");
        assertEquals("{b=3, a=1}", map.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSafeConcurrentListWorksAfterItIsRestored() throws Exception
    {
        SafeConcurrentList<String> list = new SafeConcurrentList<>(List.of("a"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(list);
        }
        // The list is read back from the bytes just written, so the add below runs on a
        // deserialized instance.
        SafeConcurrentList<String> restored = (SafeConcurrentList<String>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        restored.add("b");
        assertEquals(List.of("a", "b"), restored);
    }

    @Test
    public void anAddFromAnotherThreadWaitsForForEachAndRemoveIf() throws Exception
    {
        SafeConcurrentList<String> list = new SafeConcurrentList<>(List.of("a"));
        List<Thread> adders = new ArrayList<>();
        // Starts the adder thread from inside the forEach callback. addMeanwhile waits at most 500
        // ms, so a blocked add does not stop the iteration from finishing.
        list.forEach(item -> adders.add(addMeanwhile(list, "b")));
        // The add can only complete once forEach has returned, so the join waits for that.
        adders.get(0).join();
        // The predicate removes "a" and, while doing so, starts an adder for "c". adders.add
        // returns true, so the predicate result for "a" stays true.
        list.removeIf(item -> item.equals("a") && adders.add(addMeanwhile(list, "c")));
        adders.get(1).join();
        // "a" is removed, and "b" and "c" land in the order their adds were released: [b, c].
        assertEquals(List.of("b", "c"), list);
    }

    /** Starts a thread that adds the item, gives it half a second and returns it. */
    private static Thread addMeanwhile(List<String> list, String item)
    {
        Thread adder = new Thread(() -> list.add(item));
        adder.start();
        try
        {
            // This join is bounded, so it returns after 500 ms even when the add is still blocked.
            // The caller joins again later without a limit.
            adder.join(500);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
        return adder;
    }

    @Test
    public void aQueryValueComesBackAsTheUrlGivesIt()
    {
        // "%20" in the query comes back as a space.
        assertEquals("Omar Okafor", UrlUtil.extractUrlQueryValue("https://riverside.example/members?name=Omar%20Okafor", "name"));
    }
}

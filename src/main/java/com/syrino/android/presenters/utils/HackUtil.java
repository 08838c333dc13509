/*
 * Stateless static helpers: an unchecked cast, builders and null-tolerant readers for collections,
 * a copy-then-iterate loop, and argument writers. Every argument writer goes through
 * getOrCreateArguments and then putArgument, which stores values with putSerializable. The dialog
 * variants only forward to the fragment ones.
 */
package com.syrino.android.presenters.utils;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Small helpers that work around Java generics and API levels (Map.getOrDefault needs API 24) and
 * attach arguments to fragments and dialogs. Arguments are stored as Serializable, which is how
 * MBFragment.getArgumentSafe and MBDialog.getArgumentSafe read them back.
 */
public final class HackUtil
{
    private HackUtil() {}

    //region Casting
    /**
     * An unchecked cast to whatever type the caller expects; a wrong type fails where the value
     * is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T magicCast(Object object)
    {
        // Java erases T, so nothing is checked here; a mismatch surfaces as a ClassCastException
        // where the result is assigned to a concrete type.
        return (T) object;
    }
    //endregion

    //region Collections
    @SafeVarargs
    public static <T> ArrayList<T> createList(T... items)
    {
        // The list is sized to the argument count, and the result is a plain mutable ArrayList
        // filled from the array.
        ArrayList<T> list = new ArrayList<>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    /**
     * Pairs keys[i] with values[i]; a key without a value is left out.
     */
    public static <K, V> HashMap<K, V> createMap(K[] keys, V[] values)
    {
        HashMap<K, V> map = new HashMap<>();
        // Extra entries on the longer side are ignored, so 3 keys and 2 values give 2 entries. A
        // repeated key keeps the value of its last pair.
        int count = Math.min(keys.length, values.length);
        for (int i = 0; i < count; i++)
        {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    public static <K, V> HashMap<K, V> createMap(K key, V value)
    {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * The value stored under key, or defaultValue when the map is null, has no such key or holds
     * null for it.
     */
    public static <K, V> V getOrDefault(@Nullable Map<K, ? extends V> map, K key, V defaultValue)
    {
        if (map == null) return defaultValue;

        V value = map.get(key);
        // A stored null counts as a missing key, unlike Map.getOrDefault, which returns the stored
        // null.
        return value != null ? value : defaultValue;
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    @Nullable
    public static <T> T last(@Nullable List<T> list)
    {
        // Returns null for a null or empty list, and also when the last element is itself null.
        return isNullOrEmpty(list) ? null : list.get(list.size() - 1);
    }

    /**
     * Runs the consumer for every item of a copy of the collection, so an item that adds or
     * removes items (a handler that unregisters itself) does not break the loop. A failing item
     * is logged and the rest still run.
     */
    public static <T> void forEach(@Nullable Collection<? extends T> collection, MNConsumer<? super T> consumer)
    {
        if (collection == null) return;

        // The copy is taken once, so items added during the loop are not visited and removed ones
        // still are.
        for (T item : new ArrayList<T>(collection))
        {
            MNCallback.safeInvoke(consumer, item);
        }
    }
    //endregion

    //region Arguments
    public static void attachFragmentArg(Fragment fragment, String key, @Nullable Object value)
    {
        putArgument(getOrCreateArguments(fragment), key, value);
    }

    public static void attachFragmentArgs(Fragment fragment, Map<String, ?> args)
    {
        // All entries go into one Bundle. Each entry is checked on its own, so a non-Serializable
        // value is skipped while the rest are attached.
        Bundle arguments = getOrCreateArguments(fragment);
        for (Map.Entry<String, ?> entry : args.entrySet())
        {
            putArgument(arguments, entry.getKey(), entry.getValue());
        }
    }

    public static void attachDialogArg(DialogFragment dialog, String key, @Nullable Object value)
    {
        attachFragmentArg(dialog, key, value);
    }

    public static void attachDialogArgs(DialogFragment dialog, Map<String, ?> args)
    {
        attachFragmentArgs(dialog, args);
    }

    private static Bundle getOrCreateArguments(Fragment fragment)
    {
        Bundle arguments = fragment.getArguments();
        // The new Bundle is set on the fragment before any write, so the values land in the
        // fragment's own arguments.
        if (arguments == null)
        {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        return arguments;
    }

    private static void putArgument(Bundle arguments, String key, @Nullable Object value)
    {
        // A null value is stored as a null entry and replaces any earlier value under the key. A
        // rejected value leaves the earlier value in place.
        if (value == null || value instanceof Serializable)
        {
            arguments.putSerializable(key, (Serializable) value);
        }
        else
        {
            Timber.e("Argument '%s' is not Serializable (%s) and was not attached", key, value.getClass().getName());
        }
    }
    //endregion
}

/*
 * Keeps show/hide flags for one-time hints in memory, loaded once from shared preferences when the
 * singleton is first built. Boolean keys mark a hint as seen once overall. Set keys record, per
 * hint, which entry ids (stored as strings) have already seen it. Each mark call updates both the
 * in-memory map and preferences, so later reads need no preference lookups.
 */
package com.syrino.android.models.global;

import com.syrino.android.models.configs.Coachmarks;
import com.syrino.android.models.utils.SharedPrefUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This model is a largely convenient wrapper around data that is persisted using SharedPreferences and read on initialization
 */
public class CoachmarksModel
{
    private static CoachmarksModel sharedInstance;

    /**
     * Only keys listed by Coachmarks.getAllBooleanKeys are present. true means the hint is still
     * to be shown.
     */
    private Map<String, Boolean> coachmarkFlags = new HashMap<>();
    /**
     * For each set key, holds the entry ids already shown, as decimal strings, for example 42
     * stored as "42".
     */
    private Map<String, Set<String>> coachmarkSetEntries = new HashMap<>();

    public static CoachmarksModel getInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new CoachmarksModel();
        }

        return sharedInstance;
    }

    private CoachmarksModel()
    {
        // Singleton

        for (String key : Coachmarks.getAllBooleanKeys())
        {
            // The default is true, so a hint never marked shown will display.
            coachmarkFlags.put(key, SharedPrefUtil.getBoolean(key, true));
        }

        for (String key : Coachmarks.getAllSetKeys())
        {
            // The default is an empty set, meaning no entry has seen the hint yet.
            coachmarkSetEntries.put(key, SharedPrefUtil.getStringSet(key, new HashSet<>()));
        }
    }

    public boolean shouldShowCoachmark(String coachmarkKey)
    {
        // A key that was not loaded at construction returns false, so unknown hints never show.
        if (coachmarkFlags.containsKey(coachmarkKey))
        {
            return coachmarkFlags.get(coachmarkKey);
        }

        return false;
    }

    public void markCoachmarkShown(String coachmarkKey)
    {
        // Preferences are written only when the flag changes from true to false.
        if (shouldShowCoachmark(coachmarkKey))
        {
            coachmarkFlags.put(coachmarkKey, false);
            SharedPrefUtil.putBoolean(coachmarkKey, false);
        }
    }

    public boolean shouldShowCoachmark(String coachmarkKey, long entryKey)
    {
        // Shows only for a known set key whose set does not yet hold the entry, so an unknown key
        // gives false. For example, entryKey 7 with the set {"7"} gives false.
        return coachmarkSetEntries.containsKey(coachmarkKey) && !coachmarkSetEntries.get(coachmarkKey)
                                                                                    .contains(
                                                                                        Long.toString(
                                                                                            entryKey));
    }

    public void markCoachmarkShown(String coachmarkKey, long entryKey)
    {
        if(shouldShowCoachmark(coachmarkKey, entryKey))
        {
            if(!coachmarkSetEntries.containsKey(coachmarkKey))
            {
                coachmarkSetEntries.put(coachmarkKey, new HashSet<>());
            }

            String key = Long.toString(entryKey);
            coachmarkSetEntries.get(coachmarkKey).add(key);
            // The id is added to the in-memory set and to the stored set, keeping the two in step.
            SharedPrefUtil.addStringSetEntry(coachmarkKey, key);
        }
    }
}

// Replacement for Google Analytics for Android's HitBuilders (com.google.android.gms.analytics),
// because play-services-analytics-impl is not served by the package registry. The builders collect
// a hit's fields into the map that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
    protected static class HitBuilder<T extends HitBuilder<T>>
    {
        private final Map<String, String> fields = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected T set(String name, String value)
        {
            // Keys here are plain names, while the library's builders use measurement-protocol
            // keys, such as "&t" for the hit type and "&ec" for the category.
            fields.put(name, value);
            return (T) this;
        }

        public Map<String, String> build()
        {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
    {
        public ScreenViewBuilder()
        {
            set("hitType", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder>
    {
        public EventBuilder()
        {
            set("hitType", "event");
        }

        public EventBuilder setCategory(String category)
        {
            return set("category", category);
        }

        public EventBuilder setAction(String action)
        {
            return set("action", action);
        }

        public EventBuilder setLabel(String label)
        {
            return set("label", label);
        }
    }
}

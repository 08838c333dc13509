/*
 * Loads time-zone rules for ThreeTen from an app asset and registers them as a zone rules
 * provider. The asset stream is closed in the finally block right after TzdbZoneRulesProvider is
 * constructed, so the provider must finish reading it there. Registration runs only after parsing
 * succeeded.
 */
package com.jakewharton.threetenabp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

final class AssetZoneRulesInitializer extends ZoneRulesInitializer {
    private final Context context;
    private final String assetPath;

    AssetZoneRulesInitializer(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    @Override
    protected void initializeProviders() {
        TzdbZoneRulesProvider loader;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            loader = new TzdbZoneRulesProvider(is);
        } catch (IOException ex) {
            // A missing or unreadable asset becomes an IllegalStateException that names the asset
            // path.
            throw new IllegalStateException(assetPath + " missing from assets", ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        ZoneRulesProvider.registerProvider(loader);
    }
}

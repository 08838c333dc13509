/*
 * Creates a SettingsProductsFragment with a BundleThinData stored under the key "bundle" in its
 * Android arguments Bundle, and injectArguments copies it back into the fragment's bundle field.
 * The two share only the word: "bundle" is the finance data, while mArguments is the Android
 * Bundle that holds it.
 */
package com.syrino.android.views.fragments.settings;

import android.os.Bundle;

import com.syrino.android.models.json.data.finance.BundleThinData;

public final class SettingsProductsFragmentBuilder
{
  private final Bundle mArguments = new Bundle();

  public SettingsProductsFragmentBuilder(BundleThinData bundle) {
    mArguments.putSerializable("bundle", bundle);
  }

  public static SettingsProductsFragment newSettingsProductsFragment(BundleThinData bundle) {
    return new SettingsProductsFragmentBuilder(bundle)
      .build();
  }

  public Bundle buildBundle() {
    return new Bundle(mArguments);
  }

  public static final void injectArguments(SettingsProductsFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new java.lang.IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Fails fast when arguments exist but lack the key, as in a fragment given an empty Bundle; a
    // stored null value still passes this check.
    if (!args.containsKey("bundle")) {
      throw new java.lang.IllegalStateException("required argument bundle is not set");
    }
    fragment.bundle = (com.syrino.android.models.json.data.finance.BundleThinData) args.getSerializable("bundle");
  }

  public SettingsProductsFragment build() {
    SettingsProductsFragment fragment = new SettingsProductsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}

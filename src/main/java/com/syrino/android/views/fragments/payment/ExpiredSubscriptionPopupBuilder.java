/*
 * Builds an ExpiredSubscriptionPopup whose arguments Bundle carries one SpaceInfo under the key
 * "space", and injectArguments reads it back into the fragment's space field. Callers create the
 * fragment with build() or the static shortcut, and the fragment calls injectArguments later to
 * restore the value.
 */
package com.syrino.android.views.fragments.payment;

import android.os.Bundle;

import com.syrino.android.models.data.SpaceInfo;

public final class ExpiredSubscriptionPopupBuilder
{
  private final Bundle mArguments = new Bundle();

  public ExpiredSubscriptionPopupBuilder(SpaceInfo space) {
    mArguments.putSerializable("space", space);
  }

  public static ExpiredSubscriptionPopup newExpiredSubscriptionPopup(SpaceInfo space) {
    return new ExpiredSubscriptionPopupBuilder(space)
      .build();
  }

  public Bundle buildBundle() {
    // Returns a copy made with the Bundle copy constructor, so adding or removing keys on it
    // leaves the Bundle that build() attaches unchanged.
    return new Bundle(mArguments);
  }

  public static final void injectArguments(ExpiredSubscriptionPopup fragment) {
    Bundle args = fragment.getArguments();
    // A fragment created without going through build() has no arguments at all.
    if (args == null) {
      throw new java.lang.IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("space")) {
      throw new java.lang.IllegalStateException("required argument space is not set");
    }
    fragment.space = (com.syrino.android.models.data.SpaceInfo) args.getSerializable("space");
  }

  public ExpiredSubscriptionPopup build() {
    ExpiredSubscriptionPopup fragment = new ExpiredSubscriptionPopup();
    fragment.setArguments(mArguments);
    return fragment;
  }
}

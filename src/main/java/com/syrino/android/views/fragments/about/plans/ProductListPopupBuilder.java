/*
 * Creates ProductListPopup fragments that carry a bundle and a selected plan as serialized
 * arguments, and reads those arguments back into the fragment. A builder fills its Bundle in the
 * constructor, and build or newProductListPopup attach that Bundle to a new fragment. The fragment
 * later calls injectArguments to copy both values into its own fields.
 */
package com.syrino.android.views.fragments.about.plans;

import android.os.Bundle;

import com.syrino.android.models.json.data.finance.BundleData;
import com.syrino.android.models.json.data.finance.PlanData;

public final class ProductListPopupBuilder {
  private final Bundle mArguments = new Bundle();

  public ProductListPopupBuilder(BundleData bundle, PlanData selectedPlan) {
    mArguments.putSerializable("bundle", bundle);
    mArguments.putSerializable("selectedPlan", selectedPlan);
  }

  public static ProductListPopup newProductListPopup(BundleData bundle, PlanData selectedPlan) {
    return new ProductListPopupBuilder(bundle, selectedPlan).build();
  }

  /**
   * Returns a copy of this builder's internal arguments bundle.
   */
  public Bundle buildBundle() {
    return new Bundle(mArguments);
  }

  /**
   * Throws IllegalStateException as soon as the arguments, or either key, are missing. A key
   * stored with a null value still passes containsKey, so it yields a null field rather than an
   * exception.
   */
  public static final void injectArguments(ProductListPopup fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("bundle")) {
      throw new IllegalStateException("required argument bundle is not set");
    }
    fragment.bundle = (com.syrino.android.models.json.data.finance.BundleData) args.getSerializable("bundle");
    if (!args.containsKey("selectedPlan")) {
      throw new IllegalStateException("required argument selectedPlan is not set");
    }
    fragment.selectedPlan = (com.syrino.android.models.json.data.finance.PlanData) args.getSerializable("selectedPlan");
  }

  public ProductListPopup build() {
    ProductListPopup fragment = new ProductListPopup();
    // The fragment receives the builder's own mArguments rather than a copy like the one
    // buildBundle makes.
    fragment.setArguments(mArguments);
    return fragment;
  }
}

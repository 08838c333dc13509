/*
 * Packs a groups screen's group type and target into a Bundle, attaches it to a new
 * GroupsFragment, and later copies both values back into that fragment's fields. The constructor
 * or newGroupsFragment writes the bundle, and build hands it over. injectArguments is the reading
 * side, and it must use the same "groupType" and "target" keys as the writing side.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;

public final class GroupsFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  /**
   * Both arguments are required by injectArguments, which throws if either key is missing.
   */
  public GroupsFragmentBuilder(int groupType, int target) {
    mArguments.putInt("groupType", groupType);
    mArguments.putInt("target", target);
  }

  public static GroupsFragment newGroupsFragment(int groupType, int target) {
    return new GroupsFragmentBuilder(groupType, target).build();
  }

  /**
   * Returns a copy, so later changes to it do not reach this builder's arguments.
   */
  public Bundle buildBundle() {
    return new Bundle(mArguments);
  }

  /**
   * Must run before onCreateView reads mTarget and mGroupType. It throws if the arguments are
   * absent or either key is missing.
   */
  public static final void injectArguments(GroupsFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    if (!args.containsKey("target")) throw new IllegalStateException("required argument target is not set");
    // Target is checked and read before groupType, so when both keys are missing the error names
    // target.
    fragment.mTarget = args.getInt("target");
    if (!args.containsKey("groupType")) throw new IllegalStateException("required argument groupType is not set");
    fragment.mGroupType = args.getInt("groupType");
  }

  public GroupsFragment build() {
    GroupsFragment frag = new GroupsFragment();
    frag.setArguments(mArguments);
    return frag;
  }
}

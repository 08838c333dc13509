/*
 * Lets a component host a list of child components whose views live in one container. The
 * components list is the source of truth: add and remove change it at once, and views follow only
 * when the composite has a root view. onInitializeLayout places everything added earlier, then
 * calls onSetupComponents. Every component is rendered right after its view enters the container.
 */
package com.syrino.android.views.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Component built from other components stacked in a vertical layout (composite_container).
 * Subclasses add their components in onSetupComponents, which runs once when the layout is set
 * up; each added component is rendered as soon as its view is in place.
 */
public abstract class BaseCompositeComponent<C extends BaseComponent, M extends BaseComponentModel>
  extends BaseComponent<C, M> {

  /**
   * The order here matches the order of the views in the container.
   */
  private final List<BaseComponent> components = new ArrayList<>();

  public BaseCompositeComponent(M model) {
    super(model);
  }

  protected abstract void onSetupComponents();

  @Override
  protected int getLayoutResource() {
    return R.layout.composite_container;
  }

  @Override
  protected void onInitializeLayout(View rootView) {
    // Components added before the layout existed are placed first.
    for (int i = 0; i < components.size(); i++) {
      // No transition is used here, since the layout is being built rather than changed.
      attachComponentView(components.get(i), i, null);
    }

    // This runs after the earlier components are placed, so its additions land by index among
    // them.
    onSetupComponents();
  }

  // Components

  public List<BaseComponent> getComponents() {
    // A read-only view of the live list; changes go through addComponent and removeComponent so
    // the views stay in step.
    return Collections.unmodifiableList(components);
  }

  public int size() {
    return components.size();
  }

  public C addComponent(BaseComponent component) {
    return addComponent(component, -1, null);
  }

  public C addComponent(BaseComponent component, int index) {
    return addComponent(component, index, null);
  }

  /**
   * An index of -1, or one past the end, appends. A transition, when given, animates the change
   * of the composite's layout.
   */
  public C addComponent(BaseComponent component, int index, @Nullable Transition transition) {
    // With 3 components, an index of 5 or -1 gives 3 and appends, while 1 inserts before the
    // second component.
    int at = (index < 0 || index > components.size()) ? components.size() : index;
    components.add(at, component);

    if (hasRootView()) {
      attachComponentView(component, at, transition);
    }

    // Unchecked cast to C, so that calls chain with the subclass type.
    return (C) this;
  }

  public C removeComponent(BaseComponent component) {
    int index = components.indexOf(component);
    if (index == -1) {
      // Logged at verbose level, so removing an absent component is not treated as an error.
      Timber.v("%s is not a component of %s", component == null ? null : component.getClass().getSimpleName(), getClass().getSimpleName());
      return (C) this;
    }

    return removeComponent(index);
  }

  public C removeComponent(int index) {
    if (index < 0 || index >= components.size()) {
      Timber.w("No component at %d in %s", index, getClass().getSimpleName());
      return (C) this;
    }

    // The list entry goes even when its view was never attached; detachComponentView then does
    // nothing.
    BaseComponent component = components.remove(index);
    detachComponentView(component);

    return (C) this;
  }

  public C clearAllComponents() {
    // Views come out before the list is cleared, because the loop walks the list.
    for (BaseComponent component : components) {
      detachComponentView(component);
    }
    components.clear();

    return (C) this;
  }

  // Helpers

  private ViewGroup getCompositeContainer() {
    // The root of composite_container must be a ViewGroup for this cast to hold.
    return (ViewGroup) getRootView();
  }

  private void attachComponentView(BaseComponent component, int index, @Nullable Transition transition) {
    ViewGroup container = getCompositeContainer();
    LayoutInflater inflater = hasInflater() ? getInflater() : LayoutInflater.from(container.getContext());

    // An existing root view is reused, so a component keeps its view when it is added here.
    View view = component.hasRootView() ? component.getRootView() : component.createView(inflater, container);

    // A view already placed here is neither moved nor rendered again.
    if (view.getParent() == container) return;

    // A view may have only one parent, and Android throws when asked to add a view that still has
    // one.
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }

    if (transition != null) {
      // The transition is begun before addView so it records the layout before the change.
      TransitionManager.beginDelayedTransition(container, transition);
    }

    // min keeps the index in range if the container holds fewer views than the list has entries.
    container.addView(view, Math.min(index, container.getChildCount()));

    component.renderAndPopulate();
  }

  private void detachComponentView(BaseComponent component) {
    // Only a view that sits in this container is removed; a view that has moved elsewhere is left
    // alone.
    if (component.hasRootView() && hasRootView() && component.getRootView().getParent() == getRootView()) {
      getCompositeContainer().removeView(component.getRootView());
    }
  }
}

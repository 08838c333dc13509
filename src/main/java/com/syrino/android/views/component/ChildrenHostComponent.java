/*
 * Base for components that show children inside a container they choose themselves through
 * attachChildContainer. The children list is kept apart from the views: add, remove and replace
 * update the list, and view work happens only once a container exists. attachChildContainer and
 * loadChildren then place any child whose view is not yet in it. Placing a child creates or reuses
 * its view, inserts it after the children already placed, and renders it.
 */
package com.syrino.android.views.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Component that shows other components inside one of its views, the child container. Children
 * can be added before the layout exists; their views are created and added once a child
 * container is attached, and each child renders itself when its view is placed.
 */
public abstract class ChildrenHostComponent<C extends BaseComponent, M extends BaseComponentModel>
  extends BaseComponent<C, M> {

  /**
   * How a host relates to children: NONE never has any, OPTIONAL may have some, REQUIRED always
   * has some, and DYNAMIC loads them only when they are shown.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ChildPolicy {
    int NONE = 0;
    int OPTIONAL = 1;
    int REQUIRED = 2;
    int DYNAMIC = 3;
  }

  private final List<BaseComponent> children = new ArrayList<>();
  /**
   * Null until a subclass attaches one; every view operation checks it first.
   */
  private ViewGroup childContainer;

  public ChildrenHostComponent(M model) {
    super(model);
  }

  // Child container

  /**
   * Sets the view that holds the children and places the views of the children added so far.
   */
  protected final void attachChildContainer(ViewGroup container) {
    // Replacing an earlier container moves the children's views across, since each view is taken
    // from its old parent before it is added.
    this.childContainer = container;
    attachChildViews();
  }

  public ViewGroup getChildContainer() {
    return childContainer;
  }

  public boolean hasChildContainer() {
    return childContainer != null;
  }

  /**
   * True for hosts whose children are loaded only when they are shown, so an empty host may
   * still have content to show.
   */
  protected boolean isDynamic() {
    return false;
  }

  /**
   * A dynamic host's children are DYNAMIC; any other host may or may not have children.
   */
  public @ChildPolicy int getChildPolicy() {
    return isDynamic() ? ChildPolicy.DYNAMIC : ChildPolicy.OPTIONAL;
  }

  /**
   * Makes sure every child's view is in the child container, then runs onLoaded. Hosts that
   * fetch their children override this and call onLoaded once they have them.
   */
  protected void loadChildren(MNAction onLoaded) {
    attachChildViews();
    // The default host already holds its children, so onLoaded runs at once.
    MNCallback.safeInvoke(onLoaded);
  }

  /**
   * Lays the placed children out again along with the host, so layout values changed on them
   * since their last render show.
   */
  @Override
  protected void onRenderLayout() {
    for (BaseComponent child : children) {
      // Children whose layout is not initialized are skipped; they render when their view is
      // placed.
      if (child.isLayoutInitialized()) child.renderLayout();
    }
  }

  // Children

  public boolean hasChildren() {
    return !children.isEmpty();
  }

  public int getChildCount() {
    return children.size();
  }

  public List<BaseComponent> getChildren() {
    return Collections.unmodifiableList(children);
  }

  public boolean hasChild(BaseComponent child) {
    return children.contains(child);
  }

  public int indexOfChild(BaseComponent child) {
    return children.indexOf(child);
  }

  public C addChild(BaseComponent child) {
    return addChild(child, -1);
  }

  /**
   * An index of -1, or one past the last child, appends.
   */
  public C addChild(BaseComponent child, int index) {
    // Null is refused with a warning, so the list never holds null.
    if (child == null) {
      Timber.w("Tried to add a null child to %s", getClass().getSimpleName());
      return (C) this;
    }

    // With 3 children, -1 or 4 appends at 3, and 0 puts the child first.
    int at = (index < 0 || index > children.size()) ? children.size() : index;
    children.add(at, child);

    if (hasChildContainer()) {
      // Without a container the child is only listed; attachChildViews places it later.
      attachChildView(child, at);
    }

    return (C) this;
  }

  public C removeChild(BaseComponent child) {
    int index = children.indexOf(child);
    if (index == -1) {
      Timber.v("%s is not a child of %s", child == null ? null : child.getClass().getSimpleName(), getClass().getSimpleName());
      return (C) this;
    }

    // Removes by index, so the exact occurrence found above is the one taken out.
    children.remove(index);
    detachChildView(child);

    return (C) this;
  }

  /**
   * The replacements take the old child's place, in the given order. Nothing changes when the
   * old component is not a child.
   */
  public C replaceChild(BaseComponent oldChild, BaseComponent... newChildren) {
    return replaceChild(oldChild, Arrays.asList(newChildren));
  }

  public C replaceChild(BaseComponent oldChild, List<? extends BaseComponent> newChildren) {
    // The index is taken before the removal; the new children fill that slot upward.
    int index = children.indexOf(oldChild);
    if (index == -1) {
      Timber.v("Cannot replace %s, it is not a child of %s",
               oldChild == null ? null : oldChild.getClass().getSimpleName(), getClass().getSimpleName());
      return (C) this;
    }

    removeChild(oldChild);

    // With children [A, B, C], replacing B by X and Y gives [A, X, Y, C]; an empty list of
    // replacements just removes B.
    for (BaseComponent child : newChildren) {
      addChild(child, index++);
    }

    return (C) this;
  }

  /**
   * Removes every child and its view.
   */
  public C clearChildren() {
    // Views come out first, because clearChildrenViews walks the children list.
    clearChildrenViews();
    children.clear();
    return (C) this;
  }

  /**
   * Removes the children's views from the child container but keeps the children, so
   * loadChildren can show them again.
   */
  protected void clearChildrenViews() {
    if (hasChildContainer()) {
      for (BaseComponent child : children) {
        detachChildView(child);
      }
    }
  }

  // Helpers

  private void attachChildViews() {
    if (!hasChildContainer()) return;

    for (int i = 0; i < children.size(); i++) {
      BaseComponent child = children.get(i);
      // Children whose view is already in this container are neither touched nor rendered again.
      if (!child.hasRootView() || child.getRootView().getParent() != childContainer) {
        attachChildView(child, i);
      }
    }
  }

  private void attachChildView(BaseComponent child, int index) {
    // A root view is reused only once the child's layout is initialized; otherwise createView is
    // asked for the view.
    View view = child.hasRootView() && child.isLayoutInitialized()
                ? child.getRootView()
                : child.createView(getChildInflater(), childContainer);

    // A view already placed here is neither moved nor rendered a second time.
    if (view.getParent() == childContainer) return;

    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }

    // Children ahead of this one whose views are not placed yet don't count for the position.
    int viewIndex = 0;
    // With children [A, B, C] and only A placed, attaching C at index 2 counts one placed view
    // before it, so C goes in at view position 1, right after A.
    for (int i = 0; i < index && i < children.size(); i++) {
      BaseComponent before = children.get(i);
      if (before.hasRootView() && before.getRootView().getParent() == childContainer) viewIndex++;
    }

    // min guards against a container that holds fewer views than were counted.
    childContainer.addView(view, Math.min(viewIndex, childContainer.getChildCount()));

    // Rendered once it is in place, so margins go onto the container's layout params.
    child.renderAndPopulate();
  }

  private LayoutInflater getChildInflater() {
    // This is reached only with a container attached, so the fallback uses that container's
    // context.
    return hasInflater() ? getInflater() : LayoutInflater.from(childContainer.getContext());
  }

  private void detachChildView(BaseComponent child) {
    // The parent is checked so that a view which has moved to another container is not pulled out
    // of it.
    if (child.hasRootView() && childContainer != null && child.getRootView().getParent() == childContainer) {
      childContainer.removeView(child.getRootView());
    }
  }
}

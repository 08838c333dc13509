package com.syrino.android.views.component;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNResponder;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

/**
 * Host whose children are loaded and shown only while open. Open and close each pass an
 * eligibility check, then reveal or hide the child container, then fire listeners.
 */
public abstract class AccordionHostComponent<C extends BaseComponent, M extends BaseComponentModel>
  extends ChildrenHostComponent<C, M> {

  /**
   * Bit-like values: OPEN_CLOSE animates both directions, NONE animates neither.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface AnimationPolicy {
    int NONE = 0;
    int OPEN_ONLY = 1;
    int CLOSE_ONLY = 2;
    int OPEN_CLOSE = 3;
  }

  private boolean accordionOpen = false;
  private @AnimationPolicy int animationPolicy = AnimationPolicy.OPEN_CLOSE;

  private MNResponder<Boolean, C> preOpenResponder;
  private MNConsumer<C> openedConsumer;
  private MNResponder<Boolean, C> preCloseResponder;
  private MNConsumer<C> closedConsumer;

  public AccordionHostComponent(M model) {
    super(model);
  }

  /** Sets the animation policy for the accordion. */
  public C setAnimationPolicy(@AnimationPolicy int animationPolicy) {
    this.animationPolicy = animationPolicy;
    return (C) this;
  }

  /** Sets the delegate method that can prevent the accordion from opening. */
  public C setOnPreOpenListener(MNResponder<Boolean, C> preOpenResponder) {
    this.preOpenResponder = preOpenResponder;
    return (C) this;
  }

  /** Sets the delegate method that is called once the accordian has been revealed fully. */
  public C setOnOpenedListener(MNConsumer<C> openedConsumer) {
    this.openedConsumer = openedConsumer;
    return (C) this;
  }

  /** Sets the delegate method that can prevent the accordion from closing. */
  public C setOnPreCloseListener(MNResponder<Boolean, C> preCloseResponder) {
    this.preCloseResponder = preCloseResponder;
    return (C) this;
  }

  /** Sets the delegate method that is called once the accordian has been hidden fully. */
  public C setOnClosedListener(MNConsumer<C> closedConsumer) {
    this.closedConsumer = closedConsumer;
    return (C) this;
  }

  /**
   * Opens the accordion, inserting available children and rendering them into the view
   *
   * @param force if true, forces the view to display. Otherwise, the accordion must be considered
   *              eligible to open.
   */
  protected void openAccordion(boolean force, MNAction onComplete) {
    if (!canOpen(force)) {
      Timber.v("Accordion is not eligible to open.");
      return;
    }

    // The open flag and listeners are set only after the reveal finishes, so isAccordionOpen stays
    // false during the animation.
    MNAction onOpenComplete = () -> completeOpen(onComplete);
    // Children load first, possibly asynchronously, and only then are rendered and revealed.
    loadChildren(() -> populateAndReveal(onOpenComplete));
  }

  private void completeOpen(MNAction onComplete) throws Exception {
    accordionOpen = true;
    MNCallback.safeInvoke(openedConsumer, (C) this);
    MNCallback.safeInvoke(onComplete);
  }

  private void populateAndReveal(MNAction onRevealComplete) throws Exception {
    renderAndPopulate();

    // Without open animation the container is shown at once and completion is invoked
    // synchronously.
    if (animationPolicy == AnimationPolicy.OPEN_ONLY
        || animationPolicy == AnimationPolicy.OPEN_CLOSE) {
      AnimationHelper.expandView(getChildContainer(), onRevealComplete);
    } else {
      ViewHelper.showViews(getChildContainer());
      MNCallback.safeInvoke(onRevealComplete);
    }
  }

  /**
   * Closes the accordion, removing all child views form the screen.
   *
   * @param force if true, forces the view to hide. Otherwise, the accordion must be considered
   *              eligible to close.
   */
  protected void closeAccordion(boolean force, MNAction onComplete) {
    if (!canClose(force)) {
      Timber.v("Accordion is not eligible to close.");
      return;
    }
    // Child views are cleared only after the collapse completes, so they stay visible while
    // animating.
    MNAction onCloseComplete = () -> completeClose(onComplete);

    if (animationPolicy == AnimationPolicy.CLOSE_ONLY
        || animationPolicy == AnimationPolicy.OPEN_CLOSE) {
      AnimationHelper.collapseView(getChildContainer(), onCloseComplete);
    } else {
      ViewHelper.removeViews(getChildContainer());
      MNCallback.safeInvoke(onCloseComplete);
    }
  }

  private void completeClose(MNAction onComplete) throws Exception {
    // Views are cleared before the flag flips and listeners run, so listeners see a closed, empty
    // host.
    clearChildrenViews();
    accordionOpen = false;
    MNCallback.safeInvoke(closedConsumer, (C) this);
    MNCallback.safeInvoke(onComplete);
  }

  protected boolean isAccordionOpen() {
    return accordionOpen;
  }

  /**
   * Forcing skips every check, including whether it is already open, so a forced open can reload
   * an open accordion.
   */
  private boolean canOpen(boolean ignoreConditions) {
    return ignoreConditions
           || (!accordionOpen
               && (hasChildren() || isDynamic())
               && isPreOpenAllowed());
  }

  /**
   * Forcing skips the open check and the pre-close responder.
   */
  private boolean canClose(boolean ignoreConditions) {
    return ignoreConditions || (accordionOpen && isPreCloseAllowed());
  }

  private boolean isPreOpenAllowed() {
    // No responder means opening is allowed. The responder is consulted last, only when the other
    // conditions hold.
    return preOpenResponder != null ? (Boolean) ((MNResponder) preOpenResponder).accept(this) : true;
  }

  private boolean isPreCloseAllowed() {
    return preCloseResponder != null ? (Boolean) ((MNResponder) preCloseResponder).accept(this) : true;
  }
}

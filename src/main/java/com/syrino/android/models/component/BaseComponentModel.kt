/*
 * Holds a component's view-independent state (id, theme, data tag, dirty, busy, enabled,
 * transparency, visibility, animation and expansion) and tells registered handlers when that state
 * changes. Each mutator updates its field first and then calls each handler in the matching list
 * through HackUtil.forEach. The handler reads the new value back from the model. Setters return
 * this cast to T, so calls chain on the subclass type. copy takes over another model's state,
 * including its handler lists. The eventsSuspended flag is only stored and read back; the notify
 * paths shown do not consult it.
 */
package com.syrino.android.models.component

import android.view.View
import com.syrino.android.extensions.isApproxEqual
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.HackUtil

/**
 * Base class for model classes. This class intentionally has no concept
 * of what its view will be.
 */
open class BaseComponentModel<T> // Similar concept to "using CRTP"
{
  companion object
  {
    // Bounds for expansionRatio; isFullyCollapsed and isFullyExpanded compare against them
    // approximately.
    const val FULLY_COLLAPSED = 0f
    const val FULLY_EXPANDED = 1f

    const val INVALID_VALUE = Int.MIN_VALUE
    // Zero marks "no animation": hasAnimation compares against it, and stopAnimation resets to it.
    const val INVALID_RESOURCE_ID = 0
    const val INVALID_STRING = ""
  }

  // The Kotlin property views below sit beside the Java-style accessors, under other JVM names.
  @get:JvmName("idValue")
  var id: String = IdFactory.generate()
    /**
     * Changed only by setId, generateId and copy; none of them marks the model dirty.
     */
    private set

  /**
   * The theme context for this model.
   */
  @get:JvmName("themeContextValue") @set:JvmName("assignThemeContext")
  var themeContext: ThemeData = Community.current().theme

  /**
   * Tag that can be set to uniquely identify an instance of this model.
   */
  @get:JvmName("dataTagValue") @set:JvmName("assignDataTag")
  var dataTag: Any? = null
  /**
   * Set by suspendEvents and resumeEvents, copied by copy, and read only through
   * areEventsSuspended.
   */
  private var eventsSuspended = false

  /**
   * Typed on T so that signalClick and signalLongClick hand the handler the model as its subclass
   * type.
   */
  private var clickHandler: MNConsumer<T>? = null
  private var longClickHandler: MNConsumer<T>? = null

  /**
   * Once set, only markClean turns this back to false; markDirty never does.
   */
  private var dirty = false
  /**
   * Plain lists that allow duplicates. After copy, this field holds the source model's own list,
   * so both models add to and notify the same list.
   */
  private var dirtyHandlers: MutableList<MNConsumer<Boolean>> = mutableListOf()

  private var busy = false
  private var busyHandlers: MutableList<MNConsumer<Boolean>> = mutableListOf()

  private var enabled = true
  private var enabledHandlers: MutableList<MNConsumer<Boolean>> = mutableListOf()

  /**
   * Not clamped; setTransparency stores any float it is given.
   */
  private var transparency: Float = 1f
  private var alphaHandlers: MutableList <MNConsumer<Float>> = mutableListOf()

  /**
   * Holds View.VISIBLE, INVISIBLE or GONE. setVisibilityFlag stores any Int without checking it.
   */
  @get:JvmName("visibilityFlagValue")
  var visibilityFlag: Int = View.VISIBLE
    private set
  private var visibilityHandlers: MutableList <MNConsumer<Int>> = mutableListOf()

  /**
   * animation is a resource id. animationPlaying is a separate flag that only markAnimationPlaying
   * and markAnimationStopped change.
   */
  private var animation: Int = INVALID_RESOURCE_ID
  private var animationPlaying = false
  private var animationHandlers: MutableList <MNConsumer<Int>> = mutableListOf()

  /**
   * How far this model's view is expanded, from FULLY_COLLAPSED to FULLY_EXPANDED.
   */
  var expansionRatio: Float = FULLY_EXPANDED

  // region Getters and Setters
  fun getId(): String = id
  fun getDataTag() : Any? = dataTag
  fun getThemeContext(): ThemeData = themeContext

  fun isDirty(): Boolean = dirty
  fun isBusy(): Boolean = busy
  /**
   * The JVM name differs because this getter and the isBusy() function would otherwise get the
   * same JVM signature.
   */
  val isBusy: Boolean @JvmName("isBusyValue") get() = busy
  fun isEnabled(): Boolean = enabled
  val isEnabled: Boolean @JvmName("isEnabledValue") get() = enabled
  fun getTransparency(): Float = transparency

  fun getVisibilityFlag(): Int = visibilityFlag

  fun getAnimation(): Int = animation
  fun isAnimationPlaying(): Boolean = animationPlaying

  fun hasClickHandler(): Boolean = clickHandler != null

  /**
   * Passing null clears the handler, so hasClickHandler then returns false.
   */
  fun setOnClickHandler(handler: MNConsumer<T>?): T
  {
    clickHandler = handler
    return this as T
  }

  /**
   * The click handler as a Kotlin function; assigning one replaces the handler set through
   * setOnClickHandler, and the other way round.
   */
  var onClickHandler: ((T) -> Unit)?
    @JvmName("getOnClickFunction") get() = clickHandler?.let { handler -> { model: T -> handler.accept(model) } }
    /**
     * Assigning null clears clickHandler. The getter wraps the stored consumer in a new lambda on
     * each read, so the value read back is never the object that was assigned.
     */
    @JvmName("assignOnClickFunction") set(value) { clickHandler = value?.let { function -> MNConsumer<T> { function(it) } } }

  fun hasLongClickHandler(): Boolean = longClickHandler != null

  fun setOnLongClickHandler(handler: MNConsumer<T>?): T
  {
    longClickHandler = handler
    return this as T
  }

  /**
   * Adding the same handler twice makes it run twice per change; removeOnDirtyHandler takes out
   * only the first occurrence.
   */
  fun addOnDirtyHandler(handler: MNConsumer<Boolean>): T
  {
    dirtyHandlers.add(handler)
    return this as T
  }

  fun removeOnDirtyHandler(handler: MNConsumer<Boolean>): T
  {
    dirtyHandlers.remove(handler)
    return this as T
  }

  fun addOnBusyHandler(handler: MNConsumer<Boolean>): T
  {
    busyHandlers.add(handler)
    return this as T
  }

  fun removeOnBusyHandler(handler: MNConsumer<Boolean>): T
  {
    busyHandlers.remove(handler)
    return this as T
  }

  fun addOnEnabledHandler(handler: MNConsumer<Boolean>): T
  {
    enabledHandlers.add(handler)
    return this as T
  }

  fun removeOnEnabledHandler(handler: MNConsumer<Boolean>): T
  {
    enabledHandlers.remove(handler)
    return this as T
  }

  fun addOnAlphaChangedHandler(handler: MNConsumer<Float>): T
  {
    alphaHandlers.add(handler)
    return this as T
  }

  fun removeOnAlphaChangedHandler(handler: MNConsumer<Float>): T
  {
    alphaHandlers.remove(handler)
    return this as T
  }

  fun addOnVisibilityChangedHandler(handler: MNConsumer<Int>): T
  {
    visibilityHandlers.add(handler)
    return this as T
  }

  fun removeOnVisibilityChangedHandler(handler: MNConsumer<Int>): T
  {
    visibilityHandlers.remove(handler)
    return this as T
  }

  fun addOnAnimationChangedHandler(handler: MNConsumer<Int>): T
  {
    animationHandlers.add(handler)
    return this as T
  }

  fun removeOnAnimationChangedHandler(handler: MNConsumer<Int>): T
  {
    animationHandlers.remove(handler)
    return this as T
  }

  /**
   * Click and long-click handlers are kept. If the lists are shared with another model through
   * copy, that model loses its handlers too.
   */
  fun resetAllHandlers()
  {
    dirtyHandlers.clear()
    busyHandlers.clear()
    enabledHandlers.clear()
    alphaHandlers.clear()
    visibilityHandlers.clear()
    animationHandlers.clear()
  }

  fun setId(id: String): T
  {
    this.id = id
    return this as T
  }

  fun generateId(): T
  {
    this.id = IdFactory.generate()
    return this as T
  }

  fun hasDataTag() : Boolean = dataTag != null

  // set a model's data and mark it as dirty
  fun setDataTag(data: Any?): T
  {
    // Uses markDirty's default rerender of true, so the dirty handlers run on every call, even
    // when the tag is unchanged.
    dataTag = data
    return markDirty()
  }
  // endregion

  open fun copy(source: T)
  {
    // Throws ClassCastException if source is not a BaseComponentModel. themeContext and
    // expansionRatio are not taken over.
    val model = source as BaseComponentModel<*>
    id = model.id
    dataTag = model.dataTag
    eventsSuspended = model.eventsSuspended

    clickHandler = model.clickHandler as MNConsumer<T>?
    longClickHandler = model.longClickHandler as MNConsumer<T>?

    dirty = model.dirty
    // This assigns the list reference rather than copying it, as do the other handler-list lines
    // below.
    dirtyHandlers = model.dirtyHandlers

    busy = model.busy
    busyHandlers = model.busyHandlers

    enabled = model.enabled
    enabledHandlers = model.enabledHandlers

    transparency = model.transparency
    alphaHandlers = model.alphaHandlers

    visibilityFlag = model.visibilityFlag
    visibilityHandlers = model.visibilityHandlers

    animation = model.animation
    animationPlaying = model.animationPlaying
    animationHandlers = model.animationHandlers
  }

  // region Actions
  fun areEventsSuspended(): Boolean = eventsSuspended

  fun suspendEvents(): T
  {
    eventsSuspended = true
    return this as T
  }

  fun resumeEvents(): T
  {
    eventsSuspended = false
    return this as T
  }

  /**
   * The flag is cleared afterwards even if it was already set before the call. For example, after
   * suspendEvents().suspendedActions(x), areEventsSuspended() returns false.
   */
  fun suspendedActions(onWhileSuspended: MNConsumer<T>): T
  {
    suspendEvents()
    MNCallback.safeInvoke(onWhileSuspended, this as T)
    return resumeEvents()
  }

  fun signalClick()
  {
    MNCallback.safeInvoke(clickHandler, this as T)
  }

  fun signalLongClick()
  {
    MNCallback.safeInvoke(longClickHandler, this as T)
  }

  /**
   * There is no change check: every call with rerender true notifies the handlers, and each one
   * receives true.
   */
  @JvmOverloads
  fun markDirty(rerender: Boolean = true): T
  {
    dirty = true
    if (rerender)
    {
      HackUtil.forEach(dirtyHandlers) { notifyDirtyHandler(this, it) }
    }
    return this as T
  }

  private fun notifyDirtyHandler(model: BaseComponentModel<*>, handler: MNConsumer<Boolean>)
  {
    handler.accept(model.isDirty())
  }

  /**
   * No handlers are notified when dirty is cleared.
   */
  fun markClean(): T
  {
    dirty = false
    return this as T
  }

  /**
   * Handlers run only when the value changes. Calling markBusy(true) twice notifies once, and
   * markBusy(false) behaves like markIdle.
   */
  @JvmOverloads
  fun markBusy(busy: Boolean = true): T
  {
    if (this.busy != busy)
    {
      this.busy = busy
      HackUtil.forEach(busyHandlers) { notifyBusyHandler(this, it) }
    }

    return this as T
  }

  private fun notifyBusyHandler(model: BaseComponentModel<*>, handler: MNConsumer<Boolean>)
  {
    handler.accept(model.isBusy())
  }

  /**
   * Handlers run only if the model was busy, and each then receives false.
   */
  fun markIdle(): T
  {
    if (busy)
    {
      busy = false
      HackUtil.forEach(busyHandlers) { notifyIdleHandler(this, it) }
    }

    return this as T
  }

  private fun notifyIdleHandler(model: BaseComponentModel<*>, handler: MNConsumer<Boolean>)
  {
    handler.accept(model.isBusy())
  }

  /**
   * Notifies only on change, so markDisabled on a model that is already disabled does nothing.
   */
  @JvmOverloads
  fun markEnabled(enable: Boolean = true): T
  {
    if (this.enabled != enable)
    {
      this.enabled = enable
      HackUtil.forEach(enabledHandlers) { notifyEnabledHandler(this, it) }
    }

    return this as T
  }

  private fun notifyEnabledHandler(model: BaseComponentModel<*>, handler: MNConsumer<Boolean>)
  {
    handler.accept(model.isEnabled())
  }

  fun markDisabled(): T = markEnabled(false)

  // logic for alpha transparency
  fun setTransparency(alpha: Float): T
  {
    // There is no change check, so every call notifies the alpha handlers, even when the value is
    // the same.
    transparency = alpha
    HackUtil.forEach(alphaHandlers) { notifyAlphaHandler(this, it) }
    return this as T
  }

  private fun notifyAlphaHandler(model: BaseComponentModel<*>, handler: MNConsumer<Float>)
  {
    handler.accept(model.getTransparency())
  }

  fun setFullyTransparent(): T = setTransparency(0f)

  fun setHalfTransparent(): T = setTransparency(0.5f)

  fun setNonTransparent(): T = setTransparency(1f)

  // region Visibility
  fun isHidden() = visibilityFlag == View.INVISIBLE

  fun isGone() = visibilityFlag == View.GONE
  val isGone: Boolean @JvmName("isGoneValue") get() = isGone()

  /**
   * With triggerEvent false, the flag changes silently and the visibility handlers are not called.
   */
  fun setVisibilityFlag(flag: Int, triggerEvent: Boolean): T
  {
    visibilityFlag = flag

    if (triggerEvent)
    {
      HackUtil.forEach(visibilityHandlers) { notifyVisibilityHandler(this, it) }
    }

    return this as T
  }

  private fun notifyVisibilityHandler(model: BaseComponentModel<*>, handler: MNConsumer<Int>)
  {
    handler.accept(model.getVisibilityFlag())
  }

  /**
   * Passing false sets VISIBLE even if the flag was GONE, and the handlers are called whether or
   * not the flag changed.
   */
  fun toggleHidden(hidden: Boolean): T
  {
    visibilityFlag = if (hidden) View.INVISIBLE else View.VISIBLE
    HackUtil.forEach(visibilityHandlers) { notifyHiddenHandler(this, it) }
    return this as T
  }

  private fun notifyHiddenHandler(model: BaseComponentModel<*>, handler: MNConsumer<Int>)
  {
    handler.accept(model.getVisibilityFlag())
  }

  /**
   * Passing false sets VISIBLE even if the flag was INVISIBLE, and the handlers are always called.
   */
  fun toggleGone(gone: Boolean): T
  {
    visibilityFlag = if (gone) View.GONE else View.VISIBLE
    HackUtil.forEach(visibilityHandlers) { notifyGoneHandler(this, it) }
    return this as T
  }

  private fun notifyGoneHandler(model: BaseComponentModel<*>, handler: MNConsumer<Int>)
  {
    handler.accept(model.getVisibilityFlag())
  }

  /**
   * These three always notify, because they pass triggerEvent as true.
   */
  fun show(): T = setVisibilityFlag(View.VISIBLE, true)

  fun gone(): T = setVisibilityFlag(View.GONE, true)

  fun invisible(): T = setVisibilityFlag(View.INVISIBLE, true)
  //endregion

  // region Animation
  fun hasAnimation() = animation != INVALID_RESOURCE_ID

  /**
   * animationPlaying is left unchanged here. The handlers receive the new resource id.
   */
  fun playAnimation(animation: Int): T
  {
    this.animation = animation
    HackUtil.forEach(animationHandlers) { notifyAnimationHandler(this, it) }
    return this as T
  }

  private fun notifyAnimationHandler(model: BaseComponentModel<*>, handler: MNConsumer<Int>)
  {
    handler.accept(model.getAnimation())
  }

  /**
   * Handlers receive INVALID_RESOURCE_ID (0) as the animation value; with triggerEvent false,
   * nothing is notified.
   */
  @JvmOverloads
  fun stopAnimation(triggerEvent: Boolean = true): T
  {
    this.animation = INVALID_RESOURCE_ID

    if (triggerEvent)
    {
      HackUtil.forEach(animationHandlers) { notifyAnimationStoppedHandler(this, it) }
    }

    return this as T
  }

  private fun notifyAnimationStoppedHandler(model: BaseComponentModel<*>, handler: MNConsumer<Int>)
  {
    handler.accept(model.getAnimation())
  }

  fun markAnimationPlaying(): T
  {
    this.animationPlaying = true
    return this as T
  }

  fun markAnimationStopped(): T
  {
    this.animationPlaying = false
    return this as T
  }
  // endregion
  // endregion

  fun setThemeContext(themeContext: ThemeData): T
  {
    var themeData = themeContext
    // An empty theme falls back to the current community's theme, so themeContext never holds an
    // empty ThemeData set through this overload.
    if (themeData.isEmpty()) themeData = Community.current().theme
    this.themeContext = themeData
    return this as T
  }

  fun setThemeContext(space: SpaceInfo?): T
  {
    // A null space falls back to the current community's theme. A non-null space's theme is stored
    // without the isEmpty check of the ThemeData overload.
    val themeData = if (space == null) Community.current().theme else space.theme
    this.themeContext = themeData
    return this as T
  }

  fun setThemeContext(network: Community?): T
  {
    val themeData = if (network == null) Community.current().theme else network.theme
    this.themeContext = themeData
    return this as T
  }

  fun setThemeContext(tag: Tag?): T
  {
    // A null tag, or a tag whose theme is null, falls back to the current community's theme.
    var themeData: ThemeData? = tag?.theme
    if (themeData == null) themeData = Community.current().theme

    this.themeContext = themeData
    return this as T
  }

  // region Expansion
  val isFullyCollapsed get() = expansionRatio.isApproxEqual(FULLY_COLLAPSED)

  /**
   * The ratio is a Float, so it is compared approximately rather than with ==.
   */
  val isFullyExpanded get() = expansionRatio.isApproxEqual(FULLY_EXPANDED)

  /**
   * Unlike markDirty, rerender defaults to false here, so the model is marked dirty without
   * calling the dirty handlers.
   */
  @JvmOverloads
  fun expandFully(rerender: Boolean = false): T
  {
    this.expansionRatio = FULLY_EXPANDED
    return markDirty(rerender)
  }

  /**
   * Same as expandFully: by default it marks the model dirty silently, and it sets the ratio to 0.
   */
  @JvmOverloads
  fun collapseFully(rerender: Boolean = false): T
  {
    this.expansionRatio = FULLY_COLLAPSED
    return markDirty(rerender)
  }
  // endregion
}

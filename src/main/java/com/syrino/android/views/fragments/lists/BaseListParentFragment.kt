/*
 * Hosts a tabbed pager of list fragments under a title bar and keeps working when its view is
 * rebuilt. Subclasses fill three parallel lists (keys, titles and children) through registerList
 * during onSetupParent. Once its onComplete has run and a view exists, showLists wires up the
 * pager and tabs and then calls onPopulateParent. Setup runs once per fragment instance, while
 * showLists runs again each time the view is recreated. A tab asked for by key before the pager
 * has an adapter is kept in pendingChildKey and applied at the end of showLists.
 */
package com.syrino.android.views.fragments.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.syrino.android.R
import com.syrino.android.databinding.ListFragmentBinding
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * A titled screen of tabs, one [BaseListChildFragment] per tab. Subclasses register their lists
 * in [onSetupParent], which may finish later (after a fetch), and then set the title and pick a
 * tab in [onPopulateParent].
 */
abstract class BaseListParentFragment : MBFragment()
{
    private var binding: ListFragmentBinding? = null

    private val titleModel = TitleModel.createFor(this)
    private val titleComponent = TitleComponent(titleModel)

    /**
     * keys, titles and children share indexes; registerList is the only place that adds to them,
     * so all three stay the same length.
     */
    private val keys = mutableListOf<String>()
    private val titles = mutableListOf<String>()
    private val children = mutableListOf<BaseListChildFragment<*>>()

    /**
     * setupStarted keeps onSetupParent from running twice when the view is rebuilt; setupComplete
     * records that onComplete has run.
     */
    private var setupStarted = false
    private var setupComplete = false
    private var pendingChildKey: String? = null

    //region Subclass Contract
    /**
     * Registers the lists with [registerList]; onComplete must run once they are all registered.
     */
    abstract fun onSetupParent(onComplete: MNAction)

    /**
     * Sets the title and selects a tab; runs each time the screen's views are built.
     */
    abstract fun onPopulateParent()
    //endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val b = ListFragmentBinding.inflate(inflater, container, false)
        binding = b

        titleModel.configureFor(this).setColorStyle(1)
        titleComponent.attachToFragment(this, b.titleLayout.root)

        // On the first view, setup starts and the lists appear when onComplete fires, now or
        // later. On a rebuilt view after setup, they are shown at once. On a rebuilt view while
        // setup is still pending, nothing happens here and onParentSetUp shows them.
        if (!setupStarted)
        {
            setupStarted = true
            onSetupParent(MNAction { onParentSetUp() })
        }
        else if (setupComplete)
        {
            showLists()
        }

        return b.root
    }

    override fun onDestroyView()
    {
        // Cleared so that a late onComplete or switchToChild sees no view and defers.
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    override fun canScrollUp(): Boolean = getCurrentChildFragment()?.canScrollUp() ?: false

    override fun canScrollDown(): Boolean = getCurrentChildFragment()?.canScrollDown() ?: false

    private fun onParentSetUp()
    {
        setupComplete = true
        // If the view is gone when setup finishes, the next onCreateView shows the lists instead.
        if (binding != null) showLists()
    }

    private fun showLists()
    {
        val b = binding ?: return

        b.tabPager.adapter = ListsAdapter(childFragmentManager)
        // Keeps every other tab alive, never below 1: 4 tabs give a limit of 3, and 0 or 1 tab
        // gives 1.
        b.tabPager.offscreenPageLimit = maxOf(1, children.size - 1)
        b.tabLayout.setSelectedTabIndicatorColor(ViewHelper.getColor(R.color.grey_7))
        b.tabLayout.setupWithViewPager(b.tabPager)
        attachTabCustomViews(b)

        // onPopulateParent runs after the adapter is set, so a switchToChild call made there takes
        // effect at once instead of being deferred.
        onPopulateParent()
        titleModel.markDirty()

        // Applies a key asked for earlier; switchToChild clears it on success, or keeps it if the
        // key is still unknown.
        pendingChildKey?.let { switchToChild(it) }
    }

    private fun attachTabCustomViews(b: ListFragmentBinding)
    {
        val inflater = LayoutInflater.from(b.root.context)
        for (i in titles.indices)
        {
            // Inflated with no parent and handed to the tab as its custom view; only the tab that
            // is current at this point starts selected.
            val tabView = inflater.inflate(R.layout.item_tab, null) as CustomTextView
            tabView.text = titles[i]
            tabView.isSelected = i == b.tabPager.currentItem
            b.tabLayout.getTabAt(i)?.customView = tabView
        }
    }

    //region Lists
    protected fun registerList(key: String, title: String, child: BaseListChildFragment<*>)
    {
        // A duplicate key is ignored with a warning, and its title and child are dropped with it.
        if (keys.contains(key))
        {
            Timber.w("List $key is already registered")
            return
        }

        keys.add(key)
        titles.add(title)
        children.add(child)
    }

    /**
     * Shows the tab registered under key; a key asked for before the tabs exist is kept until
     * they do.
     */
    protected fun switchToChild(key: String)
    {
        val index = keys.indexOf(key)
        val pager = binding?.tabPager

        // The key is deferred when it isn't registered yet or when the pager has no adapter (no
        // view, or setup still pending); the latest deferred key wins.
        if (index < 0 || pager?.adapter == null)
        {
            pendingChildKey = key
            return
        }

        pendingChildKey = null
        pager.setCurrentItem(index, false)
    }

    fun getCurrentChildFragment(): MBFragment?
    {
        val index = binding?.tabPager?.currentItem ?: return null
        // getOrNull returns null instead of throwing when the pager index is past the registered
        // children.
        return children.getOrNull(index)
    }

    /**
     * An unknown key gives an index of -1, which getOrNull turns into null.
     */
    fun getChildFragment(key: String): MBFragment? = children.getOrNull(keys.indexOf(key))
    //endregion

    //region Title
    protected fun setTitle(title: String)
    {
        titleModel.setTitle(title).markDirty()
    }

    protected fun setTitleLeftBackOrDismiss()
    {
        titleModel.setPrimaryLeftAsBackOrDismiss(this).markDirty()
    }

    protected fun setTitleRightIcon(iconId: Int, action: MNAction)
    {
        titleModel.setPrimaryRightIcon(iconId) { MNCallback.safeInvoke(action) }.markDirty()
    }

    protected fun setTitleSecondaryRightIcon(iconId: Int, action: MNAction)
    {
        titleModel.setSecondaryRightIcon(iconId) { MNCallback.safeInvoke(action) }.markDirty()
    }

    protected fun registerTitleFeedActivityListeners(spaceId: Long)
    {
        titleModel.setupFeedActivityListeners(spaceId, this)
    }
    //endregion

    private inner class ListsAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm)
    {
        /**
         * Returns the registered instances themselves rather than building new ones.
         */
        override fun getItem(position: Int): Fragment = children[position]

        override fun getCount(): Int = children.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}

/*
 * Builds and runs navigation to a plan's about screen, starting from either a thin bundle or just
 * a bundle id. The companion picks the starting point and the with-methods fill in options.
 * loadDependenciesAndLaunch then makes sure a full BundleData is present, plus course data when
 * the bundle's space is a course, before launchFragment runs. Loading happens through chained
 * network callbacks, and every path ends in onSuccess or onFailure. The bundle field is written
 * both by withBundle and by the network load, and later steps read it.
 */
package com.syrino.android.presenters

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.builders.NavigationBuilder
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.about.plans.ExternalPlanAboutFragment
import com.syrino.android.views.fragments.about.plans.InternalPlanAboutFragment
import com.syrino.android.views.navigation.FragmentNavigator
import kotlin.jvm.JvmStatic

class PlanAboutLauncher
{
    companion object
    {
        @JvmStatic
        fun forBundle(bundle: BundleThinData): BundleNavigationBuilder
        {
            return BundleNavigationBuilder().withBundle(bundle)
        }

        @JvmStatic
        fun forBundle(bundleId: Long): BundleNavigationBuilder
        {
            return BundleNavigationBuilder().withBundleId(bundleId)
        }
    }

    class BundleNavigationBuilder : NavigationBuilder<BundleNavigationBuilder>()
    {
        /**
         * Read only by loadBundleThenLaunch, and only when no bundle was given.
         */
        private var bundleId: Long? = null
        private var bundle  : BundleThinData? = null
        private var scrolledToBottom: Boolean = false
        private var dismissHandler: MNConsumer<Intent>? = null

        override fun loadDependenciesAndLaunch()
        {
            // Copying the property into a local lets the is-check smart-cast it to BundleData.
            val bundle = bundle
            // Covers both a thin bundle and no bundle at all, since null is not a BundleData and
            // so takes the load path.
            if (bundle !is BundleData)
            {
                loadBundleThenLaunch { launchFragment() }
            }
            else if (bundle.associatedSpace.isCourse)
            {
                fetchCourseDataThenLaunch { launchFragment() }
            }
            else
            {
                launchFragment()
            }
        }

        fun withBundleId(bundleId: Long): BundleNavigationBuilder
        {
            this.bundleId = bundleId
            return this
        }

        fun withBundle(bundle: BundleThinData): BundleNavigationBuilder
        {
            this.bundle = bundle
            return this
        }

        fun withScrolledToBottom(scrolledToBottom: Boolean): BundleNavigationBuilder
        {
            this.scrolledToBottom = scrolledToBottom
            return this
        }

        fun withDismissHandler(dismissHandler: MNConsumer<Intent>): BundleNavigationBuilder
        {
            this.dismissHandler = dismissHandler

            return this
        }

        private fun launchFragment()
        {
            // Reaching here requires bundle to be a BundleData, either as passed in or as replaced
            // by the network result in loadBundleThenLaunch; otherwise the cast throws.
            val bundle = bundle as BundleData

            val fragment: MBFragment = if (bundle.isExternalBundle())
            {
                ExternalPlanAboutFragment.create(bundle, scrolledToBottom)
            }
            else
            {
                InternalPlanAboutFragment.create(bundle, scrolledToBottom)
            }

            // A bundle the user already owns always opens, and one they don't own opens only while
            // canBuy is true; otherwise the failure message names the bundle.
            if (!User.current().hasAcquiredBundle(bundle.id) && !bundle.canBuy)
            {
                onFailure(CommandError.genericClientError(getStringTemplate(R.string.plan_no_longer_available_template, bundle.name)))
            }
            else
            {
                // The dismiss lambda passes the result intent to dismissHandler when one was set.
                FragmentNavigator.showFragment(fragment) { forwardDismiss(this, it) }
                onSuccess()
            }
        }

        private fun forwardDismiss(builder: BundleNavigationBuilder, intent: Intent)
        {
            builder.dismissHandler?.accept(intent)
        }

        private fun loadBundleThenLaunch(onSuccess: () -> Unit)
        {
            // A given bundle's id takes precedence over bundleId, and with neither set the id!!
            // throws.
            val id = if (bundle.isNotNull()) bundle!!.id else bundleId
            NetworkPresenter.getBundle(MBApplication.getMainActivity() as SubscriptionHandler, id!!,
                { bundle ->
                    this.bundle = bundle

                    // The freshly loaded bundle may still need course data before launching, which
                    // repeats the check in loadDependenciesAndLaunch.
                    if (bundle.associatedSpace.isCourse)
                    {
                        fetchCourseDataThenLaunch(onSuccess)
                    }
                    else
                    {
                        onSuccess()
                    }
                },
                { this.onFailure(it) })
        }

        private fun fetchCourseDataThenLaunch(onSuccess: () -> Unit)
        {
            // Uses the current fragment as the subscription handler, where loadBundleThenLaunch
            // uses the main activity; either cast throws if the object is not a
            // SubscriptionHandler.
            CourseHelper.fetchAllCourseData(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                bundle!!.associatedSpace.spaceId,
                { onSuccess() },
                { onFailure(it) })
        }
    }
}

/*
 * Shows a course's full table of contents as a popup: a title bar themed by the course's space,
 * and a white card holding a heading and a TableOfContentsComposite. The CourseState comes from
 * the course_state argument set by createForCourse, or falls back to one built from the
 * intermediate network's space. onSetupComponents configures and attaches the composite, then
 * hands the job of filling it to a TableOfContentsDriver.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.CourseState
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class FullTableOfContentsPopup : FullComponentFragment()
{
    private val titleComponent = TitleComponent(TitleModel())
    private val tableOfContents = TableOfContentsComposite(TableOfContentsModel().setSwipeToRefreshEnabled(false))
    /**
     * This is lazy because createForCourse attaches the argument only after construction; an eager
     * read at that point would find only the fallback.
     */
    private val courseState by lazy {
        getArgumentSafe("course_state", CourseState(SpaceInfo.createFromIntermediateNetwork(true))) as CourseState
    }

    /**
     * The body stays fixed and scroll queries go to the table first: canScrollDown is true if the
     * table can scroll with +1 or the base class allows it, and upward works the same way with -1.
     */
    override fun canBodyScroll(): Boolean = false
    override fun canScrollDown(): Boolean = tableOfContents.canScroll(+1) || super.canScrollDown()
    override fun canScrollUp(): Boolean = tableOfContents.canScroll(-1) || super.canScrollUp()

    override fun onSetupComponents()
    {
        setBackgroundColor(getColor(R.color.grey_8))

        titleComponent.model.configureFor(this)
                .setColorStyle(100)
                .setThemeContext(courseState.spaceInfo)
                .setTitle(courseState.spaceInfo.spaceTitle)
        titleComponent.attachToFragment(this)

        // Members get viewing mode 0 and non-members get 20, which is passed to the driver below.
        val viewingMode = if (courseState.spaceInfo.isMember) 0 else 20

        val tocCard = ContainerComponent.createCard()
                .withMarginsRes(R.dimen.pixel_8dp)
                .withLeftPaddingRes(R.dimen.pixel_1dp)
                .withTopPaddingRes(R.dimen.pixel_16dp)
                .withRightPaddingRes(R.dimen.pixel_1dp)
                .withBottomPaddingRes(R.dimen.pixel_3dp)

        tocCard.model.setWhiteColor(true)

        // The card heading is the singular name of this space's course content silo, taken from
        // CourseHelper.
        val containerTitle = CourseHelper.getCourseContentSiloName(courseState.spaceInfo.spaceId, StringUtil.SiloPart.SINGULAR)
        tocCard.addChild(
                TextComponent.create(containerTitle, 2162976)
                        .withBottomMarginRes(R.dimen.pixel_16dp)
                        .withDefaultHorizontalMargins()
        )

        tableOfContents.withTopPadding(TableOfContentsDriver.SECTION_SPACING)

        val tableOfContentsDriver = TableOfContentsDriver(courseState, tableOfContents)
                .setShowCurrentProgress(false)
                .setBackgroundStyle(1)
                .setViewingMode(viewingMode)

        // The card joins the body and the table joins the card before populateData runs, so the
        // driver fills a composite that is already in place.
        addBodyComponent(tocCard)
        tocCard.addChild(tableOfContents)

        tableOfContentsDriver.populateData()
    }

    companion object
    {
        fun createForCourse(courseState: CourseState): FullTableOfContentsPopup
        {
            return FullTableOfContentsPopup().apply {
                HackUtil.attachFragmentArg(this, "course_state", courseState)
            }
        }
    }
}

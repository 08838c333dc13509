/*
 * Reads the locked lesson's space from the arguments when the view is created, then builds a
 * themed header, a body text chosen from the course state held by AppModel, and a button that
 * opens the space's table of contents. When shown as a popup while the full-screen container
 * dialog is open, it removes that dialog's title component. The header image opens the space's
 * header video only when the space has one.
 */
package com.syrino.android.views.fragments.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

/**
 * Fragment shown for a locked lesson. Shows a header with the lesson title,
 * a note on the course progress and a button to the table of contents.
 */
@PopupNavigation
public class LockedContentFragment extends DynamicComponentFragment
{
    public static final String ARGUMENT_SPACE_INFO = "space_info";

    /**
     * Dereferenced throughout onSetupComponents without a null check, so the argument must be
     * present.
     */
    private SpaceInfo mSpaceInfo;

    public static LockedContentFragment newInstance(SpaceInfo lessonSpaceInfo)
    {
        LockedContentFragment fragment = new LockedContentFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_SPACE_INFO, lessonSpaceInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_SPACE_INFO))
        {
            // Read before super.onCreateView, and stays null when the argument is missing.
            mSpaceInfo = (SpaceInfo) getArguments().getSerializable(ARGUMENT_SPACE_INFO);
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);

        setBackgroundColor(ViewHelper.getColor(R.color.white));

        // Applies only to popup navigation while the full-screen container dialog is showing.
        if (FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            FullScreenContainerDialog.getInstance().removeTitleComponent();
        }

        return view;
    }

    @Override
    public void onSetupComponents()
    {
        DynamicTitleHeaderModel headerModel = DynamicTitleHeaderModel.newInstance(this)
            .setTitle(StringUtil.getStringTemplate(
                R.string.locked_lesson_title_template,
                CourseHelper.getLessonSiloName(mSpaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR),
                mSpaceInfo.getSpaceTitle()))
            .setThemeContext(mSpaceInfo)
            .setImageUrl(mSpaceInfo.getHeaderImageUrl())
            .showPlayIcon(mSpaceInfo.hasHeaderVideo())
            .setAvatarUrl(mSpaceInfo.getAvatarUrl())
            .setBadge(BadgeModel.createPrivacyBadge(mSpaceInfo, 0));

        DynamicTitleHeaderComponent headerComponent = new DynamicTitleHeaderComponent(headerModel);
        // The play icon follows hasHeaderVideo, so the click listener, and with it the call to
        // getHeaderVideo, only exists when the space has a header video.
        if (headerModel.hasPlayIcon())
        {
            headerComponent.setImageClickListener(c -> this.onHeaderVideoClicked(c));
        }

        setSpecialHeaderComponent(headerComponent);

        // The lesson's course state comes from the app-wide model, keyed by this space's id.
        CourseState courseState = AppModel.getInstance().getCurrentCourseState(mSpaceInfo.getSpaceId());

        // Computed first as the "last left off" text naming the current post, and replaced below
        // when the overview shows no progress.
        String bodyText = StringUtil.getStringTemplate(
            R.string.last_left_off_template,
            courseState.getCurrentPostTitle());

        // A progress of exactly 0 on the overview counts as not started, which picks the template
        // with the space title and the singular lesson name.
        if (courseState.getProgress(courseState.getOverviewId()) == 0)
        {
            bodyText = StringUtil.getStringTemplate(
                R.string.havent_started_locked_template,
                mSpaceInfo.getSpaceTitle(),
                CourseHelper.getLessonSiloName(mSpaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR));
        }

        final TextModel bodyTextModel = new TextModel()
            .setText(bodyText);
        addBodyComponent(new TextComponent(bodyTextModel)
            .setStyle(3211520));

        addBodyComponent(DividerComponent.spaceDivider20dp());

        final ButtonModel buttonModel = new ButtonModel()
            .setTitle(StringUtil.getStringTemplate(
                R.string.go_to_table_of_contents_template,
                CourseHelper.getCourseContentSiloName(mSpaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR)))
            .setThemeContext(mSpaceInfo);
        addBodyComponent(new ButtonComponent(buttonModel)
            .setStyle(105)
            .setOnClickListener(c -> onTableOfContentsClicked(buttonModel, c)));

        withBodyMargins(
            ViewHelper.getDimen(R.dimen.pixel_20dp),
            ViewHelper.getDimen(R.dimen.pixel_20dp),
            null, null);
    }

    private void onHeaderVideoClicked(DynamicTitleHeaderComponent component) throws Exception
    {
        Timber.d("Video Link Clicked: %s", mSpaceInfo.getHeaderVideo().url);
        VideoManager.launch(this, VideoSource.createFromHeader(mSpaceInfo.getHeaderVideo()));
    }

    private void onTableOfContentsClicked(ButtonModel buttonModel, ButtonComponent component) throws Exception
    {
        // Marked busy while the fragment is created, and set idle again on both the success and
        // the error path.
        buttonModel.markBusy();

        TableOfContentsFragment fragment = TableOfContentsFragment.createForSpace(mSpaceInfo);

        // A null result from createForSpace means the table of contents can't be shown, so an
        // error dialog appears instead.
        if (fragment != null)
        {
            fragment.show();
        }
        else
        {
            DialogHelper.showErrorDialog(R.string.error_try_again);
        }

        buttonModel.markIdle();
    }
}

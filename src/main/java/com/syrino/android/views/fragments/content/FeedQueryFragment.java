/*
 * Lets the user pick feed filters and one sort for a space, and applies the choice when Done is
 * tapped. A factory packs the space, an optional secondary space, the filter options and an
 * optional live feed instance into the arguments. onSetupComponents unpacks them, lays out empty
 * filter and sort containers and refetches the space behind a loading dialog. After the refetch,
 * whether it succeeds or fails, the two checkbox groups are built from the space's lists, and
 * their toggle handlers keep feedFilter and the clear-all badge in step with the checkboxes. Done
 * then either pushes the filter entries through Feed, or sets the sort on the live feed's query
 * and marks its collection stale.
 */
package com.syrino.android.views.fragments.content;

import android.os.Bundle;
import android.view.View;

import com.syrino.android.R;
import com.syrino.android.features.feed.models.Feed;
import com.syrino.android.features.feed.models.FeedInstance;
import com.syrino.android.features.feed.query.FeedQuery;
import com.syrino.android.features.feed.query.SpaceFeedFilter;
import com.syrino.android.features.feed.query.SpaceFeedQuery;
import com.syrino.android.models.component.generic.CheckBoxModel;
import com.syrino.android.models.component.generic.CheckboxGroup;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.FeedQueryEntry;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.component.generic.CheckBoxComponent;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@PopupNavigation
public class FeedQueryFragment extends FullComponentFragment
{
    private final TitleComponent            titleComponent = new TitleComponent(TitleModel.createFor(this));
    private       ContainerComponent        filterContainer;
    private       ContainerComponent        sortContainer;
    /**
     * Created only once the refetched space has filters and sorts, so both groups stay null if
     * that check fails.
     */
    private       CheckboxGroup             filterGroup;
    private       CheckboxGroup             sortGroup;

    private static final String SPACE_OBJECT = "space";
    private static final String OPTIONS_OBJECT = "options";
    private static final String SECONDARY_SPACE_OBJECT = "secondary_space";
    private static final String FEED_INSTANCE = "feedInstance";

    private       SpaceInfo            spaceInfo;
    private       SpaceInfo            secondarySpaceInfo;
    private       SpaceFeedFilter feedFilter;
    /**
     * Set on the first filter toggle and never reset here, so toggling a filter off and on again
     * still counts as a change when Done is tapped.
     */
    private       boolean                   filtersChanged = false;
    /**
     * Optional live feed whose query gets the chosen sort; null when the first factory is used.
     */
    private       FeedInstance        feedInstance;

    /**
     * Options must be non-null because they are copied, so edits made here go to the copy and not
     * to the caller's object; a null space falls back to the current network.
     */
    public static FeedQueryFragment newInstance(SpaceInfo space, SpaceFeedFilter options)
    {
        Bundle args = new Bundle();
        args.putSerializable(OPTIONS_OBJECT, options.copy());

        if (space == null)
        {
            args.putSerializable(SPACE_OBJECT, SpaceInfo.createFromCurrentNetwork());
        }
        else
        {
            args.putSerializable(SPACE_OBJECT, space);
        }

        FeedQueryFragment fragment = new FeedQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the other factory, the options are stored without copy() and every value, including a
     * null, is put under its key.
     */
    public static FeedQueryFragment newInstance(
        final SpaceInfo primarySpace,
        final SpaceInfo secondarySpace,
        final FeedInstance instance,
        final SpaceFeedFilter options)
    {
        Bundle args = new Bundle();
        args.putSerializable(SPACE_OBJECT, primarySpace);
        args.putSerializable(SECONDARY_SPACE_OBJECT, secondarySpace);
        args.putSerializable(OPTIONS_OBJECT, options);
        args.putSerializable(FEED_INSTANCE, instance);

        FeedQueryFragment fragment = new FeedQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSetupComponents()
    {
        // Must run first: feedFilter, read just below for the badge, is only set while parsing.
        this.parseArguments();
        this.setupTitle();

        this.setFloatingBadgeTitle(StringUtil.getString(R.string.clear_all));
        this.setFloatingBadgeClickListener(this::selectDefaultSort);
        this.setShouldShowFloatingBadge(feedFilter.hasFilters());

        this.addBodyComponent(DividerComponent.spaceDivider20dp());

        // Both containers start empty and are filled by applyRefreshedSpace once the refetch
        // returns.
        this.filterContainer = ContainerComponent.create();
        this.addBodyComponent(this.filterContainer);

        this.addBodyComponent(DividerComponent.spaceDivider40dp());


        this.sortContainer = ContainerComponent.create();
        this.addBodyComponent(this.sortContainer);

        this.addBodyComponent(DividerComponent.spaceDivider40dp());

        this.withBodyMargins(
            ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_40dp),
            ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_40dp),
            null, null);

        this.refreshData();
    }

    /**
     * Clears every filter and selects the sort whose id equals the space's default sort id,
     * stopping at the first match; if no entry matches, the sort selection is left unchanged.
     */
    private void selectDefaultSort(View floatingBadge)
    {
        this.filterGroup.clearSelection();

        List<CheckBoxComponent> checkBoxComponentList = this.sortGroup.getAllCheckboxes();

        for (int i = 0, componentList = checkBoxComponentList.size(); i < componentList; i++)
        {
            CheckBoxComponent componentTag = checkBoxComponentList.get(i);

            final FeedQueryEntry entryOfTag = this.getEntryOf(componentTag);

            if (entryOfTag.id.equals(this.spaceInfo.getDefaultFeedSortId()))
            {
                this.sortGroup.toggleIndex(i);
                return;
            }
        }
    }

    private void parseArguments()
    {
        Timber.d("Parsing Arguments...");
        // Without arguments every field stays null.
        if (getArguments() == null) return;

        if (getArguments().containsKey(SPACE_OBJECT))
        {
            Timber.d("Parsing Space Object");
            this.spaceInfo = (SpaceInfo) getArguments().getSerializable(SPACE_OBJECT);
        }
        else
        {
            this.spaceInfo = SpaceInfo.createFromCurrentNetwork();
        }

        if (getArguments().containsKey(SECONDARY_SPACE_OBJECT))
        {
            Timber.d("Parsing Secondary Space Object");
            this.secondarySpaceInfo = (SpaceInfo) getArguments().getSerializable(SECONDARY_SPACE_OBJECT);
        }
        else
        {
            this.secondarySpaceInfo = null;
        }

        // The default filter is built from spaceInfo, which is why spaceInfo is resolved first.
        this.feedFilter = this.getArgumentSafe(OPTIONS_OBJECT, SpaceFeedFilter.createDefaultForSpace(this.spaceInfo));

        if (getArguments().containsKey(FEED_INSTANCE))
            this.feedInstance = ((FeedInstance) getArguments().getSerializable(FEED_INSTANCE));
    }

    private void refreshData()
    {
        // Success and failure both run this same action, so after a failed refetch the sections
        // are built from whatever data spaceInfo already holds.
        MNAction will = this::applyRefreshedSpace;

        LoadingDialog.showTransparent();
        this.spaceInfo.refetch(
            refreshedSpace -> onSpaceRefreshed(will, refreshedSpace),
            commandError -> onSpaceRefreshFailed(will, commandError));
    }

    /**
     * The refreshed object handed to the callbacks is not used here; this reads this.spaceInfo.
     */
    private void applyRefreshedSpace() throws Exception
    {
        // If either list is missing, neither section is built and the groups stay null, so the
        // badge is hidden here instead of going through updateFloatingBadge.
        if (!this.spaceInfo.hasFeedFilters() || !this.spaceInfo.hasFeedSorts())
        {
            Timber.d("Filter and/or sort came back empty from the server");
            this.setShouldShowFloatingBadge(false);
            LoadingDialog.close();
            DialogUtil.showError(StringUtil.getString(R.string.error_try_again));
            return;
        }

        // Brought in line with the space's current entries before the checkboxes read it to decide
        // their initial state.
        this.feedFilter.synchronize(this.spaceInfo);
        this.buildFilterSection();
        this.buildSortSection();
        // Must follow both build steps because it reads the selection of both groups.
        this.updateFloatingBadge();
        LoadingDialog.close();
    }

    //region Callbacks
    private static void onSpaceRefreshed(MNAction will, SpaceInfo space) throws Exception
    {
        Timber.d("Space Refreshed");
        will.run();
    }

    private static void onSpaceRefreshFailed(MNAction will, CommandError error) throws Exception
    {
        Timber.d("Could not refresh the space data");
        will.run();
    }
    //endregion

    private void setupTitle()
    {
        this.titleComponent.getModel()
                           .setCornerStyle(1)
                           .setColorStyle(0)
                           .setTitle(R.string.filter_and_sort)
                           .setPrimaryRightTextButton(R.string.done, this::onDoneClicked);

        this.titleComponent.attachToFragment(this)
                           .getModel()
                           .markDirty();
    }

    /**
     * When no filter was toggled and there is no feed instance, this only navigates back, and the
     * sort choice reaches no feed.
     */
    private void onDoneClicked(TextGutterModel model) throws Exception
    {
        // A sort change reaches a live feed only through this instance. It is applied whether or
        // not filtersChanged is set: before the filter update, whose refetch then carries it.
        if (this.feedInstance != null && this.feedInstance.getQuery() instanceof SpaceFeedQuery)
        {
            ((SpaceFeedQuery) this.feedInstance.getQuery()).getFilter().setSort(this.feedFilter.getSort());
        }

        if(this.filtersChanged)
        {
            // A missing secondary space is sent as id -1.
            Feed.updateSpaceFeedFilter(this.spaceInfo.getSpaceId(),
                                       this.secondarySpaceInfo == null ? -1 : this.secondarySpaceInfo.getSpaceId(),
                                       this.feedFilter.getFeedQueryEntries());
        }
        else if (this.feedInstance != null)
        {
            applySortToQuery(this.feedInstance.getQuery(), this.feedFilter.getSort());
        }
        FragmentNavigator.handleBackPressed();
    }

    private void applySortToQuery(FeedQuery feedQuery, FeedQueryEntry newSort)
    {
        // Only space feed queries carry a sort; mark the feed collection stale after changing it
        if (feedQuery instanceof SpaceFeedQuery)
        {
            ((SpaceFeedQuery) feedQuery).getFilter().setSort(newSort);
            // The caller has already checked that feedInstance is non-null.
            this.feedInstance.signalCollectionStale();
        }
    }

    /**
     * Shown when any filter is checked or the selected sort is not the default. For example, with
     * no filter checked and the default sort selected, both terms are false and the badge hides.
     * StringUtils.equals treats two null ids as equal.
     */
    private void updateFloatingBadge()
    {
        final FeedQueryEntry componentTag = this.getEntryOf(this.sortGroup.getSelectedCheckbox());
        final boolean isDefaultSort = StringUtils.equals(componentTag.id, this.spaceInfo
            .getDefaultFeedSortId());
        this.setShouldShowFloatingBadge(this.filterGroup.hasSelection() || !isDefaultSort);
    }

    //region Filter Section
    private void buildFilterSection()
    {
        // Only a network space gets the description text above the filter list.
        if (this.spaceInfo.isNetwork())
        {
            this.filterContainer.addChild(TextComponent.create(StringUtil.getString(R.string.filters_description),
                                                               3212288,
                                                               1));
            this.filterContainer.addChild(DividerComponent.spaceDivider20dp());
        }

        List<CheckBoxComponent> allCheckboxes = new ArrayList<>();

        this.filterContainer.addChild(TextComponent.create(R.string.filter_by_ellipsis, 22));
        this.filterContainer.addChild(DividerComponent.spaceDivider10dp());

        for (FeedQueryEntry data : this.spaceInfo.getFeedFilters())
        {
            CheckBoxModel model = new CheckBoxModel();
            CheckBoxComponent component = new CheckBoxComponent(model);

            model.setText(data.name)
                 .toggleChecked(this.feedFilter.hasFilter(data.id))
                 .setDataTag(data);

            component.setStyle(0);

            // Network spaces use colour style 1; any other space uses style 3, themed by the
            // space.
            if (spaceInfo.isNetwork())
            {
                component.setColorStyle(1);
            }
            else
            {
                component.setColorStyle(3);
                component.getModel().setThemeContext(this.spaceInfo);
            }

            allCheckboxes.add(component);
            this.filterContainer.addChild(component);
        }

        // The group is made only after every checkbox exists, so it covers the whole list.
        this.filterGroup = new CheckboxGroup(allCheckboxes)
            .setSelectionMode(1)
            .setToggleHandler(this::onFilterToggled);
    }

    /**
     * Rebuilds the filter from every checkbox: a checked one is added and an unchecked one is
     * removed, so feedFilter mirrors the group after each toggle.
     */
    private void onFilterToggled(CheckboxGroup familyGroup) throws Exception
    {
        for (CheckBoxComponent component : familyGroup.getAllCheckboxes())
        {
            if (component.getModel().isChecked())
            {
                this.feedFilter.addFilter(this.getEntryOf(component));
            }
            else
            {
                this.feedFilter.removeFilter(this.getEntryOf(component).id);
            }
        }

        this.updateFloatingBadge();

        if (!this.filtersChanged)
        {
            this.filtersChanged = true;
        }
    }
    //endregion

    //region Sort Section
    private void buildSortSection()
    {
        this.sortContainer.addChild(TextComponent.create(R.string.sort_by_ellipsis, 22));
        this.sortContainer.addChild(
            DividerComponent.spaceDivider10dp());

        List<CheckBoxComponent> checkboxList = new ArrayList<>();

        List<FeedQueryEntry> feedSorts = this.spaceInfo.getFeedSorts();
        // Defaults to 0, so the first sort is selected when none matches the filter's sort; if
        // several match, the last one wins.
        int currentCheckIndex = 0;
        for (int i = 0, data = feedSorts.size(); i < data; i++)
        {
            final FeedQueryEntry entry = feedSorts.get(i);
            CheckBoxModel model = new CheckBoxModel();
            CheckBoxComponent component = new CheckBoxComponent(model);

            model.setText(entry.name)
                 .setDataTag(entry);

            component.setStyle(1);

            if (this.spaceInfo.isNetwork())
            {
                component.setColorStyle(1);
            }
            else
            {
                component.setColorStyle(3);
                component.getModel().setThemeContext(this.spaceInfo);
            }

            this.sortContainer.addChild(component);
            checkboxList.add(component);

            if (this.feedFilter.isSort(entry.id))
            {
                currentCheckIndex = i;
            }
        }

        // The initial toggle comes before setToggleHandler, so onSortSelected is not yet
        // registered when it happens.
        this.sortGroup = new CheckboxGroup(checkboxList).setSelectionMode(0).toggleIndex(currentCheckIndex).setToggleHandler(this::onSortSelected);
    }

    private void onSortSelected(CheckboxGroup familyGroup) throws Exception
    {
        // With nothing selected, the previous sort is kept, but the badge is still recomputed.
        if (familyGroup.hasSelection())
        {
            this.feedFilter.setSort(this.getEntryOf(familyGroup.getSelectedCheckbox()));
        }

        this.updateFloatingBadge();
    }
    //endregion

    private FeedQueryEntry getEntryOf(CheckBoxComponent component)
    {
        return (FeedQueryEntry) component.getModel().getDataTag();
    }
}

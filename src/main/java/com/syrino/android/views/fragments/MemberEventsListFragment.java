/*
 * Shows a paged list of one person's event instances in the current community, under a title bar
 * that reads differently for the current user and has a more-menu icon. onCreateView reads the
 * "person" argument, configures the title and connects MemberEventsAdapter to the recycler view.
 * The adapter's fetchMoreItems asks the network presenter for up to ten instances after the last
 * loaded one and turns each instance into an Event. onInstancesLoaded hands those Events to
 * onFetchSuccess, which then toggles the empty-list text. Each row is a FrameLayout holding a
 * spinner and a reusable event card, and binding a row gives the card its event and a debounced
 * click that opens that instance.
 */
package com.syrino.android.views.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewGroupKt;
import com.syrino.android.models.component.content.MiniEventCardModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.Event;
import com.syrino.android.models.data.Person;
import com.syrino.android.models.json.data.EventData;
import com.syrino.android.models.json.data.EventInstanceData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNDebouncer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.content.MiniEventCardComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@FeedNavigation
public class MemberEventsListFragment extends MBFragment
{
    @BindView(R.id.recyclerview) MNRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview) CustomTextView mEmptyListText;
    @BindView(R.id.top_bar_layout) SelfBalancingTitleLayout mTopBarLayout;

    /**
     * Starts as an empty person so the field is non-null before onCreateView reads the argument.
     */
    private Person person = Person.empty();
    private final MemberEventsAdapter eventsAdapter = new MemberEventsAdapter();
    private final List<Event> events = new ArrayList<>();
    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    public static MemberEventsListFragment create(Person person)
    {
        MemberEventsListFragment fragment = new MemberEventsListFragment();
        // The "person" key must match the one read in onCreateView.
        HackUtil.attachFragmentArg(fragment, "person", person);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.member_events_list_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Falls back to an empty person when the argument is absent.
        person = getArgumentSafe("person", Person.empty());

        // The current user sees the fixed "your events" string, and anyone else gets the template
        // filled with their full name; the more icon's handler is debounced against repeated taps.
        this.titleModel.setColorStyle(1)
                       .setTitle(person.isCurrentUser() ? StringUtil.getString(R.string.your_events)
                                                        : StringUtil.getStringTemplate(R.string.users_events_template, person.getFullName()))
                       .setPrimaryRightIcon(R.drawable.more_24, new MNDebouncer().debouncedConsumer(this::showMoreMenu));

        this.titleComponent.attachToFragment(this, mTopBarLayout);
        this.eventsAdapter.setItems(this.events);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mRecyclerView.getContext()));
        this.mRecyclerView.setAdapter(eventsAdapter);

        // The empty text starts removed and only returns through updateEmptyView after a
        // successful fetch.
        ViewHelper.removeViews(mEmptyListText);

        return view;
    }

    /**
     * Returns Unit.INSTANCE because the debounced consumer expects a Kotlin-style function
     * returning Unit.
     */
    private Unit showMoreMenu(IconGutterModel model)
    {
        DialogUtil.showProfileEventsListMoreMenu(this.person);
        return Unit.INSTANCE;
    }

    private void updateEmptyView()
    {
        // Shows the empty text only when the adapter holds no items, and hides it otherwise.
        ViewHelper.toggleViews(eventsAdapter.getItems().isEmpty(), mEmptyListText);
    }


    /**
     * Holds a loading spinner and an event card side by side in one FrameLayout, and the paginated
     * base class shows one or the other.
     */
    private static class MemberEventViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
    {
        final SpinnerView spinnerView;
        final MiniEventCardComponent eventCard;

        public MemberEventViewHolder(ViewGroup parent)
        {
            super(parent);

            spinnerView = new SpinnerView(parent.getContext())
                    .setColor(Color.TRANSPARENT)
                    .setSize(48);
            // The card starts with a blank placeholder Event, and bindEventHolder replaces it for
            // each position.
            eventCard = MiniEventCardComponent.create(new Event(new EventData()));

            eventCard.createView(ViewGroupKt.getInflater(parent), parent);

            parent.addView(spinnerView);
            parent.addView(eventCard.getRootView());

            // The cast works only because createEventHolder always passes a FrameLayout, so
            // addView gave the spinner FrameLayout params; centring it needs those params.
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) spinnerView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
        }

        @Override
        public View getLoadingView()
        {
            return spinnerView;
        }

        @Override
        public View getContentView()
        {
            return eventCard.getRootView();
        }
    }


    private class MemberEventsAdapter extends PaginatedRecyclerViewAdapter
    {
        @Override
        public void onBindPaginatedViewHolder(ViewHolder viewHolder, int position)
        {
            // This cast holds because onCreateViewHolder only creates MemberEventViewHolder
            // instances.
            MemberEventViewHolder holder = ((MemberEventViewHolder) viewHolder);
            bindEventHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createEventHolder(parent, viewType);
        }

        public MemberEventViewHolder createEventHolder(ViewGroup parent, int viewType)
        {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MemberEventViewHolder(container);
        }

        public void bindEventHolder(MemberEventViewHolder holder, int position)
        {
            // Items are stored untyped, but onInstancesLoaded only ever adds Event objects.
            Event event = (Event) mItems.get(position);

            // The recycled card's existing model is reused: margins are set, then the new event
            // and a fresh debounced click handler replace the previous row's.
            MiniEventCardModel model = holder.eventCard
                    .withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    .withVerticalMarginRes(R.dimen.pixel_4dp)
                    .getModel()
                    .setEvent(event)
                    .setOnClickHandler(new MNDebouncer().debouncedConsumer(m -> openEvent(event, m)));
            // Flags the reused model as changed after its event and handler were swapped.
            model.markDirty();
        }

        private Unit openEvent(Event event, MiniEventCardModel m)
        {
            // Opens the post by id and passes the current instance's index, so the tapped
            // occurrence opens rather than the event as a whole, with a spinner while it loads.
            ContentController.selectPostId(event.getId())
                                .withInstanceIndex(event.getCurrentInstance().index)
                                .withSpinner(true)
                                .go();
            return Unit.INSTANCE;
        }

        @Override
        protected void onFetchSuccess(List items)
        {
            // The base class handles the new items first, so the empty check reads the updated
            // list.
            super.onFetchSuccess(items);
            updateEmptyView();
        }

        @Override
        protected void fetchMoreItems()
        {
            MemberEventsAdapter adapter = this;
            // Pages by cursor: the request carries the community id, the person id, the last
            // loaded instance index and the page size of 10.
            NetworkPresenter.getMemberEventInstances(
                    MemberEventsListFragment.this,
                    Community.current()
                             .getId(),
                    person.getId(),
                    getLastInstanceIndex(),
                    getNumberPerPageForFetch(),
                    adapter::onInstancesLoaded, adapter::onInstancesFailed);
        }

        private void onInstancesLoaded(ListData<EventInstanceData> data) throws Exception
        {
            List<Event> results = new ArrayList<>();

            for (EventInstanceData instanceData : data.items)
            {
                // Each instance becomes its own Event, so a recurring event can fill several rows.
                results.add(new Event(EventData.createFromInstance(instanceData)));
            }

            onFetchSuccess(results);
        }

        private void onInstancesFailed(CommandError e) throws Exception
        {
            // Failures go only to the base class, and the empty text is not updated here.
            onFetchFail(e);
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            return 10;
        }

        private String getLastInstanceIndex()
        {
            // With no items it returns null, so the first request has no cursor; after a first
            // page of 10, the tenth event's current instance index becomes the cursor for the next
            // page.
            if (mItems.size() > 0)
            {
                return ((Event) HackUtil.last(mItems)).getCurrentInstance().index;
            }

            return null;
        }
    }
}

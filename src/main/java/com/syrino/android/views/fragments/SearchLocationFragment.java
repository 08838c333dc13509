/*
 * Lets the user pick a location from suggestions for the current community, filtered by the text
 * in the box and fetched 100 at a time. Each text change empties the list and fetches from page 1.
 * While hasMore is set, the adapter adds a loading row, and rendering that row fetches the next
 * page unless one is already loading. Responses for a query no longer in the box are dropped.
 * Tapping a row stores the location on the current user and, when the inherited mSaveOnServer flag
 * is set, commits it behind a loading dialog before going back.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.LocationData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@PopupNavigation
public class SearchLocationFragment extends PromptFragment
{
    @BindView(R.id.top_bar_layout) SelfBalancingTitleLayout mTopBarLayout;
    @BindView(R.id.location_edit) CustomEditText mEditText;
    @BindView(R.id.search_icon) ImageView mSearchIcon;
    @BindView(R.id.location_list) ListView mListView;
    @BindView(R.id.no_result_text) CustomTextView mNoResultText;

    private LocationAdapter locationAdapter;
    /**
     * Backing list for the adapter; pages are appended to it, and it is cleared on each text
     * change.
     */
    private List<LocationData> locations = new ArrayList<>();
    /**
     * Keeps a second commit from starting while one is running.
     */
    private boolean isSaving = false;
    /**
     * Page for the next request. It is 0 for the first unfiltered load, set to 1 on text changes,
     * raised by the loading row and lowered again after a failure.
     */
    private int pageNumber = 0;
    /**
     * True when the last page came back full, which adds the trailing loading row.
     */
    private boolean hasMore = false;
    /**
     * Set while a request is in flight, so that redrawing the loading row does not fetch the same
     * page twice.
     */
    private boolean mIsLoading = false;
    private final TitleModel titleModel = new TitleModel();
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    @OnTextChanged(value = R.id.location_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onTextChanged(Editable editable)
    {
        // Any edit restarts paging from the first page.
        pageNumber = 1;

        locations.clear();

        // Reassign the adapter so the list starts over
        mListView.setAdapter(locationAdapter);

        // There is no debounce, so each keystroke sends a request; the query check in the
        // callbacks drops the outdated ones.
        fetchLocations(mEditText.getTrimmedText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.search_location_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, v);

        locationAdapter = new LocationAdapter();
        mListView.setAdapter(locationAdapter);

        ColorPainter.paint(mSearchIcon, R.color.grey_4);
        configureTitle();

        Analytics.sendGAScreen("Location Picker");

        // First unfiltered load, sent with pageNumber still 0.
        fetchLocations("");
        runWithDelay(this::focusSearchInput, 300);

        return v;
    }

    private void focusSearchInput()
    {
        mEditText.requestFocus();
        AppUtil.showKeyboard(mEditText);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppUtil.hideKeyboard();
    }

    @Override
    public boolean canScrollUp()
    {
        // A negative direction asks whether the list can scroll further up.
        return mListView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mListView.canScrollVertically(1);
    }

    private void configureTitle()
    {
        // Tapping the title scrolls the list back to the top.
        titleModel.configureFor(this)
                  .setColorStyle(1)
                  .setTitle(R.string.choose_location, this::scrollToTop)
                  .markDirty();

        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void scrollToTop(TextGutterModel textGutterModel) throws Exception
    {
        mListView.scrollTo(0, 0);
    }

    private void fetchLocations(String query)
    {
        // Cleared only by a success or by an error for the query still in the box.
        mIsLoading = true;

        NetworkPresenter.getLocationSuggestions(this,
                                                Community.current().getId(),
                                                pageNumber,
                                                100,
                                                query,
                                                data -> onLocationsLoaded(query, data),
                                                error -> onLocationsError(query, error));
    }

    private void onLocationsLoaded(String query, ListData data) throws Exception
    {
        // Search query has changed while fetching data
        if (!mEditText.getTrimmedText().equals(query)) { return; }

        // For example, 100 items set hasMore and add the loading row, while 40 items end paging.
        if (!HackUtil.isNullOrEmpty(data.items))
        {
            hasMore = data.items.size() >= 100;
            // Appends rather than replaces, so the list grows page by page.
            locations.addAll(new ArrayList<>(data.items));
        }
        else
        {
            hasMore = false;
        }

        locationAdapter.notifyDataSetChanged();
        mIsLoading = false;

        updateEmptyState();
    }

    private void onLocationsError(String query, CommandError error) throws Exception
    {
        Timber.e("Failed to fetch Location List: %s", error.getMessage());

        // If the search query has changed don't stop loading
        if (!mEditText.getTrimmedText().equals(query)) { return; }

        // Steps back so the next render of the loading row asks for the same page again.
        pageNumber--;
        mIsLoading = false;

        updateEmptyState();
    }

    private void onLocationSelected(LocationData location)
    {
        if (location == null)
        {
            Timber.w("Location data provided was null");
            return;
        }

        // The user's location is set before saving and stays set even if the commit then fails.
        User.current().setLocationData(location);

        if (mSaveOnServer)
        {
            // Ignores further taps while a commit is running.
            if (isSaving) { return; }
            isSaving = true;
            LoadingDialog.showDark();

            User.current().commitChanges(this,
                                         () -> onSaveSuccess(),
                                         error -> onSaveError(error));
        }
        else
        {
            // Without saving to the server, the picker just closes.
            FragmentNavigator.handleBackPressed();
        }
    }

    private void onSaveSuccess() throws Exception
    {
        LoadingDialog.close();
        isSaving = false;
        FragmentNavigator.handleBackPressed();
    }

    private void onSaveError(CommandError error) throws Exception
    {
        Timber.d("Failed to update Location: %s", error.getMessage());
        LoadingDialog.close();
        // The flag is reset and the dialog closed, so the user can pick again after the error.
        isSaving = false;

        DialogHelper.showErrorDialog(error);
    }

    private void updateEmptyState()
    {
        if (locations.isEmpty())
        {
            // Uses one message when the box is empty and another when a typed query found nothing.
            mNoResultText.setText(mEditText.isBlank() ? StringUtil.getString(R.string.no_locations_initial) :
                                                        StringUtil.getString(R.string.no_locations_result));
            ViewHelper.showViews(mNoResultText);
        }
        else
        {
            ViewHelper.removeViews(mNoResultText);
        }
    }

    /**
     * Adapter over locations, plus one trailing loading row while hasMore is set.
     */
    private class LocationAdapter extends BaseAdapter
    {
        @Override
        public Object getItem(int position)
        {
            return getLocation(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public int getCount()
        {
            // For example, 100 locations with hasMore give 101 rows, and the last of them is the
            // loading row.
            return hasMore ? locations.size() + 1 : locations.size();
        }

        public LocationData getLocation(int position)
        {
            return locations.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            LocationViewHolder holder;
            LayoutInflater inflater = AppUtil.getInflater();

            // The loading row is left untagged so it is never reused as a location row, since
            // reuse needs a non-null tag.
            if (hasMore && position == getCount() - 1)
            {
                view = inflater.inflate(R.layout.simple_list_item_loading, parent, false);

                // Rendering this row is what requests the next page; mIsLoading stops repeated
                // redraws from sending the request again.
                if (!mIsLoading)
                {
                    pageNumber++;
                    fetchLocations(mEditText.getTrimmedText());
                }

                view.setTag(null);
                return view;
            }
            else if (convertView != null && convertView.getTag() != null)
            {
                // Reuses a recycled location row along with its holder.
                view = convertView;
                holder = (LocationViewHolder) view.getTag();
            }
            else
            {
                view = inflater.inflate(R.layout.simple_list_item, parent, false);
                holder = new LocationViewHolder();
                holder.segmentTextView = view.findViewById(R.id.item_title);
                view.setTag(holder);
            }

            LocationData location = getLocation(position);
            holder.segmentTextView.setText(location.location);
            // The holder keeps the location so the click handler can find it through the view's
            // tag.
            holder.location = location;

            // The listener is set on every bind because rows are recycled.
            view.setOnClickListener(this::onItemClick);

            return view;
        }

        private void onItemClick(View view)
        {
            // The tag set on the row maps the clicked view back to its location.
            onLocationSelected(((LocationViewHolder) view.getTag()).location);
        }

        /** View holder for a location row */
        class LocationViewHolder
        {
            CustomTextView segmentTextView;
            LocationData location;
        }
    }
}

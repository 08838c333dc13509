/*
 * Runs a full-screen search inside one space, with the space and optional filter ids read from the
 * fragment arguments and the current network used when no space is given. Typed text is debounced
 * on the main thread. Each new non-blank query clears the shared SearchEntity and requests its
 * first page. The adapter can ask for further pages through restartSearch. A response is shown
 * only if the box still holds the query it was made for, and shown results are registered with
 * AppModel and removed again in onDestroy. The isSearching flag and the retriesLeft counter keep
 * page requests from overlapping and bound how often a failed one is retried.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.syrino.android.R;
import com.syrino.android.appcore.models.spaces.OwnableSpace;
import com.syrino.android.appcore.navigation.SpaceContext;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorKt;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SearchEntity;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.adapters.SearchResultAdapter;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@FeedNavigation
public class SearchAllFragment extends MBFragment implements SpaceContext
{
    /**
     * Debounce window: onSearchTextChanged only fires once the text has been left unchanged for
     * 250 ms.
     */
    private static final long PAUSE_BETWEEN_SEARCHES_MILLIS = 250;
    /**
     * Results requested per call; the page index itself comes from searchEntity.getPage().
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.search_edittext) CustomEditText mEditText;
    @BindView(R.id.clear_search_button) ImageView mClearSearchButton;
    @BindView(R.id.no_result_textview) CustomTextView mNoResultTextView;
    @BindView(R.id.search_recyclerview) MNRecyclerView mRecyclerView;
    @BindView(R.id.top_bar_layout) LinearLayout mTopBarLayout;
    @BindView(R.id.spinner) SpinnerView mSpinner;

    /**
     * Root view kept so the getView override can return it.
     */
    private View mView;
    private SpaceInfo mSpaceInfo;
    private SearchResultAdapter resultAdapter;
    /**
     * Query last sent from the text watcher, so a debounced event with the same trimmed text does
     * not send it again.
     */
    private String lastQuery;
    /**
     * Shared with the adapter and filled page by page; it is cleared on each new query and by the
     * clear button.
     */
    private SearchEntity searchEntity = new SearchEntity();
    /**
     * Set while a paged request from performSearch is in flight. performSearch refuses to start
     * another while it is set, and handleSearchFailure retries only when it is set.
     */
    private boolean isSearching = false;
    /**
     * Retry budget checked with "> -1", so starting from 3 it allows four retries (3, 2, 1, 0)
     * before the budget is spent at -1.
     */
    private int retriesLeft = 3;
    /**
     * Stays null unless given in the arguments, and is replaced by the space's own id for Topic
     * and Segment spaces.
     */
    private long[] spaceFilterIds = null;

    /**
     * Only a space is given. onCreateView reads it back under the same "space_info" key.
     */
    public static SearchAllFragment newInstance(SpaceInfo spaceInfo)
    {
        Bundle args = new Bundle();
        args.putSerializable("space_info", spaceInfo);
        SearchAllFragment fragment = new SearchAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only filter ids are given, so onCreateView falls back to the current network as the space.
     */
    public static SearchAllFragment newInstance(long... spaceFilterIds)
    {
        Bundle args = new Bundle();
        args.putLongArray("space_filter_ids", spaceFilterIds);
        SearchAllFragment fragment = new SearchAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchAllFragment newInstance(SpaceInfo spaceInfo, long... spaceFilterIds)
    {
        Bundle args = new Bundle();
        args.putSerializable("space_info", spaceInfo);
        args.putLongArray("space_filter_ids", spaceFilterIds);
        SearchAllFragment fragment = new SearchAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.search_all_fragment, container, false);
        // Binding must come before any @BindView field below is used.
        mUnbinder = ButterKnife.bind(this, mView);

        if (getArguments() != null)
        {
            if (getArguments().containsKey("space_info"))
            {
                mSpaceInfo = (SpaceInfo) getArguments().getSerializable("space_info");
            }
            if (getArguments().containsKey("space_filter_ids"))
            {
                spaceFilterIds = getArguments().getLongArray("space_filter_ids");
            }
        }

			  // From here on mSpaceInfo is non-null, which getSpaceId, the color getters and
			  // getPrimarySpaceContext all rely on.
			  if(mSpaceInfo == null)
        {
					  mSpaceInfo = SpaceInfo.createFromCurrentNetwork();
			  }

        // Any passed filter is overwritten for Topic and Segment spaces. getSpaceId then sends the
        // community id as the scope, so the search covers the community narrowed to this one
        // space.
        if(mSpaceInfo.isAnyOfTypes("Topic", "Segment"))
        {
            spaceFilterIds = new long[]{mSpaceInfo.getSpaceId()};
        }

        mTopBarLayout.setBackgroundColor(getStatusBarColor());

        ColorPainter.paintColor((ImageView)mView.findViewById(R.id.back_button_icon), getTextOnHeaderColor());
        ColorPainter.paintColor(mClearSearchButton, getTextOnHeaderColor());

        mEditText.setTextColor(getTextOnHeaderColor());
        mEditText.setHintTextColor(ColorKt.halfTransparent(getTextOnHeaderColor()));

        mEditText.setHint(StringUtil.getStringTemplate(R.string.search_space_template, mSpaceInfo.getTypeName()));
        // The adapter gets restartSearch as a callback, which resets the retry budget before
        // asking for the next page of searchEntity.
        resultAdapter = new SearchResultAdapter(this, mSpaceInfo, searchEntity, this::restartSearch);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(resultAdapter);

        // focusSearchInput only focuses the field and opens the keyboard if the field is still
        // empty after 200 ms.
        runWithDelay(this::focusSearchInput, 200);

        // The stream is tied to the fragment lifecycle through RxUtil. Debouncing on the main
        // thread lets the handler touch views directly.
        RxTextView.afterTextChangeEvents(mEditText)
                .compose(RxUtil.bindToLifecycle(this))
                .debounce(PAUSE_BETWEEN_SEARCHES_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTextChanged);

        Analytics.sendGAScreen("Search");

        return mView;
    }

    /**
     * Gives a fresh budget of 3 retries, then calls performSearch, which does nothing while a page
     * request is already running.
     */
    private void restartSearch() throws Exception
    {
        retriesLeft = 3;
        performSearch();
    }

    private void focusSearchInput()
    {
        if(StringUtils.isBlank(mEditText.getText()))
        {
            mEditText.requestFocus();
            AppUtil.showKeyboard();
        }
    }

    private void onSearchTextChanged(TextViewAfterTextChangeEvent event) throws Exception
    {
        // A debounced event can arrive after the view is gone.
        if (!isViewAvailable()) { return; }

        String query = ViewHelper.getTextAndTrim(mEditText);

        // Only a changed, non-blank query starts a search. For example, typing "cat " trims to
        // "cat"; if lastQuery is already "cat", nothing is sent.
        if(!query.equals(lastQuery) && !StringUtils.isBlank(query))
        {
            lastQuery = query;
            searchEntity.clear();
            // This first-page request leaves isSearching false. If it fails, handleSearchFailure
            // therefore neither retries nor shows the try-again button, and only shows the
            // no-result text and hides the spinner. Clearing the flag also lets performSearch run
            // again for the new query.
            isSearching = false;
            resultAdapter.showTryAgainButton(false);
            resultAdapter.notifyDataSetChanged();

            ViewHelper.toggleViews(true, mSpinner);
            ViewHelper.showViews(mClearSearchButton);
            ViewHelper.removeViews(mNoResultTextView);

            NetworkPresenter.search(this, getSpaceId(), searchEntity.getPage(), PAGE_SIZE, query, spaceFilterIds,
                    data -> onSearchResults(query, data),
                    error -> onSearchError(error));
        }
        else if(StringUtils.isBlank(query))
        {
            // Blank text only hides the clear button and the spinner; the previous results and
            // lastQuery are kept.
            ViewHelper.removeViews(mClearSearchButton);
            ViewHelper.toggleViews(false, mSpinner);
        }
    }

    private void onSearchResults(String query, ListData data) throws Exception
    {
        showResults(data.items, query);
    }

    private void onSearchError(CommandError error) throws Exception
    {
        handleSearchFailure(error);
    }

    /**
     * Resetting the flag keeps a later performSearch from being blocked by a request started
     * before the stop.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        AppUtil.hideKeyboard();
        isSearching = false;
    }

    @Override
    public void onDestroy()
    {
        // Reverses the registration that showResults made with addSearchResultsToUpdateModelsList.
        AppModel.getInstance().removeSearchResultsFromUpdateModelsList(searchEntity.getResults());

        super.onDestroy();
    }

    @Override
    public Integer getStatusBarColor()
    {
        return getHeaderColor();
    }

    @Override
    public OwnableSpace<?> getPrimarySpaceContext()
    {
        return OwnableSpace.get(mSpaceInfo.getSpaceId());
    }

    @Override
    public View getView()
    {
        // Returns the view inflated in onCreateView.
        return mView;
    }

    @OnClick(R.id.back_button)
    protected void close()
    {
        MBApplication.getMainActivity().onBackPressed();
    }

    /**
     * Resetting lastQuery lets the same query be searched again. setText("") also fires the text
     * watcher, which after the debounce sees blank text and hides the clear button and the
     * spinner.
     */
    @OnClick(R.id.clear_search_button)
    protected void clearSearchInput()
    {
        mEditText.setText("");
        lastQuery = null;
        searchEntity.clear();
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the next page for whatever text is in the box now, not for lastQuery, and does nothing
     * while another page request is running.
     */
    private void performSearch()
    {
        if(isSearching)
        {
            return;
        }

        isSearching = true;

        String searchQuery = ViewHelper.getTextAndTrim(mEditText);

        NetworkPresenter.search(this, getSpaceId(), searchEntity.getPage(), PAGE_SIZE,
                searchQuery, spaceFilterIds,
                data -> onPageResults(searchQuery, data),
                error -> onPageError(error));
    }

    private void onPageResults(String query, ListData data) throws Exception
    {
        showResults(data.items, query);
    }

    private void onPageError(CommandError error) throws Exception
    {
        handleSearchFailure(error);
    }

    /**
     * Scope for the search call. Topic and Segment spaces use the current community's id, because
     * their own id is already in spaceFilterIds.
     */
    private long getSpaceId()
    {
        if(mSpaceInfo.isAnyOfTypes("Topic", "Segment"))
        {
            return Community.current().getId();
        }
        return mSpaceInfo.getSpaceId();
    }

    private void showResults(List<SearchResultData> results, String query)
    {
        // The flag is cleared before the staleness check, so even a dropped response frees
        // performSearch.
        isSearching = false;

        String searchQuery = ViewHelper.getTextAndTrim(mEditText);

        // Drops stale responses. For example, results for "ca" that arrive while the box reads
        // "cat" are ignored.
        if(!searchQuery.equals(query))
        {
            return;
        }

        searchEntity.addListOfResults(results);
        resultAdapter.notifyDataSetChanged();
        // The whole accumulated list is registered each time, not only the newly added page.
        AppModel.getInstance().addSearchResultsToUpdateModelsList(searchEntity.getResults());

        // Only shown here; it is hidden again when onSearchTextChanged starts a new query.
        if(searchEntity.getSize() == 0)
        {
            ViewHelper.showViews(mNoResultTextView);
        }

        ViewHelper.toggleViews(false, mSpinner);
    }

    private void handleSearchFailure(CommandError error)
    {
        // Retries only a paged request. Each failure uses one unit of the budget and sends
        // performSearch again.
        if(isSearching && retriesLeft > -1)
        {
            retriesLeft--;
            isSearching = false;
            performSearch();
        }
        else
        {
					  // With the budget spent, the try-again button appears only if a paged
					  // request was in flight.
					  if(isSearching)
            {
								  resultAdapter.showTryAgainButton(true);
                resultAdapter.notifyDataSetChanged();
            }
				    isSearching = false;
        }

	      // These run on every failure, including one that has just sent a retry.
	      ViewHelper.showViews(mNoResultTextView);
	      ViewHelper.toggleViews(false, mSpinner);

        Timber.d(error.getMessage());
    }

    /**
     * Gets the color to use for the status bar background.
     * @return The color used for the header of the Space
     */

    private int getHeaderColor()
    {
        // Networks are checked first, so they always use their theme even when the type check
        // below would also match.
        if(mSpaceInfo.isNetwork())
        {
            return mSpaceInfo.getTheme().getHeaderColor();
        }
        else
        {
            // Topic and Segment spaces get a fixed grey header instead of a theme color.
            if(mSpaceInfo.isAnyOfTypes("Topic", "Segment"))
            {
                return MNColor.grey_1;
            }
            else
            {
                return mSpaceInfo.getTheme().getHeaderColor();
            }
        }
    }

    /**
     * Gets the Text color that should be used for text on the Space header
     * @return The color to use for text on the header
     */

    private int getTextOnHeaderColor()
    {
        // Follows the same branching as getHeaderColor, with white on the grey header used for
        // Topic and Segment spaces.
        if(mSpaceInfo.isNetwork())
        {
            return mSpaceInfo.getTheme().getTextOnHeaderColor();
        }
        else
        {
            if(mSpaceInfo.isAnyOfTypes("Topic", "Segment"))
            {
                return MNColor.white;
            }
            else
            {
                return mSpaceInfo.getTheme().getTextOnHeaderColor();
            }
        }
    }
}

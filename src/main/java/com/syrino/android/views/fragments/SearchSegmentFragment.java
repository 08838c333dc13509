/*
 * A popup picker where the user searches segments by text and chooses one: a listed (canned)
 * segment by tapping it, or the typed text through Done. The text is matched exactly against
 * loaded titles and saved as a custom segment if nothing matches. Each text change clears the
 * results and requests page 1. The adapter adds a trailing loading row while hasMore is true, and
 * drawing that row requests the next page, so scrolling to the bottom pages through results.
 * Network responses are tagged with the text they were requested for and are dropped if the box
 * has changed since. A chosen segment is written to User.current(). It is then either committed to
 * the server behind a loading dialog, or the popup simply closes, depending on mSaveOnServer.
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
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.SegmentData;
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

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@PopupNavigation
public class SearchSegmentFragment extends PromptFragment
{
	/**
	 * These are filled by SearchSegmentFragment_ViewBinding when ButterKnife.bind runs and are
	 * nulled again on unbind.
	 */
	@BindView( R.id.top_bar_layout ) SelfBalancingTitleLayout mTopBarLayout;
	@BindView( R.id.segment_list ) ListView mListView;
	@BindView( R.id.segment_edit ) CustomEditText mEditText;
	@BindView( R.id.search_icon ) ImageView mSearchIcon;

	private SegmentAdapter segmentAdapter;
	/**
	 * Results from every page loaded so far for the current text. It is cleared on each text
	 * change.
	 */
	private List<SegmentData> segments = new ArrayList<>();
	private boolean isSaving = false;
	/**
	 * The page of the most recent request. It starts at 0, so when the list first shows only the
	 * loading row, that row bumps it to 1 before the first request.
	 */
	private int page = 0;
	/**
	 * While true, the list shows an extra loading row at the end.
	 */
	private boolean hasMore = true;
	/**
	 * Set while a request is pending, so the loading row does not start a second one.
	 */
	private boolean mIsLoading = false;

	private final TitleModel titleModel = TitleModel.createFor( this );
	private final TitleComponent titleComponent =  new TitleComponent( titleModel );

	class ViewHolder
	{
		/**
		 * The tag on an item row. The loading row gets a null tag instead.
		 */
		CustomTextView segmentTextView;
		SegmentData segmentData;
	}

	private class SegmentAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// For example, 100 loaded segments with hasMore true give 101 rows; position 100 is
			// the loading row.
			return hasMore ? segments.size() + 1 : segments.size();
		}

		@Override
		public Object getItem( int i )
		{
			return getSegmentAt( i );
		}

		public SegmentData getSegmentAt( int i )
		{
			// This only holds for positions below segments.size(), since the loading row has no
			// segment.
			return segments.get( i );
		}

		@Override
		public long getItemId( int i )
		{
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			View view;
			LayoutInflater inflater = AppUtil.getInflater();

			if( hasMore && position == getCount() - 1 )
			{
				view = inflater.inflate( R.layout.simple_list_item_loading, parent, false );

				if( !mIsLoading )
				{
					// The page is bumped before the request. onLoadSegmentsFailed steps it back,
					// so the next attempt asks for the same page.
					page++;
					loadSegments( mEditText.getTrimmedText() );
				}

				// The null tag stops this view from being recycled as an item row, because the
				// check below needs a ViewHolder tag.
				view.setTag( null );
			}
			else
			{
				// Get view for row item
				ViewHolder holder;
				if( convertView == null || convertView.getTag() == null )
				{
					view = inflater.inflate( R.layout.simple_list_item, parent, false );

					holder = new ViewHolder();
					holder.segmentTextView = view.findViewById( R.id.item_title );

					view.setTag( holder );
				}
				else
				{
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				SegmentData segment = getSegmentAt( position );
				holder.segmentTextView.setText( segment.title );
				holder.segmentData = segment;

				// The listener reads the holder from the tag when clicked, so a recycled row picks
				// the segment it currently shows.
				view.setOnClickListener( view1 -> onSegmentClicked( view1 ) );
			}

			return view;
		}

		private void onSegmentClicked( View view )
		{
			setCannedSegment( ( (ViewHolder) view.getTag() ).segmentData );
		}
	}

	@OnTextChanged( value = R.id.segment_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED )
	protected void onTextChanged( Editable s )
	{
		// Set straight to 1, because this path calls loadSegments itself instead of going through
		// the loading row's increment.
		page = 1;
		segments.clear();
		mListView.setAdapter( segmentAdapter );
		// loadSegments sets mIsLoading before the list lays out again, so the loading row does not
		// send a duplicate request.
		loadSegments( mEditText.getTrimmedText() );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.search_segment_fragment, parent, false );
		mUnbinder = ButterKnife.bind( this, view );
		segmentAdapter = new SegmentAdapter();
		mListView.setAdapter( segmentAdapter );

		ColorPainter.paint( mSearchIcon, R.color.grey_4 );

		setupTopBar();
		Analytics.sendGAScreen( "Segment Picker" );

		return view;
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
		return mListView.canScrollVertically( -1 );
	}

	@Override
	public boolean canScrollDown()
	{
		return mListView.canScrollVertically( 1 );
	}

	private void setupTopBar()
	{
		titleModel.configureFor( this )
				  .setColorStyle( 1 )
				  .setTitle( R.string.choose_segment_template, this::scrollToTop )
				  .setPrimaryRightTextButton( R.string.done, this::onDoneClicked )
				  .markDirty();
		titleComponent.attachToFragment( this, mTopBarLayout );
	}

	private void scrollToTop( TextGutterModel event ) throws Exception
	{
		mListView.scrollTo( 0, 0 );
	}

	private void onDoneClicked( TextGutterModel event ) throws Exception
	{
		done();
	}

	private void loadSegments( String text )
	{
		mIsLoading = true;
		// Each call asks for a page of up to 100 results. Both callbacks capture text so that
		// results can be checked against the box.
		NetworkPresenter.getSegments( this, page, 100, text,
									  data -> onSegmentsLoaded( text, data ),
									  error -> onLoadSegmentsFailed( text, error ) );
	}

	private void onSegmentsLoaded( String text, ListData<SegmentData> data ) throws Exception
	{
		if( !mEditText.getTrimmedText().equals( text ) ) return; // Not from the latest text

		if( !HackUtil.isNullOrEmpty( data.items ) )
		{
			// Only a full page suggests more exist. For example, 37 items set hasMore false and
			// the loading row disappears.
			hasMore = data.items.size() >= 100;
			segments.addAll( new ArrayList<>( data.items ) );
		}
		else
		{
			hasMore = false;
		}

		segmentAdapter.notifyDataSetChanged();
		// A response for stale text returns early above and leaves mIsLoading alone, since the
		// newer request owns it.
		mIsLoading = false;
	}

	private void onLoadSegmentsFailed( String text, CommandError error ) throws Exception
	{
		Timber.e( "Failed to fetch Segment List: %s", error.getMessage() );

		// Only the request for the current text rolls the page back and clears the loading flag.
		if( mEditText.getTrimmedText().equals( text ) )
		{
			page--;
			mIsLoading = false;
		}
	}

	private void setCannedSegment( SegmentData segment )
	{
		User.current().setCannedSegment( segment );
		save();
	}

	private void setCustomSegment( String name )
	{
		User.current().setCustomSegment( name );
		save();
	}

	private void save()
	{
		if( mSaveOnServer )
		{
			// Further picks are ignored while a commit is pending.
			if( isSaving ) return;

			isSaving = true;
			LoadingDialog.showDark();
			User.current().commitChanges( this,
										  () -> onSaveSucceeded(),
										  error -> onSaveFailed( error ) );
		}
		else
		{
			// Without server saving, the value is only set on User.current() and the popup closes.
			FragmentNavigator.handleBackPressed();
		}
	}

	private void onSaveSucceeded() throws Exception
	{
		LoadingDialog.close();
		isSaving = false;
		FragmentNavigator.handleBackPressed();
	}

	private void onSaveFailed( CommandError error ) throws Exception
	{
		Timber.d( "Failed to update Segment: %s", error.getMessage() );
		LoadingDialog.close();

		isSaving = false;
		// The popup stays open after a failure, so the user can pick again.
		DialogHelper.showErrorDialog( error );
	}

	/**
	 * An exact title match saves that canned segment. Otherwise any non-empty text is saved as a
	 * custom segment. Empty text with no match saves nothing.
	 */
	private void done()
	{
		String text = mEditText.getTrimmedText();
		for( SegmentData segment : segments )
		{
			// The match is case-sensitive and covers only the pages loaded so far.
			if( segment.title.equals( text ) )
			{
				setCannedSegment( segment );
				return;
			}
		}

		if( !text.isEmpty() )
		{
			setCustomSegment( text );
		}
	}
}

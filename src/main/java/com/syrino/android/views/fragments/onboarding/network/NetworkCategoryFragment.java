/*
 * Runs the onboarding step where the user picks any number of creator categories from the network
 * registration in a vertical list. A custom category opens a text field of up to 150 characters
 * when it is selected. Selection and custom text are stored on the SelectableCategory objects in
 * mList, and the inner adapter reads them on every bind, so rebinding a row redraws it from that
 * state. The bottom bar reads Skip while the selected count is zero and Next otherwise, and its
 * next button hides the keyboard and calls continueOnboarding from the base fragment. A scroll
 * listener added in onResume and removed in onPause fades in a separator as the first row scrolls
 * away.
 */
package com.syrino.android.views.fragments.onboarding.network;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.NetworkRegistration;
import com.syrino.android.models.data.SelectableCategory;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SmoothScrollLinearLayoutManager;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

public class NetworkCategoryFragment extends BaseOnboardingLegacyFragment
{
    @BindView(com.syrino.melissaradke.R.id.title_textview) CustomTextView mTitleTextView;
    @BindView(com.syrino.melissaradke.R.id.subtitle_textview) CustomTextView mSubtitleTextView;
    @BindView(R.id.separator) View mSeparator;
    @BindView(R.id.recyclerView) MNRecyclerView mRecyclerView;
    @BindView(R.id.bottom_bar) BottomBarView mNavBar;

    /**
     * Categories read from the registration in onCreateView; the adapter and the Skip/Next label
     * both read this list, and getItemCount treats null as an empty list.
     */
    private List<SelectableCategory> mList;
    /**
     * Hint shown in a custom row's editor; it is read once in onCreateView so that bindCategory
     * does not look it up for every row.
     */
    private String describeHint;
    /**
     * Kept as a field because the scroll listener asks it for the first visible position and for
     * the view of row 0.
     */
    private LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.creator_category_fragment, parent, false);
        mUnbinder = ButterKnife.bind(this, view);

        // mList has to be set before the adapter is attached and before updateNextButtonText runs,
        // since both read it.
        mList = getNetworkRegistration().getCreatorCategories();
        mTitleTextView.setText(StringUtil.getString(R.string.describe_yourself));
        mSubtitleTextView.setText(StringUtil.getString(R.string.pick_as_many_apply));
        describeHint = StringUtil.getString(R.string.describe_yourself);

        mNavBar.setProgress(Onboarding.getProgress());
        // The next button goes through proceedOnboarding whether it currently reads Skip or Next.
        mNavBar.setOnNextClickListener(this::proceedOnboarding);

        mLayoutManager = new SmoothScrollLinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(new NetworkCategoryAdapter());

        // Sets the first label from the categories' current selection, so a user who comes back
        // with choices already made sees Next rather than Skip.
        updateNextButtonText();
        Analytics.sendEvent("visited network_create_funnel", "visit", "network_create_funnel", "network_create_categories");

        return view;
    }

    private void proceedOnboarding() throws Exception
    {
        Timber.d("Next Button Clicked");
        // Hides the keyboard before leaving the step, since an open custom editor may still be
        // holding it up.
        AppUtil.hideKeyboard();

        continueOnboarding();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The listener is added on every resume and removed in onPause, so pausing and resuming
        // does not stack copies of it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                int position = mLayoutManager.findFirstVisibleItemPosition();
                if (position >= 1) // Once the first item is off screen the separator is fully shown, otherwise it fades in as the first item scrolls away
                {
                    mSeparator.setAlpha(1);
                }
                else
                {
                    // Row 0 may not be laid out yet; in that case the separator keeps whatever
                    // alpha it had.
                    View view = mLayoutManager.findViewByPosition(0);
                    if (view != null)
                    {
                        // Alpha is the hidden fraction of row 0: if calculateVisibility reports
                        // 0.25 of its height visible, the separator is drawn at 0.75.
                        float percent = 1 - ViewHelper.calculateVisibility(view)
                                                      .getHeightPercent();
                        mSeparator.setAlpha(percent);
                    }
                }
            }
        });
    }

    @Override
    public void onPause()
    {
        // This removes every scroll listener on the RecyclerView, not just the one added in
        // onResume.
        mRecyclerView.clearOnScrollListeners();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        AppUtil.hideKeyboard();
        super.onDestroy();
    }

    private void updateNextButtonText()
    {
        if (NetworkRegistration.getSelectedCategoriesCount(mList) == 0)
        {
            mNavBar.setNextButtonText(StringUtil.getString(R.string.skip));
        }
        else
        {
            mNavBar.setNextButtonText(StringUtil.getString(R.string.next));
        }
    }

    /**
     * Binds each category to a row whose checkbox icons and optional custom editor follow the
     * category's selection state.
     */
    private class NetworkCategoryAdapter extends RecyclerView.Adapter
    {
        /**
         * Position of a custom row that was just selected and whose editor should take focus on
         * its next bind; it is reset to NO_POSITION once that bind uses it.
         */
        private int mFocusPosition = RecyclerView.NO_POSITION;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because inflateViewHolder only ever returns a CategoryViewHolder.
            bindCategory((CategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder)
        {
            // Detaches this row's listeners before the holder is reused for another category, so
            // old lambdas stop writing into the previous category.
            releaseHolder((CategoryViewHolder) holder);
        }

        public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.selectable_category_item, parent, false);
            return new CategoryViewHolder(view);
        }

        public void bindCategory(CategoryViewHolder holder, int position)
        {
            SelectableCategory category = mList.get(position);

            int topMargin = 0;
            int bottomMargin = 0;

            // Only the first row gets extra top space and only the last row extra bottom space; a
            // list with one item gets the top margin only because of the else-if.
            if (position == 0)
            {
                topMargin = ViewHelper.getDimen(R.dimen.pixel_32dp);
            }
            else if (position == mList.size() - 1)
            {
                bottomMargin = ViewHelper.getDimen(R.dimen.pixel_32dp);
            }
            // Margins are set on every bind, zero included, because a recycled holder may still
            // carry the margin from the first or last row.
            ViewHelper.alterMargins(holder.itemView, null, null, topMargin, bottomMargin);

            if (category.isSelected())
            {
                ViewHelper.showViews(holder.selectImageView);
                ViewHelper.removeViews(holder.unselectImageView);

                if (category.isCustom())
                {
                    ViewHelper.showViews(holder.customEditText, holder.remainingCharCountTextView);
                    // The editor is refilled from the category's stored value, since the holder
                    // may have last shown different text.
                    holder.customEditText.setText(category.getValue());
                    holder.customEditText.setHint(describeHint);
                    // 150 is the same limit that remainingCharCount subtracts from.
                    holder.customEditText.setMaxLength(150);
                    holder.remainingCharCountTextView.setText(remainingCharCount(holder.customEditText.getTrimmedText()));
                    // The watcher is kept on the holder so releaseHolder can remove exactly this
                    // instance.
                    holder.textWatcher = holder.customEditText.addAfterTextChangedWatcher(editable -> onCustomTextChanged(holder, category, editable));
                    holder.customEditText.setOnFocusChangeListener((v, hasFocus) -> onCustomFocusChanged(holder, v, hasFocus));
                    // The focus request is used once: the position is cleared here and the focus
                    // call is posted so it runs after the RecyclerView finishes its current
                    // layout.
                    if (position == mFocusPosition)
                    {
                        mFocusPosition = RecyclerView.NO_POSITION;
                        ViewHelper.viewPost(mRecyclerView, () -> focusCustomEditText(holder));
                    }
                }
                else
                {
                    ViewHelper.removeViews(holder.customEditText, holder.remainingCharCountTextView);
                }
            }
            else
            {
                ViewHelper.showViews(holder.unselectImageView);
                ViewHelper.removeViews(holder.selectImageView, holder.customEditText, holder.remainingCharCountTextView);
                ColorPainter.paint(holder.unselectImageView, R.color.white_alpha20);
            }

            holder.descriptionTextView.setText(category.getTitle());
            // The click handler captures this bind's position, which onCategoryClicked passes to
            // notifyItemChanged.
            holder.itemView.setOnClickListener(view -> onCategoryClicked(category, position, holder, view));
        }

        /**
         * Stores the untrimmed text on the category and shows the count left for the trimmed text.
         * The label is recomputed only while the trimmed text is 0 or 1 characters long, the range
         * in which an edit can move it between empty and non-empty.
         */
        private void onCustomTextChanged(CategoryViewHolder holder, SelectableCategory category, Editable editable) throws Exception
        {
            scrollToEndIfLastLine(holder);
            category.setValue(editable.toString());
            holder.remainingCharCountTextView.setText(remainingCharCount(holder.customEditText.getTrimmedText()));

            if (holder.customEditText.getTrimmedText().length() <= 1)
            {
                updateNextButtonText();
            }
        }

        private void onCustomFocusChanged(CategoryViewHolder holder, View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                // A focused editor gets a 2dp white outline, and an unfocused one a 2dp outline in
                // white at 30% alpha.
                ColorPainter.paintStroke(holder.customEditText.getBackground(), R.dimen.pixel_2dp, R.color.white);
                // The scroll is posted so it measures the caret after the focus change has been
                // laid out.
                ViewHelper.viewPost(mRecyclerView, () -> scrollCaretIntoView(holder));

            }
            else
            {
                ColorPainter.paintStroke(holder.customEditText.getBackground(), R.dimen.pixel_2dp, R.color.white_alpha30);
            }
        }

        private void scrollCaretIntoView(CategoryViewHolder holder) throws Exception
        {
            scrollToEndIfLastLine(holder);
        }

        private void onCategoryClicked(SelectableCategory category, int position, CategoryViewHolder holder, View view)
        {
            category.toggleSelection();
            // Rebinding shows or hides the editor, which is why the focus request is made by the
            // holder that the rebind produces.
            notifyItemChanged(position);
            updateNextButtonText();

            // notifyItemChanged only schedules the rebind, so setting mFocusPosition here still
            // happens before bindCategory reads it.
            if (category.isCustom() && category.isSelected())
            {
                mFocusPosition = position;
            }
        }

        private void focusCustomEditText(CategoryViewHolder holder)
        {
            holder.customEditText.requestFocus();
            // The caret goes one character before the end: for "film" it lands at offset 3, and
            // empty text uses 0.
            holder.customEditText.setSelection(holder.customEditText.length() == 0 ? 0 : holder.customEditText.length() - 1);
            // A second post lets the new selection be laid out before checking whether the caret
            // sits on the last line.
            ViewHelper.viewPost(mRecyclerView, () -> scrollCaretIntoViewAfterSelect(holder));
        }

        private void scrollCaretIntoViewAfterSelect(CategoryViewHolder holder) throws Exception
        {
            scrollToEndIfLastLine(holder);
        }

        public void releaseHolder(CategoryViewHolder holder)
        {
            holder.customEditText.removeTextChangedListener(holder.textWatcher);
            holder.customEditText.setOnFocusChangeListener(null);
            holder.textWatcher = null;
            // Listeners are removed and textWatcher cleared before the superclass hook, so no
            // callback can reach the holder's old category.
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount()
        {
            return mList == null ? 0 : mList.size();
        }

        /**
         * Looks up the row's views once per inflated row; only textWatcher changes, being set
         * whenever a selected custom category is bound.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder
        {
            final ImageView selectImageView;
            final ImageView unselectImageView;
            final CustomTextView descriptionTextView;
            final CustomEditText customEditText;
            final CustomTextView remainingCharCountTextView;
            TextWatcher textWatcher;


            CategoryViewHolder(View itemView)
            {
                super(itemView);
                selectImageView = itemView.findViewById(R.id.select_imageview);
                unselectImageView = itemView.findViewById(R.id.unselect_imageview);
                descriptionTextView = itemView.findViewById(com.syrino.melissaradke.R.id.description_textview);
                customEditText = itemView.findViewById(R.id.custom_edittext);
                remainingCharCountTextView = itemView.findViewById(R.id.remaining_char_count_textview);
            }
        }

        /**
         * Scrolls only when the caret is on the last line of the text. getLayout() returns null
         * before the first layout pass, in which case this method does nothing.
         */
        private void scrollToEndIfLastLine(CategoryViewHolder holder)
        {
            if (holder.customEditText.getLayout() == null)
            {
                return;
            }
            if (holder.customEditText.getLayout()
                                     .getLineForOffset(holder.customEditText.getSelectionStart()) ==
                    holder.customEditText.getLayout()
                                         .getLineCount() - 1)
            {
                // Moves the list a fixed 1000 pixels down so that the editor's last line, where
                // the caret is, comes into view.
                mRecyclerView.scrollBy(0, 1000);
            }
        }

        private String remainingCharCount(String text)
        {
            // A trimmed text of 20 characters gives "130".
            int remainingCharCount = 150 - text.length();
            return String.valueOf(remainingCharCount);
        }
    }
}

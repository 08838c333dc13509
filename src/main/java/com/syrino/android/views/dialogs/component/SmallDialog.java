/*
 * Keeps a title, a subtitle, their styling and two action lists on the dialog itself, and passes
 * copies of them to a SmallDialogFragment when the container is first created. The static
 * showDialog and the show overloads replace the content and show at once, while SmallDialogBuilder
 * writes the fields one by one and shows last. Because the fragment is built from these fields
 * only at creation, every change has to happen before the dialog is shown.
 */
package com.syrino.android.views.dialogs.component;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.ButterKnife;

import com.syrino.android.databinding.ContainerSmallDialogBinding;
import com.syrino.android.models.constants.TitleStyle;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.fragments.component.BaseComponentFragment;
import com.syrino.android.views.fragments.component.dialogs.SmallDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Small container dialog that slides in from the bottom with an optional title and subtitle, one
 * button per action and a gutter row (one button or a split pair) below them.
 */
public class SmallDialog extends BaseContainerDialog
{
    private String mTitle;
    @TitleStyle private int mTitleStyle = 0;
    private String mSubtitle;
    private int mSubtitleAlignment = Gravity.CENTER;
    private boolean mCancelIfGutterEmpty = SmallDialogFragment.DEFAULT_CANCEL_IF_GUTTER_EMPTY;
    /**
     * Final and reused: show and the builder clear and refill these lists instead of replacing
     * them.
     */
    private final ArrayList<ActionWithTitle> mActions = new ArrayList<>();
    private final ArrayList<ActionWithTitle> mGutterActions = new ArrayList<>();

    /**
     * Creates and shows in one call, returning the dialog to the caller.
     */
    public static SmallDialog showDialog(String title, String subtitle, @Nullable List<ActionWithTitle> gutterActions, List<ActionWithTitle> actions)
    {
        SmallDialog dialog = new SmallDialog();
        dialog.show(title, subtitle, gutterActions, actions);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = ContainerSmallDialogBinding.inflate(inflater, container, false).getRoot();
        mUnbinder = ButterKnife.bind(this, view);
        // Must come after ButterKnife.bind, since setupDialog uses mLayout.
        setupDialog();
        return view;
    }

    @Override
    public BaseComponentFragment onCreateInitialContainer()
    {
        // Passes fresh copies, so later changes to the dialog's lists do not reach a fragment that
        // already exists.
        return SmallDialogFragment.newInstance(mTitle,
                mTitleStyle,
                mSubtitle,
                mSubtitleAlignment,
                mCancelIfGutterEmpty,
                new ArrayList<>(mActions),
                new ArrayList<>(mGutterActions));
    }

    /**
     * Shows only the action buttons, followed by the default cancel button.
     */
    public void show(List<ActionWithTitle> actions)
    {
        // The null gutter clears any gutter set earlier, and the title and subtitle are reset to
        // null.
        show(null, null, null, actions);
    }

    public void show(String title, String subtitle, @Nullable List<ActionWithTitle> gutterActions, @Nullable List<ActionWithTitle> actions)
    {
        // Title style, subtitle alignment and the cancel flag are left as they were, so values set
        // through the builder survive this call.
        mTitle = title;
        mSubtitle = subtitle;

        // A null list means empty; the entries of the given list are copied in, and the list
        // itself is not kept.
        mGutterActions.clear();
        if (gutterActions != null) mGutterActions.addAll(gutterActions);

        mActions.clear();
        if (actions != null) mActions.addAll(actions);

        show();
    }

    /**
     * Collects the contents of a SmallDialog, then shows it.
     */
    public static class SmallDialogBuilder
    {
        private final SmallDialog mDialog;

        public SmallDialogBuilder()
        {
            this(new SmallDialog());
        }

        /**
         * Wrapping an existing dialog keeps whatever it already holds; each with method then
         * overwrites one field.
         */
        public SmallDialogBuilder(SmallDialog dialog)
        {
            mDialog = dialog;
        }

        public SmallDialogBuilder withTitle(String title)
        {
            mDialog.mTitle = title;
            return this;
        }

        public SmallDialogBuilder withTitle(@StringRes int titleResId)
        {
            // The resource is resolved to text right away, not when the dialog shows.
            return withTitle(StringUtil.getString(titleResId));
        }

        public SmallDialogBuilder withTitleStyle(@TitleStyle int titleStyle)
        {
            mDialog.mTitleStyle = titleStyle;
            return this;
        }

        public SmallDialogBuilder withSubtitle(String subtitle)
        {
            mDialog.mSubtitle = subtitle;
            return this;
        }

        public SmallDialogBuilder withSubtitle(@StringRes int subtitleResId)
        {
            return withSubtitle(StringUtil.getString(subtitleResId));
        }

        /**
         * @param gravity Gravity.LEFT, Gravity.CENTER or Gravity.RIGHT
         */
        public SmallDialogBuilder withSubtitleAlignment(int gravity)
        {
            mDialog.mSubtitleAlignment = gravity;
            return this;
        }

        public SmallDialogBuilder addAction(ActionWithTitle action)
        {
            // Appends in call order, with no check for duplicates.
            mDialog.mActions.add(action);
            return this;
        }

        /**
         * Lets callers check whether any action was added before deciding to show.
         */
        public boolean hasActions()
        {
            return !mDialog.mActions.isEmpty();
        }

        /**
         * A single full-width gutter button.
         */
        public SmallDialogBuilder withGutter(ActionWithTitle action)
        {
            // Replaces any earlier gutter, so whichever of withGutter and withGutters is called
            // last wins.
            mDialog.mGutterActions.clear();
            mDialog.mGutterActions.add(action);
            return this;
        }

        /**
         * A split gutter: left and right buttons side by side.
         */
        public SmallDialogBuilder withGutters(ActionWithTitle leftAction, ActionWithTitle rightAction)
        {
            mDialog.mGutterActions.clear();
            mDialog.mGutterActions.add(leftAction);
            mDialog.mGutterActions.add(rightAction);
            return this;
        }

        public SmallDialogBuilder withCancelIfGutterEmpty(boolean cancelIfGutterEmpty)
        {
            mDialog.mCancelIfGutterEmpty = cancelIfGutterEmpty;
            return this;
        }

        public SmallDialog show()
        {
            // Shows through the base dialog; the fields are read only when the initial container
            // is created.
            mDialog.show();
            return mDialog;
        }
    }
}

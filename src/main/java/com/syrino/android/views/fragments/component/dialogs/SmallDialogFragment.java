/*
 * Builds a small dialog body from fragment arguments. newInstance packs the title, title style,
 * subtitle, subtitle alignment, cancel flag and two action lists into a Bundle, and onCreate reads
 * them back with fallbacks. onSetupComponents then stacks spacers, the title, an HTML subtitle and
 * one button per action, adds a gutter row, and sets the body margins. The gutter row is a Cancel
 * button when there are no gutter actions and the flag is set, a single button for one gutter
 * action, a split button for two, and nothing otherwise. Each click handler runs its action and
 * closes the host only for auto-dismiss actions.
 */
package com.syrino.android.views.fragments.component.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.generic.SplitButtonModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.constants.TitleStyle;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.SplitButtonComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.fragments.component.SimpleComponentFragment;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SmallDialogFragment extends SimpleComponentFragment
{
    /* Bundle Keys */
    public static final String ARGUMENT_TITLE = "title";
    public static final String ARGUMENT_TITLE_STYLE = "title_style";
    public static final String ARGUMENT_SUBTITLE = "subtitle";
    public static final String ARGUMENT_SUBTITLE_JUSTIFY = "subtitle_justify";
    public static final String ARGUMENT_ACTIONS = "actions";
    public static final String ARGUMENT_GUTTER_ACTIONS = "gutter_actions";
    public static final String ARGUMENT_CANCEL_IF_GUTTER_EMPTY = "cancel_if_gutter_empty";

    public static final boolean DEFAULT_CANCEL_IF_GUTTER_EMPTY = true;

    private String mTitle;
    @TitleStyle private int mTitleStyle;
    private String mSubtitle;
    private int mSubtitleAlign;
    /**
     * Starts at the default and is overwritten from the arguments in onCreate.
     */
    private boolean mCancelIfGutterEmpty = DEFAULT_CANCEL_IF_GUTTER_EMPTY;
    private List<ActionWithTitle> mActions;
    private List<ActionWithTitle> gutterActions;

    public static final int DISMISS_ACTION_INDEX = 0;
    public static final int CONFIRM_ACTION_INDEX = 1;

    public static SmallDialogFragment newInstance(String title,
                                                  @TitleStyle int titleStyleConstant,
                                                  String subtitle,
                                                  int subtitleJustify,
                                                  boolean cancelIfGutterEmpty,
                                                  List<ActionWithTitle> actions,
                                                  List<ActionWithTitle> gutterActions)
    {
        SmallDialogFragment smallDialogFragment = new SmallDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_TITLE, title);
        bundle.putInt(ARGUMENT_TITLE_STYLE, titleStyleConstant);
        bundle.putString(ARGUMENT_SUBTITLE, subtitle);
        bundle.putInt(ARGUMENT_SUBTITLE_JUSTIFY, subtitleJustify);
        bundle.putBoolean(ARGUMENT_CANCEL_IF_GUTTER_EMPTY, cancelIfGutterEmpty);
        // The cast only succeeds for a List that also implements Serializable, such as ArrayList.
        // Any other List throws ClassCastException here, while null passes the cast.
        bundle.putSerializable(ARGUMENT_ACTIONS, (Serializable) actions);
        bundle.putSerializable(ARGUMENT_GUTTER_ACTIONS, (Serializable) gutterActions);

        smallDialogFragment.setArguments(bundle);

        return smallDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each read supplies a fallback: empty strings for the texts, style 0, Gravity.CENTER for
        // the subtitle, true for the cancel flag and new empty lists for both action lists.
        mTitle = this.getArgumentSafe(ARGUMENT_TITLE, "");
        mTitleStyle = this.getArgumentSafe(ARGUMENT_TITLE_STYLE, 0);
        mSubtitle = this.getArgumentSafe(ARGUMENT_SUBTITLE, "");
        mSubtitleAlign = this.getArgumentSafe(ARGUMENT_SUBTITLE_JUSTIFY, Gravity.CENTER);
        mCancelIfGutterEmpty = this.getArgumentSafe(ARGUMENT_CANCEL_IF_GUTTER_EMPTY, DEFAULT_CANCEL_IF_GUTTER_EMPTY);
        mActions = getArgumentSafe(ARGUMENT_ACTIONS, new ArrayList<ActionWithTitle>());
        gutterActions = getArgumentSafe(ARGUMENT_GUTTER_ACTIONS, new ArrayList<ActionWithTitle>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        AppUtil.hideKeyboard();

        return rootView;
    }

    @Override
    public void onSetupComponents()
    {
        // isNotBlank treats null, empty and whitespace-only titles alike, so any of them skips
        // both the leading 20dp spacer and the title.
        if(StringUtils.isNotBlank(mTitle))
        {
            this.addBodyComponent(
                    DividerComponent.spaceDivider20dp()
            );

            TextModel titleModel = new TextModel().setText(mTitle);
            TextComponent titleComponent = new TextComponent(titleModel)
                    .setHorizontalAlignment(1);

            // Only styles 0 and 1 pick a text style; any other value leaves the title with the
            // component's own style.
            switch(mTitleStyle)
            {
                case 0:
                    titleComponent.setStyle(2162976);
                    break;
                case 1:
                    titleComponent.setStyle(123);
                    break;
            }

            this.addBodyComponent(titleComponent);
        }

        if(StringUtils.isNotBlank(mSubtitle))
        {
            // The 10dp spacer only separates the subtitle from a title. Without a title, the
            // subtitle follows directly after the 20dp spacer added further down.
            if(StringUtils.isNotBlank(mTitle))
            {
                this.addBodyComponent(
                        DividerComponent.spaceDivider10dp()
                );
            }

            // Unlike the title, the subtitle text is parsed as HTML.
            TextModel subtitleModel = new TextModel().setTextAsHtml(mSubtitle);
            TextComponent subtitle = new TextComponent(subtitleModel);

            // LEFT maps to alignment 0, CENTER to 1 and RIGHT to 2, all with the same style. Any
            // other value matches no case, including Gravity.START, which is a different constant
            // from Gravity.LEFT. Such a subtitle is still added, but with neither the style nor
            // the alignment set.
            switch (mSubtitleAlign)
            {
                case Gravity.LEFT:
                    subtitle.setStyle(3212288)
                            .setHorizontalAlignment(0);
                    break;
                case Gravity.CENTER:
                    subtitle.setStyle(3212288)
                            .setHorizontalAlignment(1);
                    break;
                case Gravity.RIGHT:
                    subtitle.setStyle(3212288)
                            .setHorizontalAlignment(2);
                    break;
            }

            this.addBodyComponent(
                    subtitle
            );
        }

        // Added in every case, even when both title and subtitle are blank, so the buttons never
        // touch the top edge.
        this.addBodyComponent(
                DividerComponent.spaceDivider20dp()
        );

        if(!HackUtil.isNullOrEmpty(mActions))
        {
            // Buttons are added in list order, each taking its style from its own action.
            for(ActionWithTitle action : mActions)
            {
                final ButtonModel model = new ButtonModel().setTitle(action.getTitle());

                ButtonComponent primaryButton = new ButtonComponent(model)
                        .setStyle(action.getStyle())
                        .setOnClickListener(btn -> runActionAndDismiss(action, btn));

                this.addBodyComponent(primaryButton);
            }
        }

        // Worked cases: with the flag true and no gutter actions, only the Cancel button is added.
        // With the flag false and no gutter actions, no gutter row is added. With any gutter
        // actions present, the flag is ignored and the else branch builds the row.
        if(mCancelIfGutterEmpty && HackUtil.isNullOrEmpty(gutterActions))
        {
            // Cancel runs no action and always dismisses the host.
            final ButtonModel defaultButtonModel = new ButtonModel().setTitle(StringUtil.getString(R.string.cancel));

            ButtonComponent defaultButton =
                    new ButtonComponent(defaultButtonModel).setStyle(512)
                                                           .setOnClickListener(this::dismissDialog);

            this.addBodyComponent(
                    defaultButton
            );
        }
        else if(!HackUtil.isNullOrEmpty(gutterActions))
        {
            // Three or more gutter actions match neither branch, so no gutter row is added for
            // them.
            if(gutterActions.size() == 1)
            {
                final ActionWithTitle action = gutterActions.get(0);
                final ButtonModel model = new ButtonModel().setTitle(action.getTitle());

                ButtonComponent secondaryButton = new ButtonComponent(model)
                        .setStyle(510)
                        .setOnClickListener(btn -> runGutterActionAndDismiss(action, btn));

                this.addBodyComponent(secondaryButton);
            }
            else if(gutterActions.size() == 2)
            {
                // List order decides placement: element 0 goes on the left half and element 1 on
                // the right.
                final ActionWithTitle leftAction = gutterActions.get(0);
                final ActionWithTitle rightAction = gutterActions.get(1);
                final SplitButtonModel model = new SplitButtonModel()
                        .setLeftActionText(leftAction.getTitle())
                        .setRightActionText(rightAction.getTitle());

                SplitButtonComponent splitButton =
                        new SplitButtonComponent(model).setLeftButtonClickListener(btn -> runLeftActionAndDismiss(leftAction, btn))
                                                       .setRightButtonClickListener(btn -> runRightActionAndDismiss(rightAction, btn));

                this.addBodyComponent(
                        splitButton
                );
            }
        }

        // This gives 40dp horizontal padding on each side and 20dp above and below. The arguments
        // are start, end, top and bottom, in that order.
        int section = ViewHelper.getDimen(R.dimen.pixel_40dp);
        int anyDimen = ViewHelper.getDimen(R.dimen.pixel_20dp);

        this.withBodyMargins(section, section, anyDimen, anyDimen);
    }

    /**
     * The action runs before the dismiss check. If run throws, the exception propagates and the
     * host stays open, even for auto-dismiss actions.
     */
    private void runActionAndDismiss(final ActionWithTitle action,
                                     ButtonComponent button) throws Exception
    {
        action.getAction().run();

        if(action.isAutoDismiss()) {
            this.getContainerHost().dismissHost();
        }
    }

    /**
     * Closes the host without running any action. It serves as the default Cancel handler.
     */
    private void dismissDialog(ButtonComponent btn) throws Exception
    {
        this.getContainerHost().dismissHost();
    }

    /**
     * Same order as runActionAndDismiss: the action runs first, and the host closes only when
     * isAutoDismiss is true.
     */
    private void runGutterActionAndDismiss(ActionWithTitle action, ButtonComponent btn) throws Exception
    {
        action.getAction().run();

        if(action.isAutoDismiss())
            this.getContainerHost().dismissHost();
    }

    /**
     * The left and right split-button handlers repeat this run-then-maybe-dismiss sequence for
     * their own action.
     */
    private void runLeftActionAndDismiss(ActionWithTitle action, SplitButtonComponent btn) throws Exception
    {
        action.getAction().run();

        if(action.isAutoDismiss()) {
            this.getContainerHost().dismissHost();
        }
    }

    private void runRightActionAndDismiss(ActionWithTitle action, SplitButtonComponent btn) throws Exception
    {
        action.getAction().run();

        if(action.isAutoDismiss())
            this.getContainerHost().dismissHost();
    }
}

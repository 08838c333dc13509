/*
 * Shows the feedback-and-info settings screen: the app version, links for reporting a problem,
 * help, terms and privacy, plus an optional link to the current community's external policy.
 * onCreateView binds the layout's views first, then attaches the title and fills in the texts, and
 * each link tap opens a browser through openLink.
 */
package com.syrino.android.views.fragments.settings.legacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

@PopupNavigation
public class InfoFragment extends MBFragment
{
  /**
   * Created together with the fragment; configureTitle configures and attaches them again each
   * time the view is created.
   */
  private final TitleModel titleModel = TitleModel.createFor(this);
  private final TitleComponent titleComponent = new TitleComponent(titleModel);

  private Community community;
  private View mView;

  @BindView(R.id.top_bar_layout)        SelfBalancingTitleLayout mTopBarLayout;
  @BindView(R.id.version_textview)      CustomTextView mVersionTextView;
  @BindView(R.id.external_policy_line)  View mExternalPolicyLine;
  @BindView(R.id.external_policy_textview) CustomTextView mExternalPolicyTextView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Binding must come first, since configureTitle and the lines below use the bound views; the
    // returned Unbinder is kept in mUnbinder.
    mUnbinder = ButterKnife.bind(this, mView = inflater.inflate(R.layout.info_fragment, container, false));
    configureTitle();
    // Kept in a field because goExternalPolicy reads the policy URL from it when tapped.
    community = Community.current();
    mVersionTextView.setText(AppUtil.getFullVersionInfo());

    // The external policy row appears only when both the name and the URL are non-blank; otherwise
    // the text and its divider line are removed, so the tap handler below can only be reached
    // while a URL is present.
    if(!StringUtils.isBlank(community.getData().externalPolicyName) && !StringUtils.isBlank(community.getData().externalPolicyUrl)) {
      mExternalPolicyTextView.setText(StringUtil.getStringTemplate(R.string.external_privacy_policy_template,
                                                                   community.getData().externalPolicyName));
      ViewHelper.showViews(mExternalPolicyTextView, mExternalPolicyLine);
    } else {
      ViewHelper.removeViews(mExternalPolicyTextView, mExternalPolicyLine);
    }

    Analytics.sendGAScreen("Settings Feedback and Info");

    return mView;
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // Hides the soft keyboard whenever the screen stops.
    AppUtil.hideKeyboard();
  }

  @OnClick(R.id.report_problem_textview)
  protected void reportProblem()
  {
    openLink(AppConfig.getReportProblemLink());
  }

  @OnClick(R.id.help_center_textview)
  protected void helpCenter()
  {
    openLink(AppConfig.getHelpPageLink());
  }

  @OnClick(R.id.terms_textview)
  protected void terms()
  {
    openLink(AppConfig.getTermsOfUseLink());
  }

  @OnClick(R.id.privacy_textview)
  protected void privacy()
  {
    openLink(AppConfig.getPrivacyPolicyLink());
  }

  @OnClick(R.id.external_policy_textview)
  protected void goExternalPolicy()
  {
    openLink(community.getData().externalPolicyUrl);
  }

  private void configureTitle()
  {
    // The model is updated and marked dirty before the component is attached to the top bar layout
    // bound in onCreateView.
    titleModel.configureFor(this)
              .setColorStyle(0)
              .setTitle(R.string.settings_feedback_and_info)
              .markDirty();
    titleComponent.attachToFragment(this, mTopBarLayout);
  }

  private void openLink(String link)
  {
    AppUtil.launchBrowser(link);
  }
}

/*
 * Holds direct references to the views of the course progress card so callers can reach them
 * without repeating lookups. Either inflate overload builds the view tree from
 * R.layout.component_course_progress_card and hands it to bind. bind finds each required child by
 * ID, casts the root, and builds the holder through the private constructor. A holder exists only
 * when every required view was found; otherwise bind throws before constructing anything. The root
 * LinearLayout is reachable twice, through getRoot and through the courseProgressComponent field.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCourseProgressCardBinding implements ViewBinding {
  /**
   * Same object as courseProgressComponent, because bind passes the cast root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton actionButton;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final LinearLayout childrenContainer;

  @NonNull
  public final View childrenDivider;

  @NonNull
  public final AsyncRoundedImageView contentImage;

  @NonNull
  public final FrameLayout contentImageLayout;

  @NonNull
  public final CustomTextView contextText;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this is never a separate child
   * view.
   */
  @NonNull
  public final LinearLayout courseProgressComponent;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView emptyText;

  @NonNull
  public final ImageView expanderIcon;

  @NonNull
  public final LinearLayout expanderLayout;

  @NonNull
  public final CustomTextView expanderText;

  /**
   * Typed as a plain View rather than a widget subclass, so bind applies no narrower type check to
   * it.
   */
  @NonNull
  public final View percentagePie;

  @NonNull
  public final CustomTextView percentageText;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView subtitleText;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null from
   * construction on and is never reassigned.
   */
  private ComponentCourseProgressCardBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton actionButton, @NonNull RelativeLayout bottomLayout,
      @NonNull LinearLayout childrenContainer, @NonNull View childrenDivider,
      @NonNull AsyncRoundedImageView contentImage, @NonNull FrameLayout contentImageLayout,
      @NonNull CustomTextView contextText, @NonNull LinearLayout courseProgressComponent,
      @NonNull View divider, @NonNull CustomTextView emptyText, @NonNull ImageView expanderIcon,
      @NonNull LinearLayout expanderLayout, @NonNull CustomTextView expanderText,
      @NonNull View percentagePie, @NonNull CustomTextView percentageText,
      @NonNull ImageView playIcon, @NonNull SpinnerView spinner,
      @NonNull CustomTextView subtitleText, @NonNull CustomTextView titleText,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomLayout = bottomLayout;
    this.childrenContainer = childrenContainer;
    this.childrenDivider = childrenDivider;
    this.contentImage = contentImage;
    this.contentImageLayout = contentImageLayout;
    this.contextText = contextText;
    this.courseProgressComponent = courseProgressComponent;
    this.divider = divider;
    this.emptyText = emptyText;
    this.expanderIcon = expanderIcon;
    this.expanderLayout = expanderLayout;
    this.expanderText = expanderText;
    this.percentagePie = percentagePie;
    this.percentageText = percentageText;
    this.playIcon = playIcon;
    this.spinner = spinner;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static ComponentCourseProgressCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCourseProgressCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the parent only supplies layout params and inflate
    // returns the card root rather than the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.component_course_progress_card, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCourseProgressCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID here before searching, so when a lookup fails and breaks out of
    // the block, id still names the missing view.
    int id;
    // Any break skips the return and falls to the error path below. Lookups run in a fixed order,
    // so only the first missing view is reported; for example, if both spinner and title_text are
    // absent, the message names spinner.
    missingId: {
      id = R.id.action_button;
      CustomButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.children_container;
      LinearLayout childrenContainer = rootView.findViewById(id);
      if (childrenContainer == null) {
        break missingId;
      }

      id = R.id.children_divider;
      View childrenDivider = rootView.findViewById(id);
      if (childrenDivider == null) {
        break missingId;
      }

      id = R.id.content_image;
      AsyncRoundedImageView contentImage = rootView.findViewById(id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.content_image_layout;
      FrameLayout contentImageLayout = rootView.findViewById(id);
      if (contentImageLayout == null) {
        break missingId;
      }

      id = R.id.context_text;
      CustomTextView contextText = rootView.findViewById(id);
      if (contextText == null) {
        break missingId;
      }

      // This is the root itself, not a lookup, so there is no ID check; a root that is not a
      // LinearLayout fails here with ClassCastException, but only after the seven lookups above
      // have passed.
      LinearLayout courseProgressComponent = (LinearLayout) rootView;

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.empty_text;
      CustomTextView emptyText = rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.expander_icon;
      ImageView expanderIcon = rootView.findViewById(id);
      if (expanderIcon == null) {
        break missingId;
      }

      id = R.id.expander_layout;
      LinearLayout expanderLayout = rootView.findViewById(id);
      if (expanderLayout == null) {
        break missingId;
      }

      id = R.id.expander_text;
      CustomTextView expanderText = rootView.findViewById(id);
      if (expanderText == null) {
        break missingId;
      }

      id = R.id.percentage_pie;
      View percentagePie = rootView.findViewById(id);
      if (percentagePie == null) {
        break missingId;
      }

      id = R.id.percentage_text;
      CustomTextView percentageText = rootView.findViewById(id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      CustomTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      CustomTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      // The same root is passed twice, once as the private rootView and once as
      // courseProgressComponent.
      return new ComponentCourseProgressCardBinding((LinearLayout) rootView, actionButton,
          bottomLayout, childrenContainer, childrenDivider, contentImage, contentImageLayout,
          contextText, courseProgressComponent, divider, emptyText, expanderIcon, expanderLayout,
          expanderText, percentagePie, percentageText, playIcon, spinner, subtitleText, titleText,
          topLayout);
    }
    // Turns the numeric ID back into its resource name for the message, for example
    // "com.syrino.android:id/title_text".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly bound card.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

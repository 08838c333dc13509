/*
 * Gives the composer screen typed access to its ConstraintLayout tree: a text editor, a link
 * loading spinner, an image preview with a play overlay, several tip buttons and a badge, and an
 * embedded media preview that gets its own nested binding. inflate creates the tree and passes it
 * to bind, which looks up each required child in order. bind stops at the first missing child and
 * throws a NullPointerException with that id's resource name. All references are final and fixed
 * at construction, so a binding always reflects the single tree it was made from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.IconView;

public final class ComposerComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is not a plain view but a child binding built over the included attachment preview,
   * giving access to that layout's own views through a second level of fields.
   */
  @NonNull
  public final ComponentEmbeddedMediaBinding attachmentPreviewLayout;

  @NonNull
  public final CustomEditText contentEditText;

  @NonNull
  public final ProgressBar linkSpinner;

  @NonNull
  public final IconView playOverlay;

  @NonNull
  public final AsyncImageView postImageview;

  @NonNull
  public final IconView tipRemoveBgImageButton;

  @NonNull
  public final IconView tipRemoveCroppedImageButton;

  @NonNull
  public final BadgeView tipSwitchToBackgroundBadge;

  @NonNull
  public final IconView tipSwitchToCroppedButton;

  /**
   * Private, so instances come only from bind, which has found every argument in rootView first.
   */
  private ComposerComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComponentEmbeddedMediaBinding attachmentPreviewLayout,
      @NonNull CustomEditText contentEditText, @NonNull ProgressBar linkSpinner,
      @NonNull IconView playOverlay, @NonNull AsyncImageView postImageview,
      @NonNull IconView tipRemoveBgImageButton, @NonNull IconView tipRemoveCroppedImageButton,
      @NonNull BadgeView tipSwitchToBackgroundBadge, @NonNull IconView tipSwitchToCroppedButton) {
    this.rootView = rootView;
    this.attachmentPreviewLayout = attachmentPreviewLayout;
    this.contentEditText = contentEditText;
    this.linkSpinner = linkSpinner;
    this.playOverlay = playOverlay;
    this.postImageview = postImageview;
    this.tipRemoveBgImageButton = tipRemoveBgImageButton;
    this.tipRemoveCroppedImageButton = tipRemoveCroppedImageButton;
    this.tipSwitchToBackgroundBadge = tipSwitchToBackgroundBadge;
    this.tipSwitchToCroppedButton = tipSwitchToCroppedButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposerComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposerComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true the parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.composer_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposerComponentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its id and breaks here, so exactly one id reaches the throw
    // below: the first missing one in the order checked.
    missingId: {
      View attachmentPreviewLayout = rootView.findViewById(R.id.attachment_preview_layout);
      if (attachmentPreviewLayout == null) {
        id = R.id.attachment_preview_layout;
        break missingId;
      }
      // The nested binding is built from the found include root as soon as it is located, before
      // any later child is checked; whatever ComponentEmbeddedMediaBinding.bind does with a
      // missing inner view happens at this point.
      ComponentEmbeddedMediaBinding binding_attachmentPreviewLayout = ComponentEmbeddedMediaBinding.bind(attachmentPreviewLayout);
      // findViewById searches the whole subtree of rootView, and the assignment casts the result
      // to CustomEditText, so a view of another class under this id throws ClassCastException.
      CustomEditText contentEditText = rootView.findViewById(R.id.content_edit_text);
      if (contentEditText == null) {
        id = R.id.content_edit_text;
        break missingId;
      }
      ProgressBar linkSpinner = rootView.findViewById(R.id.link_spinner);
      if (linkSpinner == null) {
        id = R.id.link_spinner;
        break missingId;
      }
      IconView playOverlay = rootView.findViewById(R.id.play_overlay);
      if (playOverlay == null) {
        id = R.id.play_overlay;
        break missingId;
      }
      AsyncImageView postImageview = rootView.findViewById(R.id.post_imageview);
      if (postImageview == null) {
        id = R.id.post_imageview;
        break missingId;
      }
      IconView tipRemoveBgImageButton = rootView.findViewById(R.id.tip_remove_bg_image_button);
      if (tipRemoveBgImageButton == null) {
        id = R.id.tip_remove_bg_image_button;
        break missingId;
      }
      IconView tipRemoveCroppedImageButton = rootView.findViewById(R.id.tip_remove_cropped_image_button);
      if (tipRemoveCroppedImageButton == null) {
        id = R.id.tip_remove_cropped_image_button;
        break missingId;
      }
      BadgeView tipSwitchToBackgroundBadge = rootView.findViewById(R.id.tip_switch_to_background_badge);
      if (tipSwitchToBackgroundBadge == null) {
        id = R.id.tip_switch_to_background_badge;
        break missingId;
      }
      IconView tipSwitchToCroppedButton = rootView.findViewById(R.id.tip_switch_to_cropped_button);
      if (tipSwitchToCroppedButton == null) {
        id = R.id.tip_switch_to_cropped_button;
        break missingId;
      }
      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new ComposerComponentBinding((ConstraintLayout) rootView,
          binding_attachmentPreviewLayout, contentEditText, linkSpinner, playOverlay,
          postImageview, tipRemoveBgImageButton, tipRemoveCroppedImageButton,
          tipSwitchToBackgroundBadge, tipSwitchToCroppedButton);
    }
    // For example, if post_imageview is absent but the five checks before it passed, the message
    // ends in id/post_imageview and none of the later tip views are looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives the comment_action_view layout's views typed fields on one object, several of them custom
 * view classes. The inflate overloads build the tree from that layout and pass its root to bind.
 * bind resolves nine ids below the root, one at a time in the written order, and stops with an
 * exception at the first absent one. Because the constructor is private and called only after
 * those checks, every field of a returned instance is non-null.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IconWithTextView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * The root is held as a LinearLayout and returned with that type from getRoot.
 */
public final class CommentActionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconWithTextView cheerIcon;

  @NonNull
  public final IconView optionsIcon;

  @NonNull
  public final CustomTextView replyButton;

  @NonNull
  public final ImageView replyDot;

  @NonNull
  public final IconWithTextView replyIcon;

  @NonNull
  public final LinearLayout replyLayout;

  @NonNull
  public final Space replySpace;

  @NonNull
  public final SpinnerView replySpinner;

  @NonNull
  public final CustomTextView timestampText;

  /**
   * Private and reached only from bind, once every lookup has succeeded.
   */
  private CommentActionViewBinding(@NonNull LinearLayout rootView,
      @NonNull IconWithTextView cheerIcon, @NonNull IconView optionsIcon,
      @NonNull CustomTextView replyButton, @NonNull ImageView replyDot,
      @NonNull IconWithTextView replyIcon, @NonNull LinearLayout replyLayout,
      @NonNull Space replySpace, @NonNull SpinnerView replySpinner,
      @NonNull CustomTextView timestampText) {
    this.rootView = rootView;
    this.cheerIcon = cheerIcon;
    this.optionsIcon = optionsIcon;
    this.replyButton = replyButton;
    this.replyDot = replyDot;
    this.replyIcon = replyIcon;
    this.replyLayout = replyLayout;
    this.replySpace = replySpace;
    this.replySpinner = replySpinner;
    this.timestampText = timestampText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape layout params. With attachToParent true and a null
    // parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.comment_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentActionViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cheer_icon;
      // The result is cast to IconWithTextView. A view of a different class stored under
      // cheer_icon throws ClassCastException, not the missing-view exception.
      IconWithTextView cheerIcon = rootView.findViewById(id);
      if (cheerIcon == null) {
        break missingId;
      }

      id = R.id.options_icon;
      IconView optionsIcon = rootView.findViewById(id);
      if (optionsIcon == null) {
        break missingId;
      }

      id = R.id.reply_button;
      CustomTextView replyButton = rootView.findViewById(id);
      if (replyButton == null) {
        break missingId;
      }

      id = R.id.reply_dot;
      ImageView replyDot = rootView.findViewById(id);
      if (replyDot == null) {
        break missingId;
      }

      id = R.id.reply_icon;
      IconWithTextView replyIcon = rootView.findViewById(id);
      if (replyIcon == null) {
        break missingId;
      }

      id = R.id.reply_layout;
      LinearLayout replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
        break missingId;
      }

      // Typed as Space, so the view under reply_space must be that class or a subclass, or the
      // cast fails.
      id = R.id.reply_space;
      Space replySpace = rootView.findViewById(id);
      if (replySpace == null) {
        break missingId;
      }

      id = R.id.reply_spinner;
      SpinnerView replySpinner = rootView.findViewById(id);
      if (replySpinner == null) {
        break missingId;
      }

      id = R.id.timestamp_text;
      CustomTextView timestampText = rootView.findViewById(id);
      if (timestampText == null) {
        break missingId;
      }

      // The root cast runs only after all nine lookups pass, so a wrong root class is reported
      // after any missing id.
      return new CommentActionViewBinding((LinearLayout) rootView, cheerIcon, optionsIcon,
          replyButton, replyDot, replyIcon, replyLayout, replySpace, replySpinner, timestampText);
    }
    // For example, if reply_dot is absent, id stays R.id.reply_dot. The later ids, from reply_icon
    // to timestamp_text, are never checked, and reply_dot's resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

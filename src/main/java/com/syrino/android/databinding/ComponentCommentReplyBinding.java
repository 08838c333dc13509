/*
 * Exposes the three children of the component_comment_reply layout, an indentation view, an avatar
 * image and a text view, beside its RelativeLayout root. inflate creates the view tree and
 * delegates to bind. bind looks each id up in turn and either returns a fully populated holder or
 * throws naming the first id not found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentCommentReplyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View indentation;

  @NonNull
  public final AsyncCircularImageView replyAvatar;

  @NonNull
  public final CustomTextView replyText;

  private ComponentCommentReplyBinding(@NonNull RelativeLayout rootView,
      @NonNull View indentation, @NonNull AsyncCircularImageView replyAvatar,
      @NonNull CustomTextView replyText) {
    this.rootView = rootView;
    this.indentation = indentation;
    this.replyAvatar = replyAvatar;
    this.replyText = replyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; attachment happens through addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.component_comment_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentReplyBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the value of the lookup that broke out. For example, if reply_avatar is absent, the
    // message names reply_avatar and reply_text is never searched for.
    missingId: {
      id = R.id.indentation;
      View indentation = rootView.findViewById(id);
      if (indentation == null) {
        break missingId;
      }

      id = R.id.reply_avatar;
      AsyncCircularImageView replyAvatar = rootView.findViewById(id);
      if (replyAvatar == null) {
        break missingId;
      }

      id = R.id.reply_text;
      CustomTextView replyText = rootView.findViewById(id);
      if (replyText == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a RelativeLayout, even when all
      // three children were found.
      return new ComponentCommentReplyBinding((RelativeLayout) rootView, indentation, replyAvatar,
          replyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

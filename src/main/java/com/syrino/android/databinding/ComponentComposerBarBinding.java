/*
 * Collects typed references to every view of the component_composer_bar layout: its input field
 * and scroll area, its attachment, photo and file buttons, its commit icon and text buttons, its
 * context row with cancel, and its mentions list with shadow. One included media sub-layout is
 * held as its own binding. Both inflate overloads build the tree from the layout and pass it to
 * bind. bind resolves all ids one after another and constructs the holder only if every lookup
 * succeeds. Otherwise it throws naming the first id not found, so callers never receive a partly
 * populated instance. Every field is final and set once in the private constructor.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.CustomVerticalScrollView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentComposerBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final IconView attachmentsButton;

  @NonNull
  public final FrameLayout commitContainer;

  @NonNull
  public final IconView commitIconButton;

  @NonNull
  public final CustomTextView commitTextButton;

  @NonNull
  public final IconView contextCancel;

  @NonNull
  public final RelativeLayout contextLayout;

  @NonNull
  public final CustomTextView contextText;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final IconView fileButton;

  @NonNull
  public final CustomEditText inputEdit;

  @NonNull
  public final LinearLayout inputField;

  /**
   * Holds the nested binding for the included media layout, not the included view itself; that
   * view is its getRoot.
   */
  @NonNull
  public final ComponentEmbeddedMediaBinding inputMedia;

  @NonNull
  public final CustomVerticalScrollView inputScroll;

  @NonNull
  public final SpinnerView inputSpinner;

  @NonNull
  public final LinearLayout mentionsLayout;

  @NonNull
  public final MNRecyclerView mentionsRecycler;

  @NonNull
  public final View mentionsShadow;

  @NonNull
  public final IconView photoButton;

  /**
   * Several parameters share a type (five are IconView and three are LinearLayout, counting the
   * root), so swapping two same-typed arguments here or in bind still compiles but wires views to
   * the wrong fields; argument order must track parameter order exactly.
   */
  private ComponentComposerBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attachmentLayout, @NonNull IconView attachmentsButton,
      @NonNull FrameLayout commitContainer, @NonNull IconView commitIconButton,
      @NonNull CustomTextView commitTextButton, @NonNull IconView contextCancel,
      @NonNull RelativeLayout contextLayout, @NonNull CustomTextView contextText,
      @NonNull RelativeLayout editLayout, @NonNull IconView fileButton,
      @NonNull CustomEditText inputEdit, @NonNull LinearLayout inputField,
      @NonNull ComponentEmbeddedMediaBinding inputMedia,
      @NonNull CustomVerticalScrollView inputScroll, @NonNull SpinnerView inputSpinner,
      @NonNull LinearLayout mentionsLayout, @NonNull MNRecyclerView mentionsRecycler,
      @NonNull View mentionsShadow, @NonNull IconView photoButton) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.attachmentsButton = attachmentsButton;
    this.commitContainer = commitContainer;
    this.commitIconButton = commitIconButton;
    this.commitTextButton = commitTextButton;
    this.contextCancel = contextCancel;
    this.contextLayout = contextLayout;
    this.contextText = contextText;
    this.editLayout = editLayout;
    this.fileButton = fileButton;
    this.inputEdit = inputEdit;
    this.inputField = inputField;
    this.inputMedia = inputMedia;
    this.inputScroll = inputScroll;
    this.inputSpinner = inputSpinner;
    this.mentionsLayout = mentionsLayout;
    this.mentionsRecycler = mentionsRecycler;
    this.mentionsShadow = mentionsShadow;
    this.photoButton = photoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentComposerBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentComposerBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root while parent still shapes its
    // layout params; attachToParent true then relies on parent being non-null for addView.
    View root = inflater.inflate(R.layout.component_composer_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentComposerBarBinding bind(@NonNull View rootView) {
    int id;
    // Every null check breaks out of this block, bypassing the constructor call and leaving id on
    // the view that failed; lookups run in the order written, so only the first missing id is ever
    // reported.
    missingId: {
      id = R.id.attachment_layout;
      LinearLayout attachmentLayout = rootView.findViewById(id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.attachments_button;
      IconView attachmentsButton = rootView.findViewById(id);
      if (attachmentsButton == null) {
        break missingId;
      }

      id = R.id.commit_container;
      FrameLayout commitContainer = rootView.findViewById(id);
      if (commitContainer == null) {
        break missingId;
      }

      id = R.id.commit_icon_button;
      IconView commitIconButton = rootView.findViewById(id);
      if (commitIconButton == null) {
        break missingId;
      }

      id = R.id.commit_text_button;
      CustomTextView commitTextButton = rootView.findViewById(id);
      if (commitTextButton == null) {
        break missingId;
      }

      id = R.id.context_cancel;
      IconView contextCancel = rootView.findViewById(id);
      if (contextCancel == null) {
        break missingId;
      }

      id = R.id.context_layout;
      RelativeLayout contextLayout = rootView.findViewById(id);
      if (contextLayout == null) {
        break missingId;
      }

      id = R.id.context_text;
      CustomTextView contextText = rootView.findViewById(id);
      if (contextText == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      RelativeLayout editLayout = rootView.findViewById(id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.file_button;
      IconView fileButton = rootView.findViewById(id);
      if (fileButton == null) {
        break missingId;
      }

      id = R.id.input_edit;
      CustomEditText inputEdit = rootView.findViewById(id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.input_field;
      LinearLayout inputField = rootView.findViewById(id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.input_media;
      // Fetched as a plain View and null-checked first, so a missing include is reported under
      // input_media itself rather than by the nested binding.
      View inputMedia = rootView.findViewById(id);
      if (inputMedia == null) {
        break missingId;
      }
      // The included view becomes the root passed to the nested bind; if that call throws,
      // input_scroll and every later id are never looked up.
      ComponentEmbeddedMediaBinding binding_inputMedia = ComponentEmbeddedMediaBinding.bind(inputMedia);

      id = R.id.input_scroll;
      CustomVerticalScrollView inputScroll = rootView.findViewById(id);
      if (inputScroll == null) {
        break missingId;
      }

      id = R.id.input_spinner;
      SpinnerView inputSpinner = rootView.findViewById(id);
      if (inputSpinner == null) {
        break missingId;
      }

      id = R.id.mentions_layout;
      LinearLayout mentionsLayout = rootView.findViewById(id);
      if (mentionsLayout == null) {
        break missingId;
      }

      // Example: with every earlier id present but mentions_recycler absent, the break leaves id
      // at R.id.mentions_recycler, mentions_shadow and photo_button are skipped, and the message
      // names mentions_recycler.
      id = R.id.mentions_recycler;
      MNRecyclerView mentionsRecycler = rootView.findViewById(id);
      if (mentionsRecycler == null) {
        break missingId;
      }

      id = R.id.mentions_shadow;
      View mentionsShadow = rootView.findViewById(id);
      if (mentionsShadow == null) {
        break missingId;
      }

      id = R.id.photo_button;
      IconView photoButton = rootView.findViewById(id);
      if (photoButton == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a different root type raises ClassCastException only after
      // all lookups pass.
      return new ComponentComposerBarBinding((LinearLayout) rootView, attachmentLayout,
          attachmentsButton, commitContainer, commitIconButton, commitTextButton, contextCancel,
          contextLayout, contextText, editLayout, fileButton, inputEdit, inputField,
          binding_inputMedia, inputScroll, inputSpinner, mentionsLayout, mentionsRecycler,
          mentionsShadow, photoButton);
    }
    // Maps the numeric id to its resource name so the exception reads as a layout id instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Warns that some mentioned members will not be notified and reports a Boolean under a request id:
 * true means post anyway, false means cancel. showAppropriateDialog shows a small two-button
 * dialog when there is exactly one member, and otherwise (zero or several members) it shows this
 * fragment listing them all. Both paths return the id the caller's result will carry. In the
 * dialog path the static helpers post the result and then ask the current fragment to update its
 * view. In the popup path the left and right buttons post false or true and navigate back. The
 * list adapter reads the members field that onCreateView fills from the "members_list" argument.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.IdFactory;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

import java.util.ArrayList;
import java.util.List;

@PopupNavigation
public class MembersNotMentionedPopup extends MBFragment
{
    @BindView(R.id.title_textview) CustomTextView mTitleText;
    @BindView(R.id.top_bar_layout) SelfBalancingTitleLayout mTopBarLayout;
    @BindView(R.id.recyclerview) MNRecyclerView mRecyclerView;

    private List<MemberData> members;
    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    public static String showAppropriateDialog(ArrayList<MemberData> members)
    {
        if (members.size() == 1)
        {
            // The id is generated, and the current fragment is prepared for a result under it,
            // before the dialog appears, so the caller can wait on the returned id.
            String id = IdFactory.generate(MembersNotMentionedPopup.class);
            FragmentNavigator.getCurrentFragment()
                             .prepareForFragmentResult(id);

            // Both dialog buttons share this consumer, so either one posts to the same request id.
            MNConsumer<Boolean> consumer = b -> onResultReady(id, b);

            new SmallDialog.SmallDialogBuilder()
                    .withTitle(StringUtil.getStringTemplate(R.string.member_not_notify_template, MemberUtil.getFullName(members.get(0))))
                    .withGutters(new ActionWithTitle(R.string.cancel, () -> sendCancel(consumer)),
                                 new ActionWithTitle(R.string.post_anyway, () -> sendPostAnyway(consumer)))
                    .show();


            return id;
        }

        MembersNotMentionedPopup popup = new MembersNotMentionedPopup();
        // The "members_list" key must match the one read in onCreateView, and the returned id
        // comes from FragmentNavigator.
        HackUtil.attachFragmentArg(popup, "members_list", members);
        return FragmentNavigator.showFragmentForResult(popup);
    }

    private static void onResultReady(String id, Boolean b) throws Exception
    {
        postResult(id, b);
        // After the result is posted, the current fragment is asked to refresh its view.
        FragmentNavigator.getCurrentFragment().updateViewWhenReady();
    }

    private static void sendCancel(MNConsumer<Boolean> consumer) throws Exception
    {
        // Cancel always delivers false, and post anyway delivers true.
        MNCallback.safeInvoke(consumer, false);
    }

    private static void sendPostAnyway(MNConsumer<Boolean> consumer) throws Exception
    {
        MNCallback.safeInvoke(consumer, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.members_not_mentioned_popup, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Defaults to an empty list, so the adapter reports zero rows if the argument is missing.
        members = getArgumentSafe("members_list", new ArrayList<>());


        setupTopBar();

        mTitleText.setText(StringUtil.getStringTemplate(R.string.members_not_notify_template));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(new MemberAdapter());


        return view;
    }

    @Override
    public boolean canScrollUp()
    {
        // Direction -1 asks whether the list can still scroll upward, and canScrollDown passes 1
        // for downward.
        return mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mRecyclerView.canScrollVertically(1);
    }

    @OnClick(R.id.left_action_button)
    protected void close()
    {
        // Posts false under this popup's own request id before navigating back.
        postResult(getRequestID(), false);
        FragmentNavigator.handleBackPressed();
    }

    @OnClick(R.id.right_action_button)
    protected void postAnyway()
    {
        // Posts true under the same request id, so the caller proceeds with posting.
        postResult(getRequestID(), true);
        FragmentNavigator.handleBackPressed();
    }

    private void setupTopBar()
    {
        // Colour style 0 is used here, and the model is flagged changed before being attached to
        // the top bar.
        titleModel.configureFor(this)
                  .setColorStyle(0)
                  .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder>
    {
        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mention_member_not_notify_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position)
        {
            MemberData member = members.get(position);

            holder.avatarImage.load(member.avatarUrl);
            holder.nameText.setText(MemberUtil.getFullName(member));
            // Shows each member's segment title in upper case beneath the name.
            holder.segmentText.setText(MemberUtil.getSegmentTitle(member).toUpperCase());
        }

        @Override
        public int getItemCount()
        {
            return members.size();
        }

        class MemberViewHolder extends RecyclerView.ViewHolder
        {
            final CustomTextView nameText;
            final AsyncCircularImageView avatarImage;
            final CustomTextView segmentText;

            public MemberViewHolder(View itemView)
            {
                super(itemView);
                // Looks up the row's name, avatar and segment views by id in the item layout.
                nameText = (CustomTextView) itemView.findViewById(R.id.name_text);
                avatarImage = (AsyncCircularImageView) itemView.findViewById(R.id.avatar_image);
                segmentText = (CustomTextView) itemView.findViewById(R.id.segment_text);
            }
        }
    }
}

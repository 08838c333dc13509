/*
 * Fills a topic discovery card: the follow pill, the title, the silo supertitle, the color bar and
 * the image. It also wires the pill to follow or unfollow requests. populate is the single entry
 * point, and the network success callbacks call it again, so the pill is redrawn from
 * User.current() after each request. The topic is stored as the pill's tag. Callbacks compare that
 * tag by identity before redrawing, so a recycled holder that now shows another topic is not
 * overwritten. Request failures are only logged.
 */
package com.syrino.android.views.populators.discovery;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.SiloUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.images.ImgUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class DiscoveryCardTopicPopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.TopicViewHolder>
{
    public DiscoveryCardTopicPopulator(DiscoveryCardAdapter adapter, MBFragment fragment, DiscoveryCardAdapter.TopicViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    public void populate(TopicData topic)
    {
        // The inherited bottom row and card click handler are set up on every bind, before the
        // pill logic runs.
        populateBottom(topic);

        setClickHandler(topic, mHolder.topicLayout);
        
        // A new drawable is made on each bind, so colors and strokes from a topic previously bound
        // to this recycled holder never carry over. Each branch below sets either a fill or a
        // stroke on it.
        GradientDrawable pillBackground = new GradientDrawable();
        pillBackground.setCornerRadius(ViewHelper.getDimen(R.dimen.pixel_3dp));
        
        // The hidden check comes first, so a topic that is both blacklisted and followed shows as
        // hidden.
        if (User.current().hasBlacklistedTopic(topic.id))
        {
            mHolder.topicFollowButton.setText(StringUtil.getString(R.string.hidden));
            mHolder.topicFollowButton.setTextColor(ViewHelper.getColor(R.color.white));
    
            pillBackground.setColor(ViewHelper.getColor(R.color.grey_5));
            
            // Clearing the listener matters on recycled holders. Without it, a follow or unfollow
            // handler left from the previous topic would stay active on a hidden pill.
            mHolder.topicFollowButton.setOnClickListener(null);
        }
        else if (User.current().hasFollowedTopic(topic.id))
        {
            mHolder.topicFollowButton.setText(StringUtil.getString(R.string.following));
            mHolder.topicFollowButton.setTextColor(ViewHelper.getColor(R.color.grey_4));
    
            pillBackground.setColor(ViewHelper.getColor(R.color.grey_7));
    
            mHolder.topicFollowButton.setOnClickListener((v) -> unfollowTopic(topic, v));
        }
        else
        {
            mHolder.topicFollowButton.setText(StringUtil.getString(R.string.follow));
            mHolder.topicFollowButton.setTextColor(ViewHelper.getColor(R.color.grey_7));
    
            // The not-followed state is an outline only: a 4 px stroke with no fill color set.
            pillBackground.setStroke(4, ViewHelper.getColor(R.color.grey_7));
            
            mHolder.topicFollowButton.setOnClickListener((v) -> followTopic(topic, v));
        }

        mHolder.topicFollowButton.setBackground(pillBackground);
        // This identity marker is read by onFollowed and onUnfollowed. Rebinding the holder
        // replaces it, which is how callbacks for an old topic are detected.
        mHolder.topicFollowButton.setTag(topic);
        
        mHolder.topicNameTextView.setText(topic.name);
        mHolder.topicSuperTitleTextView.setText(SiloUtil.getSiloNameFromData(topic));
        
        ColorPainter.paintColor(mHolder.topicColorBar.getBackground(), topic.theme.getButtonColor());
        // Width and height both use discovery_card_size, so the requested image is square.
        mHolder.topicImageView.load(ImgUtil.generateImagePath(topic.imageUrl, ViewHelper.getDimen(R.dimen.discovery_card_size), ViewHelper.getDimen(R.dimen.discovery_card_size), 3));
        mHolder.topicImageView.mutateBackground(true);
        mHolder.topicImageView.setCornerRadius(ViewHelper.getDimen(R.dimen.pixel_6dp), 0f, ViewHelper.getDimen(R.dimen.pixel_6dp), 0f);
        ColorPainter.paint(mHolder.topicImageTint.getBackground(), R.color.black_alpha50);
    }

    private void unfollowTopic(TopicData topic, View view)
    {
        // The request is scoped to the fragment that is current when the pill is tapped, not to
        // the fragment this populator was built with.
        NetworkPresenter.unfollowTopic(FragmentNavigator.getCurrentFragment(), topic.id, () -> onUnfollowed(topic), DiscoveryCardTopicPopulator::logUnfollowError);
    }

    private void onUnfollowed(TopicData topic) throws Exception
    {
        // Re-running populate after the request succeeds redraws the pill from the current user's
        // topic sets, unless the holder has been rebound to another topic meanwhile.
        if (mHolder.topicFollowButton.getTag() == topic)
        {
            populate(topic);
        }
    }

    private static void logUnfollowError(CommandError exception) throws Exception
    {
        Timber.d("Error with un-following topic " + exception.getMessage());
    }

    private void followTopic(TopicData topic, View view)
    {
        // The follow call takes a list of ids, so the single topic id is wrapped in a one-element
        // list. The ListData response is not inspected.
        NetworkPresenter.followTopics(FragmentNavigator.getCurrentFragment(),
                                      HackUtil.createList(new Long[]{topic.id}),
                                      v -> onFollowed(topic, v),
                                      DiscoveryCardTopicPopulator::logFollowError);
    }

    private void onFollowed(TopicData topic, ListData v) throws Exception
    {
        // This is the same identity guard as in onUnfollowed: if the holder now shows another
        // topic, nothing is redrawn.
        if (mHolder.topicFollowButton.getTag() == topic)
        {
            populate(topic);
        }
    }

    private static void logFollowError(CommandError exception) throws Exception
    {
        Timber.d("Error with following topic: %s", exception.getMessage());
    }

}

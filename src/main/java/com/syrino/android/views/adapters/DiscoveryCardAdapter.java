/*
 * Turns one discovery and its search results into a list of cards for a RecyclerView.
 * filterResults keeps only results whose type code has a card, and getItemViewType maps each
 * remaining code to a CardType. When the discovery reports more content, one extra trailing slot
 * shows either a create-network card or a see-more card. onBindViewHolder hands each post, topic,
 * group or network card to a populator made for that bind, and sets up bundle cards in place.
 * Bundle holders fetch the full bundle behind a loading dialog, then start a purchase, the
 * onboarding flow or the plan-about screen.
 */
package com.syrino.android.views.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.extensions.ListKt;
import com.syrino.android.features.feed.cards.prompt.discovery.DiscoveryCard;
import com.syrino.android.models.component.specialized.BundleCardModel;
import com.syrino.android.models.data.BaseDiscovery;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.PromptData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.finance.BundleData;
import com.syrino.android.models.json.data.finance.BundleThinData;
import com.syrino.android.models.json.data.finance.PlanData;
import com.syrino.android.presenters.PaymentController;
import com.syrino.android.presenters.PlanAboutLauncher;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.utils.PaymentUtils;
import com.syrino.android.views.component.specialized.BundleCardComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.holders.ComponentViewHolder;
import com.syrino.android.views.holders.MNViewHolder;
import com.syrino.android.views.populators.discovery.DiscoveryCardArticlePopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardCommunityPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardEventPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardGenericSeeMorePopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardGroupPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardNetworkCreatePopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardPollPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardPostPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardTopicPopulator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.DiscoveryBottomView;
import com.syrino.android.views.ui.IconWithTextView;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import timber.log.Timber;

import static com.syrino.android.views.adapters.DiscoveryCardAdapter.CardType.*;

public class DiscoveryCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getSpaceInfo when set; only the SpaceInfo constructor sets it, otherwise
     * getSpaceInfo builds one from the intermediate network.
     */
    private @Nullable SpaceInfo mSpaceInfo;
    /**
     * Passed to every populator and may be null, for example after the DiscoveryCard constructor
     * until updateFragment is called.
     */
    private @Nullable MBFragment mFragment;
    /**
     * Null until a constructor or updateModels sets it; while null, getItemCount returns 0, so
     * nothing is laid out or bound.
     */
    private BaseDiscovery discovery;
    /**
     * Holds the filtered results produced by filterResults, never the raw list passed in;
     * positions index into this list.
     */
    private List<SearchResultData> results;
    /**
     * Chooses what fills the trailing slot when the discovery has more: true gives CREATE_NETWORK,
     * false gives SEE_MORE.
     */
    private boolean canCreateNetwork;
    /**
     * Outer margin used on the first and last cards and on the create-network card; setSideMargins
     * changes it for later binds only.
     */
    private int sideMargin = ViewHelper.getDimen(R.dimen.pixel_10dp);
    /**
     * Called through triggerReRender and set through setOnReRenderCallback.
     */
    private MNAction reRenderCallback;

    /**
     * SOURCE retention keeps this annotation only for compile-time and lint checks on int card
     * types; at runtime the values are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
                // These values are what getItemViewType returns and what onCreateViewHolder and
                // onBindViewHolder switch on.
                IGNORE,
                SEE_MORE,
                CREATE_NETWORK,
                NETWORK,
                GROUP,
                TOPIC,
                POST,
                POLL,
                ARTICLE,
                EVENT,
                BUNDLE,
                EXTERNAL_BUNDLE
            })
    public @interface CardType {
        // IGNORE is returned for a result type code that getItemViewType does not map; no view
        // holder is built for it.
        int IGNORE         = 0;
        int SEE_MORE       = 1;
        int CREATE_NETWORK = 2;
        int NETWORK        = 3;
        int GROUP          = 4;
        int TOPIC          = 5;
        int POST           = 6;
        int POLL           = 7;
        int ARTICLE        = 8;
        int EVENT          = 9;
        int BUNDLE         = 10;
        int EXTERNAL_BUNDLE = 11;
    }

    /**
     * filterResults must run before updateCanCreateNetwork, because the flag is read from the
     * filtered this.results, not from the argument.
     */
    public DiscoveryCardAdapter(MBFragment fragment, BaseDiscovery discovery, List<SearchResultData> results) {
        mFragment = fragment;
        this.discovery = discovery;
        filterResults(results);
        updateCanCreateNetwork(this.results);
    }

    /**
     * Sets neither discovery nor results, so the adapter reports zero items until updateModels is
     * called.
     */
    public DiscoveryCardAdapter(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
    }

    /**
     * Leaves mFragment null; call updateFragment before binding if populators need a fragment.
     */
    public DiscoveryCardAdapter(DiscoveryCard discoveryCard) {
        updateModels(discoveryCard);
    }

    public void updateFragment(@NonNull MBFragment fragment) {
        mFragment = fragment;
    }

    /**
     * The first prompt becomes the discovery itself, so its hasMore and getMoreLink drive the
     * trailing slot, and its prompt items become the results.
     */
    public void updateModels(DiscoveryCard discoveryCard) {
        PromptData promptData = discoveryCard.getFirstPrompt();
        this.discovery = promptData;
        filterResults(promptData.getPromptItems());
        updateCanCreateNetwork(results);
    }

    /**
     * Only replaces the models; the caller still has to notify the RecyclerView for the new data
     * to show.
     */
    public void updateModels(BaseDiscovery discovery, List<SearchResultData> results) {
        this.discovery = discovery;
        filterResults(results);
        updateCanCreateNetwork(this.results);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @CardType int viewType) {
        // BUNDLE and EXTERNAL_BUNDLE share one holder type; every other case inflates its own
        // layout without attaching it to the parent, as RecyclerView requires.
        switch (viewType) {
            case SEE_MORE:
                return new GenericSeeMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_generic_see_more_layout, parent, false));
            case TOPIC:
                return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_topic_layout, parent, false));
            case GROUP:
                return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_group_layout, parent, false));
            case NETWORK:
                return new NetworkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_network_layout, parent, false));
            case CREATE_NETWORK:
                return new NetworkCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_network_create_layout, parent, false));
            case POST:
                return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_post_layout, parent, false));
            case ARTICLE:
                return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_article_layout, parent, false));
            case EVENT:
                return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_event_layout, parent, false));
            case POLL:
                return new PollViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_card_poll_layout, parent, false));
            case BUNDLE:
            case EXTERNAL_BUNDLE:
                // The bundle card is a component: a new empty model is made, the component builds
                // its view from the parent's inflater, and the holder wraps the component.
                BundleCardComponent bundleCardComponent = new BundleCardComponent(new BundleCardModel());
                bundleCardComponent.createView(LayoutInflater.from(parent.getContext()), parent);
                return new BundleViewHolder(bundleCardComponent);
            default:
                // IGNORE and any unknown value end here, are logged, and give null.
                Timber.e("Attempted to create a view holder for an unknown card type: %s", viewType);
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind makes a new populator with this adapter and the fragment, so no populator
        // state carries over from one bind to the next.
        switch (getItemViewType(position)) {
            case TOPIC:
                applyMargins(position, holder);
                new DiscoveryCardTopicPopulator(this, mFragment, (TopicViewHolder) holder)
                        .populate(results.get(position).topic);
                break;
            case GROUP:
                // Codes 21 and 22 both become GROUP; isCircle on the result picks whether the
                // circle or the course is shown.
                SearchResultData resultData = results.get(position);
                applyMargins(position, holder);
                new DiscoveryCardGroupPopulator(this, mFragment, (GroupViewHolder) holder)
                        .populate(resultData.isCircle() ? resultData.circle : resultData.course);
                break;
            case NETWORK:
                applyMargins(position, holder);
                new DiscoveryCardCommunityPopulator(this, mFragment, (NetworkViewHolder) holder)
                        .populate(results.get(position).network);
                break;
            case CREATE_NETWORK:
                // The create-network card always takes sideMargin on two sides, unlike other
                // cards, whose margins depend on their position.
                ViewHelper.alterMargins(holder.itemView, sideMargin, sideMargin, 0, 0);
                new DiscoveryCardNetworkCreatePopulator(this, mFragment, (NetworkCreateViewHolder) holder)
                        .populate();
                break;
            case SEE_MORE:
                // The see-more card gets no margins and shows only the discovery's more link, not
                // any result.
                new DiscoveryCardGenericSeeMorePopulator(this, mFragment, (GenericSeeMoreViewHolder) holder)
                        .populate(discovery.getMoreLink());
                break;
            case POST:
                applyMargins(position, holder);
                // Post, article, event and poll cards all wrap the result's post in a new Post
                // before populating.
                new DiscoveryCardPostPopulator(this, mFragment, (PostViewHolder) holder)
                        .populate(new Post(results.get(position).post));
                break;
            case ARTICLE:
                applyMargins(position, holder);
                new DiscoveryCardArticlePopulator(this, mFragment, (ArticleViewHolder) holder)
                        .populate(new Post(results.get(position).post));
                break;
            case EVENT:
                applyMargins(position, holder);
                new DiscoveryCardEventPopulator(this, mFragment, (EventViewHolder) holder)
                        .populate(new Post(results.get(position).post));
                break;
            case POLL:
                applyMargins(position, holder);
                new DiscoveryCardPollPopulator(this, mFragment, (PollViewHolder) holder)
                        .populate(new Post(results.get(position).post));
                break;
            case BUNDLE:
            case EXTERNAL_BUNDLE:
                applyMargins(position, holder);
                // Both bundle types read the thin bundle and its suggested plan from the result;
                // the full bundle is fetched only on a click.
                BundleThinData data = results.get(position).bundle;
                PlanData suggestedPlan = data.getSuggestedPlan();
                BundleViewHolder bundleViewHolder = (BundleViewHolder) holder;
                BundleCardModel model = bundleViewHolder.getComponent().getModel();
                model.populateFromBundle(data);

                // A separate more-details listener is set only when the intermediate community
                // cannot purchase digital plans and the suggested plan is not free; in that case
                // the more-details action opens the same flow as a card click.
                if (!Community.intermediate(true).canPurchaseDigitalPlans() && !suggestedPlan.isFree()) {
                    model.setMoreDetailsButtonClickListener((cardModel) -> handleMoreDetailsClick(bundleViewHolder, data, cardModel));
                }

                // The primary button goes through handleButtonClick to the purchase path, and a
                // tap on the card goes through handleCardClick to the plan-about path.
                model.setPrimaryButtonClickListener(cardModel -> handleButtonClick(bundleViewHolder, data, suggestedPlan, cardModel));
                model.setOnClickHandler((cardModel) -> handleCardClick(bundleViewHolder, data, cardModel));

                // The model is marked dirty after its data and all its listeners are set.
                model.markDirty();
                break;
            case IGNORE:
            // fallthrough
            default: break;

        }
    }

    /**
     * Each of these three static helpers takes the card model the listener passes and calls the
     * matching BundleViewHolder method.
     */
    private static void handleMoreDetailsClick(BundleViewHolder holder, BundleThinData data, BundleCardModel model) throws Exception {
        holder.onCardClickListener(data);
    }

    /**
     * Forwards the suggested plan picked at bind time, so the purchase check uses the plan shown
     * on the card.
     */
    private static void handleButtonClick(BundleViewHolder holder, BundleThinData data, PlanData suggestedPlan, BundleCardModel model)
            throws Exception {
        holder.onButtonClickListener(data, suggestedPlan);
    }

    private static void handleCardClick(BundleViewHolder holder, BundleThinData data, BundleCardModel model) throws Exception {
        holder.onCardClickListener(data);
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing slot is checked first, so the last position is never looked up in results.
        // Example: 3 results and hasMore give a count of 4, and position 3 becomes CREATE_NETWORK
        // or SEE_MORE.
        if (discovery.hasMore() && position == getItemCount() - 1) {
            if (canCreateNetwork) return CREATE_NETWORK;
            return SEE_MORE;
        }


        // Maps search result type codes to card types
        int type = results.get(position)
                          .getType();
        // The codes here are the same set that isSupportedType accepts, so filtered results should
        // not produce IGNORE.
        switch (type) {
            case 20: return NETWORK;
            case 21:
            case 22: return GROUP;
            case 23: return TOPIC;
            case 30: return POST;
            case 32: return ARTICLE;
            case 33: return EVENT;
            case 31: return POLL;
            case 50: return BUNDLE;
            case 51: return EXTERNAL_BUNDLE;
            default:
                return IGNORE;
        }
    }

    @Override
    public int getItemCount() {
        if (discovery == null) return 0;
        // Example: 5 results give 6 when hasMore is true and 5 when it is false; the extra item is
        // the trailing create-network or see-more card.
        return discovery.hasMore() ? results.size() + 1 : results.size();
    }

    /**
     * Only the backing list changes; nothing here notifies the RecyclerView, so the caller must
     * make the matching notify call.
     */
    public void removeItem(int position) {
        results.remove(position);
    }

    public SpaceInfo getSpaceInfo() {
        // Without a stored SpaceInfo, each call builds a new one from the intermediate network.
        if (mSpaceInfo != null) return mSpaceInfo;
        return SpaceInfo.createFromIntermediateNetwork(true);
    }

    public void setSideMargins(int sideMargin) {
        this.sideMargin = sideMargin;
    }


    public void setOnReRenderCallback(MNAction reRenderCallback) {
        this.reRenderCallback = reRenderCallback;
    }

    /**
     * Calls whatever callback setOnReRenderCallback last stored, through MNCallback.safeInvoke.
     */
    public void triggerReRender() {
        MNCallback.safeInvoke(reRenderCallback);
    }

    private void updateCanCreateNetwork(List<SearchResultData> searchResultData) {
        // True only when there is at least one result and the first result's network reports that
        // it is not empty; an empty list gives false, and the trailing slot then shows see-more.
        canCreateNetwork = !(searchResultData.isEmpty() || searchResultData.get(0).network.isEmpty());
    }

    private void applyMargins(int index, RecyclerView.ViewHolder holder) {
        // The holder view's layout params go through HackUtil.magicCast so they can be used as
        // RecyclerView.LayoutParams, which setMargins needs.
        RecyclerView.LayoutParams params = HackUtil.magicCast(ViewHelper.getViewLayoutParams(holder.itemView));
        // The first card's left margin is sideMargin and every other card's is the pixel_10dp
        // dimension; only the last item gets sideMargin on the right. Example: with 3 items and no
        // more link, index 0 gets sideMargin on the left, index 1 gets pixel_10dp on the left, and
        // index 2 gets pixel_10dp on the left and sideMargin on the right.
        params.setMargins(index == 0 ? sideMargin : ViewHelper.getDimen(R.dimen.pixel_10dp),
                          0,
                          index == getItemCount() - 1 ? sideMargin : 0,
                          0);
        // The params are set back on the view so the new margins take effect on layout.
        holder.itemView.setLayoutParams(params);
    }

    private void filterResults(List<SearchResultData> searchResultDataList) {
        // isSupportedType is passed as the predicate, so results stays in step with what
        // getItemViewType can map.
        results = ListKt.jvmFilter(searchResultDataList, DiscoveryCardAdapter::isSupportedType);
    }

    private static Boolean isSupportedType(SearchResultData data) {
        // Accepts codes 20 to 23, 30 to 33, 50 and 51, the exact set getItemViewType maps to a
        // card.
        switch (data.getType()) {
            case 20:
                //fallthrough
            case 21:
                //fallthrough
            case 22:
                //fallthrough
            case 23:
                //fallthrough
            case 30:
                //fallthrough
            case 31:
                //fallthrough
            case 32:
                //fallthrough
            case 33:
                //fallthrough
            case 50:
                //fallthrough
            case 51:
                return true;
            default:
                return false;
        }
    }

    /**
     * Holds the see-more row that the see-more populator fills from the discovery's more link.
     */
    public class GenericSeeMoreViewHolder extends MNViewHolder {
        @BindView(R.id.more_layout)
        public LinearLayout moreLayout;

        public GenericSeeMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Topic cards get the bottom view from BottomViewHolder, plus a color bar, titles, an image
     * with a tint, and a follow button.
     */
    public class TopicViewHolder extends BottomViewHolder {
        @BindView(R.id.topic_color_bar) public View topicColorBar;
        @BindView(R.id.topic_layout) public RelativeLayout topicLayout;
        @BindView(R.id.topic_super_title_text_view) public CustomTextView topicSuperTitleTextView;
        @BindView(R.id.topic_name_text_view) public CustomTextView topicNameTextView;
        @BindView(R.id.topic_image_view) public AsyncRoundedImageView topicImageView;
        @BindView(R.id.topic_image_tint) public View topicImageTint;
        @BindView(R.id.topic_follow_button) public CustomButton topicFollowButton;

        public TopicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The same holder serves both circle and course results; the group populator gets whichever
     * one the result holds.
     */
    public class GroupViewHolder extends BottomViewHolder {
        @BindView(R.id.group_super_title_textview) public CustomTextView groupSuperTitleTextView;
        @BindView(R.id.group_title_textview) public CustomTextView groupTitleTextView;
        @BindView(R.id.group_subtitle_textview) public CustomTextView groupSubtitleTextView;
        @BindView(R.id.group_privacy_badge) public BadgeView groupPrivacyBadge;
        @BindView(R.id.group_logo) public AsyncCircularImageView groupLogo;
        @BindView(R.id.group_layout) public RelativeLayout circleLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a community's title, subtitle, logo and privacy badge, and inherits the bottom view.
     */
    public class NetworkViewHolder extends BottomViewHolder {
        @BindView(R.id.community_layout) public RelativeLayout communityLayout;
        @BindView(R.id.community_title_textview) public CustomTextView communityTitleTextView;
        @BindView(R.id.community_subtitle_textview) public CustomTextView communitySubtitleTextView;
        @BindView(R.id.community_logo) public AsyncCircularImageView communityLogo;
        @BindView(R.id.community_privacy_badge) public BadgeView communityPrivacyBadge;

        public NetworkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the create-network card's layout, text and add icon.
     */
    public class NetworkCreateViewHolder extends MNViewHolder {
        @BindView(R.id.discovery_network_create_layout) public RelativeLayout discoveryMoreLayout;
        @BindView(R.id.discovery_create_textview) public CustomTextView discoveryMoreTextView;
        @BindView(R.id.add_imageview) public ImageView discoveryAddImageView;

        public NetworkCreateViewHolder(View itemView) {
            super(itemView);
            // The icon tint is applied once, when the holder is created, not on each bind.
            ColorPainter.paint(discoveryAddImageView, R.color.white_alpha44);
        }
    }

    /**
     * Base holder for card types that share a DiscoveryBottomView; topic, group, network, post,
     * article and poll holders extend it.
     */
    public class BottomViewHolder extends MNViewHolder {
        @BindView(R.id.bottom_layout) public DiscoveryBottomView bottomView;

        public BottomViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds the author, text, main image, and a link preview with icon, image, title and source.
     */
    public class PostViewHolder extends BottomViewHolder {
        @BindView(R.id.post_avatar_image) public AsyncCircularImageView postAvatarImageView;
        @BindView(R.id.post_name_text_view) public CustomTextView postNameTextView;
        @BindView(R.id.post_text_view) public CustomTextView postTextView;
        @BindView(R.id.post_main_image) public AsyncRoundedImageView postMainImageView;
        @BindView(R.id.post_link_layout) public RelativeLayout postLinkLayout;
        @BindView(R.id.post_link_icon_imageview) public AsyncImageView postLinkIconImageView;
        @BindView(R.id.post_link_image) public AsyncRoundedImageView postLinkImageView;
        @BindView(R.id.post_link_textview) public CustomTextView postLinkTextView;
        @BindView(R.id.post_link_source_textview) public CustomTextView postLinkSourceTextView;
        @BindView(R.id.post_layout) public RelativeLayout postLayout;

        public PostViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the author, title, image, description and a dark overlay view.
     */
    public class ArticleViewHolder extends BottomViewHolder {
        @BindView(R.id.article_layout) public RelativeLayout articleLayout;
        @BindView(R.id.article_avatar_image_view) public AsyncCircularImageView articleAvatarImageView;
        @BindView(R.id.article_name_text_view) public CustomTextView articleNameTextView;
        @BindView(R.id.article_text_view) public CustomTextView articleTextView;
        @BindView(R.id.article_image_view) public AsyncRoundedImageView articleImageView;
        @BindView(R.id.article_description_text_view) public CustomTextView articleDescriptionTextView;
        @BindView(R.id.article_dark_view) public View articleDarkView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Extends MNViewHolder directly, so event cards have no bottom view; it holds a badge, date
     * tile, type, date and time, text and an RSVP button.
     */
    public class EventViewHolder extends MNViewHolder {
        @BindView(R.id.event_layout) public RelativeLayout eventLayout;
        @BindView(R.id.event_badge) public BadgeView eventBadge;
        @BindView(R.id.event_date_tile) public DateTileView eventDateTile;
        @BindView(R.id.event_type) public IconWithTextView eventType;
        @BindView(R.id.event_date_time_label) public CustomTextView eventDateTimeLabel;
        @BindView(R.id.event_text) public CustomTextView eventText;
        @BindView(R.id.event_rsvp_button) public ButtonView eventRsvpButton;

        public EventViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the author, question text and poll icon, and inherits the bottom view.
     */
    public class PollViewHolder extends BottomViewHolder {
        @BindView(R.id.poll_layout) public RelativeLayout pollLayout;
        @BindView(R.id.poll_avatar_image_view) public AsyncCircularImageView pollAvatarImageView;
        @BindView(R.id.poll_name_text_view) public CustomTextView pollNameTextView;
        @BindView(R.id.poll_text_view) public CustomTextView pollTextView;
        @BindView(R.id.poll_icon_image_view) public ImageView pollIconImageView;

        public PollViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Being an inner class, it can call the adapter's notifyDataSetChanged after a payment or a
     * plan-about dismissal. Both click paths fetch the full bundle first, and a fetch error closes
     * the loading dialog and shows the error.
     */
    public class BundleViewHolder extends ComponentViewHolder<BundleCardComponent> {

        public BundleViewHolder(BundleCardComponent component) {
            super(component);
        }

        public void onButtonClickListener(BundleThinData bundle, PlanData suggestedPlan) {
            // The suggested plan is captured now, and startPurchase runs only once the full bundle
            // has been fetched.
            fetchBundleThen(bundle, (fullBundle) -> startPurchase(suggestedPlan, fullBundle));
        }

        private void startPurchase(PlanData plan, BundleData bundle) throws Exception {
            Timber.d("Buy Button Clicked");
            // A direct purchase is possible only for a single-plan bundle when digital plans can
            // be bought or the plan is free; otherwise the plan-about screen opens instead.
            if (bundle.isSinglePlan() &&
                    (Community.intermediate(true).canPurchaseDigitalPlans() || plan.isFree())) {
                // During onboarding, the bundle and plan are stored on the onboarding credentials
                // and the flow continues, instead of starting a payment.
                if (Onboarding.isActive()) {
                    LoadingDialog.close();
                    Onboarding.getUserCredentials().setBundleAndPlan(bundle, plan);
                    Onboarding.continueFlow();
                } else {
                    // The payment flow gets the bundle's first plan; the suggested plan is used
                    // only in the check above and on the onboarding path. The first callback
                    // closes the loading dialog.
                    PaymentController.beginPaymentFlow(bundle,
                                                       bundle.getFirstPlan(),
                                                       () -> LoadingDialog.close(),
                                                       (intent) -> onPaymentResult(intent));
                }
            } else {
                launchPlanAbout(bundle);
            }
        }

        private void onPaymentResult(Intent intent) throws Exception {
            // A missing extra counts as failure, because the default is false; only a success
            // refreshes every card.
            if (intent.getBooleanExtra("Key::payment_success", false)) {
                notifyDataSetChanged();
            }
        }

        public void onCardClickListener(BundleThinData bundle) {
            fetchBundleThen(bundle, (fullBundle) -> openPlanAbout(fullBundle));
        }

        private void openPlanAbout(BundleData bundle) throws Exception {
            launchPlanAbout(bundle);
        }

        /**
         * Shows the dark loading dialog before the fetch; each path that follows is expected to
         * close it.
         */
        private void fetchBundleThen(BundleThinData bundleData, MNConsumer<BundleData> onFetchSuccess){
            LoadingDialog.showDark();
            PaymentUtils.fetchFullBundle(bundleData,
                                         (bundle) -> onFetchSuccess.accept(bundle),
                                         (error) -> onFetchError(error));
        }
        private static void onFetchError(CommandError error) throws Exception {
            LoadingDialog.close();
            DialogUtil.showError(error);
        }

        /**
         * Onboarding has its own plan-about launcher that reports a result back; outside
         * onboarding, PlanAboutLauncher gets separate success and dismiss handlers.
         */
        private void launchPlanAbout(BundleData bundle) {
            if (Onboarding.isActive()) {
                Onboarding.launchPlanAbout(
                        (success) -> onOnboardingPlanClosed(success), bundle);
            } else {
                PlanAboutLauncher.forBundle(bundle)
                                 .withSuccessHandler(() -> onPlanAboutSuccess())
                                 .withDismissHandler((intent) -> onPlanAboutDismissed(intent))
                                 .go();
            }
        }


        /**
         * Closes the loading dialog whether or not onboarding reports success.
         */
        private static void onOnboardingPlanClosed(Boolean success) throws Exception {
            LoadingDialog.close();
        }

        private static void onPlanAboutSuccess() throws Exception {
            LoadingDialog.close();
        }

        /**
         * A dismissal refreshes the whole list.
         */
        private void onPlanAboutDismissed(Intent intent) throws Exception {
            notifyDataSetChanged();
        }
    }
}

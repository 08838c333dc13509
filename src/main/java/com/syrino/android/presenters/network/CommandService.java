/*
 * Declares the app's HTTP API as a Retrofit interface, one abstract method per endpoint, covering
 * posts and comments, events and their instances, live spaces, payments and bundles, chat,
 * members, spaces, notifications and assets. Retrofit reads each method's annotations to build a
 * request: the relative URL from the verb annotation, path segments from @Path, query string from
 * @Query or @QueryMap, the Authorization header from @Header, and a serialized @Body. Each call
 * gets back an RxJava Observable of the decoded response. The interface holds no state, so every
 * call must carry its own network id and authorization value. Several endpoints share a path and
 * differ only in verb, parameters or body, so the method picked, not just the URL, decides what
 * the server receives.
 */
package com.syrino.android.presenters.network;

import com.syrino.android.models.json.CardUpdateData;
import com.syrino.android.models.json.body.AssetUploadBody;
import com.syrino.android.models.json.body.BlacklistTypeBody;
import com.syrino.android.models.json.body.ChatMessageBody;
import com.syrino.android.models.json.body.CommentBody;
import com.syrino.android.models.json.body.CustomerBodyData;
import com.syrino.android.models.json.body.EventLogBody;
import com.syrino.android.models.json.body.EventMessageBody;
import com.syrino.android.models.json.body.FollowTopicsBody;
import com.syrino.android.models.json.body.LiveSpaceBody;
import com.syrino.android.models.json.body.MemberBody;
import com.syrino.android.models.json.body.SavedPostBody;
import com.syrino.android.models.json.body.ServerLogBody;
import com.syrino.android.models.json.body.TaxBody;
import com.syrino.android.models.json.body.UserAccessTokenBody;
import com.syrino.android.models.json.body.UserBody;
import com.syrino.android.models.json.body.UserInfoBody;
import com.syrino.android.models.json.body.VideoProgressBody;
import com.syrino.android.models.json.data.AnnouncementData;
import com.syrino.android.models.json.data.AnswerData;
import com.syrino.android.models.json.data.AppConfigData;
import com.syrino.android.models.json.data.AppTokenData;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.CheerData;
import com.syrino.android.models.json.data.CommentData;
import com.syrino.android.models.json.data.CommunityCreationData;
import com.syrino.android.models.json.data.CommunityGalleryData;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.DiscoveryGroupData;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.json.data.EventData;
import com.syrino.android.models.json.data.EventExportData;
import com.syrino.android.models.json.data.EventInstanceData;
import com.syrino.android.models.json.data.EventPassData;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.InviteData;
import com.syrino.android.models.json.data.LinkData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.LocationData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.MobileAccessToken;
import com.syrino.android.models.json.data.MorePostsData;
import com.syrino.android.models.json.data.NameSuggestionData;
import com.syrino.android.models.json.data.NotificationData;
import com.syrino.android.models.json.data.NotificationSettingsData;
import com.syrino.android.models.json.data.NotifyAllData;
import com.syrino.android.models.json.data.OnboardingData;
import com.syrino.android.models.json.data.PasswordStrengthData;
import com.syrino.android.models.json.data.PaymentResponseData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.PromptData;
import com.syrino.android.models.json.data.QuestionData;
import com.syrino.android.models.json.data.ReferralLinkData;
import com.syrino.android.models.json.data.RestrictedAccessVideoData;
import com.syrino.android.models.json.data.SavedPostsData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.SpaceRequestData;
import com.syrino.android.models.json.data.TagData;
import com.syrino.android.models.json.data.UserData;
import com.syrino.android.models.json.data.UserTokenData;
import com.syrino.android.models.json.data.VideoProgressData;
import com.syrino.android.models.json.data.chat.ChatMessageData;
import com.syrino.android.models.json.data.chat.ConversationData;
import com.syrino.android.models.json.data.finance.BillingCountryData;
import com.syrino.android.models.json.data.finance.BundleData;
import com.syrino.android.models.json.data.finance.BundleThinData;
import com.syrino.android.models.json.data.finance.CustomerData;
import com.syrino.android.models.json.data.finance.PaymentsSummaryData;
import com.syrino.android.models.json.data.finance.PurchasedBundleData;
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData;
import com.syrino.android.models.json.data.finance.SubscriptionData;
import com.syrino.android.models.json.data.finance.TaxData;
import com.syrino.android.models.json.data.live.LiveBroadcasterData;
import com.syrino.android.models.json.data.live.LiveSpaceUsageData;
import com.syrino.android.models.json.data.live.LiveViewerData;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.json.data.space.CreateLiveSpaceData;
import com.syrino.android.models.json.data.space.LiveSpaceData;
import com.syrino.android.models.json.data.space.SegmentData;
import com.syrino.android.models.json.data.space.TopicData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CommandService
{
    /**
     * Undoes joinCircle, which POSTs to the same current_user/circles collection. Because the
     * response type is Object, callers only learn whether the request succeeded, not any updated
     * user state.
     */
    @DELETE("networks/{network_id}/current_user/circles/{circle_id}")
    Observable<Object> leaveCircle(
            @Path("network_id") long networkId,
            @Path("circle_id") long circleId,
            @Header("Authorization") String token);

    /**
     * Counterpart of joinCourse on current_user/courses. For example, networkId 3 and courseId 12
     * give DELETE networks/3/current_user/courses/12.
     */
    @DELETE("networks/{network_id}/current_user/courses/{course_id}")
    Observable<Object> leaveCourse(
            @Path("network_id") long networkId,
            @Path("course_id") long courseId,
            @Header("Authorization") String token);

    /**
     * cardId is a String path value, so a null card id makes Retrofit throw
     * IllegalArgumentException before sending. A null paymentMethodId just drops the
     * payment_method_id parameter.
     */
    @DELETE("networks/{network_id}/payments/cards/{card_id}")
    Observable<Object> deletePaymentCard(@Path("network_id") long networkId,
                                         @Path("card_id") String cardId,
                                         @Query("payment_method_id") String paymentMethodId,
                                         @Header("Authorization") String token);

    /**
     * The post is sent as a free-form map, so the caller decides every field name. The converter
     * serializes the map's keys and values as given, and the response is decoded into the created
     * PostData.
     */
    @POST("networks/{network_id}/posts")
    Observable<PostData> post(
            @Path("network_id") long networkId,
            @Header("Authorization") String token,
            @Body Map<String, Object> post);

    @HTTP(method = "DELETE", path = "networks/{network_id}/posts/{post_id}", hasBody = true)
    Observable<Object> deleteEvent(
            @Path("network_id") long networkId,
            @Path("post_id") long id,
            @Body EventMessageBody body,
            @Header("Authorization") String token);

    @POST("networks/{network_id}/posts/{post_id}/cheers")
    Observable<CheerData> cheerPost(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Header("Authorization") String token,
            @Body Object emptyRequest);

    /**
     * The fixed segment "you" names the caller's own cheer, so no cheer id is needed. The server
     * knows whose cheer to remove only from the Authorization value.
     */
    @DELETE("networks/{network_id}/posts/{post_id}/cheers/you")
    Observable<Object> unCheerPost(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Header("Authorization") String token);

    /**
     * Removes one occurrence of a repeating event instead of the whole post. instanceIndex is a
     * String path value, so null throws, and reserved characters in it are percent-encoded because
     * the path is not marked encoded.
     */
    @HTTP(method = "DELETE", path = "networks/{network_id}/posts/{post_id}/instances/{instance_index}", hasBody = true)
    Observable<Object> deleteEventInstance(
            @Path("network_id") long networkId,
            @Path("post_id") long mightyPostId,
            @Path("instance_index") String instanceIndex,
            @Body EventMessageBody body,
            @Header("Authorization") String token);

    /**
     * Unlike most methods here, the token comes first. Retrofit binds arguments by annotation, not
     * by position, so this order only matters to callers, and the compiler checks it.
     */
    @POST("networks/{network_id}/spaces/{space_id}/live_spaces")
    Observable<CreateLiveSpaceData> createLiveSpace(
            @Header("Authorization") String token,
            @Path("network_id") long networkId,
            @Path("space_id") long spaceId,
            @Body LiveSpaceBody liveSpaceBody);

    /**
     * Ends the live space by the same live_space_id that the viewer, broadcaster, members and
     * detail endpoints below use. The request carries no body.
     */
    @DELETE("networks/{network_id}/live_spaces/{live_space_id}")
    Observable<Object> endLiveSpace(
            @Header("Authorization") String token,
            @Path("network_id") long networkId,
            @Path("live_space_id") long liveSpaceId);

    @POST("networks/{network_id}/live_spaces/{live_space_id}/viewers")
    Observable<LiveViewerData> joinLiveAsViewer(
            @Header("Authorization") String token,
            @Path("network_id") long networkId,
            @Path("live_space_id") long liveSpaceId);
    /**
     * Same route shape and empty POST body as joinLiveAsViewer, but on the broadcasters
     * collection, and decoded into LiveBroadcasterData.
     */
    @POST("networks/{network_id}/live_spaces/{live_space_id}/broadcasters")
    Observable<LiveBroadcasterData> joinLiveAsBroadcaster(
            @Header("Authorization") String token,
            @Path("network_id") long networkId,
            @Path("live_space_id") long liveSpaceId);

    /**
     * Three ids go into the path: network, live space, and the viewer record to remove. All three
     * are primitives, so none can be null.
     */
    @DELETE("networks/{network_id}/live_spaces/{live_space_id}/viewers/{viewer_id}")
    Observable<Object> leaveLiveAsViewer(
            @Header("Authorization") String token,
            @Path("network_id") long networkId,
            @Path("live_space_id") long liveSpaceId,
            @Path("viewer_id") long viewerId);

    /**
     * Reads one live space's state by id, using the same network and live space path segments as
     * endLiveSpace.
     */
    @GET("networks/{network_id}/live_spaces/{live_space_id}")
    Observable<LiveSpaceData> getLiveSpace(
            @Header("Authorization") String token,
            @Path("network_id") long networkId,
            @Path("live_space_id") long liveSpaceId);

    /**
     * Scoped to the network only, with no space or live space id.
     */
    @GET("networks/{network_id}/live_spaces_usage")
    Observable<LiveSpaceUsageData> getLiveSpaceUsage(
            @Header("Authorization") String token,
            @Path("network_id") long networkId);

    /**
     * page and pageSize are primitive ints, so they are always sent. For example, page 2 and
     * pageSize 20 give ?page=2&per_page=20, and the members come back inside a ListData wrapper.
     */
    @GET("networks/{network_id}/live_spaces/{live_space_id}/members")
    Observable<ListData<MemberData>> getLiveSpaceMembers(
            @Header("Authorization") String token,
            @Path("network_id") long networkId,
            @Path("live_space_id") long liveSpaceId,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Two different tokens are involved: the Authorization header value and the invite token that
     * becomes the last path segment. Both are Strings, so swapping them still compiles, and the
     * request then goes to the wrong URL.
     */
    @GET("networks/{network_id}/invites/{token}")
    Observable<InviteData> getInviteToken(@Header("Authorization") String token,
                                          @Path("network_id") long networkId,
                                          @Path("token") String inviteToken);

    /**
     * This POST declares no body, so all the data travels in three query parameters. Any of them
     * left null is omitted. For example, intentId "a", a null paymentMethodId and status "b" give
     * ?intent_id=a&status=b.
     */
    @POST("networks/{network_id}/payments/cards/confirm_card")
    Observable<CardUpdateData> confirmPaymentCard(@Path("network_id") long networkId,
                                                  @Query("intent_id") String intentId,
                                                  @Query("payment_method_id") String paymentMethodId,
                                                  @Query("status") String status,
                                                  @Header("Authorization") String token);

    /**
     * PUT counterpart of getCustomerData on the same payments/customers path. A null
     * customerBodyData makes Retrofit throw instead of sending an empty update.
     */
    @PUT("networks/{network_id}/payments/customers")
    Observable<CustomerData> updateCustomerData(@Path("network_id") long networkId,
                                                @Body CustomerBodyData customerBodyData,
                                                @Header("Authorization") String token);

    /**
     * The RSVP content is a caller-built map, so the field names are not checked at compile time.
     * Only success or failure reaches the caller.
     */
    @POST("networks/{network_id}/posts/{post_id}/rsvps")
    Observable<Object> replyRsvp(
            @Path("network_id") long networkId,
            @Path("post_id") long id,
            @Header("Authorization") String token,
            @Body Map<String, Object> body);

    /**
     * Uses the same EventMessageBody type as deleteEvent and deleteEventInstance, posted to the
     * rsvps/message_all sub-resource of the event post.
     */
    @POST("networks/{network_id}/posts/{post_id}/rsvps/message_all")
    Observable<Object> messageAllEvent(
            @Path("network_id") long networkId,
            @Path("post_id") long id,
            @Body EventMessageBody body,
            @Header("Authorization") String token);

    /**
     * Reads the event pass for a post; the result decodes into EventPassData.
     */
    @GET("networks/{network_id}/posts/{post_id}/event_pass")
    Observable<EventPassData> getEventPassData(
            @Path("network_id") long networkId,
            @Path("post_id") long id,
            @Header("Authorization") String token);

    /**
     * Same path shape as getEventPassData, but the export sub-resource, decoded into
     * EventExportData.
     */
    @GET("networks/{network_id}/posts/{post_id}/export")
    Observable<EventExportData> getEventExportData(
            @Path("network_id") long networkId,
            @Path("post_id") long id,
            @Header("Authorization") String token);

    /**
     * listType fills a path segment and cannot be null. The index bounds are Strings and virtual
     * is a boxed Boolean, so each of them is omitted when null. For example, minIndex "3",
     * maxIndex null, pageSize 10 and virtual null give ?min_index=3&per_page=10, with no virtual
     * filter at all. Passing true or false sends virtual=true or virtual=false.
     */
    @GET("networks/{network_id}/spaces/{space_id}/event_instances/{list_type}")
    Observable<ListData<EventInstanceData>> getSpaceEventInstances(
            @Path("network_id") long networkId,
            @Path("space_id") long spaceId,
            @Path("list_type") String listType,
            @Header("Authorization") String token,
            @Query("min_index") String minIndex,
            @Query("max_index") String maxIndex,
            @Query("per_page") int pageSize,
            @Query("virtual") Boolean virtual);

    /**
     * Targets the same path as getPost, but adds instance_index and decodes into EventData. With a
     * null instanceIndex the URL matches getPost's URL exactly, and only the decoded type differs.
     */
    @GET("networks/{network_id}/posts/{post_id}")
    Observable<EventData> getEventInstance(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Query("instance_index") String instanceIndex,
            @Header("Authorization") String token);

    /**
     * Steps forward from the occurrence whose index is passed. A null index drops the parameter,
     * so the server receives no starting point.
     */
    @GET("networks/{network_id}/posts/{post_id}/next_instance")
    Observable<EventInstanceData> getNextEventInstance(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Query("instance_index") String instanceIndex,
            @Header("Authorization") String token);

    /**
     * Mirror of getNextEventInstance for the previous occurrence, with the same parameter rules.
     */
    @GET("networks/{network_id}/posts/{post_id}/previous_instance")
    Observable<EventInstanceData> getPreviousEventInstance(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Query("instance_index") String instanceIndex,
            @Header("Authorization") String token);

    /**
     * Only a lower bound (min_index) and a page size are accepted here, unlike
     * getSpaceEventInstances, which also takes max_index and the virtual filter. The member id
     * goes into the path.
     */
    @GET("networks/{network_id}/spaces/{space_id}/members/{member_id}/event_instances")
    Observable<ListData<EventInstanceData>> getMemberEventInstances(
            @Path("network_id") long networkId,
            @Path("space_id") long spaceId,
            @Path("member_id") long memberId,
            @Header("Authorization") String token,
            @Query("min_index") String minIndex,
            @Query("per_page") int pageSize);

    /**
     * Each array becomes one repeated query parameter per element, and a null or empty array adds
     * none. For example, includeSpaceIds {7, 9} gives space_ids[]=7&space_ids[]=9. sort is a
     * single value and is omitted when null.
     */
    @GET("networks/{network_id}/payments/bundles")
    Observable<ListData<BundleThinData>> getBundles(@Path("network_id") long networkId,
                                                    @Header("Authorization") String token,
                                                    @Query("space_ids[]") long[] includeSpaceIds,
                                                    @Query("exclude_bundle_ids[]") long[] excludeBundleIds,
                                                    @Query("space_types[]") String[] includeSpaceTypes,
                                                    @Query("sort") String sort,
                                                    @Query("bundle_types[]") String[] includeBundleTypes);

    /**
     * The parameter named token is the bundle_token query, and the Authorization value is
     * accessToken. Naming them this way swaps the usual roles, so callers must match by
     * annotation, not by name.
     */
    @GET("networks/{network_id}/payments/bundles/{bundle_id}")
    Observable<BundleData> getBundle(
            @Path("network_id") long networkId,
            @Path("bundle_id") long bundleId,
            @Query("bundle_token") String token,
            @Header("Authorization") String accessToken);

    /**
     * filter is omitted when null. page and per_page are always sent.
     */
    @GET("networks/{network_id}/payments/bundles/{bundle_id}/members")
    Observable<ListData<MemberData>> getBundleMembers(
            @Path("network_id") long networkId,
            @Path("bundle_id") long bundleId,
            @Header("Authorization") String token,
            @Query("filter") String filter,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Lists a bundle's products as SearchResultData, the same element type the search and
     * discovery lists use.
     */
    @GET("networks/{network_id}/payments/bundles/{bundle_id}/products")
    Observable<ListData<SearchResultData>> getBundleProducts(
            @Path("network_id") long networkId,
            @Path("bundle_id") long bundleId,
            @Header("Authorization") String token,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Reads the current user's purchase of a bundle. changeBundlePlan and cancelBundle PUT to this
     * same path to modify that purchase.
     */
    @GET("networks/{network_id}/current_user/payments/bundles/{bundle_id}")
    Observable<PurchasedBundleData> getPurchasedBundle(
            @Path("network_id") long networkId,
            @Path("bundle_id") long bundleId,
            @Header("Authorization") String token);

    /**
     * GET side of updateCustomerData. It takes only the network id and the Authorization value.
     */
    @GET("networks/{network_id}/payments/customers")
    Observable<CustomerData> getCustomerData(@Path("network_id") long networkId,
                                             @Header("Authorization") String token);

    /**
     * Despite its name this is a POST: planId is always sent, because it is primitive, and the
     * TaxBody travels as the body. validateTaxInfo posts the same body type to a network-level
     * path instead.
     */
    @POST("networks/{network_id}/payments/bundles/{bundle_id}/tax")
    Observable<TaxData> getTaxInfo(
            @Path("network_id") long networkId,
            @Path("bundle_id") long bundleId,
            @Query("plan_id") long planId,
            @Body TaxBody taxRequest,
            @Header("Authorization") String token);

    /**
     * Only plan_id is guaranteed, since it is primitive. Each String query is omitted when null.
     * For example, planId 4, paymentIntentId "x", and every other String null give
     * ?plan_id=4&payment_intent_id=x. Here the bundle token is the parameter named token, and the
     * header value is accessToken.
     */
    @POST("networks/{network_id}/payments/bundles/{bundle_id}/confirm_buy")
    Observable<Object> confirmBuyBundle(@Path("network_id") long networkId,
                                        @Path("bundle_id") long bundleId,
                                        @Query("plan_id") long planId,
                                        @Query("payment_intent_id") String paymentIntentId,
                                        @Query("payment_method_id") String paymentMethodId,
                                        @Query("status") String status,
                                        @Query("bundle_token") String token,
                                        @Header("Authorization") String accessToken);

    /**
     * The two buyBundle overloads differ only in arity, which is how Java tells them apart. This
     * seven-argument form adds stripe_token. When paymentToken is null, the URL equals the
     * six-argument form's URL for the same other arguments.
     */
    @POST("networks/{network_id}/payments/bundles/{bundle_id}/buy")
    Observable<PaymentResponseData> buyBundle(
            @Path("network_id") long networkId,
            @Path("bundle_id") long bundleId,
            @Query("plan_id") long planId,
            @Query("stripe_token") String paymentToken,
            @Query("bundle_token") String purchaseToken,
            @Query("tax_id") String taxId,
            @Header("Authorization") String token);

    /**
     * Six-argument buyBundle with no stripe_token parameter. The bundle token, tax id and plan go
     * to the same query names as in the other overload.
     */
    @POST("networks/{network_id}/payments/bundles/{bundle_id}/buy")
    Observable<PaymentResponseData> buyBundle(
            @Path("network_id") long networkId,
            @Path("bundle_id") long bundleId,
            @Query("plan_id") long planId,
            @Query("bundle_token") String bundleToken,
            @Query("tax_id") String taxId,
            @Header("Authorization") String token);

    /**
     * This POST has no body parameter, so Retrofit sends an empty body. The token and tax id
     * travel as query values, which are dropped when null. It returns the same CardUpdateData type
     * as confirmPaymentCard.
     */
    @POST("networks/{network_id}/payments/cards/card")
    Observable<CardUpdateData> createPaymentCard(@Path("network_id") long networkId,
                                                 @Query("stripe_token") String stripeToken,
                                                 @Query("tax_id") String taxId,
                                                 @Header("Authorization") String token);

    /**
     * The new plan goes out as pending_plan_id, not plan_id as in the buy endpoints. The server
     * receives it as a pending change on the purchase read by getPurchasedBundle.
     */
    @PUT("networks/{network_id}/current_user/payments/bundles/{bundle_id}")
    Observable<Object> changeBundlePlan(@Path("network_id") long networkId,
                                                   @Path("bundle_id") long bundleId,
                                                   @Query("pending_plan_id") long planId,
                                                   @Header("Authorization") String accessToken);

    /**
     * The query is written into the relative URL, so every call sends cancel_at_period_end=true.
     * Retrofit allows this fixed query because it contains no {placeholder}. There is no body
     * parameter, so the PUT body is empty.
     */
    @PUT("networks/{network_id}/current_user/payments/bundles/{bundle_id}?cancel_at_period_end=true")
    Observable<Object> cancelBundle(@Path("network_id") long networkId,
                                                   @Path("bundle_id") long bundleId,
                                                   @Header("Authorization") String accessToken);

    /**
     * Unlike deletePost, which returns Object, this decodes the response into CommentData.
     */
    @DELETE("networks/{network_id}/posts/{post_id}/comments/{comment_id}")
    Observable<CommentData> deleteComment(@Path("network_id") long networkId,
                                          @Path("post_id") long postId,
                                          @Path("comment_id") long commentId,
                                          @Header("Authorization") String token);

    /**
     * The three id bounds are boxed Longs, so each is omitted when null. For example, commentId
     * null, max 100, min null and pageSize 20 give ?max_comment_id=100&per_page=20, and per_page
     * is always present.
     */
    @GET("networks/{network_id}/posts/{post_id}/comments")
    Observable<ListData<CommentData>> getComments(@Path("network_id") long networkId,
                                                  @Path("post_id") long postId,
                                                  @Header("Authorization") String token,
                                                  @Query("comment_id") Long commentId,
                                                  @Query("max_comment_id") Long maxCommentIdPerPage,
                                                  @Query("min_comment_id") Long minCommentIdPerPage,
                                                  @Query("per_page") int pageSize);

    /**
     * Its annotations and parameters match getComments exactly. The same arguments therefore
     * produce the same request and the same decoded type.
     */
    @GET("networks/{network_id}/posts/{post_id}/comments")
    Observable<ListData<CommentData>> getCommentsReplies(@Path("network_id") long networkId,
                                                  @Path("post_id") long postId,
                                                  @Header("Authorization") String token,
                                                  @Query("comment_id") Long commentId,
                                                  @Query("max_comment_id") Long maxCommentIdPerPage,
                                                  @Query("min_comment_id") Long minCommentIdPerPage,
                                                  @Query("per_page") int pageSize);

    /**
     * Fetches one comment by id under its post. All three ids are primitive path values.
     */
    @GET("networks/{network_id}/posts/{post_id}/comments/{comment_id}")
    Observable<CommentData> getSingleComment(@Path("network_id") long networkId,
                                             @Path("post_id") long postId,
                                             @Path("comment_id") long commentId,
                                             @Header("Authorization") String token);

    /**
     * The Java names do not match the query names: parentId is sent as comment_id and childId as
     * reply_to_id. Each bound, and either id, is dropped when null, so a null childId gives a
     * request shaped like getComments.
     */
    @GET("networks/{network_id}/posts/{post_id}/comments")
    Observable<ListData<CommentData>> getChildrenComments(@Path("network_id") long networkId,
                                                          @Path("post_id") long postId,
                                                          @Header("Authorization") String token,
                                                          @Query("comment_id") Long parentId,
                                                          @Query("reply_to_id") Long childId,
                                                          @Query("max_comment_id") Long maxCommentId,
                                                          @Query("min_comment_id") Long minCommentId,
                                                          @Query("per_page") int pageSize);

    /**
     * Posts a comment with no reply_to_id. Use postChildComment to attach a reply.
     */
    @POST("networks/{network_id}/posts/{post_id}/comments")
    Observable<CommentData> postComment(@Path("network_id") long networkId,
                                        @Path("post_id") long postId,
                                        @Header("Authorization") String token,
                                        @Body CommentBody commentBody);

    /**
     * replyTo is a primitive long, so reply_to_id is always sent. This is the only thing that
     * separates it from postComment, which posts to the same collection.
     */
    @POST("networks/{network_id}/posts/{post_id}/comments")
    Observable<CommentData> postChildComment(@Path("network_id") long networkId,
                                             @Path("post_id") long postId,
                                             @Query("reply_to_id") long replyTo,
                                             @Header("Authorization") String token,
                                             @Body CommentBody commentBody);

    /**
     * emptyBody must be non-null for Retrofit to build the request. The returned CheerData
     * describes the created cheer.
     */
    @POST("networks/{network_id}/posts/{post_id}/comments/{comment_id}/cheers")
    Observable<CheerData> cheerComment(@Path("network_id") long networkId,
                                       @Path("post_id") long postId,
                                       @Path("comment_id") long commentId,
                                       @Header("Authorization") String token,
                                       @Body Object emptyBody);

    /**
     * As with unCheerPost, the fixed "you" segment removes only the caller's own cheer on that
     * comment.
     */
    @DELETE("networks/{network_id}/posts/{post_id}/comments/{comment_id}/cheers/you")
    Observable<Object> unCheerComment(@Path("network_id") long networkId,
                                      @Path("post_id") long postId,
                                      @Path("comment_id") long commentId,
                                      @Header("Authorization") String token);

    /**
     * PUT on the same comment path that deleteComment uses. Unlike postComment, the response is
     * left as an untyped Object.
     */
    @PUT("networks/{network_id}/posts/{post_id}/comments/{comment_id}")
    Observable<Object> updateComment(@Path("network_id") long networkId,
                                     @Path("post_id") long postId,
                                     @Path("comment_id") long commentId,
                                     @Header("Authorization") String token,
                                     @Body CommentBody commentBody);

    /**
     * Every map entry becomes one query parameter, so paging and filtering keys are chosen
     * entirely by the caller. Retrofit throws if the map, any key, or any value is null.
     */
    @GET("networks/{network_id}/members/{member_id}/feed")
    Observable<ListData<FeedData>> getMemberFeed(@Header("Authorization") String token,
                                                @Path("network_id") long networkId,
                                                @Path("member_id") long memberId,
                                                @QueryMap Map<String, String> params);

    /**
     * Plain DELETE with no body. deleteEvent hits the same path when an EventMessageBody must go
     * along.
     */
    @DELETE("networks/{network_id}/posts/{post_id}")
    Observable<Object> deletePost(@Path("network_id") long networkId,
                                  @Path("post_id") long postId,
                                  @Header("Authorization") String token);

    /**
     * The same path as getEventInstance but without instance_index, decoded as PostData.
     */
    @GET("networks/{network_id}/posts/{post_id}")
    Observable<PostData> getPost(@Path("network_id") long networkId,
                                 @Path("post_id") long postId,
                                 @Header("Authorization") String token);

    /**
     * Read side of recordVideoProgress on the same video_progresses collection.
     */
    @GET("networks/{network_id}/posts/{post_id}/video_progresses")
    Observable<ListData<VideoProgressData>> getVideoProgresses(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Header("Authorization") String token);

    /**
     * One of the few routes with no network id in the path. Only the Authorization value
     * identifies the request.
     */
    @GET("networks/onboarding")
    Observable<OnboardingData> getOnboarding(@Header("Authorization") String token);

    /**
     * POST with a required non-null placeholder body. The server's reply decodes into the current
     * UserData.
     */
    @POST("networks/{network_id}/current_user/sync")
    Observable<UserData> syncSSOUser(@Path("network_id") long networkId,
                                     @Header("Authorization") String token,
                                     @Body Object emptyRequestData);

    /**
     * Not scoped to any network. The header parameter is named basicToken, and its value is sent
     * unchanged, so the caller must build the complete header value.
     */
    @POST("app_access_tokens")
    Observable<AppTokenData> createApplicationToken(@Header("Authorization") String basicToken,
                                                    @Body UserInfoBody body);

    /**
     * This three-argument form POSTs to create a token. The header parameter is named
     * emailAndPass, and the body carries a UserAccessTokenBody.
     */
    @POST("networks/{network_id}/user_access_tokens")
    Observable<UserTokenData> userAccessToken(
            @Path("network_id") long networkId,
            @Header("Authorization") String emailAndPass,
            @Body UserAccessTokenBody userAccessTokenBody);

    /**
     * Fetches a single segment by id.
     */
    @GET("networks/{network_id}/segments/{segment_id}")
    Observable<SegmentData> getSegment(@Path("network_id") long networkId,
                                       @Path("segment_id") long segmentId,
                                       @Header("Authorization") String token);

    /**
     * page and per_page are always sent, and term is omitted when null, so the same method serves
     * both listing and searching.
     */
    @GET("networks/{network_id}/segments")
    Observable<ListData<SegmentData>> getSegments(@Path("network_id") long networkId,
                                                  @Header("Authorization") String token,
                                                  @Query("page") int page,
                                                  @Query("per_page") int pageSize,
                                                  @Query("term") String term);

    /**
     * Shares its Java name with the POST form above. Arity decides which one runs: this
     * two-argument form issues DELETE on the same user_access_tokens path.
     */
    @DELETE("networks/{network_id}/user_access_tokens")
    Observable<Object> userAccessToken(
            @Path("network_id") long networkId,
            @Header("Authorization") String token);

    /**
     * Reuses UserAccessTokenBody from the token POST, but posts it to the send_confirmation_email
     * sub-path.
     */
    @POST("networks/{network_id}/user_access_tokens/send_confirmation_email")
    Observable<Object> sendMagicLinkEmail(@Path("network_id") long networkId,
                                          @Header("Authorization") String token,
                                          @Body UserAccessTokenBody userAccessTokenBody);

    /**
     * Reads the current user, whom the server identifies from the Authorization value alone.
     */
    @GET("networks/{network_id}/current_user")
    Observable<UserData> getUser(@Path("network_id") long networkId,
                                 @Header("Authorization") String token);

    /**
     * Joining a space returns the refreshed UserData rather than the space itself. The space is
     * described in a caller-built map.
     */
    @POST("networks/{network_id}/current_user/spaces")
    Observable<UserData> joinSpace(@Path("network_id") long networkId,
                                   @Header("Authorization") String token,
                                   @Body Map<String, Object> spaceJson);

    /**
     * PUT on current_user with a free-form map. createNewUser POSTs to the same path with a typed
     * UserBody.
     */
    @PUT("networks/{network_id}/current_user")
    Observable<UserData> saveUser(@Path("network_id") long networkId,
                                  @Header("Authorization") String token,
                                  @Body Map<String, Object> userJson);

    /**
     * Returns UserData, like joinSpace and joinCourse, so membership changes come back as the
     * updated user.
     */
    @POST("networks/{network_id}/current_user/circles")
    Observable<UserData> joinCircle(@Path("network_id") long networkId,
                                    @Header("Authorization") String token,
                                    @Body Map<String, Object> circleJson);

    /**
     * Same shape as joinCircle on the courses collection. leaveCourse deletes from the same
     * collection.
     */
    @POST("networks/{network_id}/current_user/courses")
    Observable<UserData> joinCourse(@Path("network_id") long networkId,
                                    @Header("Authorization") String token,
                                    @Body Map<String, Object> courseJson);

    /**
     * Location search with an optional term, dropped when null, and mandatory paging.
     */
    @GET("networks/{network_id}/location/search")
    Observable<ListData<LocationData>> getLocationSuggestions(@Path("network_id") long networkId,
                                                              @Header("Authorization") String token,
                                                              @Query("page") int page,
                                                              @Query("per_page") int pageSize,
                                                              @Query("term") String term);

    /**
     * The id here is a segment id, not a space id, even though the route ends in members/top like
     * getSpaceTopMembers.
     */
    @GET("networks/{network_id}/segments/{segment_id}/members/top")
    Observable<ListData<MemberData>> getSpaceMembersByProfession(@Path("network_id") long networkId,
                                                                 @Path("segment_id") long segmentId,
                                                                 @Header("Authorization") String token,
                                                                 @Query("page") int page,
                                                                 @Query("per_page") int pageSize);

    /**
     * POST on current_user with a typed UserBody, which sets it apart from saveUser's PUT with a
     * map. A null body throws.
     */
    @POST("networks/{network_id}/current_user")
    Observable<UserData> createNewUser(
            @Path("network_id") long networkId,
            @Header("Authorization") String token,
            @Body UserBody userBody);

    /**
     * updateMuteForSpace and markEventsSeen PUT to this same path. This form carries the change as
     * a map body and takes the token before the body.
     */
    @PUT("networks/{network_id}/current_user/spaces/{space_id}")
    Observable<Object> updateSpace(
            @Path("network_id") long networkId,
            @Path("space_id") long spaceId,
            @Header("Authorization") String token,
            @Body Map<String, Object> space);

    /**
     * The new state goes in the state query, not in a body, so this PUT sends an empty body. The
     * response decodes into CourseProgressData.
     */
    @PUT("networks/{network_id}/posts/{post_id}/progress")
    Observable<CourseProgressData> updatePostProgress(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Header("Authorization") String token,
            @Query("state") String state);

    /**
     * Write side of getVideoProgresses. The VideoProgressBody must be non-null.
     */
    @POST("networks/{network_id}/posts/{post_id}/video_progresses")
    Observable<VideoProgressData> recordVideoProgress(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Header("Authorization") String token,
            @Body VideoProgressBody body);

    /**
     * Adds topics from a FollowTopicsBody and returns the followed topics as a list. unFollowTopic
     * removes them one at a time by id.
     */
    @POST("networks/{network_id}/current_user/topics")
    Observable<ListData<TopicData>> followTopics(
            @Path("network_id") long networkId,
            @Header("Authorization") String token,
            @Body FollowTopicsBody body);

    /**
     * Removes one followed topic by its id in the path.
     */
    @DELETE("networks/{network_id}/current_user/topics/{topic_id}")
    Observable<Object> unFollowTopic(@Path("network_id") long networkId,
                                      @Path("topic_id") long topicId,
                                      @Header("Authorization") String token);

    /**
     * The member to follow goes in the body. unFollowUser identifies the member by path id
     * instead.
     */
    @POST("networks/{network_id}/current_user/follows")
    Observable<Object> followUser(
            @Path("network_id") long networkId,
            @Header("Authorization") String token,
            @Body MemberBody memberBody);

    /**
     * Removes one follow by member id.
     */
    @DELETE("networks/{network_id}/current_user/follows/{member_id}")
    Observable<Object> unFollowUser(@Path("network_id") long networkId,
                                    @Path("member_id") long memberId,
                                    @Header("Authorization") String token);

    /**
     * Both saved-post methods return SavedPostsData. Adding sends a SavedPostBody, while removing
     * identifies the post in the path.
     */
    @POST("networks/{network_id}/current_user/saved_posts")
    Observable<SavedPostsData> addSavedPost(@Path("network_id") long networkId,
                                            @Header("Authorization") String token,
                                            @Body SavedPostBody savedPostBody);

    /**
     * DELETE with the post id in the path and no body.
     */
    @DELETE("networks/{network_id}/current_user/saved_posts/{post_id}")
    Observable<SavedPostsData> removeSavedPost(@Path("network_id") long networkId,
                                               @Path("post_id") long postId,
                                               @Header("Authorization") String token);

    /**
     * Needs an existing conversation id. For a first message to a new pair, sendFirstPairMessage
     * posts the same body type to the collection instead.
     */
    @POST("networks/{network_id}/conversations/{conversation_id}/messages")
    Observable<ChatMessageData> sendMessage(@Path("network_id") long networkId,
                                            @Path("conversation_id") long conversationId,
                                            @Header("Authorization") String token,
                                            @Body ChatMessageBody chatMessageBody);

    /**
     * Posts to conversations with no id and returns ConversationData rather than ChatMessageData.
     */
    @POST("networks/{network_id}/conversations")
    Observable<ConversationData> sendFirstPairMessage(@Path("network_id") long networkId,
                                                      @Header("Authorization") String token,
                                                      @Body ChatMessageBody chatMessageBody);

    @POST("networks/{network_id}/conversations/{conversation_id}/read")
    Observable<Object> markMessagesRead(@Path("network_id") long networkId,
                                        @Path("conversation_id") long conversationId,
                                        @Header("Authorization") String token,
                                        @Body Object emptyRequest);

    /**
     * Same PUT path as updateSpace, but the flag goes in the query and no body is declared, so the
     * body is empty. A primitive boolean is always sent, as true or false.
     */
    @PUT("networks/{network_id}/current_user/spaces/{space_id}")
    Observable<Object> updateMuteForSpace(@Header("Authorization") String token,
                                          @Path("network_id") long networkId,
                                          @Path("space_id") long spaceId,
                                          @Query("receive_participant_notifications") boolean shouldReceiveNotifications);

    /**
     * Uses the same UserBody type as createNewUser and createNetwork.
     */
    @POST("networks/{network_id}/invite_requests")
    Observable<Object> sendRequestAccess(
            @Path("network_id") long networkId,
            @Header("Authorization") String token,
            @Body UserBody userBody);

    /**
     * POST on the networks collection itself with a UserBody, returning CommunityCreationData.
     */
    @POST("networks")
    Observable<CommunityCreationData> createNetwork(
            @Header("Authorization") String token,
            @Body UserBody body);

    /**
     * Installation-scoped GET with only a bearer value and no network id.
     */
    @GET("installation/configuration")
    Observable<AppConfigData> getConfiguration(
            @Header("Authorization") String bearerToken
    );

    /**
     * encoded = true makes Retrofit insert url without percent-encoding it, so the caller must
     * pass an already-encoded value. A raw value containing & would reach the server as a second
     * query parameter.
     */
    @GET("deep_link")
    Observable<LinkData> getDeepLink(
            @Header("Authorization") String bearerToken,
            @Query(value = "url", encoded = true) String url
    );

    /**
     * Network-level tax check using the same TaxBody type as the bundle-scoped getTaxInfo, without
     * a bundle or plan.
     */
    @POST("networks/{network_id}/tax")
    Observable<TaxData> validateTaxInfo(@Path("network_id") long networkId,
                                        @Body TaxBody taxBody,
                                        @Header("Authorization") String token);

    /**
     * PUT on installation with caller-chosen fields in a map.
     */
    @PUT("installation")
    Observable<Object> updateInstallation(
            @Header("Authorization") String bearerToken,
            @Body Map<String, Object> fields
    );

    /**
     * Posts a ServerLogBody to logger/logs, with no network id in the path.
     */
    @POST("logger/logs")
    Observable<Object> sendServerLog(
            @Header("Authorization") String bearerToken,
            @Body ServerLogBody body
    );

    /**
     * Posts an EventLogBody to analytics/events. Like sendServerLog, only the bearer value scopes
     * it.
     */
    @POST("analytics/events")
    Observable<Object> sendEventLog(
            @Header("Authorization") String bearerToken,
            @Body EventLogBody body
    );

    /**
     * promptId is a String path value, so null throws. isPermanent is a primitive, so is_permanent
     * is always sent.
     */
    @POST("networks/{network_id}/prompts/{prompt_id}/blacklist")
    Observable<Object> dismissPrompt(
            @Path("network_id") long networkId,
            @Path("prompt_id") String promptId,
            @Query("is_permanent") boolean isPermanent,
            @Header("Authorization") String token);

    /**
     * promptSetId is a String path segment inside the space's feed route, so a null value throws.
     */
    @GET("networks/{network_id}/spaces/{space_id}/feed/prompt_sets/{prompt_set_id}/prompts")
    Observable<ListData<PromptData>> refreshPromptSet(@Path("network_id") long networkId,
                                                      @Path("space_id") long spaceId,
                                                      @Path("prompt_set_id") String promptSetId,
                                                      @Header("Authorization") String token);

    /**
     * The blacklist endpoints come in pairs: POST adds an entry and DELETE removes it, on the same
     * sub-path. This one removes a member from the list.
     */
    @DELETE("networks/{network_id}/members/{member_id}/blacklist")
    Observable<Object> unBlacklistMember(
            @Path("network_id") long networkId,
            @Path("member_id") long memberId,
            @Header("Authorization") String token);

    /**
     * Member form of the add. It has no body, so Retrofit sends an empty one.
     */
    @POST("networks/{network_id}/members/{member_id}/blacklist")
    Observable<Object> blacklistMember(
            @Path("network_id") long networkId,
            @Path("member_id") long memberId,
            @Header("Authorization") String token);

    /**
     * DELETE on posts/{post_id}/blacklist with no body.
     */
    @DELETE("networks/{network_id}/posts/{post_id}/blacklist")
    Observable<Object> unBlacklistPost(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Header("Authorization") String token);

    /**
     * blacklistPost is the only add in the blacklist group that takes a body, naming the blacklist
     * type with BlacklistTypeBody.
     */
    @POST("networks/{network_id}/posts/{post_id}/blacklist")
    Observable<Object> blacklistPost(
            @Path("network_id") long networkId,
            @Path("post_id") long postId,
            @Header("Authorization") String token,
            @Body BlacklistTypeBody blacklistType);

    /**
     * Topic blacklisting sits under current_user, unlike the member and post forms.
     */
    @DELETE("networks/{network_id}/current_user/topics/{topic_id}/blacklist")
    Observable<Object> unBlacklistTopic(
            @Path("network_id") long networkId,
            @Path("topic_id") long topicId,
            @Header("Authorization") String token);

    /**
     * POST with no body on current_user/topics/{topic_id}/blacklist.
     */
    @POST("networks/{network_id}/current_user/topics/{topic_id}/blacklist")
    Observable<Object> blacklistTopic(
            @Path("network_id") long networkId,
            @Path("topic_id") long topicId,
            @Header("Authorization") String token);

    /**
     * Returns SpaceRequestData for the created request. emptyRequest must be non-null.
     */
    @POST("networks/{network_id}/spaces/{space_id}/invite_requests")
    Observable<SpaceRequestData> requestInviteForSpace(
            @Path("network_id") long networkId,
            @Path("space_id") long spaceId,
            @Header("Authorization") String token,
            @Body Object emptyRequest);

    /**
     * getPurchases, getSubscriptions and getFree all decode into the same ListData of
     * PurchasedBundleTinyData. Only the last path segment differs.
     */
    @GET("networks/{network_id}/current_user/payments/purchases")
    Observable<ListData<PurchasedBundleTinyData>> getPurchases(@Path("network_id") long networkId,
                                                               @Header("Authorization") String token);

    /**
     * Both tokens are optional query values, dropped when null. Passing both sends both.
     */
    @GET("networks/{network_id}/spaces/{space_id}")
    Observable<SearchResultData> getSpace(@Path("network_id") long networkId,
                                          @Path("space_id") long spaceId,
                                          @Header("Authorization") String token,
                                          @Query("referral_token") String referralToken,
                                          @Query("invite_token") String inviteToken);

    /**
     * Reads one member by id within the network.
     */
    @GET("networks/{network_id}/members/{member_id}")
    Observable<MemberData> getMember(@Path("network_id") long networkId,
                                     @Path("member_id") long memberId,
                                     @Header("Authorization") String token);

    /**
     * Instructors scoped to a post. getCourseInstructors reads the space-scoped list instead.
     */
    @GET("networks/{network_id}/posts/{post_id}/instructors")
    Observable<ListData<MemberData>> getInstructors(@Path("network_id") long networkId,
                                                    @Path("post_id") long postId,
                                                    @Header("Authorization") String token,
                                                    @Query("page") int page,
                                                    @Query("per_page") int pageSize);

    /**
     * A null or empty excludeSpaceIds or tagTypes adds no parameters. For example, tagTypes
     * {"a","b"} gives types[]=a&types[]=b. A null searchTerm omits term.
     */
    @GET("networks/{network_id}/spaces/{space_id}/tags")
    Observable<ListData<TagData>> getTags(@Path("network_id") long networkId,
                                          @Path("space_id") long spaceId,
                                          @Header("Authorization") String token,
                                          @Query("exclude_space_ids[]") long[] excludeSpaceIds,
                                          @Query("types[]") String[] tagTypes,
                                          @Query("term") String searchTerm,
                                          @Query("page") int page,
                                          @Query("per_page") int pageSize);

    /**
     * GET with only a bearer value, decoded into NameSuggestionData.
     */
    @GET("generate/network_name")
    Observable<NameSuggestionData> generateNetworkName(@Header("Authorization") String bearerToken);

    /**
     * This is the only paged endpoint here that returns a bare List rather than ListData, so no
     * wrapper fields come back. rsvpState is a String path segment, and instanceIndex is omitted
     * when null.
     */
    @GET("networks/{network_id}/posts/{post_id}/rsvps/{rsvp_state}")
    Observable<List<MemberData>> getEventMembersByRSVP(@Path("network_id") long networkId,
                                           @Path("post_id") long postId,
                                           @Path("rsvp_state") String rsvpState,
                                           @Query("page") int page,
                                           @Query("per_page") int pageSize,
                                           @Query("instance_index") String instanceIndex,
                                           @Header("Authorization") String token);

    /**
     * Reads the network by id, decoded as CommunityData.
     */
    @GET("networks/{network_id}")
    Observable<CommunityData> getNetworkDetail(@Path("network_id") long networkId,
                                               @Header("Authorization") String token);

    /**
     * Posts a caller-built map to embedded_links outside any network.
     */
    @POST("embedded_links")
    Observable<EmbeddedLinkData> resolveEmbeddedLink(
            @Header("Authorization") String bearerToken,
            @Body Map<String, Object> body
    );

    /**
     * Not scoped to any network. Returns billing countries wrapped in ListData.
     */
    @GET("countries")
    Observable<ListData<BillingCountryData>> getBillingCountries(@Header("Authorization") String token);

    /**
     * Current-user payment summary within one network.
     */
    @GET("networks/{network_id}/current_user/payments/summary")
    Observable<PaymentsSummaryData> getPaymentsSummary(@Path("network_id") long networkId,
                                                       @Header("Authorization") String token);

    /**
     * Exchanges the given Authorization value for a MobileAccessToken scoped to the network.
     */
    @GET("networks/{network_id}/current_user/mobile_user_access_token")
    Observable<MobileAccessToken> getMobileUserAccessToken(@Path("network_id") long networkId,
                                                           @Header("Authorization") String token);

    /**
     * Same return type as getPurchases, on current_user/payments/subscriptions.
     */
    @GET("networks/{network_id}/current_user/payments/subscriptions")
    Observable<ListData<PurchasedBundleTinyData>> getSubscriptions(@Path("network_id") long networkId,
                                                                   @Header("Authorization") String token);

    /**
     * Same return type as getPurchases, on current_user/payments/free.
     */
    @GET("networks/{network_id}/current_user/payments/free")
    Observable<ListData<PurchasedBundleTinyData>> getFree(@Path("network_id") long networkId,
                                                                   @Header("Authorization") String token);

    /**
     * videoId is a primitive path value, and the header parameter here is named accessToken.
     */
    @GET("networks/{network_id}/videos/{video_id}")
    Observable<RestrictedAccessVideoData> getVideo(@Path("network_id") long networkId,
                                                   @Path("video_id") long videoId,
                                                   @Header("Authorization") String accessToken);

    /**
     * The email and password travel in the request body, so they stay out of the request URL.
     */
    @POST("networks/rate_password")
    Observable<PasswordStrengthData> ratePassword(@Header("Authorization") String bearerToken,
                                                  @Body Map<String, Object> body);

    /**
     * Marks one notification read. emptyBody must be non-null.
     */
    @POST("networks/{network_id}/notifications/{notification_id}/read")
    Observable<Object> readNotification(@Path("network_id") long networkId,
                                        @Path("notification_id") long notificationId,
                                        @Header("Authorization") String token,
                                        @Body Object emptyBody);

    /**
     * Marks every notification read in a single POST with a required non-null placeholder body.
     */
    @POST("networks/{network_id}/notifications/read_all")
    Observable<Object> markAllNotificationAsRead(@Path("network_id") long networkId,
                                                 @Header("Authorization") String token,
                                                 @Body Object emptyBody);

    /**
     * Unlike the other paged calls, page and per_page are Strings here, so either one is omitted
     * when null instead of always being sent.
     */
    @GET("networks/{network_id}/notifications")
    Observable<ListData<NotificationData>> getNotifications(@Path("network_id") long networkId,
                                                            @Header("Authorization") String token,
                                                            @Query("page") String page,
                                                            @Query("per_page") String pageSize);

    /**
     * filterTagIds becomes one repeated filter_tag_ids[] parameter per element. A null or empty
     * array adds no tag filter, and term is dropped when null.
     */
    @GET("networks/{network_id}/spaces/{space_id}/search")
    Observable<ListData<SearchResultData>> search(@Path("network_id") long networkId,
                                                  @Path("space_id") long spaceId,
                                                  @Header("Authorization") String token,
                                                  @Query("page") int page,
                                                  @Query("per_page") int pageSize,
                                                  @Query("term") String term,
                                                  @Query("filter_tag_ids[]") long[] filterTagIds);

    /**
     * The poll answer goes in a caller-built map, and the response decodes into AnswerData.
     */
    @POST("networks/{network_id}/posts/{post_id}/answers")
    Observable<AnswerData> answerPoll(@Path("network_id") long networkId,
                                      @Path("post_id") long postId,
                                      @Header("Authorization") String token,
                                      @Body Map<String, Object> body);

    /**
     * Lists networks with no network id. term is dropped when null, while page and per_page are
     * always sent.
     */
    @GET("networks")
    Observable<ListData<CommunityData>> getCommunities(@Header("Authorization") String bearerToken,
                                                       @Query("term") String term,
                                                       @Query("page") int page,
                                                       @Query("per_page") int pageSize);

    /**
     * Network gallery with only the bearer value.
     */
    @GET("networks/gallery")
    Observable<CommunityGalleryData> getCommunityGallery(@Header("Authorization") String bearerToken);

    /**
     * The circle listing methods share one signature and differ only in the last path segment,
     * such as top, newest, nearby or all.
     */
    @GET("networks/{network_id}/circles/top")
    Observable<ListData<SearchResultData>> getTopCircles(@Path("network_id") long networkId,
                                                         @Header("Authorization") String token,
                                                         @Query("page") int page,
                                                         @Query("per_page") int pageSize);

    /**
     * Newest circles, with the same paging and return type as getTopCircles.
     */
    @GET("networks/{network_id}/circles/newest")
    Observable<ListData<SearchResultData>> getNewestCircles(@Path("network_id") long networkId,
                                                            @Header("Authorization") String token,
                                                            @Query("page") int page,
                                                            @Query("per_page") int pageSize);

    /**
     * Nearby circles, with the same paging and return type as getTopCircles.
     */
    @GET("networks/{network_id}/circles/nearby")
    Observable<ListData<SearchResultData>> getNearbyCircles(@Path("network_id") long networkId,
                                                            @Header("Authorization") String token,
                                                            @Query("page") int page,
                                                            @Query("per_page") int pageSize);

    /**
     * Circles the current user belongs to. The server identifies that user from the Authorization
     * value only.
     */
    @GET("networks/{network_id}/current_user/circles")
    Observable<ListData<SearchResultData>> getCurrentUserCircles(@Path("network_id") long networkId,
                                                                 @Header("Authorization") String token,
                                                                 @Query("page") int page,
                                                                 @Query("per_page") int pageSize);

    /**
     * All circles in the network, using the same paging rules.
     */
    @GET("networks/{network_id}/circles/all")
    Observable<ListData<SearchResultData>> getAllCircles(@Path("network_id") long networkId,
                                                         @Header("Authorization") String token,
                                                         @Query("page") int page,
                                                         @Query("per_page") int pageSize);

    /**
     * The referral token is an optional query, omitted when null. The result decodes as
     * CircleData, not SearchResultData.
     */
    @GET("networks/{network_id}/circles/{circle_id}")
    Observable<CircleData> getCircle(@Path("network_id") long networkId,
                                     @Path("circle_id") long circleId,
                                     @Header("Authorization") String token,
                                     @Query("referral_token") String referralToken);

    /**
     * Unlike the circle listings above, this one returns CircleData elements for a given member.
     */
    @GET("networks/{network_id}/members/{member_id}/circles")
    Observable<ListData<CircleData>> getMemberCircles(@Path("network_id") long networkId,
                                                      @Path("member_id") long memberId,
                                                      @Header("Authorization") String token,
                                                      @Query("page") int page,
                                                      @Query("per_page") int pageSize);

    /**
     * The course listings mirror the circle ones: same signature, different last segment,
     * SearchResultData elements.
     */
    @GET("networks/{network_id}/courses/all")
    Observable<ListData<SearchResultData>> getAllCourses(@Path("network_id") long networkId,
                                                         @Header("Authorization") String token,
                                                         @Query("page") int page,
                                                         @Query("per_page") int pageSize);

    /**
     * Top courses.
     */
    @GET("networks/{network_id}/courses/top")
    Observable<ListData<SearchResultData>> getTopCourses(@Path("network_id") long networkId,
                                                         @Header("Authorization") String token,
                                                         @Query("page") int page,
                                                         @Query("per_page") int pageSize);

    /**
     * Newest courses.
     */
    @GET("networks/{network_id}/courses/newest")
    Observable<ListData<SearchResultData>> getNewestCourses(@Path("network_id") long networkId,
                                                            @Header("Authorization") String token,
                                                            @Query("page") int page,
                                                            @Query("per_page") int pageSize);

    /**
     * Nearby courses.
     */
    @GET("networks/{network_id}/courses/nearby")
    Observable<ListData<SearchResultData>> getNearbyCourses(@Path("network_id") long networkId,
                                                            @Header("Authorization") String token,
                                                            @Query("page") int page,
                                                            @Query("per_page") int pageSize);

    /**
     * The current user's courses, identified only through the Authorization value.
     */
    @GET("networks/{network_id}/current_user/courses")
    Observable<ListData<SearchResultData>> getCurrentUserCourses(@Path("network_id") long networkId,
                                                                 @Header("Authorization") String token,
                                                                 @Query("page") int page,
                                                                 @Query("per_page") int pageSize);

    /**
     * Decodes into CourseData, with an optional referral_token.
     */
    @GET("networks/{network_id}/courses/{course_id}")
    Observable<CourseData> getCourse(@Path("network_id") long networkId,
                                     @Path("course_id") long courseId,
                                     @Header("Authorization") String token,
                                     @Query("referral_token") String referralToken);

    /**
     * A member's courses, returned as CourseData elements.
     */
    @GET("networks/{network_id}/members/{member_id}/courses")
    Observable<ListData<CourseData>> getMemberCourses(@Path("network_id") long networkId,
                                                      @Path("member_id") long memberId,
                                                      @Header("Authorization") String token,
                                                      @Query("page") int page,
                                                      @Query("per_page") int pageSize);

    /**
     * otherUserIds is a boxed Long array. A null array adds nothing, and Retrofit skips any null
     * element. For example, {4, null, 6} gives other_user_ids[]=4&other_user_ids[]=6.
     */
    @GET("networks/{network_id}/conversations")
    Observable<ListData<ConversationData>> getConversations(@Path("network_id") long networkId,
                                                            @Header("Authorization") String token,
                                                            @Query("page") int page,
                                                            @Query("per_page") int pageSize,
                                                            @Query("term") String term,
                                                            @Query("other_user_ids[]") Long[] otherUserIds);

    /**
     * DELETE on the conversation. Only success or failure is reported.
     */
    @DELETE("networks/{network_id}/conversations/{conversation_id}")
    Observable<Object> archiveConversation(@Path("network_id") long networkId,
                                           @Path("conversation_id") long conversationId,
                                           @Header("Authorization") String token);

    /**
     * Reads one conversation by id.
     */
    @GET("networks/{network_id}/conversations/{conversation_id}")
    Observable<ConversationData> getConversation(@Path("network_id") long networkId,
                                                 @Path("conversation_id") long conversationId,
                                                 @Header("Authorization") String token);

    /**
     * lastId acts as a cursor and is omitted when null. per_page is always sent.
     */
    @GET("networks/{network_id}/conversations/{conversation_id}/messages")
    Observable<ListData<ChatMessageData>> getMessages(@Path("network_id") long networkId,
                                                      @Path("conversation_id") long conversationId,
                                                      @Header("Authorization") String token,
                                                      @Query("last_id") Long lastId,
                                                      @Query("per_page") int pageSize);
    /**
     * Fetches one message by its id within a conversation.
     */
    @GET("networks/{network_id}/conversations/{conversation_id}/messages/{message_id}")
    Observable<ChatMessageData> getMessage(@Path("network_id") long networkId,
                                           @Path("conversation_id") long conversationId,
                                           @Path("message_id") long messageId,
                                           @Header("Authorization") String token);

    /**
     * filter_tag_ids here has no [] suffix and takes a single boxed Long, omitted when null.
     * search and getSpaceFeed use the array form instead.
     */
    @GET("networks/{network_id}/spaces/{space_id}/members/top")
    Observable<ListData<MemberData>> getSpaceTopMembers(@Path("network_id") long networkId,
                                                        @Path("space_id") long spaceId,
                                                        @Header("Authorization") String token,
                                                        @Query("page") int page,
                                                        @Query("per_page") int pageSize,
                                                        @Query("filter_tag_ids") Long tagId);

    /**
     * Same parameters and tag filter rule as getSpaceTopMembers, on members/new.
     */
    @GET("networks/{network_id}/spaces/{space_id}/members/new")
    Observable<ListData<MemberData>> getSpaceNewMembers(@Path("network_id") long networkId,
                                                        @Path("space_id") long spaceId,
                                                        @Header("Authorization") String token,
                                                        @Query("page") int page,
                                                        @Query("per_page") int pageSize,
                                                        @Query("filter_tag_ids") Long tagId);

    /**
     * exclude_user_ids is a List, so each element becomes its own exclude_user_ids[] parameter.
     * tagId, filter and term are each dropped when null, while page and per_page always go out.
     */
    @GET("networks/{network_id}/spaces/{space_id}/members")
    Observable<ListData<MemberData>> getSpaceAllMembers(@Path("network_id") long networkId,
                                                        @Path("space_id") long spaceId,
                                                        @Header("Authorization") String token,
                                                        @Query("page") int page,
                                                        @Query("per_page") int pageSize,
                                                        @Query("filter_tag_ids") Long tagId,
                                                        @Query("filter") String filter,
                                                        @Query("term") String term,
                                                        @Query("exclude_user_ids[]") List<Long> exclude_user_ids);

    /**
     * The question, article and simple-post listings share one signature and all return PostData
     * lists. Only the path segment differs.
     */
    @GET("networks/{network_id}/spaces/{space_id}/questions")
    Observable<ListData<PostData>> getSpaceQuestions(@Path("network_id") long networkId,
                                                     @Path("space_id") long spaceId,
                                                     @Header("Authorization") String token,
                                                     @Query("page") int page,
                                                     @Query("per_page") int pageSize);

    /**
     * Space articles.
     */
    @GET("networks/{network_id}/spaces/{space_id}/articles")
    Observable<ListData<PostData>> getSpaceArticles(@Path("network_id") long networkId,
                                                    @Path("space_id") long spaceId,
                                                    @Header("Authorization") String token,
                                                    @Query("page") int page,
                                                    @Query("per_page") int pageSize);

    /**
     * Space simple posts.
     */
    @GET("networks/{network_id}/spaces/{space_id}/simple_posts")
    Observable<ListData<PostData>> getSpaceSimplePosts(@Path("network_id") long networkId,
                                                       @Path("space_id") long spaceId,
                                                       @Header("Authorization") String token,
                                                       @Query("page") int page,
                                                       @Query("per_page") int pageSize);

    /**
     * Adds an optional member_id alongside the tag filter. Both are boxed Longs, omitted when
     * null.
     */
    @GET("networks/{network_id}/spaces/{space_id}/members/nearby")
    Observable<ListData<MemberData>> getSpaceMembersNearYou(@Path("network_id") long networkId,
                                                            @Path("space_id") long spaceId,
                                                            @Header("Authorization") String token,
                                                            @Query("page") int page,
                                                            @Query("per_page") int pageSize,
                                                            @Query("filter_tag_ids") Long tagId,
                                                            @Query("member_id") Long memberId);

    /**
     * No paging parameters at all. Only the optional tag filter applies.
     */
    @GET("networks/{network_id}/spaces/{space_id}/presence_members")
    Observable<ListData<MemberData>> getSpacePresenceMembers(@Path("network_id") long networkId,
                                                             @Path("space_id") long spaceId,
                                                             @Header("Authorization") String token,
                                                             @Query("filter_tag_ids") Long tagId);

    /**
     * Posts the ids to check in a caller-built map and gets back the matching MemberData entries.
     */
    @POST("networks/{network_id}/spaces/{space_id}/validate_member_ids")
    Observable<ListData<MemberData>> validateMemberIdsForMention(@Path("network_id") long networkId,
                                                                 @Path("space_id") long spaceId,
                                                                 @Header("Authorization") String token,
                                                                 @Body Map<String, Object> body);

    /**
     * Network-wide typeahead returning SearchResultData, with the search text in term.
     */
    @GET("networks/{network_id}/typeahead")
    Observable<ListData<SearchResultData>> getMembersForMention(@Path("network_id") long networkId,
                                                                @Header("Authorization") String token,
                                                                @Query("page") int page,
                                                                @Query("per_page") int pageSize,
                                                                @Query("term") String term);

    /**
     * getFollowingMembers and getFollowedMembers differ only in the path segment,
     * following_members versus followed_members.
     */
    @GET("networks/{network_id}/members/{member_id}/following_members")
    Observable<ListData<MemberData>> getFollowingMembers(@Path("network_id") long networkId,
                                                         @Path("member_id") long memberId,
                                                         @Header("Authorization") String token,
                                                         @Query("page") int page,
                                                         @Query("per_page") int pageSize);

    /**
     * Same paging as getFollowingMembers.
     */
    @GET("networks/{network_id}/members/{member_id}/followed_members")
    Observable<ListData<MemberData>> getFollowedMembers(@Path("network_id") long networkId,
                                                        @Path("member_id") long memberId,
                                                        @Header("Authorization") String token,
                                                        @Query("page") int page,
                                                        @Query("per_page") int pageSize);

    /**
     * Members near the given member, paged.
     */
    @GET("networks/{network_id}/members/{member_id}/nearby_members")
    Observable<ListData<MemberData>> getNearbyMembers(@Path("network_id") long networkId,
                                                      @Path("member_id") long memberId,
                                                      @Header("Authorization") String token,
                                                      @Query("page") int page,
                                                      @Query("per_page") int pageSize);

    /**
     * Members referred by the current user, paged.
     */
    @GET("networks/{network_id}/current_user/referred_members")
    Observable<ListData<MemberData>> getReferredMembers(@Path("network_id") long networkId,
                                                        @Header("Authorization") String token,
                                                        @Query("page") int page,
                                                        @Query("per_page") int pageSize);

    /**
     * The current user's topics. followTopics and unFollowTopic change the same collection.
     */
    @GET("networks/{network_id}/current_user/topics")
    Observable<ListData<TopicData>> getCurrentUserTopics(@Path("network_id") long networkId,
                                                         @Header("Authorization") String token,
                                                         @Query("page") int page,
                                                         @Query("per_page") int pageSize);

    /**
     * Unpaged list of a member's personal links, decoded as EmbeddedLinkData.
     */
    @GET("networks/{network_id}/members/{member_id}/personal_links")
    Observable<ListData<EmbeddedLinkData>> getMemberPersonalLinks(@Path("network_id") long networkId,
                                                                 @Path("member_id") long memberId,
                                                                 @Header("Authorization") String token);

    /**
     * Topics of a given member, paged.
     */
    @GET("networks/{network_id}/members/{member_id}/topics")
    Observable<ListData<TopicData>> getMemberTopics(@Path("network_id") long networkId,
                                                    @Path("member_id") long memberId,
                                                    @Header("Authorization") String token,
                                                    @Query("page") int page,
                                                    @Query("per_page") int pageSize);

    /**
     * Topics of a space, paged.
     */
    @GET("networks/{network_id}/spaces/{space_id}/topics")
    Observable<ListData<TopicData>> getTopics(@Path("network_id") long networkId,
                                              @Path("space_id") long spaceId,
                                              @Header("Authorization") String token,
                                              @Query("page") int page,
                                              @Query("per_page") int pageSize);

    /**
     * One topic by id at network level.
     */
    @GET("networks/{network_id}/topics/{topic_id}")
    Observable<TopicData> getTopic(@Path("network_id") long networkId,
                                   @Path("topic_id") long topicId,
                                   @Header("Authorization") String token);

    /**
     * Network-level list with no paging parameters.
     */
    @GET("networks/{network_id}/featured_members")
    Observable<ListData<MemberData>> getFeaturedMembers(@Path("network_id") long networkId,
                                                        @Header("Authorization") String token);

    /**
     * Referral link for one space.
     */
    @GET("networks/{network_id}/spaces/{space_id}/referral_link")
    Observable<ReferralLinkData> getReferralLink(@Path("network_id") long networkId,
                                                 @Path("space_id") long spaceId,
                                                 @Header("Authorization") String token);

    /**
     * PUT on the post path with a map body, returning the updated PostData. deletePost and getPost
     * use the same path.
     */
    @PUT("networks/{network_id}/posts/{post_id}")
    Observable<PostData> updatePost(@Path("network_id") long networkId,
                                    @Path("post_id") long postId,
                                    @Header("Authorization") String token,
                                    @Body Map<String, Object> body);

    /**
     * The fixed query context=request_access is part of the relative URL, so every call sends it.
     */
    @GET("networks/{network_id}/profile_questions?context=request_access")
    Observable<ListData<QuestionData>> getRequestAccessQuestions(@Path("network_id") long networkId,
                                                                 @Header("Authorization") String token);

    /**
     * Every map entry becomes a query parameter. Retrofit throws on a null map, key or value.
     */
    @GET("networks/{network_id}/current_user/saved_posts")
    Observable<ListData<PostData>> getSavedPosts(@Header("Authorization") String token,
                                                 @Path("network_id") long networkId,
                                                 @QueryMap Map<String, String> params);

    /**
     * type is a String path segment, so null throws. The map supplies the remaining query
     * parameters with the same non-null rule.
     */
    @GET("networks/{network_id}/spaces/{space_id}/pins/{type}")
    Observable<ListData<SearchResultData>> getPinnedFeed(@Header("Authorization") String token,
                                                         @Path("network_id") long networkId,
                                                         @Path("space_id") long spaceId,
                                                         @Path("type") String type,
                                                         @QueryMap Map<String, String> params);

    /**
     * Unpaged course content for a space, decoded into CourseContentTinyData.
     */
    @GET("networks/{network_id}/spaces/{space_id}/content")
    Observable<ListData<CourseContentTinyData>> getCourseContent(@Path("network_id") long networkId,
                                                                 @Path("space_id") long spaceId,
                                                                 @Header("Authorization") String token);

    /**
     * Space-scoped instructors, paged. getInstructors is the post-scoped version.
     */
    @GET("networks/{network_id}/spaces/{space_id}/instructors")
    Observable<ListData<MemberData>> getCourseInstructors(@Path("network_id") long networkId,
                                                          @Path("space_id") long spaceId,
                                                          @Header("Authorization") String token,
                                                          @Query("page") int page,
                                                          @Query("per_page") int pageSize);

    /**
     * The QueryMap and the explicit query parameters are combined, not merged. If the map also
     * holds a "sort" key, both values are sent, so sort=a plus sort=b both reach the server. A
     * null or empty array adds no filters.
     */
    @GET("networks/{network_id}/spaces/{space_id}/feed")
    Observable<ListData<FeedData>> getSpaceFeed(@Header("Authorization") String token,
                                                @Path("network_id") long networkId,
                                                @Path("space_id") long spaceId,
                                                @QueryMap Map<String, String> params,
                                                @Query("filter_tag_ids[]") long[] filterTagIds,
                                                @Query("filters[]") String[] filters,
                                                @Query("sort") String sort);

    /**
     * Progress for one course of the current user, decoded into CourseProgressData.
     */
    @GET("networks/{network_id}/current_user/courses/{course_id}/progress")
    Observable<CourseProgressData> getCourseProgressMap(@Path("network_id") long networkId,
                                                        @Path("course_id") long courseId,
                                                        @Header("Authorization") String token);

    /**
     * A third PUT on current_user/spaces/{space_id}, with a map body like updateSpace but with the
     * header last.
     */
    @PUT("networks/{network_id}/current_user/spaces/{space_id}")
    Observable<Object> markEventsSeen(@Path("network_id") long networkId,
                                      @Path("space_id") long spaceId,
                                      @Body Map<String, Object> spaceJson,
                                      @Header("Authorization") String token);

    /**
     * DELETE on current_user itself, with no body.
     */
    @DELETE("networks/{network_id}/current_user")
    Observable<Object> deleteCurrentUser(@Path("network_id") long networkId,
                                         @Header("Authorization") String token);

    /**
     * Members linked to one notification, unpaged.
     */
    @GET("networks/{network_id}/notifications/{notification_id}/members")
    Observable<ListData<MemberData>> getNotificationMembers(@Path("network_id") long networkId,
                                                            @Path("notification_id") long notificationId,
                                                            @Header("Authorization") String token);

    /**
     * The Java parameter is named page, but its value is sent as per_group. For example, 5 gives
     * ?per_group=5.
     */
    @GET("networks/{network_id}/spaces/{space_id}/search/gallery")
    Observable<ListData<DiscoveryGroupData>> fetchDiscoveryContents(@Path("network_id") long networkId,
                                                                    @Path("space_id") long spaceId,
                                                                    @Header("Authorization") String token,
                                                                    @Query("per_group") int page);

    /**
     * Upcoming charges, decoded into a SubscriptionData list.
     */
    @GET("networks/{network_id}/current_user/payments/upcoming_charges")
    Observable<ListData<SubscriptionData>> getUpcomingCharges(@Path("network_id") long networkId,
                                                              @Header("Authorization") String token);

    /**
     * More posts related to the given post, decoded into MorePostsData.
     */
    @GET("networks/{network_id}/posts/{post_id}/more_posts")
    Observable<MorePostsData> getMorePosts(@Path("network_id") long networkId,
                                           @Path("post_id") long postId,
                                           @Header("Authorization") String token);

    /**
     * Count used by notify-all for a space, decoded into NotifyAllData.
     */
    @GET("networks/{network_id}/spaces/{space_id}/notify_all_count")
    Observable<NotifyAllData> getNotifyAllCount(@Path("network_id") long networkId,
                                                @Path("space_id") long spaceId,
                                                @Header("Authorization") String token);

    /**
     * Per-space notification settings of the current user, paged.
     */
    @GET("networks/{network_id}/current_user/space_notifications")
    Observable<ListData<NotificationSettingsData>> getSpacesNotificationSettings(@Path("network_id") long networkId,
                                                                                 @Header("Authorization") String token,
                                                                                 @Query("page") int page,
                                                                                 @Query("per_page") int pageSize);

    /**
     * The cheers on a post, paged. cheerPost and unCheerPost add and remove the caller's own cheer
     * on this collection.
     */
    @GET("networks/{network_id}/posts/{post_id}/cheers")
    Observable<ListData<CheerData>> getCheers(@Path("network_id") long networkId,
                                              @Path("post_id") long postId,
                                              @Header("Authorization") String token,
                                              @Query("page") int page,
                                              @Query("per_page") int pageSize);

    /**
     * One announcement by id.
     */
    @GET("networks/{network_id}/announcements/{announcement_id}")
    Observable<AnnouncementData> getAnnouncement(@Path("network_id") long networkId,
                                                 @Path("announcement_id") long announcementId,
                                                 @Header("Authorization") String token);

    /**
     * Installation-scoped POST of a caller-built map, with no network id.
     */
    @POST("installation/send_my_networks_reminder")
    Observable<Object> requestNetworkListEmail(@Header("Authorization") String bearerToken,
                                               @Body Map<String, Object> body);

    /**
     * Sends the asset as a serialized AssetUploadBody. uploadAssetMultipart posts to the same
     * assets path as multipart form data.
     */
    @POST("assets")
    Observable<AssetData> uploadAsset(@Header("Authorization") String token,
                                      @Body AssetUploadBody body);

    @Multipart
    @POST("assets")
    Observable<AssetData> uploadAssetMultipart(@Header("Authorization") String token,
                                               @Part MultipartBody.Part file,
                                               @Query("is_main_image") boolean isMainImage,
                                               @Query("asset_style") String assetStyle,
                                               @Query("multipart") boolean multipart);

}

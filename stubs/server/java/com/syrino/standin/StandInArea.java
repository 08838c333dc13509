package com.syrino.standin;

import com.google.gson.JsonObject;

/**
 * One area of the backend stand-in's API (see {@link StandInServer}) in a file of its own: its
 * routes, and the fields it adds to the JSON that the core builds. An area keeps its own data in
 * the store ({@link StandInStore#area}), so that a reset drops it with the rest, and locks the
 * store while it reads or changes it.
 */
interface StandInArea
{
    /**
     * Declares the area's routes (StandInServer.route); they are tried before the core's. A handler
     * that answers null, before it reads the body, leaves the request to the routes after it.
     */
    void declare(StandInServer server);

    /** Adds to the signed-in member's UserData (GET / PUT current_user). */
    default void addToUser(StandInStore store, StandInStore.Member member, JsonObject json) { }

    /** Keeps the fields of a PUT current_user that the core doesn't (the store is locked). */
    default void updateUser(StandInStore store, StandInStore.Member member, JsonObject fields) { }

    /** Adds to what others see of a member (MemberData, a post's creator...). */
    default void addToPerson(StandInStore store, StandInStore.Member member, JsonObject json) { }

    /** Adds to the network (CommunityData) as the viewer (null: a guest) sees it. */
    default void addToNetwork(StandInStore store, StandInStore.Member viewer, JsonObject json) { }

    /** Adds to a circle's or course's JSON (CircleData, CourseData) as the viewer sees it; group is the stored one. */
    default void addToSpace(StandInStore store, StandInStore.Member viewer, JsonObject group, JsonObject json) { }

    /** Adds to a post's PostData; post is the stored post. */
    default void addToPost(StandInStore store, JsonObject post, JsonObject json) { }

    /** Adds to the configuration (GET installation/configuration). */
    default void addToConfiguration(StandInStore store, JsonObject json) { }
}

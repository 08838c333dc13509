/*
 * A lazily created singleton that holds app-wide state in memory. It remembers which communities
 * have the pulse animation turned off and stores that in shared preferences as a JSON map. It
 * keeps references to result lists that screens register, so post edits and deletions can be
 * applied to them in place. It also caches one course state per space id. initialize must run
 * before shouldShowPulse or disablePulse, because until then the pulse map is null.
 */
package com.syrino.android.models.global;

import android.graphics.Bitmap;

import androidx.collection.LongSparseArray;

import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.SearchResult;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.data.content.DraftPost;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppModel
{
    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static AppModel sharedInstance;

    /**
     * These hold the callers' own list objects rather than copies, so the edits made in
     * updatePostInModels and removePostInModels show up directly in those lists.
     */
    private final List<List<SearchResult>> searchResultLists = new ArrayList<>();
    private final List<List<SearchResultData>> discoveryResultLists = new ArrayList<>();

    //last known course state for each space, keyed by space id
    private final LongSparseArray<CourseState> courseStates = new LongSparseArray<>();

    public Bitmap screenShot;

    /**
     * Maps a community id to whether the pulse should show. A missing key means it has not been
     * turned off yet.
     */
    private Map<Long, Boolean> pulseEnabledByCommunity;

    private AppModel()
    {
        // Singleton
    }

    public static AppModel getInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new AppModel();
        }

        return sharedInstance;
    }

    public void initialize()
    {
        // Reloads the map from the JSON saved by disablePulse, which replaces any entries held
        // only in memory.
        pulseEnabledByCommunity = JsonConverter.deserializeBooleanMap(SharedPrefUtil.getString("pref_enable_pulse_animation"));
    }

    public void reset()
    {
        // reset reloads the pulse map and empties the course cache. It leaves the registered
        // result lists untouched.
        initialize();
        courseStates.clear();
    }

    public void cleanUpWhenSignOut()
    {
        // On sign-out, saved drafts are deleted and cached course states are dropped. The pulse
        // map is kept.
        DraftPost.deleteAllDraftPosts();
        courseStates.clear();
    }

    public boolean shouldShowPulse()
    {
        // A community with no entry defaults to true, so the pulse shows until disablePulse
        // records false for it.
        if(!pulseEnabledByCommunity.containsKey(Community.current().getId()))
        {
            return true;
        }
        else
        {
            return pulseEnabledByCommunity.get(Community.current().getId());
        }
    }

    public void disablePulse()
    {
        // The check skips the preference write when the pulse is already off for this community.
        if(shouldShowPulse())
        {
            pulseEnabledByCommunity.put(Community.current().getId(), false);
            // The whole map is written back as JSON, so the setting survives a restart and
            // initialize can read it again.
            SharedPrefUtil.putString("pref_enable_pulse_animation", JsonConverter.serializeBooleanMap(pulseEnabledByCommunity));
        }
    }

    public void addDiscoveryResultsToUpdateModelsList(List<SearchResultData> models)
    {
        discoveryResultLists.add(models);
    }

    public void removeDiscoveryResultsFromUpdateModelsList(List<SearchResultData> models)
    {
        // List.remove compares with equals, and List equality is by content, so this removes the
        // first registered list with the same elements, which may not be the same object.
        discoveryResultLists.remove(models);
    }

    public void addSearchResultsToUpdateModelsList(List<SearchResult> models)
    {
        searchResultLists.add(models);
    }

    public void removeSearchResultsFromUpdateModelsList(List<SearchResult> models)
    {
        searchResultLists.remove(models);
    }

    @kotlin.Deprecated(message = "Content related management should be centralized in the Feed model")
    public void updatePostInModels (PostCard postCard, boolean fromCourse)
    {
        PostData postData = postCard.getPost();
        boolean isFromCourseContentItem = fromCourse && postCard.isCourseItem();

        //Update items in the discovery result lists
        if(discoveryResultLists != null && !discoveryResultLists.isEmpty())
        {
            for (List<SearchResultData> discoveryResultList : discoveryResultLists) {
                for (SearchResultData result : discoveryResultList) {
                    // Posts are matched by id, and each match has its post replaced by the new
                    // PostData instance. Every registered list is scanned, so one post may be
                    // updated in several lists.
                    if (result.post.id == postData.id) {
                        result.post = postData;
                    }
                }
            }
        }

        if(searchResultLists != null && !searchResultLists.isEmpty())
        {
            for (List<SearchResult> searchResultList : searchResultLists) {
                for (SearchResult result : searchResultList) {
                    // Same matching as above, but the post data sits inside the SearchResult's
                    // card object.
                    if (result.getPost().postData.id == postData.id) {
                        result.getPost().postData = postData;
                    }
                }
            }
        }
    }

    @kotlin.Deprecated(message = "Content related management should be centralized in the Feed model")
    public void removePostInModels(long postId)
    {
        //Remove the post from the discovery result lists
        if(discoveryResultLists != null && !discoveryResultLists.isEmpty())
        {
            for (List<SearchResultData> discoveryResultList : discoveryResultLists) {
                for (SearchResultData result : discoveryResultList) {
                    if (result.post.id == postId) {
                        // Only the first match in each list is removed. The break is needed
                        // because changing the list while the for-each is still running would make
                        // the next iteration fail.
                        discoveryResultList.remove(result);
                        break;
                    }
                }
            }
        }

        if(searchResultLists != null && !searchResultLists.isEmpty())
        {
            for (List<SearchResult> searchResultList : searchResultLists) {
                for (SearchResult result : searchResultList) {
                    if (result.getPost().postData.id == postId) {
                        // The break here serves the same purpose as in the discovery loop above.
                        searchResultList.remove(result);
                        break;
                    }
                }
            }
        }
    }

    public boolean isCourseInfoMissing(long courseSpaceId)
    {
        // True if no state is cached for the space, or if state exists but was stored only from
        // progress, without SpaceInfo.
        return getCurrentCourseState(courseSpaceId) == null || getCurrentCourseState(courseSpaceId).getSpaceInfo() == null;
    }

    public CourseState getCurrentCourseState(long courseSpaceId)
    {
        return courseStates.get(courseSpaceId);
    }


    //Stores only the current progress, without space info
    public void updateCourseProgress(long courseSpaceId, CourseProgressData progress)
    {
        // indexOfKey returns a negative value when the key is absent, so a new CourseState is
        // created only on first use. Later calls update the existing one in place.
        if(courseStates.indexOfKey(courseSpaceId) < 0)
        {
            courseStates.put(courseSpaceId, new CourseState(progress));
        }
        else
        {
            courseStates.get(courseSpaceId).updateCourseProgress(progress);
        }
    }

    public void updateCourseProgress(SpaceInfo spaceInfo, CourseProgressData progress)
    {
        long courseSpaceId = spaceInfo.getSpaceId();

        if(courseStates.indexOfKey(courseSpaceId) < 0)
        {
            // Creates a state that holds both progress and space info, which means
            // isCourseInfoMissing returns false for this space afterwards.
            courseStates.put(courseSpaceId, new CourseState(progress, spaceInfo));
        }
        else
        {
            courseStates.get(courseSpaceId).updateCourseProgress(progress, spaceInfo);
        }
    }

    //Also stores the course contents
    public void updateCourseProgress(SpaceInfo spaceInfo, CourseProgressData progress, ListData<CourseContentTinyData> courseContents)
    {
        long courseSpaceId = spaceInfo.getSpaceId();

        if(courseStates.indexOfKey(courseSpaceId) < 0)
        {
            // On first use, the state also holds the course contents. Otherwise the existing state
            // receives all three values.
            courseStates.put(courseSpaceId, new CourseState(progress, spaceInfo, courseContents));
        }
        else
        {
            courseStates.get(courseSpaceId).updateCourseProgress(progress, spaceInfo, courseContents);
        }
    }

    public void removeCourseState(long courseSpaceId)
    {
        // Afterwards isCourseInfoMissing returns true for this space until progress is stored
        // again.
        courseStates.remove(courseSpaceId);
    }
}

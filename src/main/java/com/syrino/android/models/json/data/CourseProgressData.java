/*
 * Gson model for a member's course progress. It holds per-lesson progress values and unlock dates
 * keyed by lesson id, the unlocked lesson ids, and the current post. The nested CurrentPostData
 * describes that current post.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseProgressData extends JsonData
{
    /**
     * Gson turns the JSON object's string keys into Long lesson ids.
     */
    @SerializedName("lesson_progress")      public Map<Long, Integer> lessonProgressMap = new HashMap<>();
    @SerializedName("lesson_unlock_dates")  public Map<Long, String> lessonUnlockDateMap = new HashMap<>();
    @SerializedName("unlocked_lesson_ids")  public List<Long> unlockedLessonIds = new ArrayList<>();
    @SerializedName("current")              public CurrentPostData currentPostData = new CurrentPostData();

    @Override
    public boolean isEmpty()
    {
        // Empty only when all three checks hold. Unlock dates alone do not make it non-empty.
        return (lessonProgressMap.size() == 0 &&
                unlockedLessonIds.isEmpty() &&
                currentPostData.isEmpty());
    }

    /**
     * Describes the current lesson post for display. The percentage stays -1 when the JSON gives
     * none.
     */
    public static class CurrentPostData extends JsonData
    {
        @SerializedName("id")               public long id = -1;
        @SerializedName("context_title")    public String contextTitle = "";
        @SerializedName("title")            public String title = "";
        @SerializedName("link")             public String link = "";
        @SerializedName("image_url")        public String imageUrl = "";
        @SerializedName("is_video")         public boolean isVideo = false;
        @SerializedName("percentage")       public int percentage = -1;

        @Override
        public boolean isEmpty()
        {
            // Only the exact default -1 marks it empty, so other negative ids count as present.
            return (id == -1);
        }
    }
}

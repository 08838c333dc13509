/*
 * Keeps one course's space, progress and content together and answers per-post questions from
 * them. Progress and completion come from the percentage map, locking from the unlocked id list,
 * timed unlocks from the date map, and tree lookups from a CourseContent built lazily over the
 * stored items. Updates replace the progress outright and merge the space, so a null space never
 * erases the known one. Content updates replace the items and drop the cached tree. The new
 * coursework flag rises through space updates or the setter, and falls when cleared or set to
 * false.
 */
package com.syrino.android.models.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The last known state of one course for the current user: the course space, the user's progress
 * (per-lesson percentages, unlocked lessons, unlock dates, the lesson to resume) and the course's
 * table of contents.
 *
 * The space is null while only progress has been stored for the course.
 */
public class CourseState implements Serializable
{
    private static final int COMPLETED_PROGRESS = 100;

    @Nullable
    private SpaceInfo spaceInfo;

    @NonNull
    private CourseProgressData progress;

    @NonNull
    private List<CourseContentTinyData> contentItems = new ArrayList<>();

    /**
     * Built from contentItems when first asked for, and again after new content arrives.
     */
    @Nullable
    private transient CourseContent courseContent;

    /**
     * Unlike the cached tree, this flag is not transient, so a pending new-coursework mark
     * survives being serialized and restored.
     */
    private boolean hasNewCoursework;

    public CourseState(@NonNull CourseProgressData progress)
    {
        this.progress = progress;
    }

    public CourseState(@NonNull CourseProgressData progress, @Nullable SpaceInfo spaceInfo)
    {
        this.progress = progress;
        // Goes through updateSpaceInfo so that a space reporting new coursework raises the flag
        // from the start.
        updateSpaceInfo(spaceInfo);
    }

    public CourseState(@NonNull CourseProgressData progress, @Nullable SpaceInfo spaceInfo, @Nullable ListData<CourseContentTinyData> courseContents)
    {
        this(progress, spaceInfo);
        setContents(courseContents);
    }

    /**
     * A course known only by its space: no progress and no content yet.
     */
    public CourseState(@Nullable SpaceInfo spaceInfo)
    {
        // An empty progress has no unlocked ids, so isLocked is true for every post until real
        // progress arrives.
        this(new CourseProgressData(), spaceInfo);
    }

    // region Updates
    public void updateCourseProgress(@NonNull CourseProgressData progress)
    {
        // The space and the content are left as they were.
        this.progress = progress;
    }

    public void updateCourseProgress(@NonNull CourseProgressData progress, @Nullable SpaceInfo spaceInfo)
    {
        this.progress = progress;
        updateSpaceInfo(spaceInfo);
    }

    public void updateCourseProgress(@NonNull CourseProgressData progress, @Nullable SpaceInfo spaceInfo, @Nullable ListData<CourseContentTinyData> courseContents)
    {
        updateCourseProgress(progress, spaceInfo);
        // Unlike the space, a null content list here does replace the content, leaving the course
        // with no items.
        setContents(courseContents);
    }

    /**
     * A null space keeps the one already known. A course that reports new coursework raises the
     * flag; only clearHasNewCourseworkFlag lowers it.
     */
    public void updateSpaceInfo(@Nullable SpaceInfo spaceInfo)
    {
        if (spaceInfo != null)
        {
            this.spaceInfo = spaceInfo;
            if (spaceInfo.isCourse() && spaceInfo.getCourse().hasNewCoursework)
            {
                hasNewCoursework = true;
            }
        }
    }

    private void setContents(@Nullable ListData<CourseContentTinyData> courseContents)
    {
        // Copies the items, so later changes to the given list do not reach this state. It also
        // drops the cached tree, so getCourseContent rebuilds it from the new items.
        this.contentItems = courseContents == null ? new ArrayList<>() : new ArrayList<>(courseContents.items);
        this.courseContent = null;
    }
    // endregion

    // region Space
    public SpaceInfo getSpaceInfo()
    {
        return spaceInfo;
    }

    /**
     * The id of the course overview post, or -1 while the space is unknown.
     */
    public long getOverviewId()
    {
        return spaceInfo == null ? -1 : spaceInfo.getOverviewId();
    }
    // endregion

    // region Content
    @NonNull
    public CourseContent getCourseContent()
    {
        // courseContent is transient, so after deserialization it is null, and the tree is rebuilt
        // here from contentItems on first use.
        if (courseContent == null)
        {
            courseContent = new CourseContent(contentItems);
        }
        return courseContent;
    }

    /**
     * Every post of the course in table of contents order, sections and lessons alike.
     */
    @NonNull
    public List<CourseContentTinyData> getCourseContentPosts()
    {
        return getCourseContent().getFlatItemsList();
    }

    @NonNull
    public List<CourseContentTinyData> getPostChildren(long postId)
    {
        return getCourseContent().getPostChildren(postId);
    }

    public boolean isPreviewEnabled(long postId)
    {
        return getCourseContent().isPreviewEnabled(postId);
    }
    // endregion

    // region Progress
    @NonNull
    public CourseProgressData getProgressData()
    {
        return progress;
    }

    /**
     * The percentage of the post the user has done, 0 when none is known.
     */
    public int getProgress(long postId)
    {
        Integer value = progress.lessonProgressMap.get(postId);
        return value == null ? 0 : value;
    }

    public boolean isCompleted(long postId)
    {
        // For example, 100 and 120 count as completed, while 99 does not.
        return getProgress(postId) >= COMPLETED_PROGRESS;
    }

    /**
     * A post is open only when the server lists it among the unlocked lessons.
     */
    public boolean isLocked(long postId)
    {
        // Locking ignores the unlock dates: a post with an unlock date is locked only by its
        // absence from this list.
        return !progress.unlockedLessonIds.contains(postId);
    }

    /**
     * True when the post unlocks at a set time rather than by finishing earlier lessons.
     */
    public boolean isPostTimeUnlock(long postId)
    {
        String date = progress.lessonUnlockDateMap.get(postId);
        // An empty date string counts the same as a missing one.
        return date != null && !date.isEmpty();
    }

    /**
     * When the post unlocks, as the server sent it; "" when it has no unlock time.
     */
    @NonNull
    public String getPostUnlockTime(long postId)
    {
        String date = progress.lessonUnlockDateMap.get(postId);
        return date == null ? "" : date;
    }

    /**
     * The title of the lesson the user left off at.
     */
    @NonNull
    public String getCurrentPostTitle()
    {
        // Reads straight through the current post data, so the title is only as fresh as the last
        // progress update.
        return progress.currentPostData.title;
    }
    // endregion

    // region New Coursework
    public boolean hasNewCoursework()
    {
        return hasNewCoursework;
    }

    public void setHasNewCoursework(boolean hasNewCoursework)
    {
        // Can lower the flag as well as raise it, unlike updateSpaceInfo.
        this.hasNewCoursework = hasNewCoursework;
    }

    public void clearHasNewCourseworkFlag()
    {
        this.hasNewCoursework = false;
    }
    // endregion
}

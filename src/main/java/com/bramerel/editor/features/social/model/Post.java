/*
 * Holds one social post as stored in the Firebase Realtime Database, along with client-only state
 * that is kept out of the database. Public fields map to database keys, and any member marked
 * @Exclude is neither read nor written. Likes and "not funny" marks are maps keyed by user id.
 * toMap builds the key set for a new post and lets the server fill in the timestamp.
 */
package com.bramerel.editor.features.social.model;

import profile.UserProfile;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys in the database that have no matching field are ignored when a post is read.
 */
@IgnoreExtraProperties
public class Post implements Serializable {
    /**
     * Values for imageType.
     */
    public static final int TYPE_GIF = 0x1;
    public static final int TYPE_NORMAL = 0x0;
    @Exclude
    public static final String HIDE_PROPERTY_NAME = "hide";
    @Exclude
    public static final String COMMENT_TOTAL_PROPERTY = "commentTotal";
    @Exclude
    public static final String DATETIME_VALUE = "timestampServer";
    @Exclude
    public static final String NOT_FUNNY_VALUE = "notFunnyList";
    @Exclude
    public static final String LIKE_LIST_PROPERTY = "likedList";

    public String authorId;
    public String imagePath;
    public String caption;
    public String postId;
    public String imageStorageName;
    public int imageType;

    public long timestampServer;
    /**
     * Keyed by user id; only the key set is used here to count and look up users.
     */
    public HashMap<String, Object> likedList = new HashMap<>();
    public Map<String, Object> notFunnyList = new LinkedHashMap<>();
    public long commentTotal;
    public boolean hide;

    @Exclude
    public boolean hideCategory, gifLoaded;
    // 0 = not checked yet, 1 = marked not funny, 2 = not marked
    @Exclude
    public int notFunnyState;
    @Exclude
    public UserProfile author;
    @Exclude
    public boolean liked;

    /**
     * Firebase needs a public no-argument constructor to build posts from database data.
     */
    public Post() {
    }

    public Post(String postId, String authorId, String caption, String imagePath, long timestampServer, String imageStorageName, int imageType) {
        this.postId = postId;
        this.caption = caption;
        this.authorId = authorId;
        this.imagePath = imagePath;
        this.timestampServer = timestampServer;
        this.imageStorageName = imageStorageName;
        this.imageType = imageType;
    }

    @Exclude
    public void setLikedByCurrentUser(boolean liked) {
        this.liked = liked;
    }

    @Exclude
    public boolean isNotFunnyByCurrentUser(String userId) {
        if (notFunnyState == 0) {
            for (Map.Entry<String, Object> entry : notFunnyList.entrySet()) {
                String key = entry.getKey();
                if (key.equals(userId)) {
                    notFunnyState = 1;
                    return true;
                }
            }
            notFunnyState = 2;
            return false;
        } else if (notFunnyState == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Exclude
    public int getNotFunnyCount() {
        // One entry per user, so this is the number of users who marked the post.
        return notFunnyList.values().size();
    }

    @Exclude
    public void setHideCategory(boolean hideCategory) {
        this.hideCategory = hideCategory;
    }

    @Exclude
    public boolean isLiked() {
        return liked;
    }

    @Exclude
    public boolean isIsLoadedGif() {
        return gifLoaded;
    }

    @Exclude
    public String getNotFunnyValue() {
        String result = "";
        for (Object object : notFunnyList.values()) {
            HashMap<String, Object> value = (HashMap<String, Object>) object;
            long date = 0;
            if (value.containsKey(DATETIME_VALUE) && value.get(DATETIME_VALUE) != null) {
                date = (long) value.get(DATETIME_VALUE);
            }
            if (date > 0) {
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(date);
                result = String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
            }
        }
        return result;
    }

    @Exclude
    public boolean isHideCategory() {
        return hideCategory;
    }

    @Exclude
    public void setNotFunnyByCurrentUser(boolean isNotFunny) {
        notFunnyState = isNotFunny ? 1 : 2;
    }

    @Exclude
    public void setIsLoadedGif(boolean isLoadedGif) {
        this.gifLoaded = isLoadedGif;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("authorId", authorId);
        result.put("imagePath", imagePath);
        result.put("postId", postId);
        result.put("caption", caption);
        result.put("timestampServer", ServerValue.TIMESTAMP);
        result.put("imageStorageName", imageStorageName);
        result.put("hide", false);
        result.put("imageType", imageType);
        result.put("commentTotal", 0);
        return result;
    }
}

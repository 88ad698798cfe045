package hashtag;

import android.content.Context;

import com.velvoro.timer.auth.process.AppSettings;

import java.util.ArrayList;

/**
 * The hashtags offered for a picture, stored through {@link AppSettings#setHashtags}.
 */
public class HashtagManager {
    static final String[] DEFAULT_HASHTAGS = {"#selfie", "#me", "#photooftheday", "#smile", "#nofilter"};

    /** A stored hashtag. */
    public static class Hashtag {
        public int id;
        public String text;

        public Hashtag(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /** Stores the default hashtags when no list is stored yet. */
    public static void initDefaults(Context context) {
        // An empty stored list counts as none, so deleting every hashtag brings the defaults back
        // on the next call.
        if (!AppSettings.getHashtags(context).isEmpty()) {
            return;
        }
        ArrayList<Hashtag> hashtags = new ArrayList<>();
        for (int i = 0; i < DEFAULT_HASHTAGS.length; i++) {
            // Ids start at 1 in array order: "#selfie" is 1 and "#nofilter" is 5.
            hashtags.add(new Hashtag(i + 1, DEFAULT_HASHTAGS[i]));
        }
        AppSettings.setHashtags(context, hashtags);
    }
}

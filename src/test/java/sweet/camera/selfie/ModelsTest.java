/*
 * Plain JUnit tests, without Robolectric, of data models. They cover Gson parsing of the country
 * and ads replies, Post's map form, its not-funny lookups, and Java serialization of a post with
 * an author. The timezone test restores the default zone in a finally block so later tests see the
 * original zone.
 */
package sweet.camera.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bramerel.editor.features.social.model.Post;
import com.bramerel.frame.model.AdsResponse;
import com.bramerel.frame.model.CountryResponse;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;

import org.junit.Test;

import profile.UserProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void countryResponseReadsCodeAndNameFromGeopluginReply() {
        // Only the code and name getters are checked; a reply without the country code field gives
        // null for the code.
        CountryResponse reply = gson.fromJson("{\"geoplugin_status\":200,\"geoplugin_city\":\"Lyon\","
                + "\"geoplugin_countryCode\":\"FR\",\"geoplugin_countryName\":\"France\"}", CountryResponse.class);
        assertEquals("FR", reply.getGeoplugin_countryCode());
        assertEquals("France", reply.getGeoplugin_countryName());
        assertNull(gson.fromJson("{\"geoplugin_countryName\":\"France\"}", CountryResponse.class)
                .getGeoplugin_countryCode());
    }

    @Test
    public void adsResponseFillsListFromAdsAppOnly() {
        // The list is filled from "adsApp" only, one entry per element; a reply that has only
        // "ads" leaves it null.
        assertEquals(2, gson.fromJson("{\"adsApp\":[{},{\"name\":\"x\"}]}", AdsResponse.class).getArrayAds().size());
        assertNull(gson.fromJson("{\"ads\":[{}]}", AdsResponse.class).getArrayAds());
    }

    @Test
    public void postToMapCarriesFieldsAndServerTimestamp() {
        Map<String, Object> map = new Post("p1", "u1", "hi", "img/p1.jpg", 5L, "p1.jpg", Post.TYPE_GIF).toMap();
        assertEquals("p1", map.get("postId"));
        assertEquals("u1", map.get("authorId"));
        assertEquals("hi", map.get("caption"));
        assertEquals("img/p1.jpg", map.get("imagePath"));
        assertEquals("p1.jpg", map.get("imageStorageName"));
        assertEquals(Post.TYPE_GIF, map.get("imageType"));
        // The datetime entry must be the very ServerValue.TIMESTAMP placeholder object, not the 5L
        // passed to the constructor.
        assertSame(ServerValue.TIMESTAMP, map.get(Post.DATETIME_VALUE));
    }

    @Test
    public void notFunnyLookupIsCachedAfterFirstScan() {
        // The first lookup's answer is kept. Clearing the list after a true answer still gives
        // true, and adding an entry after a false answer still gives false.
        Post post = new Post();
        post.notFunnyList.put("u1", new HashMap<String, Object>());
        assertTrue(post.isNotFunnyByCurrentUser("u1"));
        post.notFunnyList.clear();
        assertTrue(post.isNotFunnyByCurrentUser("u1"));

        Post other = new Post();
        assertFalse(other.isNotFunnyByCurrentUser("u1"));
        other.notFunnyList.put("u1", new HashMap<String, Object>());
        assertFalse(other.isNotFunnyByCurrentUser("u1"));
    }

    @Test
    public void notFunnyValueIsLastPositiveTimeAsHoursAndMinutes() {
        TimeZone zone = TimeZone.getDefault();
        // Uses UTC so the formatted hours and minutes do not depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Post post = new Post();
            // Entries hold 5:07 and 13:45 after the epoch, a zero time, and no time at all.
            // "13:45" is the largest positive time, so the zero and empty entries must not be
            // chosen.
            post.notFunnyList.put("a", entry((5 * 60 + 7) * 60_000L));
            post.notFunnyList.put("b", entry((13 * 60 + 45) * 60_000L));
            post.notFunnyList.put("c", entry(0L));
            post.notFunnyList.put("d", new HashMap<String, Object>());
            assertEquals("13:45", post.getNotFunnyValue());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void postWithAuthorSerializes() throws Exception {
        Post post = new Post("p1", "u1", "hi", "img/p1.jpg", 5L, "p1.jpg", Post.TYPE_NORMAL);
        post.author = new UserProfile();
        // Round trip through object streams; both the caption and the attached author must
        // survive.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(post);
        Post back = (Post) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("hi", back.caption);
        assertNotNull(back.author);
    }

    /**
     * Builds a not-funny entry that holds only the datetime key.
     */
    private static HashMap<String, Object> entry(long time) {
        HashMap<String, Object> value = new HashMap<>();
        value.put(Post.DATETIME_VALUE, time);
        return value;
    }
}

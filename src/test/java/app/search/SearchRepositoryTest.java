/*
 * Calls SearchRepository.instance against the YouTubeStandIn server that StandIn starts. Every
 * listener call is recorded as a string in events, so a test can check both the returned value and
 * the order of callbacks. The listener events appear only after the main looper is idled, while
 * the return value is already there, which shows the callbacks are posted to the main thread.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.StandIn;
import app.search.model.VideoItem;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SearchRepository as the app calls it, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SearchRepositoryTest {
    /**
     * JUnit makes a new instance for each test, so events starts empty every time; setUp
     * re-registers the static listeners to point at it.
     */
    List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        SearchRepository.loadingListener = () -> events.add("loading");
        SearchRepository.resultListener = items -> events.add(items.size() + " results");
        // The cast assumes every reported error is a GoogleJsonResponseException; any other type
        // would throw inside the callback.
        SearchRepository.errorCallback = e -> events.add("error " + ((GoogleJsonResponseException) e).getStatusCode());
    }

    @Test
    public void searchReturnsTheVideosHoldingEveryWord() throws Exception {
        // Matching ignores case, so "JAVA" finds "Java". Hits come in the server's title order,
        // which is the file's line order.
        List<VideoItem> items = SearchRepository.instance.searchVideos("JAVA tutorial", 10, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loading", "2 results"), events);
        assertEquals("Java streams tutorial", items.get(0).title);
        assertEquals("Android Java tutorial", items.get(1).title);
        // Search results carry only the first three sizes (default, medium, high) because the
        // server builds their snippet with sizeCount 3.
        assertEquals(3, items.get(1).thumbnails.size());
        assertTrue(items.get(1).thumbnails.get(0).url.endsWith("/vi/jv2andr0002/default.jpg"));
    }

    @Test
    public void tooManyResultsReachTheErrorCallback() throws Exception {
        // 51 is above the server's limit of 50, so it answers 400. searchVideos then returns null,
        // and the error goes to errorCallback.
        assertNull(SearchRepository.instance.searchVideos("java", 51, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loading", "error 400"), events);
    }

    @Test
    public void detailsHoldTheTitleAndFiveThumbnails() throws Exception {
        // No looper idling is needed here, since only the returned value is checked. Details carry
        // all five sizes, with maxres at index 4.
        VideoItem video = SearchRepository.instance.getVideoDetails("ck2sauc0005");
        assertEquals("ck2sauc0005", video.videoId);
        assertEquals("Pasta sauce basics", video.title);
        assertEquals(5, video.thumbnails.size());
        assertTrue(video.thumbnails.get(4).url.endsWith("/vi/ck2sauc0005/maxres.jpg"));
    }
}

/*
 * Entry point for video searches and lookups against the YouTube Data API. A static block builds
 * one shared YouTube client that both tasks read, and the instance methods start SearchTask or
 * VideoDetailsTask and block on their results. The listeners in the static fields are handed to
 * each new task when it is built, so they must be set before a call for that call to use them.
 * toVideoItem turns response fields into the app's VideoItem model for both tasks.
 */
package app.search;

import android.os.AsyncTask;

import app.ui.Result;
import app.search.model.ThumbnailInfo;
import app.search.model.VideoItem;
import app.search.task.ErrorCallback;
import app.search.task.LoadingListener;
import app.search.task.SearchResultListener;
import app.search.task.SearchTask;
import app.search.task.VideoDetailsTask;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SearchRepository {

    public static SearchRepository instance = new SearchRepository();

    public static GsonFactory jsonFactory = new GsonFactory();
    public static HttpTransport networkTransport = new NetHttpTransport();

    /**
     * Built once in the static block below; SearchTask and VideoDetailsTask call it directly.
     */
    public static YouTube youtubeService;

    public String lastQuery;


    public static SearchResultListener resultListener;
    public static LoadingListener loadingListener;
    public static ErrorCallback errorCallback;

    static {
        // The null third argument installs no HttpRequestInitializer on the client's requests.
        YouTube.Builder youtubeBuilder = new YouTube.Builder(
                networkTransport,
                jsonFactory,
                null);
        // The API root URL comes from the system property youtube.rootUrl, so runs and tests can point the app at a stand-in.
        youtubeBuilder.setRootUrl(System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL));
        youtubeService = youtubeBuilder.build();
    }

    public List<VideoItem> searchVideos(String keyword, int maxResults, String pageToken) throws InterruptedException, ExecutionException {
        // get blocks the caller until doInBackground returns; failures are caught inside the task
        // and sent to errorCallback, so get returns normally with the Result's value.
        AsyncTask<Void, Void, Result<List<VideoItem>>> task = new SearchTask(keyword, maxResults, pageToken, loadingListener, resultListener, errorCallback).execute();
        return task.get().value;
    }

    public VideoItem getVideoDetails(String videoId) throws InterruptedException, ExecutionException {
        AsyncTask<Void, Void, Result<VideoItem>> task = new VideoDetailsTask(videoId, errorCallback).execute();
        // An id with no match makes the task return a Result around null, so this returns null.
        return task.get().value;
    }

    /**
     * Builds a VideoItem from a response's fields. Its thumbnails keep the order default, medium, high,
     * standard, maxres, skipping those absent, so the last one is the largest.
     */
    public static VideoItem toVideoItem(String videoId, String title, ThumbnailDetails details) {
        VideoItem item = new VideoItem();
        item.videoId = videoId;
        item.title = title;
        item.thumbnails = new ArrayList<>();
        // If a response carries only default and high, the list holds two entries in that order,
        // default then high.
        for (Thumbnail thumbnail : new Thumbnail[] {details.getDefault(), details.getMedium(), details.getHigh(), details.getStandard(), details.getMaxres()}) {
            if (thumbnail != null) {
                ThumbnailInfo info = new ThumbnailInfo();
                info.url = thumbnail.getUrl();
                item.thumbnails.add(info);
            }
        }
        return item;
    }
}

package app.search;

import android.os.AsyncTask;

import app.ui.Result;
import app.search.model.VideoItem;
import app.search.task.ErrorCallback;
import app.search.task.LoadingListener;
import app.search.task.SearchResultListener;
import app.search.task.SearchTask;
import app.search.task.VideoDetailsTask;

import b.b.a.a.b.p;
import b.b.a.a.b.w.e_2;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class SearchRepository {

    public static SearchRepository instance = new SearchRepository();

    public static b.b.a.a.c.j.a_2 httpTransport = new b.b.a.a.c.j.a_2();
    public static p networkTransport = new e_2();

    public static b.b.a.b.a.a_2 youtubeService;

    public String lastQuery;


    public static SearchResultListener resultListener;
    public static LoadingListener loadingListener;
    public static ErrorCallback errorCallback;

    static {
        b.b.a.b.a.a_2.a_3 videosRequestBuilder = new b.b.a.b.a.a_2.a_3(
                (e_2) networkTransport,
                httpTransport,
                null);
        youtubeService = new b.b.a.b.a.a_2(videosRequestBuilder);
    }

    public List<VideoItem> searchVideos(String keyword, int maxResults, String pageToken) throws InterruptedException, ExecutionException {
        // Listeners are read from the static fields now, so changing them later does not affect a
        // task already running.
        AsyncTask<Void, Void, Result<List<VideoItem>>> task = new SearchTask(keyword, maxResults, pageToken, loadingListener, resultListener, errorCallback).execute();
        // get() blocks the caller until doInBackground finishes. The listeners still fire
        // afterwards from onPostExecute.
        return task.get().value;
    }

    public VideoItem getVideoDetails(String videoId) throws InterruptedException, ExecutionException {
        AsyncTask<Void, Void, Result<VideoItem>> task = new VideoDetailsTask(videoId, errorCallback).execute();
        return task.get().value;
    }
}

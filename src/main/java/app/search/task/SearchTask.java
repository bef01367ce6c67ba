/*
 * Runs one search.list request for the snippet part on a background thread and turns each result
 * into a VideoItem. onPreExecute notifies the loading listener on the main thread, doInBackground
 * builds and sends the request with the next rotated API key, and onPostExecute routes the Result
 * to the error callback or, unless cancelled, to the result listener. Any exception is caught and
 * carried in the Result rather than thrown.
 */
package app.search.task;

import android.os.AsyncTask;

import app.ui.Result;
import app.search.ApiKeys;
import app.search.SearchRepository;
import app.search.model.VideoItem;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchTask extends AsyncTask<Void, Void, Result<List<VideoItem>>> {

    public String query;
    public int maxResults;
    public String pageToken;

    public LoadingListener loadingListener;
    public SearchResultListener resultListener;
    public ErrorCallback errorCallback;

    public SearchTask(String query, int maxResults, String pageToken, LoadingListener loadingListener, SearchResultListener resultListener, ErrorCallback errorCallback) {
        this.query = query;
        this.maxResults = maxResults;
        this.pageToken = pageToken;
        this.loadingListener = loadingListener;
        this.resultListener = resultListener;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onPreExecute() {
        if(loadingListener != null){
            loadingListener.startedLoading();
        }
    }
    @Override
    public Result<List<VideoItem>> doInBackground(Void... params) {
        try {
            YouTube.Search search = SearchRepository.youtubeService.search();
            YouTube.Search.List searchRequest = search.list("snippet");
            // A null pageToken leaves the parameter unset and so asks for the first page;
            // maxResults is widened to long as the setter expects.
            searchRequest.setQ(query).setMaxResults((long) maxResults).setPageToken(pageToken).setKey(ApiKeys.nextApiKey());

            // apply the service's request initializer, if one is set
            GoogleClientRequestInitializer requestInitializer = SearchRepository.youtubeService.getGoogleClientRequestInitializer();
            if (requestInitializer != null) {
                requestInitializer.initialize(searchRequest);
            }

            // execute makes the HTTP call synchronously on this background thread.
            SearchListResponse response = searchRequest.execute();

            // items stays null when no response object comes back, and the result listener then
            // receives null rather than an empty list.
            List<VideoItem> items = null;
            if(response != null) {
                items = new ArrayList<VideoItem>();
                for (SearchResult result : response.getItems()) {
                    items.add(SearchRepository.toVideoItem(result.getId().getVideoId(), result.getSnippet().getTitle(), result.getSnippet().getThumbnails()));
                }
            }
            return new Result<List<VideoItem>>(items);
        }catch(Exception e){
            e.printStackTrace();
            // The stack trace is only printed; the exception travels on inside the Result to
            // onPostExecute.
            return new Result<>(e);
        }
    }

    @Override
    public void onPostExecute(Result<List<VideoItem>> result) {
        // Errors are delivered even when the task was cancelled; only a successful result is
        // checked against isCancelled.
        if(result.error != null){
            if(errorCallback != null) {
                errorCallback.onError(result.error);
            }
        }else{
            if(!isCancelled()){
                if(resultListener != null) {
                    resultListener.onSearchResult(result.value);
                }
            }
        }
    }
}

/*
 * Fetches one video's snippet by id on a background thread with videos.list and turns the first
 * returned video into a VideoItem. The request initializer and the next rotated key are applied
 * before the request runs. An empty or missing response gives a Result around null, and an
 * exception gives a Result carrying the error, which onPostExecute hands to the error callback. A
 * successful value goes to no listener; callers read it through get, as
 * SearchRepository.getVideoDetails does.
 */
package app.search.task;

import android.os.AsyncTask;

import app.ui.Result;
import app.search.ApiKeys;
import app.search.SearchRepository;
import app.search.model.VideoItem;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

public class VideoDetailsTask extends AsyncTask<Void, Void, Result<VideoItem>> {

    public String videoId;

    public ErrorCallback errorCallback;

    public VideoDetailsTask(String videoId, ErrorCallback errorCallback) {
        this.videoId = videoId;
        this.errorCallback = errorCallback;
    }

    /**
     * Unlike SearchTask, no loading listener is notified before the request.
     */
    @Override
    public void onPreExecute() {
    }

    @Override
    public Result<VideoItem> doInBackground(Void... params) {
        try {
            YouTube.Videos videos = SearchRepository.youtubeService.videos();
            YouTube.Videos.List videosListRequest = videos.list("snippet");
            // One id is set, so at most one video is expected back.
            videosListRequest.setId(videoId);

            // apply the service's request initializer, if one is set
            GoogleClientRequestInitializer requestInitializer = SearchRepository.youtubeService.getGoogleClientRequestInitializer();
            if (requestInitializer != null) {
                requestInitializer.initialize(videosListRequest);
            }

            // Each details request sends the next key of the shared rotation.
            videosListRequest.setKey(ApiKeys.nextApiKey());
            VideoListResponse response = videosListRequest.execute();
            // An unknown id returns an empty item list, which skips this branch and falls through
            // to the null result below.
            if(response != null && !response.getItems().isEmpty()){
                Video video = response.getItems().get(0);
                return new Result<VideoItem>(SearchRepository.toVideoItem(video.getId(), video.getSnippet().getTitle(), video.getSnippet().getThumbnails()));
            }

            // The cast picks the value constructor over the Exception one, since a bare null would
            // match both.
            return new Result<VideoItem>((VideoItem) null);
        }catch(Exception e){
            e.printStackTrace();
            return new Result<>(e);
        }
    }

    @Override
    public void onPostExecute(Result<VideoItem> result) {
        if(result.error != null){
            if(errorCallback != null) {
                errorCallback.onError(result.error);
            }
        }else{
            if(!isCancelled()){
            }
        }
    }

}

package app.search.task;

import android.os.AsyncTask;

import app.ui.Result;
import app.search.ApiKeys;
import app.search.SearchRepository;
import app.search.model.VideoItem;

public class VideoDetailsTask extends AsyncTask<Void, Void, Result<VideoItem>> {

    public String videoId;

    public ErrorCallback errorCallback;

    public VideoDetailsTask(String videoId, ErrorCallback errorCallback) {
        this.videoId = videoId;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Result<VideoItem> doInBackground(Void... params) {
        try {
            b.b.a.b.a.a_2.c_2 videos = SearchRepository.youtubeService.new c_2();
            b.b.a.a.a.c.c_2 videosListRequest = videos.new a_3("snippet");

            // apply the service's request initializer, if one is set
            b.b.a.a.a.c.d_2 requestInitializer = SearchRepository.youtubeService.b_4;
            if (requestInitializer != null) {
                requestInitializer.a(videosListRequest);
            }

            // Each details request advances the shared key rotation by one, before the request is
            // sent.
            ApiKeys.nextApiKey();
            b.b.a.b.a.c.c_2 videoResult = (b.b.a.b.a.c.c_2) videosListRequest.b();
            if(videoResult != null){
                throw null;
            }

            // The cast fixes the argument type, so the null is passed as the value and not as an
            // error.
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

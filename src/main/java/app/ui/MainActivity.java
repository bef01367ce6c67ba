/*
 * Runs a keyword search through SearchRepository and shows the videos it returns in a
 * RecyclerView. onCreate binds the views and registers this activity as SearchRepository's static
 * loading, result and error listener. SearchRepository then reports back through startedLoading,
 * onSearchResult and onError, which toggle the progress bar and refill the videos list that the
 * adapter reads. A row click fetches that video's details and hands its last thumbnail URL to
 * ThumbnailDownloadTask. A long click toasts the row's title.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ThumbnailDownloadTask;
import app.search.ResultsAdapter;
import app.search.SearchRepository;
import app.search.model.VideoItem;
import app.search.task.ErrorCallback;
import app.search.task.LoadingListener;
import app.search.task.SearchResultListener;

import com.knoozapps.thumbnaildownloader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The main screen: searches videos by keyword and lists them; a click saves the video's largest
 * thumbnail into the gallery, a long click shows its title.
 */
public class MainActivity extends Activity implements LoadingListener, SearchResultListener, ErrorCallback,
    ItemClickBinder.OnItemClickListener, ItemClickBinder.OnItemLongClickListener {
  public static final int MAX_RESULTS = 25;

  /**
   * The adapter keeps this same list object, so results must be cleared and added in place, then
   * announced with notifyDataSetChanged. Assigning a new list would leave the adapter showing the
   * old one.
   */
  public final List<VideoItem> videos = new ArrayList<>();
  public ResultsAdapter adapter = new ResultsAdapter(videos);
  public ProgressBar progress;
  public EditText keyword;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    progress = findViewById(R.id.progress);
    keyword = findViewById(R.id.etKeyword);
    RecyclerView recyclerView = findViewById(R.id.rvVideos);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    ItemClickBinder binder = new ItemClickBinder(recyclerView);
    binder.itemClickCallback = this;
    binder.itemLongClickCallback = this;
    // These are static fields, so each newly created activity replaces the previous registration.
    // Callbacks reach only the most recently created activity.
    SearchRepository.loadingListener = this;
    SearchRepository.resultListener = this;
    SearchRepository.errorCallback = this;
    findViewById(R.id.btnSearch).setOnClickListener(v -> search());
  }

  public void search() {
    try {
      // The returned list is not used here. The rows are filled when SearchRepository calls
      // onSearchResult.
      SearchRepository.instance.searchVideos(keyword.getText().toString(), MAX_RESULTS, null);
    } catch (InterruptedException | ExecutionException e) {
      onError(e);
    }
  }

  @Override public void startedLoading() {
    progress.setVisibility(View.VISIBLE);
  }

  @Override public void onSearchResult(List<VideoItem> items) {
    progress.setVisibility(View.GONE);
    videos.clear();
    // The old rows are cleared first, so a null result leaves an empty list rather than stale
    // results.
    if (items != null) {
      videos.addAll(items);
    }
    adapter.notifyDataSetChanged();
  }

  @Override public void onError(Exception e) {
    progress.setVisibility(View.GONE);
    Toast.makeText(this, R.string.failed_txt, Toast.LENGTH_SHORT).show();
  }

  @Override public void onItemClicked(RecyclerView recyclerView, int position, View v) {
    String videoId = videos.get(position).videoId;
    try {
      // A failed request returns null; its error reaches onError.
      VideoItem video = SearchRepository.instance.getVideoDetails(videoId);
      if (video != null) {
        // The last thumbnail is taken as the largest, so the list must be non-empty and ordered by
        // size. With the five sizes the details request returns, index 4 is maxres at 1280x720.
        String largest = video.thumbnails.get(video.thumbnails.size() - 1).url;
        // The task reports the outcome itself with a success or failure toast, as MainActivityTest
        // checks.
        new ThumbnailDownloadTask(this).execute(largest, getString(R.string.app_name), videoId);
      }
    } catch (InterruptedException | ExecutionException e) {
      onError(e);
    }
  }

  @Override public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
    Toast.makeText(this, videos.get(position).title, Toast.LENGTH_SHORT).show();
    // Returning true consumes the long click; ResultListTest shows that without a consuming
    // callback performLongClick returns false.
    return true;
  }
}

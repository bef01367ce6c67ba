/*
 * Receives a finished search's items, possibly null, unless the task was cancelled.
 */
package app.search.task;

import app.search.model.VideoItem;

import java.util.List;

public interface SearchResultListener {

    void onSearchResult(List<VideoItem> items);

}

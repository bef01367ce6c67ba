/*
 * Told on the main thread just before a search request starts.
 */
package app.search.task;

public interface LoadingListener {

    void startedLoading();

}

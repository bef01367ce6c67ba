/*
 * Receives the exception a search or details task caught, on the main thread.
 */
package app.search.task;

public interface ErrorCallback {

    void onError(Exception e);

}

/*
 * Holds one thumbnail image address taken from an API response.
 */
package app.search.model;

public class ThumbnailInfo {

    public String url;

}

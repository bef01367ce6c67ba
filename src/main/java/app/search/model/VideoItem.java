/*
 * App-side record of a video: id, title and ordered thumbnails.
 */
package app.search.model;

import java.util.List;

public class VideoItem {

    public String videoId;
    public String title;

    public List<ThumbnailInfo> thumbnails;
}

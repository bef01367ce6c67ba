/*
 * Binds a list of video items to RecyclerView rows, showing each title and fetching the first
 * thumbnail's image off the main thread. Binding clears the old image, tags the ImageView with the
 * url it now wants, and starts a ThumbnailLoader. The loader applies its bitmap only if the tag
 * still matches, so a late image fetched for an earlier item is dropped.
 */
package app.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.search.model.VideoItem;

import com.knoozapps.thumbnaildownloader.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ResultViewHolder>{

    /**
     * The list is kept as passed in; get and size read it directly, so changes to it need a
     * matching notify call on the adapter.
     */
    public List<VideoItem> items;

    public ResultsAdapter(List<VideoItem> items) {
        this.items = items;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        VideoItem item = items.get(position);
        holder.title.setText(item.title);
        // Clearing first keeps a recycled row from showing the previous item's image while the new
        // one loads.
        holder.thumbnail.setImageBitmap(null);
        // Given toVideoItem's order, the first entry is the smallest thumbnail present; an item
        // with an empty thumbnail list makes get(0) throw.
        String url = item.thumbnails.get(0).url;
        // A recycled row may be bound again before its image arrives: the tag tells which url it waits for.
        holder.thumbnail.setTag(url);
        new ThumbnailLoader(holder.thumbnail, url).execute();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;

        public ResultViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            title = v.findViewById(R.id.title);
        }

    }

    /**
     * Fetches a thumbnail in the background and sets it on its ImageView, unless the row was bound to
     * another url meanwhile. A failed fetch leaves the image empty.
     */
    static class ThumbnailLoader extends AsyncTask<Void, Void, Bitmap> {

        public final ImageView view;
        public final String url;

        ThumbnailLoader(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // The stream is closed whether decoding succeeds or not; decodeStream returns null for
            // data it cannot decode, which is then set like a failed fetch.
            try (InputStream input = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }

}

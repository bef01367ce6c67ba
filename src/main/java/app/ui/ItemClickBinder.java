package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.knoozapps.thumbnaildownloader.R;

/**
 * Routes clicks and long clicks on RecyclerView children to the click and long-click callbacks
 * held by this binder.
 */
public class ItemClickBinder {
  public OnItemClickListener itemClickCallback;
  public final RecyclerView recyclerView;
  public OnItemLongClickListener itemLongClickCallback;

  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // A click does nothing while no click callback is set.
      if (itemClickCallback != null) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        itemClickCallback.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
      }
    }
  };

  public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
    @Override public boolean onLongClick(View v) {
      // Returning false with no callback leaves the long click unconsumed.
      if (itemLongClickCallback != null) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        return itemLongClickCallback.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
      }
      return false;
    }
  };

  public RecyclerView.OnChildAttachStateChangeListener attachListener =
      new RecyclerView.OnChildAttachStateChangeListener() {
    @Override public void onChildViewAttachedToWindow(View v) {
      // A listener is set only if its target exists when the child attaches, so children attached
      // earlier get none.
      if (itemClickCallback != null) v.setOnClickListener(clickListener);
      if (itemLongClickCallback != null) v.setOnLongClickListener(longClickListener);
    }

    @Override public void onChildViewDetachedFromWindow(View v) {

    }
  };

  public interface OnItemLongClickListener {
    boolean onItemLongClick(final RecyclerView recyclerView, int position, View v);
  }

  public interface OnItemClickListener {
    void onItemClicked(RecyclerView recyclerView, int position, View v);
  }

  public ItemClickBinder(RecyclerView rv) {
    recyclerView = rv;
    // Keeps this binder reachable from the RecyclerView as its tag under R.id.rvVideos.
    recyclerView.setTag(R.id.rvVideos, this);
    // Register the attach listener so click handlers are set on each child view as it attaches.
    recyclerView.addOnChildAttachStateChangeListener(attachListener);
  }
}

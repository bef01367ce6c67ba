/*
 * Puts a ResultsAdapter over a plain list into a bare activity's RecyclerView. It checks that rows
 * show titles, that the item count follows the live list, and that ItemClickBinder passes clicks
 * and long clicks on with the row's position.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.ResultsAdapter;
import app.search.model.ThumbnailInfo;
import app.search.model.VideoItem;

import com.knoozapps.thumbnaildownloader.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ResultsAdapter and ItemClickBinder on a RecyclerView laid out in an activity. */
@RunWith(RobolectricTestRunner.class)
public class ResultListTest {
  List<VideoItem> items = new ArrayList<>();
  RecyclerView recyclerView;
  /**
   * -1 means no click has arrived yet.
   */
  int clicked = -1;

  @Before public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    items.add(item("First"));
    items.add(item("Second"));
    recyclerView = new RecyclerView(activity);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(new ResultsAdapter(items));
    // The view must be attached and the main looper idled before getChildAt returns any rows; each
    // test does the idling.
    activity.setContentView(recyclerView);
  }

  static VideoItem item(String title) {
    ThumbnailInfo thumbnail = new ThumbnailInfo();
    // Each item gets one thumbnail because rows load an image from it; these tests assert nothing
    // about the image.
    thumbnail.url = "file:///missing.jpg";
    VideoItem item = new VideoItem();
    item.title = title;
    item.thumbnails = List.of(thumbnail);
    return item;
  }

  @Test public void rowsShowTitlesAndTheCountFollowsTheList() {
    shadowOf(Looper.getMainLooper()).idle();
    TextView title = recyclerView.getChildAt(1).findViewById(R.id.title);
    assertEquals("Second", title.getText().toString());
    items.add(item("Third"));
    // The count rises without any notify call, so the adapter reads the list it was given rather
    // than a copy.
    assertEquals(3, recyclerView.getAdapter().getItemCount());
  }

  @Test public void clicksReachTheCallbacksWithTheRowsPosition() {
    ItemClickBinder binder = new ItemClickBinder(recyclerView);
    binder.itemClickCallback = (rv, position, v) -> clicked = position;
    // The long click returns the callback's own result, which is true only for row 1.
    binder.itemLongClickCallback = (rv, position, v) -> position == 1;
    shadowOf(Looper.getMainLooper()).idle();
    recyclerView.getChildAt(1).performClick();
    assertEquals(1, clicked);
    assertTrue(recyclerView.getChildAt(1).performLongClick());
    // With no long-click callback the long click is not consumed, so performLongClick gives false.
    binder.itemLongClickCallback = null;
    assertFalse(recyclerView.getChildAt(1).performLongClick());
  }
}

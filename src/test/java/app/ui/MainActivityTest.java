/*
 * Runs the real MainActivity under Robolectric against the YouTubeStandIn server. The test types a
 * keyword, clicks search and then a row, and uses idleUntil to wait for background work to post
 * back to the main thread. It checks row titles and the loaded thumbnail width, and the success
 * toast from ThumbnailDownloadTask. It reads the saved image back from the media store, and checks
 * the failure toast for an image the server does not have.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.StandIn;
import app.download.ThumbnailDownloadTask;

import com.knoozapps.thumbnaildownloader.R;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The program as it runs, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  MainActivity activity;

  @Before public void setUp() throws Exception {
    StandIn.start();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Runs the main looper until the condition holds, while background work goes on. */
  static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    // 200 rounds of 25 ms give about five seconds. If the condition still fails, the loop simply
    // returns and the next assertion reports the failure.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Returns the bitmap shown in a row's thumbnail view, or null while the image has not loaded
   * yet. The cast assumes the view holds a BitmapDrawable.
   */
  static Bitmap image(RecyclerView list, int row) {
    BitmapDrawable drawable = (BitmapDrawable) ((ImageView) list.getChildAt(row).findViewById(R.id.thumbnail)).getDrawable();
    return drawable == null ? null : drawable.getBitmap();
  }

  @Test public void searchListsTheVideosAndAClickSavesTheLargestThumbnail() throws Exception {
    ((EditText) activity.findViewById(R.id.etKeyword)).setText("java tutorial");
    activity.findViewById(R.id.btnSearch).performClick();
    RecyclerView list = activity.findViewById(R.id.rvVideos);
    idleUntil(() -> list.getChildCount() == 2 && image(list, 0) != null && image(list, 1) != null);
    assertEquals("Android Java tutorial", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
    // 120 is the width of the default size, the first thumbnail in a search result, so rows show
    // the smallest image.
    assertEquals(120, image(list, 1).getWidth());

    list.getChildAt(1).performClick();
    idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(activity.getString(R.string.success_txt), ShadowToast.getTextOfLatestToast());
    // This reads the first media-store entry, which assumes this save is the only insert in the
    // test's fresh environment. 1280x720 is maxres, the last of the five sizes from the details
    // request.
    try (InputStream saved = activity.getContentResolver().openInputStream(Uri.parse("content://media/external/images/media/1"))) {
      Bitmap bitmap = BitmapFactory.decodeStream(saved);
      assertEquals(1280, bitmap.getWidth());
      assertEquals(720, bitmap.getHeight());
    }
  }

  @Test public void aThumbnailThatIsNotFoundToastsFailure() throws Exception {
    // The server answers 404 for a video id it doesn't know, and the task turns that into the
    // failed_txt toast.
    new ThumbnailDownloadTask(activity).execute(System.getProperty("youtube.rootUrl") + "vi/unknown/maxres.jpg", "sub", "name");
    idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(activity.getString(R.string.failed_txt), ShadowToast.getTextOfLatestToast());
  }
}

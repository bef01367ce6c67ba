/*
 * Downloads an image from a URL on a background thread, decodes it and stores it as a JPEG in the
 * device's public Pictures area, then shows a success or failure toast. onPreExecute acquires a
 * partial wake lock and onPostExecute releases it, so the device stays awake for the download and
 * save. doInBackground wraps either the expected file path or the caught exception in a Result.
 * onPostExecute inspects that Result to choose the message and, before Android 10, to register the
 * saved file with the media store.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.Toast;

import app.ui.Result;

import com.knoozapps.thumbnaildownloader.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThumbnailDownloadTask extends AsyncTask<String, Void, Result<String>> {
  public Context context;
  /**
   * Created in onPreExecute and released in onPostExecute, so it is null until the task is
   * executed.
   */
  public PowerManager.WakeLock wakeLock;

  public ThumbnailDownloadTask(Context context) {
    this.context = context;
  }

  @Override public void onPreExecute() {
    super.onPreExecute();
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ThumbnailDownloadTask.class.getName());
    wakeLock.acquire();
  }

  /**
   * Expects params in the order URL, subfolder name, file name without extension; a missing entry
   * throws inside the try and becomes an error result.
   */
  @Override public Result<String> doInBackground(String... params) {
    InputStream input = null;
    HttpURLConnection conn = null;
    String destinationDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    try {
      URL url = new URL(params[0]);
      // With Pictures at /storage/emulated/0/Pictures, subDir "thumbs" and fileName "abc", this
      // gives /storage/emulated/0/Pictures/thumbs/abc.jpg, which is returned on success.
      String subDir = params[1], fileName = params[2], pathname = destinationDir
          + File.separator + subDir + File.separator + fileName + ".jpg";
      conn = (HttpURLConnection) url.openConnection();
      conn.connect();

      // Any status other than 200 ends the task with an error result naming the code and message,
      // before the body is read.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return new Result<>(
            new Exception("Server returned HTTP "+conn.getResponseCode()+" "+ conn.getResponseMessage()));
      }

      conn.getContentLength();
      input = conn.getInputStream();
      // Undecodable data yields null here and becomes an error result before anything is saved.
      Bitmap bitmap = BitmapFactory.decodeStream(input);
      if (bitmap == null) {
        return new Result<>(new Exception("The downloaded data is not an image"));
      }
      if (!saveBitmap(bitmap, subDir, fileName)) {
        return new Result<>(new Exception("Failed to save the image to the gallery"));
      }
      return new Result<>(pathname);
    } catch (Exception e) {
      return new Result<>(e);
    } finally {
      // Runs on every return path; a failure to close the stream is ignored so the connection is
      // still disconnected.
      try {
        if (input != null) {
          input.close();
        }
      } catch (IOException ignored) {

      }
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Returns the result of the JPEG compression; opening or writing the output can throw
   * IOException to the caller.
   */
  public final boolean saveBitmap(Bitmap bitmap,
      String subDir, String fileName) throws IOException {
    OutputStream outputStream;
    // From Android 10 the image goes through a MediaStore row under Pictures/<app name>, and
    // subDir is not used; older versions write straight to a file under Pictures/subDir.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ContentResolver resolver = context.getContentResolver();
      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
      values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
      values.put(MediaStore.MediaColumns.RELATIVE_PATH,
          Environment.DIRECTORY_PICTURES
              + File.separator + context.getString(R.string.app_name));
      Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      outputStream = resolver.openOutputStream(uri);
    } else {
      String imagesDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
              .toString() + File.separator + subDir;
      File imagesDir = new File(imagesDirPath);
      if (!imagesDir.exists()) {
        imagesDir.mkdir();
      }
      File image = new File(imagesDirPath, fileName + ".jpg");
      outputStream = new FileOutputStream(image);
    }
    // Quality 100 is the maximum JPEG quality; the stream is flushed and closed whether or not
    // compression succeeded.
    boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    outputStream.flush();
    outputStream.close();
    return success;
  }

  /**
   * The wake lock is released first so it is let go on both the success and failure paths.
   */
  @Override public void onPostExecute(Result<String> pathname) {
    wakeLock.release();
    if (pathname.value != null) {
      File file = new File(pathname.value);
      try {
        // Registers the file and requests a media scan; a missing file only prints the stack
        // trace. From Android 10 the MediaStore insert in saveBitmap has already registered it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
          context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      Toast.makeText(context, R.string.success_txt, Toast.LENGTH_SHORT).show();
    } else {
      pathname.error.printStackTrace();
      Toast.makeText(context, R.string.failed_txt, Toast.LENGTH_SHORT).show();
    }
  }
}

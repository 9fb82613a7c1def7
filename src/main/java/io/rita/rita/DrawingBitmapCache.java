/*
 * Keeps recently decoded drawing bitmaps, keyed by object id, in one process-wide instance. A
 * lookup hit calls back at once with cached=true; a miss downloads the image data in the
 * background, decodes it, stores it and calls back with cached=false. A failed download is retried
 * once, and a second failure only logs an analytics event, so the callback is never called.
 */
package io.rita.rita;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.parse.GetDataCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;

public class DrawingBitmapCache {

  private static DrawingBitmapCache instance;

  /**
   * Created lazily on the first call.
   */
  public static DrawingBitmapCache getInstance() {
    if (instance == null) {
      instance = new DrawingBitmapCache();
    }
    return instance;
  }


  public interface ResultCallback {
    public void onResult(Bitmap bitmap, boolean cached);
  }

  /**
   * The limit of 5 counts entries here, since no sizeOf override is shown.
   */
  private LruCache<String, Bitmap> cache = new LruCache<>(5);

  private DrawingBitmapCache() {
  }

  public boolean hasBitmapForDrawing(Drawing drawing) {
    return cache.get(drawing.getObjectId()) != null;
  }

  public void getBitmapForDrawing(final Drawing drawing, final ResultCallback callback) {
    if (hasBitmapForDrawing(drawing)) {
      // The cached bitmap is handed over synchronously, before this method returns.
      callback.onResult(cache.get(drawing.getObjectId()), true);
    } else {
      drawing.getImage().getDataInBackground(new GetDataCallback() {
        @Override
        public void done(byte[] data, ParseException e) {
          if (e == null) {
            // Decode and cache the bitmap, then hand it to the callback
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            cache.put(drawing.getObjectId(), bitmap);
            callback.onResult(bitmap, false);
          } else {
            // Retry the download once before giving up
            drawing.getImage().getDataInBackground(new GetDataCallback() {
              @Override
              public void done(byte[] data, ParseException e) {
                if (e == null) {
                  Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                  cache.put(drawing.getObjectId(), bitmap);
                  callback.onResult(bitmap, false);
                } else {
                  ParseAnalytics.trackEventInBackground("image_load_error");
                }
              }
            });
          }
        }
      });
    }
  }

}

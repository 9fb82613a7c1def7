/*
 * Screen for drawing a new picture or a reply to an existing drawing. A reply id in the intent
 * makes onCreate load that drawing from the local datastore, unpin it and show its bitmap on the
 * canvas; a load failure shows a toast and finishes with RESULT_CANCELED. Picking a colour sets
 * the brush, and touching the canvas or pressing back first collapses the picker. Sending a new
 * drawing hands the bitmap to ShareActivity and waits for its result, while a reply goes straight
 * to the original author.
 */
package io.rita.rita;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Arrays;
import java.util.HashMap;

public class DrawActivity extends RitaActivity implements ColorPicker.OnColorPickedListener {

  /**
   * Lets onActivityResult tell the share screen's result apart from others.
   */
  private static final int REQUEST_CODE_SHARE = 764;

  public static Intent newIntent(Context context, String inReplyToDrawingId) {
    Intent i = new Intent(context, DrawActivity.class);
    i.putExtra("inReplyToDrawingId", inReplyToDrawingId);
    return i;
  }

  @InjectView(R.id.drawing)
  DrawingView drawing;

  @InjectView(R.id.color_picker)
  ColorPicker colorPicker;

  private Drawing inReplyToDrawing;
  private String inReplyToDrawingId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    inReplyToDrawingId = getIntent().getStringExtra("inReplyToDrawingId");

    setContentView(R.layout.activity_draw);

    if (inReplyToDrawingId != null) {
      // The drawing must already be stored locally; a failed local fetch leads to the error path
      // below.
      inReplyToDrawing = ParseObject.createWithoutData(Drawing.class, inReplyToDrawingId);
      try {
        inReplyToDrawing.fetchFromLocalDatastore();
        inReplyToDrawing.unpin();
      } catch (ParseException e) {
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
        return;
      }
      // The callback runs at once on a cache hit or later after a download; if both download
      // attempts fail it never runs and the canvas keeps no background image.
      DrawingBitmapCache.getInstance().getBitmapForDrawing(inReplyToDrawing, new DrawingBitmapCache.ResultCallback() {
        @Override
        public void onResult(Bitmap bitmap, boolean cached) {
          drawing.setImage(bitmap);
        }
      });
    }

    colorPicker.setColors(new int[]{
        Color.parseColor("#ff000000"), // BLACK
        Color.parseColor("#ffffffff"), // WHITE
        Color.parseColor("#ff2ecc71"), // GREEN
        Color.parseColor("#ff3498db"), // BLUE
        Color.parseColor("#ffe74c3c"), // RED
        Color.parseColor("#fff1c40f"), // YELLOW
        Color.parseColor("#ffe67e22"), // ORANGE
        Color.parseColor("#ff9b59b6"), // PURPLE
    });
    colorPicker.setOnColorPickedListener(this);

    drawing.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the canvas handle the same touch as a stroke after the picker is
        // collapsed.
        if (colorPicker.expanded) {
          colorPicker.contract();
        }
        return false;
      }
    });
  }

  @Override
  public void onColorPicked(int color) {
    drawing.setBrushColor(color);
  }

  @OnClick(R.id.cancel)
  void cancel() {
    ParseAnalytics.trackEventInBackground("cancel_sending");
    finish();
  }

  @OnClick(R.id.send)
  void send() {
    if (inReplyToDrawingId == null) {
      // The bitmap goes through a static field rather than the intent, and onActivityResult clears
      // it.
      ShareActivity.shareImage = drawing.getImage();
      startActivityForResult(ShareActivity.newIntent(this), REQUEST_CODE_SHARE);
    } else {
      ParseAnalytics.trackEventInBackground("send_drawing", new HashMap<String, String>() {{
        put("reply", "yes");
      }});
      Sharer.shareImageWithPeople(drawing.getImage(), new HashMap<String, Object>() {{
        // The reply goes only to the author of the original drawing, as a one-element list.
        put("usernames", Arrays.asList(inReplyToDrawing.getAuthor()));
      }});
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_CODE_SHARE) {
      // Clear the static image
      ShareActivity.shareImage = null;

      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK);
        finish();
      } else {
        // On any result other than OK, the returned intent is expected to carry a drawingId, and
        // that object is deleted in the background.
        ParseObject.createWithoutData(Drawing.class, data.getStringExtra("drawingId")).deleteInBackground();
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (colorPicker.expanded) {
      colorPicker.contract();
    } else {
      super.onBackPressed();
    }
  }
}

/*
 * Two paths lead to the cloud "share" function. ShareActivity saves the result of newDrawing
 * itself and calls share later. shareImageWithPeople chains both steps in the background. share
 * needs a saved drawing, because the object id it sends exists only after saving.
 */
package io.rita.rita;

import android.graphics.Bitmap;

import bolts.Continuation;
import bolts.Task;

import com.parse.ParseCloud;
import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Saves pictures as Drawings and hands them to people with the "share" cloud function.
 */
public class Sharer {

    /**
     * Works in the background, so the calling screen may close at once.
     */
    public static void shareImageWithPeople(Bitmap image, final Map<String, Object> params) {
        final Drawing drawing = newDrawing(image);
        // onSuccessTask calls share only if the save succeeded. The chained task is not kept, so
        // neither a failed save nor a failed share reaches the caller.
        drawing.saveInBackground().onSuccessTask(new Continuation<Void, Task<Object>>() {
            @Override
            public Task<Object> then(Task<Void> task) throws Exception {
                return share(drawing, params);
            }
        });
    }

    /**
     * An unsaved Drawing of the image as a PNG, authored by the current user.
     */
    static Drawing newDrawing(Bitmap image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Drawing drawing = new Drawing();
        // The file is uploaded together with the drawing when the drawing is saved.
        drawing.put("image", new ParseFile("drawing.png", png.toByteArray()));
        drawing.put("author", User.getCurrentUser().getUsername());
        return drawing;
    }

    /**
     * Adds the saved drawing to the inbox of each of params' "usernames".
     */
    static Task<Object> share(Drawing drawing, Map<String, Object> params) {
        // The caller's map is changed in place, so after the call it also holds "drawingId".
        params.put("drawingId", drawing.getObjectId());
        return ParseCloud.callFunctionInBackground("share", params);
    }
}

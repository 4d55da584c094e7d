/*
 * Receives the outcome of a bitmap load, with a null bitmap whenever success is false.
 */
package app.ui;

import android.graphics.Bitmap;

public interface BitmapCallback
{
    void onBitmapReady(Bitmap bitmap, boolean success);
}

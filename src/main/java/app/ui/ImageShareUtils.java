/*
 * Loads images by URL with Picasso, and either shares a bitmap as a JPEG through a chooser or sets
 * it as the wallpaper. loadBitmap reports its result through BitmapCallback. shareBitmap writes
 * the bitmap to a timestamped file in a public folder and passes a FileProvider content URI in a
 * send intent. The static pendingTargets set keeps each anonymous Target reachable while its load
 * runs.
 */
package app.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import quararo.onkasim.R;

import static android.os.Environment.DIRECTORY_DOCUMENTS;
import static android.os.Environment.getExternalStorageDirectory;
import static android.os.Environment.getExternalStoragePublicDirectory;
import static java.nio.file.Files.newOutputStream;

public abstract class ImageShareUtils
{
    /** Targets waiting for a result; Picasso holds them only weakly. */
    private static final Set<Target> pendingTargets = new HashSet<>();

    /**
     * The callback may be null. Picasso requires into to be called on the main thread, and any
     * exception thrown while starting the load, such as for an empty URL, is caught and reported
     * as a failed result.
     */
    public static void loadBitmap(String url, BitmapCallback callback)
    {
        try
        {
            // Picasso holds targets weakly, so the target keeps itself in pendingTargets from
            // onPrepareLoad until its result arrives.
            Picasso.get().load(url).into(new Target()
            {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                {
                    // Removing the target after delivery lets it be collected. When Picasso serves
                    // a memory-cache hit, it skips onPrepareLoad, so this removal is then a
                    // harmless no-op.
                    pendingTargets.remove(this);
                    if (callback != null)
                        callback.onBitmapReady(bitmap, true);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable)
                {
                    pendingTargets.add(this);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable)
                {
                    pendingTargets.remove(this);
                    if (callback != null)
                        callback.onBitmapReady(null, false);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (callback != null)
                callback.onBitmapReady(null, false);
        }
    }

    public static void shareBitmap(Context context, Bitmap resource)
    {
        // Nothing happens when the bitmap is null or when DisplayUtils.isAvailable rejects the
        // context.
        if (resource == null || !DisplayUtils.isAvailable(context))
            return;

        // new Handler() binds to the calling thread's Looper, so this must be called from a Looper
        // thread; the write and share then run 100 ms later on that thread.
        new Handler().postDelayed(() -> saveAndShare(context, resource), 100);
    }

    public static File getPublicDir()
    {
        // On API 30 and above the file goes in the public Documents directory, and below that in
        // the storage root.
        return VERSION.SDK_INT >= VERSION_CODES.R ? getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS) : getExternalStorageDirectory();
    }

    private static void saveAndShare(Context context, Bitmap resource)
    {
        String appDir = getPublicDir() + "/App10Kasim/Share/";
        File dir = new File(appDir);
        // mkdirs also returns false when the folder already exists, so its result only controls
        // logging.
        if (dir.mkdirs())
            DebugLog.log("setPhoto", "dir.mkdirs");

        // The millisecond timestamp keeps names distinct; a file that still exists with the same
        // name is deleted first.
        File file = new File(dir, context.getResources().getString(R.string.app_name) + "_" + new Date().getTime() + ".jpg");
        if (file.exists())
            if (file.delete())
                DebugLog.log("setPhoto", "file.delete");

        try
        {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // API 26 and above writes through NIO and older versions through FileOutputStream.
            // Try-with-resources closes the file before its URI is shared. JPEG quality 100 is the
            // highest setting.
            try (OutputStream stream = VERSION.SDK_INT >= VERSION_CODES.O ? newOutputStream(file.toPath()) : new FileOutputStream(file))
            {
                resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            }

            // The authority must match a FileProvider declared for the app, and its paths must
            // cover this folder; otherwise getUriForFile throws IllegalArgumentException, which
            // lands in the catch below.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "quararo.onkasim.fileprovider", file));

            context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_app_message)));
        }
        catch (Exception e)
        {
            // Write and share failures are only logged, and the user is shown nothing.
            e.printStackTrace();
            DebugLog.log("setPhoto", e.getMessage());
        }
    }

    public static void setWallpaper(Context context, Bitmap resource)
    {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

        try
        {
            // setBitmap throws IOException on failure, which shows the error toast instead of the
            // two success toasts.
            wallpaperManager.setBitmap(resource);
            Toast.makeText(context, R.string.home_screen, Toast.LENGTH_SHORT).show();
            Toast.makeText(context, R.string.closed_ring, Toast.LENGTH_SHORT).show();
        }
        catch (IOException ignored) { Toast.makeText(context, R.string.wallpaper_error, Toast.LENGTH_SHORT).show(); }
    }
}

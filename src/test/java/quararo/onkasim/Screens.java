package quararo.onkasim;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentApiServer;

/** Starts screens as a device does, with the content stand-in up and a device id set. */
public final class Screens {
    /** The length of res/raw/ding.ogg, which a device's player reads from the file. */
    static final int DING_MILLIS = 20_000;

    private Screens() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting background threads (timers, network) catch up. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after about 400 × 25 ms = 10 s without failing, so callers assert afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The host's part: the content stand-in, the device id, Picasso's provider and the player's media. */
    public static void host() throws IOException {
        ContentApiServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7f00c0ffee1938");
        // Picasso takes its context from this provider, so it must exist before any image load.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // As on a device, the public folders (Documents, ...) lie in the external storage.
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Uri ding = Uri.parse("android.resource://quararo.onkasim/" + R.raw.ding);
        // ShadowMediaPlayer plays only sources registered here. 20 000 ms is the length and 0 the
        // preparation delay, so completion comes 20 s after playback starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ding), new ShadowMediaPlayer.MediaInfo(DING_MILLIS, 0));
    }

    /** Launches SplashAct, lets its 1 s pass and follows the intent it starts into MainActivity. */
    public static MainActivity startApp() throws IOException {
        host();
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        // Covers SplashAct's 1 s delay before it starts the next screen.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Both checks are needed: the next intent must have been started, and the splash must have
        // finished itself.
        if (next == null || !splash.isFinishing()) {
            throw new AssertionError("SplashAct did not hand on to MainActivity");
        }
        // Built from the splash's intent, so MainActivity gets whatever extras it carries.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}

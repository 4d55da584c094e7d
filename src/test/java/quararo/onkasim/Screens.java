package quararo.onkasim;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Starts screens as a device does: Picasso's provider first, then the launcher's SplashAct. */
public final class Screens {
    private Screens() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting background threads (timers, network) catch up. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches SplashAct, lets its 1 s pass and follows the intent it starts into MainActivity. */
    public static MainActivity startApp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null || !splash.isFinishing()) {
            throw new AssertionError("SplashAct did not hand on to MainActivity");
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}

package quararo.onkasim;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.robinhood.ticker.TickerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import quararo.onkasim.photos.SlideAct;

/**
 * The host's part under Robolectric, as a device does it: starts the content stand-in, launches
 * SplashAct and follows it into MainActivity, then opens the info list and the slideshow as a user
 * taps them. Each screen is saved under target/ as a PNG, and the texts it shows are printed. Run
 * by the README's start command, not by the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity home = Screens.startApp();
        TickerView seconds = home.findViewById(R.id.monthsTicker);
        RecyclerView grid = home.findViewById(R.id.my_grid);
        // Waits for the ticker's first text and for every visible cell to hold a loaded bitmap.
        Screens.waitFor(() -> !seconds.getText().isEmpty() && photosShown(grid));
        Screens.idle(500);
        show(home.getWindow().getDecorView(), "home");

        home.findViewById(R.id.info_text).performClick();
        Screens.idle(100);
        SwipeRefreshLayout spinner = home.findViewById(R.id.swipe_layout);
        Screens.waitFor(() -> !spinner.isRefreshing());
        show(home.getWindow().getDecorView(), "info");
        // Back leaves the info list so the home screen's photos button can be tapped.
        home.getOnBackPressedDispatcher().onBackPressed();

        home.findViewById(R.id.photos_button).performClick();
        // Under Robolectric the click only records the intent; the slideshow is built from that
        // intent.
        SlideAct slides = Robolectric.buildActivity(SlideAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ImageView slide = slides.findViewById(R.id.slideView);
        Screens.waitFor(() -> slide.getDrawable() != null);
        show(slides.getWindow().getDecorView(), "slides");
    }

    private static boolean photosShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A cell still showing its placeholder holds no BitmapDrawable, so it counts as not
            // loaded.
            if (!(((ImageView) grid.getChildAt(i).findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        // An empty grid counts as not shown; otherwise the loop would pass with no cells.
        return grid.getChildCount() > 0;
    }

    private static void show(View screen, String name) throws Exception {
        // Sized to the decor view, so the screen must already be laid out; a zero width or height
        // makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the animations, the second ends them, the third redraws the
        // lists' caches without them.
        frame(screen, shot);
        Screens.idle(1500);
        frame(screen, shot);
        frame(screen, shot);
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // Quality is ignored for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/" + name + ".png; it shows:");
        print(screen);
    }

    /** Draws one frame at the clock's time, as a device's renderer stamps each frame. */
    private static void frame(View screen, Bitmap shot) {
        // Views take their drawing time from this field; setting it to the current clock keeps
        // animations in step with the idled time.
        Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        screen.draw(new Canvas(shot));
    }

    private static void print(View view) {
        // Hidden or gone views print nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TickerView is no TextView, so its text needs its own branch.
        if (view instanceof TickerView && !((TickerView) view).getText().isEmpty()) {
            System.out.println("  " + ((TickerView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

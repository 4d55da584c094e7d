package quararo.onkasim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robinhood.ticker.TickerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric, as a device does it: launches SplashAct, follows it into
 * MainActivity, saves the screen as target/home.png and prints the texts it shows. Run by the
 * README's start command, not by the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity home = Screens.startApp();
        TickerView seconds = home.findViewById(R.id.monthsTicker);
        Screens.waitFor(() -> !seconds.getText().isEmpty());
        Screens.idle(500);
        View screen = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the lists' layout animations, the second ends them, the third
        // redraws the lists' caches without them.
        frame(screen, shot);
        Screens.idle(1500);
        frame(screen, shot);
        frame(screen, shot);
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png; it shows:");
        print(screen);
    }

    /** Draws one frame at the clock's time, as a device's renderer stamps each frame. */
    private static void frame(View screen, Bitmap shot) {
        Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        screen.draw(new Canvas(shot));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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

/*
 * Checks behaviour that depends on the date by writing a clock time to a file before each step.
 * One test covers the occasion popup, which shows once per day and then opens the slideshow. The
 * other covers the countdown tickers across leap-day and year boundaries.
 */
package quararo.onkasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.ui.CommonUtils;
import app.ui.CountdownTask;

import com.robinhood.ticker.TickerView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quararo.onkasim.photos.SlideAct;

/** Runs under libfaketime (scripts/faketime/bin/java): each test sets the machine's clock. */
@RunWith(RobolectricTestRunner.class)
public class DatesTest {

    private static void clock(String time) throws Exception {
        Files.writeString(Paths.get("target/faketime"), time);
    }

    /**
     * Runs after every test, pass or fail, so a time one test wrote is not left in the file for
     * the next.
     */
    @After
    public void realTime() throws Exception {
        clock("");
    }

    @Test
    public void occasionPopupShowsOnceADayThenOpensTheSlides() throws Exception {
        clock("2027-10-29 10:00:00");
        MainActivity home = Screens.startApp();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(home.getString(R.string.cumhuriyet_mess), ((TextView) popup.findViewById(R.id.popup_mess)).getText().toString());
        // The occasion popup has no OK button and closes by itself, which the 6000 ms idle below
        // waits out.
        assertEquals(View.GONE, popup.findViewById(R.id.btn_popup_ok).getVisibility());
        Screens.idle(6000);
        assertFalse(popup.isShowing());
        assertEquals(SlideAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Shown days are recorded as boolean preferences keyed by the date. A second start on the
        // same day below creates no new dialog, so the latest dialog is still this one.
        assertTrue(CommonUtils.getBoolPref(home, "2027-10-29"));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(popup, ShadowDialog.getLatestDialog());

        // Another occasion's date gives that day's own message.
        clock("2027-11-10 10:00:00");
        Robolectric.buildActivity(MainActivity.class).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.popup_mess);
        assertEquals(home.getString(R.string.dead_day_mess), message.getText().toString());
    }

    @Test
    public void countsWholeYearsThenTheRestAcrossLeapDayAndYearBoundaries() throws Exception {
        MainActivity home = Screens.startApp();
        TickerView[] tickers = {home.findViewById(R.id.hoursTicker), home.findViewById(R.id.minutesTicker),
                home.findViewById(R.id.secondsTicker), home.findViewById(R.id.daysTicker), home.findViewById(R.id.monthsTicker)};
        // Each row holds a clock time and the five expected ticker texts in array order. By these
        // values the first ticker holds whole years, the second the remaining days, then hours,
        // minutes and seconds. The middle rows sit one second either side of a year boundary: 89
        // years 365 days 23:59:59 becomes 90 with every other field at zero.
        String[][] cases = {
                {"2028-02-29 09:05:10", "89", "111", "00", "00", "10"},
                {"2028-11-10 09:04:59", "89", "365", "23", "59", "59"},
                {"2028-11-10 09:05:00", "90", "00", "00", "00", "00"},
                {"2029-01-01 00:00:05", "90", "51", "14", "55", "05"},
        };
        for (String[] c : cases) {
            clock(c[0]);
            // A fresh task computes once at the set time, and the idle lets its posted updates run
            // before the texts are read.
            new CountdownTask(home, tickers[0], tickers[1], tickers[2], tickers[3], tickers[4]).run();
            Screens.idle(1000);
            for (int i = 0; i < tickers.length; i++) {
                // The clock time is the failure message, so a failure names the row that broke.
                assertEquals(c[0], c[i + 1], tickers[i].getText());
            }
        }
    }
}

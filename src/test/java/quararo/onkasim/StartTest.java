/*
 * Starts the app through the splash screen. It then checks that the home screen's two tickers show
 * the whole years and the leftover days since 10 November 1938, 09:05, working the same numbers
 * out with java.time.
 */
package quararo.onkasim;

import static org.junit.Assert.assertEquals;

import com.robinhood.ticker.TickerView;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOnToHomeScreenThatCountsSince1938() throws Exception {
        MainActivity home = Screens.startApp();
        TickerView years = home.findViewById(R.id.hoursTicker);
        TickerView days = home.findViewById(R.id.minutesTicker);
        Screens.waitFor(() -> !years.getText().isEmpty());

        LocalDateTime epoch = LocalDateTime.of(1938, 11, 10, 9, 5);
        LocalDateTime now = LocalDateTime.now();
        long wholeYears = ChronoUnit.YEARS.between(epoch, now);
        assertEquals(String.valueOf(wholeYears), years.getText());
        // Days are counted from the last anniversary (epoch plus the whole years) and padded to
        // two digits, so 5 days reads 05.
        assertEquals(String.format("%02d", ChronoUnit.DAYS.between(epoch.plusYears(wholeYears), now)), days.getText());
    }
}

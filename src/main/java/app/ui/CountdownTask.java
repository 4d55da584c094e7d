/*
 * Timer task that shows the time elapsed since a fixed epoch as whole years plus days, hours,
 * minutes and seconds across five TickerViews. A Timer thread calls run, which posts updateCounter
 * to the UI thread, because the views may only be changed there. The context must be a
 * MainActivity.
 */
package app.ui;

import android.content.Context;
import android.text.format.DateUtils;

import com.robinhood.ticker.TickerView;

import java.util.Calendar;
import java.util.TimerTask;

import quararo.onkasim.MainActivity;

public class CountdownTask extends TimerTask
{
    TickerView yearsView, daysView, hoursView, minutesView, secondsView;

    Context context;
    /**
     * Built with Calendar.getInstance, so the epoch uses the device's default time zone.
     */
    private final Calendar epoch;
    public CountdownTask(Context context, TickerView yearsView, TickerView daysView, TickerView hoursView, TickerView minutesView, TickerView secondsView)
    {
        this.context = context;
        this.yearsView = yearsView;
        this.daysView = daysView;
        this.hoursView = hoursView;
        this.minutesView = minutesView;
        this.secondsView = secondsView;

        // fixed the epoch to Nov 10 1938 09:05:00 local time
        epoch = Calendar.getInstance();
        epoch.set(1938, 10, 10, 9, 5, 0);
        epoch.set(Calendar.MILLISECOND, 0);
    }

    private void updateCounter()
    {
        // get the current date and time
        long now = Calendar.getInstance().getTimeInMillis();

        // how much time since epoch?
        long delta = now;
        int years = 0;

        final Calendar anniversary = (Calendar)epoch.clone();

        // Steps one year forward at a time and counts each anniversary at or before now; the
        // single overshoot is undone so that anniversary ends as the latest one not after now,
        // with Calendar handling leap years.
        while (true) {
            anniversary.add(Calendar.YEAR, 1);
            if (anniversary.getTimeInMillis() <= now) {
                years++;
                continue;
            }
            // decrement the year by one
            anniversary.add(Calendar.YEAR, -1);
            break;
        }

        // What remains is the time since the last anniversary, which is under a year, so the day
        // count stays below 366.
        delta -= anniversary.getTimeInMillis();

        // Worked example: a remainder of 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second,
        // each unit peeled off by division and then modulo.
        long days = delta / DateUtils.DAY_IN_MILLIS;
        delta %= DateUtils.DAY_IN_MILLIS;
        long hours = delta / DateUtils.HOUR_IN_MILLIS;
        delta %= DateUtils.HOUR_IN_MILLIS;
        long minutes = delta / DateUtils.MINUTE_IN_MILLIS;
        delta %= DateUtils.MINUTE_IN_MILLIS;
        long seconds = delta / DateUtils.SECOND_IN_MILLIS;

        yearsView.setText(String.valueOf(years));
        // Days are zero-padded to at least two digits, but values of 100 or more print with three.
        daysView.setText(String.format("%02d", days));
        hoursView.setText(String.format("%02d", hours));
        minutesView.setText(String.format("%02d", minutes));
        secondsView.setText(String.format("%02d", seconds));
    }

    @Override
    public void run()
    {
        // The cast throws if the context is any Activity other than MainActivity; a null context
        // makes the tick do nothing.
        if (context != null)
            ((MainActivity) context).runOnUiThread(this::updateCounter);
    }
}

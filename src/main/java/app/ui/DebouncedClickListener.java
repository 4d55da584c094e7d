/*
 * Drops any click that arrives within 600 ms of the previous one and passes the rest to
 * onSafeClick.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener
{
    private long lastClickTime;
    @Override
    public final void onClick(View v)
    {
        final long nowTime = SystemClock.uptimeMillis();
        final long delta = nowTime - lastClickTime;

        // The time is recorded even for dropped clicks, so steady rapid tapping stays suppressed
        // until a 600 ms pause.
        lastClickTime = nowTime;

        if (delta <= 600)
            return;

        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}

/*
 * Maps an app bar's vertical offset to one of three states: fully expanded, fully collapsed or in
 * between. It calls onStateChanged only when the new state differs from the last one seen, and
 * calls onStateScroll on every offset change with the collapsed fraction. Subclasses supply both
 * callbacks, and each listener instance keeps its own last state.
 */
package app.ui;

import com.google.android.material.appbar.AppBarLayout;

import static java.lang.Math.abs;
import static app.ui.AppBarStateListener.AppBarState.COLLAPSED;
import static app.ui.AppBarStateListener.AppBarState.EXPANDED;
import static app.ui.AppBarStateListener.AppBarState.IDLE;

public abstract class AppBarStateListener implements  AppBarLayout.OnOffsetChangedListener
{
    public enum AppBarState
    {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Because the state starts as IDLE, a first offset that falls in between fires no
     * onStateChanged.
     */
    private AppBarState state = IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        AppBarState targetState;

        if (verticalOffset == 0)
        {
            targetState = EXPANDED;
            if (state != EXPANDED)
                onStateChanged(appBarLayout, targetState);
        }
        else if (abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
        {
            targetState = COLLAPSED;
            if (state != COLLAPSED)
                onStateChanged(appBarLayout, targetState);
        }
        else
        {
            targetState = IDLE;
            if (state != IDLE)
                onStateChanged(appBarLayout, targetState);
        }

        // The field is updated only after onStateChanged returns, so it still holds the old state
        // during that callback.
        state = targetState;
        // Fraction collapsed, e.g. offset -150 with a range of 300 gives 0.5; a zero range gives 0.
        onStateScroll(state, appBarLayout.getTotalScrollRange() == 0 ? 0 : abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);

    public abstract void onStateScroll(AppBarState state, float offset);
}

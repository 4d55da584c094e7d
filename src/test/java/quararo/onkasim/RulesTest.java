/*
 * Checks two app.ui helpers under Robolectric. A debounced click listener drops a click that comes
 * too soon after the one before it. An app-bar state listener reports a state only when the state
 * changes, not on every offset it receives.
 */
package quararo.onkasim;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.ui.AppBarStateListener;
import app.ui.AppBarStateListener.AppBarState;
import app.ui.DebouncedClickListener;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void debounceDropsAClickWithin600Ms() {
        int[] clicks = {0};
        View view = new View(org.robolectric.RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                clicks[0]++;
            }
        });
        // Looper time moves to 1000 ms before the first click. The clicks then fall at 1000, 1600
        // and 2201 ms. The expected count of 2 means the click at 1600, exactly 600 ms after the
        // first, is dropped, so a click on the 600 ms edge still counts as too soon.
        Screens.idle(1000);
        view.performClick();
        Screens.idle(600);
        view.performClick();
        Screens.idle(601);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void appBarReportsEachStateChangeOnce() throws Exception {
        MainActivity home = Screens.startApp();
        AppBarLayout bar = home.findViewById(R.id.app_bar_layout);
        // The offsets fed below are negatives of this range, so -range is the fully collapsed
        // position.
        int range = bar.getTotalScrollRange();
        List<AppBarState> changes = new ArrayList<>();
        AppBarStateListener listener = new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                changes.add(state);
            }

            @Override
            public void onStateScroll(AppBarState state, float offset) {
            }
        };
        // Traced: 0 gives EXPANDED, and the second 0 adds nothing. -range/2 gives IDLE, and
        // -range/3 stays IDLE. -range gives COLLAPSED, and its repeat adds nothing. 0 gives
        // EXPANDED again, so four changes in all.
        for (int offset : new int[] {0, 0, -range / 2, -range / 3, -range, -range, 0}) {
            listener.onOffsetChanged(bar, offset);
        }
        assertEquals(Arrays.asList(AppBarState.EXPANDED, AppBarState.IDLE, AppBarState.COLLAPSED, AppBarState.EXPANDED), changes);
    }
}

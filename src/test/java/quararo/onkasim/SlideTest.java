/*
 * Drives the photo slideshow screen SlideAct under Robolectric, against the local content server
 * that Screens.host starts. The tests check that photos change in turn and that the mute button
 * switches the music stream and its icon. They also check that the show ends with a toast and
 * closes once the sound's length has played, that it keeps going after a pause, and that it closes
 * from its close button and from back. Without a network it shows a toast and hides the loading
 * layout.
 */
package quararo.onkasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ui.ImageShareUtils;

import quararo.onkasim.photos.SlideAct;

@RunWith(RobolectricTestRunner.class)
public class SlideTest {

    @Test
    public void showsPhotosInTurnMutesAndClosesWhenTheSoundEnds() throws Exception {
        MainActivity home = Screens.startApp();
        home.findViewById(R.id.photos_button).performClick();
        // The photos button only records an intent, which Robolectric does not launch by itself,
        // so the test builds SlideAct from that intent.
        ActivityController<SlideAct> controller = Robolectric.buildActivity(SlideAct.class, shadowOf(home).getNextStartedActivity()).setup();
        SlideAct slides = controller.get();
        ImageView slide = slides.findViewById(R.id.slideView);
        // Photos load on background threads, so the test polls for them. waitFor gives up quietly
        // after 400 rounds of 25 ms, about 10 s, and the assertions that follow do the failing.
        Screens.waitFor(() -> slide.getDrawable() != null);
        Drawable first = slide.getDrawable();
        assertNotNull(first);
        assertEquals(View.GONE, slides.findViewById(R.id.loadingLayout).getVisibility());
        Screens.waitFor(() -> slide.getDrawable() != first);
        assertNotSame(first, slide.getDrawable());

        ImageView mute = slides.findViewById(R.id.mute_button);
        AudioManager audio = (AudioManager) slides.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(R.drawable.ic_volume_up, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        // 700 ms pass before the second tap, longer than the 600 ms window that RulesTest checks
        // for debounced clicks.
        Screens.idle(700);
        mute.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // DING_MILLIS is the length Screens registers for the ding sound with the shadow media
        // player. Idling that long lets playback reach its end, and the screen then reports that
        // all photos are shown and is finishing within a further 3000 ms.
        Screens.idle(Screens.DING_MILLIS);
        assertEquals(slides.getString(R.string.all_photos_shown), ShadowToast.getTextOfLatestToast());
        Screens.idle(3000);
        assertTrue(slides.isFinishing());
    }

    @Test
    public void slidesGoOnAfterAPauseAndALoadOutlivesACollection() throws Exception {
        Screens.host();
        ActivityController<SlideAct> controller = Robolectric.buildActivity(SlideAct.class).setup();
        ImageView slide = controller.get().findViewById(R.id.slideView);
        Screens.waitFor(() -> slide.getDrawable() != null);
        Drawable first = slide.getDrawable();
        // After a pause and a resume, a new slide must still arrive.
        controller.pause().resume();
        Screens.waitFor(() -> slide.getDrawable() != first);
        assertNotSame(first, slide.getDrawable());

        Bitmap[] loaded = new Bitmap[1];
        // The nanoTime query makes each URL unique, so the bitmap can't come from an earlier load.
        // A garbage collection runs on every polling round, and the callback must still deliver
        // the bitmap.
        ImageShareUtils.loadBitmap("http://developer.example/onkasim/ata_wall_1.jpg?" + System.nanoTime(), (bmp, success) -> loaded[0] = bmp);
        Screens.waitFor(() -> {
            System.gc();
            return loaded[0] != null;
        });
        assertNotNull(loaded[0]);
    }

    @Test
    public void closeButtonAndBackCloseIt() throws Exception {
        Screens.host();
        SlideAct slides = Robolectric.buildActivity(SlideAct.class).setup().get();
        // The close tap comes 700 ms after setup, past the 600 ms debounce window shown in
        // RulesTest.
        Screens.idle(700);
        slides.findViewById(R.id.close_button).performClick();
        assertTrue(slides.isFinishing());

        SlideAct again = Robolectric.buildActivity(SlideAct.class).setup().get();
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutConnectionShowsToast() throws Exception {
        Screens.host();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // With no active network the device looks offline before SlideAct is created, so the toast
        // and the hidden loading layout come from setup alone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SlideAct slides = Robolectric.buildActivity(SlideAct.class).setup().get();
        assertEquals(slides.getString(R.string.network_error_try_later), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, slides.findViewById(R.id.loadingLayout).getVisibility());
    }
}

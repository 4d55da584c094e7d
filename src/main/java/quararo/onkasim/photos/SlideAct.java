/*
 * Full-screen slideshow that fetches a photo list with a Volley POST, then shows one photo per
 * timer tick while a bundled sound plays. handlePhotoResponse fills photos and creates handler,
 * slideRunnable and timer. SlideTimerTask posts slideRunnable to handler; it calls showNextPhoto,
 * which passes the next URL to ImageShareUtils.loadBitmap with showPhoto as the callback.
 * currentIndex is shared by these steps: showPhoto advances it, and showNextPhoto cancels the
 * timer once the index passes the end. The slideshow also ends when the sound completes, and
 * pause/resume cancel and recreate the timer without resetting the index.
 */
package quararo.onkasim.photos;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.DebugLog;
import app.ui.CommonUtils;
import app.ui.DebouncedClickListener;
import app.ui.ImageShareUtils;
import app.ui.NetworkChecker;

import gallery.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import quararo.onkasim.App;
import quararo.onkasim.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideAct extends AppCompatActivity {

    /**
     * Both stay null until a successful photo response, and SlideTimerTask posts only when handler
     * is non-null.
     */
    Handler handler; Runnable slideRunnable;
    /**
     * Index into photos of the next photo to load; nothing resets it, so a resumed slideshow
     * continues from it.
     */
    int currentIndex = 0;
    /**
     * True after showSystemUi and false after hideSystemUi; the touch listener reads it so each
     * touch switches to the other state.
     */
    boolean fullscreen;
    boolean muted;
    /**
     * Milliseconds: a timer waits initialDelay, then fires every period, so slides come about 1 s,
     * 4 s, 7 s after scheduling.
     */
    int period = 3000, initialDelay = 1000;
    /**
     * Created only once photos parse, so onResume treats a non-null timer as a sign that the
     * slideshow has started.
     */
    Timer timer;
    ImageView slideView, closeButton, muteButton;
    int[] animations;
    /**
     * Raw list of PhotoItem objects, replaced by each loadPhotos call and filled by
     * handlePhotoResponse.
     */
    ArrayList photos;
    FrameLayout loadingLayout;
    MediaPlayer player = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is turned on only from API level R up, before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_slideshow);
        animations = new int[]{
                R.anim.fade_in
        };
        loadingLayout = findViewById(R.id.loadingLayout);
        slideView = findViewById(R.id.slideView);
        closeButton = findViewById(R.id.close_button);
        muteButton = findViewById(R.id.mute_button);

        NetworkChecker networkChecker = new NetworkChecker(this);

        // Without a connection no request is sent, the overlay stays hidden and the slide view
        // stays empty; the toast is the only feedback.
        if (networkChecker.isConnected()) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadPhotos(this);

        } else {
            CommonUtils.showToast(this, getResources().getString(R.string.network_error_try_later));
        }

        // Returning false leaves the touch unconsumed for other handling.
        slideView.setOnTouchListener((v, event) -> {
            if (fullscreen) {
                hideSystemUi();
            } else {
                showSystemUi();
            }
            return false;
        });

        // The icon starts from the system music stream state; below API M isMuted reports false.
        muted = isMuted(this);
        muteButton.setImageResource(muted ?
                R.drawable.ic_volume_off : R.drawable.ic_volume_up);

        // Each debounced click flips the music stream mute, then swaps the icon and the flag to
        // match.
        muteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!muted) {
                    muteAudio(SlideAct.this);
                    muteButton.setImageResource(R.drawable.ic_volume_off);
                    muted = true;
                } else {
                    unmuteAudio(SlideAct.this);
                    muteButton.setImageResource(R.drawable.ic_volume_up);
                    muted = false;
                }
            }
        });

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Back first pops any fragment back-stack entry; with an empty stack it closes with the
        // same fade as the close button.
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        int count=getSupportFragmentManager().getBackStackEntryCount();
                        if(count>0){
                            getSupportFragmentManager().popBackStack();
                        }else{
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }
        );
    }

    private void loadPhotos(final Context c) {
        photos = new ArrayList();
        // Success goes to handlePhotoResponse; any network or HTTP error goes to onPhotosError.
        Request request = new StringRequest(Request.Method.POST, App.getApiUrl(),
                resp -> handlePhotoResponse(c, resp),
                error -> onPhotosError(c, error)
        ) {
            @Override
            protected Map getParams() {
                Map params =   new HashMap();
                params.put("islem", "ata_photo_100");
                // The common parameters are added after islem, so a same-named key from them
                // replaces it.
                params.putAll(App.getRequestParams(c));
                return params;
            }
        };
        // Each attempt may wait 50000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 50000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        request.setRetryPolicy(policy);
        App.getInstance().addToRequestQueue(request, "req_load");

    }

    private void onPhotosError(Context c, VolleyError error) {
        CommonUtils.showToast(c, getResources().getString(R.string.network_error_try_later));
        loadingLayout.setVisibility(View.GONE);
    }

    private void handlePhotoResponse(Context c, String response) {

        try {
            JSONObject jObj = new JSONObject(response);
            int status = jObj.getInt("status");
            // Any status other than 1 stops here: the content string becomes the message and no
            // timer is created.
            if (status != 1) {

                CommonUtils.showToast(c, jObj.getString("content"));
                loadingLayout.setVisibility(View.GONE);
                return;
            }
            JSONArray data = jObj.getJSONArray("data");
            // Each entry needs an integer id and a photo_url string; a missing key throws
            // JSONException, skipping the timer and sound and reaching the catch below.
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                int id = object.getInt("id");
                String url = object.getString("photo_url");
                PhotoItem photo = new PhotoItem();
                photo.setId(id);
                photo.setPhotoUrl(url);
                photos.add(photo);
            }
            // A Handler built without a looper binds to the thread running this callback, where
            // Volley delivers responses, so posted slides touch views on the UI thread.
            handler = new Handler();
            slideRunnable = () -> showNextPhoto();
            timer = new Timer();
            timer.schedule(new SlideTimerTask(this), initialDelay, period);
                // background sound; when it ends the slideshow stops
                Uri uri = null;
                try {
                        // An android.resource URI built from the package name and the raw resource
                        // id of the bundled sound.
                        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" + c.getPackageName() + "/" + R.raw.ding);
                    System.out.println(uri);
                    player.setDataSource(c, uri);
                    // The prepared listener is set before prepare(), so the sound starts once it is
                    // ready.
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    player.prepare();

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // The activity finishes 3000 ms after the sound ends, even if photos
                            // remain unshown.
                            if (!mediaPlayer.isPlaying()) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                player.stop();
                                Toast.makeText(c, getResources().getString(R.string.all_photos_shown), Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 3000);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Sound setup failures are only printed; the timer is already running, so the
                    // slideshow goes on silently and stops through showNextPhoto.
                    e.printStackTrace();
                }

        } catch (JSONException e) {
            // Malformed JSON or a missing field lands here, and the parser message is appended to
            // the server error text.
            e.printStackTrace();
            CommonUtils.showToast(c, getResources().getString(R.string.server_error)
                    + " : " + e.getMessage());
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showNextPhoto() {
        // The overlay stays up from the request until the first tick, about initialDelay after the
        // response.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        try {
            // When currentIndex is already past the end, get throws, and the catch advances the
            // index instead of showPhoto.
            ImageShareUtils.loadBitmap(((PhotoItem) photos
                            .get(currentIndex)).getPhotoUrl(),
                    (bmp, success) -> showPhoto(bmp, success)
            );
        } catch (Exception e) {
            e.printStackTrace();
            currentIndex++;
        }
        // The timer stops once the index reaches or passes the list size; the sound completion
        // path can also stop it earlier.
        if (currentIndex >= photos.size()) {
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    private void showPhoto(Bitmap bmp, boolean success) {
        // A null bitmap, or a failure while showing it, falls through to the final increment, so
        // that photo is skipped, not retried.
        if (bmp != null) {
            try {
                slideView.setImageBitmap(bmp);
                currentIndex++;
                Random rand = new Random();
                // With one entry in animations, k is always 0 and fade_in is used.
                int k = rand.nextInt(animations.length);
                // A single-photo slideshow shows its photo without animation.
                if (photos.size() != 1) {
                    Animation animation = AnimationUtils.loadAnimation(this, animations[k]);
                    slideView.startAnimation(animation);
                }
                // Returning here keeps the final increment from running a second time for a shown
                // photo.
                return;
            } catch (Exception e) {
                DebugLog.log("SlideAct", e.getMessage());
                e.printStackTrace();
            }
        }
        currentIndex++;

    }

    private void hideSystemUi() {

        // Immersive flags hide the status and navigation bars while the layout keeps its full
        // size; an edge swipe reveals them again.
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        fullscreen = false;
    }

    private void showSystemUi() {
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                );
        fullscreen = true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from posting slides to a destroyed activity; the player
        // is stopped and released to free its native resources.
        if (timer != null) {
            timer.cancel();
        }
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // A cancelled Timer cannot be rescheduled, so onResume creates a new one.
        if (timer != null) {
            timer.cancel();
        }
        if (player != null) player.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the photos are loaded, the slides go on from where the pause left them.
        if (timer != null) {
            // The fresh timer uses the same delays, so the first slide after a resume comes
            // initialDelay later.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new SlideTimerTask(this), initialDelay, period);
        }
    }

    /**
     * setStreamMute affects the device's whole music stream, not only this activity's player.
     */
    static void muteAudio(Context context) {
        muteStream(context);
    }

    static void unmuteAudio(Context context) {
        unmuteStream(context);
    }

    private static void muteStream(Context context) {
        try {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // A null AudioManager throws NullPointerException, which is caught and printed; the
            // click handler still flips muted and the icon.
            mgr.setStreamMute(AudioManager.STREAM_MUSIC, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void unmuteStream(Context context) {
        try {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private static boolean isMuted(Context context) {
        boolean isMuted = false;
        try {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // isStreamMute exists only from API M, so older devices report the stream as unmuted.
            if (mgr != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isMuted = mgr.isStreamMute(AudioManager.STREAM_MUSIC);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isMuted;
    }
}

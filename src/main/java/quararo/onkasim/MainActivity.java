/*
 * Drives the home screen. onCreate builds the header, two horizontal lists and the click handlers.
 * onResume starts a one-second Timer that feeds five TickerView counters through CountdownTask,
 * and onPause cancels it. Taps either copy text, put a fragment into R.id.myFrame with a
 * back-stack entry, or launch other activities and chooser intents. On two fixed days of the year
 * a message dialog that cannot be cancelled appears once per date, then opens SlideAct after six
 * seconds. The back callback pops fragments first and finishes only on a second press within two
 * seconds.
 */
package quararo.onkasim;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppBarStateListener;
import app.ui.CommonUtils;
import app.ui.CountdownTask;
import app.ui.DebugLog;
import app.ui.DisplayUtils;
import app.ui.PopupHelper;
import app.ui.SystemBarUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.robinhood.ticker.TickerView;
import com.squareup.picasso.Picasso;

import gallery.AboutFragment;
import gallery.PhotoAdapter;
import gallery.PhotoFragment;
import gallery.PhotoItem;

import app.feed.CategoryAdapter;
import app.feed.CategoryItem;
import app.feed.InfoFragment;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import quararo.onkasim.photos.SlideAct;

public class MainActivity extends AppCompatActivity {

    AppBarLayout appBar;
    AppBarLayout.LayoutParams headerLayoutParams;
    LinearLayout headerLayout,bottomLayout;
    CardView headerCard;
    ImageView headerImage, menuButton, photosButton;
    /**
     * Set by the first back press when the fragment back stack is empty and cleared 2000 ms later;
     * a back press while it is true finishes the activity. The back callback reads and writes it
     * only through the static isBackPressed and setBackPressed.
     */
    private boolean backPressed = false;
    TextView infoText,aboutText,descriptionText;
    TickerView yearsTicker, daysTicker, minutesTicker, hoursTicker, secondsTicker;
    /**
     * Raw lists, so every read casts: categoryItems holds CategoryItem and photoItems holds
     * PhotoItem. The positions passed to the click handlers index these same lists, because the
     * adapters are built over them.
     */
    List categoryItems,photoItems;
    CategoryAdapter categoryAdapter;
    PhotoAdapter photoAdapter;
    /**
     * Recreated on each onResume and cancelled in onPause, so only one countdown task ticks while
     * the screen is visible.
     */
    Timer clockTimer;
    /**
     * Set to this activity in onCreate, so it is an activity context, not the application context;
     * dialogs built with it need that.
     */
    Context appContext;
    RecyclerView categoryList,photoList;
    long timestamp = 0;
    /**
     * Mirrors the last EXPANDED or COLLAPSED state reported by the app bar listener; starts true
     * because the bar starts expanded.
     */
    boolean headerVisible = true;

    /**
     * Cleared when the occasion dialog is shown, so onStart skips moving focus to the dummy view
     * while that dialog is up.
     */
    boolean shouldFocus = true;

    /**
     * Gives a ticker white, centred text in the font named by CommonUtils.getFontName at the size
     * from getTextSizePx. The typeface is loaded from assets again on each call, so onCreate loads
     * it five times.
     */
    private void styleTicker(TickerView ticker) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), CommonUtils.getFontName(this));
        ticker.setTextColor(Color.WHITE);
        ticker.setTypeface(typeface);
        ticker.setTextSize(getTextSizePx());
        ticker.setGravity(Gravity.CENTER);
    }

    /**
     * Click action for the info dialog's OK button; it only dismisses the dialog.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Matches the selected label against the menu string resources, so those labels must stay
     * distinct, and a label that matches none does nothing. menu_5 sends email, menu_6 opens the
     * store page, menu_7 shares a store link, menu_8 opens the privacy page and menu_4 shows the
     * info dialog.
     */
    private void handleMenuAction(String menu_button) {

        String playId;

        String privacy_policy_url_site;

        if (menu_button.equals(getResources().getString(R.string.menu_5))) {

            Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to mail apps; the recipient list is the
            // single address from contact_email.
            sendEmailIntent.setType("message/rfc822");
            sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_email)});
            sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.context_title));
            sendEmailIntent.putExtra(Intent.EXTRA_TEXT, "");

            try {
                startActivity(Intent.createChooser(sendEmailIntent, getString(R.string.context_email_chooser)));
            } catch (ActivityNotFoundException ex) {
                CommonUtils.showToast(MainActivity.this, getResources().getString(R.string.context_email_client));
            }

        } else if (menu_button.equals(getResources().getString(R.string.menu_6))) {

            try {
                playId = getString(R.string.url_play);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playId)));
            } catch (ActivityNotFoundException anfe) {
                playId = getString(R.string.url_play);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + playId)));
            }

        } else if (menu_button.equals(getResources().getString(R.string.menu_7))) {

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.context_title));
            // The shared text is the web store address for the package id in url_play, a blank
            // line, then context_share.
            String shareText = "http://play.google.com/store/apps/details?id=";
            String package_name = getResources().getString(R.string.url_play);
            shareText = shareText + package_name + "\n\n" + getResources().getString(R.string.context_share);
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            Intent shareIntent = Intent.createChooser(i, getResources().getString(R.string.context_mailsend));
            startActivity(shareIntent);

        } else if (menu_button.equals(getResources().getString(R.string.menu_8))) {

            privacy_policy_url_site = "https://www.developer.example/onkasim/privacy-policy.php";
            // If no app can open the page, the stack trace is logged and the context_no_ics toast
            // is shown.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_policy_url_site)));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                CommonUtils.showToast(MainActivity.this, getResources().getString(R.string.context_no_ics));
            }

        } else if (menu_button.equals(getResources().getString(R.string.menu_4))) {
            // menu_4 reuses the same info dialog, with this activity as its context.
            showInfoDialog(this);
        }
    }

    private void onCategoryClick(View view, int position, TextView categoryTitle) {
        // The tapped position indexes categoryItems, and that item's content is copied to the
        // clipboard through CommonUtils.
        CommonUtils.copyToClipboard(appContext, ((CategoryItem) categoryItems.get(position)).getContent());
    }

    private void onPhotoClick(View view, int position, ImageView photoImageView) {
        // Passes the tapped PhotoItem under "photo" and the image view's transition name under
        // "name". The cast to Serializable requires PhotoItem to implement it, or it throws a
        // ClassCastException.
        Fragment photoFragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("photo", (Serializable) photoItems.get(position));
        args.putString("name", ViewCompat.getTransitionName(photoImageView));
        photoFragment.setArguments(args);
        // The four animations are enter, exit, pop-enter and pop-exit. addToBackStack makes the
        // back callback pop this fragment before anything else happens.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in_center, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.fade_out_center)
                .replace(R.id.myFrame, photoFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Replays the grid's layout animation, posted 300 ms after the adapter is set; any exception
     * is only logged.
     */
    private void refreshPhotoGrid() {
        try {
            CommonUtils.runLayoutAnimation(photoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same transaction pattern as the photo fragment: replace myFrame with the animations, then
     * add a back-stack entry.
     */
    private void openAboutFragment(View v) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in_center, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.fade_out_center)
                .replace(R.id.myFrame, new AboutFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Identical to openAboutFragment, except the fragment shown is InfoFragment.
     */
    private void openInfoFragment(View v) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in_center, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.fade_out_center)
                .replace(R.id.myFrame, new InfoFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the slides screen with no extras; the View argument lets it serve as a click listener.
     */
    private void openPhotoSlides(View v) {
        Intent intentToPhotoSlides = new Intent(MainActivity.this, SlideAct.class);
        startActivity(intentToPhotoSlides);
    }

    /**
     * Runs 6000 ms after the occasion dialog is shown. It dismisses the dialog, opens SlideAct and
     * stores a flag under the date string that onCreate checks with getBoolPref, so the dialog is
     * not shown again that day. Any failure is only logged.
     */
    private void finishPromoDialog(Dialog dialog, String mCurrentDate) {
        try {
            dialog.dismiss();
            Intent slidesIntent = new Intent(MainActivity.this, SlideAct.class);
            startActivity(slidesIntent);
            CommonUtils.putBoolPref(this, true, mCurrentDate);
            DebugLog.log("MainActivity", mCurrentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a cancelable dialog from popup_info with a transparent window background. Any
     * exception while building it, including a null window, ends in the no_popupmess toast
     * instead.
     */
    public void showInfoDialog(Context context) {
        try {
            final Dialog dialog = new Dialog(context);

            dialog.setContentView(R.layout.popup_info);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btn_popup_ok = dialog.findViewById(R.id.btn_popup_ok);
            btn_popup_ok.setOnClickListener(view -> dismissDialog(dialog, view));
            dialog.show();

        } catch (Exception e) {
            CommonUtils.showToast(context,getResources().getString(R.string.no_popupmess));
        }
    }

    /**
     * Converts 24 sp to pixels with the system display metrics, so the size follows the system
     * font scale. For example, density 2.0 with font scale 1.0 gives 48 px.
     */
    int getTextSizePx() {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                24, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Shrinks a bitmap drawable to 70 percent of each side, truncating to int; 1000 by 600 becomes
     * 700 by 420. Passing false uses unfiltered sampling. Returns null on a null input or an
     * OutOfMemoryError, which onCreate treats as the signal to load through Picasso.
     */
    public Drawable scaleDrawable(Drawable bitmap) {
        final double DOWNSCALE_INDEX = .7;
        try {
            Bitmap b = ((BitmapDrawable) bitmap).getBitmap();
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * DOWNSCALE_INDEX), (int) (b.getHeight() * DOWNSCALE_INDEX), false);
            return new BitmapDrawable(getResources(), bitmapResized);
        } catch (NullPointerException | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Public, with a View parameter, so it can be used as a click listener. It shows the five
     * labels in this order and passes the chosen label to handleMenuAction, which dispatches by
     * string.
     */
    public void MenuDialog(View view) {


        PopupHelper.showMenu(
                this,
                view,
                new String[]{
                        getResources().getString(R.string.menu_5),
                        getResources().getString(R.string.menu_6),
                        getResources().getString(R.string.menu_7),
                        getResources().getString(R.string.menu_4),
                        getResources().getString(R.string.menu_8)
                },
                selectedItem -> {
                    handleMenuAction(selectedItem);
                }
        );

    }

    /**
     * Static accessors so the anonymous back callback can reach the private backPressed field.
     */
    static boolean isBackPressed(MainActivity mainActivity) {
        return mainActivity.backPressed;
    }

    static void setBackPressed(MainActivity mainActivity, boolean pressed) {
        mainActivity.backPressed = pressed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 30 and later edge-to-edge is enabled. Older versions use system UI flags to lay
        // content behind a hidden status bar. Both must run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            EdgeToEdge.enable(this);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
        // The theme must be set before super.onCreate, or the content view would inflate with the
        // manifest theme.
        setTheme(R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = MainActivity.this;

        SystemBarUtils.applyInsetPadding(this, R.id.toolbar);
        // The toolbar gets inset padding, the status bar a mostly transparent black, and the
        // navigation bar colorPrimaryDark.
        int color = Color.parseColor("#0F000000");
        SystemBarUtils.setStatusBarColor(this, color, false);
        SystemBarUtils.setNavigationBarColor(this, getResources().getColor(R.color.colorPrimaryDark), false);

        appBar = findViewById(R.id.app_bar_layout);
        headerCard = findViewById(R.id.layouts_header);
        headerLayout = findViewById(R.id.header_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        headerImage = findViewById(R.id.header_image);
        menuButton = findViewById(R.id.menu_button);
        photosButton = findViewById(R.id.photos_button);
        infoText = findViewById(R.id.info_text);
        aboutText = findViewById(R.id.about_text);
        descriptionText = findViewById(R.id.description_text);
        yearsTicker = findViewById(R.id.hoursTicker);
        daysTicker = findViewById(R.id.minutesTicker);
        hoursTicker = findViewById(R.id.secondsTicker);
        minutesTicker = findViewById(R.id.daysTicker);
        secondsTicker = findViewById(R.id.monthsTicker);
        categoryList = findViewById(R.id.cat_list);
        photoList = findViewById(R.id.my_grid);

        styleTicker(yearsTicker);
        styleTicker(daysTicker);
        styleTicker(hoursTicker);
        styleTicker(minutesTicker);
        styleTicker(secondsTicker);


        // The header is full screen width and 300 dp plus the status bar height tall. With a 72 px
        // status bar at density 3.0 that is 72 + 900 = 972 px. The top padding then keeps its
        // content below the status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(appContext);
        float density = this.getResources().getDisplayMetrics().density;
        int headerLayoutHeight = (int) (statusBarHeight + (density * 300));
        headerLayoutParams = new AppBarLayout.LayoutParams(DisplayUtils.getScreenWidth(appContext), headerLayoutHeight);
        headerLayout.setLayoutParams(headerLayoutParams);
        if(headerLayout!=null){
            headerLayout.setPadding(0,statusBarHeight,0,0);
        }
        try {
            // Clears the image, then tries the in-memory 70 percent copy. If that returns null,
            // Picasso loads the same resource fitted and centre-cropped in RGB_565, showing grey
            // until it is ready.
            headerImage.setImageResource(0);
            Drawable drawable = scaleDrawable(getResources().getDrawable(R.drawable.header_image));
            if(drawable!=null){
                headerImage.setImageDrawable(drawable);
            }else{
                Picasso
                        .get()
                        .load(R.drawable.header_image)
                        .fit()
                        .centerCrop()
                        .onlyScaleDown()
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.color.grey_default)
                        .into(headerImage);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Five category entries taken from string resources; their order is the order shown in the
        // list.
        categoryItems = new ArrayList<>();
        categoryItems.add(new CategoryItem(getResources().getString(R.string.cat_item1)));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.cat_item2)));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.cat_item3)));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.cat_item4)));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.cat_item5)));

        categoryList.setNestedScrollingEnabled(false);
        // A one-row horizontal grid. Fixed size plus a 20-view cache means all five items stay
        // bound after the first scroll.
        categoryList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false));
        categoryList.setHasFixedSize(true);
        categoryList.setItemViewCacheSize(20);
        categoryList.setDrawingCacheEnabled(true);
        categoryList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter gets the "home" tag and forwards each tap's position to onCategoryClick.
        categoryAdapter = new CategoryAdapter(appContext, categoryItems, "home", (view, position, categoryTitle) -> onCategoryClick(view, position, categoryTitle));
        categoryList.setAdapter(categoryAdapter);
        CommonUtils.runLayoutAnimation(categoryList);

        // Six remote images in display order; PhotoAdapter and PhotoFragment receive these
        // PhotoItem objects.
        photoItems = new ArrayList<>();
        photoItems.add(new PhotoItem("http://developer.example/onkasim/ata_wall_2.jpg"));
        photoItems.add(new PhotoItem("http://developer.example/onkasim/ata_wall_1.jpg"));
        photoItems.add(new PhotoItem("http://developer.example/onkasim/ata_wall_5.jpg"));
        photoItems.add(new PhotoItem("http://developer.example/onkasim/ata_wall_6.jpg"));
        photoItems.add(new PhotoItem("http://developer.example/onkasim/ata_wall_4.jpg"));
        photoItems.add(new PhotoItem("http://developer.example/onkasim/ata_wall_3.jpg"));

        photoList.setNestedScrollingEnabled(false);
        // Two rows laid out horizontally, so the six photos form three columns.
        photoList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false));
        photoList.setHasFixedSize(true);
        photoList.setItemViewCacheSize(20);
        photoList.setDrawingCacheEnabled(true);
        photoList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        photoAdapter = new PhotoAdapter(appContext, photoItems, "home", (view, position, photoImageView) -> onPhotoClick(view, position, photoImageView));
        photoList.setAdapter(photoAdapter);

        // The no-argument Handler posts to the main thread's looper, so the grid animation runs
        // 300 ms after the first layout pass.
        new Handler().postDelayed(this::refreshPhotoGrid, 300);

        // Html.fromHtml renders the markup stored in home_content as styled text.
        descriptionText.setText(Html.fromHtml(getResources().getString(R.string.home_content)));

        // While the bar is between states, the header card's alpha is 0.9 minus the offset, so it
        // fades as the offset grows. Collapsed makes the card invisible but keeps its space, and
        // expanded restores full opacity.
        appBar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateScroll(AppBarState state, float offset) {
                if (state == AppBarState.IDLE) {
                    headerCard.setAlpha(0.9f - offset);
                    headerCard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState appBarState) {
                if (appBarState == AppBarState.COLLAPSED) {
                    headerCard.setVisibility(View.INVISIBLE);
                    headerVisible = false;
                } else if (appBarState == AppBarState.EXPANDED) {
                    headerCard.setAlpha(1f);
                    headerCard.setVisibility(View.VISIBLE);
                    headerVisible = true;
                }
            }
        });

        aboutText.setOnClickListener(this::openAboutFragment);
        infoText.setOnClickListener(this::openInfoFragment);
        menuButton.setOnClickListener(this::MenuDialog);
        photosButton.setOnClickListener(this::openPhotoSlides);

        // Reset before the date check, which may clear it again.
        shouldFocus = true;
        // On Oct 29 and Nov 10 show the occasion message once per day, then open the slides
        try {
            DateFormat monthFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            String mCurrentDate = monthFormat.format(new Date());
            String mCurrentYear = yearFormat.format(new Date());
            // Shown only when no flag is stored for today's date string and today matches one of
            // the two days. Both strings come from the same default-locale formatting.
            if(!CommonUtils.getBoolPref(this, mCurrentDate) && (mCurrentDate.equals(mCurrentYear +"-10-29") || mCurrentDate.equals(mCurrentYear +"-11-10"))){
                final Dialog dialog = new Dialog(appContext);
                dialog.setContentView(R.layout.popup_info);
                // Cannot be cancelled and the OK button is hidden, so only the 6000 ms timer in
                // finishPromoDialog closes it.
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView title = dialog.findViewById(R.id.popup_title);
                TextView mess = dialog.findViewById(R.id.popup_mess);
                Button btn_popup_ok = dialog.findViewById(R.id.btn_popup_ok);
                btn_popup_ok.setVisibility(View.GONE);
                if (mCurrentDate.equals(mCurrentYear + "-10-29")) {
                    // Keeps onStart from moving focus to the dummy view behind the dialog.
                    shouldFocus = false;
                    title.setText(getResources().getString(R.string.occasion_title));
                    mess.setText(getResources().getString(R.string.cumhuriyet_mess));
                } else if (mCurrentDate.equals(mCurrentYear + "-11-10")) {
                    shouldFocus = false;
                    title.setText(getResources().getString(R.string.occasion_title));
                    mess.setText(getResources().getString(R.string.dead_day_mess));
                }
                dialog.show();
                new Handler().postDelayed(() -> finishPromoDialog(dialog, mCurrentDate),6000);
            }else {
                DebugLog.log("MainActivity", "trueee");
            }
        } catch (Exception e) {
            // Any failure in the date check or dialog setup is logged, and the screen carries on
            // without the dialog.
            e.printStackTrace();
            DebugLog.log("MainActivity", e.getMessage());
        }

        // Pops the fragment back stack first; otherwise a second back press within 2 seconds closes the app
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            // Posted 2000 ms after the first press, ending the window in which a second press
            // closes the activity.
            private void clearBackPressed() {
                setBackPressed(MainActivity.this, false);
            }

            @Override
            public void handleOnBackPressed() {
                if (MainActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    MainActivity.this.getSupportFragmentManager().popBackStack();
                    return;
                }

                // A press at 0 s shows the warning, a press at 1.5 s finishes, and a press at 2.5
                // s starts the warning again.
                if (isBackPressed(MainActivity.this)) {
                    finish();
                } else {
                    setBackPressed(MainActivity.this, true);
                    CommonUtils.showToast(appContext, getResources().getString(R.string.warning_close));
                    new Handler().postDelayed(this::clearBackPressed, 2000);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // cancel stops further ticks and purge drops cancelled tasks. The reference is kept;
        // onResume replaces it.
        if (null != clockTimer) {
            clockTimer.cancel();
            clockTimer.purge();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Cancels any leftover timer, so a resume without a matching pause never leaves two
            // tasks ticking.
            if (null != clockTimer) {
                clockTimer.cancel();
                clockTimer.purge();
                clockTimer = null;
            }
            clockTimer = new Timer();

            // Fixed-delay schedule: the first run is immediate, then each run starts 1000 ms after
            // the previous one, on the Timer's own thread. The tickers are passed in the field
            // order years, days, hours, minutes, seconds.
            clockTimer.schedule(new CountdownTask(appContext, yearsTicker, daysTicker, hoursTicker, minutesTicker, secondsTicker), 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Parks focus on the dummy view so no other view takes it on start; this is skipped while
        // the occasion dialog is showing.
        if (shouldFocus) {
            View dummyFocusView = findViewById(R.id.dummy_focus_view);
            dummyFocusView.requestFocus();
        }
    }

}

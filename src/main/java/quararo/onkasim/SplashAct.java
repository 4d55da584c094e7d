/*
 * Shows the splash layout and, one second after onCreate, opens MainActivity and finishes itself,
 * so back from the home screen does not return here.
 */
package quararo.onkasim;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.SystemBarUtils;

public class SplashAct extends AppCompatActivity {

    ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            EdgeToEdge.enable(this);
        } else{
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Theme and window flags are set before super.onCreate and setContentView, matching
        // MainActivity's order.
        setTheme(R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        logoImage = findViewById(R.id.logo_image);

        SystemBarUtils.applyInsetPadding(this, R.id.bb_1);

        int color = Color.parseColor("#0F000000");
        SystemBarUtils.setStatusBarColor(this, color, true);
        SystemBarUtils.setNavigationBarColor(this, getResources().getColor(R.color.colorPrimaryDark), true);

        // The no-argument Handler posts to the main looper, so the switch happens on the main
        // thread one second after setup.
        new Handler().postDelayed(this::openMainActivity, 1000);

    }

    private void openMainActivity() {
        Intent mainIntent = new Intent(SplashAct.this, MainActivity.class);
        startActivity(mainIntent);
        SplashAct.this.finish();
    }
}

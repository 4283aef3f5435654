/*
 * Shows the splash layout for two seconds, then opens HomeActivity and closes itself.
 */
package com.dranenex.banlayan;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the home screen opens.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 2000;
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The interval equals the total duration, so onTick does no work and only onFinish
        // matters.
        timer = new CountDownTimer(AUTO_HIDE_DELAY_MILLIS,AUTO_HIDE_DELAY_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                startActivity(new Intent(SplashScreenActivity.this,HomeActivity.class));
                // Finishing removes the splash from the back stack, so Back from the home screen
                // does not return here.
                finish();
            }
        };
        timer.start();
    }

    /**
     * Back or a rotation destroys the splash; its timer must not open the home screen after that.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}

/*
 * Shows the splash layout, then waits waitSeconds through a ReminderWaiting callback. The callback
 * opens MainActivity with a slide animation.
 */
package com.garleren.popmuzik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.utils.reminder.RemindDelegate;
import com.garleren.popmuzik.utils.reminder.ReminderWaiting;

public class SplashActivity extends AppCompatActivity {
    /**
     * Seconds that the splash shows before MainActivity opens.
     */
    private int waitSeconds = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RemindDelegate delegate = new RemindDelegate() {
            @Override
            public void runTask() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                // Finishing after the start removes the splash from the back stack, so Back from
                // MainActivity does not return here.
                finish();

                super.runTask();
            }
        };

        ReminderWaiting waiting = new ReminderWaiting(delegate);
        waiting.start(waitSeconds);
    }
}

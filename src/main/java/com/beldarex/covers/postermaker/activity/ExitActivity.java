/*
 * Shows a farewell layout, then 1.5 seconds later on the main thread finishes this activity and
 * those below it in the task that share its affinity.
 */
package com.beldarex.covers.postermaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.beldarex.covers.postermaker.R;

/**
 * The thank-you screen shown on exit; it closes the app after a moment.
 */
public class ExitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        new Handler(Looper.getMainLooper()).postDelayed(this::finishAffinity, 1500);
    }
}

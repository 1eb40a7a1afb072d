/*
 * Shows the update screen and, when its button is tapped, opens the address from the "link" extra
 * with a view intent. If no installed app can handle that address, a short error toast appears
 * instead and the screen stays open.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beldarex.covers.postermaker.R;

/**
 * Forced update: the server sent a new store link ("link"); the only way on is to open it.
 */
public class PlaystoreUpdateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playstore_update);
        // The link is read once in onCreate and captured by the click listener, so every tap opens
        // the same address.
        String link = getIntent().getStringExtra("link");
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

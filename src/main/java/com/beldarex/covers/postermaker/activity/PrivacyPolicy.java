/*
 * Shows the policy screen with a title chosen from the launching intent, plus a back button that
 * closes it.
 */
package com.beldarex.covers.postermaker.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldarex.covers.postermaker.R;

/**
 * Shows the privacy policy; "type" = "privacy" comes from the subscription screen's link.
 */
public class PrivacyPolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        TextView title = findViewById(R.id.txt_toolbar);
        // Only an exact "privacy" value picks privacy_policy; a missing extra or any other value
        // falls back to privacy_title, and calling equals on the literal avoids a null check.
        title.setText("privacy".equals(getIntent().getStringExtra("type")) ? R.string.privacy_policy : R.string.privacy_title);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}

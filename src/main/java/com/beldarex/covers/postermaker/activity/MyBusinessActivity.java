/*
 * Edits the business profile. The fields are filled from AppSettings on open, and tapping the logo
 * launches the system image picker, whose result is copied into app storage. Save writes every
 * trimmed field and the logo path back and returns RESULT_OK. Back closes without writing
 * anything, so unsaved edits and a newly picked logo path are dropped.
 */
package com.beldarex.covers.postermaker.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

/**
 * The business profile: name, phone, email, website, address and a logo, kept in AppSettings and
 * drawn onto business posters.
 */
public class MyBusinessActivity extends AppCompatActivity {
    EditText nameText, phoneText, emailText, websiteText, addressText;
    ImageView logoImage;
    /**
     * Starts as the saved logo path and follows each successful pick; only Save stores it.
     */
    String logoPath;

    private final ActivityResultLauncher<String> pickLogo = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        // A cancelled pick delivers null and keeps the current logo.
        if (uri != null) {
            logoPath = copyLogo(uri);
            Glide.with(this).load(logoPath).into(logoImage);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business);
        nameText = findViewById(R.id.et_business_name);
        phoneText = findViewById(R.id.et_phone);
        emailText = findViewById(R.id.et_email);
        websiteText = findViewById(R.id.et_website);
        addressText = findViewById(R.id.et_address);
        logoImage = findViewById(R.id.iv_logo);
        nameText.setText(AppSettings.getBusinessName());
        phoneText.setText(AppSettings.getPhoneNumber());
        emailText.setText(AppSettings.getEmail());
        websiteText.setText(AppSettings.getWebsite());
        addressText.setText(AppSettings.getAddress());
        logoPath = AppSettings.getLogo();
        // An empty stored path means no logo yet, so nothing is loaded into the image.
        if (!logoPath.isEmpty()) {
            Glide.with(this).load(logoPath).into(logoImage);
        }
        logoImage.setOnClickListener(v -> pickLogo.launch("image/*"));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            AppSettings.setBusinessName(nameText.getText().toString().trim());
            AppSettings.setPhoneNumber(phoneText.getText().toString().trim());
            AppSettings.setEmail(emailText.getText().toString().trim());
            AppSettings.setWebsite(websiteText.getText().toString().trim());
            AppSettings.setAddress(addressText.getText().toString().trim());
            AppSettings.setLogo(logoPath);
            setResult(RESULT_OK);
            finish();
        });
    }

    /** The picked image is copied into the app's image folder, so the logo outlives the picker's grant. */
    private String copyLogo(Uri uri) {
        // The timestamped name keeps a new pick from overwriting an earlier logo file.
        File logo = ImageUtils.getImageFile("logo_" + System.currentTimeMillis() + ".png");
        try {
            ImageUtils.copyUriToFile(this, uri, logo);
            return logo.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed copy the previous path is returned, so the preview reloads the old logo
            // and Save keeps it.
            return logoPath;
        }
    }
}

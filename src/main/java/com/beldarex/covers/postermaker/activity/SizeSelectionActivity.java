/*
 * Lists the poster_ratios strings in a grid and, on a tap, opens CoverEditActivity with the chosen
 * ratio. It then closes itself.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldarex.covers.postermaker.R;

/**
 * "Create new design": the user picks a poster size, and the editor opens a blank poster of that
 * ratio.
 */
public class SizeSelectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_selection);
        String[] ratios = getResources().getStringArray(R.array.poster_ratios);
        GridView grid = findViewById(R.id.grid_sizes);
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.raw_size_item, ratios));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CoverEditActivity.class);
            // The same ratio string goes into both "ratio" and "sizeposition", while loadUserFrame
            // false and Temp_Type "MY_TEMP" go with it to the editor.
            intent.putExtra("ratio", ratios[position]);
            intent.putExtra("sizeposition", ratios[position]);
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("Temp_Type", "MY_TEMP");
            startActivity(intent);
            // Calling finish after startActivity removes this picker from the back stack, so going
            // back from the editor skips it.
            finish();
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}

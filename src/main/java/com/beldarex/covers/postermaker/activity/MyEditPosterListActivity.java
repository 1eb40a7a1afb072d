/*
 * Shows the user's saved designs from the cover database, two per row. A tap opens the editor with
 * the design's index in the "USER" list, and the editor looks the design up again by that index.
 * The database is closed once the list has been read for the adapter.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.adapter.DesignTemplateAdapter;
import com.beldarex.covers.postermaker.customView.template.CoverDatabase;

/**
 * All saved designs in a grid; a tap opens the design in the editor.
 */
public class MyEditPosterListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        CoverDatabase db = CoverDatabase.getInstance(this);
        RecyclerView recycler = findViewById(R.id.recycler_list);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.setAdapter(new DesignTemplateAdapter(this, db.getCoverList("USER"), "MY_TEMP", position -> {
            Intent intent = new Intent(this, CoverEditActivity.class);
            intent.putExtra("position", position);
            // These two extras are sent along, but the editor reads only "position".
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("Temp_Type", "MY_TEMP");
            startActivity(intent);
        }));
        db.close();
    }
}

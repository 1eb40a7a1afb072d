/*
 * Lists every file in DCIM/Poster Design, most recently modified first, in a two-column grid. A
 * tap reads only the image's dimensions and opens the share screen with the file's path, its pixel
 * size as "w:h" and "Gallery" as the way, the same extras the editor sends after saving.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.adapter.FileThumbAdapter;
import com.beldarex.covers.postermaker.listener.Callback5;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * All saved posters (DCIM/Poster Design) in a grid, newest first; a tap opens the share screen.
 */
public class MySavePosterListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Poster Design").listFiles();
        // listFiles returns null when the folder is missing or can't be read; that becomes an
        // empty grid.
        if (files == null) {
            files = new File[0];
        }
        // Comparing f2 to f1 reverses the order, so newer files come first.
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        // A final copy is needed so the anonymous listener can capture the array.
        final File[] posters = files;
        RecyclerView recycler = findViewById(R.id.recycler_list);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        FileThumbAdapter adapter = new FileThumbAdapter(this, posters);
        adapter.setListener(new Callback5<ArrayList<String>, Integer, String, Context, String>() {
            @Override
            public void accept(ArrayList<String> strings, Integer pos, String s, Context context, String name) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills only outWidth and outHeight without loading pixels, so
                // a 720x900 poster sends "720:900".
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(posters[pos].getAbsolutePath(), options);
                Intent intent = new Intent(MySavePosterListActivity.this, ShareActivity.class);
                intent.putExtra("uri", posters[pos].getAbsolutePath());
                intent.putExtra("ratio", options.outWidth + ":" + options.outHeight);
                intent.putExtra("way", "Gallery");
                startActivity(intent);
            }
        });
        recycler.setAdapter(adapter);
    }
}

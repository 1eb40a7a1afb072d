/*
 * Lets the user pick a poster search keyword, either typed into an autocomplete field or tapped
 * from a list of tags, and opens TrendingCategoryActivity with that keyword under the "searchKey"
 * extra. onCreate looks up the views and then calls loadTags. loadTags parses the stored tag JSON
 * and gives the same shuffled keywords to both the autocomplete suggestions and the tag list.
 * Every search path logs a Firebase Analytics event and then calls searchFor, which hides the
 * keyboard and may send the launch through an interstitial ad.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.adapter.FilterableArrayAdapter;
import com.beldarex.covers.postermaker.adapter.TrendingTagAdapter;
import com.beldarex.covers.postermaker.listener.ViewClickListener;
import com.beldarex.covers.postermaker.model.TrendingModel;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SearchPosterActivity extends BaseActivity {


    AutoCompleteTextView searchInput;
    ImageView clearButton;
    RecyclerView tagsRecyclerView;
    private FirebaseAnalytics analytics;

    /**
     * Asks the input method service to hide the soft keyboard attached to the window of the given
     * view; a flags value of 0 adds no extra conditions.
     */
    public static void hideKeyboard(Context activity, View editText) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    public void searchFor(String keyword) {
        hideKeyboard(SearchPosterActivity.this, searchInput);
        Intent intent = new Intent(SearchPosterActivity.this, TrendingCategoryActivity.class);
        intent.putExtra("searchKey", keyword);
        // The ad path is taken only when an interstitial is already loaded and the application's
        // counter says it is time to show one; otherwise the result screen opens directly.
        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
            MyApplicationClass.getInstance().startActivityWithAd(this, intent, false);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Expects a JSON object string in the shape JsonUtils.parseTrendingModels reads. The keyword
     * order can differ on each call because the parsed list is shuffled before either adapter is
     * built.
     */
    public void loadTags(String filteredData) {

        try {
            // A malformed string throws here and skips both adapter assignments, so the field then
            // offers no suggestions as well.
            JSONObject obj = new JSONObject(filteredData);
            final List<TrendingModel> models = JsonUtils.parseTrendingModels(obj);
            // The list is shuffled in place before the click listener below is created, so the
            // listener's position indexes the same shuffled list that is handed to
            // TrendingTagAdapter.
            Collections.shuffle(models);
            ArrayList<String> categories = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                categories.add(models.get(i).getKeyword_name());
            }
            // The suggestions follow the same shuffled order, and any duplicate keywords in the
            // data stay as separate entries.
            FilterableArrayAdapter adapter1 = new FilterableArrayAdapter(this,
                    R.layout.raw_search_home, R.id.text1, categories);
            searchInput.setAdapter(adapter1);
            TrendingTagAdapter adapter = new TrendingTagAdapter(activity, models, new ViewClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags_Word", models.get(position).getKeyword_name());
                    analytics.logEvent("Tags", bundle);
                    searchFor(models.get(position).getKeyword_name());
                }
            });


            // The first argument is the span count, so all tags sit in one span.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);

            tagsRecyclerView.setLayoutManager(layoutManager);

            tagsRecyclerView.setAdapter(adapter);


        } catch (Throwable t) {
            // unreadable tag data leaves the tag list empty
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_poster_search);

        analytics = FirebaseAnalytics.getInstance(this);

        // The views are looked up before loadTags runs because it writes to searchInput and
        // tagsRecyclerView. analytics is set earlier still because the listeners log through it.
        tagsRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewTags);


        clearButton = (ImageView) findViewById(R.id.iv_clear);


        searchInput = (AutoCompleteTextView) findViewById(R.id.searchAutoComplete);

        // The tag JSON comes from AppSettings and is loaded once each time the activity is
        // created.
        String backgroundAssets = AppSettings.getAttrTagsList();
        loadTags(backgroundAssets);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, by returning true; other actions
                // return false and keep their default handling. The text is sent as it is, so an
                // empty field still opens the result screen with an empty keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(SearchPosterActivity.this, searchInput);
                    Bundle bundle = new Bundle();
                    bundle.putString("Search_Word", searchInput.getText().toString());
                    analytics.logEvent("Home_Search", bundle);
                    searchFor(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(SearchPosterActivity.this, searchInput);
                // The picked word is read before the field is emptied: clearing it refilters the
                // list, and position would then point into the whole tag list.
                String word = parent.getItemAtPosition(position).toString();
                // Clicking the clear button empties the field and hides both the button and the
                // keyboard, so the field is blank when the user comes back here.
                clearButton.performClick();
                Bundle bundle = new Bundle();
                bundle.putString("Search_Word", word);
                analytics.logEvent("Home_Search", bundle);
                searchFor(word);

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                hideKeyboard(SearchPosterActivity.this, searchInput);
            }
        });
        // Shows the clear button only while the field holds at least one character. The
        // setText("") call from the clear button also passes through here and hides it.
        searchInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home action behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

// Stand-in for Firebase Remote Config (not served here): only the members the app calls.
// The service's part is a local JSON file of string key/values, named by the system property
// "remoteconfig.file"; fetchAndActivate reads it as the service would answer and fails without it.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";
    private static FirebaseRemoteConfig instance;
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Ignores the settings and completes at once; the SDK applies them, such as the minimum fetch
     * interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Completes with true when the fetched values differ from the active ones. */
    public Task<Boolean> fetchAndActivate() {
        // Rereads the file on every call; the SDK reuses a cached fetch until that interval has
        // passed.
        return Tasks.call(executor, () -> {
            String path = System.getProperty(FILE_PROPERTY);
            if (path == null || !new File(path).isFile()) {
                throw new FileNotFoundException("Remote Config: no file at " + FILE_PROPERTY + "=" + path);
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, json.getString(key));
            }
            synchronized (values) {
                boolean changed = !fetched.equals(values);
                values.clear();
                values.putAll(fetched);
                return changed;
            }
        });
    }

    /** "" for a key that has no value. */
    public String getString(String key) {
        synchronized (values) {
            String value = values.get(key);
            return value == null ? "" : value;
        }
    }
}

/*
 * Shows two horizontal lists. The first holds image files saved under a DCIM subfolder, sorted
 * newest first; the second holds user covers read from CoverDatabase on a background task. Both
 * lists load only after storage permission is granted through Dexter, which is requested when the
 * view is created and again on each swipe-to-refresh. Tapping a saved poster either opens
 * ShareActivity with its path and pixel ratio or opens a delete dialog, and tapping a cover opens
 * a bottom sheet to edit or delete it. The loaders and the click handlers share posterFiles,
 * coverList and clickedPosition, so every index a handler receives refers to the most recent load.
 */
package com.beldarex.covers.postermaker.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.CoverEditActivity;
import com.beldarex.covers.postermaker.activity.MyEditPosterListActivity;
import com.beldarex.covers.postermaker.activity.MySavePosterListActivity;
import com.beldarex.covers.postermaker.activity.ShareActivity;
import com.beldarex.covers.postermaker.adapter.DesignTemplateAdapter;
import com.beldarex.covers.postermaker.adapter2.SavedPosterAdapter;
import com.beldarex.covers.postermaker.customView.template.CoverDatabase;
import com.beldarex.covers.postermaker.customView.template.CoverItem;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.listener.IndexListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SavedPostersFragment extends BaseFragment {

    public static final String TAG = SavedPostersFragment.class.getSimpleName();
    RecyclerView saveRecycler;
    RecyclerView editRecycler;
    SavedPosterAdapter saveAdapter;
    DesignTemplateAdapter editAdapter;
    /**
     * Filled by scanPosterFiles and sorted newest first; positions from the saved-poster adapter
     * index into it. It stays null until the folder is found as a directory and is reset to null
     * after a delete.
     */
    File[] posterFiles;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Number of entries found by the last folder scan.
     */
    int fileCount = 0;
    TextView noSaveText;
    TextView noEditText;
    /**
     * Position of the saved poster last tapped for sharing.
     */
    int selectedIndex;
    BottomSheetDialog moreOptionsSheet;
    /**
     * Replaced as a whole by LoadCoversTask and handed to the edit adapter, so the adapter sees
     * the list from the latest load.
     */
    ArrayList<CoverItem> coverList = new ArrayList<>();
    SavedPostersFragment.LoadCoversTask loadTask = null;
    /**
     * Index of the cover last tapped in the edit list, read later by the bottom sheet's Edit and
     * Delete buttons.
     */
    int clickedPosition;
    TextView seeMoreSaveText, seeMoreEditText;
    /**
     * The covers are queried only while this equals "MY_TEMP"; the same value is passed to the
     * adapter and to CoverEditActivity.
     */
    String tempType = "MY_TEMP";


    /**
     * Reads the user covers in doInBackground, off the main thread, then builds the edit adapter
     * in onPostExecute on the main thread, where touching views is allowed.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadCoversTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first so that, if the query is skipped or fails, the list is empty and
                // the empty-state text is shown.
                coverList.clear();
                // The database is opened with the host activity and closed right after the single
                // query.
                CoverDatabase db = CoverDatabase.getInstance(requireActivity());

                if (tempType.equals("MY_TEMP")) {
                    coverList = db.getCoverList("USER");
                }

                db.close();
            } catch (NullPointerException e) {
            }

            // The returned string is constant and onPostExecute does not read it.
            return "yes";
        }

        @Override
        public void onPostExecute(String data) {
            try {

                // Example: a query returning zero covers shows noEditText and hides editRecycler;
                // three covers do the reverse and bind a new adapter.
                if (coverList.size() != 0) {
                    noEditText.setVisibility(View.GONE);
                    editRecycler.setVisibility(View.VISIBLE);

                    // The listener opens the sheet before setting clickedPosition, but the sheet's
                    // buttons read clickedPosition only when pressed, so they still see the tapped
                    // index.
                    editAdapter = new DesignTemplateAdapter(requireActivity(), coverList, tempType, new IndexListener() {
                        @Override
                        public void onIndexChanged(int index) {
                            showMoreOptions();
                            clickedPosition = index;
                        }
                    });
                    editRecycler.setAdapter(editAdapter);
                } else {
                    noEditText.setVisibility(View.VISIBLE);
                    editRecycler.setVisibility(View.GONE);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A new task is created on each call because an AsyncTask instance can be executed only once.
     */
    private void loadCovers() {
        loadTask = new SavedPostersFragment.LoadCoversTask();
        loadTask.execute("");
    }

    /**
     * Inflates a fresh sheet on each tap; moreOptionsSheet refers only to the newest one, which
     * the button handlers dismiss.
     */
    private void showMoreOptions() {
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_more, null);
        moreOptionsSheet = new BottomSheetDialog(requireContext());
        moreOptionsSheet.setContentView(view);
        ImageView iv_close = moreOptionsSheet.findViewById(R.id.iv_close);
        TextView tv_Edit = moreOptionsSheet.findViewById(R.id.btnEdit);
        TextView tv_Delete = moreOptionsSheet.findViewById(R.id.btnDelete);

        iv_close.setOnClickListener(v -> moreOptionsSheet.dismiss());

        tv_Edit.setOnClickListener(view1 -> {
            // On Edit
            moreOptionsSheet.dismiss();

            Intent coverIntent = new Intent(requireContext(), CoverEditActivity.class);

            // The cover is identified to CoverEditActivity by its index in the list, together with
            // the template type.
            coverIntent.putExtra("position", clickedPosition);
            coverIntent.putExtra("loadUserFrame", false);
            coverIntent.putExtra("Temp_Type", tempType);
            startActivity(coverIntent);
        });

        tv_Delete.setOnClickListener(v -> {
            // On Delete
            moreOptionsSheet.dismiss();
            // Delete confirmation is left to the edit adapter, which holds coverList.
            editAdapter.showDeleteDialog(clickedPosition);
        });

        // Once shown, the Material sheet container is looked up and forced to the expanded state,
        // so every option is visible without dragging.
        moreOptionsSheet.setOnShowListener(dialog -> {
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog)
                    .findViewById(R.id.design_bottom_sheet);

            BottomSheetBehavior sheetBehavior = BottomSheetBehavior
                    .from(bottomSheet);

            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        });

        moreOptionsSheet.show();
    }

    /**
     * Asks for the read permission on Android 10 and later and for the write permission on older
     * releases.
     */
    private void requestStoragePermission() {
        String permissionRequired;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionRequired = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permissionRequired = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        Dexter.withContext(requireActivity())
                .withPermissions(permissionRequired)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Both lists reload only when the permission is granted; otherwise they
                        // keep what they last showed.
                        if (report.areAllPermissionsGranted()) {
                            refreshPosterList();
                            loadCovers();
                        }

                        // A permanent denial can only be reversed in system settings, so the
                        // dialog offers a way there.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // The request goes ahead without showing any rationale first.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Tries up to three deletions: the plain path, then the canonical path, then
     * Context.deleteFile by name, which looks only in the app's private files directory. The
     * result of the last attempt is returned. A media-scan broadcast then reports the change. Any
     * exception, including one from FileProvider, is swallowed and whatever result was set so far
     * is returned.
     */
    public boolean deleteCoverFile(Uri fdelete) {
        boolean file_deleted = false;

        try {
            File file = new File(fdelete.getPath());
            file_deleted = file.delete();

            // Each fallback runs only while the file still exists after the previous attempt.
            if (file.exists()) {
                try {
                    file_deleted = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    file_deleted = requireActivity().getApplicationContext().deleteFile(file.getName());
                }
            }

            String packageName = requireActivity().getApplicationContext().getPackageName();

            // Let the media scanner know the file is gone
            requireContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(requireContext(), packageName + ".provider", file)));
        } catch (Exception ignored) {
        }

        return file_deleted;
    }

    /**
     * Lists DCIM/Poster Design. When that path is not a directory, posterFiles keeps its previous
     * value.
     */
    public void scanPosterFiles() {
        String path = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        File dir = new File(path + "/Poster Design");

        if (dir.isDirectory()) {
            posterFiles = dir.listFiles();
            fileCount = posterFiles.length;

            // Newest files first
            Arrays.sort(posterFiles, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The operands are swapped so the sort is descending. Example: f1 modified at
                    // 100 and f2 at 200 gives n1=200 > n2=100, so 1 is returned and f1 sorts after
                    // f2.
                    long n1 = f2.lastModified();
                    long n2 = f1.lastModified();

                    if (n1 > n2)
                        return 1;
                    else if (n1 == n2)
                        return 0;
                    else
                        return -1;
                }
            });
        }
    }

    /**
     * Stops the refresh spinner whatever is found; when posterFiles is still null, neither the
     * adapter nor the visibility changes.
     */
    public void refreshPosterList() {
        scanPosterFiles();

        swipeRefresh.setRefreshing(false);
        if (posterFiles != null) {
            saveAdapter = new SavedPosterAdapter(requireActivity(), posterFiles);

            if (posterFiles.length == 0) {
                noSaveText.setVisibility(View.VISIBLE);
                saveRecycler.setVisibility(View.GONE);
            } else {
                noSaveText.setVisibility(View.GONE);
                saveRecycler.setVisibility(View.VISIBLE);

                saveAdapter.setClickListener(new Callback5<ArrayList<String>, Integer, String, Context, String>() {
                    @Override
                    public void accept(ArrayList<String> strings, Integer pos, String s, Context context, String name) {

                        // The adapter signals a delete with "0"; any other value opens sharing for
                        // that position.
                        if (s.equals("0")) {
                            showDeleteDialog(pos);
                        } else {
                            selectedIndex = pos;
                            Intent intent = new Intent(requireContext(), ShareActivity.class);
                            intent.putExtra("uri", posterFiles[pos].getAbsolutePath());
                            // inJustDecodeBounds reads only the image size, without loading
                            // pixels, so for example a 1080x1920 file is passed on as "1080:1920".
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(String.valueOf(posterFiles[selectedIndex]), options);
                            int imageHeight = options.outHeight;
                            int imageWidth = options.outWidth;
                            intent.putExtra("ratio", "" + imageWidth + ":" + imageHeight);
                            intent.putExtra("way", "Gallery");
                            // The ad route is taken only when an interstitial is loaded and the
                            // counter allows it; the slide-up transition is applied on either
                            // route.
                            if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                                MyApplicationClass.getInstance().startActivityWithAd(requireActivity(), intent, false);
                            }
                            else {
                                startActivity(intent);
                            }
                            requireActivity().overridePendingTransition(R.anim.slide_up1, R.anim.stay);
                        }
                    }
                });
                saveRecycler.setAdapter(saveAdapter);
            }
        }
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI opens this app's details page in system settings.
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Builds a non-cancellable, centered confirmation dialog for posterFiles[index]. It closes
     * only after a successful delete; if the delete fails it stays open.
     */
    public void showDeleteDialog(int index) {
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_delete_cover);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tvDelete = dialog.findViewById(R.id.btnDelete);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);

        tvDelete.setOnClickListener(view -> {
            if (deleteCoverFile(Uri.parse(posterFiles[index].getAbsolutePath()))) {
                // The old array is dropped so the list is rebuilt from a fresh scan of the folder.
                posterFiles = null;
                refreshPosterList();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.show();
    }

    /**
     * Binds the views, sets both lists to scroll horizontally, and requests the permission last so
     * every view is bound before the grant callback fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_saved_poster, container, false);
        saveRecycler = myView.findViewById(R.id.recyclerViewSave);
        seeMoreSaveText = myView.findViewById(R.id.seeMoreSave);
        seeMoreEditText = myView.findViewById(R.id.seeMoreEdit);
        editRecycler = myView.findViewById(R.id.recyclerViewEdit);
        noSaveText = myView.findViewById(R.id.tvNoSave);
        noEditText = myView.findViewById(R.id.tvNoEdit);
        swipeRefresh = myView.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs the permission check, and a grant reloads both lists.
                requestStoragePermission();
            }
        });

        seeMoreSaveText.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), MySavePosterListActivity.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
        });

        seeMoreEditText.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), MyEditPosterListActivity.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
        });

        LinearLayoutManager saveLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        saveRecycler.setLayoutManager(saveLayoutManager);
        saveRecycler.setHasFixedSize(true);

        LinearLayoutManager editLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        editRecycler.setLayoutManager(editLayoutManager);
        editRecycler.setHasFixedSize(true);

        requestStoragePermission();

        return myView;
    }
}

/*
 * Shows favourite images in a three-column grid: paths stored in the Favorite table through
 * DBAdapter whose files still exist on disk, with the last row first. Loading goes on only while
 * the app's Pictures folder exists. Its files are listed and sorted, but only their count drives a
 * first visibility choice, which the database result then replaces. onResume clears and reloads
 * when the storage permissions are held, or asks once, and a grant reloads through
 * onRequestPermissionsResult. The host learns through OnFragmentEmojiFavInteractionListener
 * whether there is anything to show, and a tap opens ImageSlideFavActivity at the tapped position.
 */
package com.ar.ixlefen.maker.galaxy.s.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ar.ixlefen.maker.galaxy.s.R;
import com.ar.ixlefen.maker.galaxy.s.activity.ImageSlideFavActivity;
import com.ar.ixlefen.maker.galaxy.s.adapter.SavedGalleryAdapter;
import com.ar.ixlefen.maker.galaxy.s.database.DBAdapter;
import com.ar.ixlefen.maker.galaxy.s.util.EqualSpaceItemDecoration;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class EmojiFavFragment extends Fragment {
    final int PERMISSION_REQUEST_CODE = 111;
    /**
     * Filled only from database rows, never from the folder listing, and shared with the adapter
     * by reference.
     */
    ArrayList<File> arrayList = new ArrayList<>();
    File[] files;
    /**
     * Not kept in saved state, so a recreated fragment asks for permissions again.
     */
    boolean isPermissionRequested;
    private DBAdapter dbAdapter;
    private View viewFavFragment;
    private RecyclerView recyclerViewFav;
    private TextView tv_no_images;
    private SavedGalleryAdapter mAdapter;
    private String mParam1;
    private String mParam2;

    private OnFragmentEmojiFavInteractionListener mListener;

    public EmojiFavFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewFavFragment = inflater.inflate(R.layout.fragment_emoji_fav, container, false);
        findViews();
        setListeners();
        init();
        return viewFavFragment;
    }

    private void findViews() {
        recyclerViewFav = viewFavFragment.findViewById(R.id.recyclerViewFav);
        tv_no_images = viewFavFragment.findViewById(R.id.tv_no_images);
    }

    private void setListeners() {
    }

    private void init() {
        // Built once for each view, and every getImages call opens and closes the shared helper
        // again.
        dbAdapter = new DBAdapter(getActivity());
        mAdapter = new SavedGalleryAdapter(getActivity(), arrayList, new SavedGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.ivEmojiThumbnail:
                        // Passes the list and index like the all-images screen does, but sets no
                        // From extra.
                        startActivity(new Intent(getActivity(), ImageSlideFavActivity.class).
                                putExtra("images", arrayList)
                                .putExtra("position", position).putExtra("backTo", "no")
                        );
                        break;

                }
            }
        });
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewFav.setLayoutManager(layoutManager);
        recyclerViewFav.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFav.addItemDecoration(new EqualSpaceItemDecoration(4));
        recyclerViewFav.setAdapter(mAdapter);
    }



    @Override
    public void onResume() {
        // Clears first because LoadFavEmojis only appends. Without both permissions on API 23 and
        // later it asks once, and loading waits for the result callback.
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                files = null;
                arrayList.clear();
                LoadFavEmojis();
            } else if (!isPermissionRequested) {
                isPermissionRequested = true;
                requestPermission();
            }
        } else {
            files = null;
            arrayList.clear();
            LoadFavEmojis();
        }


    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentEmojiFavInteractionListener) {
            mListener = (OnFragmentEmojiFavInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentEmojiFavInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void LoadFavEmojis() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name).replace(" ", "").trim());
                // When the folder is missing the database is not read and the listener is not
                // called, so the host keeps its previous state.
                if (mediaStorageDir.exists()) {
                    // An unreadable folder lists as null, which counts as empty. The favorites
                    // still load from the database.
                    files = mediaStorageDir.listFiles((FileFilter) FileFileFilter.FILE);
                    if (files == null) {
                        files = new File[0];
                    }
                    // Sorted newest first, though only the array's length is used after this.
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    // Provisional choice based on the folder; the block after the cursor loop sets
                    // the same views and listener again from the favourites.
                    if (files.length != 0) {
                        mListener.onFragmentEmojiFavInteraction(true);
                        recyclerViewFav.setVisibility(View.VISIBLE);
                        tv_no_images.setVisibility(View.GONE);
                    } else {
                        mListener.onFragmentEmojiFavInteraction(false);
                        recyclerViewFav.setVisibility(View.GONE);
                        tv_no_images.setVisibility(View.VISIBLE);
                    }
                    // The cursor comes back already on its first row, and moveToFirst below puts
                    // it there again and returns false when the table is empty.
                    Cursor cursor = dbAdapter.getImages();
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // Rows whose file no longer exists are skipped, but they stay in the
                            // table.
                            File file = new File(cursor.getString(cursor.getColumnIndex("emoji_path")));
                            if (file.exists()) {
                                arrayList.add(file);
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Reverses the order in which rows were read, so rows a, b, c show as c, b, a.
                    Collections.reverse(arrayList);
                    // Final choice, based on the favourites that exist on disk. The listener can
                    // be called twice in one load, for example true and then false when the folder
                    // has files but no favourite survives.
                    if (arrayList.size() != 0) {
                        mListener.onFragmentEmojiFavInteraction(true);
                        recyclerViewFav.setVisibility(View.VISIBLE);
                        tv_no_images.setVisibility(View.GONE);
                    } else {
                        mListener.onFragmentEmojiFavInteraction(false);
                        recyclerViewFav.setVisibility(View.GONE);
                        tv_no_images.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The folder being missing shows the empty text without calling the listener.
                    recyclerViewFav.setVisibility(View.GONE);
                    tv_no_images.setVisibility(View.VISIBLE);
                }
            }
            // Also runs when storage is not mounted, so the grid redraws from the list that was
            // just cleared.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkWriteExternalPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkReadExternalPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result, WRITE_EXTERNAL_STORAGE, is checked, since results follow
                // the requested order. A denial leaves the grid empty, and the fragment does not
                // ask again.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    files = null;
                    arrayList.clear();
                    LoadFavEmojis();
                }
        }
    }
    /**
     * isAvail reports whether there is anything to show: first from the folder, then from the
     * surviving favourites.
     */
    public interface OnFragmentEmojiFavInteractionListener {
        void onFragmentEmojiFavInteraction(boolean isAvail);
    }
}

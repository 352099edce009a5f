/*
 * Shows every plain file in the app's folder under the shared Pictures directory as a three-column
 * grid, newest first. onResume clears the list and reloads it when both storage permissions are
 * held, or asks for them once, and onRequestPermissionsResult reloads after a grant. Each load
 * that finds the folder tells the host activity, through OnFragmentEmojiAllInteractionListener,
 * whether any file was found, and switches between the grid and the empty-state text. Tapping a
 * thumbnail opens ImageSlideAllActivity with the whole list and the tapped position.
 */
package com.ar.ixlefen.maker.galaxy.s.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.ar.ixlefen.maker.galaxy.s.activity.ImageSlideAllActivity;
import com.ar.ixlefen.maker.galaxy.s.adapter.SavedGalleryAdapter;
import com.ar.ixlefen.maker.galaxy.s.util.EqualSpaceItemDecoration;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class EmojiAllFragment extends Fragment {

    /**
     * Only this code is handled in onRequestPermissionsResult, and results with any other code are
     * ignored.
     */
    final int PERMISSION_REQUEST_CODE = 111;
    /**
     * The adapter holds this same list, so loads clear and refill it in place and then only call
     * notifyDataSetChanged.
     */
    ArrayList<File> arrayList = new ArrayList<>();
    File[] files;
    /**
     * A plain field that is not kept in saved state, so a recreated fragment asks again.
     */
    boolean isPermissionRequested;
    private View viewMySavedFragment;
    private RecyclerView recyclerViewAll;
    private TextView tv_no_images;
    private SavedGalleryAdapter mAdapter;
    private String mParam1;
    private String mParam2;

    private OnFragmentEmojiAllInteractionListener mListener;

    public EmojiAllFragment() {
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
        viewMySavedFragment = inflater.inflate(R.layout.fragment_emoji_all, container, false);
        findViews();
        setListeners();
        init();
        return viewMySavedFragment;
    }

    private void findViews() {
        recyclerViewAll = viewMySavedFragment.findViewById(R.id.recyclerViewAll);
        tv_no_images = viewMySavedFragment.findViewById(R.id.tv_no_images);
    }

    private void setListeners() {
    }

    /**
     * Runs once for each created view, and the adapter is bound to arrayList for the life of that
     * view.
     */
    private void init() {
        mAdapter = new SavedGalleryAdapter(getActivity(), arrayList, new SavedGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only taps on the thumbnail id open the slideshow, and clicks on any other view
                // do nothing.
                switch (view.getId()) {
                    case R.id.ivEmojiThumbnail:
                        // The list goes in as a Serializable extra, together with the tapped
                        // index.
                        startActivity(new Intent(getActivity(), ImageSlideAllActivity.class).
                                putExtra("images", arrayList)
                                .putExtra("position", position).putExtra("backTo", "no")
                                .putExtra("From", "All"));
                        break;

                }
            }
        });
        // Three items per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewAll.setLayoutManager(layoutManager);
        recyclerViewAll.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAll.addItemDecoration(new EqualSpaceItemDecoration(4));
        recyclerViewAll.setAdapter(mAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // From API 23, storage permissions are granted at runtime. Without both, nothing loads
        // here and loading resumes in onRequestPermissionsResult. They are asked for once, as
        // closing a denied dialog resumes the fragment again. The list is cleared first
        // because LoadEmojis only appends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                files = null;
                arrayList.clear();
                LoadEmojis();
            } else if (!isPermissionRequested) {
                isPermissionRequested = true;
                requestPermission();
            }
        } else {
            files = null;
            arrayList.clear();
            LoadEmojis();
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws while attaching if the host does not implement the listener, so mListener is
        // non-null between onAttach and onDetach.
        if (context instanceof OnFragmentEmojiAllInteractionListener) {
            mListener = (OnFragmentEmojiAllInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentEmojiAllInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Appends to arrayList without clearing it. When storage is not mounted, only the adapter
     * refresh runs, and when the folder is missing the empty-state text shows.
     */
    private void LoadEmojis() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The folder name is app_name with every space removed, so a name of "My App"
                // gives Pictures/MyApp.
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name).replace(" ", "").trim());
                if (mediaStorageDir.exists()) {
                    // listFiles returns null if the directory cannot be read. That shows as an
                    // empty folder.
                    files = mediaStorageDir.listFiles((FileFilter) FileFileFilter.FILE);
                    if (files == null) {
                        files = new File[0];
                    }
                    // Newest modification time first, so index 0 is the most recently written
                    // file; files with equal times keep their listed order, because object sorting
                    // is stable.
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    // A folder that exists but holds no plain files gets the same empty state as a
                    // missing folder.
                    if (files.length != 0) {
                        mListener.onFragmentEmojiAllInteraction(true);
                        recyclerViewAll.setVisibility(View.VISIBLE);
                        tv_no_images.setVisibility(View.GONE);
                    } else {
                        mListener.onFragmentEmojiAllInteraction(false);
                        recyclerViewAll.setVisibility(View.GONE);
                        tv_no_images.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < files.length; i++) {
                        arrayList.add(files[i]);
                    }
                } else {
                    mListener.onFragmentEmojiAllInteraction(false);
                    recyclerViewAll.setVisibility(View.GONE);
                    tv_no_images.setVisibility(View.VISIBLE);
                }
            }
            // Also runs when storage is not mounted, so the grid redraws from the list that was
            // just cleared.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A failure partway through is only printed, and the list keeps whatever was already
            // appended.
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
                // the order of the requested array. After a denial the grid stays empty, and later
                // resumes do not ask again.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    files = null;
                    arrayList.clear();
                    LoadEmojis();
                }
        }
    }

    /**
     * isAvail is true when the folder holds at least one file and false when it is empty or
     * missing.
     */
    public interface OnFragmentEmojiAllInteractionListener {
        void onFragmentEmojiAllInteraction(boolean isAvail);
    }
}

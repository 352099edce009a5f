/*
 * Shows a five-column grid of face thumbnails from either the "boys" or the "girls" set and
 * reports the tapped position to the host activity. The set is chosen by the first argument string
 * that onCreate reads. onCreateView then finds the grid, fills an OrgansAdapter with the matching
 * drawable array, and waits for the grid's first layout pass before attaching it. At that point
 * half the measured height is saved through Preferences. The host must implement
 * OnFaceFragmentInteractionListener; onAttach checks this and onDetach clears the reference.
 */
package com.ar.ixlefen.maker.galaxy.s.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ar.ixlefen.maker.galaxy.s.R;
import com.ar.ixlefen.maker.galaxy.s.adapter.OrgansAdapter;
import com.ar.ixlefen.maker.galaxy.s.util.Preferences;

public class FaceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Defaults to empty so the equals checks later match neither branch when no arguments bundle
     * was supplied; a bundle without a param1 mapping would store null here instead.
     */
    private String mType = "";
    private String mParam2;

    View viewFaceFragment;

    private OnFaceFragmentInteractionListener mListener;
    private RecyclerView rvFaces;
    OrgansAdapter organsAdapter;

    /**
     * Index 0 is the ic_none entry, so adapter position 0 stands for no face; with five columns
     * these six entries fill two rows (5 + 1).
     */
    int[] mFacesBoys = {R.drawable.ic_none,
            R.drawable.ic_boy_face_1_thumb,
            R.drawable.ic_boy_face_2_thumb,
            R.drawable.ic_boy_face_3_thumb,
            R.drawable.ic_boy_face_4_thumb,
            R.drawable.ic_boy_face_5_thumb};

    /**
     * Four entries, which fit in one five-column row.
     */
    int[] mFacesGirls = {R.drawable.ic_none,
            R.drawable.ic_girl_face_1_thumb,
            R.drawable.ic_girl_face_2_thumb,
            R.drawable.ic_girl_face_3_thumb};

    /**
     * Left empty because the framework re-creates fragments through the no-argument constructor;
     * values travel in the arguments bundle set by newInstance.
     */
    public FaceFragment() {
    }


    /**
     * Storing both strings as arguments keeps them across framework re-creation; param1 must be
     * "boys" or "girls" for the grid to receive any thumbnails.
     */
    public static FaceFragment newInstance(String param1, String param2) {
        FaceFragment fragment = new FaceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null only when the fragment was built without newInstance, and mType
        // then stays empty.
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewFaceFragment = inflater.inflate(R.layout.fragment_face, container, false);
        // findViews has to run before initViews, which dereferences the RecyclerView looked up
        // there.
        findViews();
        setListeners();
        initViews();
        return viewFaceFragment;
    }

    private void findViews() {
        rvFaces = viewFaceFragment.findViewById(R.id.rvFaces);
    }

    private void setListeners() {
    }

    private void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rvFaces.setLayoutManager(gridLayoutManager);
        rvFaces.setItemAnimator(new DefaultItemAnimator());
        // Declares that the grid's own size does not change with adapter contents, so item changes
        // do not force it to re-measure itself.
        rvFaces.setHasFixedSize(true);
        // Data is passed as null and filled by setData below; an mType other than the two known
        // values leaves the adapter with no array.
        organsAdapter = new OrgansAdapter(getActivity(), null, new OrgansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both branches forward the same adapter position; taps are dropped while detached
                // or when mType is neither value.
                if (mListener != null) {
                    if (mType.equals("boys")) {
                        mListener.onFaceFragmentInteraction(position);
                    } else if (mType.equals("girls")) {
                        mListener.onFaceFragmentInteraction(position);
                    }
                }
            }
        });

        if (mType.equals("boys")) {
            organsAdapter.setData(mFacesBoys);
        } else if (mType.equals("girls")) {
            organsAdapter.setData(mFacesGirls);
        }

        // Item size depends on the measured grid height, so the adapter is attached after layout
        ViewTreeObserver viewTreeObserver = rvFaces.getViewTreeObserver();
        // Registering on a dead observer throws, hence the check; if it is not alive the adapter
        // is never attached.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run once, so later layouts neither
                    // overwrite the size nor reset the adapter; the non-deprecated remove method
                    // exists only from API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rvFaces.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvFaces.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Integer division halves the measured height, e.g. a 361 px grid stores 180,
                    // and this happens before the adapter is attached.
                    Preferences.setInt("ITEM_SIZE_GEN", rvFaces.getMeasuredHeight() / 2);
                    rvFaces.setAdapter(organsAdapter);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails immediately with a RuntimeException when the host lacks the callback, since taps
        // can only be delivered through it.
        if (context instanceof OnFaceFragmentInteractionListener) {
            mListener = (OnFaceFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFaceFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps taps that arrive after detachment from reaching the old
        // host.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception, including a null rvFaces when no view was ever created, is printed and
        // swallowed so the rest of destruction proceeds.
        try {
            rvFaces.destroyDrawingCache();
            rvFaces.removeAllViews();
            rvFaces.removeAllViewsInLayout();
            rvFaces.getRecycledViewPool().clear();
            rvFaces.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView runs before onDestroy, so the root view's drawing cache is released before
        // the RecyclerView teardown.
        viewFaceFragment.destroyDrawingCache();
    }

    /**
     * Implemented by the host activity; the position it receives indexes the active array, with 0
     * being the ic_none thumbnail.
     */
    public interface OnFaceFragmentInteractionListener {
        void onFaceFragmentInteraction(int position);
    }
}

/*
 * Presents hair thumbnails in a five-column grid and passes the tapped position to the host
 * activity through OnHairFragmentInteractionListener. The "boys" or "girls" argument set by
 * newInstance and read in onCreate picks which of two drawable arrays the OrgansAdapter gets. The
 * adapter is attached only inside a one-shot global layout callback, after half the grid's
 * measured height has been written to Preferences under ITEM_SIZE_GEN. onAttach insists that the
 * host implements the listener, onDetach nulls it, and onDestroy strips views, the recycled pool
 * and the adapter from the grid.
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

public class HairFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Starts empty so that a missing arguments bundle leaves the type checks in initViews and the
     * click handler matching nothing.
     */
    private String mType = "";
    private String mParam2;

    View viewHairFragment;

    private OnHairFragmentInteractionListener mListener;
    private RecyclerView rvHair;
    OrgansAdapter organsAdapter;

    /**
     * Seventeen entries led by ic_none, laid out by the five-column grid as four rows (5 + 5 + 5 +
     * 2); the tapped index is what the host receives.
     */
    int[] mHairBoys = {R.drawable.ic_none,
            R.drawable.ic_boy_hair_1_thumb,
            R.drawable.ic_boy_hair_2_thumb,
            R.drawable.ic_boy_hair_3_thumb,
            R.drawable.ic_boy_hair_4_thumb,
            R.drawable.ic_boy_hair_5_thumb,
            R.drawable.ic_boy_hair_6_thumb,
            R.drawable.ic_boy_hair_7_thumb,
            R.drawable.ic_boy_hair_8_thumb,
            R.drawable.ic_boy_hair_9_thumb,
            R.drawable.ic_boy_hair_10_thumb,
            R.drawable.ic_boy_hair_11_thumb,
            R.drawable.ic_boy_hair_12_thumb,
            R.drawable.ic_boy_hair_13_thumb,
            R.drawable.ic_boy_hair_14_thumb,
            R.drawable.ic_boy_hair_15_thumb,
            R.drawable.ic_boy_hair_16_thumb,
    };

    /**
     * Fourteen entries, also starting with ic_none, giving three rows (5 + 5 + 4).
     */
    int[] mHairGirls = {R.drawable.ic_none,
            R.drawable.ic_girl_hair_1_thumb,
            R.drawable.ic_girl_hair_2_thumb,
            R.drawable.ic_girl_hair_3_thumb,
            R.drawable.ic_girl_hair_4_thumb,
            R.drawable.ic_girl_hair_5_thumb,
            R.drawable.ic_girl_hair_6_thumb,
            R.drawable.ic_girl_hair_7_thumb,
            R.drawable.ic_girl_hair_8_thumb,
            R.drawable.ic_girl_hair_9_thumb,
            R.drawable.ic_girl_hair_10_thumb,
            R.drawable.ic_girl_hair_11_thumb,
            R.drawable.ic_girl_hair_12_thumb,
            R.drawable.ic_girl_hair_13_thumb
    };

    /**
     * The framework needs this public no-argument constructor to re-create the fragment;
     * configuration comes only from the arguments bundle.
     */
    public HairFragment() {
    }


    /**
     * Arguments put in the bundle survive re-creation, unlike constructor parameters; param1
     * selects "boys" or "girls" and anything else yields an empty grid.
     */
    public static HairFragment newInstance(String param1, String param2) {
        HairFragment fragment = new HairFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bundle mType keeps its empty default.
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewHairFragment = inflater.inflate(R.layout.fragment_hair, container, false);
        // Order matters: initViews uses rvHair, which findViews assigns.
        findViews();
        setListeners();
        initViews();
        return viewHairFragment;
    }

    private void findViews() {
        rvHair = viewHairFragment.findViewById(R.id.rvHair);
    }

    private void setListeners() {
    }

    private void initViews() {
        // Five columns per row; the row counts in the array comments follow from this span.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rvHair.setLayoutManager(gridLayoutManager);
        rvHair.setItemAnimator(new DefaultItemAnimator());
        rvHair.setHasFixedSize(true);
        // Constructed with null data; setData below supplies one array, or none when mType is
        // unrecognised.
        organsAdapter = new OrgansAdapter(getActivity(), null, new OrgansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The null check covers taps after onDetach; both type branches report the same
                // position, so only an unknown mType suppresses the callback.
                if (mListener != null) {
                    if (mType.equals("boys")) {
                        mListener.onHairFragmentInteraction(position);
                    } else if (mType.equals("girls")) {
                        mListener.onHairFragmentInteraction(position);
                    }
                }
            }
        });

        if (mType.equals("boys")) {
            organsAdapter.setData(mHairBoys);
        } else if (mType.equals("girls")) {
            organsAdapter.setData(mHairGirls);
        }

        // Item size depends on the measured grid height, so the adapter is attached after layout
        ViewTreeObserver viewTreeObserver = rvHair.getViewTreeObserver();
        // An observer that is no longer alive rejects new listeners with an exception, so
        // registration is skipped and the adapter stays unset.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // Self-removal makes the callback fire once; API 16 and later use
                    // removeOnGlobalLayoutListener, older releases the deprecated
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rvHair.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvHair.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Half the measured height, truncated, is stored before attaching: a 500 px
                    // grid writes 250, and a grid measured at 0 writes 0.
                    Preferences.setInt("ITEM_SIZE_GEN", rvHair.getMeasuredHeight() / 2);
                    rvHair.setAdapter(organsAdapter);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener causes a RuntimeException at attach time
        // rather than silent lost taps.
        if (context instanceof OnHairFragmentInteractionListener) {
            mListener = (OnHairFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHairFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling here is what the click handler's null check relies on.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped in a catch-all so a failure, such as rvHair being null when no view was created,
        // is only printed.
        try {
            rvHair.destroyDrawingCache();
            rvHair.removeAllViews();
            rvHair.removeAllViewsInLayout();
            rvHair.getRecycledViewPool().clear();
            // The adapter is detached last, after child views and the recycled view pool are
            // cleared.
            rvHair.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called before onDestroy by the fragment lifecycle, so this cache release precedes the
        // grid teardown.
        viewHairFragment.destroyDrawingCache();
    }

    /**
     * The host activity implements this to learn which index of the current hair array was tapped;
     * 0 is ic_none.
     */
    public interface OnHairFragmentInteractionListener {
        void onHairFragmentInteraction(int position);
    }
}

/*
 * Shows a five-column grid of sunglasses thumbnails for boys or girls and reports the chosen grid
 * position to the host activity. newInstance stores the type in the arguments, and onCreate copies
 * it into mType. onCreateView then builds the grid: it sets the layout manager, gives the adapter
 * the matching array, and defers attaching the adapter until the RecyclerView has been measured.
 * At that point half its height is written as ITEM_SIZE_GEN, the key the other two fragments here
 * also write. onAttach requires the host to implement OnSunGlassesFragmentInteractionListener.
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

public class SunGlassesFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View viewSunGlassesFragment;

    private String mParam2;
    /**
     * Starts empty; only "boys" or "girls" from ARG_PARAM1 cause setData to be called and clicks
     * to be forwarded.
     */
    private String mType = "";
    private RecyclerView rvSunGlasses;

    OrgansAdapter organsAdapter;

    /**
     * 16 items, ic_none plus 15 boy goggles thumbnails, laid out as rows of 5, 5, 5 and 1.
     */
    int[] mSunGlassesBoys = {R.drawable.ic_none,
            R.drawable.ic_boy_goggles_1_thumb,
            R.drawable.ic_boy_goggles_2_thumb,
            R.drawable.ic_boy_goggles_3_thumb,
            R.drawable.ic_boy_goggles_4_thumb,
            R.drawable.ic_boy_goggles_5_thumb,
            R.drawable.ic_boy_goggles_6_thumb,
            R.drawable.ic_boy_goggles_7_thumb,
            R.drawable.ic_boy_goggles_8_thumb,
            R.drawable.ic_boy_goggles_9_thumb,
            R.drawable.ic_boy_goggles_10_thumb,
            R.drawable.ic_boy_goggles_11_thumb,
            R.drawable.ic_boy_goggles_12_thumb,
            R.drawable.ic_boy_goggles_13_thumb,
            R.drawable.ic_boy_goggles_14_thumb,
            R.drawable.ic_boy_goggles_15_thumb};

    /**
     * 13 items, ic_none plus 12 girl goggles thumbnails, laid out as rows of 5, 5 and 3.
     */
    int[] mSunGlassesGirls = {R.drawable.ic_none,
            R.drawable.ic_girl_goggles_1_thumb,
            R.drawable.ic_girl_goggles_2_thumb,
            R.drawable.ic_girl_goggles_3_thumb,
            R.drawable.ic_girl_goggles_4_thumb,
            R.drawable.ic_girl_goggles_5_thumb,
            R.drawable.ic_girl_goggles_6_thumb,
            R.drawable.ic_girl_goggles_7_thumb,
            R.drawable.ic_girl_goggles_8_thumb,
            R.drawable.ic_girl_goggles_9_thumb,
            R.drawable.ic_girl_goggles_10_thumb,
            R.drawable.ic_girl_goggles_11_thumb,
    R.drawable.ic_girl_goggles_12_thumb};


    public SunGlassesFragment() {
    }

    /**
     * param1 chooses the thumbnail set. The Bundle lets the value come back when the framework
     * rebuilds the fragment.
     */
    public static SunGlassesFragment newInstance(String param1, String param2) {
        SunGlassesFragment fragment = new SunGlassesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewSunGlassesFragment = inflater.inflate(R.layout.fragment_sun_glasses, container, false);
        findViews();
        setListeners();
        initViews();
        return viewSunGlassesFragment;
    }

    private void findViews() {
        rvSunGlasses = viewSunGlassesFragment.findViewById(R.id.rvSunGlasses);
    }

    private void setListeners() {

    }

    private void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rvSunGlasses.setLayoutManager(gridLayoutManager);
        rvSunGlasses.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip a full relayout on updates.
        rvSunGlasses.setHasFixedSize(true);

        // Both type branches forward the same unmodified position. Receivers interpret it against
        // the array chosen below.
        organsAdapter = new OrgansAdapter(getActivity(), null, new OrgansAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (mListener != null) {
                    if (mType.equals("boys")) {
                        mListener.onSunGlassesFragmentInteraction(position);
                    } else if (mType.equals("girls")) {
                        mListener.onSunGlassesFragmentInteraction(position);
                    }
                }
            }
        });

        // setData runs before the adapter is attached, so the grid's first fill already holds the
        // right set.
        if (mType.equals("boys")) {
            organsAdapter.setData(mSunGlassesBoys);
        } else if (mType.equals("girls")) {
            organsAdapter.setData(mSunGlassesGirls);
        }

        final ViewTreeObserver viewTreeObserver = rvSunGlasses.getViewTreeObserver();

        // The item size depends on the measured height, so the adapter is attached after layout
        if (viewTreeObserver.isAlive()) {
            // The listener fires on each layout pass until it removes itself, which happens on its
            // first call.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The API 16 method replaced removeGlobalOnLayoutListener. The check keeps
                    // older devices working.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rvSunGlasses.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvSunGlasses.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // For a measured height of 350 px, 175 is saved. Any fragment that lays out
                    // later overwrites the shared key.
                    Preferences.setInt("ITEM_SIZE_GEN", rvSunGlasses.getMeasuredHeight() / 2);
                    // Attaching here means the adapter first binds items after ITEM_SIZE_GEN holds
                    // this grid's value.
                    rvSunGlasses.setAdapter(organsAdapter);
                }
            });

        }
    }

    private OnSunGlassesFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSunGlassesFragmentInteractionListener) {
            mListener = (OnSunGlassesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSunGlassesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference lets onItemClick's null check ignore taps made after
        // detaching.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the RecyclerView of the last created view: its drawing cache, child views,
            // recycled pool and adapter. Any exception is caught and printed.
            rvSunGlasses.destroyDrawingCache();
            rvSunGlasses.removeAllViews();
            rvSunGlasses.removeAllViewsInLayout();
            rvSunGlasses.getRecycledViewPool().clear();
            rvSunGlasses.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewSunGlassesFragment still refers to the view inflated in onCreateView, so its drawing
        // cache is released here.
        viewSunGlassesFragment.destroyDrawingCache();
    }

    public interface OnSunGlassesFragmentInteractionListener {
        void onSunGlassesFragmentInteraction(int position);
    }

}

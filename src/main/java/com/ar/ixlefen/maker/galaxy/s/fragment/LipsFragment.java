/*
 * Shows a five-column grid of lip thumbnails, picks the boy or girl set from the first string
 * argument, and reports the tapped grid position to the hosting context. onCreate reads the
 * arguments. onCreateView inflates the layout and runs findViews, setListeners and initViews in
 * that order. initViews waits for the first global layout, stores half the grid's measured height
 * under ITEM_SIZE_GEN, and only then attaches the adapter. The host must implement
 * OnLipsFragmentInteractionListener, which onAttach checks and onDetach clears.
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

public class LipsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View viewLipsFragment;

    private String mParam2;
    /**
     * Filled from ARG_PARAM1. Only "boys" and "girls" select a thumbnail set, so with the empty
     * default the adapter gets no data and taps do nothing.
     */
    private String mType = "";
    private RecyclerView rvLips;

    OrgansAdapter organsAdapter;

    /**
     * Entry 0 is the ic_none thumbnail, followed by 16 boy lip thumbnails. The 17 items fill four
     * rows of the five-column grid (5, 5, 5, 2).
     */
    int[] mLipsBoys = {R.drawable.ic_none,
            R.drawable.ic_boy_lips_1_thumb,
            R.drawable.ic_boy_lips_2_thumb,
            R.drawable.ic_boy_lips_3_thumb,
            R.drawable.ic_boy_lips_4_thumb,
            R.drawable.ic_boy_lips_5_thumb,
            R.drawable.ic_boy_lips_6_thumb,
            R.drawable.ic_boy_lips_7_thumb,
            R.drawable.ic_boy_lips_8_thumb,
            R.drawable.ic_boy_lips_9_thumb,
            R.drawable.ic_boy_lips_10_thumb,
            R.drawable.ic_boy_lips_11_thumb,
            R.drawable.ic_boy_lips_12_thumb,
            R.drawable.ic_boy_lips_13_thumb,
            R.drawable.ic_boy_lips_14_thumb,
            R.drawable.ic_boy_lips_15_thumb,
            R.drawable.ic_boy_lips_16_thumb};

    /**
     * Girl set: ic_none plus 13 thumbnails, 14 items in three rows (5, 5, 4).
     */
    int[] mLipsGirls = {R.drawable.ic_none,
            R.drawable.ic_girl_lip_1_thumb,
            R.drawable.ic_girl_lip_2_thumb,
            R.drawable.ic_girl_lip_3_thumb,
            R.drawable.ic_girl_lip_4_thumb,
            R.drawable.ic_girl_lip_5_thumb,
            R.drawable.ic_girl_lip_6_thumb,
            R.drawable.ic_girl_lip_7_thumb,
            R.drawable.ic_girl_lip_8_thumb,
            R.drawable.ic_girl_lip_9_thumb,
            R.drawable.ic_girl_lip_10_thumb,
            R.drawable.ic_girl_lip_11_thumb,
            R.drawable.ic_girl_lip_12_thumb,
            R.drawable.ic_girl_lip_13_thumb};


    /**
     * Both strings go into the argument Bundle, which the framework keeps when it recreates the
     * fragment. Pass "boys" or "girls" as param1.
     */
    public static LipsFragment newInstance(String param1, String param2) {
        LipsFragment fragment = new LipsFragment();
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
        viewLipsFragment = inflater.inflate(R.layout.fragment_lips, container, false);
        // findViews has to run before initViews, because initViews configures rvLips.
        findViews();
        setListeners();
        initViews();
        return viewLipsFragment;
    }

    private void findViews() {
        rvLips = viewLipsFragment.findViewById(R.id.rvLips);
    }

    private void setListeners() {

    }

    private void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rvLips.setLayoutManager(gridLayoutManager);
        rvLips.setItemAnimator(new DefaultItemAnimator());
        rvLips.setHasFixedSize(true);

        // OrgansAdapter's position is passed on unchanged, so the host must index the same array
        // that was given to setData. Both type branches make the same call.
        organsAdapter = new OrgansAdapter(getActivity(), null, new OrgansAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // mListener is cleared in onDetach, so taps that arrive after detaching are
                // ignored.
                if (mListener != null) {
                    if (mType.equals("boys")) {
                        mListener.onLipsFragmentInteraction(position);
                    } else if (mType.equals("girls")) {
                        mListener.onLipsFragmentInteraction(position);
                    }
                }
            }
        });

        if (mType.equals("boys")) {
            organsAdapter.setData(mLipsBoys);
        } else if (mType.equals("girls")) {
            organsAdapter.setData(mLipsGirls);
        }

        final ViewTreeObserver viewTreeObserver = rvLips.getViewTreeObserver();

        // The item size depends on the measured height, so the adapter is attached after layout
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; older releases only offer
                    // removeGlobalOnLayoutListener. Removing the listener in its first callback
                    // means the size is stored and the adapter attached only once per view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The observer is fetched again because the one captured earlier may no
                        // longer be alive.
                        rvLips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvLips.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Integer division: a measured height of 601 px stores 300. NoseFragment and
                    // SunGlassesFragment write the same key, so the one laid out last sets the
                    // value.
                    Preferences.setInt("ITEM_SIZE_GEN", rvLips.getMeasuredHeight() / 2);
                    rvLips.setAdapter(organsAdapter);
                }
            });

        }
    }

    private OnLipsFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface fails fast here with a RuntimeException.
        if (context instanceof OnLipsFragmentInteractionListener) {
            mListener = (OnLipsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLipsFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // onDestroy runs after onDestroyView, so this tears down the grid of the last created
            // view: its children, the recycled view pool and the adapter. Any exception is printed
            // rather than thrown.
            rvLips.destroyDrawingCache();
            rvLips.removeAllViews();
            rvLips.removeAllViewsInLayout();
            rvLips.getRecycledViewPool().clear();
            rvLips.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewLipsFragment.destroyDrawingCache();
    }

    public interface OnLipsFragmentInteractionListener {
        void onLipsFragmentInteraction(int position);
    }

}

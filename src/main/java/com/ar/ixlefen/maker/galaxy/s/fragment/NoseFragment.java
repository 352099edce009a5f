/*
 * Shows a five-column grid of nose thumbnails for boys or girls and forwards the tapped position
 * to the host through OnNoseFragmentInteractionListener. The first argument picks the thumbnail
 * array. After the first layout pass, half the grid's height is saved as ITEM_SIZE_GEN, and only
 * then does the RecyclerView receive its adapter. The host is bound in onAttach and released in
 * onDetach.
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

public class NoseFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View viewNoseFragment;

    private String mParam2;
    /**
     * Any value other than "boys" or "girls" leaves the adapter without data.
     */
    private String mType = "";
    private RecyclerView rvNose;

    OrgansAdapter organsAdapter;

    /**
     * ic_none first, then 7 boy nose thumbnails: 8 items, giving rows of 5 and 3.
     */
    int[] mNoseBoys = {R.drawable.ic_none,
            R.drawable.ic_boy_nose_1_thumb,
            R.drawable.ic_boy_nose_2_thumb,
            R.drawable.ic_boy_nose_3_thumb,
            R.drawable.ic_boy_nose_4_thumb,
            R.drawable.ic_boy_nose_5_thumb,
            R.drawable.ic_boy_nose_6_thumb,
            R.drawable.ic_boy_nose_7_thumb};

    /**
     * ic_none first, then 8 girl nose thumbnails: 9 items, giving rows of 5 and 4.
     */
    int[] mNoseGirls = {R.drawable.ic_none,
            R.drawable.ic_girl_nose_1_thumb,
            R.drawable.ic_girl_nose_2_thumb,
            R.drawable.ic_girl_nose_3_thumb,
            R.drawable.ic_girl_nose_4_thumb,
            R.drawable.ic_girl_nose_5_thumb,
            R.drawable.ic_girl_nose_6_thumb,
            R.drawable.ic_girl_nose_7_thumb,
            R.drawable.ic_girl_nose_8_thumb};

    public static NoseFragment newInstance(String param1, String param2) {
        NoseFragment fragment = new NoseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so state has to come
     * from newInstance's Bundle.
     */
    public NoseFragment() {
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
        viewNoseFragment = inflater.inflate(R.layout.fragment_nose, container, false);
        findViews();
        setListeners();
        // initViews reads rvNose, which findViews has just looked up.
        initViews();
        return viewNoseFragment;
    }

    private void findViews() {
        rvNose = viewNoseFragment.findViewById(R.id.rvNose);
    }

    private void setListeners() {

    }

    private void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rvNose.setLayoutManager(gridLayoutManager);
        rvNose.setItemAnimator(new DefaultItemAnimator());
        rvNose.setHasFixedSize(true);

        // The click handler passes the raw position, so position 0 means the ic_none entry of
        // whichever array was set.
        organsAdapter = new OrgansAdapter(getActivity(), null, new OrgansAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A null listener (after onDetach) silently drops the tap.
                if (mListener != null) {
                    if (mType.equals("boys")) {
                        mListener.onNoseFragmentInteraction(position);
                    } else if (mType.equals("girls")) {
                        mListener.onNoseFragmentInteraction(position);
                    }
                }
            }
        });

        if (mType.equals("boys")) {
            organsAdapter.setData(mNoseBoys);
        } else if (mType.equals("girls")) {
            organsAdapter.setData(mNoseGirls);
        }

        // If the observer is already dead, no listener is added and the adapter is never attached.
        final ViewTreeObserver viewTreeObserver = rvNose.getViewTreeObserver();

        // The item size depends on the measured height, so the adapter is attached after layout
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // API 16 renamed the removal method. Removing the listener on the first
                    // callback keeps later layouts from storing the size again or replacing the
                    // adapter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rvNose.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvNose.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // A 480 px grid stores 240 under the key shared with the other fragments here.
                    Preferences.setInt("ITEM_SIZE_GEN", rvNose.getMeasuredHeight() / 2);
                    rvNose.setAdapter(organsAdapter);
                }
            });

        }
    }

    private OnNoseFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, or attaching throws.
        if (context instanceof OnNoseFragmentInteractionListener) {
            mListener = (OnNoseFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNoseFragmentInteractionListener");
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
            // Frees the views, pooled holders and adapter of the last grid. Exceptions are caught
            // and printed so destruction continues.
            rvNose.destroyDrawingCache();
            rvNose.removeAllViews();
            rvNose.removeAllViewsInLayout();
            rvNose.getRecycledViewPool().clear();
            rvNose.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewNoseFragment.destroyDrawingCache();
    }

    public interface OnNoseFragmentInteractionListener {
        void onNoseFragmentInteraction(int position);
    }

}

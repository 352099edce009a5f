/*
 * Lists ibros thumbnails in a five-column grid and hands the tapped index to the host activity.
 * The type string "boys" or "girls", read from the arguments in onCreate, decides which drawable
 * array the OrgansAdapter is filled with in initViews. Attaching the adapter is postponed to a
 * global layout callback that runs once, saves half the grid height to Preferences, and only then
 * sets the adapter. The host's OnIbrosFragmentInteractionListener is required in onAttach and
 * cleared in onDetach, and onDestroy empties the grid and removes its adapter.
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

public class IbrosFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Empty by default, so with no arguments neither array is loaded and taps are ignored.
     */
    private String mType = "";
    private String mParam2;

    View viewIbrosFragment;

    private OnIbrosFragmentInteractionListener mListener;
    private RecyclerView rvIbros;
    OrgansAdapter organsAdapter;

    /**
     * Seventeen thumbnails with ic_none first; at five per row they take four rows (5 + 5 + 5 +
     * 2).
     */
    int[] mIbrosBoys = {R.drawable.ic_none,
            R.drawable.ic_boy_ibros_1_thumb,
            R.drawable.ic_boy_ibros_2_thumb,
            R.drawable.ic_boy_ibros_3_thumb,
            R.drawable.ic_boy_ibros_4_thumb,
            R.drawable.ic_boy_ibros_5_thumb,
            R.drawable.ic_boy_ibros_6_thumb,
            R.drawable.ic_boy_ibros_7_thumb,
            R.drawable.ic_boy_ibros_8_thumb,
            R.drawable.ic_boy_ibros_9_thumb,
            R.drawable.ic_boy_ibros_10_thumb,
            R.drawable.ic_boy_ibros_11_thumb,
            R.drawable.ic_boy_ibros_12_thumb,
            R.drawable.ic_boy_ibros_13_thumb,
            R.drawable.ic_boy_ibros_14_thumb,
            R.drawable.ic_boy_ibros_15_thumb,
            R.drawable.ic_boy_ibros_16_thumb,
    };

    /**
     * Eleven thumbnails with ic_none first, filling three rows (5 + 5 + 1).
     */
    int[] mIbrosGirls = {R.drawable.ic_none,
            R.drawable.ic_girl_ibro_1_thumb,
            R.drawable.ic_girl_ibro_2_thumb,
            R.drawable.ic_girl_ibro_3_thumb,
            R.drawable.ic_girl_ibro_4_thumb,
            R.drawable.ic_girl_ibro_5_thumb,
            R.drawable.ic_girl_ibro_6_thumb,
            R.drawable.ic_girl_ibro_7_thumb,
            R.drawable.ic_girl_ibro_8_thumb,
            R.drawable.ic_girl_ibro_9_thumb,
            R.drawable.ic_girl_ibro_10_thumb
    };

    /**
     * Needed by the framework for re-creation; any setup belongs in the arguments bundle.
     */
    public IbrosFragment() {
    }

    /**
     * Both strings go into the arguments bundle, which the framework keeps across re-creation;
     * only "boys" or "girls" as param1 produces a filled grid.
     */
    public static IbrosFragment newInstance(String param1, String param2) {
        IbrosFragment fragment = new IbrosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no bundle and keeps the empty mType.
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewIbrosFragment = inflater.inflate(R.layout.fragment_ibros, container, false);
        // initViews depends on rvIbros, so findViews must come first.
        findViews();
        setListeners();
        initViews();
        return viewIbrosFragment;
    }

    private void findViews() {
        rvIbros = viewIbrosFragment.findViewById(R.id.rvIbros);
    }

    private void setListeners() {
    }

    private void initViews() {
        // The span of 5 sets how many thumbnails share a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rvIbros.setLayoutManager(gridLayoutManager);
        rvIbros.setItemAnimator(new DefaultItemAnimator());
        rvIbros.setHasFixedSize(true);
        // Data starts as null; the branch below calls setData with one array, and an unknown mType
        // leaves none.
        organsAdapter = new OrgansAdapter(getActivity(), null, new OrgansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are forwarded only while a listener is attached and mType is one of the two
                // known values; both values forward the position unchanged.
                if (mListener != null) {
                    if (mType.equals("boys")) {
                        mListener.onIbrosFragmentInteraction(position);
                    } else if (mType.equals("girls")) {
                        mListener.onIbrosFragmentInteraction(position);
                    }
                }
            }
        });

        if (mType.equals("boys")) {
            organsAdapter.setData(mIbrosBoys);
        } else if (mType.equals("girls")) {
            organsAdapter.setData(mIbrosGirls);
        }

        // Item size depends on the measured grid height, so the adapter is attached after layout
        ViewTreeObserver viewTreeObserver = rvIbros.getViewTreeObserver();
        // Registration on an observer that is no longer alive throws, so the check skips it, and
        // the grid then never gets its adapter.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener unregisters itself so its body runs once; the method name
                    // depends on the API level, with the newer one available from API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rvIbros.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvIbros.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Stores the measured height halved with integer division, for example 300 px
                    // gives 150, before setAdapter runs.
                    Preferences.setInt("ITEM_SIZE_GEN", rvIbros.getMeasuredHeight() / 2);
                    rvIbros.setAdapter(organsAdapter);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the host does not implement the callback interface,
        // surfacing the mismatch at attach time.
        if (context instanceof OnIbrosFragmentInteractionListener) {
            mListener = (OnIbrosFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnIbrosFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the click handler's null check drops any further taps.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All teardown steps share one catch block that prints the exception; a null rvIbros,
        // possible when no view was ever created, ends up there.
        try {
            rvIbros.destroyDrawingCache();
            rvIbros.removeAllViews();
            rvIbros.removeAllViewsInLayout();
            rvIbros.getRecycledViewPool().clear();
            // Adapter removal comes after child views and the recycled pool have been cleared.
            rvIbros.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment lifecycle calls this before onDestroy, so the root cache goes first.
        viewIbrosFragment.destroyDrawingCache();
    }

    /**
     * Implemented by the host; the int is the tapped index in the active ibros array, where 0 is
     * ic_none.
     */
    public interface OnIbrosFragmentInteractionListener {
        void onIbrosFragmentInteraction(int position);
    }
}

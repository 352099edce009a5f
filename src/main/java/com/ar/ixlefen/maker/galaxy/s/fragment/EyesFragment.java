/*
 * Shows a grid of eye thumbnails, five per row, from one of two drawable sets chosen by the param1
 * argument, "boys" or "girls". The adapter is set on the grid only after its first layout pass,
 * once half of its measured height has been stored as the ITEM_SIZE_GEN preference. A tap hands
 * the adapter position, as it is, to the host activity through OnEyesFragmentInteractionListener.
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

public class EyesFragment extends Fragment {

    /**
     * 17 entries: ic_none followed by thumbnails 1 to 16.
     */
    int mEyesBoys[] = {
            R.drawable.ic_none,
            R.drawable.ic_boy_eye_1_thumb,
            R.drawable.ic_boy_eye_2_thumb,
            R.drawable.ic_boy_eye_3_thumb,
            R.drawable.ic_boy_eye_4_thumb,
            R.drawable.ic_boy_eye_5_thumb,
            R.drawable.ic_boy_eye_6_thumb,
            R.drawable.ic_boy_eye_7_thumb,
            R.drawable.ic_boy_eye_8_thumb,
            R.drawable.ic_boy_eye_9_thumb,
            R.drawable.ic_boy_eye_10_thumb,
            R.drawable.ic_boy_eye_11_thumb,
            R.drawable.ic_boy_eye_12_thumb,
            R.drawable.ic_boy_eye_13_thumb,
            R.drawable.ic_boy_eye_14_thumb,
            R.drawable.ic_boy_eye_15_thumb,
            R.drawable.ic_boy_eye_16_thumb,
    };
    /**
     * 12 entries: ic_none followed by thumbnails 1 to 11.
     */
    int mEyesGirls[] = {
            R.drawable.ic_none,
            R.drawable.ic_girl_eye_1_thumb,
            R.drawable.ic_girl_eye_2_thumb,
            R.drawable.ic_girl_eye_3_thumb,
            R.drawable.ic_girl_eye_4_thumb,
            R.drawable.ic_girl_eye_5_thumb,
            R.drawable.ic_girl_eye_6_thumb,
            R.drawable.ic_girl_eye_7_thumb,
            R.drawable.ic_girl_eye_8_thumb,
            R.drawable.ic_girl_eye_9_thumb,
            R.drawable.ic_girl_eye_10_thumb,
            R.drawable.ic_girl_eye_11_thumb
    };
    OrgansAdapter organsAdapter;
    View viewEyesFragment;
    private String mParam2;
    private OnEyesFragmentInteractionListener mListener;
    /**
     * Empty by default, so without arguments no set is given to the adapter and taps send nothing.
     */
    private String mType = "";
    private RecyclerView rvEyes;

    public EyesFragment() {
    }


    /**
     * param1 picks the set and must be "boys" or "girls" for the grid to get any data.
     */
    public static EyesFragment newInstance(String param1, String param2) {
        EyesFragment fragment = new EyesFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the fragment_face layout, whose grid id is rvFaces.
        viewEyesFragment = inflater.inflate(R.layout.fragment_face, container, false);
        findViews();
        setListeners();
        initViews();
        return viewEyesFragment;
    }

    private void findViews() {
        rvEyes = viewEyesFragment.findViewById(R.id.rvFaces);
    }

    private void setListeners() {
    }

    private void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        rvEyes.setLayoutManager(gridLayoutManager);
        rvEyes.setItemAnimator(new DefaultItemAnimator());
        organsAdapter = new OrgansAdapter(getActivity(), null, new OrgansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mListener is null once the fragment is detached, so late taps are dropped.
                if (mListener != null) {
                    // Both branches forward the same position, so the check only drops taps when
                    // mType matches neither set.
                    if (mType.equals("boys")) {
                        mListener.onEyesFragmentInteraction(position);
                    } else if(mType.equals("girls")) {
                        mListener.onEyesFragmentInteraction(position);
                    }
                }
            }
        });
        if (mType.equals("boys")) {
            organsAdapter.setData(mEyesBoys);
        } else if(mType.equals("girls")) {
            organsAdapter.setData(mEyesGirls);
        }
        // Deferring setAdapter until after layout means ITEM_SIZE_GEN already holds the measured
        // value when the adapter first binds to the grid.
        ViewTreeObserver viewTreeObserver = rvEyes.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16, and older versions use the
                    // earlier name. Removing the listener first makes the body run only on the
                    // first layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rvEyes.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvEyes.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // A measured height of 301 px stores 150, because integer division drops the
                    // remainder.
                    Preferences.setInt("ITEM_SIZE_GEN", rvEyes.getMeasuredHeight() / 2);
                    rvEyes.setAdapter(organsAdapter);
                }
            });
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEyesFragmentInteractionListener) {
            mListener = (OnEyesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEyesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Empties the grid's views, recycled pool and adapter, and any exception here is printed
        // and ignored.
        super.onDestroy();
        try {
            rvEyes.destroyDrawingCache();
            rvEyes.removeAllViews();
            rvEyes.removeAllViewsInLayout();
            rvEyes.getRecycledViewPool().clear();
            rvEyes.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewEyesFragment.destroyDrawingCache();
    }
    /**
     * position is the adapter position of the tapped thumbnail in the chosen set.
     */
    public interface OnEyesFragmentInteractionListener {
        void onEyesFragmentInteraction(int position);
    }
}

/*
 * Binds an array of drawable resource ids to image cells and forwards every click to one listener.
 * The owner can swap the array with setData, which redraws every cell.
 */
package com.ar.ixlefen.maker.galaxy.s.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ar.ixlefen.maker.galaxy.s.R;
import com.ar.ixlefen.maker.galaxy.s.util.Preferences;

/**
 * Grid of part thumbnails. Each item is as tall as the ITEM_SIZE_GEN preference, which the part
 * fragments write from their grid's height, and a click reports the item's position.
 */
public class OrgansAdapter extends RecyclerView.Adapter<OrgansAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Not final, so setData can replace the array; null is allowed and gives an empty grid through
     * getItemCount.
     */
    private int[] mData;
    private final OnItemClickListener mListener;

    public OrgansAdapter(Context context, int[] data, OnItemClickListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    public void setData(int[] data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_organ, parent, false);
        // The height is read when a cell is created, not when it is bound. A value stored after
        // cells exist therefore reaches only cells created later, and WRAP_CONTENT is used until
        // the preference is written.
        view.getLayoutParams().height = Preferences.getInt("ITEM_SIZE_GEN", ViewGroup.LayoutParams.WRAP_CONTENT);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.ivOrgan.setImageResource(mData[position]);
        holder.ivOrgan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, so the reported position stays correct
                // after the data changes without a rebind.
                mListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivOrgan;

        ViewHolder(View itemView) {
            super(itemView);
            ivOrgan = itemView.findViewById(R.id.ivOrgan);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

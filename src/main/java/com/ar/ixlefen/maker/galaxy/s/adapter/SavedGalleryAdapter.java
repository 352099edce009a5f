/*
 * Decodes each saved file into its cell on every bind and passes clicks to one listener. The list
 * is held by reference, so after the owner refills it the grid keeps its old count until a notify
 * method of the adapter is called.
 */
package com.ar.ixlefen.maker.galaxy.s.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ar.ixlefen.maker.galaxy.s.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved emoji files. It shows the list it was given, which its owner refills in place; a
 * click on a thumbnail reports that view and its position.
 */
public class SavedGalleryAdapter extends RecyclerView.Adapter<SavedGalleryAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<File> mFiles;
    private final OnItemClickListener mListener;

    public SavedGalleryAdapter(Context context, ArrayList<File> files, OnItemClickListener listener) {
        mContext = context;
        mFiles = files;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_saved_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Decoding runs on the UI thread at the file's full size. A deleted or unreadable file
        // gives a null bitmap and an empty cell.
        holder.ivEmojiThumbnail.setImageBitmap(BitmapFactory.decodeFile(mFiles.get(position).getPath()));
        holder.ivEmojiThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position at click time rather than the position at bind time, so it
                // follows later inserts and removals.
                mListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivEmojiThumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            ivEmojiThumbnail = itemView.findViewById(R.id.ivEmojiThumbnail);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

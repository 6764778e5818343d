/*
 * Shows image URLs as cropped thumbnails loaded by Picasso, with one view type. The list starts
 * empty; add appends one URL and notifies only that position, while setData replaces the list and
 * refreshes every row. Tapping an image reports the position it was bound at through
 * OnItemClickCallback.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.velterio.xxx.R;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Each string is passed to Picasso unchanged, so it must be a complete loadable URL.
     */
    private List<String> cutImageUrls;

    public static class ImageListViewHolder extends RecyclerView.ViewHolder {
        public ImageView cutImage;

        public ImageListViewHolder(View root) {
            super(root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            cutImage = root.findViewById(R.id.cut_image);
        }
    }

    public ImageListAdapter(Context context, OnItemClickCallback callbackCut) {
        this.context = context;
        this.cutImageUrls = new ArrayList<>();
        this.callbackImage = callbackCut;
    }

    /**
     * Set by the constructor although it is declared after it; onBindViewHolder calls it on every
     * image tap.
     */
    private OnItemClickCallback callbackImage;

    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
        return new ImageListViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageListViewHolder) {
            String imageUrl = cutImageUrls.get(position);
            ImageListViewHolder imageListViewHolder = (ImageListViewHolder) holder;

            // Set again on each bind because holders are recycled, and it captures this bind's
            // position.
            imageListViewHolder.cutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackImage.onItemClick(v, position);
                }
            });
            // fit and centerCrop fill the view's measured bounds and crop whatever overflows.
            Picasso.get().load(imageUrl).fit().centerCrop().into(imageListViewHolder.cutImage);
        }
    }

    @Override
    public int getItemCount() {
        return (cutImageUrls != null) ? cutImageUrls.size() : 0;
    }

    public String getItem(int position) {
        return cutImageUrls.get(position);
    }

    public void add(String item) {
        cutImageUrls.add(item);
        notifyItemInserted(cutImageUrls.size() - 1);
    }


    public void setData(List<String> list) {
        // Keeps the caller's list object, so a later add appends to it. A null list gives zero
        // rows.
        this.cutImageUrls = list;
        notifyDataSetChanged();
    }
}

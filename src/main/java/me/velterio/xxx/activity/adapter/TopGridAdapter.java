/*
 * Binds a list of top-page posts into square grid cells of a RecyclerView, each showing a photo, a
 * colored category label, a title, a posting time and a clip icon. The owner builds it with a
 * Context, a flag for whether clipping is offered and a callback. setData replaces the rows, add
 * and addData append, and setClipStatus updates one post. onBindViewHolder reads mDataSet by
 * position and hands taps back to the callback as item clicks or clip and unclip requests; the
 * callback only receives the request, and the row changes once setClipStatus is called.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.activity.view.SquareImageView;
import me.velterio.xxx.activity.view.SquareTransform;
import me.velterio.xxx.activity.view.Triangle;
import me.velterio.xxx.domain.models.Response.TopResponse.TopItem;

/**
 * TOPページの投稿一覧（グリッド）を表示するアダプター
 */
public class TopGridAdapter extends RecyclerView.Adapter<TopGridAdapter.ViewHolder> {
    /**
     * Taken from the Context's system service once in the constructor and reused by every
     * onCreateViewHolder call.
     */
    private final LayoutInflater mInflater;
    private List<TopItem> mDataSet;
    private Context mContext;
    private OnItemClickCallback mCallback;
    /**
     * Fixed at construction; decides for every cell whether the clip icon is shown.
     */
    private boolean mHasClip;

    public TopGridAdapter(Context context, boolean hasClip, OnItemClickCallback callback) {
        this.mContext = context;
        this.mDataSet = new ArrayList<>();
        this.mCallback = callback;
        this.mHasClip = hasClip;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** ビューホルダーを生成するメソッド */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; parent is still
        // passed so the layout's params are resolved against it.
        final View item = mInflater.inflate(R.layout.list_item_top_grid, parent, false);
        return new ViewHolder(item);
    }

    /** アイテムのバインドを行う */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TopItem item = mDataSet.get(position);
        // The listener keeps the position bound at this moment, and a tap reports that index; the
        // owner can turn it into a post with getItem.
        holder.contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onItemClick(view, position);
            }
        });
        // Both branches load into the image view, so a recycled cell always gets a new request in
        // place of the previous item's picture. A photo path goes through createNorenURL and
        // SquareTransform, and a missing photo shows the bundled placeholder.
        if (item.getPhoto1() != null) {
            String url = AppUtils.createNorenURL(item.getPhoto1());
            Picasso.get().load(url).transform(new SquareTransform()).into(holder.mainImage);
        } else {
            Picasso.get().load(R.drawable.no_image_photo).into(holder.mainImage);
        }
        // カテゴリー名、背景色を設定
        holder.category.setText(item.getCategory().getName());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. A null
        // color falls back to black for both the label and its triangle, so the two always match.
        if (null != item.getCategory().getColor()) {
            holder.category.setBackgroundColor(Color.parseColor(item.getCategory().getColor()));
            holder.categoryDeco.setColor(Color.parseColor(item.getCategory().getColor()));
        } else {
            holder.category.setBackgroundColor(Color.BLACK);
            holder.categoryDeco.setColor(Color.BLACK);
        }

        holder.title.setText(item.getTitle());

        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // getDate() is a long in seconds, so × 1000 gives milliseconds without int overflow.
        // Output uses the device's default time zone.
        holder.date.setText(sdf.format(new Date(item.getDate() * 1000)));

        // INVISIBLE rather than GONE keeps the icon's space, so cells line up whether or not
        // clipping is offered.
        if (mHasClip) {
            holder.clip.setVisibility(View.VISIBLE);
        } else {
            holder.clip.setVisibility(View.INVISIBLE);
        }

        // Here only the listener depends on isClip. A tap asks the callback to flip the state, and
        // setClipStatus later rebinds the cell with the opposite listener.
        if (item.isClip()) {
            // クリップを外す
            holder.clip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onUnClip(position);
                }
            });
        } else {
            // クリップを付ける
            holder.clip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onClip(position);
                }
            });
        }
    }

    /** データセットのサイズを返す */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Returns the post at an index given to the callbacks; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public TopItem getItem(int position) {
        return mDataSet.get(position);
    }

    /**
     * リストアイテムの追加を行う
     */
    public void add(TopItem item) {
        // Appends at the end, so after the add the new row's index is size - 1.
        mDataSet.add(item);
        // アイテムの追加を通知
        notifyItemInserted(mDataSet.size() - 1);
    }

    /**
     * リストデータの設定を行う
     */
    public void setData(List<TopItem> dataset) {
        // An empty list is replaced by a new empty one, as this grid has no no-data row. A
        // non-empty list is kept by reference, not copied, so addData later appends to the
        // caller's list.
        if (dataset.size() > 0) {
            mDataSet = dataset;
        } else {
            mDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * リストデータの追加を行う
     */
    public void addData(List<TopItem> dataset) {
        // Appends after whatever is held. Every row rebinds.
        mDataSet.addAll(dataset);
        notifyDataSetChanged();
    }

    /**
     * クリップの情報を更新する
     */
    public void setClipStatus(int position, boolean clipStatus) {
        // Changes the held TopItem in place and rebinds only that row, which swaps its clip
        // listener between onClip and onUnClip.
        mDataSet.get(position).setClip(clipStatus);
        notifyItemChanged(position);
    }

    /**
     * Implemented by the owner; each position is an index into the adapter's data as it was when
     * the row was bound.
     */
    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
        void onClip(int position);
        void onUnClip(int position);
    }

    /** ビューホルダーの定義 */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout contents;
        public SquareImageView mainImage;
        public TextView category;
        public Triangle categoryDeco;
        public TextView title;
        public TextView date;
        public ImageView clip;

        /**
         * Every child view is looked up once per inflated cell, so rebinding never repeats the
         * findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            contents = itemView.findViewById(R.id.contents);
            mainImage = itemView.findViewById(R.id.image);
            category = itemView.findViewById(R.id.category);
            categoryDeco = itemView.findViewById(R.id.category_deco);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            clip = itemView.findViewById(R.id.clip);
        }
    }
}

/*
 * Binds top-page posts into a vertical RecyclerView list. Each row shows the posting staff member,
 * two clip buttons, an optional main image, a title, an HTML body, a time and a read-more link.
 * Data enters through setData, add or addData and is read by position in onBindViewHolder. Taps on
 * the image, title, body or read-more link become onItemClick, and taps on either clip button
 * become onClip or onUnClip, chosen by the post's current clip flag. A row's colors and listeners
 * change only when setClipStatus flips that flag and rebinds the row.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import me.velterio.xxx.activity.view.CircleTransform;
import me.velterio.xxx.activity.view.SquareImageView;
import me.velterio.xxx.domain.models.Response.Staff;
import me.velterio.xxx.domain.models.Response.TopResponse.TopItem;

/**
 * TOPページの投稿一覧（リスト）を表示するアダプター
 */
public class TopListAdapter extends RecyclerView.Adapter<TopListAdapter.ViewHolder> {
    /**
     * Fetched from the Context once in the constructor and used to inflate every row.
     */
    private final LayoutInflater mInflater;
    private List<TopItem> mDataSet;
    private Context mContext;
    private OnItemClickCallback mCallback;
    /**
     * Set once; shows or hides the upper clip button in all rows.
     */
    private boolean mHasClip;

    public TopListAdapter(Context context, boolean hasClip, OnItemClickCallback callback) {
        this.mContext = context;
        this.mDataSet = new ArrayList<>();
        this.mCallback = callback;
        this.mHasClip = hasClip;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** ビューホルダーを生成するメソッド */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The parent supplies the layout params, while attachToRoot false leaves attaching the row
        // to RecyclerView.
        final View item = mInflater.inflate(R.layout.list_item_top_list, parent, false);
        return new ViewHolder(item);
    }

    /** アイテムのバインドを行う */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TopItem item = mDataSet.get(position);
        Staff staff = item.getStaff();
        // Staff image, position and name are set only when present. The recycled holder is
        // cleared first, so a missing value shows nothing rather than an earlier item's.
        Picasso.get().cancelRequest(holder.staffImage);
        holder.staffImage.setImageDrawable(null);
        holder.staffPosition.setText("");
        holder.staffName.setText("");
        if (staff != null) {
            // 顔写真
            if (staff.getPhoto1() != null) {
                String url = AppUtils.createNorenURL(staff.getPhoto1());
                // This load replaces the request cancelled above; with no photo the view stays
                // empty from the reset.
                Picasso.get().load(url).transform(new CircleTransform()).into(holder.staffImage);
            }

            // ポジション
            if (staff.getPosition() != null) {
                holder.staffPosition.setText(staff.getPosition());
            }

            // 名前
            if (staff.getName() != null) {
                holder.staffName.setText(staff.getName());
            }
        }

        // INVISIBLE keeps the upper button's space in the row. Only the upper button follows
        // mHasClip, and the lower one is left as the layout sets it.
        if (mHasClip) {
            holder.clipButton.setVisibility(View.VISIBLE);
        } else {
            holder.clipButton.setVisibility(View.INVISIBLE);
        }

        // The upper and lower clip buttons both take their color and listener from isClip, so they
        // always agree. Only the upper one also swaps its border drawable; the lower one's
        // background is not touched here.
        if (item.isClip()) {
            // 赤くする
            holder.clipImage.setImageResource(R.drawable.clip_red);
            holder.clipName.setTextColor(Color.parseColor("#ea616f"));
            holder.clipButton.setBackgroundResource(R.drawable.round_border_red);
            // クリップを外す
            holder.clipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row turns grey only after setClipStatus(position, false) rebinds it.
                    mCallback.onUnClip(position);
                }
            });

            // 赤くする
            holder.clipImageUnder.setImageResource(R.drawable.clip_red);
            holder.clipNameUnder.setTextColor(Color.parseColor("#ea616f"));
            // クリップを外す
            holder.clipButtonUnder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onUnClip(position);
                }
            });
        } else {
            // 灰色にする
            holder.clipImage.setImageResource(R.drawable.clip);
            holder.clipName.setTextColor(Color.parseColor("#adaeae"));
            holder.clipButton.setBackgroundResource(R.drawable.round_border_grey);
            // クリップを付ける
            holder.clipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Likewise, the row turns red only after setClipStatus(position, true) rebinds
                    // it.
                    mCallback.onClip(position);
                }
            });

            // 灰色にする
            holder.clipImageUnder.setImageResource(R.drawable.clip);
            holder.clipNameUnder.setTextColor(Color.parseColor("#adaeae"));
            // クリップを付ける
            holder.clipButtonUnder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onClip(position);
                }
            });
        }

        // メインイメージ
        if (item.getPhoto1() == null) {
            // Without a photo the image is GONE, so the row closes up. The click listener is
            // attached only when an image is shown.
            holder.mainImage.setVisibility(View.GONE);
        } else {
            holder.mainImage.setVisibility(View.VISIBLE);
            String url = AppUtils.createNorenURL(item.getPhoto1());
            // No transform is applied here, unlike TopGridAdapter, which loads through
            // SquareTransform.
            Picasso.get().load(url).into(holder.mainImage);
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onItemClick(view, position);
                }
            });
        }

        // 日付
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Seconds to milliseconds; getDate() is a long, so × 1000 doesn't overflow.
        holder.date.setText(sdf.format(new Date(item.getDate() * 1000)));

        // タイトル
        holder.title.setText(item.getTitle());
        // The title, body, read-more link and image all report onItemClick with their own view, so
        // the owner can tell which one was tapped from the view argument.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onItemClick(view, position);
            }
        });

        // 本文
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY exists only from Android N. Older releases use the
            // one-argument fromHtml, which parses in the same legacy mode.
            holder.body.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.body.setText(Html.fromHtml(item.getDescription()));
        }
        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onItemClick(view, position);
            }
        });

        // つづきを読む
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onItemClick(view, position);
            }
        });
    }

    /** データセットのサイズを返す */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Lets the owner turn a callback position into its TopItem; an index out of range throws.
     */
    public TopItem getItem(int position) {
        return mDataSet.get(position);
    }

    /**
     * リストアイテムの追加を行う
     */
    public void add(TopItem item) {
        // The new item goes last, so only that one index is announced instead of a full refresh.
        mDataSet.add(item);
        // アイテムの追加を通知
        notifyItemInserted(mDataSet.size() - 1);
    }

    /**
     * リストデータの設定を行う
     */
    public void setData(List<TopItem> dataset) {
        // An empty list becomes a new empty one, as this list has no no-data row. A non-empty
        // list is kept by reference, so later addData calls also change the caller's list.
        if (dataset.size() > 0) {
            mDataSet = dataset;
        } else {
            mDataSet = new ArrayList<>();
        }
        // notifyDataSetChanged rebinds every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    /**
     * リストデータの追加を行う
     */
    public void addData(List<TopItem> dataset) {
        // Appends to the held list, which after a non-empty setData is the caller's own list.
        // Every row rebinds, not just the new ones.
        mDataSet.addAll(dataset);
        notifyDataSetChanged();
    }

    /**
     * クリップの情報を更新する
     */
    public void setClipStatus(int position, boolean clipStatus) {
        // Mutates the TopItem object itself, so anything else holding it sees the new flag too.
        // The row rebinds, which swaps both buttons' colors and listeners.
        mDataSet.get(position).setClip(clipStatus);
        notifyItemChanged(position);
    }

    /**
     * Each position is an index into the adapter's data as it was when the row was bound.
     */
    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
        void onClip(int position);
        void onUnClip(int position);
    }

    /** ビューホルダーの定義 */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contents;
        public ImageView staffImage;
        public TextView staffPosition;
        public TextView staffName;
        public LinearLayout clipButton;
        public ImageView clipImage;
        public TextView clipName;
        public View lineUnder;
        public LinearLayout clipButtonUnder;
        public ImageView clipImageUnder;
        public TextView clipNameUnder;
        public SquareImageView mainImage;
        public TextView title;
        public TextView body;
        public TextView readMore;
        public TextView date;

        /**
         * Every child view is looked up once per inflated row and reused on each rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            contents = itemView.findViewById(R.id.contents);
            staffImage = itemView.findViewById(R.id.staff_image);
            staffPosition = itemView.findViewById(R.id.staff_position);
            staffName = itemView.findViewById(R.id.staff_name);
            clipButton = itemView.findViewById(R.id.clip_button);
            clipImage = itemView.findViewById(R.id.clip_image);
            clipName = itemView.findViewById(R.id.clip_name);
            lineUnder = itemView.findViewById(R.id.line_under);
            clipButtonUnder = itemView.findViewById(R.id.clip_button_under);
            clipImageUnder = itemView.findViewById(R.id.clip_image_under);
            clipNameUnder = itemView.findViewById(R.id.clip_name_under);
            mainImage = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
            readMore = itemView.findViewById(R.id.read_more);
            date = itemView.findViewById(R.id.date);
        }
    }
}

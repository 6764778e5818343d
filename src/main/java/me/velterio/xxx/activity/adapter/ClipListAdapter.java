/*
 * Shows a list of clips, each row with a title, a date and description line, a photo loaded by
 * Picasso, and a clip icon whose drawable follows the clip's flag. A null entry in the backing
 * list stands for the no-data row: getItemViewType maps it to VIEW_NO_DATA, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from a string resource. setData
 * installs a list, or a list holding one null when the given list is empty. add drops that null
 * before appending. Taps go out through OnItemClickCallback with the position the row was bound
 * at.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.view.SquareImageView;
import me.velterio.xxx.domain.models.Response.ClipResponse;

public class ClipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder, so the two
     * values must stay distinct.
     */
    private final int VIEW_ITEM = 0;
    private final int VIEW_NO_DATA = 1;
    private Context context;
    /**
     * Backing rows read by position in every bind; a null element is drawn as the no-data row
     * rather than a clip.
     */
    private List<ClipResponse.Clip> clipList;

    /**
     * Holds the views of one clip row, looked up once per inflated view so that binding does not
     * search the view tree again.
     */
    public static class ClipListViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView detail;
        public ImageView clip;
        public SquareImageView image;
        public LinearLayout body;

        public ClipListViewHolder(View root) {
            super(root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            body = root.findViewById(R.id.title_and_category);
            title = root.findViewById(R.id.title);
            detail = root.findViewById(R.id.detail);
            clip = root.findViewById(R.id.clip);
            image = root.findViewById(R.id.image);

        }
    }

    /**
     * Holds the single message view of the no-data row.
     */
    private static class ClipNodataViewHolder extends RecyclerView.ViewHolder {
        TextView noDataTV;

        ClipNodataViewHolder(View root) {
            super(root);
            noDataTV = root.findViewById(R.id.no_data);

        }
    }

    /**
     * Starts with an empty list, so nothing is shown, not even the no-data row, until setData or
     * add is called.
     */
    public ClipListAdapter(Context context, OnItemClickCallback callback) {
        this.context = context;
        this.clipList = new ArrayList<>();
        this.callback = callback;
    }

    private OnItemClickCallback callback;

    /**
     * Implemented by the host: onItemClick fires for the title area and the photo, and onClipClick
     * fires for the clip icon.
     */
    public interface OnItemClickCallback {
        void onItemClick(View view, int position);

        void onClipClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case VIEW_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clip, parent, false);
                return new ClipListViewHolder(v);
            case VIEW_NO_DATA:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_no_data, parent, false);
                return new ClipNodataViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ClipListViewHolder) {
            // Only non-null entries reach here, because getItemViewType sends null entries to the
            // no-data holder.
            ClipResponse.Clip clip = clipList.get(position);
            ClipListViewHolder clipListViewHolder = (ClipListViewHolder) holder;

            // Listeners are set again on every bind because holders are recycled across positions,
            // and each one captures this bind's position.
            clipListViewHolder.body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(v, position);
                }
            });
            clipListViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(v, position);
                }
            });

            // setClipStatus changes the flag and rebinds this row, so this branch runs again and
            // swaps the drawable.
            if (clip.isClip()) {
                clipListViewHolder.clip.setImageResource(R.drawable.clip_red);
            } else {
                clipListViewHolder.clip.setImageResource(R.drawable.clip);
            }
            clipListViewHolder.clip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClipClick(v, position);
                }
            });

            clipListViewHolder.title.setText(clip.getTitle());

            // The date comes in seconds; appending "000" turns it into milliseconds.
            long timestamp = Long.parseLong(clip.getDate() + "000");
            // Formats the millisecond value in the device's time zone as year, month and day
            // separated by dots.
            String datetime = DateFormat.format("yyyy.MM.dd", timestamp).toString();

            // The fromHtml overload that takes a flag exists from API 24; older versions use the
            // one-argument form. The parsed text is joined after the date and a spaced bar, giving
            // a plain string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                clipListViewHolder.detail.setText((datetime + "  |  " + Html.fromHtml(clip.getDescription(), Html.FROM_HTML_MODE_LEGACY)));
            } else {
                clipListViewHolder.detail.setText((datetime + "  |  " + Html.fromHtml(clip.getDescription())));
            }

            // A null or empty photo name shows the placeholder drawable instead of loading an
            // image, and cancels a load the recycled row still had pending.
            if (clip.getPhoto1() != null && !clip.getPhoto1().equals("")) {
                clipListViewHolder.image.setVisibility(View.VISIBLE);
                // The photo name is appended to a fixed image host prefix; fit and centerInside
                // scale the image to the view's measured size without cropping it.
                Picasso.get().load("http://img-host.example/" + clip.getPhoto1()).fit()
                        .centerInside().into(clipListViewHolder.image);
            } else {
                Picasso.get().cancelRequest(clipListViewHolder.image);
                clipListViewHolder.image.setImageResource(R.drawable.no_image_photo);
            }

        } else if (holder instanceof ClipNodataViewHolder) {
            ClipNodataViewHolder clipNodataViewHolder = (ClipNodataViewHolder) holder;
            // The message comes from resources through the context given to the constructor.
            clipNodataViewHolder.noDataTV.setText(context.getString(R.string.clip_no_data));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the no-data row, and any other element is a clip row.
        if (clipList.get(position) == null) {
            return VIEW_NO_DATA;
        } else {
            return VIEW_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return (clipList != null) ? clipList.size() : 0;
    }

    /**
     * Returns null when the position holds the no-data row.
     */
    public ClipResponse.Clip getItem(int position) {
        return clipList.get(position);
    }

    public void add(ClipResponse.Clip item) {
        // The no-data row's null entry goes once a real clip arrives.
        if (clipList.remove(null)) notifyItemRemoved(0);
        clipList.add(item);
        // Only that removal and the appended last position are notified, so existing rows are not
        // rebound.
        notifyItemInserted(clipList.size() - 1);
    }

    /**
     * A non-empty list is kept as the caller's own object, so later add and setClipStatus calls
     * change it. A full refresh is used because both the row count and the view types may change.
     */
    public void setData(List<ClipResponse.Clip> list) {
        if (list.size() > 0) {
            this.clipList = list;
        } else {
            // A single null entry is shown as the no-data row.
            this.clipList = new ArrayList<>();
            this.clipList.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * Writes the flag on the clip object itself and rebinds only that row; the position must hold
     * a clip, not the null no-data entry.
     */
    public void setClipStatus(int position, boolean status) {
       clipList.get(position).setClip(status);
        notifyItemChanged(position);
    }


}

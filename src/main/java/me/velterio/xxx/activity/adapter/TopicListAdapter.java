/*
 * Shows a list of topics, with a placeholder row when there are none; a null entry in the list
 * stands for that row. getItemViewType turns a null entry into the no-data type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills each topic row with a
 * time, a title, optional body text, an optional image and a bottom margin on the last row only.
 * setData plants the null when given an empty list, and add removes it before inserting. add and
 * removeData also rebind the neighbouring row, so the last-row margin follows the end of the list.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.view.SquareImageView;
import me.velterio.xxx.domain.models.display.Topic;

/**
 * Topicの一覧を表示するAdapter
 */
public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids. getItemViewType returns only these two, so the default branch in
     * onCreateViewHolder is never reached.
     */
    private final int VIEW_ITEM = 0;
    private final int VIEW_NO_DATA = 1;
    /**
     * Holds either topics or one null entry standing for the no-data row.
     */
    private List<Topic> topicList;
    private Context context;
    private OnItemClickCallback callback;

    public TopicListAdapter(Context context, OnItemClickCallback callback) {
        this.context = context;
        this.topicList = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflation uses the parent's context, not the stored one.
        switch (type) {
            case VIEW_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_topic, parent, false);
                return new TopicListViewHolder(itemView);
            case VIEW_NO_DATA:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_no_data, parent, false);
                return new TopicNodataViewHolder(itemView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicListViewHolder) {
            Topic topic = topicList.get(position);
            TopicListViewHolder topicHolder = (TopicListViewHolder) holder;
            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // The date arrives as a string of seconds. parseInt throws NumberFormatException on a
            // string that is not a number, and the 1000L factor makes the product a long, so it
            // cannot overflow an int.
            topicHolder.createDate.setText(sdf.format(new Date(Integer.parseInt(topic.getDate()) * 1000L)));
            topicHolder.title.setText(topic.getTitle());
            // type=POPUPのときだけ本文を表示する
            if (topic.getType().equals("POPUP")) {
                // 本文
                if (topic.getDescription() != null && !topic.getDescription().isEmpty()) {
                    topicHolder.content.setText(topic.getDescription());
                    topicHolder.content.setVisibility(View.VISIBLE);
                } else {
                    topicHolder.content.setVisibility(View.GONE);
                }
            } else {
                topicHolder.content.setVisibility(View.GONE);
            }
            topicHolder.body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the index stays right after
                    // inserts or removals; it is RecyclerView.NO_POSITION (-1) while the row is
                    // being removed.
                    callback.onItemClick(v, topicHolder.getAdapterPosition());
                }
            });
            // getImage() must be non-null. An image equal to the empty string hides the view; any
            // other value is loaded and fitted inside the view's bounds.
            if (!topic.getImage().equals("")) {
                topicHolder.image.setVisibility(View.VISIBLE);
                Picasso.get().load(topic.getImage()).fit().centerInside().into(topicHolder.image);
            } else {
                topicHolder.image.setVisibility(View.GONE);
            }
            // アイテムの最後のみ余白をつける
            if (position == getItemCount() - 1) {
                topicHolder.lastMargin.setVisibility(View.VISIBLE);
            } else {
                topicHolder.lastMargin.setVisibility(View.GONE);
            }
            TypefaceUtil.setFont(topicHolder.body);
        } else if (holder instanceof TopicNodataViewHolder) {
            TopicNodataViewHolder noDataViewHolder = (TopicNodataViewHolder) holder;
            noDataViewHolder.noDataTV.setText(context.getString(R.string.topic_no_data));

            // フォントの設定
            TypefaceUtil.setFont(noDataViewHolder.noDataTV);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, which setData plants for an empty list, marks the no-data row.
        if (topicList.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_NO_DATA;
        }
    }

    /** オリジナルデータセットの表示数を返す */
    @Override
    public int getItemCount() {
        return topicList != null ? topicList.size() : 0;
    }

    /**
     * リストデータセットからi番目のアイテムを取得する
     */
    public Topic getItem(int i) {
        // Returns null for the no-data row.
        return topicList.get(i);
    }

    /**
     * リストデータを設定する
     * @param topicList
     */
    public void setData(List<Topic> topicList) {
        // Example: setData with an empty list leaves [null], so getItemCount is 1 and that row
        // draws as no-data. A non-empty list is kept by reference.
        if (topicList.size() > 0) {
            this.topicList = topicList;
        } else {
            this.topicList = new ArrayList<>();
            this.topicList.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * リストにアイテムを追加する
     * @param topic
     */
    public void add(Topic topic) {
        // The no-data row's null entry goes once a real topic arrives.
        if (topicList.remove(null)) notifyItemRemoved(0);
        topicList.add(topic);
        notifyItemInserted(topicList.size() - 1);
        // The row before it is no longer the last, so it drops its bottom margin.
        if (topicList.size() > 1) notifyItemChanged(topicList.size() - 2);
    }

    /**
     * リストにアイテムを追加する
     * @param topic
     */
    public void add(int position, Topic topic) {
        // position may range from 0 to size inclusive; outside that, add throws
        // IndexOutOfBoundsException. The no-data row's null entry goes first, leaving 0 the only
        // position.
        if (topicList.remove(null)) {
            notifyItemRemoved(0);
            position = 0;
        }
        topicList.add(position, topic);
        notifyItemInserted(position);
        // Only an insert at the very end moves the last-row margin, so only then is the previous
        // row rebound.
        if (position > 0 && position == topicList.size() - 1) notifyItemChanged(position - 1);
    }

    /**
     * 指定したアイテムのデータ置換を行う
     * @param replacePosition
     * @param topic
     */
    public void replaceData(int replacePosition, Topic topic) {
        // Passing null turns the row into the no-data type, because getItemViewType reads the new
        // entry.
        topicList.set(replacePosition, topic);
        notifyItemChanged(replacePosition);
    }

    /**
     * 指定したアイテムを削除する
     * @param position
     */
    public void removeData(int position) {
        // Removing the only topic leaves an empty list with no no-data row, so nothing shows until
        // setData or add is called.
        topicList.remove(position);
        notifyItemRemoved(position);
        // Removing the last row makes the one before it last, so it takes the bottom margin.
        if (position > 0 && position == topicList.size()) notifyItemChanged(position - 1);
    }

    public interface OnItemClickCallback {
        void onItemClick(View v, int position);
    }

    /**
     * Topic ListView Item
     */
    public static class TopicListViewHolder extends RecyclerView.ViewHolder {
        public TextView createDate;
        public TextView title;
        public TextView content;
        public SquareImageView image;
        public LinearLayout body;
        public View lastMargin;

        public TopicListViewHolder(View itemView) {
            super(itemView);
            // The empty listener makes the whole row clickable without doing anything. Only the
            // body's listener, set in onBindViewHolder, reaches the callback.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            createDate = itemView.findViewById(R.id.create_date);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            image = itemView.findViewById(R.id.image);
            body = itemView.findViewById(R.id.topic_body);
            lastMargin = itemView.findViewById(R.id.last_margin);
        }
    }

    /**
     * No Data ListView Item
     */
    private static class TopicNodataViewHolder extends RecyclerView.ViewHolder {
        TextView noDataTV;

        /**
         * Holds only the message view that onBindViewHolder fills with the topic_no_data string.
         */
        TopicNodataViewHolder(View itemView) {
            super(itemView);
            noDataTV = itemView.findViewById(R.id.no_data);
        }
    }
}

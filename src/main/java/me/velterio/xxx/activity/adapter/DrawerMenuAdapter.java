/*
 * Builds the navigation drawer list from DrawerMenu entries. getItemViewType picks a button row
 * for the LOGIN and ACCOUNT ids and a text row for every other id; onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. Text rows load an optional icon through Picasso
 * and show a badge when the entry in the shared Permanence.pageDataMap for the item's id has a
 * positive badge count. Both row kinds pass their raw touch events to OnItemClickCallback, so the
 * host decides what counts as a tap.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.display.config.DrawerMenu;

public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Menu ids that get the button layout instead of the text layout in getItemViewType.
     */
    private static final String DRAWER_TYPE_ACCOUNT = "ACCOUNT";
    private static final String DRAWER_TYPE_LOGIN = "LOGIN";

    /**
     * View type ids; onCreateViewHolder falls back to the text layout for any other value.
     */
    private static final int VIEW_TYPE_STRING = 0;
    private static final int VIEW_TYPE_BUTTON = 1;


    private Context context;
    private OnItemClickCallback callback;

    private List<DrawerMenu> menuItemList;

    private static class StringMenuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout menu;
        public ImageView icon;
        public TextView badge;
        public TextView title;

        private StringMenuViewHolder(View v) {
            super(v);
            menu = v.findViewById(R.id.menu);
            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
            badge = v.findViewById(R.id.txt_badge_notice);
        }
    }

    private static class ButtonMenuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout menu;
        public TextView title;

        private ButtonMenuViewHolder(View v) {
            super(v);
            menu = v.findViewById(R.id.menu);
            title = v.findViewById(R.id.title);
        }
    }

    public DrawerMenuAdapter(Context context, OnItemClickCallback callback) {
        this.context = context;
        this.callback = callback;

        menuItemList = new ArrayList<>();
    }

    /**
     * Keeps the given list object, so add, addAll and remove also change the caller's list; a null
     * list gives zero rows.
     */
    public DrawerMenuAdapter(Context context, List<DrawerMenu> items, OnItemClickCallback callback) {
        this.context = context;
        this.callback = callback;

        menuItemList = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case VIEW_TYPE_STRING: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_string, parent, false);
                return new StringMenuViewHolder(v);
            }
            case VIEW_TYPE_BUTTON: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_button, parent, false);
                return new ButtonMenuViewHolder(v);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_string, parent, false);
                return new StringMenuViewHolder(v);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DrawerMenu item = menuItemList.get(position);

        if (holder instanceof StringMenuViewHolder) {
            final StringMenuViewHolder menuHolder = (StringMenuViewHolder) holder;
            // Returning true consumes the whole gesture, so the row does no click or pressed
            // handling of its own. The callback receives the down, move and up events with this
            // bind's position.
            menuHolder.menu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    callback.onItemTouch(v, event, position);
                    return true;
                }
            });

            if (item.getImageIcon() != null) {
                // The icon name is appended to a fixed image host prefix. The icon is made visible
                // only once the load succeeds and is hidden if it fails, so a failed icon leaves
                // no empty gap.
                Picasso.get().load("http://img-host.example/" + item.getImageIcon()).into(menuHolder.icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        menuHolder.icon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        menuHolder.icon.setVisibility(View.GONE);
                    }
                });
            } else {
                // Also hides an icon that a recycled row had left visible.
                menuHolder.icon.setVisibility(View.GONE);
            }

            menuHolder.title.setText(item.getTitle());

            // The badge count is looked up by the item's id; a missing entry or a count of zero or
            // less hides it, while a count of 3 shows it.
            if (Permanence.pageDataMap.get(item.getId()) != null && Permanence.pageDataMap.get(item.getId()).getBadge() > 0) {
                menuHolder.badge.setVisibility(View.VISIBLE);
            } else {
                menuHolder.badge.setVisibility(View.GONE);
            }

        } else if (holder instanceof ButtonMenuViewHolder) {
            final ButtonMenuViewHolder menuHolder = (ButtonMenuViewHolder) holder;
            menuHolder.menu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    callback.onItemTouch(v, event, position);
                    return true;
                }
            });

            menuHolder.title.setText(item.getTitle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        DrawerMenu item = menuItemList.get(position);

        // A null entry is given the text layout.
        if (item != null) {
            switch (item.getId()) {
                case DRAWER_TYPE_LOGIN:
                case DRAWER_TYPE_ACCOUNT: {
                    return VIEW_TYPE_BUTTON;
                }
                default: {
                    return VIEW_TYPE_STRING;
                }
            }
        } else {
            return VIEW_TYPE_STRING;
        }
    }

    @Override
    public int getItemCount() {
        return (menuItemList != null) ? menuItemList.size() : 0;
    }

    public DrawerMenu getItem(int position) {
        return menuItemList.get(position);
    }

    public void add(DrawerMenu item) {
        menuItemList.add(item);
        // Only the new last position is notified, so existing rows are not rebound.
        notifyItemInserted(menuItemList.size() - 1);
    }

    /**
     * Refreshes every row, although the rows are only appended.
     */
    public void addAll(List<DrawerMenu> items) {
        menuItemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removing shifts later positions down by one. The full refresh rebinds every row, so their
     * touch listeners capture the new positions.
     */
    public void remove(int position) {
        menuItemList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The one method receives every touch event on a row, together with the position the row was
     * bound at.
     */
    public interface OnItemClickCallback {
        void onItemTouch(View view, MotionEvent event, int position);
    }
}

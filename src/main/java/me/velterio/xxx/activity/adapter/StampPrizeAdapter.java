/*
 * Lists a stamp card's prize goals, one row per goal, each with its required count, prize text,
 * expiry date and a status badge. setData stores the goal list together with two arrays indexed by
 * the same position, expiry dates and statuses, and rebinds every row; both arrays must be at
 * least as long as the list. Each bind fills the texts, lets the status switch decide the badge
 * and whether the expiry line shows, then aligns the count and sizes the prize text from that
 * visibility. The highlight color is read from the app config once, at construction.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.fragment.StampFragment;
import me.velterio.xxx.activity.view.SquareFrameLayout;
import me.velterio.xxx.domain.models.display.stamp.StampGoal;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class StampPrizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Alpha out of 255 for the completed badge fill, about 20% opacity.
     */
    private static final int COLOR_ALPHA_LIGHT = 50;
    private List<StampGoal> stampGoals;
    private String[] stampDateExpired;
    private String[] stampStatus;
    private Context context;
    private int highLightColor;

    public StampPrizeAdapter(Context context) {
        this.context = context;
        // Color.parseColor throws IllegalArgumentException if the configured highlight is not a
        // valid color string.
        this.highLightColor = Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stamp_prize, parent, false);
        return new StampPrizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StampPrizeViewHolder) {
            StampPrizeViewHolder stampPrizeViewHolder = (StampPrizeViewHolder) holder;

            if (stampGoals.size() == 1) {
                stampPrizeViewHolder.txtDateExpired.setVisibility(View.GONE);
            }

            stampPrizeViewHolder.txtCompleteNumber.setText(String.valueOf(stampGoals.get(position).getGoalCount()) + " 個");
            stampPrizeViewHolder.txtCompletePrize.setText(stampGoals.get(position).getGoalPrize());
            // A null expiry entry prints as the text "null", because string concatenation converts
            // it.
            stampPrizeViewHolder.txtDateExpired.setText("使用期限 > " + stampDateExpired[position]);
            // Reset on every bind because the available branch below makes the badge INVISIBLE and
            // rows are recycled. INVISIBLE still keeps the badge's space, so the rows stay
            // aligned.
            stampPrizeViewHolder.layoutStatus.setVisibility(View.VISIBLE);
            // Reset to grey for the same reason: the complete branch recolors it with the
            // highlight.
            stampPrizeViewHolder.txtCompleteNumber.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));

            // Every branch sets the date line's visibility, so "complete" shows it even when the
            // single-goal check above hid it. A null status takes the default branch.
            switch (stampStatus[position] == null ? "" : stampStatus[position]) {
                case StampFragment.STATUS_COMPLETE:
                    stampPrizeViewHolder.txtCompleteNumber.setTextColor(highLightColor);
                    stampPrizeViewHolder.txtDateExpired.setVisibility(View.VISIBLE);
                    stampPrizeViewHolder.txtDateExpired.setTextColor(highLightColor);
                    stampPrizeViewHolder.txtStampStatus.setTextColor(highLightColor);
                    stampPrizeViewHolder.txtStampStatus.setText("達");
                    stampPrizeViewHolder.drawableStatus.setColor(ColorUtils.setAlphaComponent(highLightColor, COLOR_ALPHA_LIGHT));
                    break;
                case StampFragment.STATUS_USED:
                    stampPrizeViewHolder.txtDateExpired.setVisibility(View.GONE);
                    stampPrizeViewHolder.txtStampStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                    stampPrizeViewHolder.txtStampStatus.setText("済");
                    stampPrizeViewHolder.drawableStatus.setColor(ContextCompat.getColor(context, R.color.background_stamp));
                    break;
                // Available hides the badge but keeps its space, and leaves its text and color
                // unchanged.
                case StampFragment.STATUS_AVAILABLE:
                    stampPrizeViewHolder.txtDateExpired.setVisibility(View.GONE);
                    stampPrizeViewHolder.layoutStatus.setVisibility(View.INVISIBLE);
                    break;
                // Any other status, including null, shows the lapsed badge on the neutral
                // background.
                default:
                    stampPrizeViewHolder.txtDateExpired.setVisibility(View.GONE);
                    stampPrizeViewHolder.txtStampStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                    stampPrizeViewHolder.txtStampStatus.setText("切");
                    stampPrizeViewHolder.drawableStatus.setColor(ContextCompat.getColor(context, R.color.background_stamp));
            }

            // Reads back the visibility the switch chose, so only complete rows take the else
            // branch: count at the top, prize in the highlight color with wrapped height. Other
            // rows center the count vertically and stretch the prize to the row height. The new
            // LayoutParams carry no margins or weight, so they replace any set in the layout XML.
            if (stampPrizeViewHolder.txtDateExpired.getVisibility() == View.GONE) {
                stampPrizeViewHolder.txtCompleteNumber.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                stampPrizeViewHolder.txtCompletePrize.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                stampPrizeViewHolder.txtCompletePrize.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                stampPrizeViewHolder.txtCompleteNumber.setGravity(Gravity.LEFT | Gravity.TOP);
                stampPrizeViewHolder.txtCompletePrize.setTextColor(highLightColor);
                stampPrizeViewHolder.txtCompletePrize.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies a list.
        return stampGoals != null ? stampGoals.size() : 0;
    }

    /**
     * Keeps the caller's list and arrays by reference and rebinds every row.
     */
    public void setData(List<StampGoal> data, String[] dateExpired, String[] statusMidTerm) {
        this.stampGoals = data;
        this.stampDateExpired = dateExpired;
        this.stampStatus = statusMidTerm;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views and its badge background, looked up once when the row is inflated.
     */
    private static class StampPrizeViewHolder extends RecyclerView.ViewHolder {
        TextView txtCompleteNumber;
        TextView txtCompletePrize;
        TextView txtDateExpired;
        TextView txtStampStatus;
        SquareFrameLayout frameStatus;
        GradientDrawable drawableStatus;
        FrameLayout layoutStatus;

        StampPrizeViewHolder(View view) {
            super(view);
            txtCompleteNumber = view.findViewById(R.id.txt_complete_number);
            txtCompletePrize = view.findViewById(R.id.txt_complete_prize);
            txtDateExpired = view.findViewById(R.id.txt_mid_term_date_expire);
            txtStampStatus = view.findViewById(R.id.txt_stamp_status);
            frameStatus = view.findViewById(R.id.frame_status);
            // mutate() gives each row its own background state, so setting one badge color does
            // not recolor other rows. frame_status needs a shape drawable background for the cast.
            drawableStatus = (GradientDrawable) frameStatus.getBackground().mutate();
            layoutStatus = view.findViewById(R.id.layout_status);
        }
    }
}

/*
 * Binds one stamp card's slots into a RecyclerView, one numbered cell per slot, colored by the
 * card status and by milestone slots. The three milestone setters store arrays that share one
 * index. setStampCard then picks a three-icon set from the stamp image name, stores the stamp, its
 * marks and the status, and rebinds everything. getItemCount reports the stamp's complete count,
 * so cells past the mark list draw empty. Each bind runs in a fixed order: number and mark date,
 * then the status switch for icon and frame colors, then the milestone label, and each stage can
 * overwrite styling set by the one before.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.fragment.StampFragment;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.domain.models.display.stamp.Stamp;
import me.velterio.xxx.domain.models.display.stamp.StampCard;
import me.velterio.xxx.domain.models.display.stamp.StampMark;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class StampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stamp image names recognised by setStampMark; any other name gets the same icons as "check".
     */
    private final static String STAMP_IMAGE_STAMP = "stamp";
    private final static String STAMP_IMAGE_FLOWER = "flower";
    private final static String STAMP_IMAGE_PRIZE = "prize";
    private final static String STAMP_IMAGE_CHECK = "check";
    private final static String STAMP_IMAGE_STAR = "star";
    private final static String STAMP_IMAGE_SUN = "sun";
    /**
     * Source of every drawable and color resolved during binding.
     */
    private Context context;
    private Stamp stamp;
    /**
     * Milestone slot numbers, 1-based like the numbers drawn in the cells. Index i lines up with
     * midTermStatus[i] and midTermUsedDate[i], so those arrays must be at least as long wherever a
     * milestone is reached.
     */
    private int[] midterm;
    private String[] midTermStatus;
    private String[] midTermUsedDate;
    /**
     * setStampCard overwrites this with the mark list size. The default of 10 is never read by a
     * bind, because getItemCount returns 0 while stamp is null.
     */
    private int stampMarkCount = 10;
    /**
     * Always three drawable IDs: index 0 draws a reached milestone, 1 an ordinary open slot, 2 a
     * greyed slot on a closed card or a lapsed milestone.
     */
    private ArrayList<Integer> stampIcons;
    private List<StampMark> stampMark;
    private int highlightColor;
    private String stampCardStatus;
    /**
     * Alpha values on the 0–255 scale for ColorUtils.setAlphaComponent, which replaces the color's
     * own alpha; for example 50 gives about 20% opacity and 232 about 91%.
     */
    private final int alpha_border = 232;
    private final int alpha_strong = 180;
    private final int alpha_used_last = 190;
    private final int alpha_normal = 212;
    private final int alpha_light = 50;

    /**
     * Starts with the check icon set so stampIcons always has three entries. Color.parseColor throws
     * IllegalArgumentException if the configured highlight is not a valid color string.
     */
    public StampAdapter(Context context) {
        this.context = context;
        stampIcons = new ArrayList<>();
        stampIcons.add(R.drawable.stamp_icon);
        stampIcons.add(R.drawable.stamp_icon_normal);
        stampIcons.add(R.drawable.stamp_icon_cannotuse);
        highlightColor = Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor());
    }

    /**
     * Replaces the icon set before notifyDataSetChanged so that rebinds pick up the new images.
     * The stamp image name must be non-null, because a Java switch over null throws
     * NullPointerException; a null status draws the card as an open one. Set the milestone arrays
     * before calling this, since their setters do not notify.
     */
    public void setStampCard(StampCard stampCard, String status) {
        String stampImage = stampCard.getStamp().getStampImage();
        setStampMark(stampImage);

        this.stamp = stampCard.getStamp();
        this.stampMark = stampCard.getStampMarks();
        this.stampMarkCount = stampCard.getStampMarks().size();
        this.stampCardStatus = status;
        this.notifyDataSetChanged();
    }

    /**
     * Every case builds a fresh list in the same order 0, 1, 2 that onBindViewHolder indexes into.
     * The default branch repeats the check set, so an unknown name still yields three icons.
     */
    private void setStampMark(String stampImage) {
        switch (stampImage) {
            case STAMP_IMAGE_STAMP:
                stampIcons = new ArrayList<>();
                stampIcons.add(R.drawable.stamp_stamp_01);
                stampIcons.add(R.drawable.stamp_stamp_02);
                stampIcons.add(R.drawable.stamp_stamp_03);
                break;
            case STAMP_IMAGE_FLOWER:
                stampIcons = new ArrayList<>();
                stampIcons.add(R.drawable.stamp_flower);
                stampIcons.add(R.drawable.stamp_flower_normal);
                stampIcons.add(R.drawable.stamp_flower_cannotuse);
                break;
            case STAMP_IMAGE_PRIZE:
                stampIcons = new ArrayList<>();
                stampIcons.add(R.drawable.stamp_prize_01);
                stampIcons.add(R.drawable.stamp_prize_02);
                stampIcons.add(R.drawable.stamp_prize_03);
                break;
            case STAMP_IMAGE_CHECK:
                stampIcons = new ArrayList<>();
                stampIcons.add(R.drawable.stamp_icon);
                stampIcons.add(R.drawable.stamp_icon_normal);
                stampIcons.add(R.drawable.stamp_icon_cannotuse);
                break;
            case STAMP_IMAGE_STAR:
                stampIcons = new ArrayList<>();
                stampIcons.add(R.drawable.stamp_star_01);
                stampIcons.add(R.drawable.stamp_star_02);
                stampIcons.add(R.drawable.stamp_star_03);
                break;
            case STAMP_IMAGE_SUN:
                stampIcons = new ArrayList<>();
                stampIcons.add(R.drawable.stamp_sun_01);
                stampIcons.add(R.drawable.stamp_sun_02);
                stampIcons.add(R.drawable.stamp_sun_03);
                break;
            default:
                stampIcons = new ArrayList<>();
                stampIcons.add(R.drawable.stamp_icon);
                stampIcons.add(R.drawable.stamp_icon_normal);
                stampIcons.add(R.drawable.stamp_icon_cannotuse);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout's size attributes apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stamp_mark, parent, false);
        return new StampListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates StampListViewHolder, so this check passes for every
        // holder this adapter made.
        if (holder instanceof StampListViewHolder) {
            final StampListViewHolder stampViewHolder = (StampListViewHolder) holder;
            // The stamp's flag shows or hides the date line for the whole card; cells without a
            // mark still get their date text cleared below.
            if (stamp.isShowDateFlag()) {
                stampViewHolder.txtComingDate.setVisibility(View.VISIBLE);
            } else {
                stampViewHolder.txtComingDate.setVisibility(View.GONE);
            }

            // position is 0-based and the printed slot number 1-based: position 0 shows 1.
            int stampPosition = position + 1;
            stampViewHolder.txtStampNumber.setText(String.valueOf(stampPosition));

            // Slots beyond the mark list have no mark to read. Example: a complete count of 10
            // with 3 marks binds positions 0–2 through the mark branch and positions 3–9 as empty
            // slots.
            if (stampPosition <= stampMarkCount) {
                // A mark without a created time counts as not yet stamped, so its image is hidden.
                if (stampMark.get(position).getCreated() != null) {
                    if (stamp.isShowDateFlag()) {
                        // The created string must be at least 10 characters long. Characters 5–6
                        // are taken as the month and 8–9 as the day, as in a yyyy-MM-dd prefix; a
                        // shorter string throws StringIndexOutOfBoundsException.
                        String month = AppUtils.changeFormDate(stampMark.get(stampPosition - 1).getCreated().substring(5, 7));
                        String day = AppUtils.changeFormDate(stampMark.get(stampPosition - 1).getCreated().substring(8, 10));
                        stampViewHolder.txtComingDate.setText(month + "/" + day);
                    } else {
                        stampViewHolder.txtComingDate.setText("");
                    }
                    stampViewHolder.imgStamp.setVisibility(View.VISIBLE);
                    // Mode.DST keeps the image's own pixels, so this filter leaves the mark in its
                    // drawable colors unless the status switch below sets another filter.
                    stampViewHolder.imgStamp.setColorFilter(highlightColor, PorterDuff.Mode.DST);
                } else {
                    stampViewHolder.imgStamp.setVisibility(View.GONE);
                    stampViewHolder.txtComingDate.setText("");
                }
            } else {
                stampViewHolder.imgStamp.setVisibility(View.GONE);
                stampViewHolder.txtComingDate.setText("");
            }
            // mutate() gives this cell its own copy of the background state, so recoloring the
            // frame does not change other cells that share the drawable resource. The cast
            // requires the frame background to be a shape drawable.
            GradientDrawable drawable = (GradientDrawable) stampViewHolder.frameStampMark.getBackground().mutate();

            // A null status draws the slot as an open card does. "expired", "prize_expired" and
            // "used" all draw the slot grey with the third icon.
            switch (stampCardStatus == null ? "" : stampCardStatus) {
                case StampFragment.STATUS_EXPIRED:
                case StampFragment.STATUS_PRIZE_EXPIRED:
                    stampViewHolder.imgStamp.setImageDrawable(ContextCompat.getDrawable(context, stampIcons.get(2)));
                    stampViewHolder.imgStamp.setColorFilter(ContextCompat.getColor(context, R.color.grey_stamp_over), PorterDuff.Mode.SRC_IN);
                    drawable.setColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.grey_over), alpha_light));
                    drawable.setStroke(2, ContextCompat.getColor(context, R.color.grey_strong));
                    stampViewHolder.txtStampNumber.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                    stampViewHolder.txtComingDate.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                    stampViewHolder.txtComplete.setTextColor(ContextCompat.getColor(context, R.color.grey_background_over));
                    break;

                case StampFragment.STATUS_USED:
                    stampViewHolder.imgStamp.setImageDrawable(ContextCompat.getDrawable(context, stampIcons.get(2)));
                    stampViewHolder.imgStamp.setColorFilter(ContextCompat.getColor(context, R.color.grey_stamp_over), PorterDuff.Mode.SRC_IN);
                    drawable.setColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.grey_over), alpha_light));
                    drawable.setStroke(2, ContextCompat.getColor(context, R.color.grey_strong));
                    stampViewHolder.txtStampNumber.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                    stampViewHolder.txtComingDate.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                    stampViewHolder.txtComplete.setTextColor(ContextCompat.getColor(context, R.color.grey_background_over));
                    break;

                // On an open card the slot shows the normal icon, tinted with the highlight at
                // alpha 180, on a white frame. A white highlight skips the tint, so the icon keeps
                // its drawable colors.
                default:
                    stampViewHolder.imgStamp.setImageDrawable(ContextCompat.getDrawable(context, stampIcons.get(1)));
                    if (highlightColor != Color.WHITE) {
                        stampViewHolder.imgStamp.setColorFilter(ColorUtils.setAlphaComponent(highlightColor, alpha_strong), PorterDuff.Mode.SRC_IN);
                    }
                    drawable.setColor(ContextCompat.getColor(context, R.color.white));
                    drawable.setStroke(2, ContextCompat.getColor(context, R.color.grey));
                    stampViewHolder.txtStampNumber.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    stampViewHolder.imgStamp.setImageDrawable(ContextCompat.getDrawable(context, stampIcons.get(1)));
                    if (highlightColor != Color.WHITE) {
                        stampViewHolder.txtComingDate.setTextColor(ColorUtils.setAlphaComponent(highlightColor, alpha_strong));
                    }

                    // Every milestone slot first gets a light highlight fill and a 3-pixel border,
                    // reached or not. Once the mark count reaches it, a status other than complete
                    // or available greys it with the third icon, while complete or available fills
                    // it strongly with the first icon. Example: midterm {5, 10} with 7 marks
                    // styles slot 5 by its status and gives slot 10 the light ring only. The loop
                    // does not break, so duplicate entries are each applied in turn.
                    if (midterm != null) {
                        for (int i = 0; i < midterm.length; i++) {
                            if (stampPosition == midterm[i]) {
                                drawable.setColor(ColorUtils.setAlphaComponent(highlightColor, alpha_light));
                                drawable.setStroke(3, ColorUtils.setAlphaComponent(highlightColor, alpha_normal));
                                if (stampMarkCount >= midterm[i]) {
                                    // The constants call equals, so a null status entry counts as
                                    // neither complete nor available and takes the grey branch.
                                    if (!(StampFragment.STATUS_COMPLETE.equals(midTermStatus[i])) && !(StampFragment.STATUS_AVAILABLE.equals(midTermStatus[i]))) {
                                        stampViewHolder.imgStamp.setImageDrawable(ContextCompat.getDrawable(context, stampIcons.get(2)));
                                        stampViewHolder.imgStamp.setColorFilter(ContextCompat.getColor(context, R.color.grey_stamp_over), PorterDuff.Mode.SRC_IN);
                                        drawable.setColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.grey_over), alpha_used_last));
                                        drawable.setStroke(2, ContextCompat.getColor(context, R.color.grey_strong));
                                        stampViewHolder.txtStampNumber.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                                        stampViewHolder.txtComingDate.setTextColor(ContextCompat.getColor(context, R.color.grey_strong));
                                        stampViewHolder.txtComplete.setTextColor(ContextCompat.getColor(context, R.color.grey_background_over));
                                    } else {
                                        stampViewHolder.imgStamp.setImageDrawable(ContextCompat.getDrawable(context, stampIcons.get(0)));
                                        if (highlightColor != Color.WHITE) {
                                            stampViewHolder.imgStamp.setColorFilter(ColorUtils.setAlphaComponent(highlightColor, alpha_border), PorterDuff.Mode.SRC_IN);
                                        }
                                        drawable.setColor(ColorUtils.setAlphaComponent(highlightColor, alpha_strong));
                                        drawable.setStroke(3, ColorUtils.setAlphaComponent(highlightColor, alpha_border));
                                    }
                                }
                            }
                        }
                    }
                    stampViewHolder.txtComplete.setTextColor(ContextCompat.getColor(context, R.color.grey_light));
                    break;
            }

            // Runs after the status switch so the milestone label color set here overrides the one
            // set there. The label starts hidden, so a recycled cell shows it only on its own
            // reached milestone.
            stampViewHolder.txtComplete.setVisibility(View.GONE);
            // Only reached milestones get a label. An unreached milestone slot keeps the label
            // hidden even though the switch gave it the highlight ring.
            if (stampPosition <= stampMarkCount && midterm != null) {
                for (int i = 0; i < midterm.length; i++) {
                    if (stampPosition == midterm[i]) {
                        stampViewHolder.txtComplete.setVisibility(View.VISIBLE);
                        stampViewHolder.txtComplete.setTextColor(ContextCompat.getColor(context, R.color.white));
                        // Complete and available both show the same achieved label.
                        if ((StampFragment.STATUS_COMPLETE.equals(midTermStatus[i])) || (StampFragment.STATUS_AVAILABLE.equals(midTermStatus[i]))) {
                            stampViewHolder.txtComplete.setText("達成");
                        } else {
                            // For a lapsed milestone, any used date other than the literal なし
                            // replaces the mark date in the date line and turns it white.
                            // midTermUsedDate[i] must not be null here, or equals throws
                            // NullPointerException.
                            if (!midTermUsedDate[i].equals("なし")) {
                                stampViewHolder.txtComingDate.setTextColor(ContextCompat.getColor(context, R.color.white));
                                stampViewHolder.txtComingDate.setText(midTermUsedDate[i]);
                            }

                            // Used gets one label; every other status that is not complete or
                            // available gets the other.
                            if (StampFragment.STATUS_USED.equals(midTermStatus[i])) {
                                stampViewHolder.txtComplete.setText("済");
                            } else {
                                stampViewHolder.txtComplete.setText("切");
                            }
                        }
                        // Stops at the first matching milestone so later entries cannot hide the
                        // label again.
                        break;
                    } else {
                        stampViewHolder.txtComplete.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The slot count comes from the stamp's complete count, not from the mark list, so the
        // card shows all its slots even before they are stamped. With no card set the list is
        // empty.
        return stamp != null ? stamp.getCompleteCount() : 0;
    }

    /**
     * The three milestone setters keep the caller's array reference and do not notify. They take
     * effect on the next bind, which setStampCard triggers.
     */
    public void setMidTerm(int[] midTerm) {
        this.midterm = midTerm;
    }

    public void setMidTermStatus(String[] statusMidTerm) {
        this.midTermStatus = statusMidTerm;
    }

    public void setMidTermUsedDate(String[] usedDateMidTerm) {
        this.midTermUsedDate = usedDateMidTerm;
    }

    /**
     * Looks up the five child views once per inflated item so that rebinds reuse them.
     */
    private static class StampListViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStamp;
        TextView txtStampNumber;
        TextView txtComingDate;
        TextView txtComplete;
        FrameLayout frameStampMark;

        StampListViewHolder(View v) {
            super(v);
            imgStamp = v.findViewById(R.id.img_stamp);
            txtStampNumber = v.findViewById(R.id.txt_stamp_number);
            txtComingDate = v.findViewById(R.id.txt_coming_date);
            txtComplete = v.findViewById(R.id.txt_complete);
            frameStampMark = v.findViewById(R.id.frame_stamp_mark);
        }
    }
}

/*
 * Shows the user's stamp cards one at a time, with a stamp grid, a list of intermediate and final
 * prizes, and back/next controls for moving between cards. Cards are read from local Realm storage
 * through LocalUseCase and shown at once, then fetched from the server. A successful response goes
 * to LocalUseCase.updateStampCards and is not drawn here; the screen is redrawn when the Realm
 * change listener fires and re-reads LocalUseCase.getStamps(). displayStamp sets the shared
 * mStampCards, cardTotal and cardIndex, which setDataForStamp, the navigation methods and
 * setLayoutCardCanUse all read. setDataForStamp chooses a colored or grey look for the card and
 * passes index-aligned per-goal arrays to StampAdapter and StampPrizeAdapter.
 */
package me.velterio.xxx.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.CustomScroll;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.StampAdapter;
import me.velterio.xxx.activity.adapter.StampPrizeAdapter;
import me.velterio.xxx.domain.models.Response.stamp.StampResponse;
import me.velterio.xxx.domain.models.display.stamp.Stamp;
import me.velterio.xxx.domain.models.display.stamp.StampCard;
import me.velterio.xxx.domain.models.display.stamp.StampGoal;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StampFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Status strings compared against card and goal statuses. Available and complete get the
     * colored layout and used gets the grey used cover. Any other value, expired and prize_expired
     * included, gets the grey expired cover.
     */
    public static final String STATUS_USED = "used";
    public static final String STATUS_EXPIRED = "expired";
    public static final String STATUS_PRIZE_EXPIRED = "prize_expired";
    public static final String STATUS_COMPLETE = "complete";
    public static final String STATUS_AVAILABLE = "available";
    /**
     * Alpha applied to the grey cover color in setLayoutGrey: 0xdc is 220 of 255, about 86%
     * opaque.
     */
    private static final int COLOR_ALPHA_DARK = 0xdc;

    private RecyclerView recyclerViewStamp;

    /**
     * Replaced only by displayStamp and only when the new list is non-empty, so an empty reload
     * leaves the previous list here.
     */
    private List<StampCard> mStampCards;

    private LinearLayout linearBack;
    private LinearLayout linearNext;

    private TextView txtDateExpire;
    private TextView txtCardNumber;
    private TextView txtTerm;
    private TextView txtDescription;

    private TextView txtBack;
    private TextView txtNext;

    /**
     * Parsed once from the app config in onCreateView; it colors the deadline text, the status
     * block and, darkened, the header in the colored layout.
     */
    private int hilightColor;

    /**
     * These two drawables are mutated in place by the layout methods to recolor the status block
     * and the cover when the shown card changes.
     */
    private GradientDrawable drawableLinearStatus;
    private GradientDrawable drawableViewCover;

    private LinearLayout linearStatusRight;
    private LinearLayout linearDeadLine;

    /**
     * Index into mStampCards of the card on screen; index 0 is displayed with the highest card
     * number, as traced in setDataForStamp.
     */
    private int cardIndex = 0;
    private int cardTotal = 0;

    private LinearLayout linearStampMain;
    private TextView txtCover;
    private View viewCover;
    private LinearLayout bgCover;

    private TextView txtNotFound;

    /**
     * The header background layer recolored per card: a darkened highlight color when usable, grey
     * otherwise.
     */
    private GradientDrawable gradientStampHeader;

    private LinearLayout linearNoData;
    private StampPrizeAdapter stampPrizeAdapter;
    private FrameLayout frameStamp;

    private SwipeRefreshLayout vSwipeRefreshLayout;

    public static StampFragment newInstance() {
        return new StampFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamp, container, false);
        // Color.parseColor throws IllegalArgumentException if the configured string is not a color
        // it understands.
        hilightColor = Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor());

        recyclerViewStamp = view.findViewById(R.id.recycler_view_stamp);
        RecyclerView recycleViewPrize = view.findViewById(R.id.recycle_view_prize);

        linearStampMain = view.findViewById(R.id.linear_stamp_main);

        LinearLayout linearStampHeader = view.findViewById(R.id.linear_stamp_header);
        LinearLayout linearStatus = view.findViewById(R.id.linear_status);

        linearStatusRight = view.findViewById(R.id.linear_status_right);
        linearBack = view.findViewById(R.id.linear_back);
        linearNext = view.findViewById(R.id.linear_next);
        frameStamp = view.findViewById(R.id.frame_stamp);

        linearNoData = view.findViewById(R.id.linear_no_data);

        linearDeadLine = view.findViewById(R.id.linear_deadline);
        txtDateExpire = view.findViewById(R.id.txt_date_expire);
        txtCardNumber = view.findViewById(R.id.txt_card_number);
        txtTerm = view.findViewById(R.id.txt_term);
        txtDescription = view.findViewById(R.id.txt_description);
        viewCover = view.findViewById(R.id.cover_view);

        bgCover = view.findViewById(R.id.cover_text_bg);
        txtCover = view.findViewById(R.id.cover_text);
        txtBack = view.findViewById(R.id.txt_back);
        txtNext = view.findViewById(R.id.txt_next);
        linearBack.setOnClickListener(this);
        linearNext.setOnClickListener(this);

        txtNotFound = view.findViewById(R.id.not_found);
        // These casts require the layouts to declare GradientDrawable backgrounds, and a
        // LayerDrawable with a layer id bg for the header; any other drawable type throws
        // ClassCastException here.
        drawableLinearStatus = (GradientDrawable) linearStatus.getBackground();
        drawableViewCover = (GradientDrawable) viewCover.getBackground();
        LayerDrawable headerBackground = (LayerDrawable) linearStampHeader.getBackground();
        gradientStampHeader = (GradientDrawable) headerBackground.findDrawableByLayerId(R.id.bg);

        recyclerViewStamp.setHasFixedSize(true);
        recycleViewPrize.setHasFixedSize(true);
        // With nested scrolling off, the prize list scrolls together with the outer CustomScroll
        // instead of on its own.
        recycleViewPrize.setNestedScrollingEnabled(false);
        recycleViewPrize.setLayoutManager(new LinearLayoutManager(getActivity()));

        stampPrizeAdapter = new StampPrizeAdapter(getActivity());
        recycleViewPrize.setAdapter(stampPrizeAdapter);
        final CustomScroll scrollStamp = view.findViewById(R.id.scroll_stamp);
        vSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is enabled only while the outer scroll is at the very top, so dragging
        // down in the middle of the content scrolls it instead of starting a reload.
        scrollStamp.setScrollListener(new CustomScroll.ScrollListener() {
            @Override
            public void setReloadAble(CustomScroll scroll) {
                if (scroll.getScrollY() == 0) {
                    vSwipeRefreshLayout.setEnabled(true);
                } else {
                    vSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStampListFromServer();
            }
        });

        // Every change to this Realm re-reads all cards and calls displayStamp, which resets
        // cardIndex to 0, so a refresh that updates storage jumps back to the first card.
        mRealm.addChangeListener(new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm realm) {
                List<StampCard> stamps = LocalUseCase.getStamps();
                displayStamp(stamps);
            }
        });

        // Cached cards are drawn first so the screen has content before the network call returns.
        List<StampCard> stamps = LocalUseCase.getStamps();
        displayStamp(stamps);
        getStampListFromServer();

        TypefaceUtil.setFont(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Back moves to a higher index, which shows a lower card number; next moves toward index 0
        // and a higher number.
        switch (view.getId()) {
            case R.id.linear_back:
                previousCard();
                break;
            case R.id.linear_next:
                nextCard();
                break;
            default:
                break;
        }
    }

    private void getStampListFromServer() {
        // The index is left alone: displayStamp resets it when new data lands, and a failed
        // request keeps the card on screen.
        if (mListener.isNetworkConnected()) {
            // The not-found text is hidden and the spinner started before the request; every
            // branch of the callback stops the spinner again.
            txtNotFound.setVisibility(View.GONE);
            vSwipeRefreshLayout.setRefreshing(true);

            APIUsecase.getStampList(PreferenceUseCase.getDeviceToken(getActivity()), PreferenceUseCase.getApiKey(getContext()), new Callback<StampResponse>() {
                @Override
                public void onResponse(final Call<StampResponse> call, final Response<StampResponse> response) {
                    // Success needs both HTTP 200 and a body status of 0; a non-zero body status
                    // shows the server's message, and any other HTTP code shows the HTTP reason
                    // phrase.
                    if (response.code() == 200) {
                        if (response.body().getStatus() == 0) {
                            LocalUseCase.updateStampCards(response.body());
                        } else {
                            if (mListener != null) {
                                mListener.showErrorDialog(response.body().getMessage());
                            }
                        }
                    } else {
                        if (mListener != null) {
                            mListener.showErrorDialog(response.message());
                        }
                    }
                    // The spinner stops on every response path, success or error.
                    vSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(final Call<StampResponse> call, final Throwable t) {
                    // A network failure only stops the spinner; the cards already shown stay as
                    // they are.
                    vSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Offline, no request is made and whatever cards were loaded from storage remain on
            // screen.
            vSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void displayStamp(List<StampCard> mStampCards) {
        // An empty list hides the card view and shows the no-data panel with a fixed message
        // instead.
        if (mStampCards.size() > 0) {
            linearNoData.setVisibility(View.GONE);
            linearStampMain.setVisibility(View.VISIBLE);
            this.mStampCards = mStampCards;
            cardTotal = this.mStampCards.size();
            // Reset to index 0 because the first card is shown. setLayoutCardCanUse reads
            // mStampCards.get(cardIndex), so the index must match the card on screen.
            cardIndex = 0;
            setDataForStamp(this.mStampCards.get(0));
        } else {
            linearStampMain.setVisibility(View.GONE);
            linearNoData.setVisibility(View.VISIBLE);
            linearNoData.setBackgroundResource(R.drawable.background_repeat);
            TextView noData = linearNoData.findViewById(R.id.no_data);
            noData.setText("\u307e\u3060\u30b9\u30bf\u30f3\u30d7\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
        }
    }

    private void setDataForStamp(StampCard mStampCard) {
        // Collects each intermediate goal in card order, then one synthesized final goal, so the
        // last index always stands for the card itself and every array built below lines up with
        // it.
        List<StampGoal> listStampGoal = new ArrayList<>();
        // cardIndex 0 is shown with the highest number: with 3 cards, index 0 shows 3, index 1
        // shows 2 and index 2 shows 1.
        int cardNumber = cardTotal - cardIndex;

        linearNext.setVisibility(View.VISIBLE);
        linearBack.setVisibility(View.VISIBLE);

        // Arrow rule, traced with 3 cards: index 0 shows number 3 and hides next, index 2 shows
        // number 1 and hides back, index 1 shows both; a single card hides both.
        if (cardTotal == 1) {
            linearNext.setVisibility(View.INVISIBLE);
            linearBack.setVisibility(View.INVISIBLE);
        } else if (cardNumber == cardTotal) {
            linearNext.setVisibility(View.INVISIBLE);
        } else if (cardNumber == 1) {
            linearBack.setVisibility(View.INVISIBLE);
        }

        // The number is followed by a fixed suffix.
        txtCardNumber.setText(cardNumber + "\u518a\u76ee");
        Stamp stamp = mStampCard.getStamp();
        txtTerm.setText(stamp.getTerm());
        txtDescription.setText(stamp.getWhenToGetDescription());

        // Fallback of 10 pixels each when the fragment is not attached, because getResources is
        // only called once isAdded is true.
        int paddingLeft = 10;
        int paddingTop = 10;

        if (isAdded()) {
            paddingLeft = getResources().getDimensionPixelOffset(R.dimen.cover_image_padding_left);
            paddingTop = getResources().getDimensionPixelOffset(R.dimen.cover_image_padding_top);
        }

        // Float division gives the number of stamp rows: 5 complete in 5 columns gives 1.0, so the
        // cover text gets half padding and 14sp; 10 in 5 columns gives 2.0, full padding and 18sp.
        float rowCount = (float) stamp.getCompleteCount() / stamp.getColumnCount();
        if (rowCount <= 1) {
            paddingLeft /= 2;
            paddingTop /= 2;
            txtCover.setTextSize(14);
        } else {
            txtCover.setTextSize(18);
        }
        txtCover.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

        // The stamp grid gets one span per column from the card's stamp settings.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), stamp.getColumnCount());
        recyclerViewStamp.setLayoutManager(gridLayoutManager);
        int[] countGoal;
        String[] midTermUsedDates;
        String[] midTermStatus;
        // Starts as the card's own status and may be replaced from a usable goal below; it picks
        // the layout and is given to StampAdapter, while midTermStatus keeps the card's own status
        // in the final slot.
        String statusCard = mStampCard.getStatus();
        if (mStampCard.getStampCardGoals() != null) {
            for (int i = 0; i < mStampCard.getStampCardGoals().size(); i++) {
                listStampGoal.add(mStampCard.getStampCardGoals().get(i).getStampGoal());
            }

            // A card that is no longer usable takes its status from a usable intermediate goal
            if (!isCompletedOrAvailable(mStampCard.getStatus())) {
                // Goals that are neither available nor complete are skipped; the first available
                // one sets available and stops, while a complete one sets complete but keeps
                // looking, so available wins. Goals used, complete, available give available;
                // used, complete give complete; none usable keeps the card status.
                for (int i = 0; i < mStampCard.getStampCardGoals().size(); i++) {
                    if (!isCompletedOrAvailable(mStampCard.getStampCardGoals().get(i).getStatus())) {
                        continue;
                    }

                    if (mStampCard.getStampCardGoals().get(i).getStatus().equals(STATUS_AVAILABLE)) {
                        statusCard = STATUS_AVAILABLE;
                        break;
                    }

                    statusCard = STATUS_COMPLETE;
                }
            }
        }
        // Final goal built from the stamp's completeCount and completePrize, appended last to
        // stand for the whole card.
        StampGoal mStampGoal = new StampGoal();
        mStampGoal.setGoalCount(stamp.getCompleteCount());
        mStampGoal.setGoalPrize(stamp.getCompletePrize());
        listStampGoal.add(mStampGoal);

        // Four parallel arrays sized to listStampGoal: goal counts, expiry labels, statuses and
        // used dates, all sharing the same index.
        countGoal = new int[listStampGoal.size()];
        String[] midTermDateExpired = new String[listStampGoal.size()];
        midTermStatus = new String[listStampGoal.size()];
        midTermUsedDates = new String[listStampGoal.size()];


        for (int i = 0; i < listStampGoal.size(); i++) {
            countGoal[i] = listStampGoal.get(i).getGoalCount();
            String status;
            // The last slot reads the card's own status, expiry and used date; earlier slots read
            // goal i, which exists only when getStampCardGoals is non-null.
            if (i == listStampGoal.size() - 1) {
                status = mStampCard.getStatus();
                midTermDateExpired[i] = dateUsedOrExpired(status, mStampCard.getExpired());
                midTermUsedDates[i] = formatUsedDate(mStampCard.getUsed());
            } else {
                status = mStampCard.getStampCardGoals().get(i).getStatus();
                midTermDateExpired[i] = dateUsedOrExpired(status, mStampCard.getStampCardGoals().get(i).getGoalPrizeExpired());
                midTermUsedDates[i] = formatUsedDate(mStampCard.getStampCardGoals().get(i).getUsed());
            }
            midTermStatus[i] = status;
        }

        // A null status skips all three layout methods, so the cover and colors set for the
        // previously shown card stay as they were.
        if (statusCard != null) {
            switch (statusCard) {
                case STATUS_AVAILABLE:
                case STATUS_COMPLETE:
                    setLayoutCardCanUse(statusCard);
                    break;
                case StampFragment.STATUS_USED:
                    setLayoutUsed();
                    break;
                default:
                    setLayoutCardCannotUse(statusCard);
            }
        }

        // The prize adapter is reused and only given new data; the stamp adapter below is built
        // fresh for each card.
        stampPrizeAdapter.setData(listStampGoal, midTermDateExpired, midTermStatus);

        // StampAdapter receives the card, the resolved status and the index-aligned goal counts,
        // statuses and used dates.
        StampAdapter stampAdapter = new StampAdapter(getActivity());
        stampAdapter.setStampCard(mStampCard, statusCard);
        stampAdapter.setMidTerm(countGoal);
        stampAdapter.setMidTermStatus(midTermStatus);
        stampAdapter.setMidTermUsedDate(midTermUsedDates);

        recyclerViewStamp.setAdapter(stampAdapter);

    }

    /**
     * Colored look: cover hidden, white backgrounds, header set to the highlight color darkened to
     * 95%, status block in the highlight color.
     */
    private void setLayoutCardCanUse(String status) {
        viewCover.setVisibility(View.GONE);

        // The deadline row is shown only for available cards. It uses the card at cardIndex.
        if (status.equals(STATUS_AVAILABLE)) {
            linearDeadLine.setVisibility(View.VISIBLE);
            txtDateExpire.setTextColor(hilightColor);
            txtDateExpire.setText(formatExpireDate(mStampCards.get(cardIndex).getExpired()));
        } else {
            linearDeadLine.setVisibility(View.GONE);
        }

        // getContext is used without a null check, so this runs only while the fragment is
        // attached.
        frameStamp.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        linearStampMain.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        gradientStampHeader.setColor(darker(hilightColor, 0.95f));
        drawableLinearStatus.setColor(hilightColor);
        linearStatusRight.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_nude));
        txtBack.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        txtNext.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        txtCardNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Shared grey look: the cover is shown in translucent grey and the deadline row hidden;
     * callers set the cover label afterwards.
     */
    private void setLayoutGrey() {
        viewCover.setVisibility(View.VISIBLE);
        linearDeadLine.setVisibility(View.GONE);

        drawableViewCover.setColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(getContext(), R.color.grey_strong), COLOR_ALPHA_DARK));
        bgCover.setBackgroundResource(R.drawable.border_cover_cannot_use);
        txtCover.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_stamp_over));

        frameStamp.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_over));
        linearStampMain.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_over));
        gradientStampHeader.setColor(ContextCompat.getColor(getContext(), R.color.grey_strong));
        drawableLinearStatus.setColor(ContextCompat.getColor(getContext(), R.color.grey_strong));
        linearStatusRight.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_over));

        txtBack.setTextColor(ContextCompat.getColor(getContext(), R.color.white_over));
        txtNext.setTextColor(ContextCompat.getColor(getContext(), R.color.white_over));
        txtCardNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.white_over));
    }

    /**
     * Grey look with the fixed expired label, used for every status other than available, complete
     * and used.
     */
    private void setLayoutCardCannotUse(String status) {
        setLayoutGrey();
        txtCover.setText("\u671f\u9650\u5207\u308c");
    }

    /**
     * Grey look with the fixed used label.
     */
    private void setLayoutUsed() {
        setLayoutGrey();
        txtCover.setText("\u4f7f\u7528\u6e08\u307f");
    }

    /**
     * Moves toward index 0, which shows a higher card number. The guard keeps cardIndex from going
     * below 0.
     */
    private void nextCard() {
        if (cardIndex > 0) {
            cardIndex--;
            if (cardIndex < 0) {
                cardIndex += cardTotal;
            }
            // Redraws the whole card for the new index, rebuilding the layout and both adapters'
            // data.
            setDataForStamp(mStampCards.get(cardIndex));
        }
    }

    /**
     * Moves toward the last index, which shows a lower card number. The guard keeps cardIndex at
     * most cardTotal - 1.
     */
    private void previousCard() {
        if (cardIndex < (cardTotal - 1)) {
            cardIndex++;
            if (cardIndex >= cardTotal) {
                cardIndex -= cardTotal;
            }
            // Same full redraw as nextCard, for the higher index.
            setDataForStamp(mStampCards.get(cardIndex));
        }
    }

    /**
     * Reads the year at offsets 0-4, the month at 5-7 and the day at 8-10, as in a yyyy-MM-dd
     * prefix, and appends a fixed suffix to each part. Null or empty gives a fixed placeholder; a
     * non-empty string under ten characters throws StringIndexOutOfBoundsException.
     */
    private String formatExpireDate(String date) {
        if (date == null || date.isEmpty()) {
            return "\u306a\u3057";
        }
        String year = date.substring(0, 4) + "\u5e74";
        String month = date.substring(5, 7) + "\u6708";
        String day = date.substring(8, 10) + "\u65e5\u307e\u3067";

        return year + month + day;
    }

    /**
     * Takes month and day from offsets 5-7 and 8-10 and joins them as MM/dd. Null or empty returns
     * the same placeholder as formatExpireDate.
     */
    private String formatUsedDate(String date) {
        if (date == null || date.isEmpty()) {
            return "\u306a\u3057";
        }

        // Plain slicing with no date parsing, so the characters at offsets 4 and 7 are ignored
        // whatever they are.
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);

        return month + "/" + day;
    }

    /**
     * Expired and used statuses return fixed labels; any other status, or none, formats the date.
     */
    private String dateUsedOrExpired(String status, String date) {
        // A null status cannot go into the switch, which would throw NullPointerException, so it
        // goes straight to date formatting.
        if (status == null) {
            return formatExpireDate(date);
        }
        switch (status) {
            case STATUS_EXPIRED:
            case STATUS_PRIZE_EXPIRED:
                return "\u671f\u9650\u5207\u308c";
            case STATUS_USED:
                return "\u4f7f\u7528\u6e08\u307f";
            default:
                break;
        }
        return formatExpireDate(date);
    }

    /**
     * A null status is neither.
     */
    private boolean isCompletedOrAvailable(String status) {
        // Calling equals on the constant makes a null status return false instead of throwing.
        return STATUS_AVAILABLE.equals(status) || STATUS_COMPLETE.equals(status);
    }


    /**
     * Scales each RGB channel by factor, keeps alpha, and truncates toward zero: with factor 0.95,
     * red 255 becomes 242, green 128 becomes 121 and blue 64 becomes 60. Math.max clamps only
     * results below 0.
     */
    public static int darker(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }

}

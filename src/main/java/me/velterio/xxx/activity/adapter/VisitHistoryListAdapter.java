/*
 * Drives a RecyclerView of visit records: setData fills a list of History objects, getItemViewType
 * maps each index to a header, item or no-data row, and onCreateViewHolder and onBindViewHolder
 * inflate and fill the matching holder. Index 0 is bound as a header with a price total and a
 * horizontal photo gallery. Later indexes are bound as compact items showing one photo, and a lone
 * null entry shows the empty message. Each data row works out whether it has any content, and only
 * then shows an arrow and forwards taps to the OnItemClickCallback with the row position and a
 * photo index.
 */
package me.velterio.xxx.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.view.CircleTransform;
import me.velterio.xxx.activity.view.SquareImageView;
import me.velterio.xxx.domain.models.display.Fee;
import me.velterio.xxx.domain.models.display.History;
import me.velterio.xxx.domain.models.display.PersonInCharge;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class VisitHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View type codes. getItemViewType returns only these three, and onCreateViewHolder switches on
   * the same values, so they must stay distinct.
   */
  private final int VIEW_HEADER = 0;
  private final int VIEW_ITEM = 1;
  private final int VIEW_NO_DATA = 2;
  private Context context;
  /**
   * Backing rows: either the caller's non-empty list or a one-element list holding null, which
   * marks the empty state (see setData).
   */
  private List<History> visitHistories;
  public String menu = "";

  /**
   * Receives taps from both data row kinds and from the header gallery. It is invoked without a
   * null check, so the constructor must be given a non-null callback.
   */
  private OnItemClickCallback callback;

  /**
   * position is the adapter position of the tapped row, which is 0 for gallery taps because the
   * gallery exists only in the header; photoPosition is the gallery index, or 0 for a plain row
   * tap.
   */
  public interface OnItemClickCallback{
    void onItemClick(View v, int position, int photoPosition);
  }

  public VisitHistoryListAdapter(Context context, OnItemClickCallback callback) {
    this.context = context;
    this.callback = callback;
    // Starts empty, so getItemCount is 0 and nothing is bound until setData runs.
    this.visitHistories = new ArrayList<>();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;
    View v;
    // viewType comes from getItemViewType, so only the three constants reach this switch.
    switch (viewType) {
      case VIEW_HEADER:
        v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_visit_history_header, parent, false);
        vh = new ListHeaderViewHolder(v);
        break;
      case VIEW_NO_DATA:
        v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_no_data, parent, false);
        vh = new ListNodataViewHolder(v);
        break;

      case VIEW_ITEM:
        v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_visit_history_item, parent, false);
        vh = new ListItemViewHolder(v);
        break;
      default:
        vh = null;
        break;
    }
    return vh;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    // Header branch: always the row at index 0, since getItemViewType gives the header type only
    // there.
    if (holder instanceof ListHeaderViewHolder){
      final History historyHeader = visitHistories.get(position);

      // isNoData ends true only when every content source is absent: no fees, no staff name or
      // photo, no message and no images. Any one of them resets it to false and enables the tap
      // target below.
      boolean isNoData = false;
      final ListHeaderViewHolder h = (ListHeaderViewHolder) holder;
      // Color.parseColor throws IllegalArgumentException if the configured highlight color string
      // cannot be parsed, so the config value must be a valid color string.
      h.headerTitleTV.setTextColor(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()));
      h.headerTitleBorderV.setBackgroundColor(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()));
      h.headerTitleBorderV.getBackground().setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()), PorterDuff.Mode.SRC_IN);
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
      // getDate is in seconds; multiplying by the long literal 1000L keeps the arithmetic in long
      // while converting to milliseconds. The date is formatted in the device's default time zone
      // as yyyy/MM/dd.
      String visitedDate = dateFormat.format(new Date(historyHeader.getDate()*1000L));
      h.visitDateTV.setText(String.format("%s ご来店", visitedDate));
      h.visitDateTV.setBackgroundColor(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()));

      List<Fee> fees = historyHeader.getFees();
      if (fees != null){
        final NumberFormat nf = NumberFormat.getInstance(Locale.JAPAN);
        // The price starts hidden and is shown only when at least one fee carries a price, which
        // also resets a visible state left over from a recycled holder.
        h.priceTV.setVisibility(View.GONE);
        if (fees.size() == 0){
          h.usedMenusTV.setText(context.getResources().getString(R.string.no_menu));
          isNoData = true;
        }else {
          // Single fee: its name alone, plus its price when present. Integer.parseInt throws
          // NumberFormatException on a non-numeric price string.
          if (fees.size() == 1){
            h.usedMenusTV.setText(fees.get(0).getName());
            if (fees.get(0).getPrice() != null){
              h.priceTV.setVisibility(View.VISIBLE);
              h.priceTV.setText("¥" + nf.format(Integer.parseInt(fees.get(0).getPrice())));
            }
          }else {
            // Several fees: names are joined with '/' and all non-null prices are summed. For fees
            // A ("1000") and B ("2500") the menus read "A/B" and the price reads "¥3,500", since
            // the Japanese NumberFormat groups thousands with commas.
            String usedMenus = "";
            int totalPrice = 0;
            for (int i = 0; i < fees.size(); i++) {
              Fee f = fees.get(i);
              if (i == fees.size()-1) {
                usedMenus += f.getName();
              }else {
                usedMenus += f.getName() + "/";
              }

              if (f.getPrice() != null){
                h.priceTV.setVisibility(View.VISIBLE);
                totalPrice += Integer.parseInt(f.getPrice());
              }
            }
            // If the last fee name is "合計", the three characters "/合計" are cut off, so "Cut/合計"
            // becomes "Cut". The sum still includes that fee's price if it has one.
            if (usedMenus.endsWith("/合計")){
              usedMenus = usedMenus.substring(0, usedMenus.length()-3);
            }
            h.usedMenusTV.setText(usedMenus);
            // The text is set even when no fee had a price. In that case the view stays GONE, so
            // the ¥0 text is never seen.
            h.priceTV.setText("¥" + nf.format(totalPrice));
          }
          isNoData = false;
        }
      }else {
        h.priceTV.setVisibility(View.GONE);
        h.usedMenusTV.setText(context.getResources().getString(R.string.no_menu));
        isNoData = true;
      }

      // A non-empty staff name or any photo URL counts as content. An empty or null name shows the
      // no_staff string instead.
      PersonInCharge personInCharge = historyHeader.getPersonInCharge();
      if (personInCharge != null){

        if (personInCharge.getName() != null){
          if (!personInCharge.getName().equals("")){
            h.staffNameTV.setText(personInCharge.getName());
            isNoData = false;
          }else {
            h.staffNameTV.setText(context.getResources().getString(R.string.no_staff));
          }
        }else {
          h.staffNameTV.setText(context.getResources().getString(R.string.no_staff));
        }

        if (personInCharge.getPhoto() != null){
          // The remote photo is fitted, center-cropped and drawn as a circle. If loading fails,
          // onError swaps in the circled no_image drawable.
          Picasso.get()
              .load(personInCharge.getPhoto())
              .fit()
              .centerCrop()
              .transform(new CircleTransform())
              .into(h.staffPhotoIV, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                  Picasso.get()
                      .load(R.drawable.no_image)
                      .transform(new CircleTransform())
                      .into(h.staffPhotoIV);
                }
              });
          isNoData = false;
        }else {
          Picasso.get()
              .load(R.drawable.no_image)
              .transform(new CircleTransform())
              .into(h.staffPhotoIV);
        }

      }else {
        h.staffNameTV.setText(context.getResources().getString(R.string.no_staff));
        Picasso.get()
            .load(R.drawable.no_image)
            .transform(new CircleTransform())
            .into(h.staffPhotoIV);
      }

      if (historyHeader.getMessage() != null){
        if (!historyHeader.getMessage().equals("")){
          // Line breaks are stripped so the message renders as one run: "a\nb" becomes "ab".
          h.messageTV.setText(historyHeader.getMessage().replace("\n", ""));
          isNoData = false;
        }else {
          h.messageTV.setText("メッセージはありません");
        }
      }else {
        h.messageTV.setText("メッセージはありません");
      }

      // The gallery gets a fresh horizontal layout manager and adapter on every bind, so a
      // recycled header never keeps another record's photos.
      h.imageGallery.setHasFixedSize(true);
      h.imageGallery.setItemViewCacheSize(2);
      LinearLayoutManager layoutManager = new LinearLayoutManager(context);
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

      h.imageGallery.setLayoutManager(layoutManager);
      ImageListAdapter imageAdapter = new ImageListAdapter(context, new ImageListAdapter.OnItemClickCallback() {
        @Override
        public void onItemClick(View v, int photoPosition) {
          // Gallery taps report row 0, which holds because the gallery exists only in the header
          // at index 0.
          callback.onItemClick(v, 0, photoPosition);
        }
      });
      // The gallery is shown only for a non-empty image list. The adapter is attached either way,
      // and stays empty when there are no images.
      if (historyHeader.getImages() != null && historyHeader.getImages().size() > 0){
        h.imageGallery.setVisibility(View.VISIBLE);
        imageAdapter.setData(historyHeader.getImages());
        isNoData = false;
      }else {
        h.imageGallery.setVisibility(View.GONE);
      }
      h.imageGallery.setAdapter(imageAdapter);

      // With no content the arrow is hidden but keeps its space (INVISIBLE). The listener is
      // cleared so a recycled holder does not keep a previous row's tap handler.
      if (isNoData){
        h.arrowIV.setVisibility(View.INVISIBLE);
        h.headerBodyLL.setOnClickListener(null);
      }else {
        h.arrowIV.setVisibility(View.VISIBLE);
        h.headerBodyLL.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // getAdapterPosition is read when the tap happens, not at bind time, so the reported
            // index follows later inserts or removals.
            callback.onItemClick(view, h.getAdapterPosition(), 0);
          }
        });
      }

    }else if (holder instanceof ListItemViewHolder){
      // Item branch: every non-null row after index 0. Unlike the header, it shows no price and
      // only the first image.
      final History history = visitHistories.get(position);

      boolean isNoData = false;
      final ListItemViewHolder h = (ListItemViewHolder) holder;
      h.itemTitleTV.setTextColor(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()));
      h.itemTitleBorderV.setBackgroundColor(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()));
      h.itemTitleBorderV.getBackground().setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()), PorterDuff.Mode.SRC_IN);
      // Only the first item (index 1, just below the header) shows the section title; later items
      // hide it.
      if (h.getAdapterPosition() == 1){
        h.itemTitleLL.setVisibility(View.VISIBLE);
      }else {
        h.itemTitleLL.setVisibility(View.GONE);
      }
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
      String visitedDate = dateFormat.format(new Date(history.getDate()*1000L));
      h.visitDateTV.setText(String.format("%s ご来店", visitedDate));
      h.visitDateTV.setBackgroundColor(Color.parseColor(PreferenceUseCase.getAppConfigs(context).getHighlightColor()));

      List<Fee> fees = history.getFees();
      if (fees != null){
        // Same fee rules as the header, without price handling. A null or empty list shows no_menu
        // and marks the row empty until other content clears the flag.
        if (fees.size() == 0){
          h.usedMenusTV.setText(context.getResources().getString(R.string.no_menu));
          isNoData = true;
        }else {
          if (fees.size() == 1){
            h.usedMenusTV.setText(fees.get(0).getName());
          }else {
            String usedMenus = "";
            for (int i = 0; i < fees.size(); i++) {
              usedMenus = (i == fees.size()-1) ? usedMenus + fees.get(i).getName() : usedMenus + fees.get(i).getName() + "/";
            }
            if (usedMenus.endsWith("/合計")){
              usedMenus = usedMenus.substring(0, usedMenus.length()-3);
            }
            h.usedMenusTV.setText(usedMenus);
          }
          isNoData = false;
        }
      }else {
        h.usedMenusTV.setText(context.getResources().getString(R.string.no_menu));
        isNoData = true;
      }

      PersonInCharge personInCharge = history.getPersonInCharge();
      if (personInCharge != null){

        if (personInCharge.getName() != null){
          if (!personInCharge.getName().equals("")){
            h.staffNameTV.setText(personInCharge.getName());
            isNoData = false;
          }else {
            h.staffNameTV.setText(context.getResources().getString(R.string.no_staff));
          }
        }else {
          h.staffNameTV.setText(context.getResources().getString(R.string.no_staff));
        }

        if (personInCharge.getPhoto() != null){
          Picasso.get()
              .load(personInCharge.getPhoto())
              .fit()
              .centerCrop()
              .transform(new CircleTransform())
              .into(h.staffPhotoIV, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                  Picasso.get()
                      .load(R.drawable.no_image)
                      .transform(new CircleTransform())
                      .into(h.staffPhotoIV);
                }
              });
          isNoData = false;
        }else {
          Picasso.get()
              .load(R.drawable.no_image)
              .transform(new CircleTransform())
              .into(h.staffPhotoIV);
        }
      }else {
        h.staffNameTV.setText(context.getResources().getString(R.string.no_staff));
        Picasso.get()
            .load(R.drawable.no_image)
            .transform(new CircleTransform())
            .into(h.staffPhotoIV);
      }

      // Only the first image is shown. A null or empty list hides the view as INVISIBLE, so the
      // row layout keeps its space.
      List<String> images = history.getImages();
      if (images != null){
        if (images.size() > 0){
          h.customerPhotoIV.setVisibility(View.VISIBLE);
          Picasso.get()
              .load(images.get(0))
              .fit()
              .centerCrop()
              .into(h.customerPhotoIV);
          isNoData = false;
        }else {
          h.customerPhotoIV.setVisibility(View.INVISIBLE);
        }
      }else {
        h.customerPhotoIV.setVisibility(View.INVISIBLE);
      }

      if (history.getMessage() != null){
        if (!history.getMessage().equals("")){
          h.messageTV.setText(history.getMessage().replace("\n", ""));
          isNoData = false;
        }else {
          h.messageTV.setText("メッセージはありません");
        }
      }else {
        h.messageTV.setText("メッセージはありません");
      }

      // The last row hides its divider and shows the spacer instead. For a list of 4 rows, that is
      // index 3.
      if (h.getAdapterPosition() == visitHistories.size()-1){
        h.lineV.setVisibility(View.INVISIBLE);
        h.spaceV.setVisibility(View.VISIBLE);
      }else {
        h.lineV.setVisibility(View.VISIBLE);
        h.spaceV.setVisibility(View.GONE);
      }

      // Same rule as the header: the arrow and tap handler appear only when some content was
      // found, and the listener is cleared otherwise for recycled holders.
      if (isNoData){
        h.arrowIV.setVisibility(View.INVISIBLE);
        h.itemBodyLL.setOnClickListener(null);
      }else {
        h.arrowIV.setVisibility(View.VISIBLE);
        h.itemBodyLL.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            callback.onItemClick(view, h.getAdapterPosition(), 0);
          }
        });
      }

    }else if (holder instanceof ListNodataViewHolder){
      // Reached when setData received an empty list and stored a single null entry.
      ListNodataViewHolder noDataHolder = (ListNodataViewHolder) holder;
      noDataHolder.noDataTV.setText(context.getString(R.string.visit_history_no_data));
    }
  }

  @Override
  public int getItemViewType(int position) {
    // A null entry means the empty state. Otherwise index 0 is the header and every later index is
    // an item.
    History history = visitHistories.get(position);
    int viewType;
    if (history != null){
      if (position == 0){
        viewType = VIEW_HEADER;
      }else {
        viewType = VIEW_ITEM;
      }
    }else {
      viewType = VIEW_NO_DATA;
    }
    return viewType;
  }

  @Override
  public int getItemCount() {
    // Guards against a null list, though the constructor and setData both assign a non-null one.
    return visitHistories != null ? visitHistories.size() : 0;
  }

  /**
   * Views of the header layout, looked up once per holder. headerTitleLL is found but never
   * changed by onBindViewHolder.
   */
  private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView headerTitleTV;
    TextView visitDateTV;
    TextView messageTV;
    TextView staffNameTV;
    TextView usedMenusTV;
    TextView priceTV;
    ImageView staffPhotoIV;
    ImageView arrowIV;
    LinearLayout headerBodyLL;
    LinearLayout headerTitleLL;
    RecyclerView imageGallery;
    View headerTitleBorderV;

    ListHeaderViewHolder(View v) {
      super(v);
      // Setting a listener makes the root view clickable, so taps outside headerBodyLL are taken
      // with no action.
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
      headerTitleTV = v.findViewById(R.id.header_title_text);
      visitDateTV = v.findViewById(R.id.visit_date);
      messageTV = v.findViewById(R.id.message);
      staffNameTV = v.findViewById(R.id.staff_name);
      usedMenusTV = v.findViewById(R.id.used_menus);
      priceTV = v.findViewById(R.id.price);
      staffPhotoIV = v.findViewById(R.id.staff_photo);
      arrowIV = v.findViewById(R.id.arrow);
      headerBodyLL = v.findViewById(R.id.header_body);
      headerTitleLL = v.findViewById(R.id.header_title);
      imageGallery = v.findViewById(R.id.image_gallery);
      headerTitleBorderV = v.findViewById(R.id.header_title_border);
    }
  }

  /**
   * Views of the compact item layout; customerPhotoIV, lineV and spaceV exist only in this holder.
   */
  private static class ListItemViewHolder extends RecyclerView.ViewHolder {
    TextView itemTitleTV;
    TextView visitDateTV;
    TextView messageTV;
    TextView staffNameTV;
    TextView usedMenusTV;
    ImageView staffPhotoIV;
    SquareImageView customerPhotoIV;
    View lineV;
    View spaceV;
    View itemTitleBorderV;
    ImageView arrowIV;
    LinearLayout itemBodyLL;
    LinearLayout itemTitleLL;

    ListItemViewHolder(View v) {
      super(v);
      // Same empty root listener as the header: it makes the root clickable, while only itemBodyLL
      // forwards taps to the callback.
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
      itemTitleTV = v.findViewById(R.id.item_title_text);
      visitDateTV = v.findViewById(R.id.visit_date);
      messageTV = v.findViewById(R.id.message);
      staffNameTV = v.findViewById(R.id.staff_name);
      usedMenusTV = v.findViewById(R.id.used_menus);
      staffPhotoIV = v.findViewById(R.id.staff_photo);
      customerPhotoIV = v.findViewById(R.id.customer_photo);
      lineV = v.findViewById(R.id.line);
      spaceV = v.findViewById(R.id.space);
      itemTitleBorderV = v.findViewById(R.id.item_title_border);
      arrowIV = v.findViewById(R.id.arrow);
      itemBodyLL = v.findViewById(R.id.item_body);
      itemTitleLL = v.findViewById(R.id.item_title);
    }
  }

  private static class ListNodataViewHolder extends RecyclerView.ViewHolder {
    TextView noDataTV;

    ListNodataViewHolder(View v) {
      super(v);
      noDataTV = v.findViewById(R.id.no_data);
    }
  }

  /**
   * Empties the list in place. When setData stored the caller's list, that list is emptied too.
   * After this, getItemCount is 0 and no no-data row appears, unlike setData with an empty list.
   */
  public void clear() {
    this.visitHistories.clear();
    notifyDataSetChanged();
  }

  /**
   * Clamps an index past the end to the last row: with 3 rows, getItem(5) returns index 2. Returns
   * null for an empty list, and also for the null placeholder row.
   */
  public History getItem(int pos) {
    if (visitHistories.size() > 0){
      if (visitHistories.size() <= pos){
        pos = visitHistories.size()-1;
      }
      return visitHistories.get(pos);
    }
    return null;
  }

  /**
   * results must be non-null. A non-empty list is kept by reference, not copied. An empty one is
   * replaced by a list holding one null, so a single no-data row is drawn.
   */
  public void setData(List<History> results) {
    if (results.size() > 0){
      this.visitHistories = results;
    }else {
      this.visitHistories = new ArrayList<>();
      this.visitHistories.add(null);
    }
    notifyDataSetChanged();
  }
}

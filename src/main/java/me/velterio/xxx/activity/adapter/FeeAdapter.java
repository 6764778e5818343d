/*
 * Lists fee entries, each as a name with a price in yen, using one row layout. setData swaps in
 * the list that onBindViewHolder reads by position, and a null list gives zero rows.
 */
package me.velterio.xxx.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.velterio.xxx.R;
import me.velterio.xxx.domain.models.display.Fee;

public class FeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

 /**
  * Starts empty, so the count is zero before setData is called; setData then keeps the caller's
  * list object.
  */
 private List<Fee> feeItemList = new ArrayList<>();

    private static class FeeViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtFee;
        LinearLayout linearMenuItem;

        FeeViewHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.menu_name);
            txtFee = v.findViewById(R.id.fee);
            linearMenuItem = v.findViewById(R.id.menu_and_fee);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_and_fee, parent, false);
        return new FeeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeeViewHolder) {
            final Fee feeItem = feeItemList.get(position);
            FeeViewHolder feeViewHolder = (FeeViewHolder) holder;

            // The Japanese locale groups thousands with commas, so a price of "12000" is shown as
            // ¥12,000 after the yen sign prefix.
            NumberFormat formatter = NumberFormat.getInstance(Locale.JAPAN);

            feeViewHolder.txtName.setText(feeItem.getName());
            // The white background is set on every bind, so a recycled row cannot keep another
            // colour.
            feeViewHolder.linearMenuItem.setBackgroundColor(Color.WHITE);

            // The price must be an integer string, or parseInt throws. When the price is null, the
            // fee text is cleared, so a recycled view shows no earlier price.
            if(feeItem.getPrice()!=null)
            feeViewHolder.txtFee.setText("\u00a5" + formatter.format(Integer.parseInt(feeItem.getPrice())));
            else
            feeViewHolder.txtFee.setText("");

        }
    }

    @Override
    public int getItemCount() {
        return (feeItemList != null) ? feeItemList.size() : 0;
    }

    public void setData(List<Fee> list) {
        // A null list is accepted here, because getItemCount treats it as zero rows.
        this.feeItemList = list;
        notifyDataSetChanged();
    }

}

/*
 * Binds a list of LangItems to row_language rows and sends a tapped row to onItemSelected with its
 * holder, item and position. A row is drawn blue when its item reports isSelected and black
 * otherwise. Because the colour depends only on that flag, a caller changes the marked language by
 * updating the flags and notifying the adapter. The list is kept by reference, so its contents at
 * bind time decide what is shown.
 */
package bridanix.fast.secure.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.models.lang.LangItems;

/**
 * Language rows; the selected language is drawn in blue. Clicks go to onItemSelected.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    /**
     * Kept as passed in; the row count and the clicked item are both read from it.
     */
    List<LangItems> list;
    Activity activity;
    onItemSelected listener;

    public void setOnItemSelected(onItemSelected listener) {
        this.listener = listener;
    }

    public LanguageAdapter(Activity activity, List<LangItems> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_language, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {

            holder.lblCountry.setText(list.get(position).getCountry());
            // Both branches set a colour, so a recycled row never keeps the blue of a language
            // bound to it earlier.
            if (list.get(position).isSelected()) {
                holder.lblCountry.setTextColor(activity.getResources().getColor(R.color.protocol_blue));
            } else {
                holder.lblCountry.setTextColor(activity.getResources().getColor(R.color.black));
            }

            holder.relItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time by the bound position, so the
                    // callback gets whatever the list holds at that index then.
                    listener.onItemSelected(holder, list.get(position), position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so a null list fails here.
        return list.size();
    }

    public interface onItemSelected {
        void onItemSelected(MyViewHolder holder, LangItems model, int position);
    }

    /**
     * relItem is the clickable row and lblCountry carries both the name and the colour.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout relItem;
        public TextView lblCountry;

        public MyViewHolder(View view) {
            super(view);
            relItem = view.findViewById(R.id.relItem);
            lblCountry = view.findViewById(R.id.lblCountry);
        }
    }
}

/*
 * Binds the items of one category into rows that show an icon, a title, a city, a ping in
 * milliseconds coloured by AppConfig.getPingColor, and a VIP or free label. It makes no access
 * decision itself. A tap passes the holder, item and position to the listener, which QuickAdapter
 * supplies to apply the free and paid rules.
 */
package bridanix.fast.secure.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.models.app.QuickItems;

public class QuickItemAdapter extends RecyclerView.Adapter<QuickItemAdapter.MyViewHolder> {

    List<QuickItems> list;
    Activity activity;
    onItemSelected listener;

    public void setOnItemSelected(onItemSelected listener) {
        this.listener = listener;
    }

    public QuickItemAdapter(Activity activity, List<QuickItems> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sub_quick, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Bind errors are caught and printed, so one bad item does not stop the list.
        try {

            Glide.with(activity)
                    .load(list.get(position).getIcon())
                    .into(holder.imgFlag);

            holder.lblTitle.setText(list.get(position).getTitle());
            holder.lblCity.setText(list.get(position).getCity());
            // The ping is shown as a number followed by " ms", so 45 becomes "45 ms". Its text
            // colour resource is chosen from the same ping value.
            holder.lblPing.setText(list.get(position).getPing() + " ms");
            holder.lblPing.setTextColor(activity.getResources().getColor(AppConfig.getPingColor(list.get(position).getPing())));


            holder.relItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at the position captured during bind, so the row relies on
                    // being rebound after the list changes; the listener must be set before the
                    // first tap.
                    listener.onItemSelected(holder, list.get(position), position);
                }
            });

            // An isFree of 0 shows the VIP label and hides the free one, and any other value does
            // the reverse; GONE removes the hidden label from the layout.
            if (list.get(position).getIsFree() == 0) {
                holder.lblVip.setVisibility(View.VISIBLE);
                holder.lblFree.setVisibility(View.GONE);
            } else {
                holder.lblVip.setVisibility(View.GONE);
                holder.lblFree.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Raw selection callback; the receiver decides whether the chosen item may be used.
     */
    public interface onItemSelected {
        void onItemSelected(MyViewHolder holder, QuickItems items, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout relItem;
        public ImageView imgFlag;
        public TextView lblTitle, lblCity, lblPing, lblVip, lblFree;

        public MyViewHolder(View view) {
            super(view);
            relItem = view.findViewById(R.id.relItem);
            imgFlag = view.findViewById(R.id.imgFlag);
            lblTitle = view.findViewById(R.id.lblTitle);
            lblCity = view.findViewById(R.id.lblCity);
            lblPing = view.findViewById(R.id.lblPing);
            lblVip = view.findViewById(R.id.lblVip);
            lblFree = view.findViewById(R.id.lblFree);
        }
    }


}

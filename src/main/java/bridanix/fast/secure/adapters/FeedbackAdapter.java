/*
 * Binds an array of subject strings to row_feedback rows and reports a tapped row through
 * onItemSelected with its holder, text and position. setOnItemSelected has to be called before
 * rows can be tapped, because the click calls the listener directly. The array is used as given,
 * so changing its contents needs a notify call before the list redraws.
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

import syromex.fast.secure.premium.R;

/**
 * Feedback subject rows; clicks go to onItemSelected with the subject text.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {

    String[] items;
    Activity activity;
    onItemSelected listener;

    public void setOnItemSelected(onItemSelected listener) {
        this.listener = listener;
    }

    public FeedbackAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feedback, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {

            // position is captured when the row is bound, so the click reports the item that was
            // bound at that time.
            holder.lblTitle.setText(items[position]);

            holder.relItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(holder, items[position], position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so the constructor needs a non-null array.
        return items.length;
    }

    public interface onItemSelected {
        void onItemSelected(MyViewHolder holder, String item, int pos);
    }

    /**
     * Both ids must exist in row_feedback, where relItem is a LinearLayout and lblTitle a
     * TextView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout relItem;
        public TextView lblTitle;

        public MyViewHolder(View view) {
            super(view);
            relItem = view.findViewById(R.id.relItem);
            lblTitle = view.findViewById(R.id.lblTitle);
        }
    }
}

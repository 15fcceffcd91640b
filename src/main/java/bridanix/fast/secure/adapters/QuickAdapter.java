/*
 * Shows a list of server categories, where each row is a header with a name, description and icon
 * that expands to reveal a nested list of that category's items, bound by QuickItemAdapter.
 * Tapping a header toggles the expansion. Tapping a nested item takes one of two paths. On the
 * first, the code stores the free or VIP mode in preferences and hands a name, guid and icon to
 * this adapter's listener. On the second, used for a paid item when there is no logged-in user
 * with days left, it opens ShopActivity instead. setOnItemSelected must be called before any item
 * is tapped, because both success paths call the listener directly.
 */
package bridanix.fast.secure.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.activities.ShopActivity;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.models.app.QuickItems;
import bridanix.fast.secure.models.app.QuickModel;
import bridanix.fast.secure.utilities.ui.DividerTransparent;

public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.MyViewHolder> {

    /**
     * Categories are held by reference, and both the row count and every bind read from this list,
     * so a change to it shows only after the adapter is notified.
     */
    List<QuickModel> list;
    Activity activity;
    onItemSelected listener;

    public void setOnItemSelected(onItemSelected listener) {
        this.listener = listener;
    }

    public QuickAdapter(Activity activity, List<QuickModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_quick, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Any exception while binding is caught and printed, which can leave the row partly bound
        // rather than stopping the list.
        try {

            holder.lblTitle.setText(list.get(position).getName());
            holder.lblDesc.setText(list.get(position).getDesc());

            Glide.with(activity)
                    .load(list.get(position).getIcon())
                    .into(holder.imgFlag);

            // A reused holder may still be expanded for the category it showed before.
            holder.expandLocation.setExpanded(false, false);
            // The arrow is reset together with the collapsed state, so the toggle below starts
            // from a matching pair.
            holder.imgExpand.setImageResource(R.drawable.arrow_right);

            holder.relItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Expansion and arrow switch together and the expansion is animated: collapsed
                    // pairs with arrow_right and expanded with arrow_down.
                    if (holder.expandLocation.isExpanded()) {
                        holder.expandLocation.setExpanded(false, true);
                        holder.imgExpand.setImageResource(R.drawable.arrow_right);
                    } else {
                        holder.expandLocation.setExpanded(true, true);
                        holder.imgExpand.setImageResource(R.drawable.arrow_down);
                    }

                }
            });

            // The layout manager and animator are set again on each bind, replacing those left
            // from the row's previous use.
            holder.recycleLocation.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            holder.recycleLocation.setItemAnimator(new DefaultItemAnimator());
            // Reused holders keep their decorations, so the divider is added only the first time;
            // otherwise each rebind would stack another gap.
            if (holder.recycleLocation.getItemDecorationCount() == 0) {
                holder.recycleLocation.addItemDecoration(new DividerTransparent(activity.getResources()));
            }
            // The inner list takes no part in nested scrolling, so scroll gestures stay with the
            // outer list.
            holder.recycleLocation.setNestedScrollingEnabled(false);

            // A new item adapter is built on every bind from this category's items, so the inner
            // list shows the category that was just bound.
            QuickItemAdapter adapter = new QuickItemAdapter(activity, list.get(position).getItems());
            holder.recycleLocation.setAdapter(adapter);
            adapter.setOnItemSelected(new QuickItemAdapter.onItemSelected() {
                @Override
                public void onItemSelected(QuickItemAdapter.MyViewHolder holderItems, QuickItems items, int po) {

                    // Both branches apply the same access rule and differ only in the name passed
                    // on: the item's own title when it has one, otherwise the category name. For
                    // example, an untitled item in a category named X reports X.
                    if (items.getTitle() != null) {
                        // Only isFree equal to 1 counts as free; the mode preference is written
                        // before the listener is notified.
                        if (items.getIsFree() == 1) {

                            AppConfig.setPrefs(activity, PrefsKey.prefsMode, activity.getResources().getString(R.string.server_free));
                            listener.onItemSelected(items.getTitle(), items.getGuid(), items.getIcon());

                        } else {

                            // A paid item needs a logged-in user with a positive day count; with 0
                            // days or no login the user is sent to ShopActivity and the listener
                            // is not called.
                            if (AppConfig.appModel.getUserModel().isLoggedIn()) {
                                if (AppConfig.appModel.getUserModel().getDays() > 0) {

                                    AppConfig.setPrefs(activity, PrefsKey.prefsMode, activity.getResources().getString(R.string.server_vip));
                                    listener.onItemSelected(items.getTitle(), items.getGuid(), items.getIcon());

                                } else {
                                    activity.startActivity(new Intent(activity, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }

                            } else {
                                activity.startActivity(new Intent(activity, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        }
                    } else {

                        if (items.getIsFree() == 1) {

                            AppConfig.setPrefs(activity, PrefsKey.prefsMode, activity.getResources().getString(R.string.server_free));
                            // For an untitled item, the category name is read through the position
                            // captured when this row was bound.
                            listener.onItemSelected(list.get(position).getName(), items.getGuid(), items.getIcon());

                        } else {

                            if (AppConfig.appModel.getUserModel().isLoggedIn()) {

                                if (AppConfig.appModel.getUserModel().getDays() > 0) {

                                    AppConfig.setPrefs(activity, PrefsKey.prefsMode, activity.getResources().getString(R.string.server_vip));
                                    listener.onItemSelected(list.get(position).getName(), items.getGuid(), items.getIcon());

                                } else {
                                    activity.startActivity(new Intent(activity, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }

                            } else {
                                activity.startActivity(new Intent(activity, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        }

                    }


                }

            });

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
     * Callback to the owner of this list; it receives the display name, guid and icon of a
     * selection that passed the access check.
     */
    public interface onItemSelected {
        void onItemSelected(String categoryName, String Guid, String icon);
    }

    /**
     * Holds the header views, the arrow and the nested list of one category row, so binding does
     * not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout relItem;
        public ImageView imgFlag;
        public TextView lblTitle, lblDesc;
        public RecyclerView recycleLocation;
        public ExpandableLayout expandLocation;
        public ImageView imgExpand;

        public MyViewHolder(View view) {
            super(view);
            relItem = view.findViewById(R.id.relItem);
            imgFlag = view.findViewById(R.id.imgFlag);
            lblTitle = view.findViewById(R.id.lblTitle);
            lblDesc = view.findViewById(R.id.lblDesc);
            recycleLocation = view.findViewById(R.id.recycleLocation);
            expandLocation = view.findViewById(R.id.expandLocation);
            imgExpand = view.findViewById(R.id.imgExpand);
        }
    }


}

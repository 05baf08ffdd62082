/*
 * Feeds a RecyclerView with reminder rows from a ReminderItemList and adds one spacer row after
 * the last reminder. getItemCount reports the list size plus one, getItemViewType marks the
 * position equal to the list size as type 1, and onCreateViewHolder turns that type into a
 * SpacerViewHolder. onBindViewHolder fills only the positions below that index. Row taps and
 * delete taps go back to the owner through ItemActionListener as adapter positions, which match
 * list indices because the spacer always comes last.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.StringUtil;
import com.calldorado.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReminderAdapter extends RecyclerView.Adapter {
    private static final String TAG = ReminderAdapter.class.getSimpleName();

    /**
     * The caller's list object itself is kept. addItem changes it, and every count, type and bind
     * reads it again at call time, so its current size decides where the spacer sits.
     */
    private ReminderItemList reminderList;
    private ItemActionListener listener;
    private Context context;

    /**
     * Finds each child view of the row layout once and tints them all from the theme's default
     * text color. The title gets the full color. The time, the date, their icons and the delete
     * icon get alpha 95 of 255, about 37% opacity, so the secondary details look muted.
     */
    public class ReminderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView dateView;
        private ConstraintLayout rootLayout;
        private ImageView colorView;
        private ImageView deleteIcon;
        private AppCompatImageView timeIcon;
        private AppCompatImageView dateIcon;


        public ReminderViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.cdo_reminder_page_adapter_title);
            this.timeView = view.findViewById(R.id.cdo_reminder_adapter_time_text);
            this.dateView = view.findViewById(R.id.cdo_reminder_adapter_date_text);
            this.colorView = view.findViewById(R.id.cdo_reminder_page_adapter_color);
            this.rootLayout = view.findViewById(R.id.root);
            this.deleteIcon = view.findViewById(R.id.cdo_reminder_adapter_delete_ic);
            this.timeIcon = view.findViewById(R.id.cdo_reminder_adapter_time_icon);
            this.dateIcon = view.findViewById(R.id.cdo_reminder_adapter_date_icon);

            // context is the enclosing adapter's field. The inner holder class reads it directly,
            // and the constructor has already stored it before any holder is created.
            int color = CalldoradoApplication.getInstance(context).getThemeManager().getDefaultTextColor();

            titleView.setTextColor(color);
            timeView.setTextColor(ColorUtils.setAlphaComponent(color, 95));
            dateView.setTextColor(ColorUtils.setAlphaComponent(color, 95));
            deleteIcon.setColorFilter(ColorUtils.setAlphaComponent(color, 95));
            timeIcon.setColorFilter(ColorUtils.setAlphaComponent(color, 95));
            dateIcon.setColorFilter(ColorUtils.setAlphaComponent(color, 95));

        }
    }

    /**
     * Reuses the normal row layout but hides every child the parent constructor found, including
     * the root layout. It then appends a 15dp Space to the inflated view, so the last row only
     * adds empty room. The inflated view must be a ViewGroup for the addView cast to work.
     */
    public final class SpacerViewHolder extends ReminderViewHolder {

        private Space spacer;

        public SpacerViewHolder(View view) {
            super(view);

            super.titleView.setVisibility(View.GONE);
            super.timeView.setVisibility(View.GONE);
            super.dateView.setVisibility(View.GONE);
            super.colorView.setVisibility(View.GONE);
            super.rootLayout.setVisibility(View.GONE);
            super.deleteIcon.setVisibility(View.GONE);
            super.timeIcon.setVisibility(View.GONE);
            super.dateIcon.setVisibility(View.GONE);
            spacer = new Space(context);
            spacer.setMinimumHeight(CustomizationUtil.convertDpToPixel(15, context));
            ((ViewGroup) view).addView(spacer);

        }
    }

    /**
     * The position is read with getAdapterPosition when the click happens, not the position from
     * bind time, so a row that moved after binding still reports its current index.
     */
    private void onItemClicked(ReminderViewHolder viewHolder, View view) {
        listener.onItemClick(viewHolder.getAdapterPosition());
    }

    private void onDeleteClicked(ReminderViewHolder viewHolder, View view) {
        listener.onDeleteClick(viewHolder.getAdapterPosition());
    }

    public interface ItemActionListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
    }

    /**
     * Returns 1 only for the index just past the last reminder, which is the spacer. Every other
     * position gets the superclass default, which is 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == reminderList.size()) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, not even the spacer. For an empty list the size-0 branch
        // returns 1, the same value size+1 would give. For example, 3 reminders produce 4 rows.
        if (reminderList != null) {
            // +1 because of the spacer that always needs to be at the end
            if (reminderList.size() == 0) {
                return 1;
            }
            return reminderList.size() + 1;
        }
        return 0;
    }

    public ReminderAdapter(Context context, ReminderItemList reminderList, ItemActionListener listener) {
        this.reminderList = reminderList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The reminder is added through the list's own addReminder, and the change is reported to the
     * RecyclerView as an insertion at position 0. Only that slot is bound fresh, and the existing
     * rows shift down by one.
     */
    public final void addItem(Reminder reminder) {
        reminderList.addReminder(reminder);
        notifyItemInserted(0);
    }

    public final Reminder getItem(int position) {
        // A position is the list index; the spacer and negative positions return null.
        if (position >= 0 && position < reminderList.size()) {
            return reminderList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Both view types inflate the same row layout with attachToRoot false, because the
        // RecyclerView attaches item views itself. Type 1 is wrapped in a SpacerViewHolder instead
        // of a plain row holder.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            if (viewType == 1) {
                view = inflater.inflate(R.layout.cdo_reminder_page_adapter_item, parent, false);
                return new SpacerViewHolder(view);
            }
            view = inflater.inflate(R.layout.cdo_reminder_page_adapter_item, parent, false);

        } else {
            view = null;
        }

        return new ReminderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder instanceHolder, int position) {

        // This cast holds because onCreateViewHolder only returns ReminderViewHolder or its spacer
        // subclass.
        ReminderViewHolder holder = (ReminderViewHolder) instanceHolder;

        if (position != reminderList.size()) { // the last position holds the spacer

            // A new oval drawable is built on each bind and filled with the reminder's color.
            // Without this, recycled rows would share one mutable background and show each other's
            // colors.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(reminderList.get(position).getColor());
            holder.colorView.setBackground(gd);

            holder.titleView.setText(reminderList.get(position).getTitle());
            // The time is shown in 24-hour HH:mm form in the device locale, built from the
            // reminder's millisecond date. For example, a quarter past two in the afternoon shows
            // as 14:15. The date line formats the same value through StringUtil.getPrettyDate.
            holder.timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(reminderList.get(position).getDate())));
            holder.dateView.setText(StringUtil.getPrettyDate(context, reminderList.get(position).getDate()));
            // Listeners are set on every bind and replace earlier ones, so a recycled holder never
            // keeps a callback from a previous row. Each lambda captures the holder and looks up
            // its position only when tapped.
            holder.rootLayout.setOnClickListener(view -> onItemClicked(holder, view));
            ViewUtil.setRipple(context, holder.deleteIcon, true);
            holder.deleteIcon.setOnClickListener(view -> onDeleteClicked(holder, view));

        }
    }
}

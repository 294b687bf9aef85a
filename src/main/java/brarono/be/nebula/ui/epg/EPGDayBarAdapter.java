/*
 * Shows a horizontal strip of day cells running from a number of past days before today to a
 * number of future days, and tracks one selected cell. Each bound cell finds its date by shifting
 * today by its position minus the past-day count, colours the day label of the selected cell, and
 * sends clicks to setSelection. setSelection stores the new position, tells the listener, then
 * rebinds only the old and new cells so their colours refresh.
 */
package brarono.be.nebula.ui.epg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.core.util.DateUtil;
import com.brarono.tv.util.log.Log;

import java.util.Calendar;

public class EPGDayBarAdapter extends RecyclerView.Adapter<EPGDayBarAdapter.ViewHolder> {

  private final String TAG = getClass().getCanonicalName();
  /**
   * Starts on the cell whose offset from today is zero, so the strip opens on today; with 7 past
   * days that is position 7.
   */
  public int selection = EPGFragment.getPastDays();
  private ItemClickListener mItemClickListener = null;

  public interface ItemClickListener {

    void onDaybarItemClick(int position, boolean userInput);
  }

  public void setItemClickListener(ItemClickListener listener) {

    mItemClickListener = listener;
  }

  // inflates the cell layout from xml when needed
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.epg_day_item, parent, false);
    return new ViewHolder(view);
  }

  // binds the data to the text in each cell
  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // Overrides whatever width the inflated layout gave the cell with the dimension resource, so
    // every cell has the same width.
    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
    params.width =
        holder.itemView.getContext().getResources()
            .getDimensionPixelSize(R.dimen.epg_daybar_item_width);
    holder.itemView.setLayoutParams(params);

    Calendar c = Calendar.getInstance();
    // Position 0 maps to getPastDays() days before today; with 7 past days, position 9 is two days
    // ahead.
    c.add(Calendar.DATE, position - EPGFragment.getPastDays());

    // The bold views get the same text, but this method sets visibility and colour only on the
    // regular views.
    holder.date.setText(DateUtil.INSTANCE.getFormatDayMonth().format(c.getTime()));
    holder.date_bold.setText(DateUtil.INSTANCE.getFormatDayMonth().format(c.getTime()));
    holder.day.setText(DateUtil.INSTANCE.getAbbreviatedDay(c));
    holder.day_bold.setText(DateUtil.INSTANCE.getAbbreviatedDay(c));

    holder.date.setVisibility(View.VISIBLE);

    holder.day.setVisibility(View.VISIBLE);
    // The colour is chosen only at bind time, so a selection change must rebind the affected cells
    // to repaint them.
    ResourceHelper.INSTANCE
        .setTextColor(holder.day, (position == selection ? R.color.colorAccent : android.R.color.white));

    // A click always counts as user input, unlike calls from code, which may pass false.
    holder.itemView.setOnClickListener(view -> setSelection(position, true));

    // The else branch is needed because holders are recycled: a holder that was last shows its
    // divider again when bound elsewhere.
    if (position == getItemCount() - 1) {
      holder.divider.setVisibility(View.GONE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Selecting the current position returns early, so the listener is not called again. The
   * listener runs before the rebinds, with the new selection already stored.
   */
  public synchronized void setSelection(int position, boolean userInput) {
    Log.INSTANCE.d(TAG, "Setting position to: " + position);
    if (position == selection) {
      return;
    }
    int oldPosition = selection;
    selection = position;
    if (mItemClickListener != null) {
      mItemClickListener.onDaybarItemClick(position, userInput);
    }
    notifyItemChanged(oldPosition);
    notifyItemChanged(selection);
  }

  // total number of cells
  @Override
  public int getItemCount() {

    // Today is at index getPastDays(), so today counts among the future days: 7 past plus 7 future
    // gives 14 cells, the last being six days ahead.
    return EPGFragment.getPastDays() + EPGFragment.getFutureDays();
  }

  // stores and recycles views as they are scrolled off screen
  public class ViewHolder extends RecyclerView.ViewHolder {

    TextView date;
    TextView date_bold;
    TextView day;
    TextView day_bold;
    View divider;

    public ViewHolder(View itemView) {
      super(itemView);
      divider = itemView.findViewById(R.id.divider);
      day = itemView.findViewById(R.id.day);
      date = itemView.findViewById(R.id.date);
      day_bold = itemView.findViewById(R.id.day_bold);
      date_bold = itemView.findViewById(R.id.date_bold);
    }
  }
}

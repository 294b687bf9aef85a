/*
 * Holds typed references to the five required children of the epg_day_item layout, whose root is a
 * FrameLayout. inflate builds the layout and passes its root to bind. bind finds date, dateBold,
 * day, dayBold and divider in that order, and throws on the first one it cannot find. The instance
 * keeps only these references, so it can be stored, for example in a list item holder, and reused
 * without looking the views up again.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoBoldTextView;
import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public final class EpgDayItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BraronoTextView date;

  @NonNull
  public final BraronoBoldTextView dateBold;

  @NonNull
  public final BraronoBoldTextView day;

  @NonNull
  public final BraronoBoldTextView dayBold;

  @NonNull
  public final View divider;

  private EpgDayItemBinding(@NonNull FrameLayout rootView, @NonNull BraronoTextView date,
      @NonNull BraronoBoldTextView dateBold, @NonNull BraronoBoldTextView day,
      @NonNull BraronoBoldTextView dayBold, @NonNull View divider) {
    this.rootView = rootView;
    this.date = date;
    this.dateBold = dateBold;
    this.day = day;
    this.dayBold = dayBold;
    this.divider = divider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgDayItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is neither attached nor given parent layout params because the parent is null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only after inflating with attach set to false. A true
    // attachToParent with a null parent fails inside addView.
    View root = inflater.inflate(R.layout.epg_day_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgDayItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below, and id always
    // holds the id of the lookup that failed.
    missingId: {
      id = R.id.date;
      BraronoTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_bold;
      BraronoBoldTextView dateBold = ViewBindings.findChildViewById(rootView, id);
      if (dateBold == null) {
        break missingId;
      }

      id = R.id.day;
      BraronoBoldTextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.day_bold;
      BraronoBoldTextView dayBold = ViewBindings.findChildViewById(rootView, id);
      if (dayBold == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Casts the root to FrameLayout. A root of any other type throws ClassCastException instead
      // of the missing-view exception.
      return new EpgDayItemBinding((FrameLayout) rootView, date, dateBold, day, dayBold, divider);
    }
    // The exception message uses the resource name, not the raw integer, of the first child that
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

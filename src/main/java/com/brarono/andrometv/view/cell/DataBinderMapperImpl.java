/*
 * Resolves this module's two data-binding layouts, cell and channel_logo_cell, to their binding
 * classes. getDataBinder turns a framework layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the matching binding, while
 * getLayoutId maps a tag back to its layout id. The nested lookup classes hold static tables
 * filled on first use, and collectDependencies names the base-adapter and common-view mappers.
 */
package com.brarono.andrometv.view.cell;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.databinding.CellBindingImpl;
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean an unknown layout.
   */
  private static final int LAYOUT_CELL = 1;

  private static final int LAYOUT_CHANNELLOGOCELL = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell, LAYOUT_CELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_logo_cell, LAYOUT_CHANNELLOGOCELL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module gives 0 here and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CELL: {
          // The tag names the layout variant: a cell root tagged layout/cell_0 yields
          // CellBindingImpl, and any other tag throws instead of returning null.
          if ("layout/cell_0".equals(tag)) {
            return new CellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cell is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELLOGOCELL: {
          if ("layout/channel_logo_cell_0".equals(tag)) {
            return new ChannelLogoCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for channel_logo_cell is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For a view array, a known layout only has the first view's tag checked; no binding is built
    // and null is returned.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example "layout/channel_logo_cell_0" gives R.layout.channel_logo_cell, while an unknown
    // tag gives 0.
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids without an entry in InnerBrLookup return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brarono.andrometv.view.common.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/cell_0", R.layout.cell);
      sKeys.put("layout/channel_logo_cell_0", R.layout.channel_logo_cell);
    }
  }
}

/*
 * Turns a layout resource id and an inflated root view into the generated binding for that layout,
 * and maps root tags and BR ids back to layout ids and names. getDataBinder turns the R.layout id
 * into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root's tag, then constructs
 * the matching BindingImpl. getLayoutId runs the other way, from a tag string through
 * InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup. Ids or tags not found give
 * null or 0.
 */
package brarono.be.nebula;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import brarono.be.nebula.databinding.ActivityDetailBindingImpl;
import brarono.be.nebula.databinding.FragmentArticlePageBindingImpl;
import brarono.be.nebula.databinding.FragmentDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of the app: makes the bindings of the app's own data-binding layouts and
 * hands every other layout to the mappers of the libraries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is left to
   * mean a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYDETAIL = 1;

  private static final int LAYOUT_FRAGMENTARTICLEPAGE = 2;

  private static final int LAYOUT_FRAGMENTDETAIL = 3;

  /**
   * Maps R.layout ids to the local constants above; it is filled once when the class loads and
   * only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detail, LAYOUT_ACTIVITYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_article_page, LAYOUT_FRAGMENTARTICLEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_detail, LAYOUT_FRAGMENTDETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, a layout id from a library misses the lookup, gives 0 and falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout, so this throws rather than returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The tag is checked against the exact root tag of its layout. The same strings key
      // InnerLayoutIdLookup, so they must be changed together.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDETAIL: {
          if ("layout/activity_detail_0".equals(tag)) {
            return new ActivityDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARTICLEPAGE: {
          if ("layout/fragment_article_page_0".equals(tag)) {
            return new FragmentArticlePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_article_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDETAIL: {
          if ("layout/fragment_detail_0".equals(tag)) {
            return new FragmentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_detail is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the app's layouts has several roots, so this mapper never returns a binding here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked, and only for presence.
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
    // The null check comes before unboxing, so an unknown tag gives 0 instead of a
    // NullPointerException.
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 and 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Layouts of the libraries are resolved by their own mappers; the cell mapper brings in the
    // view.common one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brarono.andrometv.view.cell.DataBinderMapperImpl());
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
    /**
     * Keys are the root tags compared in getDataBinder and values the R.layout ids; a tag missing
     * here makes getLayoutId return 0.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_detail_0", R.layout.activity_detail);
      sKeys.put("layout/fragment_article_page_0", R.layout.fragment_article_page);
      sKeys.put("layout/fragment_detail_0", R.layout.fragment_detail);
    }
  }
}

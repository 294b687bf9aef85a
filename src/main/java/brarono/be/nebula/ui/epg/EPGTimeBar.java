/*
 * Builds a row of half-hour time labels and scrolls it to match the guide grid. build turns a
 * resource value divided by screen density into a milliseconds-per-pixel scale. After a short
 * delay it fills the layout with 72 labelled cells, each placed at its half hour's pixel offset.
 * scrollTo wraps an offset into one day's width before scrolling. Both touch listeners return
 * true, taking every touch so the user cannot scroll the bar.
 */
package brarono.be.nebula.ui.epg;

import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.andrometv.view.common.typeface.BraronoTextView;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;

public class EPGTimeBar {

  private static final long POPULATE_DELAY = 500;
  private static final int MILLISECONDS_PER_DAY = (1000 * 60 * 60 * 24);
  /**
   * A static scale shared across instances; it is zero until build sets it.
   */
  public static long sMillisecondsPerPixel;
  private RelativeLayout mTimeBarLayout;
  private View mTabs;
  private float mDensity = 1;

  public EPGTimeBar(final View view) {
    HorizontalScrollView mScrollView = view.findViewById(R.id.timebar_scrollview);
    mScrollView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    mTabs = view;
    view.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  public View getView() {

    return this.mTabs;
  }

  public void build() {
    // TimeBar Measure
    EPGTimeBar.sMillisecondsPerPixel = ApplicationContextProvider.Companion.getContext().getResources()
        .getInteger(R.integer.epg_milliseconds_per_pixel);
    // The division is done in float and then truncated: a resource of 10000 at density 2 gives
    // 5000 ms per pixel.
    sMillisecondsPerPixel = (long) (sMillisecondsPerPixel /
        ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density);

    // Guards the divisions below from a zero scale, for example when a resource of 1 divided by
    // density 2 truncates to 0.
    if (sMillisecondsPerPixel <= 0) {
      sMillisecondsPerPixel = 5000;
    }

    mDensity = ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density;
    mTimeBarLayout = mTabs.findViewById(R.id.epg_timebar);
    // one label per half hour, covering a day and a half
    new Handler().postDelayed(() -> {
      // Clears earlier labels so that calling build again does not add a second set.
      mTimeBarLayout.removeAllViews();
      int textSize = ApplicationContextProvider.Companion.getContext().getResources()
          .getDimensionPixelSize(R.dimen.epg_timebar_text_size);
      // One half hour is 86,400,000 / 48 = 1,800,000 ms; at 5000 ms per pixel that is 360 px.
      int halfHourLength = (int) (MILLISECONDS_PER_DAY / 48 / sMillisecondsPerPixel);
      int height = ApplicationContextProvider.Companion.getContext().getResources()
          .getDimensionPixelSize(R.dimen.epg_timebar_height);
      // 48 × 1.5 = 72 cells, covering 36 hours.
      for (int i = 0; i < 48 * 1.5; i++) {
        RelativeLayout halfLayout = new RelativeLayout(ApplicationContextProvider.Companion.getContext());
        halfLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        BraronoTextView txt = new BraronoTextView(mTimeBarLayout.getContext());
        txt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        txt.setX(0);
        ResourceHelper.INSTANCE.setTextColor(txt, R.color.white);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setSingleLine();
        txt.setEllipsize(TextUtils.TruncateAt.END);
        halfLayout.addView(txt, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));

        View timeBar = new View(ApplicationContextProvider.Companion.getContext());
        ResourceHelper.INSTANCE
            .setBackgroundColor(timeBar, android.R.color.white);
        // A tick 1 dp wide and 18 dp tall on the left edge marks the start of each half hour.
        int width = (int) (1 * mDensity);

        int barHeight = (int) (18 * mDensity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, barHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        halfLayout.addView(timeBar, params);

        RelativeLayout.LayoutParams paramsHalfLayout =
            new RelativeLayout.LayoutParams(halfHourLength, height);
        // Cell i starts at i half hours in pixels: i = 3 at 5000 ms per pixel gives 3 × 1,800,000
        // / 5000 = 1080 px.
        paramsHalfLayout.leftMargin = (int) (i * (long) (MILLISECONDS_PER_DAY / 48) / sMillisecondsPerPixel);

        // Hours wrap after 24 and are not zero-padded: i = 49 gives 49 / 2 = 24, then 24 % 24 = 0,
        // and minutes "30", so the label reads "0:30".
        int hour = i / 2 % 24;
        String minutes = (i % 2 == 0) ? "00" : "30";
        txt.setText(hour + ":" + minutes);
        mTimeBarLayout.addView(halfLayout, paramsHalfLayout);
      }
    }, POPULATE_DELAY);
  }

  public void scrollTo(int offset) {
    if (mTimeBarLayout != null) {
      // Wraps the offset to one day in pixels (17,280 px at 5000 ms per pixel), so 18,000 becomes
      // 720. Since the labels cover a day and a half, the wrapped offset stays within them. Before
      // build runs there is no layout, and the call does nothing.
      int calculatedOffset = (offset % (int) (MILLISECONDS_PER_DAY / sMillisecondsPerPixel));
      mTimeBarLayout.scrollTo(calculatedOffset, 0);
    }
  }
}

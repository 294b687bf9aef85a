/*
 * Shows a dialog-style picker for one filter kind, chosen by the EXTRA_TYPE extra: day, category,
 * channel, year or score. Day, category and year choices are radio buttons in a RadioGroup, while
 * channel and score lists go into a RecyclerView. A choice is written straight into the shared
 * filter adapter taken from MainActivity, and then the screen finishes. A category with
 * subcategories opens another instance of this activity one level deeper and passes the tag path
 * so far. When that child returns RESULT_OK, the result is passed up so every open level closes.
 */
package brarono.be.nebula.ui.filter;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import brarono.be.nebula.R;
import brarono.be.nebula.core.epg.ChannelsRequest;
import brarono.be.nebula.core.history.FavoritesRequest;
import brarono.be.nebula.core.util.DateUtil;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.data.responses.CategoriesResponse;
import brarono.be.nebula.data.responses.GetChannelsResponse;
import brarono.be.nebula.data.responses.epg.PlayRight;
import brarono.be.nebula.data.responses.history.FavoriteResponse;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.NowoActivity;
import brarono.be.nebula.ui.events.CloseFilterEvent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilterActivity extends NowoActivity {
    /**
     * Request code for nested category pickers; onActivityResult only reacts to results that carry
     * it.
     */
    public static final int REQUEST_CODE = 5123;

    public static final String TYPE_DAY = "TYPE_DAY";
    public static final String TYPE_CATEGORY = "TYPE_CATEGORY";
    public static final String TYPE_CHANNEL = "TYPE_CHANNEL";
    public static final String TYPE_YEAR = "TYPE_YEAR";
    public static final String TYPE_SCORE = "TYPE_SCORE";

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_CURRENT_SELECTION = "EXTRA_CURRENT_SELECTION";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_PLAY_RIGHT = "EXTRA_PLAY_RIGHT";

    private RecyclerView mRecyclerView;
    private RadioGroup mRadioGroup;
    /**
     * Tag path of the category level this screen shows, as passed by the parent screen; it is null
     * on the first level, which makes the path start with the root item's tag.
     */
    private ArrayList<String> mCurrentSelection = null;

    private boolean closeOnResume = false;

    /**
     * Builds a full-width radio button with 10dp left and right margins and 5dp top and bottom
     * margins, converted to pixels; at density 2, dp5 is 10 px, so the side margins are 20 px. No
     * id is set here: RadioGroup assigns one when the button is added, which is why check() is
     * only called after addView.
     */
    private RadioButton createRadioButton() {
        RadioButton button = new RadioButton(this);
        int dp5 = (int) (5 * getResources().getDisplayMetrics().density);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp5 * 2;
        params.rightMargin = dp5 * 2;
        params.topMargin = dp5;
        params.bottomMargin = dp5;
        button.setLayoutParams(params);
        return button;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A nested category picker returns RESULT_OK only after storing a final choice, so this
        // level also reports RESULT_OK and closes, unwinding every open level.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Reverses the array in place by swapping from both ends toward the middle; the middle element
     * of an odd-length array stays put, and an empty or one-element array is left unchanged.
     */
    public static void reverse(int[] array) {
        int i = 0, j = array.length - 1, tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        setContentView(R.layout.filter);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.filter).getLayoutParams();
        // The panel height is the shorter screen side minus 100dp; for example, 1080 px wide at
        // density 3 gives 1080 - 300 = 780 px.
        int size = (int) (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) - 100 * getResources().getDisplayMetrics().density);
        layoutParams.height = size;
        findViewById(R.id.filter).setLayoutParams(layoutParams);

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setText(TranslationManager.getTranslation("popup_btn_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        mCurrentSelection = getIntent().getStringArrayListExtra(EXTRA_CURRENT_SELECTION);

        // EXTRA_TYPE must be present, because each branch calls a method on it; only the category
        // check ignores case.
        if (getIntent().getStringExtra(EXTRA_TYPE).equalsIgnoreCase(TYPE_CATEGORY)) {
            if (FilterAdapter.getCategory() != null && FilterAdapter.getCategory().subcategories != null) {
                // findItem resolves the stored tag path to the node whose children are listed; if
                // it finds none, no buttons are shown.
                CategoryFilterItem currentItem = FilterAdapter.getCategory().findItem(mCurrentSelection);
                if (currentItem != null && currentItem.subcategories != null) {
                    for (final CategoryFilterItem item : currentItem.subcategories) {
                        boolean isAllowed = true;
                        // Children backed by a CategoriesResponse flagged as adult get no button.
                        if (item.originalItem instanceof CategoriesResponse) {
                            CategoriesResponse response = (CategoriesResponse) item.originalItem;
                            if (response.isAdult()) {
                                isAllowed = false;
                            }
                        }
                        if (isAllowed) {
                            final RadioButton radioButton = createRadioButton();
                            radioButton.setText(item.title);
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> fullCurrentSelection = new ArrayList<String>();
                                    if (mCurrentSelection != null) {
                                        fullCurrentSelection.addAll(mCurrentSelection);
                                    }
                                    // On the first level the incoming path is empty, so the
                                    // parent's tag goes first: root tag movies plus child drama
                                    // gives [movies, drama], and one level deeper that path plus
                                    // french gives [movies, drama, french].
                                    if (fullCurrentSelection.size() == 0) {
                                        fullCurrentSelection.add(currentItem.tag);
                                    }
                                    fullCurrentSelection.add(item.tag);

                                    // A child with its own subcategories opens another picker one
                                    // level deeper instead of saving the choice.
                                    if (item.subcategories != null && item.subcategories.size() > 0) {
                                        Intent newIntent = new Intent(FilterActivity.this, FilterActivity.class);
                                        newIntent.putExtra(EXTRA_TYPE, TYPE_CATEGORY);
                                        newIntent.putExtra(EXTRA_CURRENT_SELECTION, fullCurrentSelection);
                                        startActivityForResult(newIntent, REQUEST_CODE);
                                    } else {
                                        // Zero-length tags are removed before the path is stored,
                                        // walking backwards so that removals do not shift indices
                                        // still to be visited.
                                        for (int i = fullCurrentSelection.size() - 1; i >= 0; i--) {
                                            if (fullCurrentSelection.get(i).length() == 0) {
                                                fullCurrentSelection.remove(i);
                                            }
                                        }
                                        MainActivity.getFilterAdapter().setSelectedCategory(fullCurrentSelection);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });

                            mRadioGroup.addView(radioButton);

                            // Rebuilds the same path a click would produce, to decide whether this
                            // button matches the stored selection.
                            if (MainActivity.getFilterAdapter().getSelectedCategory() != null) {
                                ArrayList<String> fullCurrentSelection = new ArrayList<String>();
                                if (mCurrentSelection != null) {
                                    fullCurrentSelection.addAll(mCurrentSelection);
                                }
                                if (fullCurrentSelection.size() == 0) {
                                    fullCurrentSelection.add(currentItem.tag);
                                }
                                fullCurrentSelection.add(item.tag);

                                boolean equalsCategory = true;
                                // Compares only up to the shorter of the two lists, ignoring case,
                                // so a prefix counts as a match: candidate [movies, drama] matches
                                // a stored [movies, drama, french]. A RadioGroup keeps one checked
                                // button, so when several children match, the last one added stays
                                // checked.
                                for (int i = 0; i < fullCurrentSelection.size() && i < MainActivity.getFilterAdapter().getSelectedCategory().size(); i++) {
                                    if (!fullCurrentSelection.get(i).equalsIgnoreCase(MainActivity.getFilterAdapter().getSelectedCategory().get(i))) {
                                        equalsCategory = false;
                                    }
                                }
                                if (equalsCategory) {
                                    mRadioGroup.check(radioButton.getId());
                                }
                            }
                        }
                    }
                }
            }
        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(TYPE_DAY)) {
            int past = FilterAdapter.getPastDays();
            int future = FilterAdapter.getFutureDays();

            Calendar currentSelectedDate = Calendar.getInstance();
            currentSelectedDate.setTimeInMillis(MainActivity.getFilterAdapter().getSelectedDay());
            // Lists past + future + 1 days, oldest first when there are more future days and
            // newest first otherwise. With past 2 and future 7 the list runs from two days back to
            // seven ahead; with past 7 and future 2 it runs from two days ahead to seven back.
            // Every date keeps the current time of day, so the selection is matched with isSameDay
            // rather than equal millis.
            if (future > past) {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_MONTH, -1 * past);
                for (int i = 0; i < past + future + 1; i++) {
                    RadioButton radioButton = createRadioButton();
                    radioButton.setText(DateUtil.getPrintableDate(date));
                    // Copied into a final local because date moves on after each button, so each
                    // listener keeps its own day.
                    final long timeInMillis = date.getTimeInMillis();
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.getFilterAdapter().setSelectedDay(timeInMillis);
                            // Day and year choices finish without calling setResult, unlike a
                            // final category choice.
                            finish();
                        }
                    });
                    mRadioGroup.addView(radioButton);
                    if (DateUtil.isSameDay(currentSelectedDate, date)) {
                        mRadioGroup.check(radioButton.getId());
                    }
                    date.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_MONTH, future);
                for (int i = past + future; i >= 0; i--) {
                    RadioButton radioButton = createRadioButton();
                    radioButton.setText(DateUtil.getPrintableDate(date));
                    final long timeInMillis = date.getTimeInMillis();
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.getFilterAdapter().setSelectedDay(timeInMillis);
                            finish();
                        }
                    });
                    mRadioGroup.addView(radioButton);
                    if (DateUtil.isSameDay(currentSelectedDate, date)) {
                        mRadioGroup.check(radioButton.getId());
                    }
                    date.add(Calendar.DAY_OF_MONTH, -1);
                }
            }
        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(TYPE_CHANNEL)) {
            final PlayRight right = (PlayRight) getIntent().getSerializableExtra(EXTRA_PLAY_RIGHT);
            final int columns = getResources().getInteger(R.integer.filter_channel_columns);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, columns));
            mRecyclerView.setAdapter(null);
            // The request runs after a 100 ms delay, and the RecyclerView width is read inside the
            // response callback. The second ChannelAdapter argument is width / (columns * 1.5), so
            // 900 px and 4 columns give 900 / 6 = 150.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Favorites are fetched first and handed to the channels request; if that
                    // fetch fails, the channels are loaded without them.
                    new FavoritesRequest().onSuccess(new Response.Listener<ArrayList<FavoriteResponse>>() {
                        @Override
                        public void onResponse(ArrayList<FavoriteResponse> response) {
                            new ChannelsRequest().playRight(right).favorites(response).onSuccess(new Response.Listener<GetChannelsResponse>() {
                                @Override
                                public void onResponse(GetChannelsResponse response) {
                                    mRecyclerView.setAdapter(new ChannelAdapter(response.channels, (int) ((mRecyclerView.getWidth() / (columns * 1.5f)))));
                                }
                            }).execute();
                        }
                    }).onFailure(new ErrorListener() {
                        @Override
                        public void onError(VolleyError error) {
                            // Without favorites, load the channels anyway
                            new ChannelsRequest().playRight(right).onSuccess(new Response.Listener<GetChannelsResponse>() {
                                @Override
                                public void onResponse(GetChannelsResponse response) {
                                    mRecyclerView.setAdapter(new ChannelAdapter(response.channels, (int) ((mRecyclerView.getWidth() / (columns * 1.5f)))));
                                }
                            }).execute();
                        }
                    }).execute();
                }
            }, 100);
        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(TYPE_YEAR)) {
            int[] years = getIntent().getIntArrayExtra(EXTRA_DATA);
            Comparator<Integer> comparator = new Comparator<Integer>() {

                @Override
                public int compare(Integer integer, Integer integer2) {
                    return integer2.compareTo(integer);
                }
            };
            if (years != null) {
                // Sorting ascending and then reversing gives a newest-first list, so {2019, 2021,
                // 2020} becomes {2021, 2020, 2019}. This reorders the array taken from the intent,
                // and each listener reads it by its captured index; no year is pre-checked.
                Arrays.sort(years);
                reverse(years);
                for (int i = 0; i < years.length; i++) {
                    RadioButton radioButton = createRadioButton();
                    radioButton.setText(String.valueOf(years[i]));
                    final int location = i;
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.getFilterAdapter().setSelectedYear(years[location]);
                            finish();
                        }
                    });
                    mRadioGroup.addView(radioButton);
                }
            }
        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(TYPE_SCORE)) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The current score comes as an int extra under the same EXTRA_CURRENT_SELECTION key
            // and defaults to -1 when absent.
            mRecyclerView.setAdapter(new ScoreAdapter(this, getIntent().getIntExtra(EXTRA_CURRENT_SELECTION, -1)));
        }

        if (!EventBus.a().b(this)) {
            EventBus.a().a(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.a().b(this)) {
            EventBus.a().c(this);
        }
    }

    /**
     * Handler for a CloseFilterEvent on the event bus; a picker that receives it simply finishes.
     */
    @Subscribe
    public void onEvent(CloseFilterEvent event) {
        finish();
    }
}

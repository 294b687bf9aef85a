/*
 * Runs a debounced search as the user types and shows the results as up to three titled rows
 * (videoclub, now, flashback) in one vertical list. Each text change restarts a timer, and when it
 * fires a long enough term starts three page-0 requests, one per category, into a fresh
 * SearchResults. The list is built only once all three categories have answered. Responses are
 * checked against the current term, so answers for older terms are dropped. Each row's
 * OnScrollListener then requests further pages on horizontal scrolling, and the response handler
 * re-arms it while more pages remain.
 */
package brarono.be.nebula.ui.search;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.core.search.SearchRequest;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.data.responses.search.SearchResponse;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.events.RibbonsChangedEvent;
import brarono.be.nebula.ui.util.CardSizeManager;
import brarono.be.nebula.ui.util.NowoAdapter;
import brarono.be.nebula.ui.util.RecyclerViewAdapter;
import brarono.be.nebula.ui.vod.VodAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class SearchFragment extends RecyclerViewFragment {
    /**
     * Read once when the class loads and passed to Timer.schedule as milliseconds, so typing
     * pauses shorter than this (500 by default) never start a search.
     */
    private static final long SEARCH_DELAY = SettingsManager.getInteger("searchKeyTimeout", 500);

    /**
     * Results for the current term, replaced on every new search; a null list inside it means that
     * category has not answered yet.
     */
    private SearchResults mResults = null;
    private EPGSearchAdapter mFlashbackAdapter;
    private EPGSearchAdapter mEpgAdapter;
    private VodAdapter mVodAdapter;
    /**
     * The term the latest search was started for; response handlers compare against it to drop
     * answers to earlier terms.
     */
    private String mSearchTerm = null;
    /**
     * Debounce timer; only the most recent one is kept, and it is cancelled on each keystroke and
     * when the view is destroyed.
     */
    private Timer mTimer;
    /**
     * Set by RibbonsChangedEvent and consumed in onResume.
     */
    private boolean mRibbonsChanged = false;
    /**
     * Row listeners keyed by category, rebuilt with each page-0 layout; the response handler uses
     * this map to re-enable loading for a category.
     */
    HashMap<SearchRequest.Type, OnScrollListener> mScrollListeners;

    /**
     * Posts to the UI thread because it is reached from the timer thread and from request
     * callbacks; it removes the list adapter and passes the translated key to the activity. It is
     * also called with null, both before a search starts and when the term is too short.
     */
    private void displayError(final String errorText) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mRecyclerView.setAdapter(null);
                MainActivity mainActivity = (MainActivity) SearchFragment.this.getActivity();
                if (mainActivity != null) {
                    mainActivity.updateErrorText(TranslationManager.getTranslation(errorText));
                }
            }
       });
    }

    /**
     * Entry point from the debounce timer, so it runs off the UI thread and posts its work back.
     * The minimum length is a setting (3 by default): with that default, "ne" only clears the
     * list, while "new" starts three category requests.
     */
    private void performSearch(String term) {
        if (getActivity() != null && term != null && term.length() >= SettingsManager.getInteger("searchMinChars", 3)) {
            displayError(null);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Scroll back to the top so the new results are seen from their first row.
                    if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                        mRecyclerView.getLayoutManager().scrollToPosition(0);
                    }

                    // Set before the requests go out, so their callbacks match this term; the
                    // fresh SearchResults makes updateView wait for all three new answers.
                    mSearchTerm = term;
                    mResults = new SearchResults();
                    performSearch(term, SearchRequest.Type.EPG, 0);
                    performSearch(term, SearchRequest.Type.FLASHBACK, 0);
                    performSearch(term, SearchRequest.Type.VOD, 0);
                }
            });
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.setAdapter(null);
                    }

                    // Storing the short term still matters: pending answers for an earlier, longer
                    // term no longer match and are dropped.
                    mSearchTerm = term;
                    displayError(null);
                }
            });
        }
    }

    /**
     * Requests one page of one category. Success and failure both store into mResults and call
     * updateView, so a failed category counts as answered with no items and cannot hold back the
     * other two.
     */
    private void performSearch(String term, SearchRequest.Type type, int page) {
        new SearchRequest().term(term).type(type).page(page).onSuccess(new Response.Listener<SearchResponse>() {
            @Override
            public void onResponse(SearchResponse response) {
                // Case-insensitive match against the current term; answers for a superseded term
                // are ignored entirely.
                if (term.equalsIgnoreCase(mSearchTerm)) {
                    mResults.add(response, type);

                    updateView(type, page);

                    // Re-arms paging only while more items remain. With pageSize 20 and total 45,
                    // page 0 gives 20 < 45 and page 1 gives 40 < 45, so both re-arm; page 2 gives
                    // 60 and stops.
                    if ((page + 1) * response.getPageSize() < response.getTotal() && mScrollListeners != null) {
                        if (mScrollListeners.containsKey(type)) {
                            mScrollListeners.get(type).loading = true;
                        }
                    }
                }
            }
        }).onFailure(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (term.equalsIgnoreCase(mSearchTerm)) {
                    mResults.add(null, type);

                    updateView(type, page);
                }
            }
        }).execute();
    }

    /**
     * Does nothing until all three categories have answered. The page-0 call then builds the whole
     * list, while later pages only feed the matching row.
     */
    private void updateView(SearchRequest.Type type, int page) {
        if (mResults.flashback != null && mResults.epg != null && mResults.vod != null) {
            if (page == 0) {
                mVodAdapter = new VodAdapter(CardSizeManager.getVodCardHeight(getActivity()));
                mVodAdapter.setItemWidth(CardSizeManager.getVodCardWidth(getActivity()));
                mVodAdapter.addResults(mResults.getVods());
                mEpgAdapter = new EPGSearchAdapter(CardSizeManager.getEpgCardPosterHeight(getActivity()), CardSizeManager.getEpgCardMetaHeight(),CardSizeManager.getEpgCardPosterWidth(getActivity()));
                mEpgAdapter.addResults(mResults.getEpg());
                mFlashbackAdapter = new EPGSearchAdapter(CardSizeManager.getEpgCardPosterHeight(getActivity()), CardSizeManager.getEpgCardMetaHeight(), CardSizeManager.getEpgCardPosterWidth(getActivity()));
                mFlashbackAdapter.addResults(mResults.getFlashback());
                ArrayList<NowoAdapter> adapterList = new ArrayList<>();
                ArrayList<RecyclerViewAdapter.TitleItem> titles = new ArrayList<>();
                mScrollListeners = new HashMap<>();
                ArrayList<RecyclerView.OnScrollListener> scrollListenerList = new ArrayList<>();

                // Rows appear in the fixed order videoclub, now, flashback. An empty category gets
                // no row and no scroll listener, and titles and listeners are added in the same
                // order as the adapters.
                if (mVodAdapter.getItemCount() > 0) {
                    adapterList.add(mVodAdapter);
                    titles.add(new RecyclerViewAdapter.TitleItem(TranslationManager.getTranslation("search_results_videoclub"), false));
                    mScrollListeners.put(SearchRequest.Type.VOD, new OnScrollListener(SearchRequest.Type.VOD));
                    scrollListenerList.add(mScrollListeners.get(SearchRequest.Type.VOD));
                }
                if (mEpgAdapter.getItemCount() > 0) {
                    adapterList.add(mEpgAdapter);
                    titles.add(new RecyclerViewAdapter.TitleItem(TranslationManager.getTranslation("search_results_now"), false));
                    mScrollListeners.put(SearchRequest.Type.EPG, new OnScrollListener(SearchRequest.Type.EPG));
                    scrollListenerList.add(mScrollListeners.get(SearchRequest.Type.EPG));
                }
                if (mFlashbackAdapter.getItemCount() > 0) {
                    adapterList.add(mFlashbackAdapter);
                    titles.add(new RecyclerViewAdapter.TitleItem(TranslationManager.getTranslation("search_results_flashback"), false));
                    mScrollListeners.put(SearchRequest.Type.FLASHBACK, new OnScrollListener(SearchRequest.Type.FLASHBACK));
                    scrollListenerList.add(mScrollListeners.get(SearchRequest.Type.FLASHBACK));
                }

                // If every category came back empty or failed, the list is replaced by the
                // no-results message.
                if (adapterList.size() > 0) {
                    RecyclerViewAdapter adapter = new RecyclerViewAdapter(adapterList, titles, RecyclerView.LayoutParams.WRAP_CONTENT);
                    adapter.setScrollListeners(scrollListenerList);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    displayError("error_search_no_results");
                }
            } else {
                // mResults holds only the page just received, because SearchResults.add replaces
                // each list, so only that page is passed to the row's adapter.
                switch (type) {
                    case VOD:
                        mVodAdapter.addResults(mResults.getVods());
                        break;
                    case EPG:
                        mEpgAdapter.addResults(mResults.getEpg());
                        break;
                    case FLASHBACK:
                        mFlashbackAdapter.addResults(mResults.getFlashback());
                        break;
                }
            }
        }
    }

    @Override
    protected void initActionBar() {
        // Hooks a watcher into the activity's search field; only afterTextChanged acts.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).updateSearchField(true, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Each edit cancels the pending search and schedules a new one, so a search
                    // starts only after a pause of SEARCH_DELAY following the last keystroke.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Reads the field text when the timer fires, on the timer's background
                            // thread, not when the timer was scheduled.
                            performSearch(s.toString());
                        }
                    }, SEARCH_DELAY);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Records a page view for the search screen, then focuses and empties the field and raises
        // the keyboard.
        LogManager.addEvent(new LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW).pageUrl("search"));

        final EditText editText = (EditText) getActivity().findViewById(R.id.search_field);
        editText.requestFocus();
        editText.setText(null);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event covers actions sent without a key event. In all three cases the
                // keyboard is hidden and the action is consumed; the search itself still comes
                // only from the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    editText.clearFocus();

                    return true;
                }

                return false;
            }
        });

        // Open keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    @Override
    protected void initLayoutManager() {
        // Vertical list whose items are the category rows.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Only records the change; the refresh waits for onResume, so several events lead to a single
     * rebind.
     */
    @Subscribe
    public void onEvent(RibbonsChangedEvent event) {
        mRibbonsChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds every item of each existing adapter; the adapters stay null until the first full
        // set of results has been shown.
        if (mRibbonsChanged) {
            mRibbonsChanged = false;

            if (mVodAdapter != null) {
                mVodAdapter.notifyItemRangeChanged(0, mVodAdapter.getItemCount());
            }
            if (mEpgAdapter != null) {
                mEpgAdapter.notifyItemRangeChanged(0, mEpgAdapter.getItemCount());
            }
            if (mFlashbackAdapter != null) {
                mFlashbackAdapter.notifyItemRangeChanged(0, mFlashbackAdapter.getItemCount());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending debounced search so it does not run after the view is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Loads further pages for one category row as it is scrolled. mPage starts at 1 because page 0
     * came with the first search, and loading blocks new requests until a response re-arms it.
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        int mPage = 1;
        public boolean loading = true;
        private final SearchRequest.Type mType;

        public OnScrollListener(SearchRequest.Type type) {
            mType = type;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only rightward scrolling (dx > 0) can request more.
            if (dx > 0) {
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // The recycler this listener receives must use a LinearLayoutManager, or this cast
                // fails.
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Fires when the last visible item is within four of the end. With 6 visible,
                // first visible 10 and 20 items, 16 >= 16 triggers a request.
                if ( loading && (visibleItemCount + pastVisibleItems) >= totalItemCount - 4 ) {
                    loading = false;

                    // Uses mSearchTerm as it is at scroll time, and the page number advances
                    // before the answer arrives.
                    performSearch(mSearchTerm, mType, mPage);

                    mPage++;
                }
            }
        }
    }
}

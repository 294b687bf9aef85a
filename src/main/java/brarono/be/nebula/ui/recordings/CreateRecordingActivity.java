/*
 * Lets the user pick options for planning a new recording subscription, or for editing a
 * subscription or single recording passed in the intent. The nested fragment picks a box, fetches
 * settings, seeds "_temp" keys in the default shared preferences from the edited object or from
 * persistent defaults, and builds list preferences over them. The OK button reads those "_temp"
 * keys back through the static mPreferenceManager, starts an edit or create request, and finishes
 * at once. OK returns early while mPreferenceManager is null, and it stays null until
 * showPreferences runs after a settings response. Picking another box imports settings for it and
 * rebuilds the screen.
 */
package brarono.be.nebula.ui.recordings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.BraronoTvActivity;
import brarono.be.nebula.ui.util.AlertDialogHelper;

import com.brarono.tv.androidlib.business.history.SettingsManager;
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest;
import com.brarono.tv.androidlib.core.history.SettingsRequest;
import com.brarono.tv.androidlib.core.log.LogManager;
import com.brarono.tv.androidlib.core.net.ErrorListener;
import com.brarono.tv.androidlib.core.recordings.CreateSubscriptionRequest;
import com.brarono.tv.androidlib.core.recordings.EditRecordingRequest;
import com.brarono.tv.androidlib.core.recordings.EditSubscriptionRequest;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.core.util.ErrorResponse;
import com.brarono.tv.androidlib.core.util.GlobalSettingData;
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.brarono.tv.androidlib.data.history.SettingsElement;
import com.brarono.tv.androidlib.data.recording.Recording;
import com.brarono.tv.androidlib.data.recording.Subscription;
import com.brarono.tv.androidlib.data.stb.STB;
import com.brarono.tv.androidlib.data.stb.STBManager;

import java.util.ArrayList;
import java.util.List;

public class CreateRecordingActivity extends BraronoTvActivity {

    /**
     * Intent extra keys shared by the activity and its fragment; RECORDING maps to "NPVR", so
     * callers must use the constant and not its field name.
     */
    public static String TITLE = "TITLE";
    public static String CHANNEL = "CHANNEL";
    public static String PROGRAM = "PROGRAM";
    public static String SEASON = "SEASON";
    public static String SERIES = "SERIES";
    public static String BOXES = "BOXES";
    public static String SUBSCRIPTION = "SUBSCRIPTION";
    public static String RECORDING = "NPVR";
    public static String SEASONNUMBER = "SEASONNUMBER";

    /**
     * Static, set in SettingsFragment.showPreferences and cleared when the settings request fails. The OK handler and
     * createSubscription read the _temp values through it, so they depend on the settings response
     * having arrived.
     */
    private static PreferenceManager mPreferenceManager;

    /**
     * Installs the settings fragment, sets the title and wires both buttons; the fragment does the
     * settings work asynchronously after this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_recording);

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SettingsFragment())
                .commit();

        TextView title = (TextView) findViewById(R.id.playing_title);
        // Edit mode is chosen when either the SUBSCRIPTION or the RECORDING extra is present; the
        // title is the translated prefix, a space and the TITLE extra, for example the edit prefix
        // followed by " Evening News".
        if (getIntent().getSerializableExtra(SUBSCRIPTION) != null || getIntent().getSerializableExtra(RECORDING) != null) {
            title.setText(TranslationManager.INSTANCE.getTranslation("detail_recording_edit_popup_title") + " " + getIntent().getStringExtra(TITLE));
        } else {
            title.setText(TranslationManager.INSTANCE.getTranslation("detail_recording_record_popup_title") + " " + getIntent().getStringExtra(TITLE));
        }

        AppCompatButton okButton = (AppCompatButton)findViewById(R.id.button_ok);
        okButton.setText(TranslationManager.INSTANCE.getTranslation("popup_btn_ok"));
        // Branches are tried in order SUBSCRIPTION, RECORDING, then create. finish() runs right
        // after the request is started, so failure callbacks report through whatever
        // mCurrentActivity holds at callback time, and only when that activity is not finishing.
        okButton.setOnClickListener(v -> {
            // Before the settings response arrives, or after the settings request failed, tapping
            // OK does nothing and the screen stays open.
            if (mPreferenceManager == null) {
                return;
            }
            if (getIntent().getSerializableExtra(SUBSCRIPTION) != null) {
                Subscription subscription = (Subscription) getIntent().getSerializableExtra(SUBSCRIPTION);
                // The device is sent as read, and is null when the key was never written.
                String device = mPreferenceManager.getSharedPreferences().getString("pref_key_stb_temp", null);
                subscription.setDeleteProtected(mPreferenceManager.getSharedPreferences().getBoolean("recording_delete_protection_temp", false));
                // Buffer values are stored as strings because list preferences store string
                // values; Integer.valueOf turns "300000" into 300000 and throws
                // NumberFormatException on text that is not a whole number.
                subscription.setBeginBuffer(Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_before_time_temp", "0")));
                subscription.setEndBuffer(Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_after_time_temp", "0")));

                // SEASONNUMBER falls back to -1 when the caller did not supply it.
                new EditSubscriptionRequest().season(getIntent().getIntExtra(SEASONNUMBER, -1)).subscription(subscription).device(device).onFailure(new ErrorListener() {
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                            AlertDialogHelper.showAlertDialog(mCurrentActivity,
                                    null,
                                    TranslationManager.INSTANCE.getTranslation("error_recording_edit_failed"),
                                    null);
                        }
                    }
                }).execute();

            } else if (getIntent().getSerializableExtra(RECORDING) != null) {
                // A single recording edit only changes delete protection; the fragment hides the
                // buffer and box lists for recordings.
                Recording recording = (Recording) getIntent().getSerializableExtra(RECORDING);
                recording.setDeleteProtected(mPreferenceManager.getSharedPreferences().getBoolean("recording_delete_protection_temp", false));

                new EditRecordingRequest().recording(recording).onFailure(new ErrorListener() {
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                            AlertDialogHelper.showAlertDialog(mCurrentActivity,
                                    null,
                                    TranslationManager.INSTANCE.getTranslation("error_recording_edit_failed"),
                                    null);
                        }
                    }
                }).execute();
            }
            else {
                // Runs asynchronously; finish() below does not wait for it.
                createSubscription();
            }
            // Runs on every branch, whether or not the request later succeeds.
            finish();
        });

        AppCompatButton cancelButton = (AppCompatButton)findViewById(R.id.button_cancel);
        cancelButton.setText(TranslationManager.INSTANCE.getTranslation("popup_btn_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Starts a RecordingsRequest, and only inside its response listener builds and executes the
     * CreateSubscriptionRequest, so no subscription is created when that first request fails. The
     * box id is read up front, while mPreferenceManager is known to be non-null because the OK
     * handler checked it.
     */
    private void createSubscription() {

        final String stb = mPreferenceManager.getSharedPreferences().getString("pref_key_stb_temp", null);;
        new RecordingsRequest().responseListener(recordingList -> {
            // The listener can fire after this activity has finished and the static manager was
            // cleared, so it returns silently then.
            if (mPreferenceManager == null || mPreferenceManager.getSharedPreferences() == null) return;

            CreateSubscriptionRequest request = new CreateSubscriptionRequest().channel(getIntent().getStringExtra(CHANNEL));

            // The scope comes from recording_episodes_temp: "this_episode" sends PROGRAM,
            // "this_season" sends SEASON, "this_series" sends SERIES. Any other value, including
            // the "" default, sends only the channel.
            if (mPreferenceManager.getSharedPreferences().getString("recording_episodes_temp", "").equalsIgnoreCase("this_episode")) {
                request.program(getIntent().getStringExtra(PROGRAM));
            } else if (mPreferenceManager.getSharedPreferences().getString("recording_episodes_temp", "").equalsIgnoreCase("this_season")) {
                request.season(getIntent().getStringExtra(SEASON));
            } else if (mPreferenceManager.getSharedPreferences().getString("recording_episodes_temp", "").equalsIgnoreCase("this_series")) {
                request.series(getIntent().getStringExtra(SERIES));
            }
            // The device is added only when a box id was stored.
            if (stb != null) {
                request.device(stb);
            }

            request.deleteProtected(mPreferenceManager.getSharedPreferences().getBoolean("recording_delete_protection_temp", false));
            request.beginBuffer(Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_before_time_temp", "0")));
            request.endBuffer(Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_after_time_temp", "0")));

            // On success the plan is logged with the same values the request used. For season
            // scope the title becomes, for example, TITLE "Show" and SEASONNUMBER 2 giving "Show:
            // Season 2". The last argument is null because there is no error.
            request.onSuccess(o -> {
                if (mPreferenceManager == null || mPreferenceManager.getSharedPreferences() == null) return;

                LogManager.INSTANCE.logPlanRecording(getIntent().getStringExtra(PROGRAM),
                        getIntent().getStringExtra(SEASON),
                        getIntent().getStringExtra(SERIES),
                        mPreferenceManager.getSharedPreferences().getString("recording_episodes_temp", "").equalsIgnoreCase("this_season") ? getIntent().getStringExtra(TITLE) + ": Season " + getIntent().getIntExtra(SEASONNUMBER, -1) : getIntent().getStringExtra(TITLE),
                        getIntent().getStringExtra(CHANNEL),
                        mPreferenceManager.getSharedPreferences().getString("pref_key_stb_temp", null),
                        Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_before_time_temp", "0")),
                        Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_after_time_temp", "0")),
                        mPreferenceManager.getSharedPreferences().getBoolean("recording_delete_protection_temp", false),
                        mPreferenceManager.getSharedPreferences().getString("recording_episodes_temp", "this_episode"),
                        null);

            });

            // On failure the same fields are logged with the errorResponse and then the alert is
            // shown; both are skipped when the static manager has been cleared.
            request.onFailure(new ErrorListener() {
                @Override
                public void onError(ErrorResponse errorResponse) {
                    if (mPreferenceManager != null && mPreferenceManager.getSharedPreferences() != null) {
                        LogManager.INSTANCE.logPlanRecording(getIntent().getStringExtra(PROGRAM),
                                getIntent().getStringExtra(SEASON),
                                getIntent().getStringExtra(SERIES),
                                mPreferenceManager.getSharedPreferences().getString("recording_episodes_temp", "").equalsIgnoreCase("this_season") ? getIntent().getStringExtra(TITLE) + ": Season " + getIntent().getIntExtra(SEASONNUMBER, -1) : getIntent().getStringExtra(TITLE),
                                getIntent().getStringExtra(CHANNEL),
                                mPreferenceManager.getSharedPreferences().getString("pref_key_stb_temp", null),
                                Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_before_time_temp", "0")),
                                Integer.valueOf(mPreferenceManager.getSharedPreferences().getString("recording_after_time_temp", "0")),
                                mPreferenceManager.getSharedPreferences().getBoolean("recording_delete_protection_temp", false),
                                mPreferenceManager.getSharedPreferences().getString("recording_episodes_temp", "this_episode"),
                                errorResponse);

                        if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                            AlertDialogHelper.showAlertDialog(mCurrentActivity,
                                    null,
                                    TranslationManager.INSTANCE.getTranslation("error_recording_start_failed"),
                                    null);
                        }
                    }
                }
            });
            request.execute();

        }).failureListener(new ErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse) {
                if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                    AlertDialogHelper.showAlertDialog(mCurrentActivity,
                            null,
                            TranslationManager.INSTANCE.getTranslation("error_recording_start_failed"),
                            null);
                }
            }
        }).get();
    }

    /**
     * This fragment shows the options for a new or edited recording.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Settings list from the last successful getSettings call, kept so that a box change can
         * import settings for the new box without fetching again; null until the response arrives.
         */
        private ArrayList<SettingsElement> mResponse;

        /**
         * Chooses the initial box and then fetches settings. The stored pref_key_stb is used,
         * seeded from the first BOXES id when unset; a subscription's own device overrides it; and
         * if the result is not in BOXES, the first recording STB whose id is in BOXES is used
         * instead.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final ArrayList<String> boxIds = (ArrayList<String>) getActivity().getIntent().getSerializableExtra(BOXES);

            // The persistent pref_key_stb is written only when it was never set; for example,
            // BOXES [a, b] with nothing stored gives "a".
            if (getPreferenceManager().getSharedPreferences().getString("pref_key_stb", null) == null && boxIds != null && boxIds.size() > 0) {
                getPreferenceManager().getSharedPreferences().edit().putString("pref_key_stb", boxIds.get(0)).apply();
            }
            String stb = getPreferenceManager().getSharedPreferences().getString("pref_key_stb", null);

            if (getActivity().getIntent().getSerializableExtra(SUBSCRIPTION) != null) {
                Subscription subscription = (Subscription) getActivity().getIntent().getSerializableExtra(SUBSCRIPTION);
                if (subscription != null) {
                    stb = subscription.getDevice();
                }
            }
            // Example: stb "c", BOXES [a, b] and recording STBs listed as [b, a] gives "b". If no
            // listed STB matches, stb keeps its value; when BOXES is absent, no check is made.
            if (boxIds != null && !boxIds.contains(stb)) {
                List<STB> boxes =  STBManager.INSTANCE.getAllRecordingSTBs();
                for (STB box : boxes) {
                    if (boxIds.contains(box.getId())) {
                        stb = box.getId();
                        break;
                    }
                }
            }
            // Written before settings arrive; showPreferences writes it again for subscriptions
            // and for new recordings on first display.
            getPreferenceManager().getSharedPreferences().edit().putString("pref_key_stb_temp", stb).apply();
            // The lambda below needs an effectively final copy of the chosen box.
            final String finalStb = stb;

            SettingsManager.INSTANCE.getSettings(null, (response) -> {
                // The response may arrive after the fragment is detached, and then it is ignored.
                if (getActivity() == null) return;
                mResponse = response;
                // Imports the response for the chosen box before the screen is built.
                SettingsRequest.Companion.importSettings(finalStb, response);
                showPreferences(false, finalStb);

            }, new ErrorListener() {
                @Override
                public void onError(ErrorResponse errorResponse) {
                    // Clearing the static manager turns the OK button into a no-op for this
                    // screen.
                    mPreferenceManager = null;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        boolean edit = getActivity().getIntent().getSerializableExtra(SUBSCRIPTION) != null || getActivity().getIntent().getSerializableExtra(RECORDING) != null;
                        AlertDialogHelper.showAlertDialog(getActivity(),
                                null,
                                TranslationManager.INSTANCE.getTranslation(edit ? "error_recording_edit_failed" : "error_recording_start_failed"),
                                null);
                    }
                }
            });
        }

        /**
         * afterStbChanged is true only on a rebuild after a box change, when finalStb is null.
         * Publishes the manager for the activity, seeds the "_temp" keys, inflates the XML, fills
         * the lists, removes items that do not apply, sets summaries, and registers the change
         * listener last, so the seeding writes here never reach onSharedPreferenceChanged.
         */
        private void showPreferences(final boolean afterStbChanged, final String finalStb) {
            mPreferenceManager = getPreferenceManager();
            final Subscription subscription = (Subscription) getActivity().getIntent().getSerializableExtra(SUBSCRIPTION);
            Recording recording = (Recording) getActivity().getIntent().getSerializableExtra(RECORDING);

            // A subscription's own values are copied in; the episode scope is not seeded because
            // the edit path never reads it.
            if (subscription != null) {
                getPreferenceManager().getSharedPreferences().edit().putBoolean("recording_delete_protection_temp", subscription.getDeleteProtected()).commit();
                getPreferenceManager().getSharedPreferences().edit().putString("recording_before_time_temp", String.valueOf(subscription.getBeginBuffer())).commit();
                getPreferenceManager().getSharedPreferences().edit().putString("recording_after_time_temp", String.valueOf(subscription.getEndBuffer())).commit();
                getPreferenceManager().getSharedPreferences().edit().putString("pref_key_stb_temp", finalStb).commit();
            } else if (recording != null) {
                // A single recording only needs its delete protection flag.
                getPreferenceManager().getSharedPreferences().edit().putBoolean("recording_delete_protection_temp", recording.getDeleteProtected()).commit();
            } else {
                // A new recording starts from the persistent defaults, so changes on this screen
                // touch only the "_temp" copies. Missing defaults fall back to "this_episode",
                // "300000" and "900000". commit writes synchronously, so the values are stored
                // before the XML preferences load their saved values.
                getPreferenceManager().getSharedPreferences().edit().putBoolean("recording_delete_protection_temp", getPreferenceManager().getSharedPreferences().getBoolean("recording_delete_protection", false)).commit();
                getPreferenceManager().getSharedPreferences().edit().putString("recording_episodes_temp", getPreferenceManager().getSharedPreferences().getString("recording_episodes", "this_episode")).commit();
                // After a box change, the box the user just picked is kept rather than overwritten
                // with null.
                if (!afterStbChanged) {
                    getPreferenceManager().getSharedPreferences().edit().putString("pref_key_stb_temp", finalStb).commit();
                }
                getPreferenceManager().getSharedPreferences().edit().putString("recording_before_time_temp", getPreferenceManager().getSharedPreferences().getString("recording_before_time", "300000")).commit();
                getPreferenceManager().getSharedPreferences().edit().putString("recording_after_time_temp", getPreferenceManager().getSharedPreferences().getString("recording_after_time", "900000")).commit();
            }

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.create_recording);

            getPreferenceManager().findPreference("pref_key_stb_temp").setTitle(TranslationManager.INSTANCE.getTranslation("detail_recording_stb"));
            getPreferenceManager().findPreference("recording_delete_protection_temp").setTitle(TranslationManager.INSTANCE.getTranslation("detail_recording_delete_protected"));
            getPreferenceManager().findPreference("recording_episodes_temp").setTitle(TranslationManager.INSTANCE.getTranslation("detail_recording_episodes"));
            getPreferenceManager().findPreference("recording_before_time_temp").setTitle(TranslationManager.INSTANCE.getTranslation("detail_recording_change_rec_option_before"));
            getPreferenceManager().findPreference("recording_after_time_temp").setTitle(TranslationManager.INSTANCE.getTranslation("detail_recording_change_rec_option_after"));

            // Offered scopes depend on which intent extras are present, always in the order
            // episode, season, series.
            ListPreference episodes = (ListPreference) getPreferenceManager().findPreference("recording_episodes_temp");
            ArrayList<CharSequence> options = new ArrayList<>();
            ArrayList<CharSequence> values = new ArrayList<>();

            if (getActivity().getIntent().getStringExtra(PROGRAM) != null) {
                options.add(TranslationManager.INSTANCE.getTranslation("detail_recording_this_episode"));
                values.add("this_episode");
            }
            if (getActivity().getIntent().getStringExtra(SEASON) != null) {
                options.add(TranslationManager.INSTANCE.getTranslation("detail_recording_this_season"));
                values.add("this_season");
            }
            if (getActivity().getIntent().getStringExtra(SERIES) != null) {
                options.add(TranslationManager.INSTANCE.getTranslation("detail_recording_this_series"));
                values.add("this_series");
            }

            if (episodes != null) {
                episodes.setEntries(options.toArray(new CharSequence[options.size()]));
                episodes.setEntryValues(values.toArray(new CharSequence[values.size()]));
                // The initial selection comes from UserPreferences; setValue also persists to
                // recording_episodes_temp, overwriting the value seeded above.
                episodes.setValue(UserPreferences.INSTANCE.getRecordingEpisode());
            }

            // With zero or one scope the list is hidden. With exactly one, that scope is stored so
            // createSubscription uses it; with none, the key keeps its earlier value.
            if (values.size() <= 1) {
                if (values.size() == 1) {
                    getPreferenceManager().getSharedPreferences().edit().putString("recording_episodes_temp", (String) values.get(0)).commit();
                }
                getPreferenceScreen().removePreference(episodes);
            }

            ListPreference stbOption = (ListPreference)getPreferenceManager().findPreference("pref_key_stb_temp");
            ArrayList<CharSequence> stbEntries = new ArrayList<>();
            ArrayList<CharSequence> stbEntryValues = new ArrayList<>();
            final ArrayList<String> boxIds = (ArrayList<String>) getActivity().getIntent().getSerializableExtra(BOXES);
            // The box list holds recording STBs whose ids are in BOXES, in STBManager order;
            // without BOXES, the entries stay as the XML defines them.
            if (boxIds != null) {
                List<STB> boxes = STBManager.INSTANCE.getAllRecordingSTBs();
                for (STB box : boxes) {
                    if (boxIds.contains(box.getId())) {
                        stbEntries.add(box.getDisplayName());
                        stbEntryValues.add(box.getId());
                    }
                }
                stbOption.setEntries(stbEntries.toArray(new CharSequence[0]));
                stbOption.setEntryValues(stbEntryValues.toArray(new CharSequence[0]));
            }

            // Before and after buffer lists use global setting data: the options are the labels
            // shown, and the values are the strings stored and later parsed as integers.
            GlobalSettingData beforeInput = GlobalSettingsManager.INSTANCE.getRecordingBeforeTimeData();
            ListPreference beforeTimeOptions = (ListPreference) getPreferenceManager().findPreference("recording_before_time_temp");
            beforeTimeOptions.setEntries(beforeInput.getOptions().toArray(new CharSequence[0]));
            beforeTimeOptions.setEntryValues(beforeInput.getValues().toArray(new CharSequence[0]));

            GlobalSettingData afterInput = GlobalSettingsManager.INSTANCE.getRecordingAfterTimeData();
            ListPreference afterTimeOptions = (ListPreference) getPreferenceManager().findPreference("recording_after_time_temp");
            afterTimeOptions.setEntries(afterInput.getOptions().toArray(new CharSequence[0]));
            afterTimeOptions.setEntryValues(afterInput.getValues().toArray(new CharSequence[0]));

            // Recordings hide both buffer lists and the box list. Otherwise the box list is hidden
            // when at most one recording STB exists in total, whatever BOXES holds.
            if (recording != null) {
                getPreferenceScreen().removePreference(beforeTimeOptions);
                getPreferenceScreen().removePreference(afterTimeOptions);
                getPreferenceScreen().removePreference(stbOption);
            } else if (STBManager.INSTANCE.getAllRecordingSTBs().size() <= 1) {
                getPreferenceScreen().removePreference(stbOption);
            }

            // updatePreference skips null and non-list preferences, so passing removed or missing
            // items is allowed.
            updatePreference(episodes);
            updatePreference(stbOption);
            updatePreference(beforeTimeOptions);
            updatePreference(afterTimeOptions);
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Unregisters the change listener; getPreferenceScreen() is still null when settings never
         * arrived, so the resulting exception is caught.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any key change refreshes that preference's summary. findPreference returns null for keys
         * not on screen, and updatePreference ignores that.
         */
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
            Preference connectionPref = findPreference(key);
            updatePreference(connectionPref);

            if (key.equalsIgnoreCase("pref_key_stb_temp")) {
                // A box change rebuilds only new-recording and recording screens that already hold
                // a settings response. The listener is unregistered first so the seeding writes in
                // showPreferences do not re-enter here, and the screen is cleared so the XML is
                // not added twice.
                if (getActivity().getIntent().getSerializableExtra(SUBSCRIPTION) == null && mResponse != null) {
                    SettingsRequest.Companion.importSettings(((ListPreference)connectionPref).getValue(), mResponse);
                    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
                    setPreferenceScreen(null); // Clear preferences
                    showPreferences(true, null);
                }
            }
        }

        /**
         * The summary shows the label of the current value, and is null when the stored value
         * matches no entry.
         */
        private void updatePreference(Preference preference) {
            if (preference instanceof ListPreference) {
                ListPreference connectionPref = (ListPreference) preference;
                preference.setSummary(connectionPref.getEntry());
            }
        }
    }
}

/*
 * Full-screen host for the flashback lists of one channel. onCreate resolves the channel id passed
 * in the intent through the EPG service cache. If the channel is found, it shows
 * FlashbackListsFragment with the TVChannel object in its arguments under the same EXTRA_CHANNEL
 * key. Slide animations run on entry and on pause.
 */
package brarono.be.nebula.ui.epg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.ui.NowoActivity;

public class EPGListsActivity extends NowoActivity {
	public static final String EXTRA_CHANNEL = "EXTRA_CHANNEL";

	public void loadFragment(TVChannel channel) {
		Fragment fragment = null;

		fragment = new FlashbackListsFragment();

		Bundle b = new Bundle();
		b.putSerializable(EXTRA_CHANNEL, channel);

		fragment.setArguments(b);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// No back stack entry is kept, so Back leaves the activity rather than stepping through
		// fragments.
		transaction.disallowAddToBackStack();
		transaction.replace(R.id.fragment_container, fragment, "fragment");
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		overridePendingTransition(R.anim.slidein, R.anim.none);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mystuff);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));

		actionBar.setDisplayHomeAsUpEnabled(true);

		// The intent extra is the channel id string; an id that is not in the cache leaves the
		// container empty.
		TVChannel oChannel = EPGService.getCachedChannel(getIntent().getStringExtra(EXTRA_CHANNEL));
		if (oChannel != null) {
			actionBar.setTitle("");
			loadFragment(oChannel);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu item, including the up arrow, closes the activity.
		finish();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Applied during pause so that leaving slides the screen out.
		overridePendingTransition(R.anim.none, R.anim.slideout);
	}

	public void updateErrorText(String error) {
		((TextView)findViewById(R.id.error)).setText(error);
	}
}

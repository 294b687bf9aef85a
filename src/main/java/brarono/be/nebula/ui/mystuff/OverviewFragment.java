/*
 * Shows the My Stuff menu as a grid whose column count CardSizeManager gives for the current
 * activity. On a configuration change it rebuilds the layout manager and sets a new
 * OverviewAdapter, so the column count follows the new configuration. Creating the view calls
 * MainActivity.setLogoutButton before the base view is inflated.
 */
package brarono.be.nebula.ui.mystuff;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.util.CardSizeManager;

public class OverviewFragment extends RecyclerViewFragment {

    @Override
    protected void initData() {

        mRecyclerView.setAdapter(new OverviewAdapter());
    }

    @Override
    protected void initLayoutManager() {

        mLayoutManager = new GridLayoutManager(getContext(), CardSizeManager.getOverviewColumns(getActivity()));
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The layout manager is replaced before the adapter so the new column count is in place
        // when items are bound.
        initLayoutManager();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity.setLogoutButton();

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

/*
 * Once a ChannelsRequest succeeds, fills a vertical list with three titled rows of sample cards.
 * The response content itself is not read. Each row holds 16 items, each picked at random from
 * fixed channel or show identifiers. Card sizes are computed from the screen width and dimension
 * resources. The rows are then handed to a RecyclerViewAdapter that stacks them vertically.
 */
package brarono.be.nebula.ui.epg;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.TypedValue;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ChannelsRequest;
import brarono.be.nebula.data.responses.GetChannelsResponse;
import brarono.be.nebula.data.responses.page.RibbonItem;
import brarono.be.nebula.ui.component.RecyclerViewFragment;
import brarono.be.nebula.ui.util.NowoAdapter;
import brarono.be.nebula.ui.util.RecyclerViewAdapter;

import com.android.volley.Response;

import java.util.ArrayList;

public class FavoritesFragment extends RecyclerViewFragment {

    /**
     * Built inside the request callback, so it stays null until the first successful response
     * arrives.
     */
    private RecyclerViewAdapter mAdapter;

    /**
     * Returns a CHANNEL ribbon item whose id is taken from a fixed list of channel identifiers.
     */
    private RibbonItem getRandomChannel() {
        String[] channelIds = new String[]{
                "c228df36-30f3-4329-a4e4-c97fe77a61c3",
                "4cf0b84f-b243-4343-885a-8530c822788c",
                "ecfb22e9-c978-41f5-9b2b-575eb9cb4458",
                "01863a94-d43a-41b3-95bc-1ddffb4d43e5",
                "8cd3ed5b-4772-45b9-9f64-238938f32cb9",
                "bbca4014-8d31-4445-a1b2-f8ff5cb3f4e3",
                "5257f7b4-a9c3-4067-96a6-b1dcf29342fc",
                "33fb338f-2a1f-4119-8f86-9a134c059c3e",
                "c1f1b6f9-1b95-482c-94df-579b902694cc",
                "7088fc87-77b7-4598-82ab-82da3f6a075f",
                "d5331e66-2541-454d-b0a1-dc1d785567ec",
                "fdd957da-ec34-437a-a6f0-57aefb7e9efe",
                "66b42f85-7db1-4ba6-ae63-3ac136ba13ec",
                "4356d32e-de2b-4629-b721-1a64a5229daf",
                "9716c805-1011-404c-9609-1f39fbbdb19f",
                "64865e34-857d-42f7-a5f5-552bedbba9a2"};
        // Math.random() is in [0, 1), so scaling and truncating gives an array index; for example
        // 0.5 * 15.0 = 7.5 truncates to 7.
        int index = (int) (Math.random() * 15.0);
        return new RibbonItem(AssetType.CHANNEL, channelIds[index]);
    }

    private RibbonItem getRandomShow() {
        String[] showIds = new String[]{
                "fb748472-9c83-4313-bf16-0b79ad4aa696",
                "1700fb1c-260a-45a2-b610-32198fb321a6",
                "a661302d-7fb6-4add-9092-ee465b7699b7",
                "55ef54ad-8631-4240-a5ed-2ab2ee57dc46",
                "71f4b345-7a99-4382-afa2-c66827e659d6",
                "cc0ceb93-8522-4709-9114-dfc221cc8db8",
                "97c632d6-9cbb-42e9-be75-fec094d64684",
                "08a69558-0316-4e82-a812-e1ac309583e2",
                "0d14abf6-e042-417a-9327-61ace4147f05",
                "04ae32e6-0578-420b-8c08-efef6eddc666",
                "0bf05758-e674-418a-a234-5ad385daa52c",
                "92b3c7ed-7ca1-4703-9754-aa4a787177c1",
                "97dce2da-bf86-4419-9dbf-b23aad34faaf",
                "f9117637-e2a7-4afe-bfa6-b798627ebd04",
                "95194c71-6ee1-4747-87b7-dcf39af25563"};
        // Same scale-and-truncate approach as the channel picker; for example 0.9 * 14.0 = 12.6
        // becomes index 12.
        int index = (int) (Math.random() * 14.0);
        return new RibbonItem(AssetType.SCHEDULE, showIds[index]);
    }

    @Override
    protected void initData() {
        new ChannelsRequest().onSuccess(new Response.Listener<GetChannelsResponse>() {
            @Override
            public void onResponse(GetChannelsResponse result) {
                // The response can arrive after the fragment has left its activity; returning here
                // avoids using a null activity for the display and resources below.
                if (getActivity() == null) {
                    return;
                }
                // create dummy data
                ArrayList<RecyclerViewAdapter.TitleItem> titles = new ArrayList<>();
                ArrayList<NowoAdapter> adapters = new ArrayList<>();
                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                TypedValue typedValue = new TypedValue();
                getResources().getValue(R.dimen.tvshow_horizontal_list_columns, typedValue, true);
                // Card width is the screen width split by a fractional column count from
                // resources; for example 1920 / 4.5 gives 426 after truncation.
                int gridItemWidth = (int) (width / typedValue.getFloat());
                typedValue = new TypedValue();
                getResources().getValue(R.dimen.card_watchtv_height_ratio, typedValue, true);
                // Card height keeps a fixed aspect ratio to the width; for example 426 * 0.5625
                // gives 239 after truncation.
                int gridItemHeight = (int) (gridItemWidth * typedValue.getFloat());
                // Builds three rows, titled "Category 1" to "Category 3", keeping the titles and
                // adapters lists index-aligned.
                for (int c = 0; c < 3; c++) {
                    ArrayList<RibbonItem> list = new ArrayList<>();
                    // The bound is inclusive, so each row gets 16 items.
                    for (int i = 0; i <= 15; i++) {
                        // Each item has an even chance of being a channel or a show.
                        if (Math.random() > 0.5) {
                            list.add(getRandomChannel());
                        } else {
                            list.add(getRandomShow());
                        }
                    }

                    EPGHorizontalAdapter adapter = new EPGHorizontalAdapter(list, gridItemHeight, ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_card_meta_height), gridItemWidth);
                    titles.add(new RecyclerViewAdapter.TitleItem("Category " + (c + 1), false));
                    adapters.add(adapter);
                }

                // Each row's height is the card image height plus the fixed metadata strip height,
                // matching what each row adapter was given.
                mAdapter = new RecyclerViewAdapter(adapters, titles, gridItemHeight + ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_card_meta_height));
                mRecyclerView.setAdapter(mAdapter);
            }
        }).execute();
    }

    @Override
    protected void initLayoutManager() {
        // The rows are stacked top to bottom, and the layout is not reversed.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

}

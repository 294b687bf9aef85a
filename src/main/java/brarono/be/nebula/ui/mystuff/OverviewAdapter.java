/*
 * Adapter for the My Stuff menu grid: three entries, each an icon and a translated title taken by
 * position from two parallel arrays. Tapping an entry starts MyStuffActivity with the entry's
 * position as ITEM and its title as TITLE. The array order must therefore match the MenuItem
 * values that the activity checks.
 */
package brarono.be.nebula.ui.mystuff;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.util.TranslationManager;

public class OverviewAdapter extends RecyclerView.Adapter<OverviewAdapter.ViewHolder> {

    /**
     * Titles are translated once, when the adapter is created, so a language change shows only
     * after a new adapter is made. Their order must stay aligned with icons and with MenuItem.
     */
    String[] titles = {

            TranslationManager.getTranslation("menu_favorites"),

            TranslationManager.getTranslation("menu_reminders"),

            TranslationManager.getTranslation("menu_clientarea")
    };

    int[] icons = {
            R.drawable.nowo_favoritos_laranja,
            R.drawable.nowo_alertas_laranja,
            R.drawable.nowo_area_de_cliente_laranja,
    };

    @Override
    public int getItemCount() {

        // Three entries, so icons must hold at least as many elements.
        return titles.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.icon.setImageResource(icons[position]);

        viewHolder.title.setText(titles[position]);

        // The position is captured when the holder is bound, and a fresh listener replaces the old
        // one each time the holder is rebound.
        viewHolder.itemView.findViewById(R.id.overview_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ApplicationContextProvider.getContext(), MyStuffActivity.class);
                // Android requires the new-task flag when startActivity is called with a context
                // that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Following MenuItem, position 0 opens favourites, 1 opens reminders and 2 opens
                // the version screen.
                intent.putExtra(MyStuffActivity.ITEM, position);
                intent.putExtra(MyStuffActivity.TITLE, titles[position]);
                ApplicationContextProvider.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public OverviewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.overview_item, viewGroup, false);

        OverviewAdapter.ViewHolder vh = new OverviewAdapter.ViewHolder(v);

        return vh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView title;

        public ViewHolder(View itemView) {

            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.item_icon);

            title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * These values are the menu positions passed as ITEM, so they must stay 0, 1 and 2 in the
     * order of the titles.
     */
    public enum MenuItem {

        FAVORITES(0),

        REMINDERS(1),

        INFO(2);

        private final int value;

        MenuItem(int value) {

            this.value = value;
        }

        public final int getValue() {

            return value;
        }
    }

}

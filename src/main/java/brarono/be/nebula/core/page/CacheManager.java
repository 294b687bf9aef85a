package brarono.be.nebula.core.page;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.EPGService;
import brarono.be.nebula.core.history.BookmarksRequest;
import brarono.be.nebula.core.history.FavoritesRequest;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.responses.history.BookmarkResponse;
import brarono.be.nebula.data.responses.history.FavoriteResponse;
import com.brarono.tv.androidlib.data.history.HistorySchedule;
import brarono.be.nebula.data.responses.page.RibbonItem;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheManager
{
    public static void retrieve(String path, Response.Listener success, Response.ErrorListener error)
    {

        path = path.toLowerCase().split("nebula-cache://")[1];
        String type = path.split("/")[0];
        path = path.split("/", 2)[1];
        String typeAsset = path.split("/")[0];

        ArrayList<String> types = new ArrayList<String>();
        // "epg" stands for three asset types at once.
        if (typeAsset.equalsIgnoreCase("EPG")) {
            types.add(AssetType.PROGRAM.getValue());
            types.add(AssetType.SCHEDULE.getValue());
            types.add(AssetType.SERIES.getValue());
        }
        else {
            types.add(typeAsset.toUpperCase());
        }

        if (type.equals("favorite")) {
            // future stays null when the path ends in neither "future" nor "past", and that turns
            // off the schedule-time filter in retrieveFavorites.
            Boolean future = null;
            if (path.endsWith("future"))
                future = true;
            if (path.endsWith("past"))
                future = false;

            // The logo and toggle suffixes count only for channels, so "channel/logo" yields the
            // CHANNEL value plus the CHANNEL_LOGO value.
            if (typeAsset.equalsIgnoreCase(AssetType.CHANNEL.getValue()) && path.endsWith("logo"))
                types.add(AssetType.CHANNEL_LOGO.getValue());

            if (typeAsset.equalsIgnoreCase(AssetType.CHANNEL.getValue()) && path.endsWith("toggle"))
                types.add(AssetType.CHANNEL_TOGGLE.getValue());

            retrieveFavorites(types, future, success, error);
        } else if (type.equals("bookmark")) {
            // Only a path ending in "partial" turns on the visibility filter.
            boolean visible = path.endsWith("partial");
            retrieveBookmarks(types, visible, success, error);
        }
    }

    private static void retrieveBookmarks(final ArrayList<String> types, final boolean visible, final Response.Listener success, Response.ErrorListener error)
    {
        new BookmarksRequest().onFailure(error).onSuccess(new Response.Listener<List<BookmarkResponse>>() {
            @Override
            public void onResponse(List<BookmarkResponse> response)
            {
                ArrayList<RibbonItem> items = new ArrayList<RibbonItem>();
                //For partial bookmarks, only keep the visible ones.
                for (int j = 0; j < response.size(); j++) {
                    // Bookmarks whose type is not in the requested list are skipped; the response
                    // type is compared here without upper-casing.
                    if (!types.contains(response.get(j).getType())) {
                        continue;
                    }
                    boolean add = true;

                    if (visible) {
                        add = false;
                        if (response.get(j).isVisible(Long.MIN_VALUE)) {
                            add = true;
                        }
                    }

                    // A bookmark with a schedule list is kept only if at least one schedule has
                    // already started. An empty list drops it, while a null list leaves add
                    // unchanged.
                    if (add && response.get(j).getSchedules() != null) {
                        add = false;
                        for (HistorySchedule sched : response.get(j).getSchedules()) {
                            if (sched.getStart().getTime() < System.currentTimeMillis()) {
                                add = true;
                            }
                        }
                    }

                    if (add) {
                        items.add(new RibbonItem(AssetType.valueOf(response.get(j).getType().toUpperCase()), response.get(j).getId()));
                    }
                }
                success.onResponse(items);
            }
        }
        ).execute();
    }

    private static void retrieveFavorites(final ArrayList<String> types, final Boolean future, final Response.Listener success, Response.ErrorListener error)
    {
        new FavoritesRequest().onFailure(error).onSuccess(new Response.Listener<List<FavoriteResponse>>() {
            @Override
            public void onResponse(List<FavoriteResponse> response)
            {
                ArrayList<RibbonItem> items = new ArrayList<RibbonItem>();
                // Channel favorites are resolved through the EPG channel cache. Favorites whose
                // channel is not cached are dropped, and the rest are sorted with
                // TVChannelComparator before they are emitted.
                if (types.contains(AssetType.CHANNEL.getValue()) || types.contains(AssetType.CHANNEL_LOGO.getValue())) {
                    ArrayList<TVChannel> channels = new ArrayList<TVChannel>();
                    for (int i = 0; i < response.size(); i++) {
                        if (types.contains(response.get(i).getType().toUpperCase())) {
                            TVChannel tvChannel = EPGService.getCachedChannel(response.get(i).getId());
                            if (tvChannel != null) {
                                channels.add(tvChannel);
                            }
                        }
                    }

                    Collections.sort(channels, new TVChannel.TVChannelComparator());
                    for (TVChannel tvChannel : channels) {
                        // A logo request wins over a toggle request, so each channel is emitted
                        // under one asset type only.
                        if (types.contains(AssetType.CHANNEL_LOGO.getValue())) {
                            items.add(new RibbonItem(AssetType.CHANNEL_LOGO, tvChannel.getId()));
                        }
                        else if (types.contains(AssetType.CHANNEL_TOGGLE.getValue())) {
                            items.add(new RibbonItem(AssetType.CHANNEL_TOGGLE, tvChannel.getId()));
                        }
                        else {
                            items.add(new RibbonItem(AssetType.CHANNEL, tvChannel.getId()));
                        }
                    }
                }
                else {
                    for (int i = 0; i < response.size(); i++) {
                        if (!types.contains(response.get(i).getType().toUpperCase())) {
                            continue;
                        }

                        boolean add = true;

                        // With future set, an item needs at least one schedule that ends after now
                        // (future) or before now (past). An item with no schedules is dropped.
                        if (future != null) {
                            add = false;
                            if (response.get(i).getSchedules() != null) {
                                for (HistorySchedule sched : response.get(i).getSchedules()) {
                                    if (sched.getEnd().getTime() < System.currentTimeMillis() && !future) {
                                        add = true;
                                    }
                                    if (sched.getEnd().getTime() > System.currentTimeMillis() && future) {
                                        add = true;
                                    }

                                }
                            }
                        }

                        // The empty branch leaves non-EPG types alone. For program, schedule or
                        // series requests, an item without schedules is dropped even when future
                        // is null.
                        if (!types.contains(AssetType.PROGRAM.getValue()) && !types.contains(AssetType.SCHEDULE.getValue()) && !types.contains(AssetType.SERIES.getValue())) {
                        } else if (response.get(i).getSchedules() == null || response.get(i).getSchedules().size() == 0) {
                            add = false;
                        }

                        if (add) {
                            // The type string is mapped with AssetType.valueOf, so a string with
                            // no matching constant throws IllegalArgumentException.
                            items.add(new RibbonItem(AssetType.valueOf(response.get(i).getType().toUpperCase()), response.get(i).getId()));
                        }
                    }
                }

                success.onResponse(items);
            }
        }
        ).execute();
    }
}

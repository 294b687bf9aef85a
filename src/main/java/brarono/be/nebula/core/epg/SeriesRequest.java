/*
 * Fetches a series by id and assembles a SeriesDetail from the response: its seasons sorted by
 * season number and a list of ScheduleTVShow built by joining each broadcast with its program and
 * season. The id call has to come before execute because the URL path is built from it. The
 * joining runs in an overridden parseNetworkResponse, so the success listener receives the
 * finished SeriesDetail rather than the raw TVSeriesResponse.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import com.brarono.tv.androidlib.data.asset.Season;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.SeriesDetail;
import brarono.be.nebula.data.epg.TVShowBroadcast;
import brarono.be.nebula.data.responses.TVProgramResponse;
import brarono.be.nebula.data.responses.TVSeriesResponse;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SeriesRequest extends NetworkRequest {

    /**
     * Series id placed directly into the URL path.
     */
    private String mId;

    @Override
    public Request execute() {
        String strRequest = Discover.location + "/epg/v1/series/" + mId;

        GsonRequest<SeriesDetail> myReq = new GsonRequest<SeriesDetail>(strRequest, SeriesDetail.class, null,
            mSuccessListener, mFailureListener) {    @Override
        protected Response<SeriesDetail> parseNetworkResponse(NetworkResponse response) {
            Response<SeriesDetail> result;
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Unquoted Z parses a numeric zone offset, the same format the schedule and program
            // detail requests use.
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Gson gson = gsonBuilder.create();

            try {
                TVSeriesResponse jsonString = gson.fromJson(new String(response.data, "UTF-8"), TVSeriesResponse.class);
                SeriesDetail series = jsonString.getSeries();
                ArrayList<Season> seasons = jsonString.getSeasons();
                // Sorts seasons ascending by number, e.g. 3, 1, 2 become 1, 2, 3; a null list
                // skips sorting and is stored as null.
                if (seasons != null) Collections.sort(seasons, new Comparator<Season>() {
                    @Override
                    public int compare(Season lhs, Season rhs) {
                        return (lhs.getSeason() - rhs.getSeason());
                    }
                });
                series.setSeasons(seasons);

                ArrayList<ScheduleTVShow> shows = new ArrayList<>();
                if (jsonString.getPrograms() != null && jsonString.getSchedules() != null) {
                    // For each broadcast the inner loop stops at the first program with the same
                    // id; broadcasts without a matching program produce no show.
                    for (int i = 0; i < jsonString.getSchedules().size(); i++) {
                        boolean foundId = false;
                        for (int j = 0; j < jsonString.getPrograms().size() && !foundId; j++) {
                            if (((TVProgramResponse) jsonString.getPrograms().get(j)).getId().equals(((TVShowBroadcast) jsonString.getSchedules().get(i)).getProgram())) {
                                foundId = true;
                                ScheduleTVShow show = new ScheduleTVShow();
                                // The channel is read from each broadcast, so shows of one series
                                // can carry different channels.
                                show.setChannelID(((TVShowBroadcast) jsonString.getSchedules().get(i)).getChannel());
                                show.setEndTime(((TVShowBroadcast) jsonString.getSchedules().get(i)).getPublishedTime().getEnd());
                                show.setStartTime(((TVShowBroadcast) jsonString.getSchedules().get(i)).getPublishedTime().getStart());
                                show.setTitle(((TVProgramResponse) jsonString.getPrograms().get(j)).getTitle());
                                show.setLive(((TVShowBroadcast) jsonString.getSchedules().get(i)).isLive());

                                show.setId(((TVShowBroadcast) jsonString.getSchedules().get(i)).getProgram());
                                show.setScheduleId(((TVShowBroadcast) jsonString.getSchedules().get(i)).getId());
                                // Blackouts come from the broadcast, while episode, season
                                // reference, synopsis and poster come from the program.
                                show.setBlackouts(((TVShowBroadcast) jsonString.getSchedules().get(i)).getBlackout());
                                show.setEpisode(((TVProgramResponse) jsonString.getPrograms().get(j)).getEpisode());
                                show.setSeason(((TVProgramResponse) jsonString.getPrograms().get(j)).getSeason());
                                show.setShortSynopsis(((TVProgramResponse) jsonString.getPrograms().get(j)).getShortSynopsis());
                                show.setPosterImage(((TVProgramResponse) jsonString.getPrograms().get(j)).getPosterImage());

                                // The season number is found by exact, case-sensitive id against
                                // the program's season reference; with duplicate ids the last
                                // match wins.
                                if (jsonString.getSeasons() != null) {
                                    for (int k = 0; k < jsonString.getSeasons().size(); k++) {
                                        if (((Season) jsonString.getSeasons().get(k)).getId().equals(show.getSeason())) {
                                            show.setSeasonNumber(((Season) jsonString.getSeasons().get(k)).getSeason());
                                        }
                                    }
                                }

                                shows.add(show);
                            }
                        }
                    }
                }

                // Shows keep the broadcast order of the response and are not sorted here.
                series.setShows(shows);
                // Cache headers from the response are kept so Volley can apply its caching rules
                // to the result.
                result = Response.success(series,
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                result = Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                result = Response.error(new ParseError(e));
            }
            return result;
        }
        };
        return NetworkQueue.getInstance().add(myReq);
    }

    public SeriesRequest id(String seriesID) {
        this.mId = seriesID;
        return this;
    }

    /**
     * Orders shows by ascending start time; as an inner class, each instance needs an enclosing
     * SeriesRequest.
     */
    public class ShowComparator implements Comparator<ScheduleTVShow> {
        @Override
        public int compare(ScheduleTVShow show1, ScheduleTVShow show2) {
            return Long.compare(show1.getStartTime().getTime(), show2.getStartTime().getTime());
        }
    }
}

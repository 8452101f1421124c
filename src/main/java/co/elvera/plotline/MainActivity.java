/*
 * Lets the user search for a TV series, downloads its episode ratings season by season and plots
 * them on a combined chart. Each change in the toolbar search box sends a search request, and the
 * results fill the suggestion list. Picking a suggestion resets the shared showData and calls
 * loadShow, which fetches season one, learns the season count and starts one loadSeason request
 * for each further season. When the loaded count reaches that count, renderChart draws one scatter
 * set per season plus a regression line and an average line per season, added as an adjacent pair.
 * Four menu checkboxes, saved in the activity's preferences, show or hide those layers by data set
 * index. Network failures leave a message in the hint view that retries the last show when tapped;
 * the other menu items share, invite, open web pages or show help.
 */
package co.elvera.plotline;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.elvera.plotline.model.Episode;
import co.elvera.plotline.model.EpisodeEntry;
import co.elvera.plotline.model.SearchResponse;
import co.elvera.plotline.model.SeasonResponse;
import co.elvera.plotline.model.Series;
import co.elvera.plotline.model.ShowData;
import co.elvera.plotline.network.ApiClient;
import co.elvera.plotline.network.ApiService;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Rebuilt from scratch by every renderChart call; the visibility toggles read its current line
     * and scatter data.
     */
    private CombinedChart chart;
    private TextView titleView;
    private RelativeLayout contentLayout;
    private TextView hintView;
    private List<Series> searchResults;
    private SearchView searchView;
    /**
     * Filled by the season callbacks of loadShow and loadSeason and read by renderChart, so it
     * must be replaced before a new show's requests start, or seasons of two shows would mix.
     */
    private ShowData showData = new ShowData();
    /**
     * These four flags mirror the checkable menu items and their saved preferences, and
     * renderChart reapplies them to each new set of chart data.
     */
    private boolean regressionChecked;
    private boolean averageChecked;
    private boolean scattersChecked;
    private boolean valuesChecked;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private FirebaseAnalytics analytics;
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * Both call lists are created in onCreateOptionsMenu, so searches and show loads need the menu
     * to exist first; they are kept so earlier requests can be cancelled.
     */
    private List<Call<SearchResponse>> searchCalls;
    private List<Call<SeasonResponse>> seasonCalls;
    private Toolbar toolbar;
    private AdView adView;
    /**
     * Read by the chart's selection listener to prefix the selected point's label with the series
     * title.
     */
    private Series selectedSeries;
    /**
     * Show id to retry when the hint view is tapped after a connection error; an empty string
     * means there is nothing to retry.
     */
    private String pendingImdbId = "";
    private String selectedTitle = "";
    /**
     * Counts every episode passed through buildEntries during one render, including skipped ones;
     * renderChart resets it and uses it for the x axis maximum.
     */
    private int pointCount;


    /**
     * Turns one season's episodes into chart points, each carrying an EpisodeEntry so the
     * selection listener can show its label. X positions come from startX plus the number of
     * points already added, so a skipped episode takes no slot: with startX 13 and ratings "8.1",
     * "N/A", "7.5", the points land at x 13 and 14.
     */
    private List<Entry> buildEntries(int startX, ArrayList<Episode> set, String title) {
        List<Entry> scatterEntries = new ArrayList<>();
        int addedCount = 0;

        for (int i = 0; i < set.size(); i++) {

            Episode episode = set.get(i);
            EpisodeEntry episodeEntry = new EpisodeEntry(episode, title);

            // ratings starting with "N" have no value and are skipped
            if (!episode.getRating().startsWith("N")) {
                try {
                    // A rating that starts with something other than "N" but still fails to parse
                    // has its stack trace printed and is skipped, like a missing rating.
                    scatterEntries.add(new Entry(addedCount + startX, Float.parseFloat(episode.getRating()), episodeEntry));
                    addedCount++;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Counted for every episode, rated or not, so pointCount can exceed the number of
            // plotted points.
            pointCount++;

        }
        return scatterEntries;
    }

    /**
     * Draws showData on the chart; isFinal chooses whether the content layout or the hint view is
     * shown. Seasons are drawn in list order until the first season that yields no points.
     */
    private void renderChart(ShowData showData, boolean isFinal) {

        // Custom legend entries from the previous show are dropped first; the legend is rebuilt
        // from the new data further down.
        chart.getLegend().resetCustom();

        if (isFinal) {
            hintView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }

        // Clearing before building means a show with no usable ratings leaves an empty chart
        // rather than the previous show's.
        clearChart();

        Description description = new Description();
        description.setText(getString(R.string.generated_by_plotline));
        description.setTextSize(16f);

        // Ratings are plotted on a scale that ends at 10, so the left axis is capped there.
        chart.getAxisLeft().setAxisMaximum(10f);

        chart.setDescription(description);

        // The x axis is hidden because x values are synthetic slots, not episode numbers.
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setEnabled(false);

        CombinedData combinedData = new CombinedData();

        final List<Entry> groupingLabels = new ArrayList<>();
        final List<Entry> scatterEntries = new ArrayList<>();

        final ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        final ArrayList<IScatterDataSet> scatterDataSets = new ArrayList<>();

        // Season colours cycle through this array: with 7 colours, season index 7 reuses the first
        // one.
        final int[] colors = getApplicationContext().getResources().getIntArray(R.array.rainbow);
        int startX = 0;
        pointCount = 0;

        for (int i = 0; i < showData.getSeasons().size(); i++) {

            // Each season's episodes and season name feed one call to buildEntries.
            List<Entry> newEntries = buildEntries(startX, showData.getSeasons().get(i).getEpisodes(), showData.getSeasons().get(i).getSeason());

            // the first season without any ratings ends the chart
            if (newEntries.size() == 0) {
                break;
            }

            scatterEntries.addAll(newEntries);
            // Advances by the full episode count, not the plotted count, plus three empty slots.
            // Example: a 10-episode first season moves the next season's start to x 13.
            startX += showData.getSeasons().get(i).getEpisodes().size() + 3; //leave a gap between seasons

            //Add a scatter set for this season
            // 1. build a list of entries
            // 2. add it to a data set
            // 3. add it to a list

            ScatterDataSet scatterDataSet = new ScatterDataSet(newEntries, "Rating");
            scatterDataSet.setColor(colors[i % colors.length]);

            if (i % 2 == 0) {
                scatterDataSet.setValueTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
            } else {
                scatterDataSet.setValueTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
            }

            scatterDataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);

            //build a regression
            double[] entryXs = new double[newEntries.size()];
            double[] entryYs = new double[newEntries.size()];
            for (int j = 0; j < newEntries.size(); j++) {
                entryXs[j] = newEntries.get(j).getX();
                entryYs[j] = newEntries.get(j).getY();
            }

            // The season's points, as x and y arrays, are handed to Regression, whose predict
            // results give the trend line's end heights.
            Regression regression = new Regression(entryXs, entryYs);

            // build a line set for it
            // 1. add line coordinates to a new entry list
            // 2. create a line set from those coordinates
            // 3. add this line set to some list


            //regression

            ArrayList<Entry> lineEntries = new ArrayList<>();
            ArrayList<Entry> regressionEntries = new ArrayList<>();
            ArrayList<Entry> averageEntries = new ArrayList<>();

            // The loop has already stopped on an empty season, so index 0 exists here.
            Entry firstEntry = newEntries.get(0);
            Entry lastEntry = newEntries.get(newEntries.size() - 1);

            float x1 = firstEntry.getX();
            float x2 = lastEntry.getX();



            //average
            float averageSum = 0;
            for (int j = 0; j < newEntries.size(); j++) {
                averageSum += newEntries.get(j).getY();
            }
            // Example: ratings 8.0, 9.0 and 7.0 give 24.0 / 3 = 8.0.
            float average = averageSum / newEntries.size();

            // This label is stored as data on both the average and regression line endpoints, so
            // tapping either line shows the season's average in the title view.
            String averageLegendLabel = getString(R.string.average_season_rating, showData.getSeasons().get(i).getSeason(), average);

            // A flat line from the season's first to last plotted x at the average height.
            Entry averageEntry1 = new Entry(x1, average, averageLegendLabel);
            Entry averageEntry2 = new Entry(x2, average, averageLegendLabel);
            averageEntries.add(averageEntry1);
            averageEntries.add(averageEntry2);

            // The trend line spans the same x range as the season's points, with heights from the
            // regression.
            Entry newEntry = new Entry(x1, (float) regression.predict(firstEntry.getX()), averageLegendLabel);
            Entry newEntry2 = new Entry(x2, (float) regression.predict(lastEntry.getX()), averageLegendLabel);
            lineEntries.add(newEntry);
            lineEntries.add(newEntry2);

            Entry newRegressionEntry = new Entry(x1 + 15, (float) regression.predict(firstEntry.getX() + 5));
            Entry newRegressionEntry2 = new Entry(x2 + 15, (float) regression.predict(lastEntry.getX() + 5));
            regressionEntries.add(newRegressionEntry);
            regressionEntries.add(newRegressionEntry2);

            LineDataSet lineDataSet;

            // individual season regressions are always added to lineDataSets
            // averages are always next in lineDataSets

            if (i + 1 < 10) {
                // Two-digit numbering ("S01" to "S09", then "S10") keeps the labels a uniform
                // width; the "S" prefix is what the legend filter keeps.
                lineDataSet = new LineDataSet(lineEntries, "S0" + (i + 1));
            } else {
                lineDataSet = new LineDataSet(lineEntries, "S" + (i + 1));
            }

            LineDataSet averageLine = new LineDataSet(averageEntries, "A" + (i + 1));

            if (i % 2 == 0) {
                lineDataSet.setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
            } else {
                lineDataSet.setColor(ContextCompat.getColor(getApplicationContext(), R.color.accent));
            }

            // The rainbow colour is set last, so it is the one the season's regression line ends
            // up with, matching the season's scatter colour.
            lineDataSet.setColor(colors[i % colors.length]);
            averageLine.setColor(colors[i % colors.length]);

            lineDataSet.setValueTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);

            // Regression first, then average: this puts regressions at even indices and averages
            // at odd ones, which setRegressionVisible, setAverageVisible and setValuesVisible all
            // rely on.
            lineDataSets.add(lineDataSet);
            lineDataSets.add(averageLine);

            scatterDataSets.add(scatterDataSet);

        }

        // With no plotted season there is nothing to set, and the chart stays as clearChart left
        // it.
        if (scatterDataSets.size() != 0) {

            ScatterData scatterData = new ScatterData(scatterDataSets);

            // CombinedData keeps one scatter layer and one line layer, so both setData calls are
            // needed.
            combinedData.setData(scatterData);

            LineData lineData = new LineData(lineDataSets);
            combinedData.setData(lineData);

            for (int i = 0; i < scatterEntries.size(); i++) {
                scatterEntries.get(i).getY();
            }

            List<LegendEntry> legendEntries = new ArrayList<>();
            legendEntries.clear();

            // The data must be on the chart before the legend is read, because its entries are
            // computed from the data sets.
            chart.setData(combinedData);

            chart.getLegend().resetCustom();

            // only the season regression lines ("S..") are shown in the legend
            for (int i = 0; i < chart.getLegend().getEntries().length; i++) {
                if (chart.getLegend().getEntries()[i].label.startsWith("S")) {
                    legendEntries.add(chart.getLegend().getEntries()[i]);
                }
            }

            // The custom list then holds one entry per season, in season order.
            chart.getLegend().setCustom(legendEntries);

            chart.getLegend().setForm(Legend.LegendForm.CIRCLE);

            XAxis xAxis = chart.getXAxis();

            int totalManualGap = 0;

            for (int i = 0; i < scatterDataSets.size(); i++) {
                totalManualGap += scatterDataSets.get(i).getEntryCount();
            }

            totalManualGap += (scatterDataSets.size() - 1) * 3;
            Log.d("MAKSI", "MAKSI " + pointCount);

            // Adds the three-slot gaps between the drawn seasons. Example: two seasons of 10
            // episodes give 20 + 3 = 23, and the axis ends at 26, past season two's last x of 22.
            pointCount += (scatterDataSets.size() - 1) * 3;

            Log.d("MAKSI", "MAKSI_ " + pointCount);
            Log.d("MAKSI", "MAKSI__ " + totalManualGap);


            // Three slots of margin on each side keep the first and last points off the chart
            // edges.
            xAxis.setAxisMinimum(-3f);
            xAxis.setAxisMaximum(pointCount + 3);

            // The chart has to recompute its bounds after the axis limits and data change.
            chart.notifyDataSetChanged();


            // Applies the saved menu choices to the freshly built data sets, which are otherwise
            // all visible.
            setRegressionVisible(regressionChecked);
            setAverageVisible(averageChecked);
            setScattersVisible(scattersChecked);
            setValuesVisible(valuesChecked);

            chart.invalidate();

            // The point's attached data decides the title text: an EpisodeEntry gives the episode
            // label, a String gives a line's average label. Any other data leaves the title
            // unchanged.
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight highlight) {

                    String label;

                    if (e.getData() instanceof EpisodeEntry) {
                        EpisodeEntry episodeEntry = (EpisodeEntry) e.getData();
                        label = selectedSeries.getTitle() + "\n" + episodeEntry.getLabel();
                    } else if (e.getData() instanceof String) {
                        label = selectedSeries.getTitle() + "\n" + e.getData();
                    } else {
                        return;
                    }

                    titleView.setText(label);

                }

                @Override
                public void onNothingSelected() {

                }
            });

            // Repeats the earlier visibility choice once the chart has data.
            if (isFinal) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Fetches one further season and stores it at index season - 1, so replies may come back in
     * any order and still land in place. The chart is drawn only when the loaded count equals
     * seasonCount.
     */
    private void loadSeason(final String imdbId, final int season, final int seasonCount) {

        hintView.setText(getString(R.string.loading));

        // Each request goes into seasonCalls so a later loadShow can cancel it.
        Call<SeasonResponse> newCall = ApiClient.create(ApiService.class).getSeason(imdbId, season, "YOUR_API_KEY");
        newCall.enqueue(new Callback<SeasonResponse>() {
            @Override
            public void onResponse(Call<SeasonResponse> call, Response<SeasonResponse> response) {
                // A reply counts only if it has a body whose response field is "True"; otherwise
                // the chart is cleared and the user is asked to try another show.
                if (response.body() != null && response.body().getResponse().equals("True")) {

                    SeasonResponse seasonResponse = response.body();
                    // Fills the null placeholder that loadShow added for this season.
                    showData.addSeason(seasonResponse, season - 1);

                    hintView.setText(getString(R.string.loading_steps, showData.getLoadedCount(), "" + seasonCount));

                    // Only the reply that completes the set triggers the render, so the chart is
                    // drawn once per show.
                    if (showData.getLoadedCount() == seasonCount) {
                        renderChart(showData, true);
                    }

                } else {
                    clearChart();
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(R.string.try_a_different_show);
                }

            }

            @Override
            public void onFailure(Call<SeasonResponse> call, Throwable t) {
                // Timeouts and other errors remember the id so tapping the hint retries the whole
                // show.
                if (t.getMessage().equals("timeout") || t.getMessage().contains("timed out")) {
                    hintView.setText(getString(R.string.conn_timed_out));
                    pendingImdbId = imdbId;
                } else if (t.getMessage().equals("Canceled")) {
                    // A cancelled request is expected when a new show replaces this one, so the
                    // hint stays on the loading text and no retry is armed.
                    hintView.setText(getString(R.string.loading));
                } else {
                    hintView.setText(getString(R.string.conn_something_wrong));
                    pendingImdbId = imdbId;
                }
            }
        });

        // Added after enqueue, so the call is cancellable from the next loadShow.
        seasonCalls.add(newCall);

    }

    /**
     * Restarts loading from season one with fresh data. An empty id, meaning nothing is pending,
     * is ignored.
     */
    public void reloadShow(final String imdbId) {
        // Clearing pendingImdbId first means a second tap has nothing to retry until a new error
        // sets it again.
        if (!imdbId.isEmpty()) {
            pendingImdbId = "";
            showData = new ShowData();
            loadShow(imdbId);
        }
    }

    /**
     * Cancels requests left from the previous show, then fetches season one to learn how many
     * seasons to request.
     */
    private void loadShow(final String imdbId) {

        // Cancelled calls report through onFailure with a "Canceled" message, which only resets
        // the hint text.
        if (seasonCalls.size() > 0) {
            for (int i = 0; i < seasonCalls.size(); i++) {
                seasonCalls.get(i).cancel();
            }
        }

        hintView.setText(getString(R.string.loading));
        hintView.setVisibility(View.VISIBLE);

        // Season one is fetched first because its reply holds the total season count.
        Call<SeasonResponse> call = ApiClient.create(ApiService.class).getSeason(imdbId, 1, "YOUR_API_KEY");

        //Callback

        call.enqueue(new Callback<SeasonResponse>() {
            @Override
            public void onResponse(Call<SeasonResponse> call, Response<SeasonResponse> response) {
                if (response.body() != null && response.body().getResponse().equals("True")) {

                    //Add to values

                    SeasonResponse seasonResponse = response.body();
                    // Season one is appended, while the later seasons are filled by index through
                    // loadSeason.
                    showData.addSeason(seasonResponse);

                    // A count that is not a number, such as "N/A", is taken as a single season.
                    String totalSeasons = seasonResponse.getTotalSeasons().matches("[0-9]+") ? seasonResponse.getTotalSeasons() : "1";
                    // Adds one null placeholder per remaining season. Example: totalSeasons "4"
                    // adds three, one for each of seasons 2 to 4.
                    for (int i = 1; i < Integer.parseInt(totalSeasons); i++) {
                        showData.addSeason(null);
                    }

                    // More than one season starts the remaining requests; a single season is drawn
                    // at once.
                    if (!totalSeasons.equals("1")) {
                        for (int i = 1; i < Integer.parseInt(totalSeasons); i++) {
                            // Seasons are numbered from 1 in the request, so i + 1 skips season
                            // one, which is already loaded.
                            loadSeason(imdbId, i + 1, Integer.parseInt(totalSeasons));
                        }
                    } else {
                        renderChart(showData, true);
                    }

                } else {
                    // A missing body or a response field other than "True" means the show has no
                    // data to draw.
                    clearChart();
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(R.string.try_a_different_show);
                }
            }

            @Override
            // if connection goes away
            public void onFailure(Call<SeasonResponse> call, Throwable t) {
                // Same handling as in loadSeason: a cancel keeps the loading text, any other error
                // arms a retry.
                if (t.getMessage().equals("timeout") || t.getMessage().contains("timed out")) {
                    hintView.setText(getString(R.string.conn_timed_out));
                    pendingImdbId = imdbId;
                } else if (t.getMessage().equals("Canceled")) {
                    hintView.setText(getString(R.string.loading));
                } else {
                    hintView.setText(getString(R.string.conn_something_wrong));
                    pendingImdbId = imdbId;
                }

            }
        });

        // Stored so the next show's loadShow can cancel it.
        seasonCalls.add(call);

    }

    /**
     * Runs on every change of the search text. An empty query clears the suggestions; any other
     * query cancels earlier searches and requests series matching the text.
     */
    private void searchSeries(final String query) {

        if (query.equals("")) {

            final List<Series> emptyResults = new ArrayList<>();
            // The adapter is the SeriesAdapter set on the box in onCreateOptionsMenu.
            SeriesAdapter adapter = (SeriesAdapter) searchAutoComplete.getAdapter();
            adapter.setResults(emptyResults, "");

        } else {

            // Cancelling stops older, slower replies from replacing the suggestions for the newest
            // text; they report through onFailure instead.
            for (int i = 0; i < searchCalls.size(); i++) {
                searchCalls.get(i).cancel();
            }

            // The "series" argument restricts results to series.
            Call<SearchResponse> call = ApiClient.create(ApiService.class).search(query, "series", "YOUR_API_KEY");

            // отложенный call
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    // The suggestion box is looked up again on reply to reach its adapter.
                    SearchView.SearchAutoComplete autoComplete = searchView.findViewById(R.id.search_src_text);

                    if (response.body() != null && response.body().getResponse().equals("True")) {
                        SeriesAdapter adapter = (SeriesAdapter) autoComplete.getAdapter();
                        // The query is passed with the results for the adapter's use; a reply
                        // without a "True" response leaves the current suggestions in place.
                        adapter.setResults(response.body().getResults(), query);
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // Failures, including cancellations, are only logged.
                    t.printStackTrace();
                }
            });

            // Kept so the next keystroke can cancel it.
            searchCalls.add(call);

        }

    }

    /**
     * Removes the data and redraws, leaving the chart empty.
     */
    private void clearChart() {
        chart.setData(null);
        chart.clear();
        chart.invalidate();
    }

    /**
     * Toggles the regression lines, which sit at even line-set indices; a hidden line also stops
     * responding to taps.
     */
    private void setRegressionVisible(boolean regressionVisible) {

        if (chart.getLineData() != null) {
            // Stepping by two from index 0 visits only regression lines, given renderChart's pair
            // order.
            for (int i = 0; i < chart.getLineData().getDataSetCount(); i += 2) {
                chart.getLineData().getDataSetByIndex(i).setVisible(regressionVisible);
                chart.getLineData().getDataSetByIndex(i).setHighlightEnabled(regressionVisible);
            }
            chart.invalidate();
        }
    }

    private void setAverageVisible(boolean averageVisible) {

        if (chart.getLineData() != null) {
            // Odd indices are the average lines.
            for (int i = 1; i < chart.getLineData().getDataSetCount(); i += 2) {
                chart.getLineData().getDataSetByIndex(i).setVisible(averageVisible);
                chart.getLineData().getDataSetByIndex(i).setHighlightEnabled(averageVisible);
            }
            chart.invalidate();
        }

    }

    /**
     * Toggles value labels and tap highlighting on the average lines and every scatter set;
     * regression lines keep their value labels off.
     */
    private void setValuesVisible(boolean valuesVisible) {

        if (chart.getLineData() != null) {
            // Only odd indices, the average lines, are changed here.
            for (int i = 1; i < chart.getLineData().getDataSetCount(); i += 2) {
                chart.getLineData().getDataSetByIndex(i).setDrawValues(valuesVisible);
                chart.getLineData().getDataSetByIndex(i).setHighlightEnabled(valuesVisible);
            }
        }

        if (chart.getScatterData() != null) {
            // All scatter sets, one per season, get the same setting.
            for (int i = 0; i < chart.getScatterData().getDataSetCount(); i++) {
                chart.getScatterData().getDataSetByIndex(i).setDrawValues(valuesVisible);
                chart.getScatterData().getDataSetByIndex(i).setHighlightEnabled(valuesVisible);
            }
        }

        chart.invalidate();

    }

    /**
     * Toggles the rating points of every season and their tap highlighting.
     */
    private void setScattersVisible(boolean scattersVisible) {

        if (chart.getScatterData() != null) {
            for (int i = 0; i < chart.getScatterData().getDataSetCount(); i++) {
                chart.getScatterData().getDataSetByIndex(i).setVisible(scattersVisible);
                chart.getScatterData().getDataSetByIndex(i).setHighlightEnabled(scattersVisible);
            }
        }

        chart.invalidate();

    }

    /**
     * Opens the system chooser to share the app's store link as plain text.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=co.elvera.plotline";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_link_using)));
    }

    /**
     * Builds an invitation intent with message, deep link, image and button text; the result comes
     * back in onActivityResult under request code 300.
     */
    private void sendInvite() {
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invite_friends_to_plotline))
                .setMessage(getString(R.string.invite_msg))
                .setDeepLink(Uri.parse("https://play.google.com/store/apps/details?id=co.elvera.plotline"))
                .setCustomImage(Uri.parse("http://chartapp.example/img/latest.png"))
                .setCallToActionText(getString(R.string.call_to_action))
                .build();
        startActivityForResult(intent, 300);
    }

    /**
     * 300 matches the request code used in sendInvite. One analytics event is logged for each
     * invitation id returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or a cancelled invite is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != 300) || (resultCode != RESULT_OK)) {
            return;
        }

        // One id per sent invitation, taken from the result intent.
        String[] invitationIds = AppInviteInvitation.getInvitationIds(resultCode, data);

        for (String payload : invitationIds) {
            Bundle inviteParams = new Bundle();
            inviteParams.putString("invited_id", payload);
            // Analytics is never created in a test lab run, so every log call is guarded.
            if (!isTestLab()) {
                analytics.logEvent("invite", inviteParams);
            }
        }
    }

    private void openWebsite() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://chartapp.example"));
        startActivity(i);
    }

    /**
     * Opens the series' mobile title page, built from its id, in the browser.
     */
    private void openImdb(String id) {
        Intent openIMDBIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.imdb.com/title/" + id + "/"));
        startActivity(openIMDBIntent);
    }

    private void openPrivacyPolicy() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://chartapp.example/privacy_policy.html"));
        startActivity(i);
    }

    /**
     * Shows a dialog with the help text and one OK button that dismisses it.
     */
    private void showHelp() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.help_title);
        alertDialog.setMessage(getString(R.string.help_message));

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();

    }

    private List<Series> emptySeriesList() {
        return new ArrayList<>();
    }

    /**
     * A test lab run is detected through the "firebase.test.lab" system setting being the string
     * "true".
     */
    private boolean isTestLab() {
        return "true".equals(Settings.System.getString(this.getContentResolver(), "firebase.test.lab"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Analytics stays null in a test lab run, so every later use checks isTestLab first.
        boolean testMode = isTestLab();

        if (!testMode) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows no navigation icon.
        toolbar.setNavigationIcon(null);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Content stays hidden until a chart is rendered with isFinal true.
        contentLayout = findViewById(R.id.RL_content);
        contentLayout.setVisibility(View.INVISIBLE);

        titleView = findViewById(R.id.main_activity_tv_title);
        hintView = findViewById(R.id.main_activity_tv_enter_hint);

        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps retry only while the hint shows one of the two connection error texts;
                // otherwise a tap does nothing.
                if (hintView.getText().equals(getString(R.string.conn_timed_out)) || hintView.getText().equals(getString(R.string.conn_something_wrong))) {
                    reloadShow(pendingImdbId);
                }
            }
        });

        chart = findViewById(R.id.main_activity_chart);

        // Starts the suggestion adapter with an empty list.
        searchResults = emptySeriesList();

    }

    /**
     * Sets up search, the suggestion list, menu actions and the saved layer choices. It must run
     * before any search or show load, because the call lists those methods use are created here.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView.OnQueryTextListener queryListener;

        searchView = null;
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // The search view's inner text box holds the suggestion adapter and receives the picks.
        searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchView.setQueryHint(getString(R.string.enter_a_series_name));
        searchAutoComplete.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));

        SeriesAdapter adapter = new SeriesAdapter(this, R.layout.series_row, R.id.lbl_name, searchResults);
        searchAutoComplete.setAdapter(adapter);

        // Created here rather than in onCreate, so cancelling loops have a list once searches can
        // start.
        searchCalls = new ArrayList<>();
        seasonCalls = new ArrayList<>();

        queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting does nothing extra, since results are fetched as the text changes;
                // returning true marks the submit as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false lets the search view run its default handling as well.
                searchSeries(query);
                return false;
            }
        };

        searchView.setOnQueryTextListener(queryListener);

        // When the box gains focus while empty, onQueryTextChange("") reaches searchSeries with an
        // empty query, which clears the suggestions.
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && searchView.getQuery().toString().equals("")) {
                    queryListener.onQueryTextChange("");
                }
            }
        });

        // A pick sets up the title, resets the chart data and starts loading the chosen show.
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // Stored for the chart listener and the title click handler.
                selectedSeries = (Series) parent.getItemAtPosition(position);

                titleView.setText(getString(R.string.showing_data_for, selectedSeries.getTitle()));
                // Tapping the title opens the selected series' title page.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImdb(selectedSeries.getImdbId());
                    }
                });
                selectedTitle = selectedSeries.getTitle();

                final String selected = ((Series) parent.getItemAtPosition(position)).getImdbId();

                // Replacing showData before loadShow keeps seasons from a previous show out of the
                // new chart.
                showData = new ShowData(selectedSeries.getSeasons(), selectedSeries.getSeasonCount());
                contentLayout.setVisibility(View.INVISIBLE);

                Bundle bundle = new Bundle();
                bundle.putString("search_term", selectedSeries.getTitle());

                // The search event records the picked title, not the typed text.
                if (!isTestLab()) {
                    analytics.logEvent("search", bundle);
                }

                // Clearing the query also empties the suggestions through onQueryTextChange.
                searchView.setQuery("", false);
                searchView.clearFocus();

                // Cancels any unfinished season requests of the previous show before fetching the
                // new one.
                loadShow(selected);

            }
        });

        // Bind

        final MenuItem regressionItem = menu.findItem(R.id.menu_main_activity_checkable_regression);
        final MenuItem averageItem = menu.findItem(R.id.menu_main_activity_checkable_average);
        final MenuItem scattersItem = menu.findItem(R.id.menu_main_activity_checkable_scatters);
        final MenuItem valuesItem = menu.findItem(R.id.menu_main_activity_checkable_values);
        final MenuItem inviteItem = menu.findItem(R.id.menu_main_activity_invite);
        final MenuItem shareItem = menu.findItem(R.id.menu_main_activity_share);
        final MenuItem websiteItem = menu.findItem(R.id.menu_main_activity_visit_web);
        final MenuItem privacyPolicyItem = menu.findItem(R.id.menu_main_activity_privacy_policy);
        final MenuItem helpItem = menu.findItem(R.id.menu_main_activity_help);

        // Each of these handlers returns false, so onOptionsItemSelected still receives the item.
        inviteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sendInvite();
                return false;
            }
        });

        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                shareApp();
                return false;
            }
        });

        websiteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openWebsite();
                return false;
            }
        });

        privacyPolicyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openPrivacyPolicy();
                return false;
            }
        });

        helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showHelp();
                return false;
            }
        });

        // The four layer flags default to on when no choice has been saved.
        preferences = getPreferences(MODE_PRIVATE);

        regressionChecked = preferences.getBoolean("isRegressionChecked", true);
        averageChecked = preferences.getBoolean("isAverageChecked", true);
        scattersChecked = preferences.getBoolean("isScattersChecked", true);
        valuesChecked = preferences.getBoolean("isValuesChecked", true);

        // One editor is kept for all later toggles in onOptionsItemSelected.
        preferencesEditor = preferences.edit();

        // Menu checkmarks start from the saved values so they match what renderChart applies.
        regressionItem.setChecked(regressionChecked);
        averageItem.setChecked(averageChecked);
        scattersItem.setChecked(scattersChecked);
        valuesItem.setChecked(valuesChecked);

        // Returning true for both lets the search action expand and collapse normally.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        return true;

    }

    /**
     * Each checkable item flips its state, saves it, then applies it to the current chart.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_main_activity_checkable_regression:
                // The new value is the opposite of the current check, since the item is not
                // toggled automatically.
                regressionChecked = !item.isChecked();
                preferencesEditor.putBoolean("isRegressionChecked", regressionChecked);
                // commit writes synchronously, so the choice is saved before the chart is updated.
                preferencesEditor.commit();
                item.setChecked(regressionChecked);
                // Applies at once to the drawn chart; renderChart reapplies the stored flag on the
                // next show.
                setRegressionVisible(item.isChecked());
                return true;

            case R.id.menu_main_activity_checkable_average:
                averageChecked = !item.isChecked();
                preferencesEditor.putBoolean("isAverageChecked", averageChecked);
                preferencesEditor.commit();
                item.setChecked(averageChecked);
                setAverageVisible(item.isChecked());
                return true;

            case R.id.menu_main_activity_checkable_scatters:
                scattersChecked = !item.isChecked();
                preferencesEditor.putBoolean("isScattersChecked", scattersChecked);
                preferencesEditor.commit();
                item.setChecked(scattersChecked);
                setScattersVisible(item.isChecked());
                return true;

            case R.id.menu_main_activity_checkable_values:
                valuesChecked = !item.isChecked();
                preferencesEditor.putBoolean("isValuesChecked", valuesChecked);
                preferencesEditor.commit();
                item.setChecked(valuesChecked);
                setValuesVisible(item.isChecked());
                return true;

            // Unhandled items return false so the rest of the menu handling can process them.
            default:
                return false;
        }
    }

}

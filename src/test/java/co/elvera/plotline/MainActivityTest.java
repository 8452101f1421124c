/*
 * Drives MainActivity under Robolectric against a local HTTP server that is started for each test
 * from ApiServer.DATA. The server's port goes into the base-URL property, which ApiClient reads on
 * every create. Helpers type into the toolbar's SearchView, pick a suggestion, wait for the chart
 * and tap its points. await keeps idling the main looper, where ApiClient posts every reply, so
 * the callbacks run while it polls. Some tests swap or stop the server mid-run to check the error
 * hints and retries.
 */
package co.elvera.plotline;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.elvera.plotline.network.ApiClient;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import omdb.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Runs each feature through MainActivity as a user would, against the API stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, ApiServer.DATA);
        // Port 0 lets the OS choose a free port. It is read back and written to the property
        // before any request is made.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void restartServer() throws Exception {
        // Reusing the old port keeps the base-URL property, and the Retrofit cached for it,
        // pointing at the new server.
        server = ApiServer.start(server.getAddress().getPort(), ApiServer.DATA);
    }

    /** Swaps in a server that answers season 1 with the body, and anything else with HTTP 401. */
    private void serveSeasonOne(String body) throws Exception {
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Retrofit writes the query in parameter order, as i=…&Season=1&apikey=…. The trailing
            // & keeps Season=10 and higher from matching. Search requests never match, so they get
            // 401.
            boolean ok = body != null && exchange.getRequestURI().getQuery().contains("Season=1&");
            byte[] reply = (ok ? body : "{\"Response\":\"False\",\"Error\":\"Invalid API key!\"}").getBytes();
            exchange.sendResponseHeaders(ok ? 200 : 401, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private MainActivity launch() {
        // setup runs create, start and resume and makes the view visible, and
        // windowFocusChanged(true) then gives the window focus. The result is stored in activity
        // so every helper reads this latest launch.
        return activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the main looper each round so posted callbacks
        // run. Past the deadline, the assert fails with "timed out".
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    private SearchView.SearchAutoComplete type(String text) {
        // The search button expands the SearchView so its text box exists. setText then fires the
        // same text-change handling as typing.
        activity.findViewById(R.id.search_button).performClick();
        SearchView.SearchAutoComplete box = activity.findViewById(R.id.search_src_text);
        box.setText(text);
        return box;
    }

    private List<String> suggestions() {
        SearchView.SearchAutoComplete box = activity.findViewById(R.id.search_src_text);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            // Each row is its item's toString, which for a Series is the title and year.
            rows.add(box.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    /** Types the query and picks the first suggestion from the drop-down. */
    private void pick(String query) throws InterruptedException {
        SearchView.SearchAutoComplete box = type(query);
        // Picking before the reply fills the adapter would select nothing.
        await(() -> box.getAdapter().getCount() > 0);
        // Robolectric's window reports itself GONE, so the box cannot open its own drop-down
        box.showDropDown();
        shadowOf(getMainLooper()).idle();
        // With row 0 selected, Enter makes the box treat the first suggestion as clicked.
        box.setListSelection(0);
        shadowOf(getMainLooper()).idle();
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private String hint() {
        return ((TextView) activity.findViewById(R.id.main_activity_tv_enter_hint)).getText().toString();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.main_activity_tv_title)).getText().toString();
    }

    private CombinedChart chart() {
        return activity.findViewById(R.id.main_activity_chart);
    }

    private void pickAndChart(String query) throws InterruptedException {
        Object before = chart().getScatterData();
        pick(query);
        // Comparing against the data from before the pick makes a second pick wait for its own
        // chart, not pass on the previous one.
        await(() -> chart().getScatterData() != null && chart().getScatterData() != before);
    }

    private void tap(Entry entry) {
        // Taps at the entry's own pixel, and the chart acts on ACTION_UP, so that exact entry is
        // the nearest one.
        PointF p = chart().getPixelForValues(entry.getX(), entry.getY());
        chart().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        chart().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static List<Float> xs(IDataSet set) {
        List<Float> xs = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            xs.add(set.getEntryForIndex(i).getX());
        }
        return xs;
    }

    private List<String> legend() {
        List<String> labels = new ArrayList<>();
        for (LegendEntry entry : chart().getLegend().getEntries()) {
            labels.add(entry.label);
        }
        return labels;
    }

    private Intent menu(int id) {
        ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
        // peek leaves the intent queued, so a later getNextStartedActivity call can still take it.
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void opensWithSearchBoxMenuAndHint() {
        launch();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_main_activity_checkable_values).isChecked());
        assertEquals(activity.getString(R.string.enter_a_series_name), hint());
        // Before any show is chosen, the content area is hidden while the ad stays on screen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.RL_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void typingSuggestsMatchesKeepsThemOnNoMatchAndClearsOnEmpty() throws Exception {
        launch();
        type("HARBOR");
        // Matching is expected to ignore case: "HARBOR" gives both harbor shows.
        await(() -> suggestions().size() == 2);
        assertEquals(List.of("Harbor Lights (2014–2016)", "Quiet Harbor (2020–2022)"), suggestions());
        type("zzz");
        // A no-match query has no change to wait for, so the test waits a fixed 500 ms and then
        // expects the earlier two rows to remain.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(2, suggestions().size());
        type("");
        await(() -> suggestions().isEmpty());
    }

    @Test
    public void pickChartsEachRatedSeasonWithGapsAndStopsAtUnratedSeason() throws Exception {
        launch();
        pickAndChart("harbor l");
        assertEquals("Showing data for Harbor Lights", title());
        // A pick clears the search text, hides the hint and shows the content.
        assertEquals("", ((TextView) activity.findViewById(R.id.search_src_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.main_activity_tv_enter_hint).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_content).getVisibility());
        // There is one scatter set per charted season, and the x values jump between seasons (2 to
        // 7, 9 to 13), leaving gaps.
        assertEquals(3, chart().getScatterData().getDataSetCount());
        assertEquals(List.of(0f, 1f, 2f), xs(chart().getScatterData().getDataSetByIndex(0)));
        assertEquals(List.of(7f, 8f, 9f), xs(chart().getScatterData().getDataSetByIndex(1)));
        assertEquals(List.of(13f, 14f, 15f), xs(chart().getScatterData().getDataSetByIndex(2)));
        assertEquals(6, chart().getLineData().getDataSetCount());
        assertEquals(8.333333f, chart().getLineData().getDataSetByIndex(3).getEntryForIndex(0).getY(), 1e-4);
        assertEquals(List.of("S01", "S02", "S03"), legend());
        // One analytics log, read from FirebaseAnalytics' log tag, is expected for the pick.
        assertEquals(1, ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).size());

        // A second show with one season replaces the chart, including its legend.
        pickAndChart("quiet");
        assertEquals(1, chart().getScatterData().getDataSetCount());
        assertEquals(List.of("S01"), legend());
    }

    @Test
    public void unknownShowAsksForAnother() throws Exception {
        // reloadShow loads by IMDb id without a search. This id is expected to be unknown, so the
        // hint asks for another show and no chart appears.
        launch().reloadShow("tt0000000");
        await(() -> hint().equals(activity.getString(R.string.try_a_different_show)));
        assertEquals(null, chart().getScatterData());
    }

    @Test
    public void errorStatusKeepsSuggestionsOrAsksForAnotherShowAndUnknownSeasonCountChartsSeasonOne() throws Exception {
        launch();
        // With a null body, both the search and every season request get 401.
        serveSeasonOne(null);
        type("harbor");
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(suggestions().isEmpty());
        activity.reloadShow("tt9100001");
        await(() -> hint().equals(activity.getString(R.string.try_a_different_show)));
        String seasonOne = "{\"Season\":\"1\",\"totalSeasons\":\"%s\",\"Episodes\":[{\"Title\":\"Pilot\",\"Episode\":\"1\",\"imdbRating\":\"8.0\"}],\"Response\":\"True\"}";
        // Season 1 now succeeds with totalSeasons 2, but season 2 still gets 401, and the hint
        // again asks for another show.
        serveSeasonOne(String.format(seasonOne, "2"));
        activity.reloadShow("tt9100001");
        await(() -> hint().equals(activity.getString(R.string.try_a_different_show)));
        // With totalSeasons "N/A" the count is unknown, and only season 1 is expected on the
        // chart.
        serveSeasonOne(String.format(seasonOne, "N/A"));
        activity.reloadShow("tt9100001");
        await(() -> chart().getScatterData() != null);
        assertEquals(List.of("S01"), legend());
    }

    @Test
    public void failedLoadRetriesOnTapOnceServerIsBack() throws Exception {
        launch();
        type("glass");
        await(() -> suggestions().size() == 1);
        // Stopping the server after the suggestion has arrived makes the load behind the pick fail
        // to connect.
        server.stop(0);
        pick("glass");
        await(() -> hint().equals(activity.getString(R.string.conn_something_wrong)));
        restartServer();
        // The server is back on the same port, so tapping the hint retries against it.
        activity.findViewById(R.id.main_activity_tv_enter_hint).performClick();
        await(() -> chart().getScatterData() != null);
        assertEquals(3, chart().getScatterData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void retryAfterSeasonOneChartsEachSeasonOnce() throws Exception {
        launch();
        // Drains the launch's own tasks first, so the loop below sees the looper busy only once a
        // reply has been posted.
        shadowOf(getMainLooper()).idle();
        activity.reloadShow("tt9100001");
        // season 1's reply waits on the main looper; the server stops before seasons 2 and 3 are asked for
        for (long end = System.currentTimeMillis() + 10000; shadowOf(getMainLooper()).isIdle(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        server.stop(0);
        await(() -> hint().equals(activity.getString(R.string.conn_something_wrong)));
        restartServer();
        activity.findViewById(R.id.main_activity_tv_enter_hint).performClick();
        await(() -> chart().getScatterData() != null);
        // Three sets and three labels show that the retry did not chart season 1 a second time.
        assertEquals(3, chart().getScatterData().getDataSetCount());
        assertEquals(List.of("S01", "S02", "S03"), legend());
    }

    @Test
    public void tapShowsEpisodeOrSeasonAverage() throws Exception {
        launch();
        pickAndChart("harbor l");
        tap(chart().getScatterData().getDataSetByIndex(0).getEntryForIndex(0));
        // The tap label follows EpisodeEntry's format, under the show title.
        assertEquals("Harbor Lights\nS1 E1: Low Tide (8.1)", title());
        tap(chart().getLineData().getDataSetByIndex(1).getEntryForIndex(1));
        // The second entry of line set 1 is expected to carry season 1's average, 8.033333.
        assertEquals("Harbor Lights\n" + activity.getString(R.string.average_season_rating, "1", 8.033333f), title());
    }

    @Test
    public void togglesApplyAtOnceAndAfterRestart() throws Exception {
        launch();
        pickAndChart("harbor l");
        menu(R.id.menu_main_activity_checkable_regression);
        menu(R.id.menu_main_activity_checkable_values);
        // Round 0 checks the toggles right after their clicks. Round 1 checks them after a fresh
        // launch and pick, which shows the choices were stored and applied again.
        for (int round = 0; round < 2; round++) {
            assertFalse(chart().getLineData().getDataSetByIndex(2).isVisible());
            assertTrue(chart().getLineData().getDataSetByIndex(3).isVisible());
            assertFalse(chart().getLineData().getDataSetByIndex(3).isDrawValuesEnabled());
            assertTrue(chart().getScatterData().getDataSetByIndex(1).isVisible());
            assertFalse(chart().getScatterData().getDataSetByIndex(1).isHighlightEnabled());
            launch();
            assertFalse(((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu()
                    .findItem(R.id.menu_main_activity_checkable_regression).isChecked());
            pickAndChart("harbor l");
        }
        // The average and scatter toggles hide their sets at once.
        menu(R.id.menu_main_activity_checkable_average);
        menu(R.id.menu_main_activity_checkable_scatters);
        assertFalse(chart().getLineData().getDataSetByIndex(3).isVisible());
        assertFalse(chart().getScatterData().getDataSetByIndex(1).isVisible());
    }

    @Test
    public void menuAndTitleStartTheirIntents() throws Exception {
        launch();
        pickAndChart("glass");
        activity.findViewById(R.id.main_activity_tv_title).performClick();
        // The title opens the show's mobile IMDb page by its id.
        assertEquals("https://m.imdb.com/title/tt9100002/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://chartapp.example", menu(R.id.menu_main_activity_visit_web).getDataString());
        assertEquals("http://chartapp.example/privacy_policy.html", menu(R.id.menu_main_activity_privacy_policy).getDataString());
        // Share opens a chooser that wraps a plain-text send intent.
        Intent chooser = menu(R.id.menu_main_activity_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        menu(R.id.menu_main_activity_invite);
        IntentForResult invite = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(300, invite.requestCode);
        assertEquals(activity.getString(R.string.invite_msg), invite.intent.getStringExtra(AppInviteInvitation.EXTRA_MESSAGE));
        // -1 is Activity.RESULT_OK. With two invitation ids returned, the analytics log count is
        // expected to reach three.
        shadowOf(activity).receiveResult(invite.intent, -1, new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] {"a", "b"}));
        assertEquals(3, ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).size());

        menu(R.id.menu_main_activity_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.help_message), ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        // button3 is the dialog's neutral button, and clicking it is expected to close the help.
        help.findViewById(android.R.id.button3).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(help.isShowing());
    }

    @Test
    public void testLabLogsNothingAndStillCharts() throws Exception {
        // Setting firebase.test.lab to "true" in the system settings marks a Test Lab device,
        // where the app is expected to log nothing yet still chart.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "firebase.test.lab", "true");
        launch();
        pickAndChart("glass");
        assertEquals("Showing data for Glass Orchard", title());
        assertTrue(ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).isEmpty());
    }
}

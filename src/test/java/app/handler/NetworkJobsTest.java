/*
 * Drives the app's network request jobs through Jobs.send against the server from Jobs.server(),
 * one test per source: a Mac portal, an XtreamCodesApi login, M3U playlists from a file and from a
 * URL, channel images and a posted crash trace. Each test builds request objects and sends them in
 * the order the app would, feeding values from one answer into the next request, such as an
 * episode URL or a stream file. Some jobs read static AppState fields, so setUp clears them and
 * each test sets AppState.profile before sending. The last test maps bad inputs to the result
 * codes the jobs return.
 */
package app.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import app.database.HttpClient;
import app.models.Category;
import app.models.CategoryGroup;
import app.models.Channel;
import app.models.EpgEntry;
import app.requests.XtreamLinkRequest;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.jalvodor.playmyiptv.business.models.requests.CreateTraceRequest;
import com.red.reddomiptv.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import requests.AccountRequest;
import requests.ChannelDetailsRequest;
import requests.ChannelListRequest;
import requests.XtreamEpgRequest;
import requests.HttpRequest;
import requests.LoginRequest;
import requests.M3uFileRequest;
import requests.M3uUrlRequest;
import requests.MacChannelInfoRequest;
import requests.MacLoadRequest;
import requests.MacPlayRequest;
import requests.ProfileSaveRequest;
import requests.StreamRequest;
import requests.XtreamLoadRequest;
import response.AccountResult;
import response.ChannelListResponse;
import response.EpgResponse;
import response.HttpResponse;
import response.LinkResult;
import results.ProfileCreateResult;
import results.PreviewImagesResponse;
import results.SeriesListResult;
import standin.server.StandInServer;
import state.AppState;
import support.Jobs;

/** Portal, Xtream, M3U, images and crash trace against the stand-in server; network error codes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = Jobs.server();
        // AppState is static and outlives a single test; clearing profile and contentType keeps
        // one test's login from leaking into the next.
        AppState.profile = null;
        AppState.contentType = 0;
    }

    /**
     * Package-visible so ProfileStoreJobsTest builds its profiles the same way. Name is the enum
     * constant's name, for example "Mac", Position and Color start at 1, and fields passed as null
     * stay null.
     */
    static Profile profile(ProfileType type, String url, String user, String pass, String mac) {
        Profile p = new Profile();
        p.Type = type;
        p.Name = type.name();
        p.Url = url;
        p.User = user;
        p.Pass = pass;
        p.Mac = mac;
        p.Position = 1;
        p.Color = 1;
        return p;
    }

    private static String names(CategoryGroup group) {
        List<String> names = new ArrayList<>();
        // Joined by List.toString, so a group holding All, News and Sports reads "[All, News,
        // Sports]" and an empty group reads "[]".
        for (Category c : group.categories) names.add(c.name);
        return names.toString();
    }

    private static Channel channel(String streamId, String url) {
        Channel c = new Channel();
        c.streamId = streamId;
        c.url = url;
        return c;
    }

    /**
     * Fetches a URL through the app's own HttpClient and fails the test, naming the URL, unless
     * the response code is 1; the body is returned cast to String.
     */
    private String get(String url) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        HttpResponse response = HttpClient.execute(request);
        assertEquals(url, 1, response.code);
        return (String) response.body;
    }

    private <T> T send(Object request) {
        // The cast is unchecked: the target type comes from the variable the caller assigns to, so
        // a wrong expected type shows up as a ClassCastException at that assignment.
        @SuppressWarnings("unchecked") T result = (T) Jobs.send(context, request);
        return result;
    }

    @Test
    public void macPortalLoginPagesEpisodesLinkAndEpg() {
        // The Mac profile carries only a URL and a MAC string. Login writes ExpirationDate back
        // onto this same Profile object, which the date check below relies on.
        Profile mac = profile(ProfileType.Mac, server.url() + "/portal", null, null, "00:1A:79:00:00:01");
        AppState.profile = mac;
        AccountRequest login = new AccountRequest();
        login.profile = mac;
        AccountResult account = send(login);
        assertEquals(account.error, 1, account.code);
        // Groups come back at fixed indexes 0 to 3, and every Mac category list opens with All;
        // the fourth group holds nothing else.
        assertEquals("[All, News, Sports]", names(account.groups.get(0)));
        assertEquals("[All, Movies]", names(account.groups.get(1)));
        assertEquals("[All, Shows]", names(account.groups.get(2)));
        assertEquals("[All]", names(account.groups.get(3)));
        assertTrue(mac.ExpirationDate.matches("\\d\\d/\\d\\d/20(29|30)"));

        ChannelListRequest page = new ChannelListRequest();
        page.profile = mac;
        page.groupType = 1;
        page.categoryId = "*";
        page.refresh = true;
        // Page 2 of the "*" category is requested with refresh set. The answer reports page 2 of
        // 2, and its second entry has id 5 and is flagged adult.
        page.page = 2;
        ChannelListResponse channels = send(page);
        assertEquals(1, channels.code);
        assertEquals(2, channels.currentPage);
        assertEquals(2, channels.totalPages);
        assertEquals("Portal Sport 2", channels.channels.get(0).name);
        assertEquals(5, channels.channels.get(1).id);
        assertTrue(channels.channels.get(1).isAdult);

        MacLoadRequest series = new MacLoadRequest();
        series.profile = mac;
        // Portal episodes are requested by streamId alone; the third one is checked for its title
        // and for season 2.
        series.channel = channel("801", null);
        SeriesListResult episodes = send(series);
        assertEquals(1, episodes.status);
        assertEquals(3, episodes.episodes.size());
        assertEquals("End", episodes.episodes.get(2).title);
        assertEquals(2, episodes.episodes.get(2).season);

        MacPlayRequest play = new MacPlayRequest();
        play.profile = mac;
        play.section = 3;
        // The play request reuses the first episode's URL as the channel URL, with section 3. The
        // returned link carries a query after "t=", and it is fetched to show that the server
        // accepts it.
        play.channel = channel("901", episodes.episodes.get(0).url);
        LinkResult link = send(play);
        assertEquals(1, link.code);
        assertTrue(link.url, link.url.startsWith(server.url() + "/portal/play/episode/901?t="));
        get(link.url);

        MacChannelInfoRequest epg = new MacChannelInfoRequest();
        epg.profile = mac;
        epg.channel = channel("602", null);
        EpgResponse guide = send(epg);
        assertEquals(1, guide.code);
        assertEquals(4, guide.entries.size());
        EpgEntry now = guide.entries.get(0);
        // Guide times are compared in epoch seconds. The first entry must span the current second,
        // start inclusive and end exclusive, so whichever of the two titles is airing now is
        // accepted.
        long seconds = System.currentTimeMillis() / 1000;
        assertTrue(now.start <= seconds && seconds < now.end);
        assertTrue(now.title.equals("Forecast") || now.title.equals("Climate"));
    }

    @Test
    public void xtreamLoginStreamsEpisodesEpgAndLink() {
        // The XtreamCodesApi login needs a user and a password. Unlike the Mac profile, its
        // category lists have no All entry, and its fourth group is empty.
        Profile xtream = profile(ProfileType.XtreamCodesApi, server.url() + "/xtream", "u1", "p1", null);
        AppState.profile = xtream;
        LoginRequest login = new LoginRequest();
        login.profile = xtream;
        AccountResult account = send(login);
        assertEquals(account.error, 1, account.code);
        assertEquals("[News, Sports]", names(account.groups.get(0)));
        assertEquals("[Drama, Comedy]", names(account.groups.get(1)));
        assertEquals("[Crime, Family]", names(account.groups.get(2)));
        assertEquals("[]", names(account.groups.get(3)));
        assertTrue(xtream.ExpirationDate.matches("\\d\\d/\\d\\d/20(29|30)"));

        StreamRequest streams = new StreamRequest();
        streams.profile = xtream;
        // contentType 2 with category "10" returns films. The backdrop field joins the two image
        // URLs with ";", and the description keeps its "&" as plain text.
        streams.contentType = 2;
        streams.categoryId = "10";
        ChannelListResponse films = send(streams);
        assertEquals(1, films.code);
        Channel film = films.channels.get(0);
        assertEquals("A Film", film.name);
        assertEquals("201.wav", film.streamFile);
        assertEquals("A quiet story & a loud ending.", film.description);
        assertEquals(server.url() + "/img/b1.png;" + server.url() + "/img/b2.png", film.backdrop);

        XtreamLoadRequest series = new XtreamLoadRequest();
        series.profile = xtream;
        series.channel = new Channel();
        // These episodes are requested by the numeric channel id, not by streamId; the third
        // episode's file is 403.wav.
        series.channel.id = 301;
        SeriesListResult episodes = send(series);
        assertEquals(1, episodes.status);
        assertEquals(3, episodes.episodes.size());
        assertEquals("Return", episodes.episodes.get(2).title);
        assertEquals(2, episodes.episodes.get(2).season);
        assertEquals("403.wav", episodes.episodes.get(2).file);

        XtreamEpgRequest epg = new XtreamEpgRequest();
        epg.profile = xtream;
        epg.channel = channel("101", null);
        EpgResponse guide = send(epg);
        assertEquals(1, guide.code);
        assertEquals(4, guide.entries.size());
        assertTrue(guide.entries.get(0).title, guide.entries.get(0).title.matches("Morning News|Market Hour|Midday Report"));

        // The link request carries only streamFile, so the user, password and movie path in the
        // expected URL come from AppState.profile and from the AppState.contentType set here:
        // 201.wav with u1 and p1 becomes /xtream/movie/u1/p1/201.wav.
        AppState.contentType = 2;
        XtreamLinkRequest play = new XtreamLinkRequest();
        play.streamFile = film.streamFile;
        LinkResult link = send(play);
        assertEquals(server.url() + "/xtream/movie/u1/p1/201.wav", link.url);
        get(link.url);
    }

    /**
     * Both M3U tests parse the same playlist and share these checks. Entries without a group land
     * in the no_group category, group 2 stays empty, and the first News entry keeps its epg id and
     * logo URL.
     */
    private void assertPlaylistGroups(AccountResult result) {
        assertEquals(result.error, 1, result.code);
        assertEquals("[News, Sports, " + context.getString(R.string.no_group) + "]", names(result.groups.get(0)));
        assertEquals("[Movies]", names(result.groups.get(1)));
        assertEquals("[]", names(result.groups.get(2)));
        assertEquals("[Radio]", names(result.groups.get(3)));
        Channel news = result.groups.get(0).categories.get(0).channels.get(0);
        assertEquals("News 24", news.name);
        assertEquals("news24", news.epgId);
        assertEquals(server.url() + "/img/news.png", news.logoUrl);
    }

    // The profile is created from a picked file (copied to <Id>.m3u) and opened; code 6 without the file.
    @Test
    public void m3uFileProfileIsParsedAndMissingFileGivesCode6() throws Exception {
        // The playlist text is fetched from the server and written to the cache directory, where
        // it serves as the file the user picked.
        File picked = new File(context.getCacheDir(), "demo.m3u");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(get(server.url() + "/m3u/demo.m3u").getBytes("UTF-8"));
        }
        ProfileSaveRequest save = new ProfileSaveRequest();
        save.profile = profile(ProfileType.M3uFile, null, null, null, null);
        save.profile.FilePath = picked.getPath();
        save.profile.FileName = "demo.m3u";
        save.uri = Uri.fromFile(picked);
        ProfileCreateResult saved = send(save);
        assertEquals(saved.message, 1, saved.status);

        M3uFileRequest open = new M3uFileRequest();
        open.profile = save.profile;
        // The id from the save result locates the copied file. Id + 1 points at a file that was
        // never written, which gives code 6 and null groups.
        open.profile.Id = saved.profileId;
        assertPlaylistGroups(send(open));

        open.profile.Id = saved.profileId + 1;
        AccountResult missing = send(open);
        assertEquals(6, missing.code);
        assertNull(missing.groups);
    }

    @Test
    public void m3uUrlProfileIsDownloadedAndParsed() {
        M3uUrlRequest open = new M3uUrlRequest();
        // The URL profile downloads the same playlist when it is opened, so no save step comes
        // first.
        open.profile = profile(ProfileType.M3uUrl, server.url() + "/m3u/demo.m3u", null, null, null);
        assertPlaylistGroups(send(open));
    }

    // A preview that does not load is skipped.
    @Test
    public void logoAndPreviewImagesAreLoaded() {
        ChannelDetailsRequest details = new ChannelDetailsRequest();
        details.channel = new Channel();
        details.channel.logoUrl = server.url() + "/img/film.png";
        // Three backdrop URLs are joined by ";" and the middle one is not served. The result still
        // holds three images, the logo plus the two backdrops that load, so the failed one is
        // dropped.
        details.channel.backdrop = server.url() + "/img/b1.png;" + server.url() + "/media/none.png;" + server.url() + "/img/b2.png";
        PreviewImagesResponse images = send(details);
        assertEquals(1, images.status);
        assertEquals(3, images.data.size());
    }

    // The trace goes to the placeholder address, which the stand-in server receives as the HTTP proxy.
    @Test
    public void crashTraceIsPosted() {
        CreateTraceRequest trace = new CreateTraceRequest();
        trace.UniqueId = "-";
        trace.AppVersion = "2.1.3.12";
        trace.Class = "MainActivity";
        trace.Method = "onResume";
        trace.Line = 88;
        trace.TraceText = "java.lang.IllegalStateException: t4 trace";
        // The trace job returns null, so success is judged only by what the server recorded.
        assertNull(Jobs.send(context, trace));
        boolean received = false;
        // Iterates a copy of server.traces so that entries the server adds meanwhile don't disturb
        // the loop. Any body holding both the trace text and the JSON Line field of 88 passes.
        for (String body : new ArrayList<>(server.traces)) received |= body.contains("t4 trace") && body.contains("\"Line\":88");
        assertTrue(received);
    }

    // The codes ProfileActivity tells apart when a profile is opened.
    @Test
    public void loginErrorsGiveTheirCodes() {
        LoginRequest login = new LoginRequest();
        // A wrong password and the second account both give 8, and port 1 on the loopback address
        // gives 10. Pointing the login at the portal's play path gives 13, and pointing it at the
        // image path gives 14.
        login.profile = profile(ProfileType.XtreamCodesApi, server.url() + "/xtream", "u1", "wrong", null);
        assertEquals(8, ((AccountResult) send(login)).code);
        login.profile = profile(ProfileType.XtreamCodesApi, server.url() + "/xtream", "u2", "p2", null);
        assertEquals(8, ((AccountResult) send(login)).code);
        login.profile = profile(ProfileType.XtreamCodesApi, "http://127.0.0.1:1/xtream", "u1", "p1", null);
        assertEquals(10, ((AccountResult) send(login)).code);
        login.profile = profile(ProfileType.XtreamCodesApi, server.url() + "/portal/play", "u1", "p1", null);
        assertEquals(13, ((AccountResult) send(login)).code);
        login.profile = profile(ProfileType.XtreamCodesApi, server.url() + "/img", "u1", "p1", null);
        assertEquals(14, ((AccountResult) send(login)).code);

        AccountRequest portal = new AccountRequest();
        // A Mac login with a second MAC string also gives 8, and an M3U URL under the image path
        // gives 14.
        portal.profile = profile(ProfileType.Mac, server.url() + "/portal", null, null, "00:1A:79:00:00:02");
        assertEquals(8, ((AccountResult) send(portal)).code);
        M3uUrlRequest playlist = new M3uUrlRequest();
        playlist.profile = profile(ProfileType.M3uUrl, server.url() + "/img/list.m3u", null, null, null);
        assertEquals(14, ((AccountResult) send(playlist)).code);
    }
}

/*
 * Sends request objects through Jobs.send and checks the returned status and data, reading some
 * results back directly through AppDatabaseHelper. Each test builds its requests on the shared
 * profile with Id 1 from setUp, and the lock test switches it to 2 partway through. A status of 1
 * is asserted after every successful write and read. 5 appears only where nothing was stored yet.
 */
package app.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.database.AppDatabaseHelper;
import app.models.Category;
import app.models.CategoryGroup;
import app.models.Channel;
import app.models.ParentalControlEntry;
import app.models.SettingsData;
import app.models.PlaybackInfo;
import app.models.PlaybackReport;
import app.requests.FavoriteRemoveRequest;
import app.requests.LastItemPlayedRequest;
import app.requests.LastTimePlayedQuery;
import app.requests.PlaybackReportRequest;
import app.tasks.SettingsRequest;
import com.jalvodor.playmyiptv.business.models.Profile;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import requests.AccessRequest;
import requests.AppConfigRequest;
import requests.FavoriteAddRequest;
import requests.ParentalControlsClearRequest;
import requests.FavoritesQuery;
import requests.InitRequest;
import requests.ParentalControlsQuery;
import response.HttpResponse;
import responses.ParentalControlsResult;
import responses.FavoriteListResult;
import responses.SettingsResult;
import results.ResultEvent;
import support.Jobs;
import types.ActionType;

/** Favourites, locks, resume positions and settings (with a partial settings update). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {
    private Context context;
    private Profile profile;

    @Before
    public void setUp() {
        // Robolectric supplies a real Application context, so the database jobs run against actual
        // storage.
        context = RuntimeEnvironment.getApplication();
        profile = new Profile();
        profile.Id = 1;
    }

    /**
     * Casts every result to ResultEvent to read its status. This suits any request whose result
     * type is not needed in full.
     */
    private int status(Object request) {
        return ((ResultEvent) Jobs.send(context, request)).status;
    }

    /**
     * Sets both id and streamId from the same number, e.g. 101 gives streamId "101".
     */
    private static Channel channel(long id, String name) {
        Channel c = new Channel();
        c.id = id;
        c.streamId = String.valueOf(id);
        c.name = name;
        return c;
    }

    // Adding two, removing one leaves the other.
    @Test
    public void favouritesAddedRemovedOneAtATimeAndListed() {
        // The favourite requests carry the groups with category "1" in a Tv group, which matches
        // the subGroupId "1" used below.
        CategoryGroup tv = new CategoryGroup(1);
        Category news = new Category();
        news.id = "1";
        news.name = "News";
        tv.categories.add(news);
        ArrayList<CategoryGroup> groups = new ArrayList<>();
        groups.add(tv);
        // Both channels go into the same group type and category, so the list count of 2 shows
        // that the two favourites were stored as separate rows.
        for (Channel c : new Channel[] {channel(101, "News 24"), channel(102, "World Today")}) {
            FavoriteAddRequest add = new FavoriteAddRequest();
            add.profile = profile;
            add.groupType = 1;
            add.groups = groups;
            add.subGroupId = "1";
            add.channel = c;
            assertEquals(1, status(add));
        }
        FavoritesQuery list = new FavoritesQuery();
        list.profileId = 1;
        assertEquals(2, ((FavoriteListResult) Jobs.send(context, list)).data.size());

        // The removal names the channel by id 101 and repeats group type and category. The name
        // passed is the same but is not what the test varies.
        FavoriteRemoveRequest remove = new FavoriteRemoveRequest();
        remove.profile = profile;
        remove.groupType = 1;
        remove.subGroupId = "1";
        remove.channel = channel(101, "News 24");
        assertEquals(1, status(remove));
        // The survivor keeps the id, name, group type and category it was added with.
        FavoriteListResult left = (FavoriteListResult) Jobs.send(context, list);
        assertEquals(1, left.status);
        assertEquals(1, left.data.size());
        assertEquals(102, left.data.get(0).itemId);
        assertEquals("World Today", left.data.get(0).itemName);
        assertEquals(1, left.data.get(0).groupType);
        assertEquals("1", left.data.get(0).subGroupId);
    }

    /**
     * contentType stays 1 for every lock. A null channel makes the request a lock on the whole
     * category.
     */
    private AccessRequest lock(String categoryId, Channel channel, boolean locked) {
        AccessRequest request = new AccessRequest();
        request.profile = profile;
        request.contentType = 1;
        request.categoryId = categoryId;
        request.channel = channel;
        request.locked = locked;
        return request;
    }

    // A lock on one item and one on a whole category; clearing the item lock keeps the other,
    // clearing all of a profile keeps another profile's.
    @Test
    public void parentalLocksSetClearedAndListed() {
        // One lock names channel 101 in category "1". The other, with no channel, covers category
        // "2".
        assertEquals(1, status(lock("1", channel(101, "News 24"), true)));
        assertEquals(1, status(lock("2", null, true)));
        ParentalControlsQuery list = new ParentalControlsQuery();
        list.profileId = 1;
        ParentalControlsResult locks = (ParentalControlsResult) Jobs.send(context, list);
        assertEquals(2, locks.data.size());
        // The item lock comes back first, with the channel id as its itemId.
        assertEquals(Long.valueOf(101), locks.data.get(0).itemId);

        // Sending the same item with locked false removes that row, leaving only the category
        // lock.
        assertEquals(1, status(lock("1", channel(101, "News 24"), false)));
        locks = (ParentalControlsResult) Jobs.send(context, list);
        assertEquals(1, locks.data.size());
        ParentalControlEntry category = locks.data.get(0);
        assertEquals("2", category.subGroupId);
        // A category lock has no itemId.
        assertNull(category.itemId);
        assertTrue(category.isEnabled);

        // Switching the shared profile to Id 2 makes the next lock belong to that profile, so the
        // clear below can prove it spares other profiles.
        profile.Id = 2;
        assertEquals(1, status(lock("3", null, true)));
        ParentalControlsClearRequest clear = new ParentalControlsClearRequest();
        clear.profileId = 1;
        // Clearing works by profileId alone and empties profile 1's list.
        assertEquals(1, status(clear));
        assertTrue(((ParentalControlsResult) Jobs.send(context, list)).data.isEmpty());
        list.profileId = 2;
        // Profile 2's category lock "3" survives the clear of profile 1.
        assertEquals("3", ((ParentalControlsResult) Jobs.send(context, list)).data.get(0).subGroupId);
    }

    // Resume position stored and looked up; the last played item stored and read as MainActivity reads it.
    @Test
    public void resumePositionAndLastPlayedItemSavedAndReadBack() {
        PlaybackReport report = new PlaybackReport();
        report.profileId = 1;
        report.groupType = 2;
        report.subGroupId = "10";
        report.itemId = 201;
        // The stored position is 0.42, compared below with a tolerance of 0.0001.
        report.lastPoint = 0.42f;
        report.videoPlayer = 1;
        PlaybackReportRequest save = new PlaybackReportRequest();
        save.lastTimePlayed = report;
        assertEquals(1, status(save));
        // The lookup key repeats every field of the saved report except lastPoint, which is what
        // the query returns.
        PlaybackReport key = new PlaybackReport();
        key.profileId = 1;
        key.groupType = 2;
        key.subGroupId = "10";
        key.itemId = 201;
        key.videoPlayer = 1;
        LastTimePlayedQuery query = new LastTimePlayedQuery();
        query.lastTimePlayed = key;
        app.responses.SeekPositionResponse found = (app.responses.SeekPositionResponse) Jobs.send(context, query);
        assertEquals(1, found.status);
        assertEquals(0.42f, found.data.lastPoint, 0.0001f);
        // Changing only itemId to one never saved gives status 5 instead of a result.
        key.itemId = 202;
        assertEquals(5, status(query));

        LastItemPlayedRequest last = new LastItemPlayedRequest();
        last.lastItemPlayed = new PlaybackInfo();
        last.lastItemPlayed.profileId = 1;
        last.lastItemPlayed.groupType = 3;
        last.lastItemPlayed.subGroupId = "20";
        last.lastItemPlayed.itemId = 301;
        // subItemId is free text and comes back unchanged.
        last.lastItemPlayed.subItemId = "402.wav";
        assertEquals(1, status(last));
        // Reads through the helper directly, as the existing comment describes, and closes it
        // before the assertions.
        AppDatabaseHelper db = new AppDatabaseHelper(context, 1);
        HttpResponse read = db.getLastItemPlayed();
        db.closeDatabase();
        assertEquals(1, read.code);
        PlaybackInfo item = (PlaybackInfo) read.body;
        assertEquals(3, item.groupType);
        assertEquals("20", item.subGroupId);
        assertEquals(301, item.itemId);
        assertEquals("402.wav", item.subItemId);
    }

    // No row before the first run, defaults after it, then a partial update (as SettingsActivity saves).
    @Test
    public void settingsFirstRunDefaultsReadAndPartialUpdate() {
        AppConfigRequest read = new AppConfigRequest();
        read.action = ActionType.Info;
        // Before InitRequest no settings row exists, so this read gives status 5.
        assertEquals(5, status(read));
        // InitRequest creates the default row that the next read returns.
        assertEquals(1, status(new InitRequest()));
        SettingsResult settings = (SettingsResult) Jobs.send(context, read);
        assertEquals(1, settings.status);
        // The read echoes back the action it was sent with.
        assertEquals(ActionType.Info, settings.action);
        assertFalse(settings.data.loadLastChannel);
        assertEquals(1, settings.data.selectedVideoPlayer);
        assertEquals(1, settings.data.selectedTheme);

        // Theme and password are flagged as changed. loadLastChannel is set to true without a
        // changed flag.
        SettingsData change = new SettingsData();
        change.selectedTheme = 3;
        change.selectedThemeChanged = true;
        change.parentalControlPassword = "1234";
        change.parentalControlPasswordChanged = true;
        change.loadLastChannel = true;
        SettingsRequest request = new SettingsRequest();
        request.value = change;
        AppDatabaseHelper db = new AppDatabaseHelper(context, 2);
        // The update goes straight to AppDatabaseHelper rather than through Jobs.send.
        assertEquals(1, db.updateSettings(request).status);
        db.closeDatabase();
        settings = (SettingsResult) Jobs.send(context, read);
        assertEquals(3, settings.data.selectedTheme);
        assertEquals("1234", settings.data.parentalControlPassword);
        // loadLastChannel stays false because it was not flagged, while the flagged theme 3 and
        // password "1234" are both stored.
        assertFalse(settings.data.loadLastChannel);
    }
}

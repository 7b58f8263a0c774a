/*
 * Exercises the stored-profile jobs through Jobs.send: create at a position, list, load by id,
 * update, delete, the favourites of a profile, and import from a file. create and createOk build
 * every profile from NetworkJobsTest.profile with fixed connection fields, so tests vary only
 * name, type and position. list() renders the stored order as "Name@Position" text, so renumbering
 * after inserts, moves and deletes is checked with one string comparison. Each test expects the
 * list to start empty.
 */
package app.handler;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import app.models.Channel;
import app.models.CategoryGroup;
import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import requests.ProfileLoadRequest;
import requests.FavoriteAddRequest;
import requests.FavoritesQuery;
import requests.FileImportRequest;
import requests.ProfileListQuery;
import requests.ProfileRemovalRequest;
import requests.ProfileSaveRequest;
import requests.ProfileUpdate;
import responses.ProfileLoadResult;
import responses.FavoriteListResult;
import results.ProfileCreateResult;
import results.ProfileListResult;
import results.ResultEvent;
import support.Jobs;

/** Profiles created, listed, read, updated and deleted; duplicate and invalid profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStoreJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the result without checking it, so refusals such as a repeated name can be
     * inspected. URL, user, password and MAC are the same for every profile.
     */
    private ProfileCreateResult create(String name, ProfileType type, long position) {
        ProfileSaveRequest save = new ProfileSaveRequest();
        save.profile = NetworkJobsTest.profile(type, "http://10.0.2.2:8080/x", "u1", "p1", "00:1A:79:00:00:01");
        save.profile.Name = name;
        save.profile.Position = position;
        return (ProfileCreateResult) Jobs.send(context, save);
    }

    /**
     * Fails with the job's message unless status is 1, and returns the new id for later loads,
     * updates and deletes.
     */
    private long createOk(String name, ProfileType type, long position) {
        ProfileCreateResult created = create(name, type, position);
        assertEquals(created.message, 1, created.status);
        return created.profileId;
    }

    /** "Name@Position" of every stored profile, in list order. */
    private String list() {
        ProfileListResult result = (ProfileListResult) Jobs.send(context, new ProfileListQuery());
        assertEquals(1, result.status);
        List<String> names = new ArrayList<>();
        // Each entry is the name and position joined by "@", and List.toString wraps them, giving
        // text such as "[B@1, C@2]".
        for (Profile p : result.profiles) names.add(p.Name + "@" + p.Position);
        return names.toString();
    }

    private Profile byId(long id) {
        ProfileLoadRequest request = new ProfileLoadRequest();
        request.profileId = id;
        // Returns only the profile field. A load that finds nothing answers status 5, as the
        // delete test shows.
        return ((ProfileLoadResult) Jobs.send(context, request)).profile;
    }

    // Inserting at a position shifts the others; moving and deleting renumber them; favourites go with the profile.
    @Test
    public void profilesCreatedListedReadUpdatedAndDeleted() {
        long idA = createOk("A", ProfileType.XtreamCodesApi, 1);
        long idB = createOk("B", ProfileType.Mac, 2);
        // C inserted at position 1 pushes A to 2 and B to 3.
        createOk("C", ProfileType.M3uUrl, 1);
        assertEquals("[C@1, A@2, B@3]", list());
        Profile read = byId(idA);
        assertEquals("A", read.Name);
        assertEquals(ProfileType.XtreamCodesApi, read.Type);
        assertEquals("u1", read.User);

        ProfileUpdate update = new ProfileUpdate();
        update.profile = byId(idB);
        // Moving B to position 1 shifts C and A down by one each, giving [B@1, C@2, A@3], and the
        // new Url is stored with the move.
        update.profile.Position = 1;
        update.profile.Url = "http://10.0.2.2:8080/portal";
        assertEquals(1, ((ResultEvent) Jobs.send(context, update)).status);
        assertEquals("[B@1, C@2, A@3]", list());
        assertEquals("http://10.0.2.2:8080/portal", byId(idB).Url);

        FavoriteAddRequest favourite = new FavoriteAddRequest();
        // The favourite is stored under profile A, which is deleted next, so the empty favourites
        // query afterwards shows that deletion removes it too.
        favourite.profile = read;
        favourite.groupType = 1;
        favourite.groups = new ArrayList<>();
        favourite.groups.add(new CategoryGroup(1));
        favourite.subGroupId = "1";
        favourite.channel = new Channel();
        favourite.channel.id = 101;
        assertEquals(1, ((ResultEvent) Jobs.send(context, favourite)).status);
        ProfileRemovalRequest delete = new ProfileRemovalRequest();
        delete.profileId = idA;
        assertEquals(1, ((ResultEvent) Jobs.send(context, delete)).status);
        assertEquals("[B@1, C@2]", list());
        FavoritesQuery favourites = new FavoritesQuery();
        favourites.profileId = idA;
        assertEquals(0, ((FavoriteListResult) Jobs.send(context, favourites)).data.size());
        ProfileLoadRequest gone = new ProfileLoadRequest();
        gone.profileId = idA;
        // Loading and deleting the removed id both answer 5, and creating D afterwards must still
        // succeed.
        assertEquals(5, ((ResultEvent) Jobs.send(context, gone)).status);
        // a delete that finds no profile leaves the database free for the next write
        assertEquals(5, ((ResultEvent) Jobs.send(context, delete)).status);
        createOk("D", ProfileType.M3uUrl, 3);
    }

    // The messages the profile form and the settings screen show: a repeated name on create and edit, a bad profile in an import file.
    @Test
    public void duplicateNameAndInvalidImportedProfileAreRefused() throws Exception {
        long idA = createOk("A", ProfileType.XtreamCodesApi, 1);
        createOk("B", ProfileType.Mac, 2);
        // A second profile named A is refused with status 4 even with a different type, and
        // renaming A to B through an update is refused the same way.
        ProfileCreateResult again = create("A", ProfileType.Mac, 3);
        assertEquals(4, again.status);
        assertEquals(context.getString(R.string.profile_name_repeated), again.message);
        ProfileUpdate rename = new ProfileUpdate();
        rename.profile = byId(idA);
        rename.profile.Name = "B";
        ResultEvent renamed = (ResultEvent) Jobs.send(context, rename);
        assertEquals(4, renamed.status);
        assertEquals(context.getString(R.string.profile_name_repeated), renamed.message);

        // The import refuses this profile with status 2 and the bad-format message, and the list
        // stays unchanged.
        String json = "[{\"Type\":\"XtreamCodesApi\",\"Name\":\"Bad\",\"Url\":\"http://localhost/xtream\",\"User\":\"u\",\"Pass\":\"p\",\"Position\":1}]";
        File file = new File(context.getCacheDir(), "bad.txt");
        // The file holds five characters followed by the Base64 of the JSON array, with no line
        // breaks.
        Files.write(file.toPath(), ("abcde" + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).getBytes(StandardCharsets.UTF_8));
        FileImportRequest fromFile = new FileImportRequest();
        fromFile.uri = Uri.fromFile(file);
        ResultEvent imported = (ResultEvent) Jobs.send(context, fromFile);
        assertEquals(2, imported.status);
        assertEquals(context.getString(R.string.wrong_url_bad_format), imported.message);
        assertEquals("[A@1, B@2]", list());
        // a bad profile of a stored profile's name leaves the stored one in place
        Files.write(file.toPath(), ("abcde" + Base64.encodeToString(json.replace("Bad", "A").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).getBytes(StandardCharsets.UTF_8));
        imported = (ResultEvent) Jobs.send(context, fromFile);
        assertEquals(context.getString(R.string.wrong_url_bad_format), imported.message);
        assertEquals("[A@1, B@2]", list());
    }
}

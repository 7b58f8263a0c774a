/*
 * Stores and reads the app's local SQLite data: IPTV profiles, one settings row, per-profile
 * favorites, parental-control locks, resume positions for played items and the single last item
 * played. Most methods take a request object and run one or a few statements on the database field
 * opened in the constructor. They return a result whose status, or code, follows the values noted
 * on the class, and the data methods turn any exception into status 3 with the exception text as
 * the message. Callers can group several calls between beginTransaction and either
 * commitTransaction or endTransaction. onCreate replays the same Settings steps that onUpgrade
 * applies, so fresh and upgraded databases end with the same version 3 tables.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.handler.TaskHandler;

import app.models.Category;
import app.models.CategoryGroup;
import app.models.ParentalControlEntry;
import app.models.SettingsData;
import app.models.PlaybackInfo;
import app.models.PlaybackReport;
import app.models.RawChannel;

import requests.FavoriteAddRequest;
import app.requests.FavoriteRemoveRequest;
import requests.FavoritesQuery;
import requests.ParentalControlsQuery;
import app.requests.LastItemPlayedRequest;
import app.requests.LastTimePlayedQuery;
import app.requests.ParentalControlDeleteRequest;
import app.requests.ParentalControlRequest;
import requests.ParentalControlsClearRequest;
import app.requests.PlaybackReportRequest;
import requests.ProfileLoadRequest;
import requests.FavoritesClearRequest;
import requests.ProfileRemovalRequest;
import requests.ProfileNameQuery;
import requests.ProfileSaveRequest;
import requests.ProfileUpdate;
import requests.AccessRequest;

import results.ResultEvent;
import results.DeleteResultEvent;
import results.ProfileCreateResult;
import app.responses.FavoriteAddResponse;
import app.responses.FavoriteRemoveResponse;
import responses.ParentalControlsResult;
import responses.FavoriteListResult;
import response.HttpResponse;
import app.responses.InitResponse;
import responses.SettingsResult;
import app.responses.LastTimePlayedListResult;
import app.responses.LastItemPlayedResponse;
import app.responses.PlaybackReportResponse;
import responses.ProfileLoadResult;
import results.ProfileLookupResult;
import results.ProfileListResult;
import app.responses.ParentalControlResult;
import results.ProfileUpdateResult;
import app.responses.ResultResponse;
import app.responses.SeekPositionResponse;
import responses.ItemUpdateResponse;

import app.tasks.SettingsRequest;

import utils.CategoryUtils;

import com.jalvodor.playmyiptv.business.models.Profile;

import java.util.ArrayList;

// Result status codes: 1 = success, 3 = error, 5 = nothing found or changed.
public final class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set once by the constructor and then used by every query, write and transaction method of
     * the instance until closeDatabase closes it.
     */
    public final SQLiteDatabase database;

    /**
     * Opening the handle here is what makes SQLiteOpenHelper run onCreate on a fresh install, or
     * onUpgrade when the stored version is below 3, before any method uses the field. A
     * requestType of 1 asks for a readable handle; any other value, including 0, asks for a
     * writable one, which the insert, update and delete methods need.
     */
    public AppDatabaseHelper(@Nullable Context context, int requestType) {
        // The file name and schema version 3 are fixed here. A higher version number makes
        // SQLiteOpenHelper call onUpgrade with the old number, and the steps for it would go into
        // that switch.
        super(context, "Play_My_IPTV.db", null, 3);
        if (requestType == 1) {
            database = getReadableDatabase();
        } else {
            database = getWritableDatabase();
        }
    }

    /**
     * Must be followed by commitTransaction to keep the changes, or by endTransaction alone to
     * roll them back. Writes made by the data methods in between stay pending until then.
     */
    public final void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Copies one channel of a profile into a Favorite row, together with the metadata that
     * getFavorites reads back. Duplicates are not checked, so adding the same item twice stores
     * two rows. deleteFavorite later removes both, because it matches on profile, group type,
     * subgroup and item.
     */
    public final FavoriteAddResponse insertFavorite(final FavoriteAddRequest request) {
        FavoriteAddResponse ret = new FavoriteAddResponse();
        try {
            ContentValues values = new ContentValues();
            values.put("ProfileId", request.profile.Id);
            values.put("GroupType", CategoryUtils.groupTypeToString(request.groupType));
            values.put("SubGroupId", request.subGroupId);

            // Only categories inside a group of the requested group type and with the requested
            // subgroup id supply the name and adult flag. If none matches, both columns are left
            // out and stored as NULL, which the schema allows. If several match, the last one
            // wins, because put overwrites the key.
            for (CategoryGroup categoryGroup : request.groups) {
                if (categoryGroup.groupType == request.groupType) {
                    for (Category category : categoryGroup.categories) {
                        if (category.id == request.subGroupId) {
                            values.put("SubGroupName", category.name);
                            values.put("SubGroupIsAdult", category.isAdult ? 1 : 0);
                        }
                    }
                }
            }

            values.put("ItemId", request.channel.id);
            values.put("ItemChannelId", request.channel.streamId);
            values.put("ItemUrl", request.channel.url);
            values.put("ItemPlayUrl", request.channel.streamFile);
            // Booleans are stored as 1 or 0, and getFavorites turns them back with == 1.
            values.put("ItemIsLocalStorageUrl", request.channel.available ? 1 : 0);
            values.put("ItemName", request.channel.name);
            values.put("ItemLogo", request.channel.logoUrl);
            values.put("ItemIdEpg", request.channel.epgId);
            values.put("ItemNameEpg", request.channel.nameEpg);
            values.put("ItemIsAdult", request.channel.isAdult ? 1 : 0);
            values.put("ItemDescription", request.channel.description);
            values.put("ItemActors", request.channel.actors);
            values.put("ItemDirectors", request.channel.directors);
            values.put("ItemAdded", request.channel.added);
            values.put("ItemYear", request.channel.year);
            values.put("ItemRating", request.channel.rating);
            values.put("ItemRatingOver5", request.channel.ratingOver5);
            values.put("ItemAge", request.channel.age);
            values.put("ItemScreenshotUrl", request.channel.backdrop);
            values.put("ItemYouTubeTrailer", request.channel.trailerId);
            values.put("ItemGenres", request.channel.genres);

            // insert returns the new row id, or -1 when a constraint fails. AUTOINCREMENT ids
            // start at 1, so any value above 0 marks success.
            long result = database.insert("Favorite", null, values);
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 3;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Stores a resume position. seekPosition first finds the newest row for the same played item,
     * that row is removed, the new position is inserted, and the table is then trimmed. A lookup
     * error is passed on with its message and nothing is written. The status reflects only the
     * insert; the trimming never changes it.
     */
    public final PlaybackReportResponse saveLastTimePlayed(final PlaybackReportRequest request) {
        PlaybackReportResponse ret = new PlaybackReportResponse();
        try {
            LastTimePlayedQuery lookupRequest = new LastTimePlayedQuery();
            lookupRequest.lastTimePlayed = request.lastTimePlayed;
            SeekPositionResponse lookupResult = seekPosition(lookupRequest);
            // Status 5 means no earlier position exists, so the row is simply inserted. Status 1
            // means one exists, and it is deleted first so the item does not gain a second row.
            // Only the newest match is removed by this step.
            if (lookupResult.status == 1 || lookupResult.status == 5) {
                if (lookupResult.status == 1) {
                    database.delete("LastTimePlayed", "Id = ?",
                            new String[] {String.valueOf(lookupResult.data.id)});
                }

                ContentValues values = new ContentValues();
                values.put("IsFastPlay", request.lastTimePlayed.isFastPlay ? 1 : 0);
                values.put("FastPlayUrlOrPath", request.lastTimePlayed.fastPlayUrlOrPath);
                values.put("ProfileId", request.lastTimePlayed.profileId);
                values.put("GroupType", CategoryUtils.groupTypeToString(request.lastTimePlayed.groupType));
                values.put("SubGroupId", request.lastTimePlayed.subGroupId);
                values.put("ItemId", request.lastTimePlayed.itemId);
                values.put("SubItemId", request.lastTimePlayed.subItemId);
                values.put("LastPoint", request.lastTimePlayed.lastPoint);
                values.put("VideoPlayer", CategoryUtils.videoPlayerToString(request.lastTimePlayed.videoPlayer));

                long result = database.insert("LastTimePlayed", null, values);
                if (result > 0) {
                    ret.status = 1;
                } else {
                    ret.status = 3;
                }

                // Only the 100 newest entries are kept.
                LastTimePlayedListResult listResult = getLastTimePlayedList();
                // If reading the list fails, no trimming happens on this call, and the table can
                // hold more than 100 rows until a later save succeeds.
                if (listResult.status == 1) {
                    if (listResult.data.size() > 100) {
                        // The list is ordered Id DESC, so index 0 is the newest row. With 103
                        // rows, indexes 100, 101 and 102, the three oldest, are deleted one by
                        // one.
                        for (int i = 100; i < listResult.data.size(); i++) {
                            database.delete("LastTimePlayed", "Id = ?",
                                    new String[] {String.valueOf(listResult.data.get(i).id)});
                        }
                    }
                }
            } else {
                ret.status = lookupResult.status;
                ret.message = lookupResult.message;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Finds the newest LastTimePlayed row that matches every identifying column of the request:
     * fast-play flag, URL or path, profile, group type, subgroup, item, sub-item and player.
     * LastPoint is not compared, because it is the value being looked up. Status 1 carries the row
     * in data, 5 means no match, and 3 means an error.
     */
    public final SeekPositionResponse seekPosition(final LastTimePlayedQuery request) {
        SeekPositionResponse ret = new SeekPositionResponse();
        try {
            // In SQL a comparison with NULL is never true, so nullable columns need IS NULL rather
            // than an equality. Each clause starts as IS NULL and is replaced by an equality on a
            // quoted literal when the request has a value.
            String whereFastPlayUrlOrPath = "IS NULL";
            String whereGroupType = "IS NULL";
            String whereSubGroupId = "IS NULL";
            String whereSubItemId = "IS NULL";
            // Single quotes inside the value are doubled so that it fits in the SQL string
            // literal. For the path O'Brien.mp4, the clause becomes FastPlayUrlOrPath  =
            // 'O''Brien.mp4'.
            if (request.lastTimePlayed.fastPlayUrlOrPath != null) {
                whereFastPlayUrlOrPath = whereFastPlayUrlOrPath.replace("IS NULL",
                        " = '" + request.lastTimePlayed.fastPlayUrlOrPath.replace("'", "''") + "'");
            }
            // A group type of 0 is matched against NULL. Any other value is converted with
            // groupTypeToString and compared as text.
            if (request.lastTimePlayed.groupType != 0) {
                whereGroupType = whereGroupType.replace("IS NULL",
                        " = '" + CategoryUtils.groupTypeToString(request.lastTimePlayed.groupType) + "'");
            }
            if (request.lastTimePlayed.subGroupId != null) {
                whereSubGroupId = whereSubGroupId.replace("IS NULL",
                        " = '" + request.lastTimePlayed.subGroupId.replace("'", "''") + "'");
            }
            if (request.lastTimePlayed.subItemId != null) {
                whereSubItemId = whereSubItemId.replace("IS NULL",
                        " = '" + request.lastTimePlayed.subItemId.replace("'", "''") + "'");
            }

            // The profile, item, flag and player are bound as text arguments. SQLite applies the
            // INTEGER or TEXT affinity of each column when it compares them. Id DESC puts the most
            // recent match first, and only that row is read.
            Cursor cursor = database.query("LastTimePlayed",
                    null,
                    "IsFastPlay = ? AND FastPlayUrlOrPath " + whereFastPlayUrlOrPath +
                            " AND ProfileId = ? AND GroupType " + whereGroupType +
                            " AND SubGroupId " + whereSubGroupId +
                            " AND ItemId = ? AND SubItemId " + whereSubItemId +
                            " AND VideoPlayer = ?",
                    new String[] {
                            request.lastTimePlayed.isFastPlay ? "1" : "0",
                            String.valueOf(request.lastTimePlayed.profileId),
                            String.valueOf(request.lastTimePlayed.itemId),
                            CategoryUtils.videoPlayerToString(request.lastTimePlayed.videoPlayer)
                    },
                    null, null, "Id DESC");
            // getCount is checked before moveToFirst, so an empty result gives status 5 instead of
            // reading from a cursor with no row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                PlaybackReport data = new PlaybackReport();
                // All columns are selected, so the indexes follow the LastTimePlayed table order
                // from onCreate: 0 Id, 1 IsFastPlay, 2 FastPlayUrlOrPath, 3 ProfileId, 4
                // GroupType, 5 SubGroupId, 6 ItemId, 7 SubItemId, 8 LastPoint and 9 VideoPlayer. A
                // NULL group type reads back as 0 and NULL text reads back as null. These are the
                // same values that seekPosition turns into IS NULL.
                data.id = cursor.getLong(0);
                data.isFastPlay = cursor.getInt(1) == 1;
                if (!cursor.isNull(2)) {
                    data.fastPlayUrlOrPath = cursor.getString(2);
                } else {
                    data.fastPlayUrlOrPath = null;
                }
                if (!cursor.isNull(3)) {
                    data.profileId = cursor.getLong(3);
                } else {
                    data.profileId = 0;
                }
                if (!cursor.isNull(4)) {
                    data.groupType = CategoryUtils.groupTypeFromString(cursor.getString(4));
                } else {
                    data.groupType = 0;
                }
                if (!cursor.isNull(5)) {
                    data.subGroupId = cursor.getString(5);
                } else {
                    data.subGroupId = null;
                }
                if (!cursor.isNull(6)) {
                    data.itemId = cursor.getLong(6);
                } else {
                    data.itemId = 0;
                }
                if (!cursor.isNull(7)) {
                    data.subItemId = cursor.getString(7);
                } else {
                    data.subItemId = null;
                }
                data.lastPoint = cursor.getFloat(8);
                data.videoPlayer = CategoryUtils.videoPlayerFromString(cursor.getString(9));

                ret.data = data;
                ret.status = 1;
            } else {
                ret.status = 5;
            }
            cursor.close();
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Returns every LastTimePlayed row, newest first by Id, using the same column mapping as
     * seekPosition. An empty table gives status 1 with an empty list, never 5. saveLastTimePlayed
     * relies on this order when it trims the table.
     */
    public final LastTimePlayedListResult getLastTimePlayedList() {
        LastTimePlayedListResult ret = new LastTimePlayedListResult();
        try {
            Cursor cursor = database.query("LastTimePlayed",
                    null,
                    null, null,
                    null, null, "Id DESC");
            ret.data = new ArrayList<>();
            if (cursor.getCount() > 0) {
                // A fresh cursor is positioned before the first row, so moveToNext visits each row
                // exactly once.
                while (cursor.moveToNext()) {
                    PlaybackReport data = new PlaybackReport();
                    data.id = cursor.getLong(0);
                    data.isFastPlay = cursor.getInt(1) == 1;
                    if (!cursor.isNull(2)) {
                        data.fastPlayUrlOrPath = cursor.getString(2);
                    } else {
                        data.fastPlayUrlOrPath = null;
                    }
                    if (!cursor.isNull(3)) {
                        data.profileId = cursor.getLong(3);
                    } else {
                        data.profileId = 0;
                    }
                    if (!cursor.isNull(4)) {
                        data.groupType = CategoryUtils.groupTypeFromString(cursor.getString(4));
                    } else {
                        data.groupType = 0;
                    }
                    if (!cursor.isNull(5)) {
                        data.subGroupId = cursor.getString(5);
                    } else {
                        data.subGroupId = null;
                    }
                    if (!cursor.isNull(6)) {
                        data.itemId = cursor.getLong(6);
                    } else {
                        data.itemId = 0;
                    }
                    if (!cursor.isNull(7)) {
                        data.subItemId = cursor.getString(7);
                    } else {
                        data.subItemId = null;
                    }
                    data.lastPoint = cursor.getFloat(8);
                    data.videoPlayer = CategoryUtils.videoPlayerFromString(cursor.getString(9));

                    ret.data.add(data);
                }
            }
            cursor.close();
            ret.status = 1;
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Adds one lock row. A null channel stores ItemId NULL, which getParentalControls returns as
     * itemId null and deleteParentalControl matches with IS NULL. Duplicates are not checked here;
     * updateParentalLock deletes the old row before it inserts a new one.
     */
    public final ParentalControlResult insertParentalControl(final ParentalControlRequest request) {
        ParentalControlResult ret = new ParentalControlResult();
        try {
            ContentValues values = new ContentValues();
            values.put("ProfileId", request.profile.Id);
            values.put("GroupType", CategoryUtils.groupTypeToString(request.groupType));
            values.put("SubGroupId", request.subGroupId);
            if (request.channel != null) {
                values.put("ItemId", request.channel.id);
            } else {
                // The cast selects the String overload of ContentValues.put, because a bare null
                // would be ambiguous among its overloads.
                values.put("ItemId", (String)null);
            }
            values.put("IsEnabled", request.isEnabled ? 1 : 0);

            long result = database.insert("ParentalControl", null, values);
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 3;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * The row always uses Id 1, which is the primary key. A second call while that row exists
     * fails to insert and gives status 3. Use updateSettings to change existing values. A value
     * that is not a SettingsData throws ClassCastException, which is reported as status 3.
     */
    public final InitResponse insertSettings(final SettingsRequest request) {
        InitResponse ret = new InitResponse();
        try {
            ContentValues values = new ContentValues();
            values.put("Id", 1);
            // Every column except Id comes from the same SettingsData. ContentValues stores
            // Boolean values as 1 or 0, which getSettings reads with == 1. ParentalControlPassword
            // and SelectedSubtitleEncoding are NOT NULL, so a null in either makes insert return
            // -1 and the status 3.
            values.put("LoadLastChannel", ((SettingsData) request.value).loadLastChannel);
            values.put("IsEnabledParentalControl", ((SettingsData) request.value).isEnabledParentalControl);
            values.put("ParentalControlPassword", ((SettingsData) request.value).parentalControlPassword);
            values.put("SelectedVideoPlayer",
                    CategoryUtils.videoPlayerToString(((SettingsData) request.value).selectedVideoPlayer));
            values.put("SelectedSubtitleEncoding", ((SettingsData) request.value).selectedSubtitleEncoding);
            values.put("SelectedTheme", CategoryUtils.themeToInt(((SettingsData) request.value).selectedTheme));
            values.put("LastTimePlayed", ((SettingsData) request.value).lastTimePlayed);

            long result = database.insert("Settings", null, values);
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 3;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Removes every favorite row that matches profile, group type, subgroup and item. Any
     * duplicates left by insertFavorite go together. Status 5 means nothing matched.
     */
    public final FavoriteRemoveResponse deleteFavorite(final FavoriteRemoveRequest request) {
        FavoriteRemoveResponse ret = new FavoriteRemoveResponse();
        try {
            int rowsDeleted = database.delete("Favorite",
                    "ProfileId = ? AND GroupType = ? AND SubGroupId = ? AND ItemId = ?",
                    new String[] {
                            String.valueOf(request.profile.Id),
                            CategoryUtils.groupTypeToString(request.groupType),
                            request.subGroupId,
                            String.valueOf(request.channel.id) });
            if (rowsDeleted > 0) {
                ret.status = 1;
            } else {
                ret.status = 5;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Clears every favorite of one profile. Status 5 means the profile had none, not that the
     * delete failed.
     */
    public final ResultResponse deleteFavoritesByProfile(final FavoritesClearRequest request) {
        ResultResponse ret = new ResultResponse();
        try {
            int result = database.delete("Favorite",
                    "ProfileId = ?",
                    new String[] {
                            String.valueOf(request.profileId) });
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 5;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Reads the favorites of one profile ordered by group type, subgroup and item, so the entries
     * of one category come out next to each other. No favorites gives status 1 with an empty list.
     */
    public final FavoriteListResult getFavorites(final FavoritesQuery request) {
        FavoriteListResult ret = new FavoriteListResult();
        try {
            Cursor cursor = database.query("Favorite",
                    null,
                    "ProfileId = ?", new String[]{String.valueOf(request.profileId)},
                    null,
                    null, "GroupType ASC, SubGroupId ASC, ItemId ASC");
            ret.data = new ArrayList<>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    RawChannel channel = new RawChannel();
                    // Indexes follow the Favorite table order from onCreate: 0 Id, 1 ProfileId, 2
                    // GroupType, 3 SubGroupId, 4 SubGroupName, 5 SubGroupIsAdult, 6 ItemId, and so
                    // on up to 26 ItemGenres. Adding or reordering columns in that table shifts
                    // every position read here.
                    cursor.getLong(0);
                    channel.groupType = CategoryUtils.groupTypeFromString(cursor.getString(2));
                    channel.subGroupId = cursor.getString(3);
                    cursor.getString(4);
                    cursor.getInt(5);
                    channel.itemId = cursor.getLong(6);
                    channel.itemChannelId = cursor.getString(7);
                    channel.itemUrl = cursor.getString(8);
                    channel.itemPlayUrl = cursor.getString(9);
                    channel.itemIsLocalStorageUrl = cursor.getInt(10) == 1;
                    channel.itemName = cursor.getString(11);
                    channel.itemLogo = cursor.getString(12);
                    channel.itemIdEpg = cursor.getString(13);
                    channel.itemNameEpg = cursor.getString(14);
                    channel.itemIsAdult = cursor.getInt(15) == 1;
                    channel.itemDescription = cursor.getString(16);
                    channel.itemActors = cursor.getString(17);
                    channel.itemDirectors = cursor.getString(18);
                    channel.itemAdded = cursor.getString(19);
                    channel.itemYear = cursor.getString(20);
                    channel.itemRating = cursor.getString(21);
                    channel.itemRatingOver5 = cursor.getString(22);
                    channel.itemAge = cursor.getString(23);
                    channel.itemScreenshotUrl = cursor.getString(24);
                    channel.itemYouTubeTrailer = cursor.getString(25);
                    channel.itemGenres = cursor.getString(26);
                    ret.data.add(channel);
                }
            }
            cursor.close();
            ret.status = 1;
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Returns the lock rows of one profile, sorted the same way as getFavorites. Indexes follow
     * the ParentalControl table: 2 GroupType, 3 SubGroupId, 4 ItemId and 5 IsEnabled.
     */
    public final ParentalControlsResult getParentalControls(final ParentalControlsQuery request) {
        ParentalControlsResult ret = new ParentalControlsResult();
        try {
            Cursor cursor = database.query(
                    "ParentalControl",
                    null,
                    "ProfileId = ?", new String[] { String.valueOf(request.profileId) },
                    null,
                    null, "GroupType ASC, SubGroupId ASC, ItemId ASC");
            ret.data = new ArrayList<>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ParentalControlEntry control = new ParentalControlEntry();
                    cursor.getLong(0);
                    control.groupType = CategoryUtils.groupTypeFromString(cursor.getString(2));
                    control.subGroupId = cursor.getString(3);
                    // ItemId is nullable, so NULL has to stay null rather than become 0. Otherwise
                    // a lock without an item would look like a lock on item 0.
                    if (!cursor.isNull(4)) {
                        control.itemId = cursor.getLong(4);
                    } else {
                        control.itemId = null;
                    }
                    control.isEnabled = cursor.getInt(5) == 1;

                    ret.data.add(control);
                }
            }
            cursor.close();
            ret.status = 1;
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    // Removes the parental control entries of the request's profile.
    public final PlaybackReportResponse deleteParentalControlsByProfile(
            final ParentalControlsClearRequest request) {
        PlaybackReportResponse ret = new PlaybackReportResponse();
        try {
            int result = database.delete("ParentalControl",
                    "ProfileId = ?",
                    new String[] {
                            String.valueOf(request.profileId) });
            // Status 5 means the profile had no lock rows, not that the delete failed.
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 5;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Reads the LastItemPlayed row kept at Id 1 by saveLastItemPlayed. This result uses code, body
     * and error instead of status, data and message, with the same values 1, 5 and 3. NULL columns
     * become 0 or null, so an item saved without a subgroup reads back with subGroupId null.
     */
    public final HttpResponse getLastItemPlayed() {
        HttpResponse ret = new HttpResponse();
        try {
            Cursor cursor = database.query("LastItemPlayed",
                    null,
                    "Id = ?", new String[]{String.valueOf(1)},
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                PlaybackInfo item = new PlaybackInfo();
                // Indexes follow the LastItemPlayed table: 0 Id, 1 ProfileId, 2 GroupType, 3
                // SubGroupId, 4 ItemId and 5 SubItemId.
                cursor.getLong(0);
                if (!cursor.isNull(1)) {
                    item.profileId = cursor.getLong(1);
                } else {
                    item.profileId = 0;
                }
                if (!cursor.isNull(2)) {
                    item.groupType = CategoryUtils.groupTypeFromString(cursor.getString(2));
                } else {
                    item.groupType = 0;
                }
                if (!cursor.isNull(3)) {
                    item.subGroupId = cursor.getString(3);
                } else {
                    item.subGroupId = null;
                }
                if (!cursor.isNull(4)) {
                    item.itemId = cursor.getLong(4);
                } else {
                    item.itemId = 0;
                }
                if (!cursor.isNull(5)) {
                    item.subItemId = cursor.getString(5);
                } else {
                    item.subItemId = null;
                }

                ret.body = item;
                ret.code = 1;
            } else {
                ret.code = 5;
            }
            cursor.close();
        } catch (Exception ex) {
            ret.code = 3;
            ret.error = ex.toString();
        }
        return ret;
    }

    /**
     * On success, the new row id is returned in ret.profileId. A null Name or Type breaks a NOT NULL
     * column, so the insert returns -1 and the status is 3.
     */
    public final ProfileCreateResult insertProfile(final ProfileSaveRequest request) {
        ProfileCreateResult ret = new ProfileCreateResult();
        try {
            ContentValues values = new ContentValues();
            // Id is left out, so AUTOINCREMENT assigns the next value and never reuses the id of a
            // deleted profile. Type is stored as text through profileTypeToString, and the getters
            // turn it back with profileTypeFromString.
            values.put("Position", request.profile.Position);
            values.put("Color", request.profile.Color);
            values.put("Name", request.profile.Name);
            values.put("Type", CategoryUtils.profileTypeToString(request.profile.Type));
            values.put("FilePath", request.profile.FilePath);
            values.put("FileName", request.profile.FileName);
            values.put("Url", request.profile.Url);
            values.put("User", request.profile.User);
            values.put("Pass", request.profile.Pass);
            values.put("Mac", request.profile.Mac);
            values.put("IsEnabledParentalControl", request.profile.IsEnabledParentalControl ? 1 : 0);

            long result = database.insert("Profile", null, values);
            if (result > 0) {
                ret.profileId = result;
                ret.status = 1;
            } else {
                ret.status = 3;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Writes only the settings whose changed flag is set, so the other columns keep their stored
     * values. If no flag is set, it returns status 1 without touching the database. The update
     * targets the Id 1 row; if insertSettings never created that row, nothing changes and the
     * status is 5.
     */
    public final ResultResponse updateSettings(final SettingsRequest request) {
        ResultResponse ret = new ResultResponse();
        try {
            if (!((SettingsData) request.value).loadLastChannelChanged
                    && !((SettingsData) request.value).isEnabledParentalControlChanged
                    && !((SettingsData) request.value).parentalControlPasswordChanged
                    && !((SettingsData) request.value).selectedVideoPlayerChanged
                    && !((SettingsData) request.value).selectedSubtitleEncodingChanged
                    && !((SettingsData) request.value).selectedThemeChanged
                    && !((SettingsData) request.value).lastTimePlayedChanged) {
                ret.status = 1;
                return ret;
            }

            ContentValues values = new ContentValues();
            if (((SettingsData) request.value).loadLastChannelChanged) {
                values.put("LoadLastChannel", ((SettingsData) request.value).loadLastChannel);
            }
            if (((SettingsData) request.value).isEnabledParentalControlChanged) {
                values.put("IsEnabledParentalControl", ((SettingsData) request.value).isEnabledParentalControl);
            }
            if (((SettingsData) request.value).parentalControlPasswordChanged) {
                values.put("ParentalControlPassword", ((SettingsData) request.value).parentalControlPassword);
            }
            if (((SettingsData) request.value).selectedVideoPlayerChanged) {
                values.put("SelectedVideoPlayer",
                        CategoryUtils.videoPlayerToString(((SettingsData) request.value).selectedVideoPlayer));
            }
            if (((SettingsData) request.value).selectedSubtitleEncodingChanged) {
                values.put("SelectedSubtitleEncoding", ((SettingsData) request.value).selectedSubtitleEncoding);
            }
            if (((SettingsData) request.value).selectedThemeChanged) {
                values.put("SelectedTheme", CategoryUtils.themeToInt(((SettingsData) request.value).selectedTheme));
            }
            if (((SettingsData) request.value).lastTimePlayedChanged) {
                values.put("LastTimePlayed", ((SettingsData) request.value).lastTimePlayed);
            }

            // update returns the number of changed rows. Id is the primary key, so the count here
            // is 0 or 1.
            int result = database.update("Settings", values,
                    "Id = ?",
                    new String[] {
                            String.valueOf(1) });
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 5;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Ends the current transaction. Unless commitTransaction has marked it successful, this rolls
     * back every change made since beginTransaction.
     */
    public final void endTransaction() {
        database.endTransaction();
    }

    /**
     * Reads the Id 1 settings row using the column order that recreateSettingsTable builds: 1
     * LoadLastChannel, 2 IsEnabledParentalControl, 3 ParentalControlPassword, 4
     * SelectedVideoPlayer, 5 SelectedSubtitleEncoding, 6 SelectedTheme and 7 LastTimePlayed.
     * Status 5 means the settings were never inserted.
     */
    public final SettingsResult getSettings() {
        SettingsResult ret = new SettingsResult();
        try {
            Cursor cursor = database.query("Settings",
                    null,
                    "Id = ?", new String[]{String.valueOf(1)},
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                SettingsData data = new SettingsData();
                cursor.getLong(0);
                data.loadLastChannel = cursor.getInt(1) == 1;
                data.isEnabledParentalControl = cursor.getInt(2) == 1;
                data.parentalControlPassword = cursor.getString(3);
                data.selectedVideoPlayer = CategoryUtils.videoPlayerFromString(cursor.getString(4));
                data.selectedSubtitleEncoding = cursor.getString(5);
                // Maps the stored theme number to the in-memory one: 1 gives 2, 2 gives 3, and any
                // other value, such as 0, gives 1. recreateSettingsTable uses the same mapping, so
                // the two must change together.
                switch (cursor.getInt(6)) {
                    default:
                        data.selectedTheme = 1;
                        break;
                    case 1:
                        data.selectedTheme = 2;
                        break;
                    case 2:
                        data.selectedTheme = 3;
                        break;
                }
                data.lastTimePlayed = cursor.getInt(7);

                ret.data = data;
                ret.status = 1;
            } else {
                ret.status = 5;
            }
            cursor.close();
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * After this, the data methods fail and report status 3. The transaction methods have no try,
     * so they throw to the caller.
     */
    public final void closeDatabase() {
        database.close();
    }

    /**
     * Deletes only the Profile row. Favorites, locks and resume rows that carry this profile id
     * stay in their tables; deleteFavoritesByProfile and deleteParentalControlsByProfile clear the
     * first two. Status 5 means no profile had that id.
     */
    public final DeleteResultEvent deleteProfile(final ProfileRemovalRequest request) {
        DeleteResultEvent ret = new DeleteResultEvent();
        try {
            int result = database.delete("Profile",
                    "Id = ?",
                    new String[] {
                            String.valueOf(request.profileId) });
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 5;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Deletes the lock rows of one subgroup or one item. The ItemId test is built as text because
     * a lock without an item needs IS NULL. With a channel of id 42 the clause ends in ItemId  =
     * 42; without a channel it ends in ItemId IS NULL. A subgroup lock and the item locks inside
     * that subgroup are separate rows, so removing one leaves the others in place.
     */
    public final ResultEvent deleteParentalControl(final ParentalControlDeleteRequest request) {
        // The object is created as a ParentalControlResult but used through its ResultEvent type,
        // which carries the status and message that updateParentalLock reads.
        ResultEvent ret = new ParentalControlResult();
        try {
            String whereItemIdValue = "IS NULL";
            if (request.channel != null) {
                whereItemIdValue = " = " + request.channel.id;
            }
            int result = database.delete("ParentalControl",
                    "ProfileId = ? AND GroupType = ? AND SubGroupId = ? AND ItemId " +
                            whereItemIdValue,
                    new String[] {
                            String.valueOf(request.profile.Id),
                            CategoryUtils.groupTypeToString(request.groupType),
                            request.subGroupId });
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 5;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * The lock row of the item, or of the whole subgroup when channel is null, is deleted and then
     * stored again with IsEnabled 1 when locked is set.
     */
    public final ItemUpdateResponse updateParentalLock(final AccessRequest request) {
        ItemUpdateResponse ret = new ItemUpdateResponse();
        try {
            ParentalControlDeleteRequest deleteRequest = new ParentalControlDeleteRequest();
            deleteRequest.profile = request.profile;
            deleteRequest.groupType = request.contentType;
            deleteRequest.subGroupId = request.categoryId;
            deleteRequest.channel = request.channel;
            // Deleting first means that setting a lock twice leaves a single row, and that
            // clearing a lock needs no insert.
            ResultEvent deleteResult = deleteParentalControl(deleteRequest);
            // A lock that was not stored (status 5) is no failure.
            ret.status = deleteResult.status == 5 ? 1 : deleteResult.status;
            ret.message = deleteResult.message;
            // When locked is set, the insert's status and message replace those of the delete. A
            // failed delete followed by a successful insert therefore still reports 1.
            if (request.locked) {
                ParentalControlRequest insertRequest = new ParentalControlRequest();
                insertRequest.profile = request.profile;
                insertRequest.groupType = request.contentType;
                insertRequest.subGroupId = request.categoryId;
                insertRequest.channel = request.channel;
                insertRequest.isEnabled = true;
                ParentalControlResult result = insertParentalControl(insertRequest);
                ret.status = result.status;
                ret.message = result.message;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Overwrites every column of the profile whose Id is request.profile.Id. Fields not filled in
     * the request are written as they are, not kept from the stored row. A null Name or Type
     * breaks a NOT NULL column, update throws, and the status is 3. Status 5 means no profile has
     * that id.
     */
    public final ProfileUpdateResult updateProfile(final ProfileUpdate request) {
        ProfileUpdateResult ret = new ProfileUpdateResult();
        try {
            ContentValues values = new ContentValues();
            values.put("Position", request.profile.Position);
            values.put("Color", request.profile.Color);
            values.put("Name", request.profile.Name);
            values.put("Type", CategoryUtils.profileTypeToString(request.profile.Type));
            values.put("FilePath", request.profile.FilePath);
            values.put("FileName", request.profile.FileName);
            values.put("Url", request.profile.Url);
            values.put("User", request.profile.User);
            values.put("Pass", request.profile.Pass);
            values.put("Mac", request.profile.Mac);
            values.put("IsEnabledParentalControl", request.profile.IsEnabledParentalControl ? 1 : 0);

            int result = database.update("Profile",
                    values,
                    "Id = ?",
                    new String[] {
                            String.valueOf(request.profile.Id) });
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 5;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Keeps the LastItemPlayed table at the single Id 1 row, which getLastItemPlayed reads. The
     * old row is deleted and then written again with the new values. ProfileId is NOT NULL in this
     * table, so a missing profile id makes the insert fail with status 3.
     */
    public final LastItemPlayedResponse saveLastItemPlayed(final LastItemPlayedRequest request) {
        LastItemPlayedResponse ret = new LastItemPlayedResponse();
        try {
            // Deleting first avoids the primary key conflict that a second insert with Id 1 would
            // cause, which insert would report as -1.
            database.delete(
                    "LastItemPlayed",
                    "Id = ?", new String[]{String.valueOf(1)});

            ContentValues values = new ContentValues();
            values.put("Id", 1);
            values.put("ProfileId", request.lastItemPlayed.profileId);
            values.put("GroupType", CategoryUtils.groupTypeToString(request.lastItemPlayed.groupType));
            values.put("SubGroupId", request.lastItemPlayed.subGroupId);
            values.put("ItemId", request.lastItemPlayed.itemId);
            values.put("SubItemId", request.lastItemPlayed.subItemId);

            long result = database.insert("LastItemPlayed", null, values);
            if (result > 0) {
                ret.status = 1;
            } else {
                ret.status = 3;
            }
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Marks the transaction successful and ends it in one step, so every write made since
     * beginTransaction is committed. Without an open transaction this throws, because it has no
     * try.
     */
    public final void commitTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Loads one profile by primary key; status 5 means the id is unknown. Indexes follow the
     * Profile table order: 0 Id, 1 Position, 2 Color, 3 Name, 4 Type, 5 FilePath, 6 FileName, 7
     * Url, 8 User, 9 Pass, 10 Mac and 11 IsEnabledParentalControl. getProfileByName and
     * getProfiles repeat this mapping, so a column change needs all three updated.
     */
    public final ProfileLoadResult getProfileById(final ProfileLoadRequest request) {
        ProfileLoadResult ret = new ProfileLoadResult();
        try {
            Cursor cursor = database.query(
                    "Profile",
                    null,
                    "Id = ?", new String[]{String.valueOf(request.profileId)},
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Profile profile = new Profile();
                profile.Id = cursor.getLong(0);
                profile.Position = cursor.getInt(1);
                profile.Color = cursor.getInt(2);
                profile.Name = cursor.getString(3);
                profile.Type = CategoryUtils.profileTypeFromString(cursor.getString(4));
                profile.FilePath = cursor.getString(5);
                profile.FileName = cursor.getString(6);
                profile.Url = cursor.getString(7);
                profile.User = cursor.getString(8);
                profile.Pass = cursor.getString(9);
                profile.Mac = cursor.getString(10);
                profile.IsEnabledParentalControl = cursor.getInt(11) == 1;

                ret.profile = profile;
                ret.status = 1;
            } else {
                ret.status = 5;
            }
            cursor.close();
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Looks up a profile by an exact Name match, which is case-sensitive under SQLite's default
     * collation. The schema does not make names unique, so when several rows match, only the first
     * one the cursor returns is used. Status 5 means none matched.
     */
    public final ProfileLookupResult getProfileByName(final ProfileNameQuery request) {
        ProfileLookupResult ret = new ProfileLookupResult();
        try {
            Cursor cursor = database.query(
                    "Profile",
                    null,
                    "Name = ?", new String[]{String.valueOf(request.name)},
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Profile profile = new Profile();
                profile.Id = cursor.getLong(0);
                profile.Position = cursor.getInt(1);
                profile.Color = cursor.getInt(2);
                profile.Name = cursor.getString(3);
                profile.Type = CategoryUtils.profileTypeFromString(cursor.getString(4));
                profile.FilePath = cursor.getString(5);
                profile.FileName = cursor.getString(6);
                profile.Url = cursor.getString(7);
                profile.User = cursor.getString(8);
                profile.Pass = cursor.getString(9);
                profile.Mac = cursor.getString(10);
                profile.IsEnabledParentalControl = cursor.getInt(11) == 1;

                ret.profile = profile;
                ret.status = 1;
            } else {
                ret.status = 5;
            }
            cursor.close();
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    /**
     * Returns all profiles in ascending Position order. Profiles with the same Position come out
     * in whatever order SQLite returns them. An empty table gives status 1 and an empty list.
     */
    public final ProfileListResult getProfiles() {
        ProfileListResult ret = new ProfileListResult();
        try {
            Cursor cursor = database.query(
                    "Profile",
                    null,
                    null, null,
                    null, null, "Position ASC");
            ret.profiles = new ArrayList<>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Profile profile = new Profile();
                    profile.Id = cursor.getLong(0);
                    profile.Position = cursor.getInt(1);
                    profile.Color = cursor.getInt(2);
                    profile.Name = cursor.getString(3);
                    profile.Type = CategoryUtils.profileTypeFromString(cursor.getString(4));
                    profile.FilePath = cursor.getString(5);
                    profile.FileName = cursor.getString(6);
                    profile.Url = cursor.getString(7);
                    profile.User = cursor.getString(8);
                    profile.Pass = cursor.getString(9);
                    profile.Mac = cursor.getString(10);
                    profile.IsEnabledParentalControl = cursor.getInt(11) == 1;

                    ret.profiles.add(profile);
                }
            }
            cursor.close();
            ret.status = 1;
        } catch (Exception ex) {
            ret.status = 3;
            ret.message = ex.toString();
        }
        return ret;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Builds the version 3 schema on a fresh database. Settings goes through the same steps
        // that onUpgrade applies: this first CREATE, then the LastTimePlayed column, then the
        // rebuild. The final table therefore matches an upgraded one, including
        // ParentalControlPassword as TEXT.
        db.execSQL("CREATE TABLE Profile (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "Position INTEGER NOT NULL, " +
                "Color INTEGER NOT NULL, " +
                "Name TEXT NOT NULL, " +
                "Type TEXT NOT NULL, " +
                "FilePath TEXT NULL, " +
                "FileName TEXT NULL, " +
                "Url TEXT NULL, " +
                "User TEXT NULL, " +
                "Pass TEXT NULL, " +
                "Mac TEXT NULL, " +
                "IsEnabledParentalControl INT NOT NULL" +
                ")");
        // recreateSettingsTable replaces this definition at the end of onCreate, so the final
        // Settings columns are the ones declared there.
        db.execSQL("CREATE TABLE Settings (" +
                "Id INTEGER PRIMARY KEY NOT NULL, " +
                "LoadLastChannel INTEGER NOT NULL, " +
                "IsEnabledParentalControl INTEGER NOT NULL, " +
                "ParentalControlPassword INTEGER NOT NULL, " +
                "SelectedVideoPlayer INTEGER NOT NULL, " +
                "SelectedSubtitleEncoding TEXT NOT NULL, " +
                "SelectedTheme INTEGER NOT NULL" +
                ")");
        // getFavorites reads these columns by position, so their order here fixes the indexes used
        // there.
        db.execSQL("CREATE TABLE Favorite (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "ProfileId INTEGER NOT NULL, " +
                "GroupType TEXT NOT NULL, " +
                "SubGroupId TEXT NULL, " +
                "SubGroupName TEXT NULL, " +
                "SubGroupIsAdult INTEGER NULL, " +
                "ItemId INTEGER NOT NULL, " +
                "ItemChannelId TEXT NULL, " +
                "ItemUrl TEXT NULL, " +
                "ItemPlayUrl TEXT NULL, " +
                "ItemIsLocalStorageUrl INTEGER NOT NULL, " +
                "ItemName TEXT NULL, " +
                "ItemLogo TEXT NULL, " +
                "ItemIdEpg TEXT NULL, " +
                "ItemNameEpg TEXT NULL, " +
                "ItemIsAdult INTEGER NOT NULL, " +
                "ItemDescription TEXT NULL, " +
                "ItemActors TEXT NULL, " +
                "ItemDirectors TEXT NULL, " +
                "ItemAdded TEXT NULL, " +
                "ItemYear TEXT NULL, " +
                "ItemRating TEXT NULL, " +
                "ItemRatingOver5 TEXT NULL, " +
                "ItemAge TEXT NULL, " +
                "ItemScreenshotUrl TEXT NULL, " +
                "ItemYouTubeTrailer TEXT NULL, " +
                "ItemGenres TEXT NULL" +
                ")");
        // ItemId is nullable, so a row without an item can stand for a lock on a whole subgroup.
        db.execSQL("CREATE TABLE ParentalControl (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "ProfileId INTEGER NOT NULL, " +
                "GroupType TEXT NOT NULL, " +
                "SubGroupId TEXT NULL, " +
                "ItemId INTEGER NULL, " +
                "IsEnabled INTEGER NOT NULL" +
                ")");
        // Most identifying columns are nullable, and seekPosition compares them with IS NULL when
        // the request has no value for them.
        db.execSQL("CREATE TABLE LastTimePlayed (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "IsFastPlay INTEGER NOT NULL, " +
                "FastPlayUrlOrPath TEXT NULL, " +
                "ProfileId INTEGER NULL, " +
                "GroupType TEXT NULL, " +
                "SubGroupId TEXT NULL, " +
                "ItemId INTEGER NULL, " +
                "SubItemId TEXT NULL, " +
                "LastPoint REAL NOT NULL, " +
                "VideoPlayer TEXT NOT NULL" +
                ")");
        // Only the Id 1 row is used; saveLastItemPlayed writes it and getLastItemPlayed reads it.
        db.execSQL("CREATE TABLE LastItemPlayed (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "ProfileId INTEGER NOT NULL, " +
                "GroupType TEXT NULL, " +
                "SubGroupId TEXT NULL, " +
                "ItemId INTEGER NULL, " +
                "SubItemId TEXT NULL" +
                ")");
        // Repeats case 1 of onUpgrade. On a fresh database Settings is still empty, so the
        // following rebuild reads no row and only changes the schema.
        db.execSQL("ALTER TABLE Settings ADD COLUMN LastTimePlayed INTEGER " +
                "NULL DEFAULT 0");
        recreateSettingsTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through. From version 1, the column is added and the table is rebuilt.
        // From version 2, only the rebuild runs. Any other old version changes nothing.
        switch (oldVersion) {
            case 1:
                // Must run before the rebuild, because recreateSettingsTable reads an existing row
                // up to column index 7. Without this column that read throws, the status becomes
                // 3, and the saved settings are not copied into the new table.
                db.execSQL("ALTER TABLE Settings ADD COLUMN LastTimePlayed INTEGER " +
                        "NULL DEFAULT 0");
            case 2:
                recreateSettingsTable(db);
            default:
        }
    }

    /**
     * Rebuilds Settings with ParentalControlPassword as TEXT and keeps the Id 1 row: it reads the
     * row into memory, drops and recreates the table, and then inserts the row again. If the read
     * fails or finds no row, the new table stays empty. It takes the handle as a parameter because
     * it runs inside onCreate or onUpgrade, before the constructor has set the field.
     */
    public static void recreateSettingsTable(final SQLiteDatabase db) {
        final SettingsResult settings = new SettingsResult();
        try {
            Cursor cursor = db.query(
                    "Settings",
                    null,
                    "Id = ?",
                    new String[] {String.valueOf(1)},
                    null, null, null);
            if (cursor.getCount() > 0) {
                // Move cursor to first position.
                cursor.moveToFirst();

                SettingsData data = new SettingsData();
                cursor.getLong(0);
                data.loadLastChannel = cursor.getInt(1) == 1;
                data.isEnabledParentalControl = cursor.getInt(2) == 1;
                data.parentalControlPassword = cursor.getString(3);
                data.selectedVideoPlayer = CategoryUtils.videoPlayerFromString(cursor.getString(4));
                data.selectedSubtitleEncoding = cursor.getString(5);
                // Same theme mapping as getSettings, so themeToInt converts the value back before
                // it is reinserted.
                switch (cursor.getInt(6)) {
                    default:
                        data.selectedTheme = 1;
                        break;
                    case 1:
                        data.selectedTheme = 2;
                        break;
                    case 2:
                        data.selectedTheme = 3;
                        break;
                }
                data.lastTimePlayed = cursor.getInt(7);

                settings.data = data;
                settings.status = 1;
            } else {
                settings.status = 5;
            }
            cursor.close();
        } catch (Exception ex) {
            settings.status = 3;
            settings.message = ex.toString();
        }

        // The drop and create run outside any try. An error here propagates out of onCreate or
        // onUpgrade, and so out of the constructor.
        db.execSQL("DROP TABLE IF EXISTS Settings");

        db.execSQL("CREATE TABLE Settings (" +
                "Id INTEGER PRIMARY KEY NOT NULL, " +
                "LoadLastChannel INTEGER NOT NULL, " +
                "IsEnabledParentalControl INTEGER NOT NULL, " +
                "ParentalControlPassword TEXT NOT NULL, " +
                "SelectedVideoPlayer INTEGER NOT NULL, " +
                "SelectedSubtitleEncoding TEXT NOT NULL, " +
                "SelectedTheme INTEGER NOT NULL, " +
                "LastTimePlayed INTEGER NULL DEFAULT 0" +
                ")");

        // Only a row that was read successfully is restored. Any error during this insert is
        // caught and ignored, which leaves an empty Settings table that getSettings reports as
        // status 5.
        if (settings.status == 1) {
            try {
                ContentValues values = new ContentValues();
                // Id is set to 1, so the restored row keeps the key that getSettings,
                // updateSettings and insertSettings all use.
                values.put("Id", 1);
                values.put("LoadLastChannel", settings.data.loadLastChannel);
                values.put("IsEnabledParentalControl", settings.data.isEnabledParentalControl);
                values.put("ParentalControlPassword", settings.data.parentalControlPassword);
                values.put("SelectedVideoPlayer", CategoryUtils.videoPlayerToString(settings.data.selectedVideoPlayer));
                values.put("SelectedSubtitleEncoding", settings.data.selectedSubtitleEncoding);
                values.put("SelectedTheme", CategoryUtils.themeToInt(settings.data.selectedTheme));
                values.put("LastTimePlayed", settings.data.lastTimePlayed);
                db.insert("Settings", null, values);
            } catch (Exception ignored) { }
        }
    }
}

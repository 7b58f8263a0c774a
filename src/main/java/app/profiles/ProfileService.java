/*
 * Keeps the app's playlist profiles consistent across storage, validation and import/export.
 * validateProfile checks a profile against the stored names and its type's required fields, and
 * createProfile and updateProfile call it first. Those two write the profile and the renumbered
 * positions of the other profiles inside one database transaction, then copy an M3U playlist into
 * private storage as <profile id>.m3u. exportProfiles writes every profile as five random letters
 * followed by Base64 of its JSON. importFromFile and importFromUrl read that format back and save
 * each profile through createProfile, first removing a same-named stored profile with
 * deleteProfile. Results use status 1 for success, 4 for a validation message and 2 for an error.
 */
package app.profiles;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Pair;
import android.util.Patterns;

import app.database.AppDatabaseHelper;
import util.DialogHelper;

import com.jalvodor.playmyiptv.business.models.Profile;
import com.jalvodor.playmyiptv.business.models.enums.ProfileType;
import com.red.reddomiptv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Scanner;

import com.google.gson.Gson;

import types.ActionType;

import requests.FavoritesClearRequest;
import requests.ProfileRemovalRequest;
import requests.ProfileExportRequest;
import requests.ProfileNameQuery;
import requests.ProfileSaveRequest;
import requests.ProfileUpdate;
import requests.UrlImportRequest;
import requests.FileImportRequest;

import results.DeleteResultEvent;
import results.ProfileCreateResult;
import results.FileImportResult;
import results.ProfileExportResult;
import results.ProfileListResult;
import results.ProfileLookupResult;
import results.ProfileUpdateResult;
import results.ResultEvent;
import results.UrlImportResult;

/**
 * Each method opens and closes its own database helper, so no database state is held between
 * calls.
 */
public final class ProfileService {
    /**
     * Supplies string resources, the content resolver, the files directory and the application
     * data directory, and is passed to every database helper this class creates.
     */
    public final Context context;

    public ProfileService(Context context) {
        this.context = context;
    }

    /**
     * Returns either a fresh ResultEvent (status 1, or status 4 with a message) or, when the name
     * lookup ends with any status other than 1 or 5, that lookup result itself. The name rules are
     * decided before the per-type field checks, and only the first failing check sets the message.
     */
    public final ResultEvent validateProfile(Profile profile, ActionType action) {
        ResultEvent resultEvent = new ResultEvent();
        resultEvent.status = 1;
        // The helper is closed right after the lookup, before any other work, so validation leaves
        // no open connection behind.
        AppDatabaseHelper dbService = new AppDatabaseHelper(this.context, 1);
        ProfileNameQuery query = new ProfileNameQuery();
        query.name = profile.Name;
        ProfileLookupResult getByNameRes = dbService.getProfileByName(query);
        dbService.closeDatabase();
        // Status 1 means a stored profile was returned; its Id is read below only in that case.
        // Status 5 is the other lookup result that lets validation go on.
        if (getByNameRes.status == 1 || getByNameRes.status == 5) {
            if (profile.Name == null || profile.Name.equals("")) {
                resultEvent.status = 4;
                resultEvent.message = this.context.getString(R.string.profile_name_required);
            } else if (action == ActionType.Create && getByNameRes.status == 1) {
                resultEvent.status = 4;
                resultEvent.message = this.context.getString(R.string.profile_name_repeated);
            } else if (action != ActionType.Edit || getByNameRes.status != 1 || getByNameRes.profile.Id == profile.Id) {
                // Types with no case here keep status 1 with no field checks.
                switch (profile.Type) {
                    case M3uFile:
                        // A file profile needs a non-blank FilePath, and FileName is checked
                        // separately, so a path and a file name are both required.
                        if (profile.FilePath == null || profile.FilePath.trim().equals("")) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.file_is_required);
                            break;
                        } else if (profile.FileName == null || !profile.FileName.toLowerCase().endsWith(".m3u")) {
                            // The extension test lowercases first, so "List.M3U" passes while
                            // "list.m3u8" and a null FileName fail.
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.file_is_not_m3u);
                            break;
                        }
                        break;
                    case M3uUrl:
                    case VideoOrAudioUrl:
                        // Both URL types share these checks and accept the http, https (through
                        // the "http" prefix), rtmp and rtsp schemes.
                        if (profile.Url == null || profile.Url.trim().equals("")) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.url_is_required);
                            break;
                        } else if (!DialogHelper.isWebUrl(profile.Url.trim())) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.wrong_url_bad_format);
                            break;
                        } else if (!profile.Url.startsWith("http") && !profile.Url.startsWith("rtmp") && !profile.Url.startsWith("rtsp")) {
                            // This prefix test runs on the untrimmed Url, while the earlier two
                            // checks use the trimmed one.
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.http_or_https_required);
                            break;
                        }
                        break;
                    case XtreamCodesApi:
                        // Xtream profiles use Patterns.WEB_URL instead of DialogHelper.isWebUrl,
                        // accept only http or https, and then need a non-blank User and a
                        // non-empty Pass.
                        if (profile.Url == null || profile.Url.trim().equals("")) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.url_is_required);
                            break;
                        } else if (!Patterns.WEB_URL.matcher(profile.Url.trim()).matches()) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.wrong_url_bad_format);
                            break;
                        } else if (!profile.Url.startsWith("http")) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.http_or_https_required);
                            break;
                        } else if (profile.User == null || profile.User.trim().equals("")) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.user_is_required);
                            break;
                        } else if (profile.Pass == null || profile.Pass.equals("")) {
                            // Pass is not trimmed, so a password made only of spaces passes, while
                            // such a User is refused.
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.pass_is_required);
                            break;
                        }
                        break;
                    case Mac:
                        if (profile.Url == null || profile.Url.trim().equals("")) {
                            resultEvent.status = 4;
                            // Mac profiles take the same URL checks as Xtream profiles, followed
                            // by the MAC checks.
                            resultEvent.message = this.context.getString(R.string.url_is_required);
                            break;
                        } else if (!Patterns.WEB_URL.matcher(profile.Url.trim()).matches()) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.wrong_url_bad_format);
                            break;
                        } else if (!profile.Url.startsWith("http")) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.http_or_https_required);
                            break;
                        } else if (profile.Mac == null || profile.Mac.trim().equals("")) {
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.mac_is_required);
                            break;
                        } else if (profile.Mac.length() != 17 || profile.Mac.split(":").length != 6) {
                            // The format test checks only the length and the separator count.
                            // "00:1A:2B:3C:4D:5E" has 17 characters and splits into 6 parts, so it
                            // passes, while "001A2B3C4D5E" fails both tests.
                            resultEvent.status = 4;
                            resultEvent.message = this.context.getString(R.string.wrong_mac_format);
                            break;
                        }
                        break;
                }
            } else {
                // Reached only for Edit when another profile with a different Id already holds the
                // name.
                resultEvent.status = 4;
                resultEvent.message = this.context.getString(R.string.profile_name_repeated);
            }
            return resultEvent;
        }
        // Returned unchanged, so the caller sees the lookup's own status and message.
        return getByNameRes;
    }

    /**
     * Succeeds with status 1 and the URI path. It ends with status 5 and no message when there are
     * no profiles, with the load status when loading fails, and with status 2 when writing fails.
     */
    public final ProfileExportResult exportProfiles(ProfileExportRequest req) {
        ProfileExportResult res = new ProfileExportResult();
        try {
            ProfileListResult getRes = loadProfiles();
            // An empty list is not written, so no file content is produced for it.
            if (getRes.status != 1 || getRes.profiles.size() <= 0) {
                if (getRes.status == 1) {
                    res.status = 5;
                } else {
                    res.status = getRes.status;
                    res.message = getRes.message;
                }
                return res;
            }
            // The whole profile list, including file paths and credentials, is written as one JSON
            // array.
            String jsonProfiles = new Gson().toJson(getRes.profiles);
            Random random = new Random();
            String chars = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
            // Five random letters precede the Base64 payload; the importers skip them with substring(5).
            String randomHash = (((("" + chars.charAt(random.nextInt(chars.length()))) + chars.charAt(random.nextInt(chars.length()))) + chars.charAt(random.nextInt(chars.length()))) + chars.charAt(random.nextInt(chars.length()))) + chars.charAt(random.nextInt(chars.length()));
            FileOutputStream outputStream;
            try {
                // Mode "w" opens the content URI for writing. If the resolver throws, the URI path
                // is opened directly as a plain file.
                outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(this.context.getContentResolver().openFileDescriptor(req.uri, "w"));
            } catch (Exception e) {
                outputStream = new FileOutputStream(req.uri.getPath());
            }
            // Base64.NO_WRAP leaves the payload without line breaks. The text is ASCII only,
            // so the default charset in getBytes() does not alter it.
            try {
                outputStream.write((randomHash + Base64.encodeToString(jsonProfiles.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            res.status = 1;
            // The reported path is the URI path, even when the data went through the content
            // resolver.
            res.path = req.uri.getPath();
            return res;
        } catch (Exception e) {
            // Any failure, including a resolver or file-open failure in the fallback, ends here
            // with the exception text as the message.
            res.status = 2;
            res.message = e.toString();
        }
        return res;
    }

    /**
     * Profiles are read, checked and saved in file order. The first failure stops the loop, and
     * profiles saved before it stay saved. Status is 1 when no message was set and 2 otherwise.
     */
    public final FileImportResult importFromFile(FileImportRequest req) {
        InputStream inputStream;
        FileImportResult res = new FileImportResult();
        try {
            // A content URI is tried first. The auto-closing stream releases the descriptor when
            // it is closed in the finally block.
            ParcelFileDescriptor parcelFileDescriptor = this.context.getContentResolver().openFileDescriptor(req.uri, "r");
            inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
        } catch (Exception e) {
            try {
                // Only when both ways of opening fail does the method return early, before
                // anything is read.
                inputStream = new FileInputStream(req.uri.getPath());
            } catch (Exception fallbackError) {
                res.status = 2;
                res.message = fallbackError.toString();
                return res;
            }
        }
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream. An empty stream makes next() throw, which ends in the catch with status 2.
            String inputString = new Scanner(inputStream).useDelimiter("\\A").next();
            // substring(5) drops the five letters written by exportProfiles. Content shorter than
            // five characters, or content that is not Base64, throws and gives status 2.
            String jsonProfiles = new String(Base64.decode(inputString.substring(5), Base64.DEFAULT), StandardCharsets.UTF_8);
            // Gson needs the token's type to build Profile objects and not generic maps. Empty
            // JSON text parses to null.
            ArrayList<Profile> parsedProfiles = new Gson().fromJson(jsonProfiles, new FileProfileListToken().getType());
            // With a null list the status is not set by this method and no profile is touched.
            if (parsedProfiles != null) {
                Iterator<Profile> it = parsedProfiles.iterator();
                while (it.hasNext()) {
                    Profile profile = it.next();
                    // A status 4 here can come either from a repeated name or from a field check,
                    // so the name lookup below tells the two apart.
                    ResultEvent validationRes = validateProfile(profile, ActionType.Create);
                    if (validationRes.status == 4) {
                        // The lookup repeats the query already made inside validateProfile, so the
                        // stored Id is available here.
                        AppDatabaseHelper getByNameDbService = new AppDatabaseHelper(this.context, 1);
                        ProfileNameQuery query = new ProfileNameQuery();
                        query.name = profile.Name;
                        ProfileLookupResult getByNameRes = getByNameDbService.getProfileByName(query);
                        getByNameDbService.closeDatabase();
                        if (getByNameRes.status == 1) {
                            // The stored profile is deleted only when the imported one passes the
                            // field checks in its place.
                            profile.Id = getByNameRes.profile.Id;
                            // With the stored Id copied in, the Edit rules accept the repeated
                            // name, so only the field checks can fail now.
                            validationRes = validateProfile(profile, ActionType.Edit);
                            if (validationRes.status != 1) {
                                res.message = validationRes.message;
                                break;
                            }
                            ProfileRemovalRequest deleteRequest = new ProfileRemovalRequest();
                            deleteRequest.profileId = getByNameRes.profile.Id;
                            // Deletion runs in its own transaction and also removes the favorites,
                            // the positions and the playlist copy of the old profile before the
                            // new one is created.
                            DeleteResultEvent deleteRes = deleteProfile(deleteRequest);
                            if (deleteRes.status != 1) {
                                res.message = deleteRes.message;
                                break;
                            }
                        } else {
                            // No stored profile has that name, so a status 4 from a field check
                            // stops the import with the validation message.
                            res.message = validationRes.message;
                            break;
                        }
                    } else if (validationRes.status != 1) {
                        res.message = validationRes.message;
                        break;
                    }
                    ProfileSaveRequest profileSaveRequest = new ProfileSaveRequest();
                    profileSaveRequest.profile = profile;
                    // createProfile validates again; a same-named profile was deleted only after
                    // the imported one passed the field checks.
                    ResultEvent saveRes = createProfile(profileSaveRequest);
                    // A failed save stops the import, even when the same-named profile it was
                    // meant to replace has already been deleted.
                    if (saveRes.status != 1) {
                        res.message = saveRes.message;
                        break;
                    }
                }
                // Success is decided only by whether a message was recorded, not by how many
                // profiles were saved.
                if (res.message.equals("")) {
                    res.status = 1;
                } else {
                    res.status = 2;
                }
            }
            // Returned from inside the try, so the finally block still closes the stream.
            return res;
        } catch (Exception e) {
            res.status = 2;
            res.message = e.toString();
            return res;
        } finally {
            try {
                // A failure on close is ignored, so it cannot replace the result already chosen.
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Follows the same per-profile rules as importFromFile, but every exception, including a parse
     * failure, becomes status 4 with the not-supported-file message and not status 2.
     */
    public final UrlImportResult importFromUrl(UrlImportRequest req) {
        AppDatabaseHelper getByNameDbService;
        ProfileLookupResult getByNameRes;
        UrlImportResult res = new UrlImportResult();
        try {
            if (req.url == null || req.url.trim().equals("")) {
                // Only http and https pass the prefix check below; rtmp and rtsp are not accepted
                // here.
                res.status = 4;
                res.message = this.context.getString(R.string.url_is_required);
            } else if (!req.url.startsWith("http")) {
                res.status = 4;
                res.message = this.context.getString(R.string.http_or_https_required);
            } else {
                // The returned stream is non-null only when the status is 1. For other statuses,
                // the status and message are copied onto the result below.
                Pair<ResultEvent, InputStream> openUrlRes = openUrlStream(req.url);
                if (openUrlRes.first.status == 1) {
                    // The stream is read completely before being closed, so the rest of the work
                    // needs no connection.
                    String inputString = new Scanner(openUrlRes.second).useDelimiter("\\A").next();
                    openUrlRes.second.close();
                    // Expects the export format: five characters, then Base64 of UTF-8 JSON.
                    String jsonProfiles = new String(Base64.decode(inputString.substring(5), Base64.DEFAULT), StandardCharsets.UTF_8);
                    ArrayList<Profile> parsedProfiles = new Gson().fromJson(jsonProfiles, new UrlProfileListToken().getType());
                    if (parsedProfiles != null) {
                        Iterator<Profile> it = parsedProfiles.iterator();
                        while (it.hasNext()) {
                            Profile profile = it.next();
                            // Same sequence as importFromFile. Validate as Create, and on status 4
                            // look up the name. A stored match is revalidated as Edit and deleted,
                            // and a miss stops the loop with the message.
                            ResultEvent validationRes = validateProfile(profile, ActionType.Create);
                            if (validationRes.status == 4) {
                                getByNameDbService = new AppDatabaseHelper(this.context, 1);
                                ProfileNameQuery query = new ProfileNameQuery();
                                query.name = profile.Name;
                                getByNameRes = getByNameDbService.getProfileByName(query);
                                getByNameDbService.closeDatabase();
                                if (getByNameRes.status == 1) {
                                    profile.Id = getByNameRes.profile.Id;
                                    validationRes = validateProfile(profile, ActionType.Edit);
                                    if (validationRes.status != 1) {
                                        res.message = validationRes.message;
                                        break;
                                    }
                                    ProfileRemovalRequest deleteRequest = new ProfileRemovalRequest();
                                    deleteRequest.profileId = getByNameRes.profile.Id;
                                    DeleteResultEvent deleteRes = deleteProfile(deleteRequest);
                                    if (deleteRes.status != 1) {
                                        res.message = deleteRes.message;
                                        break;
                                    }
                                } else {
                                    res.message = validationRes.message;
                                    break;
                                }
                            } else if (validationRes.status != 1) {
                                res.message = validationRes.message;
                                break;
                            }
                            ProfileSaveRequest profileSaveRequest = new ProfileSaveRequest();
                            profileSaveRequest.profile = profile;
                            ResultEvent saveRes = createProfile(profileSaveRequest);
                            if (saveRes.status != 1) {
                                res.message = saveRes.message;
                                break;
                            }
                        }
                        // As in the file import, an empty message means every parsed profile was
                        // saved.
                        if (res.message.equals("")) {
                            res.status = 1;
                        } else {
                            res.status = 2;
                        }
                    }
                    return res;
                }
                // Reached when the download failed. Status 7 comes with no message from
                // openUrlStream.
                res.status = openUrlRes.first.status;
                res.message = openUrlRes.first.message;
            }
        } catch (Exception e) {
            res.status = 4;
            res.message = this.context.getString(R.string.not_supported_file);
        }
        return res;
    }

    /**
     * Any exception from opening or querying becomes status 2. Otherwise the helper's own result
     * is returned, and the caller must check its status before reading profiles.
     */
    public final ProfileListResult loadProfiles() {
        ProfileListResult res = new ProfileListResult();
        try {
            AppDatabaseHelper dbService = new AppDatabaseHelper(this.context, 1);
            res = dbService.getProfiles();
            dbService.closeDatabase();
            return res;
        } catch (Exception e) {
            res.status = 2;
            res.message = e.toString();
            return res;
        }
    }

    /**
     * Returns a status and an open stream that the caller must close. The stream is null unless
     * the status is 1. Status 7 covers an unknown host and any first response that is neither 200
     * nor a 301 or 302. Other failures give status 2 with the bad-URL message.
     */
    public final Pair<ResultEvent, InputStream> openUrlStream(String url) {
        HttpURLConnection urlConnection;
        InputStream inputStream = null;
        ResultEvent res = new ResultEvent();
        try {
            // setFollowRedirects is static, so turning it off applies to every HttpURLConnection
            // in the process, not just this one. Redirects are then followed by hand below.
            HttpURLConnection.setFollowRedirects(false);
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            // getResponseCode() sends the request, and later calls return the same cached code.
            if (urlConnection.getResponseCode() == 200) {
                inputStream = urlConnection.getInputStream();
                res.status = 1;
            } else if (urlConnection.getResponseCode() == 302 || urlConnection.getResponseCode() == 301) {
                // The first Location is read before the loop. A response with no Location gives a
                // null URL, and new URL then throws, which ends with status 2.
                String newUrl = urlConnection.getHeaderField("Location");
                int responseStatus = urlConnection.getResponseCode();
                // Each pass requests the last Location and reads the next one, until a 200
                // arrives. A 404 with no Location therefore also ends through the exception path.
                while (true) {
                    if (responseStatus == 200) {
                        break;
                    }
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConnection.setRequestMethod("GET");
                    responseStatus = urlConnection.getResponseCode();
                    if (responseStatus != 200) {
                        newUrl = urlConnection.getHeaderField("Location");
                    }
                }
                // The stream is taken from the last connection, the one that answered 200.
                inputStream = urlConnection.getInputStream();
                res.status = 1;
            } else {
                res.status = 7;
            }
        } catch (UnknownHostException e) {
            // An unknown host gets its own status 7 and no message, unlike other failures.
            res.status = 7;
        } catch (Exception e) {
            res.status = 2;
            res.message = this.context.getString(R.string.bad_url);
        }
        return new Pair<>(res, inputStream);
    }

    /**
     * Places the edited profile at req.profile.Position and shifts the others around it. Those
     * position updates, the row update and an optional playlist copy share one transaction, which
     * is committed only when all of them succeed.
     */
    public final ProfileUpdateResult updateProfile(ProfileUpdate req) {
        int position;
        ProfileUpdateResult res = new ProfileUpdateResult();
        try {
            // Edit validation allows the profile to keep its own name while refusing a name held
            // by another profile.
            ResultEvent validationRes = validateProfile(req.profile, ActionType.Edit);
            if (validationRes.status != 1) {
                res.status = validationRes.status;
                res.message = validationRes.message;
                return res;
            }
            ProfileListResult getRes = loadProfiles();
            if (getRes.status != 1) {
                res.status = getRes.status;
                res.message = getRes.message;
                return res;
            }
            // The edited profile is dropped by Id, so only the others are renumbered.
            ArrayList<Profile> profiles = new ArrayList<>();
            Iterator<Profile> it = getRes.profiles.iterator();
            while (it.hasNext()) {
                Profile other = it.next();
                if (other.Id != req.profile.Id) {
                    profiles.add(other);
                }
            }
            // Unlike the helpers built with 1 for lookups, this helper is the one the transaction
            // runs on.
            AppDatabaseHelper db = new AppDatabaseHelper(this.context, 2);
            boolean err = false;
            db.beginTransaction();
            int index = 1;
            // The others are numbered 1 upward in the order getProfiles returned them, skipping
            // the target slot. With three others and Position 2 they get 1, 3 and 4, leaving 2 for
            // the edited profile.
            while (true) {
                if (index > profiles.size()) {
                    break;
                }
                if (index >= req.profile.Position) {
                    position = index + 1;
                } else {
                    position = index;
                }
                ProfileUpdate updateReq = new ProfileUpdate();
                updateReq.profile = profiles.get(index - 1);
                // The loaded Profile objects are changed in place before each is written back.
                updateReq.profile.Position = position;
                ResultEvent updateRes = db.updateProfile(updateReq);
                if (updateRes.status != 1) {
                    res.status = updateRes.status;
                    res.message = updateRes.message;
                    err = true;
                    break;
                }
                index++;
            }
            if (!err) {
                // The edited row is written last, after every other position has been moved out of
                // its slot.
                res = db.updateProfile(req);
                // The playlist is copied only when the update succeeded, the type is M3uFile and
                // the request asks for a copy.
                if (res.status == 1 && req.profile.Type == ProfileType.M3uFile && req.copyFile) {
                    try {
                        InputStream inputStream = null;
                        try {
                            // The content resolver is tried first; if it fails, the URI path is
                            // opened as a plain file.
                            ParcelFileDescriptor parcelFileDescriptor = this.context.getContentResolver().openFileDescriptor(req.uri, "r");
                            inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        } catch (Exception e) {
                            inputStream = new FileInputStream(req.uri.getPath());
                        }
                        // The copy is named after the profile Id, the same name that deleteProfile
                        // removes.
                        FileOutputStream outputStream = new FileOutputStream(new File(this.context.getFilesDir(), req.profile.Id + ".m3u"));
                        byte[] buffer = new byte[1024];
                        while (true) {
                            // read returns -1 at the end of the stream. With a 1024-byte buffer it
                            // never returns 0, so the else branch is the end-of-file case.
                            int length = inputStream.read(buffer);
                            if (length > 0) {
                                outputStream.write(buffer, 0, length);
                            } else {
                                inputStream.close();
                                outputStream.flush();
                                outputStream.close();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Unlike createProfile, a copy failure here changes the status, so the
                        // transaction is not committed.
                        res.status = 2;
                        res.message = e.toString();
                    }
                }
            }
            // commitTransaction is called only on status 1. Any failure takes the endTransaction
            // branch instead.
            if (res.status == 1) {
                db.commitTransaction();
            } else {
                db.endTransaction();
            }
            db.closeDatabase();
            return res;
        } catch (Exception e) {
            res.status = 2;
            res.message = e.toString();
            return res;
        }
    }

    /**
     * Returns the insert result, which carries the new profileId. Like updateProfile, it shifts
     * every existing profile out of the requested slot inside one transaction before inserting.
     */
    public final ProfileCreateResult createProfile(ProfileSaveRequest req) {
        InputStream inputStream;
        ProfileCreateResult res = new ProfileCreateResult();
        try {
            ResultEvent validationRes = validateProfile(req.profile, ActionType.Create);
            if (validationRes.status != 1) {
                res.status = validationRes.status;
                res.message = validationRes.message;
                return res;
            }
            ProfileListResult getRes = loadProfiles();
            if (getRes.status != 1) {
                res.status = getRes.status;
                res.message = getRes.message;
                return res;
            }
            AppDatabaseHelper db = new AppDatabaseHelper(this.context, 2);
            boolean err = false;
            db.beginTransaction();
            // Every stored profile at or after the requested slot moves up by one. With three
            // profiles and Position 2 they become 1, 3 and 4. A Position of 1 or less moves them
            // all, and one above the count moves none.
            for (int i = 1; i <= getRes.profiles.size(); i++) {
                int position = i >= req.profile.Position ? i + 1 : i;
                ProfileUpdate updateReq = new ProfileUpdate();
                updateReq.profile = getRes.profiles.get(i - 1);
                updateReq.profile.Position = position;
                ResultEvent updateRes = db.updateProfile(updateReq);
                if (updateRes.status != 1) {
                    err = true;
                    res.status = updateRes.status;
                    res.message = updateRes.message;
                    break;
                }
            }
            if (!err) {
                // Runs only when every shift succeeded. Its result replaces res, so its status
                // decides the commit.
                res = db.insertProfile(req);
                if (res.status == 1 && req.profile.Type == ProfileType.M3uFile) {
                    try {
                        Uri uri = req.uri;
                        // Without a request URI, the profile's FilePath is used as the source of
                        // the copy.
                        if (uri == null) {
                            uri = Uri.parse(req.profile.FilePath);
                            // A FilePath that resolves inside the app's data directory is refused
                            // by the throw. The catch below then skips the copy, and the profile
                            // is still committed.
                            if (isInAppDataDir(uri)) {
                                throw new FileNotFoundException(uri.toString());
                            }
                        }
                        try {
                            ParcelFileDescriptor parcelFileDescriptor = this.context.getContentResolver().openFileDescriptor(uri, "r");
                            inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        } catch (Exception e) {
                            inputStream = new FileInputStream(uri.getPath());
                        }
                        // The new profileId from the insert names the copy, so later updates and
                        // deletes find it as <id>.m3u.
                        FileOutputStream outputStream = new FileOutputStream(new File(this.context.getFilesDir(), res.profileId + ".m3u"));
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int length = inputStream.read(buffer);
                            if (length <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, length);
                        }
                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        // Copying the playlist is best effort; the profile is kept either way.
                    }
                }
            }
            // The commit depends only on the insert status, because a copy failure never reaches
            // res.
            if (res.status == 1) {
                db.commitTransaction();
            } else {
                db.endTransaction();
            }
            db.closeDatabase();
            return res;
        } catch (Exception e) {
            res.status = 2;
            res.message = e.toString();
            return res;
        }
    }

    /**
     * Returns true only for a file: URI, or one with no scheme, whose canonical path is the app
     * data directory or lies below it. Any other scheme, or a null path, returns false.
     */
    private boolean isInAppDataDir(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // Content and other schemes are not local paths, so they are never treated as inside the
        // data directory.
        if (scheme != null && !scheme.equals("file")) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        // getCanonicalPath resolves "..", "." and symbolic links, so "/data/app/../app/x" and
        // "/data/app/x" compare the same.
        String dataDir = new File(this.context.getApplicationInfo().dataDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The added separator stops a sibling from matching as a prefix. With a data directory of
        // "/d/app", "/d/app/f" matches but "/d/app2/f" does not.
        return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
    }

    /**
     * Inside one transaction, removes the profile row, then its favorites, then renumbers the
     * remaining profiles 1..n, and finally deletes the <id>.m3u copy. A commit happens only when
     * every step kept status 1.
     */
    public final DeleteResultEvent deleteProfile(ProfileRemovalRequest req) {
        DeleteResultEvent res = new DeleteResultEvent();
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(this.context, 2);
            db.beginTransaction();
            // The result of this call becomes the returned object, and the later steps run only
            // when it reports status 1.
            res = db.deleteProfile(req);
            if (res.status == 1) {
                FavoritesClearRequest favoritesClearRequest = new FavoritesClearRequest();
                favoritesClearRequest.profileId = req.profileId;
                ResultEvent deleteFavoritesRes = db.deleteFavoritesByProfile(favoritesClearRequest);
                // A favorites result of 5 is accepted like 1, so a profile with no favorites can
                // still be deleted.
                if (deleteFavoritesRes.status != 1 && deleteFavoritesRes.status != 5) {
                    res.status = deleteFavoritesRes.status;
                    res.message = deleteFavoritesRes.message;
                } else {
                    // Renumbering closes the gap the removal leaves. Positions 1, 2 and 4, read in
                    // that order, become 1, 2 and 3.
                    ProfileListResult getRes = db.getProfiles();
                    if (getRes.status != 1) {
                        res.status = getRes.status;
                        res.message = getRes.message;
                    } else {
                        for (int i = 1; i <= getRes.profiles.size(); i++) {
                            ProfileUpdate updateReq = new ProfileUpdate();
                            updateReq.profile = getRes.profiles.get(i - 1);
                            updateReq.profile.Position = i;
                            ResultEvent updateRes = db.updateProfile(updateReq);
                            if (updateRes.status != 1) {
                                res.status = updateRes.status;
                                res.message = updateRes.message;
                                break;
                            }
                        }
                    }
                }
                if (res.status == 1) {
                    // The playlist copy is removed only after the database steps succeed, and a
                    // missing file is not an error.
                    File m3uFile = new File(this.context.getFilesDir(), req.profileId + ".m3u");
                    if (m3uFile.exists() && !m3uFile.delete()) {
                        // A file that cannot be deleted sets status 2 and keeps the earlier
                        // message, which blocks the commit.
                        res.status = 2;
                    }
                }
            }
                // commitTransaction is called only on status 1; on any other status endTransaction
                // is called instead.
                if (res.status == 1) {
                    db.commitTransaction();
                } else {
                    db.endTransaction();
                }
                db.closeDatabase();
            return res;
        } catch (Exception e) {
            res.status = 2;
            res.message = e.toString();
            return res;
        }
    }
}

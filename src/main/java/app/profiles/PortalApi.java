/*
 * Maps a MAC portal's JSON replies into the app's account, category, channel, episode, stream link
 * and EPG models. Each public method sends its query through call(), which handshakes when the
 * static map holds no token for this portal URL and MAC. The query then goes through get(), which
 * builds the URL and headers for HttpClient. getAccountInfo drops the cached token first, so a
 * login always handshakes anew. No public method throws: each returns code 1 on success, the HTTP
 * layer's code and error on a failed call, 14 when Gson rejects the reply or its shape, and 2 for
 * any other exception.
 */
package app.profiles;

import android.content.Context;
import android.text.format.DateFormat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.jalvodor.playmyiptv.business.models.Profile;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.database.HttpClient;
import app.models.Category;
import app.models.CategoryGroup;
import app.models.Channel;
import app.models.EpgEntry;
import app.models.Episode;
import requests.AccountRequest;
import requests.ChannelListRequest;
import requests.HttpRequest;
import requests.MacChannelInfoRequest;
import requests.MacLoadRequest;
import requests.MacPlayRequest;
import response.AccountResult;
import response.ChannelListResponse;
import response.EpgResponse;
import response.HttpResponse;
import response.LinkResult;
import results.SeriesListResult;

/**
 * Client of a MAC portal: every call is GET &lt;Url&gt;/portal.php?type=..&amp;action=.. with the MAC
 * in a cookie and, after the handshake, the token as a bearer; answers are {"js": ...}. The token
 * is kept per portal URL and MAC, so the static calls reuse the one the login got.
 */
public final class PortalApi {

    /**
     * Portal type names indexed by section minus one. A section outside 1..4 throws
     * ArrayIndexOutOfBoundsException, which callers turn into code 2.
     */
    private static final String[] TYPES = {"itv", "vod", "series", "radio"};
    /**
     * Static, so all instances and all static calls share it; ConcurrentHashMap lets several
     * threads read and write it without extra locking.
     */
    private static final ConcurrentHashMap<String, String> tokens = new ConcurrentHashMap<>();

    /**
     * The Context is not kept; all state lives in the static token map.
     */
    public PortalApi(Context context) {
    }

    // Handshake, account check and the genre lists of TV, VOD and Series. Radios get one "*"
    // category without channels, which the groups screen loads at once.
    public AccountResult getAccountInfo(AccountRequest request) {
        AccountResult result = new AccountResult();
        try {
            // Forgetting the cached token makes the first call below handshake again, so each
            // login starts a fresh session.
            tokens.remove(key(request.profile));
            HttpResponse httpResponse = call(request.profile, "type=stb&action=get_profile");
            if (httpResponse.code != 1) {
                result.code = httpResponse.code;
                result.error = httpResponse.error;
                return result;
            }
            JsonObject account = js(httpResponse).getAsJsonObject();
            // A reply with no id, no status, or a status other than 0 counts as a refused account
            // and gives code 8.
            if (text(account, "id") == null || account.get("status") == null || account.get("status").getAsInt() != 0) {
                result.code = 8;
                return result;
            }
            if (text(account, "end_date") != null) {
                Calendar calendar = Calendar.getInstance();
                // end_date is in seconds, hence the times 1000. The date is written into the
                // caller's profile, not into the result; a non-numeric end_date ends in code 2.
                calendar.setTimeInMillis(Long.parseLong(text(account, "end_date")) * 1000L);
                request.profile.ExpirationDate = DateFormat.format("dd/MM/yyyy", calendar).toString();
            }
            result.groups = new ArrayList<>();
            // All four groups exist before any fetch, so groups.get(type - 1) always finds its
            // group; the radio group is never fetched.
            for (int type = 1; type <= 4; type++) {
                result.groups.add(new CategoryGroup(type));
            }
            for (int type = 1; type <= 3; type++) {
                // One failing call stops the loop and returns its code, with the groups filled so
                // far left in result.
                httpResponse = call(request.profile, "type=" + TYPES[type - 1] + "&action=" + (type == 1 ? "get_genres" : "get_categories"));
                if (httpResponse.code != 1) {
                    result.code = httpResponse.code;
                    result.error = httpResponse.error;
                    return result;
                }
                for (JsonElement element : js(httpResponse).getAsJsonArray()) {
                    Category category = new Category();
                    category.id = text(element.getAsJsonObject(), "id");
                    category.name = text(element.getAsJsonObject(), "title");
                    result.groups.get(type - 1).categories.add(category);
                }
            }
            // getChannelList sends no category for group 4, so the id "*" never reaches the
            // portal.
            Category radios = new Category();
            radios.id = "*";
            radios.name = "All";
            result.groups.get(3).categories.add(radios);
            result.code = 1;
        } catch (JsonParseException | IllegalStateException e) {
            result.code = 14;
            result.error = e.toString();
        } catch (Exception e) {
            result.code = 2;
            result.error = e.toString();
        }
        return result;
    }

    // One page of a category; page 0 asks for the first page.
    public static ChannelListResponse getChannelList(ChannelListRequest request) {
        ChannelListResponse response = new ChannelListResponse();
        try {
            String type = TYPES[request.groupType - 1];
            String query = "type=" + type + "&action=get_ordered_list";
            // Only TV filters by genre, VOD and series by category, and radio by nothing. Ids are
            // URL-encoded so characters such as & cannot break the query.
            if (request.groupType == 1) {
                query += "&genre=" + URLEncoder.encode(request.categoryId, "UTF-8");
            } else if (request.groupType != 4) {
                query += "&category=" + URLEncoder.encode(request.categoryId, "UTF-8");
            }
            // A page below 1 becomes 1: page 0 or -3 sends p=1.
            HttpResponse httpResponse = call(request.profile, query + "&p=" + Math.max(1, request.page));
            if (httpResponse.code != 1) {
                response.code = httpResponse.code;
                response.error = httpResponse.error;
                return response;
            }
            JsonObject page = js(httpResponse).getAsJsonObject();
            response.channels = new ArrayList<>();
            for (JsonElement element : page.getAsJsonArray("data")) {
                response.channels.add(toChannel(element.getAsJsonObject()));
            }
            int total = page.get("total_items").getAsInt();
            // A max_page_items of 0 is raised to 1 so the division below cannot throw.
            int size = Math.max(1, page.get("max_page_items").getAsInt());
            response.currentPage = page.get("cur_page").getAsInt();
            // Ceiling division: 45 items at 14 per page gives (45 + 13) / 14 = 4 pages, and 0
            // items gives 0 pages.
            response.totalPages = (total + size - 1) / size;
            response.code = 1;
        } catch (JsonParseException | IllegalStateException e) {
            response.code = 14;
            response.error = e.toString();
        } catch (Exception e) {
            response.code = 2;
            response.error = e.toString();
        }
        return response;
    }

    // Every episode of a series, in one page.
    public static SeriesListResult getSeriesList(MacLoadRequest request) {
        SeriesListResult result = new SeriesListResult();
        try {
            // movie_id takes the series' streamId, and only p=1 is requested.
            HttpResponse httpResponse = call(request.profile, "type=series&action=get_ordered_list&movie_id="
                    + request.channel.streamId + "&p=1");
            if (httpResponse.code != 1) {
                result.status = httpResponse.code;
                result.message = httpResponse.error;
                return result;
            }
            for (JsonElement element : js(httpResponse).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject item = element.getAsJsonObject();
                Episode episode = new Episode();
                episode.title = text(item, "name");
                // season and episode must be present and numeric, or the exception ends the whole
                // list in code 2.
                episode.season = item.get("season").getAsInt();
                episode.episodeNum = item.get("episode").getAsInt();
                episode.url = text(item, "cmd");
                episode.file = text(item, "id");
                result.episodes.add(episode);
            }
            result.status = 1;
        } catch (JsonParseException | IllegalStateException e) {
            result.status = 14;
            result.message = e.toString();
        } catch (Exception e) {
            result.status = 2;
            result.message = e.toString();
        }
        return result;
    }

    // Turns the item's command into a playable URL. Sections 1 (TV) and 4 (Radios) are itv links,
    // 2 (VOD) and 3 (Series) vod links.
    public static LinkResult getStreamLink(MacPlayRequest request) {
        LinkResult result = new LinkResult();
        try {
            // Any section other than 2 and 3, not just 1 and 4, gets itv.
            String type = request.section == 2 || request.section == 3 ? "vod" : "itv";
            HttpResponse httpResponse = call(request.profile, "type=" + type + "&action=create_link&cmd="
                    + URLEncoder.encode(request.channel.url, "UTF-8"));
            if (httpResponse.code != 1) {
                result.code = httpResponse.code;
                result.error = httpResponse.error;
                return result;
            }
            // Trimming first keeps a leading space from making indexOf return 0. Example: "auto X"
            // ends as "X", while a cmd with no space is kept whole.
            String cmd = text(js(httpResponse).getAsJsonObject(), "cmd").trim();
            // A player word in front of the URL ("ffmpeg ", "ffrt ", "auto ") is dropped.
            result.url = cmd.indexOf(' ') > 0 ? cmd.substring(cmd.indexOf(' ') + 1).trim() : cmd;
            result.code = 1;
        } catch (JsonParseException | IllegalStateException e) {
            result.code = 14;
            result.error = e.toString();
        } catch (Exception e) {
            result.code = 2;
            result.error = e.toString();
        }
        return result;
    }

    // The programme running now and the next ones.
    public static EpgResponse getShortEpg(MacChannelInfoRequest request) {
        EpgResponse response = new EpgResponse();
        try {
            HttpResponse httpResponse = call(request.profile, "type=itv&action=get_short_epg&ch_id="
                    + request.channel.streamId + "&size=4");
            if (httpResponse.code != 1) {
                response.code = httpResponse.code;
                response.error = httpResponse.error;
                return response;
            }
            response.entries = new ArrayList<>();
            for (JsonElement element : js(httpResponse).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                EpgEntry entry = new EpgEntry();
                entry.title = text(item, "name");
                entry.description = text(item, "descr");
                // Timestamps are kept as the portal sends them, and entries keep the reply's
                // order.
                entry.start = item.get("start_timestamp").getAsLong();
                entry.end = item.get("stop_timestamp").getAsLong();
                response.entries.add(entry);
            }
            response.code = 1;
        } catch (JsonParseException | IllegalStateException e) {
            response.code = 14;
            response.error = e.toString();
        } catch (Exception e) {
            response.code = 2;
            response.error = e.toString();
        }
        return response;
    }

    private static Channel toChannel(JsonObject item) {
        Channel channel = new Channel();
        channel.streamId = text(item, "id");
        // Prefers the portal's channel number and falls back to the stream id. Either must parse
        // as a long, or the whole page ends in code 2.
        channel.id = Long.parseLong(text(item, "number") != null ? text(item, "number") : channel.streamId);
        channel.name = text(item, "name");
        channel.url = text(item, "cmd");
        // The fallbacks here and for the category id let one mapping serve items of every section.
        channel.logoUrl = text(item, "logo") != null ? text(item, "logo") : text(item, "screenshot_uri");
        channel.epgId = text(item, "xmltv_id");
        // Only the exact text "1" marks adult content; "0", an absent key or any other value does
        // not.
        channel.isAdult = "1".equals(text(item, "censored"));
        channel.categoryId = text(item, "tv_genre_id") != null ? text(item, "tv_genre_id") : text(item, "category_id");
        channel.description = text(item, "description");
        channel.actors = text(item, "actors");
        channel.directors = text(item, "director");
        channel.genres = text(item, "genres_str");
        channel.year = text(item, "year");
        channel.rating = text(item, "rating_imdb");
        channel.age = text(item, "age");
        // "yyyy-MM-dd HH:mm:ss" is shown as dd/MM/yyyy.
        String added = text(item, "added");
        // Null or text shorter than 10 characters passes through unchanged. Only the first 10
        // characters are read, so the time part is dropped.
        channel.added = added != null && added.length() >= 10
                ? added.substring(8, 10) + "/" + added.substring(5, 7) + "/" + added.substring(0, 4) : added;
        return channel;
    }

    /**
     * The same URL with another MAC gets its own token.
     */
    private static String key(Profile profile) {
        return profile.Url + "|" + profile.Mac;
    }

    // Runs one portal call, doing the handshake first when no token is kept for this portal and MAC.
    private static HttpResponse call(Profile profile, String query) {
        String token = tokens.get(key(profile));
        if (token == null) {
            HttpResponse handshake = get(profile, "type=stb&action=handshake", null);
            if (handshake.code != 1) {
                return handshake;
            }
            // The token is cached only after a handshake with code 1. A failed handshake leaves
            // the map untouched, so the next call tries again.
            token = text(js(handshake).getAsJsonObject(), "token");
            tokens.put(key(profile), token);
        }
        return get(profile, query, token);
    }

    private static HttpResponse get(Profile profile, String query, String token) {
        String api = profile.Url;
        // The slash is trimmed before "/c", so a Url ending in "/c" or "/c/" both lead to
        // portal.php one level above c.
        if (api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        if (api.endsWith("/c")) {
            api = api.substring(0, api.length() - 2);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url = api + "/portal.php?" + query + "&JsHttpRequest=1-xml";
        httpRequest.headers = new HashMap<>();
        // The MAC goes into the cookie on every request, handshake included, while the bearer
        // header is added only once a token exists.
        httpRequest.headers.put("Cookie", "mac=" + profile.Mac);
        if (token != null) {
            httpRequest.headers.put("Authorization", "Bearer " + token);
        }
        return HttpClient.execute(httpRequest);
    }

    private static JsonElement js(HttpResponse httpResponse) {
        // The body is cast to String. A reply without "js" gives null, and the caller's next getAs
        // call then throws, ending in code 2.
        return JsonParser.parseString((String) httpResponse.body).getAsJsonObject().get("js");
    }

    // The value as text, or null when the key is absent or null.
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}

/*
 * Downloads an M3U playlist over HTTP and turns it into four CategoryGroup lists. load fetches the
 * URL through HttpClient, rejects bodies without playlist markers, hands the text to parse and
 * packs the outcome into an AccountResult code. parse reads line by line and remembers each
 * #EXTINF line until the next non-comment line supplies the stream URL. It then pulls attributes
 * from the remembered line and files the channel under a category keyed by its group title. Radio
 * entries and video-file URLs are routed by flag and extension, and everything else lands in TV.
 */
package profiles;

import android.content.Context;

import com.red.reddomiptv.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.database.HttpClient;
import app.models.Category;
import app.models.CategoryGroup;
import app.models.Channel;
import requests.HttpRequest;
import requests.M3uUrlRequest;
import response.AccountResult;
import response.HttpResponse;

/**
 * Reads an M3U playlist into the four groups TV, VOD, Series and Radios. Each group-title becomes a
 * category of the group its entries go to; Series stays empty.
 */
public final class M3uParser {

    /**
     * Matched as suffixes of the lowercased URL path; a match routes the entry to VOD at group
     * index 1.
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".webm",
            ".m4v", ".mpg", ".mpeg", ".3gp"};

    private final Context context;

    public M3uParser(Context context) {
        this.context = context;
    }

    // Downloads profile.Url and parses it; a body that is not a playlist gives code 14.
    public AccountResult load(M3uUrlRequest request) {
        AccountResult result = new AccountResult();
        try {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url = request.profile.Url;
            HttpResponse httpResponse = HttpClient.execute(httpRequest);
            // Any code other than 1 from HttpClient is passed on unchanged with its error text, so
            // callers see the transport failure as it was reported.
            if (httpResponse.code != 1) {
                result.code = httpResponse.code;
                result.error = httpResponse.error;
                return result;
            }
            String body = (String) httpResponse.body;
            // A body is rejected only when both markers are missing, so a body holding just
            // #EXTINF lines and no #EXTM3U header is still parsed.
            if (!body.contains("#EXTM3U") && !body.contains("#EXTINF")) {
                result.code = 14;
                return result;
            }
            // parse reads an InputStream and decodes it as UTF-8, so the text is encoded back to
            // UTF-8 bytes here and non-ASCII channel names survive the round trip.
            result.groups = parse(context, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
            result.code = 1;
        } catch (Exception e) {
            result.code = 2;
            result.error = e.toString();
        }
        return result;
    }

    public static ArrayList<CategoryGroup> parse(Context context, InputStream stream) throws IOException {
        ArrayList<CategoryGroup> groups = new ArrayList<>();
        // Types 1 to 4 land at indexes 0 to 3, so the later get(0), get(1) and get(3) address TV,
        // VOD and Radios.
        for (int type = 1; type <= 4; type++) {
            groups.add(new CategoryGroup(type));
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String info = null;
        // info holds the last #EXTINF line not yet paired with a URL. A second #EXTINF before any
        // URL replaces the first, and URL lines that arrive with no pending #EXTINF are dropped.
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                info = line;
            } else if (info != null && !line.equals("") && !line.startsWith("#")) {
                Channel channel = new Channel();
                channel.url = line;
                channel.logoUrl = attribute(info, "tvg-logo");
                channel.epgId = attribute(info, "tvg-id");
                // The name follows the first comma outside the quoted attribute values.
                boolean quoted = false;
                // Example: for #EXTINF:-1 tvg-name="A, B",News HD the comma inside the quotes is
                // skipped and the name becomes "News HD". When no comma lies outside the quotes,
                // name is never assigned.
                for (int i = 0; i < info.length(); i++) {
                    char c = info.charAt(i);
                    if (c == '"') {
                        quoted = !quoted;
                    } else if (c == ',' && !quoted) {
                        channel.name = info.substring(i + 1).trim();
                        break;
                    }
                }
                // A missing, empty or whitespace-only group-title falls back to the no_group
                // string, so all such entries share one category within each group.
                String title = attribute(info, "group-title");
                if (title == null || title.trim().equals("")) {
                    title = context.getString(R.string.no_group);
                }
                CategoryGroup group = groups.get(0);
                // Only the exact value radio="true" selects Radios. It is tested before the
                // extension, so a radio entry whose URL ends in .mp4 still goes to Radios.
                if ("true".equals(attribute(info, "radio"))) {
                    group = groups.get(3);
                } else if (isVideoFile(line)) {
                    group = groups.get(1);
                }
                Category category = null;
                // Linear search by title. A category is created only when no match exists, so each
                // title appears at most once per group, though the same title can exist separately
                // in TV, VOD and Radios.
                for (Category existing : group.categories) {
                    if (existing.id.equals(title)) {
                        category = existing;
                    }
                }
                if (category == null) {
                    category = new Category();
                    category.id = title;
                    category.name = title;
                    group.categories.add(category);
                }
                // Ids restart at 1 in every category and follow file order, so the third entry
                // filed under "News" gets id 3. An id is unique only together with categoryId.
                channel.categoryId = category.id;
                channel.id = category.channels.size() + 1;
                category.channels.add(channel);
                // Clearing info makes each #EXTINF line yield at most one channel; a second URL
                // line after it is ignored.
                info = null;
            }
        }
        // Closing the BufferedReader also closes the InputStreamReader and the stream passed in.
        reader.close();
        return groups;
    }

    /**
     * Returns the text between name=" and the next quote, or null when either is missing. For
     * example, tvg-logo="a.png" gives a.png. The search is a plain substring match, so the first
     * occurrence wins.
     */
    private static String attribute(String info, String name) {
        int start = info.indexOf(name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 2;
        int end = info.indexOf('"', start);
        return end < 0 ? null : info.substring(start, end);
    }

    private static boolean isVideoFile(String url) {
        String path = url.toLowerCase();
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        for (String extension : VIDEO_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Output for a channel list; currentPage and totalPages describe where the list sits when it is
 * one page of many.
 */
package response;

import app.models.Channel;
import java.util.ArrayList;

// A list, or page, of channels.
public class ChannelListResponse {
    public int code;
    public String error;
    public ArrayList<Channel> channels;
    public int currentPage;
    public int totalPages;
}

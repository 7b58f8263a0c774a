/*
 * Input for a MAC channel list: profile, groupType and categoryId pick the list, while refresh,
 * page and lastId carry paging state.
 */
package requests;

import com.jalvodor.playmyiptv.business.models.Profile;

// MAC portal channel list or its next page.
public class ChannelListRequest {
    public Profile profile;
    public int groupType;
    public String categoryId;
    public boolean refresh;
    public int page;
    public long lastId;
}

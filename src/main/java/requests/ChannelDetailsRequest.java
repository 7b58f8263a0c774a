/*
 * Input carrying the single Channel whose images are looked up.
 */
package requests;

import app.models.Channel;

// Logo and preview images of an item.
public class ChannelDetailsRequest {
    public Channel channel;
}

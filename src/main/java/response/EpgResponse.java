/*
 * Output holding a status code, the error text and the short-EPG entries of one channel.
 */
package response;

import app.models.EpgEntry;
import java.util.ArrayList;

// Short EPG of a channel.
public class EpgResponse {
    public int code;
    public String error;
    public ArrayList<EpgEntry> entries;
}

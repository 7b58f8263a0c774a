/*
 * Output of M3uParser.load and of logins. In M3uParser.load, code 1 comes with groups, and every
 * failure leaves groups null.
 */
package response;

import app.models.CategoryGroup;
import java.util.ArrayList;

// Login or open result with the four groups TV, VOD, Series, Radios.
public class AccountResult {
    public int code;
    public String error;
    public ArrayList<CategoryGroup> groups;
}

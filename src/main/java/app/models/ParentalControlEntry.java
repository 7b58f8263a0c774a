/*
 * Maps one lock setting to a section, a category and an optional item.
 */
package app.models;

// One row of table ParentalControl.
public class ParentalControlEntry {
    public int groupType;
    public String subGroupId;
    // null = lock on the whole category.
    public Long itemId;
    public boolean isEnabled;
}

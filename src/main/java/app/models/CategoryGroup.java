/*
 * Groups the categories of one section. The no-argument constructor leaves groupType at 0 until it
 * is set.
 */
package app.models;

import java.util.ArrayList;

public class CategoryGroup {
    // 1 TV, 2 VOD, 3 Series, 4 Radios.
    public int groupType;
    public ArrayList<Category> categories = new ArrayList<>();

    public CategoryGroup() {
    }

    public CategoryGroup(int groupType) {
        this.groupType = groupType;
    }
}

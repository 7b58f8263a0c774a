/*
 * Data of one tile: id, display name, colour and parental-control flag.
 */
package model;

// A profile tile.
public class Item {
    // Profile id; -99999 for the "+" tile.
    public long id;
    public String name;
    public int color;
    public boolean parentalControl;
}

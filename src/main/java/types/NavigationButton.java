/*
 * Plain constants with no fields or behaviour, listing the navigation bar buttons.
 */
package types;

public enum NavigationButton {
    Back,
    Edit,
    Search,
    Settings,
    Delete,
    Exit,
    FastPlay,
    Info
}

package types;

// The order is fixed: NavigationBarFragment switches on ordinal().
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

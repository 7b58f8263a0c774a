/*
 * Tags passed with dialogs and requests and handed back in the answers, so one callback can tell
 * which flow to continue.
 */
package types;

public enum ActionType {
    ItemClick,
    Create,
    Edit,
    Delete,
    Search,
    Back,
    Exit,
    CheckAccessPassCreate,
    CheckAccessPass,
    CheckAccessPassEdit,
    Info,
    CheckAccessPassRemoveParentalControl,
    FastPlay,
    M3uSelect,
    FileSelect,
    FolderSelect,
    OnlineVideoUrl,
    ExportProfile,
    GoToSettings,
    ImportProfile,
    Restart,
    GoToLastSeekPosition,
    Password,
    RepeatPassword
}

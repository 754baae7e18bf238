package dialogs;

/**
 * Marks a screen that shows the SDK's dialogs itself (showDialog / hideDialog by type); nothing
 * calls them through this type.
 */
public interface DialogHost {
}

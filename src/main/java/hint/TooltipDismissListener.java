package hint;

// Callback interface for tooltip dismissal
public interface TooltipDismissListener {
    void onDismiss();
}

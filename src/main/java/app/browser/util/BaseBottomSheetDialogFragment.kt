package app.browser.util

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the browser's bottom-sheet dialogs (the notification permission prompts).
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()

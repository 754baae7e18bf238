package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vmware.appsupportkitui.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the content_feedback layout.
 */
public final class ContentFeedbackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView txtFeedbackTitle;

    @NonNull
    public final EditText feedbackText;

    @NonNull
    public final TextInputLayout txtEmailInputLayout;

    @NonNull
    public final EditText emailId;

    @NonNull
    public final ImageView imageViewOne;

    @NonNull
    public final ImageView imageViewTwo;

    @NonNull
    public final ImageView imageViewThree;

    @NonNull
    public final ImageView remove1;

    @NonNull
    public final ImageView remove2;

    @NonNull
    public final ImageView remove3;

    @NonNull
    public final CheckBox sendLogCheckbox;

    @NonNull
    public final TextView msgViewLogs;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView privacyNotes;

    private ContentFeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView txtFeedbackTitle, @NonNull EditText feedbackText, @NonNull TextInputLayout txtEmailInputLayout, @NonNull EditText emailId, @NonNull ImageView imageViewOne, @NonNull ImageView imageViewTwo, @NonNull ImageView imageViewThree, @NonNull ImageView remove1, @NonNull ImageView remove2, @NonNull ImageView remove3, @NonNull CheckBox sendLogCheckbox, @NonNull TextView msgViewLogs, @NonNull View divider, @NonNull TextView privacyNotes) {
        this.rootView = rootView;
        this.txtFeedbackTitle = txtFeedbackTitle;
        this.feedbackText = feedbackText;
        this.txtEmailInputLayout = txtEmailInputLayout;
        this.emailId = emailId;
        this.imageViewOne = imageViewOne;
        this.imageViewTwo = imageViewTwo;
        this.imageViewThree = imageViewThree;
        this.remove1 = remove1;
        this.remove2 = remove2;
        this.remove3 = remove3;
        this.sendLogCheckbox = sendLogCheckbox;
        this.msgViewLogs = msgViewLogs;
        this.divider = divider;
        this.privacyNotes = privacyNotes;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentFeedbackBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        TextView txtFeedbackTitle = rootView.findViewById(R.id.txt_feedback_title);
        EditText feedbackText = rootView.findViewById(R.id.feedback_text);
        TextInputLayout txtEmailInputLayout = rootView.findViewById(R.id.txt_email_input_layout);
        EditText emailId = rootView.findViewById(R.id.email_id);
        ImageView imageViewOne = rootView.findViewById(R.id.image_view_one);
        ImageView imageViewTwo = rootView.findViewById(R.id.image_view_two);
        ImageView imageViewThree = rootView.findViewById(R.id.image_view_three);
        ImageView remove1 = rootView.findViewById(R.id.remove1);
        ImageView remove2 = rootView.findViewById(R.id.remove2);
        ImageView remove3 = rootView.findViewById(R.id.remove3);
        CheckBox sendLogCheckbox = rootView.findViewById(R.id.send_log_checkbox);
        TextView msgViewLogs = rootView.findViewById(R.id.msg_view_logs);
        View divider = rootView.findViewById(R.id.feedback_divider);
        TextView privacyNotes = rootView.findViewById(R.id.privacy_notes);
        if (txtFeedbackTitle == null || feedbackText == null || txtEmailInputLayout == null || emailId == null || imageViewOne == null || imageViewTwo == null || imageViewThree == null || remove1 == null || remove2 == null || remove3 == null || sendLogCheckbox == null || msgViewLogs == null || divider == null || privacyNotes == null) {
            throw new NullPointerException("Missing required view in content_feedback");
        }
        return new ContentFeedbackBinding(rootView, txtFeedbackTitle, feedbackText, txtEmailInputLayout, emailId, imageViewOne, imageViewTwo, imageViewThree, remove1, remove2, remove3, sendLogCheckbox, msgViewLogs, divider, privacyNotes);
    }
}

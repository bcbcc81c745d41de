/*
 * Binding for the feedback screen with four children, looked up in the order back button, submit
 * button, feedback text, phone field. inflate always creates the layout unattached and passes its
 * root to bind. The first child not found stops binding with a NullPointerException carrying that
 * id's resource name, and the root must be a LinearLayout for the cast in bind to succeed.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rr.audio.R;

/**
 * Holds the views of the activity_suggestion layout: the phone and feedback fields, the submit
 * button and the back button.
 */
public final class ActivitySuggestionBinding {
    public final LinearLayout rootView;

    public final ImageButton backButton;

    public final Button submitButton;

    public final EditText feedbackInput;

    public final EditText phoneInput;

    public ActivitySuggestionBinding(LinearLayout rootView, ImageButton backButton, Button submitButton,
            EditText feedbackInput, EditText phoneInput) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.submitButton = submitButton;
        this.feedbackInput = feedbackInput;
        this.phoneInput = phoneInput;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySuggestionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySuggestionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root, which is what bind
        // searches.
        View root = inflater.inflate(R.layout.activity_suggestion, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySuggestionBinding bind(View rootView) {
        // Holds the id being tried, so the message after an early exit from the block names the
        // missing view.
        int id;
        missingId: {
            id = R.id.ib_back;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.btn_commit;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // et_content is the feedback text and et_iphone below is the phone number.
            id = R.id.et_content;
            EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
            if (feedbackInput == null) {
                break missingId;
            }

            id = R.id.et_iphone;
            EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            // Reached only when all four lookups found their view.
            return new ActivitySuggestionBinding((LinearLayout) rootView, backButton, submitButton, feedbackInput, phoneInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

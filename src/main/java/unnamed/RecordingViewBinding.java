/*
 * Binds the activity_recording layout to typed fields: inflate builds the view tree, bind finds
 * and casts each required child by id, and the constructor stores the results. bind checks all
 * fifteen children in a fixed order and throws on the first one it cannot find, so a binding it
 * returns has every field set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rr.audio.R;
import com.rr.audio.view.CircularTimerView;
import com.rr.audio.view.WaveformTwoView;

public final class RecordingViewBinding {
    /**
     * bind casts the inflated root to LinearLayout, so a layout whose root is another type fails
     * there with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView btnRecordToggle;

    @NonNull
    public final ImageView btnRerecord;

    @NonNull
    public final ImageView btnSave;

    @NonNull
    public final ImageView buttonBack;

    @NonNull
    public final LinearLayout buttonContainer;

    @NonNull
    public final Button buttonTrim;

    @NonNull
    public final CircularTimerView circularTimerView;

    @NonNull
    public final LinearLayout controlsLayout;

    @NonNull
    public final ImageView editName;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout topNavigation;

    @NonNull
    public final TextView tvFormatSelector;

    @NonNull
    public final TextView tvTimer;

    @NonNull
    public final TextView txMusicName;

    @NonNull
    public final WaveformTwoView waveformView;

    /**
     * Only stores references and does no lookup or checking; the non-null fields depend on bind
     * having checked each view first.
     */
    public RecordingViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnRecordToggle,
            @NonNull ImageView btnRerecord, @NonNull ImageView btnSave, @NonNull ImageView buttonBack,
            @NonNull LinearLayout buttonContainer, @NonNull Button buttonTrim,
            @NonNull CircularTimerView circularTimerView, @NonNull LinearLayout controlsLayout,
            @NonNull ImageView editName, @NonNull TextView titleText, @NonNull RelativeLayout topNavigation,
            @NonNull TextView tvFormatSelector, @NonNull TextView tvTimer, @NonNull TextView txMusicName,
            @NonNull WaveformTwoView waveformView) {
        this.rootView = rootView;
        this.btnRecordToggle = btnRecordToggle;
        this.btnRerecord = btnRerecord;
        this.btnSave = btnSave;
        this.buttonBack = buttonBack;
        this.buttonContainer = buttonContainer;
        this.buttonTrim = buttonTrim;
        this.circularTimerView = circularTimerView;
        this.controlsLayout = controlsLayout;
        this.editName = editName;
        this.titleText = titleText;
        this.topNavigation = topNavigation;
        this.tvFormatSelector = tvFormatSelector;
        this.tvTimer = tvTimer;
        this.txMusicName = txMusicName;
        this.waveformView = waveformView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordingViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the inflater has no parent to build LayoutParams for
        // the root and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordingViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, even when attaching: with true, inflate would return
        // the parent rather than the new root, and bind would then search the wrong view;
        // attaching is done by addView below instead.
        View root = inflater.inflate(R.layout.activity_recording, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordingViewBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing id is reported by name.
        int id;
        // Each step sets id before its lookup, so a break leaves id holding the first view that
        // came back null; the success path returns from inside the block, so the code after it
        // runs only on a miss.
        missingId: {
            id = R.id.btn_record_toggle;
            // The cast runs before the null check, so a view found with this id but of another
            // type throws ClassCastException instead of the missing-view error.
            ImageView btnRecordToggle = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnRecordToggle == null) {
                break missingId;
            }

            id = R.id.btn_rerecord;
            ImageView btnRerecord = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnRerecord == null) {
                break missingId;
            }

            id = R.id.btn_save;
            ImageView btnSave = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.button_back;
            ImageView buttonBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (buttonBack == null) {
                break missingId;
            }

            id = R.id.button_container;
            LinearLayout buttonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.button_trim;
            Button buttonTrim = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonTrim == null) {
                break missingId;
            }

            id = R.id.circular_timer_view;
            CircularTimerView circularTimerView = (CircularTimerView) ViewBindings.findChildViewById(rootView, id);
            if (circularTimerView == null) {
                break missingId;
            }

            id = R.id.controls_layout;
            LinearLayout controlsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = R.id.edit_name;
            ImageView editName = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (editName == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.top_navigation;
            RelativeLayout topNavigation = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (topNavigation == null) {
                break missingId;
            }

            id = R.id.tv_format_selector;
            TextView tvFormatSelector = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvFormatSelector == null) {
                break missingId;
            }

            id = R.id.tv_timer;
            TextView tvTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTimer == null) {
                break missingId;
            }

            id = R.id.tx_music_name;
            TextView txMusicName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txMusicName == null) {
                break missingId;
            }

            id = R.id.waveform_view;
            WaveformTwoView waveformView = (WaveformTwoView) ViewBindings.findChildViewById(rootView, id);
            if (waveformView == null) {
                break missingId;
            }

            // Reached only once all fifteen lookups are non-null.
            return new RecordingViewBinding((LinearLayout) rootView, btnRecordToggle, btnRerecord, btnSave,
                    buttonBack, buttonContainer, buttonTrim, circularTimerView, controlsLayout, editName, titleText,
                    topNavigation, tvFormatSelector, tvTimer, txMusicName, waveformView);
        }
        // getResourceName gives the package:type/entry form, so if btn_save is absent, id is
        // R.id.btn_save and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id is reported, because later lookups are never run after the
        // break.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

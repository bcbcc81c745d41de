/*
 * Holds direct references to the child views of one inflated card layout, so callers can reach
 * each control without repeated lookups. inflate creates the card from its layout resource and
 * hands it to bind. bind finds each required child by id, one after another, and passes them all
 * to the constructor, which stores them in public final fields. If the layout lacks any of the
 * ids, or its root is not a CardView, bind throws instead of returning a partly filled object.
 * getRoot returns the card itself.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.rr.audio.R;
import com.rr.audio.view.AudioWaveformView;

public final class CardRowView {

    /**
     * The root of the inflated layout and the view getRoot returns; it is the view bind was given,
     * not one of the children it looked up.
     */
    @NonNull public final CardView cardRoot;

    /**
     * Bound from R.id.audioWaveformView, the first id bind looks up, so a layout missing it
     * reports this id whatever else is absent.
     */
    @NonNull public final AudioWaveformView waveformView;

    /**
     * Bound from R.id.button_cancel_fade. This field and the next three are all Buttons, so
     * swapping their constructor arguments would still compile but store the wrong views.
     */
    @NonNull public final Button cancelFadeButton;

    /**
     * Bound from R.id.button_cancel_pitch_volume, looked up right after the cancel-fade button.
     */
    @NonNull public final Button cancelPitchVolumeButton;

    /**
     * Bound from R.id.button_confirm_fade.
     */
    @NonNull public final Button confirmFadeButton;

    /**
     * Bound from R.id.button_confirm_pitch_volume, the last of the four Buttons that bind looks
     * up.
     */
    @NonNull public final Button confirmPitchVolumeButton;

    /**
     * Bound from R.id.button_delete; despite the button_ prefix it is held as an ImageView, like
     * the three fields after it.
     */
    @NonNull public final ImageView deleteButton;

    /**
     * Bound from R.id.button_move_down.
     */
    @NonNull public final ImageView moveDownButton;

    /**
     * Bound from R.id.button_move_up.
     */
    @NonNull public final ImageView moveUpButton;

    /**
     * Bound from R.id.button_play_pause, the last ImageView looked up under a button_ id.
     */
    @NonNull public final ImageView playPauseButton;

    /**
     * Bound from R.id.button_toggle_add; despite the button_ prefix it is held as a LinearLayout.
     */
    @NonNull public final LinearLayout toggleAddLayout;

    /**
     * Bound from R.id.button_toggle_fade; its image and text views are toggleFadeImage and
     * toggleFadeText.
     */
    @NonNull public final LinearLayout toggleFadeLayout;

    /**
     * Bound from R.id.button_toggle_pitch_volume; its image and text views are
     * togglePitchVolumeImage and togglePitchVolumeText.
     */
    @NonNull public final LinearLayout togglePitchVolumeLayout;

    /**
     * Bound from R.id.image_toggle_add.
     */
    @NonNull public final ImageView toggleAddImage;

    /**
     * Bound from R.id.image_toggle_fade.
     */
    @NonNull public final ImageView toggleFadeImage;

    /**
     * Bound from R.id.image_toggle_pitch_volume.
     */
    @NonNull public final ImageView togglePitchVolumeImage;

    /**
     * Bound from R.id.layout_actions. This LinearLayout and the next two go to the constructor in
     * the order actions, fade, pitch-volume.
     */
    @NonNull public final LinearLayout actionsLayout;

    /**
     * Bound from R.id.layout_fade.
     */
    @NonNull public final LinearLayout fadeLayout;

    /**
     * Bound from R.id.layout_pitch_volume.
     */
    @NonNull public final LinearLayout pitchVolumeLayout;

    /**
     * Bound from R.id.seekbar_fade_in. The four SeekBars share a type, so the constructor order
     * fade in, fade out, pitch, volume must match the order bind passes them in.
     */
    @NonNull public final SeekBar fadeInSeekBar;

    /**
     * Bound from R.id.seekbar_fade_out.
     */
    @NonNull public final SeekBar fadeOutSeekBar;

    /**
     * Bound from R.id.seekbar_pitch.
     */
    @NonNull public final SeekBar pitchSeekBar;

    /**
     * Bound from R.id.seekbar_volume.
     */
    @NonNull public final SeekBar volumeSeekBar;

    /**
     * Bound from R.id.text_audio_name.
     */
    @NonNull public final TextView audioNameText;

    /**
     * Bound from R.id.text_fade_in_value.
     */
    @NonNull public final TextView fadeInValueText;

    /**
     * Bound from R.id.text_fade_out_value.
     */
    @NonNull public final TextView fadeOutValueText;

    /**
     * Bound from R.id.text_pitch_value.
     */
    @NonNull public final TextView pitchValueText;

    /**
     * Bound from R.id.text_toggle_add.
     */
    @NonNull public final TextView toggleAddText;

    /**
     * Bound from R.id.text_toggle_fade.
     */
    @NonNull public final TextView toggleFadeText;

    /**
     * Bound from R.id.text_toggle_pitch_volume.
     */
    @NonNull public final TextView togglePitchVolumeText;

    /**
     * Bound from R.id.text_trim_center; each trim text has a separate label field, bound from the
     * id with the same name plus _label.
     */
    @NonNull public final TextView trimCenterText;

    /**
     * Bound from R.id.text_trim_center_label.
     */
    @NonNull public final TextView trimCenterLabelText;

    /**
     * Bound from R.id.text_trim_end.
     */
    @NonNull public final TextView trimEndText;

    /**
     * Bound from R.id.text_trim_end_label.
     */
    @NonNull public final TextView trimEndLabelText;

    /**
     * Bound from R.id.text_trim_start.
     */
    @NonNull public final TextView trimStartText;

    /**
     * Bound from R.id.text_trim_start_label.
     */
    @NonNull public final TextView trimStartLabelText;

    /**
     * Bound from R.id.text_volume_value, the last id bind looks up; it is tried only after all 35
     * earlier lookups have succeeded.
     */
    @NonNull public final TextView volumeValueText;

    public CardRowView(@NonNull CardView rootView, @NonNull AudioWaveformView audioWaveformView,
        @NonNull Button buttonCancelFade, @NonNull Button buttonCancelPitchVolume,
        @NonNull Button buttonConfirmFade, @NonNull Button buttonConfirmPitchVolume,
        @NonNull ImageView buttonDelete, @NonNull ImageView buttonMoveDown,
        @NonNull ImageView buttonMoveUp, @NonNull ImageView buttonPlayPause,
        @NonNull LinearLayout buttonToggleAdd, @NonNull LinearLayout buttonToggleFade,
        @NonNull LinearLayout buttonTogglePitchVolume, @NonNull ImageView imageToggleAdd,
        @NonNull ImageView imageToggleFade, @NonNull ImageView imageTogglePitchVolume,
        @NonNull LinearLayout layoutActions, @NonNull LinearLayout layoutFade,
        @NonNull LinearLayout layoutPitchVolume, @NonNull SeekBar seekbarFadeIn,
        @NonNull SeekBar seekbarFadeOut, @NonNull SeekBar seekbarPitch, @NonNull SeekBar seekbarVolume,
        @NonNull TextView textAudioName, @NonNull TextView textFadeInValue,
        @NonNull TextView textFadeOutValue, @NonNull TextView textPitchValue,
        @NonNull TextView textToggleAdd, @NonNull TextView textToggleFade,
        @NonNull TextView textTogglePitchVolume, @NonNull TextView textTrimCenter,
        @NonNull TextView textTrimCenterLabel, @NonNull TextView textTrimEnd,
        @NonNull TextView textTrimEndLabel, @NonNull TextView textTrimStart,
        @NonNull TextView textTrimStartLabel, @NonNull TextView textVolumeValue) {
        // Field names differ from parameter names (for example buttonCancelFade becomes
        // cancelFadeButton), so check both sides when adding or renaming a view.
        this.cardRoot = rootView;
        this.waveformView = audioWaveformView;
        this.cancelFadeButton = buttonCancelFade;
        this.cancelPitchVolumeButton = buttonCancelPitchVolume;
        this.confirmFadeButton = buttonConfirmFade;
        this.confirmPitchVolumeButton = buttonConfirmPitchVolume;
        this.deleteButton = buttonDelete;
        this.moveDownButton = buttonMoveDown;
        this.moveUpButton = buttonMoveUp;
        this.playPauseButton = buttonPlayPause;
        this.toggleAddLayout = buttonToggleAdd;
        this.toggleFadeLayout = buttonToggleFade;
        this.togglePitchVolumeLayout = buttonTogglePitchVolume;
        this.toggleAddImage = imageToggleAdd;
        this.toggleFadeImage = imageToggleFade;
        this.togglePitchVolumeImage = imageTogglePitchVolume;
        this.actionsLayout = layoutActions;
        this.fadeLayout = layoutFade;
        this.pitchVolumeLayout = layoutPitchVolume;
        this.fadeInSeekBar = seekbarFadeIn;
        this.fadeOutSeekBar = seekbarFadeOut;
        this.pitchSeekBar = seekbarPitch;
        this.volumeSeekBar = seekbarVolume;
        this.audioNameText = textAudioName;
        this.fadeInValueText = textFadeInValue;
        this.fadeOutValueText = textFadeOutValue;
        this.pitchValueText = textPitchValue;
        this.toggleAddText = textToggleAdd;
        this.toggleFadeText = textToggleFade;
        this.togglePitchVolumeText = textTogglePitchVolume;
        this.trimCenterText = textTrimCenter;
        this.trimCenterLabelText = textTrimCenterLabel;
        this.trimEndText = textTrimEnd;
        this.trimEndLabelText = textTrimEndLabel;
        this.trimStartText = textTrimStart;
        this.trimStartLabelText = textTrimStartLabel;
        this.volumeValueText = textVolumeValue;
    }

    /**
     * Returns the same CardView that bind received. This is the view to add to a parent when
     * inflate was called with attachToParent false.
     */
    @NonNull
    public CardView getRoot() {
        return cardRoot;
    }

    /**
     * Always inflates with attachToRoot false, so the inflater returns the layout's own root and
     * not the parent, while the parent is still used to build the root's layout params. The root
     * is then added by hand only when attachToParent is true, so parent is required in that case:
     * with a null parent the addView call throws NullPointerException.
     */
    @NonNull
    public static CardRowView inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_audio_concat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a layout missing a required view throws here even
        // though the card has already been added to parent.
        return bind(root);
    }

    /**
     * Looks up the 36 required children in a fixed, alphabetical order through a chain of nested
     * null checks, and builds the holder only when every lookup succeeds. The first missing id
     * stops the chain: control falls out of all the nested blocks to the end of the method, and id
     * still holds that id. For example, if the layout lacks text_pitch_value, the 25 earlier
     * lookups succeed, id is set to R.id.text_pitch_value, the lookup returns null, and the
     * exception message names that resource. Views after the missing one are never looked up.
     */
    @NonNull
    public static CardRowView bind(@NonNull View rootView) {
        // Holds the id of the last looked-up view, which names the missing one on failure.
        int id;
        id = R.id.audioWaveformView;
        // Each result is cast to its field type before the null check; a view found under the
        // right id but of another type throws ClassCastException at its cast and never reaches the
        // missing-view message.
        AudioWaveformView audioWaveformView = (AudioWaveformView) ViewBindings.findChildViewById(rootView, id);
        if (audioWaveformView != null) {
            id = R.id.button_cancel_fade;
            Button buttonCancelFade = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonCancelFade != null) {
                id = R.id.button_cancel_pitch_volume;
                Button buttonCancelPitchVolume = (Button) ViewBindings.findChildViewById(rootView, id);
                if (buttonCancelPitchVolume != null) {
                    id = R.id.button_confirm_fade;
                    Button buttonConfirmFade = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (buttonConfirmFade != null) {
                        id = R.id.button_confirm_pitch_volume;
                        Button buttonConfirmPitchVolume = (Button) ViewBindings.findChildViewById(rootView, id);
                        if (buttonConfirmPitchVolume != null) {
                            id = R.id.button_delete;
                            // From here through button_play_pause, the button_ ids are cast to
                            // ImageView and not Button, so the layout must declare these as
                            // ImageView or a subclass.
                            ImageView buttonDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (buttonDelete != null) {
                                id = R.id.button_move_down;
                                ImageView buttonMoveDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (buttonMoveDown != null) {
                                    id = R.id.button_move_up;
                                    ImageView buttonMoveUp = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (buttonMoveUp != null) {
                                        id = R.id.button_play_pause;
                                        ImageView buttonPlayPause = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (buttonPlayPause != null) {
                                            id = R.id.button_toggle_add;
                                            // The three button_toggle_ ids are cast to
                                            // LinearLayout; each has its own image_toggle_ and
                                            // text_toggle_ view, bound as separate fields later in
                                            // the chain.
                                            LinearLayout buttonToggleAdd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (buttonToggleAdd != null) {
                                                id = R.id.button_toggle_fade;
                                                LinearLayout buttonToggleFade = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (buttonToggleFade != null) {
                                                    id = R.id.button_toggle_pitch_volume;
                                                    LinearLayout buttonTogglePitchVolume = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (buttonTogglePitchVolume != null) {
                                                        id = R.id.image_toggle_add;
                                                        ImageView imageToggleAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (imageToggleAdd != null) {
                                                            id = R.id.image_toggle_fade;
                                                            ImageView imageToggleFade = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                            if (imageToggleFade != null) {
                                                                id = R.id.image_toggle_pitch_volume;
                                                                ImageView imageTogglePitchVolume = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (imageTogglePitchVolume != null) {
                                                                    id = R.id.layout_actions;
                                                                    LinearLayout layoutActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (layoutActions != null) {
                                                                        id = R.id.layout_fade;
                                                                        LinearLayout layoutFade = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (layoutFade != null) {
                                                                            id = R.id.layout_pitch_volume;
                                                                            LinearLayout layoutPitchVolume = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (layoutPitchVolume != null) {
                                                                                // The four seek bars are looked up 19th to 22nd;
                                                                                // their values are neither read nor set here, only
                                                                                // the references are kept.
                                                                                id = R.id.seekbar_fade_in;
                                                                                SeekBar seekbarFadeIn = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                                                                if (seekbarFadeIn != null) {
                                                                                    id = R.id.seekbar_fade_out;
                                                                                    SeekBar seekbarFadeOut = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (seekbarFadeOut != null) {
                                                                                        id = R.id.seekbar_pitch;
                                                                                        SeekBar seekbarPitch = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (seekbarPitch != null) {
                                                                                            id = R.id.seekbar_volume;
                                                                                            SeekBar seekbarVolume = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (seekbarVolume != null) {
                                                                                                // The remaining 14 lookups are all TextViews.
                                                                                                // Because they share a type, their order here and in
                                                                                                // the constructor call below is the only thing tying
                                                                                                // each view to its field.
                                                                                                id = R.id.text_audio_name;
                                                                                                TextView textAudioName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (textAudioName != null) {
                                                                                                    id = R.id.text_fade_in_value;
                                                                                                    TextView textFadeInValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (textFadeInValue != null) {
                                                                                                        id = R.id.text_fade_out_value;
                                                                                                        TextView textFadeOutValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (textFadeOutValue != null) {
                                                                                                            id = R.id.text_pitch_value;
                                                                                                            TextView textPitchValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (textPitchValue != null) {
                                                                                                                id = R.id.text_toggle_add;
                                                                                                                TextView textToggleAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (textToggleAdd != null) {
                                                                                                                    id = R.id.text_toggle_fade;
                                                                                                                    TextView textToggleFade = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (textToggleFade != null) {
                                                                                                                        id = R.id.text_toggle_pitch_volume;
                                                                                                                        TextView textTogglePitchVolume = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (textTogglePitchVolume != null) {
                                                                                                                            id = R.id.text_trim_center;
                                                                                                                            TextView textTrimCenter = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (textTrimCenter != null) {
                                                                                                                                id = R.id.text_trim_center_label;
                                                                                                                                TextView textTrimCenterLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (textTrimCenterLabel != null) {
                                                                                                                                    id = R.id.text_trim_end;
                                                                                                                                    TextView textTrimEnd = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (textTrimEnd != null) {
                                                                                                                                        id = R.id.text_trim_end_label;
                                                                                                                                        TextView textTrimEndLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (textTrimEndLabel != null) {
                                                                                                                                            id = R.id.text_trim_start;
                                                                                                                                            TextView textTrimStart = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (textTrimStart != null) {
                                                                                                                                                id = R.id.text_trim_start_label;
                                                                                                                                                TextView textTrimStartLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (textTrimStartLabel != null) {
                                                                                                                                                    id = R.id.text_volume_value;
                                                                                                                                                    TextView textVolumeValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (textVolumeValue != null) {
                                                                                                                                                        // Reached only when all 36 lookups returned
                                                                                                                                                        // non-null. The root is cast to CardView last, so a
                                                                                                                                                        // root of another type is found only after every
                                                                                                                                                        // child has been found.
                                                                                                                                                        return new CardRowView((CardView) rootView,
                                                                                                                                                                audioWaveformView, buttonCancelFade,
                                                                                                                                                                buttonCancelPitchVolume, buttonConfirmFade,
                                                                                                                                                                buttonConfirmPitchVolume, buttonDelete,
                                                                                                                                                                buttonMoveDown, buttonMoveUp, buttonPlayPause,
                                                                                                                                                                buttonToggleAdd, buttonToggleFade,
                                                                                                                                                                buttonTogglePitchVolume, imageToggleAdd,
                                                                                                                                                                imageToggleFade, imageTogglePitchVolume,
                                                                                                                                                                layoutActions, layoutFade, layoutPitchVolume,
                                                                                                                                                                seekbarFadeIn, seekbarFadeOut, seekbarPitch,
                                                                                                                                                                seekbarVolume, textAudioName, textFadeInValue,
                                                                                                                                                                textFadeOutValue, textPitchValue, textToggleAdd,
                                                                                                                                                                textToggleFade, textTogglePitchVolume,
                                                                                                                                                                textTrimCenter, textTrimCenterLabel, textTrimEnd,
                                                                                                                                                                textTrimEndLabel, textTrimStart, textTrimStartLabel,
                                                                                                                                                                textVolumeValue);
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message names the layout element and not a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, instead of returning null, means callers of bind and inflate never
        // receive a holder with missing views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds one recording's name, path, durations and playback values such as volume, scale, offset,
 * position and progress, behind plain getters and setters that check nothing. Instances are
 * Serializable: the four transient flags read false after deserialization, while the uuid is
 * written and restored with the object.
 */
package unnamed;

import java.io.Serializable;
import java.util.UUID;

public class RecordingItem implements Serializable {

    public String name, path;
    public String label;
    /**
     * Transient fields are skipped by serialization, and deserialization does not run this class's
     * field initializers, so a restored copy reads false here whatever it held before.
     */
    public transient boolean selected = false;
    public long duration;
    public long originalDuration;
    public float volume = 1.0f, scale = 1.0f, offset = 0.0f, progress = 0.0f;
    public long position;
    public transient boolean enabled = false, checked = false, active = false;

    /**
     * Made once per construction; being final and not transient, it is serialized, so a
     * deserialized copy keeps the same id as the object it came from.
     */
    public final String uuid = UUID.randomUUID().toString();

    /**
     * Both durations start equal; setDuration later changes only duration, so built with 5000 and
     * then set to 3000, getOriginalDuration still returns 5000.
     */
    public RecordingItem(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.originalDuration = duration;
        this.position = 0L;
        this.duration = duration;
    }


    public long getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isActive() {
        return active;
    }

    public float getProgress() {
        return progress;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getVolume() {
        return volume;
    }

    public long getDuration() {
        return duration;
    }

    public long getOriginalDuration() {
        return originalDuration;
    }

    public float getScale() {
        return scale;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public float getOffset() {
        return offset;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getLabel() {
        return label;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }


}

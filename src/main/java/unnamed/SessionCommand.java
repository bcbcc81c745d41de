package unnamed;

import android.os.Bundle;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import java.util.Objects;

public final class SessionCommand {

    public static final String FIELD_COMMAND_CODE = Util.intToStringMaxRadix(0);
    public static final String FIELD_CUSTOM_ACTION = Util.intToStringMaxRadix(1);
    public static final String FIELD_EXTRAS = Util.intToStringMaxRadix(2);

    public int commandCode;
    public String customAction;
    public Bundle customExtras;

    /**
     * Creates a session command with empty extras.
     *
     * @param commandCode The command code.
     * @param customAction The action string of the command.
     */
    public SessionCommand(int commandCode, String customAction) {
        // Uses Bundle.EMPTY as the extras instead of null.
        this(commandCode, customAction, Bundle.EMPTY);
    }

    /**
     * Creates a session command.
     *
     * @param commandCode The command code. Must be negative or {@code 1}.
     * @param customAction The action string of the command.
     * @param customExtras An extra {@link Bundle}.
     */
    public SessionCommand(int commandCode, String customAction, Bundle customExtras) {
        // Any code other than a negative value or 1 fails this check.
        Assertions.checkArgument((commandCode < 0) || (commandCode == 1));
        this.commandCode = commandCode;
        this.customAction = customAction;
        this.customExtras = customExtras;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionCommand)) {
            return false;
        }
        SessionCommand other = (SessionCommand) obj;
        // Extras are ignored, so commands that differ only in extras are equal. hashCode uses the
        // same two fields to stay consistent.
        return this.commandCode == other.commandCode && Objects.equals(this.customAction, other.customAction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commandCode, customAction);
    }

}

/*
 * Makes the activity window's status bar white and asks for dark icons on it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Gives a screen a white status bar with dark icons, to match the white title bars.
 */
public class StatusBarHelper {

    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // setSystemUiVisibility replaces all visibility flags with this one, clearing any set
        // before.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

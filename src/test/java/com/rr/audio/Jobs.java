/*
 * Holds the static helpers every job test uses; nothing is instantiated. Test audio is made and
 * measured by running the host's ffmpeg and ffprobe through run(), which merges stderr into the
 * output so measurement lines can be parsed with regular expressions. mediaPlayerReadsRealLengths
 * hooks Robolectric's media player into that same ffprobe, next() follows the intent a screen
 * started, and waitUntil pumps the main looper in real time while ffmpeg workers finish. The
 * remaining helpers find, read, click and touch views in a screen's tree.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: audio made with the host's ffmpeg, measured with ffprobe, the next
 * activity a screen starts, real time for the ffmpeg worker to finish, and finding, reading and
 * touching the views a screen shows.
 */
public final class Jobs {

    /**
     * No instances; every member is static.
     */
    private Jobs() {
    }

    /** Writes a stereo tone of the given length: left at hz, right at 1.5 hz. */
    public static File tone(File dir, String name, double seconds, int hz) throws Exception {
        // The directory may not exist yet, and ffmpeg does not create it.
        dir.mkdirs();
        File out = new File(dir, name);
        // hz * 3 / 2 is integer arithmetic: 440 gives 660, and 441 would give 661; amerge joins
        // the two mono sines into one stereo stream.
        ffmpeg("-loglevel", "error",
                "-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=" + (hz * 3 / 2) + ":duration=" + seconds,
                "-filter_complex", "[0][1]amerge=inputs=2", out.getPath());
        return out;
    }

    /** The file's duration in seconds, as ffprobe reads it. */
    public static double duration(File file) throws Exception {
        // The wrapper and key options make ffprobe print the bare number, and trim drops the
        // trailing newline before parsing.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).trim());
    }

    /** One ffprobe stream entry of the file's audio, e.g. "codec_name" or "channels". */
    public static String audioStream(File file, String entry) throws Exception {
        // a:0 selects the first audio stream; the trimmed value is returned as text, such as
        // "pcm_s16le".
        return run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=" + entry,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).trim();
    }

    /** The mean volume in dB that ffmpeg's volumedetect measures over the whole file. */
    public static double meanVolume(File file) throws Exception {
        return meanVolume(file, null);
    }

    /** The mean volume in dB that volumedetect measures after the filter chain, e.g. "atrim=1:2". */
    public static double meanVolume(File file, String filter) throws Exception {
        // The caller's filter runs before volumedetect, so only the filtered signal is measured;
        // volumedetect reports on stderr, which run merges into the log.
        String log = run("ffmpeg", "-hide_banner", "-i", file.getPath(), "-af",
                filter == null ? "volumedetect" : filter + ",volumedetect", "-f", "null", "-");
        // The greedy leading .* takes the last mean_volume line; if none is found the whole log is
        // left and parseDouble throws.
        return Double.parseDouble(log.replaceAll("(?s).*mean_volume: (-?[0-9.]+) dB.*", "$1"));
    }

    /** Makes Robolectric's media player know each file's real length, as a device's does. */
    public static void mediaPlayerReadsRealLengths() {
        // The provider is asked for every data source the media player prepares.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // Reads DataSource's private field through reflection to get the path string the
                // screen passed in.
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                double seconds = duration(new File((String) path.get(source)));
                // ffprobe seconds become whole milliseconds, 1.5 s giving 1500, with no
                // preparation delay.
                return new ShadowMediaPlayer.MediaInfo((int) Math.round(seconds * 1000), 0);
            } catch (Exception e) {
                // Rethrown unchecked because the provider lambda cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Starts the activity that {@code from} asked for, which must be of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Consumes the queued intent, so a later call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, as a shown screen would
        // be.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper in real time until the condition holds; fails after the timeout. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) throws Exception {
        // Uses the wall clock, since ffmpeg workers run in real time while Robolectric's looper
        // clock does not advance by itself.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs the callbacks workers have posted, such as finish(), so the condition sees
            // their effect.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition met on the last pass still succeeds, and
            // one already true returns without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Gives the worker threads 50 ms of real time between checks.
            Thread.sleep(50);
        }
    }

    /**
     * Presses OK on the latest AlertDialog (the app's InputDialog and confirm dialogs), after typing
     * {@code typed} into its text field when it is not null.
     */
    public static void pressOk(String typed) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        if (typed != null) {
            // Fills the dialog's first EditText before the button is pressed.
            editText(dialog.getWindow().getDecorView()).setText(typed);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK handler posted, so its effect is visible when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first EditText in the view tree, or null. */
    public static EditText editText(View view) {
        return find(view, EditText.class, null);
    }

    /** The first TextView in the tree that shows the text, or null. */
    public static TextView find(View view, String text) {
        return find(view, TextView.class, text);
    }

    /** The first view of the type in the tree (showing the text, when it is not null), or null. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        // Checks the view itself first, so the search is depth-first in tree order and returns the
        // first match.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the activity's TextView with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown row of the list at the position. */
    public static View row(RecyclerView list, int position) {
        // Null when the position is not bound, for example when the list was not laid out or the
        // row is off screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** Sends the view one touch event of the action at (x, y). */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys pressed.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Drags a finger across the view's middle from fromX to toX (down, move, up over 100 ms). */
    public static void drag(View view, float fromX, float toX) {
        // Half the height, so the finger moves along the view's middle line.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Events at t, t + 50 and t + 100 ms give down, one move to toX, then up, with all three
        // sharing the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Runs the host's ffmpeg with the arguments (overwriting its output); returns what it printed. */
    public static String ffmpeg(String... args) throws Exception {
        // -y lets ffmpeg overwrite existing outputs, and -hide_banner keeps the version banner out
        // of the returned log.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-hide_banner"));
        command.addAll(List.of(args));
        return run(command.toArray(new String[0]));
    }

    /** Runs the command; returns what it printed. Fails when it fails or takes over a minute. */
    public static String run(String... command) throws Exception {
        // stderr is merged into stdout, since ffmpeg writes its logs and measurements there.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads to the end before waiting, so the child never blocks on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        // A timeout or a non-zero exit fails with the full command line and everything it printed.
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed: " + output);
        }
        return output;
    }
}

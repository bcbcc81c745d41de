package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: audio made with the host's ffmpeg, measured with ffprobe, the next
 * activity a screen starts, and real time for the ffmpeg worker to finish.
 */
public final class Jobs {

    private Jobs() {
    }

    /** Writes a stereo tone of the given length: left at hz, right at 1.5 hz. */
    public static File tone(File dir, String name, double seconds, int hz) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-hide_banner", "-loglevel", "error",
                "-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=" + (hz * 3 / 2) + ":duration=" + seconds,
                "-filter_complex", "[0][1]amerge=inputs=2", out.getPath());
        return out;
    }

    /** The file's duration in seconds, as ffprobe reads it. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).trim());
    }

    /** One ffprobe stream entry of the file's audio, e.g. "codec_name" or "channels". */
    public static String audioStream(File file, String entry) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=" + entry,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).trim();
    }

    /** The mean volume in dB that ffmpeg's volumedetect measures over the whole file. */
    public static double meanVolume(File file) throws Exception {
        String log = run("ffmpeg", "-hide_banner", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        return Double.parseDouble(log.replaceAll("(?s).*mean_volume: (-?[0-9.]+) dB.*", "$1"));
    }

    /** Makes Robolectric's media player know each file's real length, as a device's does. */
    public static void mediaPlayerReadsRealLengths() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                double seconds = duration(new File((String) path.get(source)));
                return new ShadowMediaPlayer.MediaInfo((int) Math.round(seconds * 1000), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Starts the activity that {@code from} asked for, which must be of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper in real time until the condition holds; fails after the timeout. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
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
            editText(dialog.getWindow().getDecorView()).setText(typed);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first EditText in the view tree, or null. */
    public static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed: " + output);
        }
        return output;
    }
}

/*
 * execute queues a command on the shared single-thread executor. runCommand posts the begin
 * message and runs FFmpegEngine with a per-line callback that forwards the log and derives
 * progress. The finally block posts the finish message even when the engine throws. Progress needs
 * a total length: a -t value if the command has one, otherwise the first Duration line in the log.
 * Percent then comes from each time= line.
 */
package unnamed;

import android.os.Handler;

import com.rr.ffmpeg.FFmpegEngine;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg commands in the background and reports to the given handler:
 * 9012 when a command starts, 1002 with arg1 = percent (0-99) while ffmpeg reports its position,
 * 2222 with obj = one line of ffmpeg's log, and exactly one 1112 when the command ends, whether it
 * succeeded or not (arg1 = exit code). Callers judge success by the output file.
 * All runners share one worker thread, so commands run one at a time in submission order.
 */
public class FfmpegRunner {

    public static final int MSG_BEGIN = 9012;
    public static final int MSG_PROGRESS = 1002;
    public static final int MSG_INFO = 2222;
    public static final int MSG_FINISH = 1112;

    /**
     * The thread is a daemon, so queued or running work does not keep the JVM from exiting.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ffmpeg-runner");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * "Duration: 00:03:25.50" parses to 205.5 seconds through seconds().
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * All messages are delivered on this handler's thread; it must not be null.
     */
    public final Handler handler;

    public FfmpegRunner(Handler handler) {
        this.handler = handler;
    }

    /**
     * argv[0] is "ffmpeg"; the rest are its arguments.
     */
    public final void execute(String[] argv) {
        WORKER.execute(() -> runCommand(argv));
    }

    private void runCommand(String[] argv) {
        int exitCode = -1;
        try {
            handler.obtainMessage(MSG_BEGIN).sendToTarget();
            // The engine takes only the arguments, so a leading "ffmpeg" is removed; a vector
            // without one passes unchanged.
            String[] args = argv.length > 0 && "ffmpeg".equals(argv[0]) ? Arrays.copyOfRange(argv, 1, argv.length) : argv;
            // A -t limit shortens the output below the input's Duration.
            double[] durationSeconds = {limitSeconds(args)};
            // Both values are one-element arrays because the lambda may only capture effectively
            // final locals but must update them.
            int[] lastPercent = {-1};
            exitCode = FFmpegEngine.run(args, line -> {
                handler.obtainMessage(MSG_INFO, line).sendToTarget();
                Matcher duration = DURATION.matcher(line);
                // Once a positive total is known, later Duration lines (for example from a second
                // input) are ignored.
                if (duration.find() && durationSeconds[0] <= 0) {
                    durationSeconds[0] = seconds(duration);
                }
                Matcher time = TIME.matcher(line);
                if (time.find() && durationSeconds[0] > 0) {
                    // time 00:01:42.75 against 205.5 s gives 50. The cap of 99 keeps 100 from
                    // showing before the finish message.
                    int percent = (int) Math.min(99, Math.max(0, seconds(time) * 100 / durationSeconds[0]));
                    // Only changes are posted, so repeated status lines at the same percent send
                    // nothing.
                    if (percent != lastPercent[0]) {
                        lastPercent[0] = percent;
                        handler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
                    }
                }
            });
            handler.obtainMessage(MSG_INFO, "ffmpeg exit code " + exitCode).sendToTarget();
        } finally {
            // exitCode is still -1 here if the engine threw before returning.
            handler.obtainMessage(MSG_FINISH, exitCode, 0).sendToTarget();
        }
    }

    private static double limitSeconds(String[] args) {
        // The loop stops one short of the end, so a trailing "-t" with no value is ignored. The
        // first -t found wins.
        for (int i = 0; i < args.length - 1; i++) {
            if ("-t".equals(args[i])) {
                try {
                    return Double.parseDouble(args[i + 1]);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static double seconds(Matcher m) {
        // Hours and minutes are whole numbers; seconds may carry a fraction.
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}

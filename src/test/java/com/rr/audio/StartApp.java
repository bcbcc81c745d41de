/*
 * Runs the app as a device session inside Robolectric. start builds the first screen from the
 * launch intent, or from the editor kit's host intent. It then loops: each round takes the next
 * intent the top screen started and builds it on a stack of controllers, pops finished screens and
 * hands their results down, and, when nothing is starting, applies the next user step through act.
 * settle lets both real and looper time pass between rounds so background work can finish. show
 * prints and renders whatever top returns: the latest showing dialog, or else the activity window.
 * The screens and requests deques stay paired, each push or pop on one matched on the other.
 */
package com.rr.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * Starts the app the way a launcher does, in Robolectric as the Android host: it starts the launcher
 * activity, lets time pass, starts each activity that a screen asks for and ends those that finish;
 * it prints what every screen (and dialog on it) shows and saves it as a PNG under target/screens.
 * The user's part comes from system properties:
 * -Dfiles=a.wav,b.mp3 puts those files on the device, in its Recordings folder and its media library
 * (an .mp4 as a video);
 * -Dclicks=... are the user's steps, comma-separated, taken one at a time while no screen is starting:
 * a view id name (first_agreen), text:LABEL (the view showing LABEL), type:TEXT (into the shown input),
 * slide:ID=N (drags that seek bar to N), each on the view the user sees (hidden panels keep theirs), allow (allows what the system's permission prompt asks for),
 * host:ACTION (what a host app of the audio editor kit does, see EditorHost).
 * -Dhost=editor[:OPTION] starts the audio editor kit as a host app does, instead of the launcher activity.
 * Run: mvn -q test -Dtest=StartApp -Dclicks=first_agreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    /**
     * Numbers the screenshots so file names rise in order, such as 1-HomeActivity.png, then 2-…
     */
    private int shot;
    /**
     * Toast count already printed; show prints only when ShadowToast's count has grown past it,
     * and then only the latest toast, even if several appeared.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        DeviceMediaStore media = DeviceMediaStore.install();
        File recordings = Environment.getExternalStoragePublicDirectory("Recordings");
        // An empty property splits to one empty string, which the check skips. Files.copy without
        // options throws when the target exists, so two inputs sharing a file name stop the run.
        for (String name : System.getProperty("files", "").split(",")) {
            if (!name.isEmpty()) {
                recordings.mkdirs();
                File file = new File(recordings, new File(name).getName());
                Files.copy(new File(name).toPath(), file.toPath());
                media.scan(file, name.endsWith(".mp4"));
            }
        }
        Deque<String> steps = new ArrayDeque<>();
        String given = System.getProperty("clicks", "");
        if (!given.isEmpty()) {
            // Steps are split on every comma, so a label or typed text can never contain one.
            steps.addAll(Arrays.asList(given.split(",")));
        }
        new File("target/screens").mkdirs();
        Jobs.mediaPlayerReadsRealLengths();

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rr.audio");
        // A non-empty host property replaces the launcher intent entirely.
        if (!System.getProperty("host", "").isEmpty()) {
            intent = EditorHost.start();
        }
        // The screens on the device, the top one last, with the request each was started for.
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
        // Request code of the intent being handled, -1 when it was not started for a result; the
        // first screen always has -1.
        int request = -1;
        Activity activity = null;
        while (true) {
            // An implicit intent goes to the activity that declares it, as the system resolves it.
            Intent requested = intent;
            // requested keeps the intent as it was started, so a result is later delivered against
            // that intent rather than the resolved copy.
            if (intent != null && intent.getComponent() == null
                    && intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) != null) {
                intent = new Intent(intent).setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            }
            if (intent != null && intent.getComponent() != null) {
                // A screen that finished while starting the next one is popped first, with its
                // request, so it never stays under the new screen.
                if (activity != null && activity.isFinishing()) {
                    screens.pollLast().pause().stop().destroy();
                    requests.pollLast();
                }
                // setup runs create, start and resume and makes the window visible before anything
                // is printed.
                screens.addLast(Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
                requests.addLast(new ShadowActivity.IntentForResult(requested, request, null));
                activity = screens.peekLast().get();
                settle();
                show(activity);
            } else if (intent != null) {
                String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println("== the system is asked: " + intent.getAction()
                        + (asked == null ? "" : " " + Arrays.toString(asked)));
            }
            intent = next(activity);
            request = requestCode(activity, intent);
            // The size check keeps the last screen on the stack even after it finishes, so the
            // loop always has an activity to read and act on.
            if (intent == null && activity != null && activity.isFinishing() && screens.size() > 1) {
                // Back to the screen below, with the result the finished one set when it was asked for one.
                Activity done = activity;
                screens.pollLast().pause().stop().destroy();
                ShadowActivity.IntentForResult asked = requests.pollLast();
                activity = screens.peekLast().get();
                // A code of -1 means plain startActivity, so no result is delivered; otherwise the
                // screen below gets the finished one's result code and data.
                if (asked.requestCode >= 0) {
                    shadowOf(activity).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                settle();
                show(activity);
                // continue lets the revealed screen start something before any user step is taken.
                continue;
            }
            if (intent == null) {
                // The session ends only when nothing is starting and no steps remain.
                if (steps.isEmpty()) {
                    break;
                }
                String step = steps.poll();
                System.out.println("-- the user: " + step);
                if (step.startsWith("host:")) {
                    intent = EditorHost.act(step.substring(5));
                    settle();
                    // Host actions are never started for a result from a screen, so no request
                    // code applies.
                    request = -1;
                } else {
                    act(activity, step);
                    settle();
                    intent = next(activity);
                    request = requestCode(activity, intent);
                }
                // A step that neither starts nor finishes a screen still prints and renders it, so
                // every step leaves a screen in the output.
                if (intent == null && activity != null && !activity.isFinishing()) {
                    show(activity);
                }
            }
        }
    }

    /** The next activity the screen (or, before any, the host) asked for. */
    private static Intent next(Activity activity) {
        // Before any activity exists, starts made through the application context are read
        // instead.
        return activity == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(activity).getNextStartedActivity();
    }

    /** The request code the intent was started for, -1 when no result is asked. */
    private static int requestCode(Activity activity, Intent intent) {
        ShadowActivity.IntentForResult forResult = intent == null ? null : shadowOf(activity).getNextStartedActivityForResult();
        // The for-result entry counts only when filterEquals matches it to the intent just taken;
        // filterEquals compares action, data, type, component and categories but ignores extras.
        return forResult != null && forResult.intent.filterEquals(intent) ? forResult.requestCode : -1;
    }

    /** Lets time pass until the app has been quiet for two seconds (two minutes at most). */
    private static void settle() throws InterruptedException {
        Looper main = Looper.getMainLooper();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 120_000;
        // Each round runs 100 ms of looper time and sleeps 100 ms of real time so threads outside
        // the looper advance; a round finding queued work restarts the two-second window, so a
        // task posted every second keeps it open until the 120 s cap.
        while (System.currentTimeMillis() - quietSince < 2000 && System.currentTimeMillis() < end) {
            if (!shadowOf(main).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(main).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered; an earlier one still showing under it is ignored.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void act(Activity activity, String step) throws Exception {
        View root = top(activity);
        if (step.equals("allow")) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) {
                System.out.println("   (the system asks nothing)");
                return;
            }
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all 0, which is PackageManager.PERMISSION_GRANTED, so every
            // requested permission is reported granted, matching the grant made just above.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.startsWith("slide:")) {
            // slide:volume=40 splits into the id name volume and the value 40.
            String[] target = step.substring(6).split("=");
            SeekBar bar = find(root, SeekBar.class, withId(activity, target[0]));
            SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
            listener.onStartTrackingTouch(bar);
            // setProgressInternal is called with fromUser true, so the listener's
            // onProgressChanged sees a user change, which public setProgress reports as false; the
            // start and stop tracking calls bracket it like a real drag.
            Method drag = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
            drag.setAccessible(true);
            drag.invoke(bar, Integer.parseInt(target[1]), true, false);
            listener.onStopTrackingTouch(bar);
        } else if (step.startsWith("type:")) {
            // Types into the first visible EditText in depth-first order, whichever field that is.
            EditText input = find(root, EditText.class, view -> true);
            if (input == null) {
                System.out.println("   (nothing to type into)");
                return;
            }
            input.setText(step.substring(5));
        } else if (step.startsWith("text:")) {
            View view = find(root, TextView.class, text -> text.getText().toString().equals(step.substring(5)));
            if (view == null) {
                System.out.println("   (nothing shows " + step.substring(5) + ")");
                return;
            }
            // A label is often inside a clickable row, so the click goes to the nearest clickable
            // ancestor, or to the topmost view reached when none is clickable.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else {
            View view = find(root, View.class, withId(activity, step));
            if (view == null) {
                System.out.println("   (nothing shows " + step + ")");
                return;
            }
            view.performClick();
        }
    }

    private static Predicate<View> withId(Activity activity, String name) {
        // getIdentifier returns 0 for an unknown name, while views without an id have View.NO_ID
        // (-1), so an unknown name matches nothing and the step prints that nothing shows it.
        int id = activity.getResources().getIdentifier(name, "id", "com.rr.audio");
        return view -> view.getId() == id;
    }

    /** The first shown view of the type that matches, or null. */
    private static <T extends View> T find(View view, Class<T> type, Predicate<? super T> match) {
        // INVISIBLE and GONE views are skipped together with their whole subtree, even children
        // that are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Pre-order search: a matching parent wins over matching children, and children are tried
        // in index order.
        if (type.isInstance(view) && match.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        }
        View root = top(activity);
        File png = new File("target/screens", ++shot + "-" + activity.getClass().getSimpleName() + ".png");
        System.out.println("== " + activity.getClass().getSimpleName()
                + (root == activity.getWindow().getDecorView() ? "" : " (dialog)") + " " + png);
        print(root);
        // createBitmap rejects zero width or height, so a root not yet laid out still yields a 1×1
        // image; the NATIVE graphics mode on the class is what draws real pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Buttons and inputs are printed in brackets, so actionable text stands apart from
            // plain labels; line breaks are flattened to keep one line per view.
            System.out.println(view instanceof Button || view instanceof EditText ? "   [" + text + "]" : "   " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Drives the format-conversion job from Home through the picker and also checks picker rules the
 * other jobs rely on. One test starts at Home with no audio access, answers the rationale and the
 * system request by hand, picks two recordings on the second tab and converts them to MP3. The
 * others open the picker directly with access granted, through openPicker, and cover an empty
 * confirm, the one-file limit with search, and a broken file within a queue. openTab waits for a
 * tab's scan to show a given row count, and row lays the list out at phone size so its rows exist
 * as views before they are clicked.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.activity.HomeActivity;
import com.rr.audio.activity.MusicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.AudioListFragment2;
import unnamed.MediaStoreHelper;

/**
 * 转格式: Home's tool → the picker's 录音 tab → the format sheet → ffmpeg_output, and the picker's
 * rules the other jobs share (selection limit, search, a failed file in the queue).
 */
@RunWith(RobolectricTestRunner.class)
public class FormatConvertTest {

    /**
     * The runtime permission the picker asks for and that openPicker grants in advance.
     */
    private static final String AUDIO = Manifest.permission.READ_MEDIA_AUDIO;

    /**
     * The public Recordings directory; the recordings tab is expected to list the files written
     * here.
     */
    private final File recordings = Environment.getExternalStoragePublicDirectory("Recordings");

    @Test
    public void homeConvertsTwoPickedRecordingsToMp3AndReturnsToWorks() throws Exception {
        Jobs.tone(recordings, "memo1.wav", 2, 440);
        Jobs.tone(recordings, "memo2.wav", 3, 660);
        // Called after both recordings are written.
        DeviceMediaStore.install();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the posted work so the common-tools list is bound before its first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tools = home.findViewById(R.id.recycler_view_common_tools);
        // The first tool row must be the convert tool, checked by its label before the click.
        View convertTool = row(tools, 0);
        assertEquals("转格式", ((TextView) convertTool.findViewById(R.id.tv_tool_name)).getText().toString());
        convertTool.performClick();
        MusicListActivity picker = Jobs.next(home, MusicListActivity.class);

        // A new user has not granted audio access: the rationale first, then the system request.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the rationale leads the picker to request the permission, which Robolectric
        // records.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(AUDIO, request.requestedPermissions[0]);
        shadowOf(picker.getApplication()).grantPermissions(AUDIO);
        // Robolectric only records the request, so the test grants the permission and delivers the
        // result itself with the recorded request code.
        picker.onRequestPermissionsResult(request.requestCode, new String[]{AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("录音", picker.tabLayout.getTabAt(1).getText().toString());
        // Tab 1 is the recordings tab; the wait ends once both memo files are listed.
        RecyclerView list = openTab(picker, 1, 2);
        row(list, "memo1.wav").performClick();
        row(list, "memo2.wav").performClick();
        // Two of five picked: the convert job allows up to five files.
        assertEquals("已选择 2 / 5 项", picker.selectedCountText.getText().toString());
        picker.confirmButton.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_format_mp3).performClick();
        // Confirming the sheet starts the conversions.
        sheet.findViewById(R.id.btn_save).performClick();
        // Allows 60 s in real time, since the host ffmpeg does the work for both files.
        Jobs.waitUntil("both conversions", 60000, picker::isFinishing);

        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The default of 0 makes a missing "page" extra fail the check.
        assertEquals(1, back.getIntExtra("page", 0));
        File out = picker.getExternalFilesDir("ffmpeg_output");
        // Outputs are named from the source stem plus "_transformed" and the chosen extension.
        File first = new File(out, "memo1_transformed.mp3");
        File second = new File(out, "memo2_transformed.mp3");
        assertEquals("mp3", Jobs.audioStream(first, "codec_name"));
        assertEquals("mp3", Jobs.audioStream(second, "codec_name"));
        assertEquals(2.0, Jobs.duration(first), 0.2);
        assertEquals(3.0, Jobs.duration(second), 0.2);
        // A non-null URI shows each output was also registered with the media store.
        assertNotNull(MediaStoreHelper.findMediaUri(picker, "memo1_transformed.mp3"));
        assertNotNull(MediaStoreHelper.findMediaUri(picker, "memo2_transformed.mp3"));
    }

    @Test
    public void confirmingWithNothingPickedConvertsNothing() throws Exception {
        Jobs.tone(recordings, "memo1.wav", 2, 440);
        MusicListActivity picker = openPicker("转格式");
        // The wait ends once the single recording is listed.
        RecyclerView list = openTab(picker, 1, 1);

        // No file: the button is off and a click opens no sheet.
        assertFalse(picker.confirmButton.isEnabled());
        // performClick runs the click listener even on a disabled view, so this checks the
        // listener's own guard.
        picker.confirmButton.performClick();
        // Null means no dialog has been shown in this test.
        assertNull(ShadowDialog.getLatestDialog());

        // A file but no format: the sheet says so and stays open; a reset choice counts as none.
        row(list, "memo1.wav").performClick();
        picker.confirmButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Saving with nothing chosen is refused with a toast.
        sheet.findViewById(R.id.btn_save).performClick();
        assertEquals("请先选择一个格式", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.tv_format_wav).performClick();
        // Reset clears the WAV choice, so the save below must be refused again.
        sheet.findViewById(R.id.btn_reset).performClick();
        // Clearing the toasts means the assertion below sees a new refusal and not the earlier
        // one.
        ShadowToast.reset();
        sheet.findViewById(R.id.btn_save).performClick();
        assertEquals("请先选择一个格式", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        // Runs anything posted by the save, so a late finish would show up in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        // The output directory exists but must stay empty.
        assertEquals(0, picker.getExternalFilesDir("ffmpeg_output").list().length);
    }

    @Test
    public void aSingleFileJobAllowsOnePickAndSearchNarrowsTheList() throws Exception {
        Jobs.tone(recordings, "memo1.wav", 2, 440);
        Jobs.tone(recordings, "talk2.wav", 2, 660);
        // The trim job takes one file, so the picker caps selection at 1.
        MusicListActivity picker = openPicker("裁剪");
        RecyclerView list = openTab(picker, 1, 2);

        row(list, "memo1.wav").performClick();
        row(list, "talk2.wav").performClick();
        // The second pick is refused with a toast and the count stays at one.
        assertEquals("最多只能选择 1 个文件", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择 1 / 1 项", picker.selectedCountText.getText().toString());
        // Unpicking frees the place for another file; the check mark follows.
        row(list, "memo1.wav").performClick();
        // Unpicking memo1 freed the only place, so talk2 is taken.
        row(list, "talk2.wav").performClick();
        assertEquals("已选择 1 / 1 项", picker.selectedCountText.getText().toString());
        // The check mark is hidden with INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(list, "memo1.wav").findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, row(list, "talk2.wav").findViewById(R.id.iv_selected).getVisibility());

        EditText search = picker.findViewById(R.id.et_search);
        // Upper-case "MEMO" still finds "memo1.wav", so the search ignores case.
        search.setText("MEMO");
        // The filter result is applied by posted work, so the looper is run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(row(list, "memo1.wav"));
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the search brings back both recordings.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aFileFfmpegCannotReadFailsAloneAndTheQueueGoesOn() throws Exception {
        File broken = new File(recordings, "broken.mp3");
        // Files.write creates no directories, and the broken file is written before Jobs.tone
        // would make the folder.
        recordings.mkdirs();
        Files.write(broken.toPath(), "not audio".getBytes());
        Jobs.tone(recordings, "memo1.wav", 2, 440);
        MusicListActivity picker = openPicker("转格式");
        RecyclerView list = openTab(picker, 1, 2);
        row(list, "broken.mp3").performClick();
        row(list, "memo1.wav").performClick();
        picker.confirmButton.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        // FLAC is chosen so the working file's output can be told apart by codec.
        sheet.findViewById(R.id.tv_format_flac).performClick();
        sheet.findViewById(R.id.btn_save).performClick();
        // The picker finishes once the whole queue is done, failures included.
        Jobs.waitUntil("the queue to end", 60000, picker::isFinishing);

        // showedToast searches every toast shown, not only the latest, so both per-file results
        // can be checked.
        assertTrue(ShadowToast.showedToast("broken.mp3 转换失败"));
        assertTrue(ShadowToast.showedToast("memo1.wav 转换成功"));
        File out = picker.getExternalFilesDir("ffmpeg_output");
        assertEquals("flac", Jobs.audioStream(new File(out, "memo1_transformed.flac"), "codec_name"));
        // Even with one failure the picker returns to Home's page 1.
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(1, back.getIntExtra("page", 0));
    }

    /** The picker as Home opens it for a job, with audio access already granted. */
    private static MusicListActivity openPicker(String type) {
        // With the permission granted beforehand, the picker shows no rationale dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class);
        intent.putExtra("main_put_music_type", type);
        // setup runs the picker's lifecycle through resume, so its tabs and button exist on
        // return.
        return Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
    }

    /** Selects a tab as the user does and waits until its scan shows the expected rows. */
    private static RecyclerView openTab(MusicListActivity picker, int position, int rows) throws Exception {
        // Selecting the tab moves the picker's pager the way a user's tap does.
        picker.tabLayout.getTabAt(position).select();
        Jobs.waitUntil("the tab's files", 10000, () -> {
            // FragmentStateAdapter tags each page "f" plus its item id, by default its position;
            // the adapter is null until the page has created it.
            AudioListFragment2 page = (AudioListFragment2) picker.getSupportFragmentManager().findFragmentByTag("f" + position);
            return page != null && page.adapter != null && page.adapter.getItemCount() == rows;
        });
        // Looked up again because the lambda's local variable is not visible here.
        AudioListFragment2 page = (AudioListFragment2) picker.getSupportFragmentManager().findFragmentByTag("f" + position);
        return page.recyclerView;
    }

    /** The shown row at this position, laid out as on screen. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Robolectric lays out nothing by itself; measuring and laying out at 1080×1920 binds the
        // rows that fit, and rows further down stay unbound.
        list.layout(0, 0, 1080, 1920);
        // Fails through Jobs.row if the position was not bound by the layout above.
        return Jobs.row(list, position);
    }

    /** The shown row whose title is this file name. */
    private static View row(RecyclerView list, String name) {
        // Scans the rows in order and lays the list out again for each; a name beyond the rows
        // that fit on screen fails in row(list, i).
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.text_music_title)).getText().toString())) {
                return row;
            }
        }
        // Fails the test instead of returning null, so callers can click the result directly.
        throw new AssertionError("no row " + name);
    }
}

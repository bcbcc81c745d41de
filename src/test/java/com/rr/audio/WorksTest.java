/*
 * Creates two audio files in the app's ffmpeg_output folder, opens HomeActivity on its Works tab,
 * and drives the list, rename, delete and open flows through the real views and dialogs under
 * Robolectric. makeWorks runs before each test and leaves home showing the Works page. The tests
 * reach the pages through works() and audioList(), which look fragments up by the tags f1 and f0
 * and fail with a message when a page is missing. After every click that starts later work, the
 * tests call settle(), so queued main-looper tasks such as list reloads and toasts have run before
 * anything is asserted.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rr.audio.activity.AudioProcessingCompleteActivity;
import com.rr.audio.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.MediaStoreHelper;

/**
 * The Works page (作品) as a user reaches it from Home's bottom navigation: two tones in ffmpeg_output
 * are listed, one is renamed, one is deleted after the confirm dialog, a tap opens the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /**
     * Folder the first list page shows. Setup writes both tones here, and the rename test adds a
     * third file here.
     */
    private File output;
    private File first;
    private File second;
    private HomeActivity home;

    @Before
    public void makeWorks() throws Exception {
        output = RuntimeEnvironment.getApplication().getExternalFilesDir("ffmpeg_output");
        first = Jobs.tone(output, "first.mp3", 2, 440);
        second = Jobs.tone(output, "second.wav", 2, 660);
        // The first file is made a minute older, so the newest-first list puts second.wav at row 0
        // and first.mp3 at row 1. Every test relies on those positions.
        first.setLastModified(System.currentTimeMillis() - 60000);
        // The job that made the first work also saved its public copy.
        DeviceMediaStore.install();
        // Setup fails here if the media store copy was not saved, because the tests later check
        // that rename and delete update it.
        assertNotNull(MediaStoreHelper.saveToMediaStore(RuntimeEnvironment.getApplication(), first, "first", null, null));
        // setup() takes the activity through create, start and resume, so its views exist before
        // the looper is idled and the nav item is clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.nav_works).performClick();
        settle();
    }

    @Test
    public void worksPageListsTheFilesAndRenamesOne() throws Exception {
        RecyclerView list = audioList();
        // Exactly the two setup files; taken.mp3 is only written later in this test.
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first.
        assertEquals("second.wav", name(list, 0));
        assertEquals("first.mp3", name(list, 1));

        Jobs.row(list, 1).findViewById(R.id.iv_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = Jobs.editText(dialog.getWindow().getDecorView());
        // The dialog starts with the name without its extension: first.mp3 gives "first".
        assertEquals("first", field.getText().toString());
        // Whitespace only, which the app must refuse with the empty-name toast while first.mp3
        // stays in place.
        field.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());

        // A name another work has is refused, and that work stays as it was.
        File taken = Jobs.tone(output, "taken.mp3", 1, 330);
        // The length is recorded so the check below can show that the refused rename did not
        // overwrite taken.mp3.
        long takenLength = taken.length();
        Jobs.row(list, 1).findViewById(R.id.iv_rename).performClick();
        Jobs.pressOk("taken");
        assertEquals("文件名已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());
        assertEquals(takenLength, taken.length());

        Jobs.row(list, 1).findViewById(R.id.iv_rename).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Jobs.editText(dialog.getWindow().getDecorView()).setText("renamed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        // A successful rename keeps the extension ("renamed" gives renamed.mp3), updates row 1 in
        // place and moves the media store entry to the new name.
        assertFalse(first.exists());
        assertTrue(new File(output, "renamed.mp3").exists());
        assertEquals("renamed.mp3", name(list, 1));
        assertNull(MediaStoreHelper.findMediaUri(home, "first.mp3"));
        assertNotNull(MediaStoreHelper.findMediaUri(home, "renamed.mp3"));

        // The second tab (伴奏文件) lists output_local_audio.
        Jobs.tone(new File(output.getParentFile(), "output_local_audio"), "song_accompaniment.wav", 2, 330);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals("伴奏文件", tabs.getTabAt(1).getText().toString());
        // The tab's own view is clicked, as a user would tap it. Its page is then child fragment
        // f1 of the Works fragment, next to the f0 list.
        tabs.getTabAt(1).view.performClick();
        settle();
        RecyclerView accompaniments = works().getChildFragmentManager().findFragmentByTag("f1")
                .getView().findViewById(R.id.recycler_view_audio);
        assertEquals(1, accompaniments.getAdapter().getItemCount());
        assertEquals("song_accompaniment.wav", name(accompaniments, 0));
    }

    @Test
    public void selectingAndDeletingAfterConfirmRemovesTheFile() {
        RecyclerView list = audioList();
        // Both action views are found through home, whose lookup searches the whole view tree,
        // Works fragment included.
        TextView delete = home.findViewById(R.id.tv_action_button);
        TextView selectAll = home.findViewById(R.id.tv_action_all_button);

        // Select all, then all off again: nothing is left selected.
        selectAll.performClick();
        settle();
        // While anything is selected, the select-all button offers to clear the selection and the
        // delete label shows; with nothing selected, the delete label is empty.
        assertEquals("取消全选", selectAll.getText().toString());
        assertEquals("删除", delete.getText().toString());
        selectAll.performClick();
        settle();
        assertEquals("全选", selectAll.getText().toString());
        assertEquals("", delete.getText().toString());

        // Select the second row by its mark, delete, cancel: nothing goes.
        Jobs.row(list, 1).findViewById(R.id.iv_selected).performClick();
        settle();
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so first.mp3 must still exist after the looper settles.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(first.exists());

        // The row stays selected; delete again and confirm.
        delete.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(first.exists());
        // Deleting also removes the media store copy saved in setup.
        assertNull(MediaStoreHelper.findMediaUri(home, "first.mp3"));
        assertTrue(second.exists());
        // Row 1 was first.mp3, so only second.wav is left, now at row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("second.wav", name(list, 0));
    }

    @Test
    public void tappingAWorkOpensItInTheResultScreen() {
        RecyclerView list = audioList();
        // Row 0 is second.wav, the newer file.
        Jobs.row(list, 0).performClick();
        AudioProcessingCompleteActivity result = Jobs.next(home, AudioProcessingCompleteActivity.class);
        // The result screen receives the absolute path and shows the name with its extension.
        assertEquals(second.getAbsolutePath(), result.filePath);
        assertEquals("second.wav", result.binding.audioFilename.getText().toString());
    }

    private Fragment works() {
        Fragment works = home.getSupportFragmentManager().findFragmentByTag("f1");
        // Fails with a readable message here rather than with a NullPointerException later in a
        // test.
        assertNotNull("Works page not shown", works);
        return works;
    }

    private RecyclerView audioList() {
        // Looked up again on every call, so a test always gets the fragment attached at that
        // moment.
        Fragment page = works().getChildFragmentManager().findFragmentByTag("f0");
        assertNotNull("audio list page not shown", page);
        return page.getView().findViewById(R.id.recycler_view_audio);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) Jobs.row(list, position).findViewById(R.id.tv_file_name)).getText().toString();
    }

    private static void settle() {
        // Runs the main-looper tasks due within the next 500 ms of simulated time, so posted and
        // delayed UI work has completed before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}

/*
 * Drives Home's Settings page in Robolectric. Setup fills the app cache and switches Home to that
 * page. Each test then clicks a row or header view and checks the header texts, a toast, the
 * UserSp preferences or the screen started next. logIn pauses and stops the single Home controller
 * while the login screen runs, then restarts it, so Home's own lifecycle redraws the header.
 * settle advances the main looper between steps, so posted work has run before anything is
 * asserted.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.activity.AgreementActivity;
import com.rr.audio.activity.HomeActivity;
import com.rr.audio.activity.LoginActivity;
import com.rr.audio.activity.PrivacyActivity;
import com.rr.audio.activity.SuggestionActivity;
import com.rr.audio.activity.VipCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The Settings page (我的) reached from Home's bottom navigation, with the login, feedback and VIP
 * screens a user opens from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One Home instance per test, held as a controller so a test can move it through pause, stop,
     * restart and resume as a real screen change would.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void openSettings() throws Exception {
        // Something in the cache, so clearing it shows.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "waveform.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // The file is written before Home is built, so the size the page computes on creation
            // already counts these 200,000 bytes; clearingTheCacheChangesTheSizeShown expects that
            // size text to begin with "200".
            out.write(new byte[200000]);
        }
        // setup runs create, start and resume, so Home is on screen before its profile tab is
        // clicked.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        settle();
        // Switches Home to the Settings page through its bottom-navigation item; the settle after
        // it lets whatever the switch posts run before a test reads the page.
        home.findViewById(R.id.nav_profile).performClick();
        settle();
    }

    @Test
    public void loginShowsTheMaskedPhoneAndLogOutOrAccountDeletionClearsIt() {
        assertHeader("登录/注册", "点击头像登录");

        logIn("13812345678");
        // Only the first three and last four digits stay: 13812345678 shows as 138****5678, with
        // the four middle digits replaced by asterisks.
        assertHeader("已登录", "138****5678");

        home.findViewById(R.id.contact_log_out).performClick();
        assertEquals("账号已退出", ShadowToast.getTextOfLatestToast());
        assertHeader("登录/注册", "点击头像登录");
        assertFalse(userSp().contains("user_phone"));
        // A second log-out with no one logged in only shows a toast, so logging out is checked as
        // doing nothing when there is no user.
        home.findViewById(R.id.contact_log_out).performClick();
        assertEquals("你还未登录", ShadowToast.getTextOfLatestToast());

        // Account deletion (注销账号) asks first, then clears UserSp.
        logIn("15900001111");
        assertHeader("已登录", "159****1111");
        settingRow("注销账号").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Deletion leaves UserSp with no keys at all, a stronger check than the user_phone removal
        // tested for log-out.
        assertTrue(userSp().getAll().isEmpty());
        // The header is asserted only after Home pauses and resumes, so this relies on the resume
        // path, not the dialog, to redraw it.
        controller.pause().resume();
        assertHeader("登录/注册", "点击头像登录");
    }

    @Test
    public void clearingTheCacheChangesTheSizeShown() {
        TextView size = settingRow("清除缓存").findViewById(R.id.cache_size_text);
        String before = size.getText().toString();
        // Passing the text as the message shows the actual size on failure.
        assertTrue(before, before.startsWith("200"));

        settingRow("清除缓存").performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // The same TextView reference is read again, so the row must update that view in place.
        assertNotEquals(before, size.getText().toString());
        assertTrue(size.getText().toString().startsWith("0"));
    }

    @Test
    public void agreementPrivacyAndFeedbackRowsOpenTheirScreens() {
        settingRow("用户协议").performClick();
        // Each row must start its screen from Home before the next row is clicked; Jobs.next is
        // given the expected class each time.
        Jobs.next(home, AgreementActivity.class);
        settingRow("隐私政策").performClick();
        Jobs.next(home, PrivacyActivity.class);
        settingRow("意见反馈").performClick();
        Jobs.next(home, SuggestionActivity.class);
    }

    @Test
    public void feedbackRefusesABadPhoneAndConfirmsAGoodOne() {
        home.findViewById(R.id.contact_fankui).performClick();
        SuggestionActivity feedback = Jobs.next(home, SuggestionActivity.class);
        EditText phone = feedback.findViewById(R.id.et_iphone);
        EditText content = feedback.findViewById(R.id.et_content);
        View submit = feedback.findViewById(R.id.btn_commit);

        content.setText("希望增加更多音效");
        submit.performClick();
        // Validation runs phone first: with content present but no phone, the error lands on the
        // phone field.
        assertEquals("请输入手机号！", phone.getError().toString());

        phone.setText("12345678901");
        submit.performClick();
        // 12345678901 has eleven digits yet is refused, while 13812345678 is accepted below, so
        // the phone check tests more than length; a refused submit keeps the screen open.
        assertEquals("请输入有效的手机号！", phone.getError().toString());
        assertFalse(feedback.isFinishing());

        phone.setText("13812345678");
        content.setText("   ");
        // Content of spaces only counts as missing, so the content field gets the error even
        // though it is not empty.
        submit.performClick();
        assertEquals("请输入您的意见反馈！", content.getError().toString());

        content.setText("希望增加更多音效");
        submit.performClick();
        assertEquals("您的反馈我们已经收到，我们会认真处理您的建议！", ShadowToast.getTextOfLatestToast());
        // Only a valid phone with non-blank content shows the thank-you toast and finishes the
        // screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void vipBannerOpensTheVipCentre() {
        home.findViewById(R.id.vip_banner_image).performClick();
        VipCenterActivity vip = Jobs.next(home, VipCenterActivity.class);
        assertTrue(vip.binding.getRoot().isShown());
        // The title text must be found somewhere under the VIP screen's root view.
        assertTrue(Jobs.find(vip.binding.getRoot(), "会员中心") != null);
    }

    /** Avatar -> login screen, phone and code typed, 登录; then back on Home's Settings page. */
    private void logIn(String phoneNumber) {
        home.findViewById(R.id.profile_image).performClick();
        LoginActivity login = Jobs.next(home, LoginActivity.class);
        // Home goes to the background while login runs, as when a screen covers it; the restart
        // and resume below bring it back so it reads the new login state.
        controller.pause().stop();
        ((EditText) login.findViewById(R.id.name)).setText(phoneNumber);
        login.findViewById(R.id.codeView).performClick();
        ((EditText) login.findViewById(R.id.pass)).setText("123456");
        // The code button is pressed before the fixed code is typed; login finishing with 123456
        // shows that code is accepted here.
        login.findViewById(R.id.login).performClick();
        assertTrue(login.isFinishing());
        controller.restart().resume();
        settle();
    }

    private void assertHeader(String loginText, String hintText) {
        assertEquals(loginText, ((TextView) home.findViewById(R.id.login_text)).getText().toString());
        assertEquals(hintText, ((TextView) home.findViewById(R.id.login_hint_text)).getText().toString());
    }

    private View settingRow(String title) {
        RecyclerView rows = home.findViewById(R.id.settings_recycler_view);
        // Only rows currently attached as children of the RecyclerView are searched, so a row laid
        // out off screen is not found and the test fails with AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.setting_text)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private SharedPreferences userSp() {
        return home.getSharedPreferences("UserSp", Context.MODE_PRIVATE);
    }

    private static void settle() {
        // Runs 500 ms of looper time, executing tasks posted with delays within that window,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}

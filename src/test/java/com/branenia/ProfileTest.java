/*
 * Drives the profile screen and real-name certification against the server Host.serve provides.
 * openProfile signs in, switches MainActivity to its me tab and taps the settings icon. It then
 * opens the started PersonalDetailsActivity under a controller and waits until the signed-in phone
 * shows. picked writes a small PNG into the cache directory and wraps its path the way the image
 * selector returns it. Tests deliver picked results into activities with receiveResult, follow
 * started intents with nextStarted or openNext, and check toasts, stored preferences and what the
 * screens show.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.branenia.activity.AuthenActivity;
import com.branenia.activity.AuthenFinishActivity;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.PersonalDetailsActivity;
import com.branenia.activity.UpdataEditActivity;
import com.branenia.amendfragment.FragmentMyCenter;
import com.branenia.personImageView.CropImageActivity;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.Dialog.DialogCancelAndSure;
import com.imageselector.ImagesSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The profile (edit, avatar, log out) and real-name certification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // The returned server is not kept here; the refused-certification test calls Host.serve
        // again to reach it.
        Host.serve();
    }

    /** The me tab's settings icon opens the profile, as a user reaches it. */
    private static ActivityController<PersonalDetailsActivity> openProfile(String phone) {
        Host.signIn(phone);
        MainActivity main = Host.open(MainActivity.class, null);
        // shequn_btn switches to the tab holding FragmentMyCenter, as realNameMark also does,
        // before its settings icon is clicked.
        Host.click(main, R.id.shequn_btn);
        Host.click(main, R.id.mycenter_set);
        // The controller is returned, not just the activity, so a test can pause and resume the
        // profile afterwards.
        ActivityController<PersonalDetailsActivity> details = Host.controller(PersonalDetailsActivity.class, Host.nextStarted());
        // tv_phone holding the signed-in phone shows the profile has loaded for this user.
        assertTrue(Host.waitFor(() -> phone.equals(Host.text(details.get(), R.id.tv_phone))));
        return details;
    }

    /** A picture the image picker hands back, as the selector's result. */
    private static Intent picked() throws Exception {
        // nanoTime in the name keeps each picked file apart, since the certification tests pick
        // twice in a row.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB bitmap compressed to PNG gives a real image file that later decoding
            // can read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // One path, stored as a string ArrayList under selector_results.
        return new Intent().putStringArrayListExtra("selector_results", paths);
    }

    @Test
    public void aNewNicknameIsSavedAndShownOnTheProfile() {
        ActivityController<PersonalDetailsActivity> details = openProfile("13800138100");
        Host.click(details.get(), R.id.rl_nick);
        Activity edit = Host.openNext();
        // The field opens holding the phone number used to sign in, the same value tv_phone
        // showed.
        assertEquals("13800138100", Host.text(edit, R.id.editText));
        Host.type(edit, R.id.editText, "Mia");
        Host.click(edit, R.id.textView_title_right);
        assertTrue(Host.waitFor(edit::isFinishing));

        // The pause and resume cycle gives the profile a chance to refresh before tv_nick is
        // checked for the new name.
        details.pause().resume();
        assertTrue(Host.waitFor(() -> "Mia".equals(Host.text(details.get(), R.id.tv_nick))));
    }

    @Test
    public void anEmptyOrSensitiveNicknameIsRefused() {
        Host.signIn("13800138101");
        // Opened directly with type nickName, without going through the profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdataEditActivity.class).putExtra("type", "nickName");
        Activity edit = Host.open(UpdataEditActivity.class, intent);
        // Whitespace alone counts as empty; the toast is asserted without waitFor, so it is shown
        // as soon as the click returns.
        Host.type(edit, R.id.editText, "  ");
        Host.click(edit, R.id.textView_title_right);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        Host.type(edit, R.id.editText, "主席");
        Host.click(edit, R.id.textView_title_right);
        // Unlike the empty check, this refusal is awaited, so it arrives only after an
        // asynchronous step.
        assertTrue(Host.waitFor(() -> "文中含有敏感词".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aPickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
        PersonalDetailsActivity details = openProfile("13800138102").get();
        Host.click(details, R.id.rl_touxiang);
        // The avatar row opens a dialog, and its option is found by its text in the dialog's view
        // tree.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = Host.nextStarted();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picker never runs: its RESULT_OK and the picked file are delivered straight to the
        // profile, which then starts the crop screen.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, picked());

        Intent cropIntent = Host.nextStarted();
        Activity crop = Host.open(CropImageActivity.class, cropIntent);
        Host.clickText(crop.getWindow().getDecorView(), "确定");
        // The crop activity's own result code and intent are relayed to the profile by hand, as
        // the system would on return.
        shadowOf(details).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The outcome is read from the stored icon preference ending in .jpg rather than from the
        // screen; the empty default keeps the check false until it is written.
        assertTrue(Host.waitFor(() -> SafeSharePreferenceUtils.getString("icon", "").endsWith(".jpg")));
    }

    @Test
    public void loggingOutClosesTheSessionAndReturnsToLogin() {
        PersonalDetailsActivity details = openProfile("13800138103").get();
        Host.waitBetweenTaps();
        Host.click(details, R.id.btn_tuichu);
        ((DialogCancelAndSure) ShadowDialog.getLatestDialog()).getSureView().performClick();
        // The sure button leads to the login screen only after some asynchronous work, so the test
        // waits for a started intent first.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        assertEquals(LoginMobileActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // is_login is read with default true, so false proves the value was written as false, not
        // merely absent.
        assertFalse(SafeSharePreferenceUtils.getBoolean("is_login", true));
    }

    /** 我的's real-name mark: its label is gray until the user is certified, green after. */
    private static TextView realNameMark(MainActivity main) {
        Host.click(main, R.id.shequn_btn);
        // MainTabsTest.tab returns the FragmentMyCenter instance, and tv_relname is looked up
        // inside its view.
        return MainTabsTest.tab(main, FragmentMyCenter.class).getView().findViewById(R.id.tv_relname);
    }

    @Test
    public void realNameCertificationUploadsBothSidesAndShowsTheResult() throws Exception {
        MainActivity main = MainTabsTest.mainScreen("13800138104");
        TextView mark = realNameMark(main);
        // Before certification the mark's text colour is ccccccc, resolved through the resources
        // so the comparison uses the actual value.
        assertTrue(Host.waitFor(() -> mark.getCurrentTextColor() == main.getResources().getColor(R.color.ccccccc)));
        main.findViewById(R.id.icon_realname).performClick();
        Activity authen = Host.openNext();
        assertTrue(authen instanceof AuthenActivity);
        Host.type(authen, R.id.editText_name, "Li Lei");
        Host.type(authen, R.id.editText_id, "110101199001011234");
        Host.click(authen, R.id.textView_base_right);
        // A name and an id alone are refused while both photos are still missing.
        assertEquals("相关信息不能为空", ShadowToast.getTextOfLatestToast());

        Host.click(authen, R.id.imageView_front);
        // Each image view's started intent gets its own picked file, front first and then back.
        shadowOf(authen).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.click(authen, R.id.imageView_back);
        shadowOf(authen).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.click(authen, R.id.textView_base_right);
        // With every field filled, the submit leads to a started screen, which is awaited before
        // it is opened.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));

        Activity finish = Host.openNext();
        assertTrue(finish instanceof AuthenFinishActivity);
        assertTrue(Host.waitFor(() -> "Li Lei".equals(Host.text(finish, R.id.textView_name))));
        assertEquals("110101199001011234", Host.text(finish, R.id.textView_id));

        // The main screen opened again shows the certified user's mark green.
        MainActivity again = Host.open(MainActivity.class, null);
        // The new MainActivity reads the user's state again, so the mark on its tab is checked for
        // the green c2bb462.
        TextView certified = realNameMark(again);
        assertTrue(Host.waitFor(() -> certified.getCurrentTextColor() == again.getResources().getColor(R.color.c2bb462)));
    }

    @Test
    public void aCertificationTheServerRefusesKeepsTheFormOpen() throws Exception {
        Host.signIn("13800138105");
        Activity authen = Host.open(AuthenActivity.class, null);
        Host.type(authen, R.id.editText_name, "Han Meimei");
        Host.type(authen, R.id.editText_id, "110101199001011235");
        Host.click(authen, R.id.imageView_front);
        shadowOf(authen).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.click(authen, R.id.imageView_back);
        shadowOf(authen).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.serve().endSessions("13800138105"); // the session times out, so the server answers 401
        Host.click(authen, R.id.textView_base_right);
        // The refusal is awaited as the login prompt toast, and the form must stay open.
        assertTrue(Host.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(authen.isFinishing());
        // Every intent still queued is drained, and none may be AuthenFinishActivity, so the
        // refused upload never moved on.
        for (Intent started = Host.nextStarted(); started != null; started = Host.nextStarted()) {
            assertFalse(AuthenFinishActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}

/*
 * Robolectric tests of the Skynet scanner acting on codes the app itself shows or knows. A
 * face-to-face family code lets a second user join the family as dad, and a second join is
 * refused. A registered printer's link opens the printer page while an unknown link is refused,
 * and a scan with the ringer on plays a sound. A user's own card code leads another user to the
 * add-friend page, where the request is kept. shownCode reads back the QR image a card screen
 * wrote to disk, and scanned pushes text through the SafeCodeTest scanner helpers, returning the
 * intent MainActivity starts for the result. Server state is read through FamilyTest.get as
 * whichever user Host signed in last.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.branenia.activity.AddFriendVerifyActivity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.JiaTingXinXiActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.PrinterH5Activity;
import com.branenia.activity.QRcodeMaActivity;
import com.branenia.activity.YaoQingActivity;
import com.branenia.amendfragment.MyHomeFragment;
import com.branenia.utils.FileUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.zxing.app.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** The text of the QR image that the card screen wrote (its name starts with prefix), once it is whole. */
    static String shownCode(Activity card, String prefix) {
        // The card screen writes its QR image under the FileUtil root, the same folder
        // SafeCodeTest reads.
        File root = new File(FileUtil.getFileRoot(card));
        // A one-element array, so the polling lambda can hand its decoded text out.
        String[] text = new String[1];
        assertTrue(Host.waitFor(() -> {
            SafeCodeTest.layOut(card.getWindow().getDecorView());
            // Exactly one file with the prefix is required. None or several gives null, and the
            // poll keeps waiting.
            File[] files = root.listFiles((d, n) -> n.startsWith(prefix));
            try {
                // A file still being written fails to read or decode, and the wait simply tries
                // again.
                text[0] = files == null || files.length != 1 ? null : decode(files[0]);
            } catch (Exception e) {
                text[0] = null; // not written whole yet
            }
            return text[0] != null;
        }));
        return text[0];
    }

    /** The text of a QR image as the screen drew it: the whole image is the code. */
    static String decode(File image) throws Exception {
        BufferedImage img = ImageIO.read(image);
        int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), rgb)));
        // PURE_BARCODE tells the reader the image holds nothing but the code, as these card images
        // do.
        return new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The user scans text with the 天网 tab's scanner: the screen the result routes to. */
    static Intent scanned(MainActivity main, String text) throws Exception {
        CaptureActivity capture = SafeCodeTest.scannerFromSkynet(main);
        // Takes off the queue the scanner intent that scannerFromSkynet only peeked.
        Intent ask = Host.nextStarted();
        SafeCodeTest.scan(capture, text);
        // The scanner's result goes back to MainActivity under the same request, and the intent it
        // then starts is returned.
        shadowOf(main).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return Host.nextStarted();
    }

    @Test
    public void dadScansMomsFaceToFaceCodeAndJoinsTheFamilyAsDad() throws Exception {
        // Dad's number is signed in once before the family is built under Mom's number.
        Host.signIn("13900000062");
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000061", "Lily"));
        // The family group id stored for Mom, which Dad's joined record must match.
        String family = SafeSharePreferenceUtils.getString("familyGroupId", "");
        View members = home.getView().findViewById(R.id.recyclerView);
        // The member strip is measured 4000 pixels wide so the dad slot is laid out and clickable.
        members.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 4000, 300);
        members.findViewById(R.id.img_dad).performClick();
        Activity friends = Host.openNext();
        assertTrue(friends instanceof FriendListActivity);
        Host.click(friends, R.id.add_face_to_face);
        Activity card = Host.openNext();
        assertTrue(card instanceof QRcodeMaActivity);
        // The face-to-face image's file name starts with this prefix. Its decoded text is what Dad
        // scans.
        String code = shownCode(card, "qr_branenia_face");

        // On Dad's phone: the scanned code opens the family's page, and 确认加入 joins it.
        Host.signIn("13900000062");
        MainActivity dads = Host.open(MainActivity.class, null);
        Intent page = scanned(dads, code);
        assertEquals(JiaTingXinXiActivity.class.getName(), page.getComponent().getClassName());
        Activity join = Host.open(JiaTingXinXiActivity.class, page);
        assertTrue(Host.waitFor(() -> "我的家庭".equals(Host.text(join, R.id.tv_name))));
        // On this page group_quit is the join button.
        Host.click(join, R.id.group_quit);
        assertTrue(Host.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject user = ((JSONObject) FamilyTest.get("/family")).getJSONObject("user");
        assertEquals(family, user.get("familyGroupId"));
        // Relation "2" is kept for Dad after joining.
        assertEquals("2", user.get("relation")); // 爸爸

        // A second join with the same code is refused.
        Activity again = Host.open(JiaTingXinXiActivity.class, page);
        // The same page opened again from the same intent gives the already-a-member toast when
        // joined a second time.
        Host.click(again, R.id.group_quit);
        assertTrue(Host.waitFor(() -> "您已是该家庭成员".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aWristbandPrintersCodeOpensItsPageAndAnUnknownCodeIsRefused() throws Exception {
        MainActivity main = FamilyTest.familyWithBaby("13900000063", "Lily");
        // Registers a printer by serial number, MAC, version and the link its QR code carries.
        Host.serve().registerPrinter("SNO-63", "AA:BB:CC:DD:EE:63", "1.0", "http://weixin.qq.com/q/printer63");
        CaptureActivity capture = SafeCodeTest.scannerFromSkynet(main);
        Host.nextStarted();
        // show rather than scan, because an unknown link is refused with a toast and the scanner
        // does not finish.
        SafeCodeTest.show(capture, "http://weixin.qq.com/q/other");
        assertTrue(Host.waitFor(() -> "此二维码无法识别".equals(ShadowToast.getTextOfLatestToast())));

        // A fresh scanner is opened from the menu for the known link.
        capture = SafeCodeTest.scannerFromSkynet(main);
        Host.nextStarted();
        SafeCodeTest.scan(capture, "http://weixin.qq.com/q/printer63");
        Intent printer = Host.nextStarted();
        assertEquals(PrinterH5Activity.class.getName(), printer.getComponent().getClassName());
        assertEquals("SNO-63", printer.getStringExtra("printSno"));
        // h5LoginInfo carries the signed-in user's mobile number to the printer page.
        assertEquals("13900000063", ((java.util.Map<?, ?>) printer.getSerializableExtra("h5LoginInfo")).get("mobile"));
    }

    @Test
    public void aScanWithTheRingerOnBeeps() throws Exception {
        // Every media source reports a 1000 ms duration, so the beep's player can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer created, so the beep's player can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Host.signIn("13900000067");
        MainActivity main = Host.open(MainActivity.class, null);
        Host.click(main, R.id.iv_right_only);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_saoyisao).performClick();
        // Unlike scannerFromSkynet, the ringer is not silenced here, so the scanner plays its
        // sound.
        CaptureActivity capture = Host.open(CaptureActivity.class, Host.nextStarted());
        SafeCodeTest.show(capture, "http://weixin.qq.com/q/other");
        assertTrue(Host.waitFor(() -> "此二维码无法识别".equals(ShadowToast.getTextOfLatestToast())));
        // The first created player must still be playing after the scan.
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void aScannedUserCardOpensTheAddFriendPageAndTheRequestIsKept() throws Exception {
        Host.signIn("13900000065");
        // Dad's user id, which his own card code ends with.
        String dad = SafeSharePreferenceUtils.getString("userId", "");
        MainActivity dads = Host.open(MainActivity.class, null);
        CaptureActivity scanner = SafeCodeTest.scannerFromSkynet(dads);
        Host.nextStarted();
        // The scanner's my-QR-code button opens Dad's own card.
        Host.click(scanner, R.id.tv_wodeerweima); // 我的二维码
        Activity card = Host.openNext();
        assertTrue(card instanceof QRcodeMaActivity);
        String code = shownCode(card, "qr_branenia_1");
        // The card code is SCAN_USER_PARENT_PATH followed by Dad's user id.
        assertEquals(QRcodeMaActivity.SCAN_USER_PARENT_PATH + dad, code);

        // Mom's family is built, which leaves her signed in for the scan.
        MainActivity main = FamilyTest.familyWithBaby("13900000064", "Lily");
        Intent page = scanned(main, code);
        assertEquals(YaoQingActivity.class.getName(), page.getComponent().getClassName());
        Activity add = Host.open(YaoQingActivity.class, page);
        // The add-friend page shows the scanned user's phone number.
        assertTrue(Host.waitFor(() -> "13900000065".equals(Host.text(add, R.id.tv_phone))));
        Host.click(add, R.id.bt_add);
        Activity verify = Host.openNext();
        assertTrue(verify instanceof AddFriendVerifyActivity);
        Host.type(verify, R.id.content, "I am Lily's mom");
        Host.click(verify, R.id.textView_base_right);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The dialog's message confirms the request was sent and awaits Dad's check.
        assertEquals("请求已发送，等待对方验证！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Dad sees the request among his new friends.
        Host.signIn("13900000065");
        // Signed in as Dad, his first new-friend request carries Mom's message, with her phone
        // number as the nickname.
        JSONObject request = ((com.alibaba.fastjson.JSONArray) FamilyTest.get("/friends/new")).getJSONObject(0);
        assertEquals("I am Lily's mom", request.get("message"));
        assertEquals("13900000064", request.get("nickName"));
    }
}

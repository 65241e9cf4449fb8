/*
 * Robolectric tests, run with native graphics so bitmaps are real, of the baby's safety-code QR
 * image and of the zxing scanner. They check that the screen writes a real QR image of the baby's
 * code page, and that scanned texts are routed: a sub-code binds to the baby, a code-page link
 * opens a web page, and a lost-family code is refused outside its station. show builds a camera
 * preview frame holding an encoded QR code inside the framing square and feeds it through the
 * shadow camera. scan waits for the scanner to finish, and tests hand its result back to the
 * opening activity with receiveResult. layOut, decode, show, scan, babyId and scannerFromSkynet
 * are reused by other test classes.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branenia.activity.AnquanmaShuomingActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.TuXiaAnQuanMaActivity;
import com.branenia.activity.WebActivity;
import com.branenia.amendfragment.MyHomeFragment;
import com.branenia.amendui.AnQuanMaActivity;
import com.branenia.utils.FileUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.app.CaptureActivity;
import com.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeCodeTest {

    /**
     * The baby's cid is appended to this prefix. A decoded safety code must equal CODE_PAGE + cid.
     */
    static final String CODE_PAGE = "http://wechat.app.example/codepage/share.html?state=";

    @Before
    public void setUp() {
        Host.serve();
    }

    /** Lays a view out at a size that shows its lists whole, as the screen would. */
    static void layOut(View view) {
        // Exactly 1080 by 4000 pixels: the tall height lets lists lay out every row instead of
        // only the ones a phone screen shows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        // Lets work posted during layout run before callers read the views.
        Host.pass(1);
    }

    /** The text of the QR code in an image file. */
    static String decode(File image) throws Exception {
        BufferedImage img = ImageIO.read(image);
        // getRGB packs each pixel as one ARGB int, row after row, with the row stride equal to the
        // image width.
        int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), rgb)));
        // TRY_HARDER makes the reader search more thoroughly. decode throws if no QR code is
        // found.
        return new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    /** Scans text, and the scanner closes with its result. */
    static void scan(CaptureActivity capture, String text) throws Exception {
        show(capture, text);
        // The scanner finishing means it accepted a result. A text it refuses leaves it open and
        // fails this wait.
        assertTrue(Host.waitFor(capture::isFinishing));
    }

    /** The surface comes up, the camera opens, and its next preview frame shows a QR code of text inside the framing square. */
    static void show(CaptureActivity capture, String text) throws Exception {
        // No real surface is ever created, so surfaceCreated is called by hand, which is where the
        // scanner opens the camera.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // CameraManager's camera field is read by reflection to reach the Camera whose shadow can
        // deliver frames.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Without a preview size the frame falls back to 640 by 480.
        int w = size == null ? 640 : size.width, h = size == null ? 480 : size.height;
        // The framing square on screen, in frame coordinates (the preview is shown turned by 90 degrees).
        DisplayMetrics dm = capture.getResources().getDisplayMetrics();
        Rect r = CameraManager.get().getFramingRect();
        // Screen y maps to frame x because the preview is turned. With w 640, h 480, a 480x800
        // screen and a rect from 120,200 to 360,440, this gives cx = 320*640/800 = 256 and cy =
        // 240*480/480 = 240. The left-to-right integer division keeps each step whole.
        int cx = (r.top + r.bottom) / 2 * w / dm.heightPixels, cy = (r.left + r.right) / 2 * h / dm.widthPixels;
        // The square's side in frame pixels is the smaller of the two scaled extents, reduced to
        // nine tenths for a margin. With the numbers above: min(240, 192)*9/10 = 172.
        int side = Math.min(r.width() * h / dm.widthPixels, r.height() * w / dm.heightPixels) * 9 / 10;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // w*h luminance bytes plus half as many for colour, the size of a YUV 4:2:0 preview frame.
        // Filling with 255 makes every luminance byte white.
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules set the luminance byte at row cy - side/2 + y, column cx -
                    // side/2 + x, to 0, which centres the code on cx, cy.
                    frame[(cy - side / 2 + y) * w + cx - side / 2 + x] = 0;
                }
            }
        }
        // Delivers the frame to the scanner's preview callback as the camera would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static String babyId() {
        // The first child in the family's childs array is taken as the baby, and its cid is
        // returned.
        return (String) ((JSONArray) ((JSONObject) FamilyTest.get("/family")).get("childs")).getJSONObject(0).get("cid");
    }

    @Test
    public void theSafetyCodeIsARealQrImageOfTheBabysCodePage() throws Exception {
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000011", "Lily"));
        home.getView().findViewById(R.id.layout_anquanma).performClick();
        Activity code = Host.openNext();
        assertTrue(code instanceof TuXiaAnQuanMaActivity);
        String cid = babyId();
        // The baby's cid reaches the screen as its babyId extra.
        assertEquals(cid, code.getIntent().getStringExtra("babyId"));

        layOut(code.getWindow().getDecorView());
        // The image is stored under the FileUtil root with the cid in its name, and may be written
        // after layout, hence the wait.
        File qr = new File(FileUtil.getFileRoot(code), "qr_branenia_muma_" + cid + ".jpg");
        assertTrue(Host.waitFor(qr::isFile));
        assertEquals(CODE_PAGE + cid, decode(qr));
        // The explanation link opens the safety-code explanation screen.
        code.findViewById(R.id.tv_shuoming).performClick();
        assertTrue(Host.openNext() instanceof AnquanmaShuomingActivity);

        // The code button on the home shows the baby's code card with its name.
        home.getView().findViewById(R.id.image_code).performClick();
        Activity card = Host.openNext();
        assertTrue(card instanceof AnQuanMaActivity);
        // The home's code button opens the code card, whose name field fills in with the baby's
        // name.
        assertTrue(Host.waitFor(() -> "Lily".equals(Host.text(card, R.id.tv_name))));
    }

    @Test
    public void aScannedSubCodeIsBoundToTheBaby() throws Exception {
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000012", "Lily"));
        home.getView().findViewById(R.id.layout_anquanma).performClick();
        Activity code = Host.openNext();
        layOut(code.getWindow().getDecorView());
        // The footer is the last child of the sub-code list, and its first child takes the click.
        ViewGroup subCodes = code.findViewById(R.id.recyclerView_zima);
        ((ViewGroup) subCodes.getChildAt(subCodes.getChildCount() - 1)).getChildAt(0).performClick(); // the 添加 footer

        Intent ask = Host.nextStarted();
        assertEquals(CaptureActivity.class.getName(), ask.getComponent().getClassName());
        // The phone is on silent, so the scanner vibrates without the beep.
        ((AudioManager) code.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The scanner is opened with the very intent the code screen started, so its result can be
        // returned under that request.
        CaptureActivity capture = Host.open(CaptureActivity.class, ask);
        scan(capture, "SUB-7788");
        // Passing the scanner's result code and intent back under the same request is what lets
        // the code screen bind the sub-code.
        shadowOf(code).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertTrue(Host.waitFor(() -> "绑定子码成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The bound sub-code is the first entry in the baby's code list on the server.
        JSONObject sub = ((JSONArray) FamilyTest.get("/scancode/" + babyId() + "/list")).getJSONObject(0);
        assertEquals("SUB-7788", sub.get("scancode"));
    }

    /** 扫一扫 from the 天网 tab's menu: the scanner opens for the tab. */
    static CaptureActivity scannerFromSkynet(MainActivity main) {
        // Opens the tab's right-hand menu, whose popup holds the scan entry.
        Host.click(main, R.id.iv_right_only);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_saoyisao).performClick();
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // peekStarted leaves the scanner's intent queued, so callers must take it off with
        // nextStarted before waiting for the next start.
        return (CaptureActivity) Host.open(CaptureActivity.class, Host.peekStarted());
    }

    @Test
    public void aScannedSafetyCodeOpensTheBabysCodePage() throws Exception {
        MainActivity main = FamilyTest.familyWithBaby("13900000013", "Lily");
        String cid = babyId();
        CaptureActivity capture = scannerFromSkynet(main);
        Intent ask = Host.nextStarted();
        scan(capture, CODE_PAGE + cid);
        // The scan result goes back to MainActivity, which starts the page the code leads to.
        shadowOf(main).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Intent page = Host.nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("兔侠安全码", page.getStringExtra("title"));
        // The page's value carries the baby's cid as its trailing state parameter.
        assertTrue(page.getStringExtra("value").endsWith("&state=" + cid));
    }

    @Test
    public void aLostFamilyCodeIsRefusedOutsideTheLoveStation() throws Exception {
        MainActivity main = FamilyTest.familyWithBaby("13900000014", "Lily");
        CaptureActivity capture = scannerFromSkynet(main);
        Host.nextStarted();
        // A lost-family code scanned here gets a toast directing the user to the station screen.
        scan(capture, "xiaoshentu:lostFamily/qrcode/42");
        assertEquals("请在爱心驿站界面开启扫描", ShadowToast.getTextOfLatestToast());
        // The scanner still finishes, but with RESULT_CANCELED, so the main screen gets nothing to
        // route.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }
}

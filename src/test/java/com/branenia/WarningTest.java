package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branenia.activity.PayActivity;
import com.branenia.activity.WarningBabyPostActivity;
import com.branenia.activity.WarningShuomingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WarningTest {

    @Before
    public void setUp() {
        Host.serve();
        Host.signIn("13800138100");
    }

    /** The notice page, as the Skynet page's callPublishWarning opens it, leads to the form. */
    static Activity openForm() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WarningShuomingActivity.class);
        i.putExtra("value", new HashMap<String, Object>());
        i.putExtra("isNewFragmentFrom", true);
        Activity notice = Host.open(WarningShuomingActivity.class, i);
        Host.click(notice, R.id.btn_jixufabu);
        Activity post = Host.openNext();
        assertTrue(post instanceof WarningBabyPostActivity);
        return post;
    }

    /** Fills the form of a lost boy with a photo and a place, and a reward of 30 + 20 yuan. */
    static void fill(Activity post, String name) throws IOException {
        Host.type(post, R.id.editText_name, name);
        Host.click(post, R.id.textView_xingbie);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_nan).performClick();
        Host.type(post, R.id.editText_nianling, "5");
        Host.type(post, R.id.editText_qitamiaoshu, "red coat, blue cap");
        Host.type(post, R.id.editText_xuanshang, "30");
        Host.type(post, R.id.editText_hongbaozonge, "20");
        Host.type(post, R.id.editText_hongbaogeshu, "4");
        File photo = File.createTempFile("baby", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Host.click(post, R.id.img_add);
        Intent picked = new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(java.util.Collections.singletonList(photo.getPath())));
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked);
        Host.click(post, R.id.tv_location);
        Intent place = new Intent().putExtra("address", "People's Park").putExtra("latitude", "31.23").putExtra("longitude", "121.47");
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, place);
    }

    @Test
    public void aPublishedWarningGoesToPaymentForItsRewards() throws IOException {
        Activity post = openForm();
        fill(post, "Tom");
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent pay = Host.nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("warning", pay.getStringExtra("type"));
        assertEquals("5000", ((java.util.Map<?, ?>) pay.getSerializableExtra("data")).get("amount"));
    }

    @Test
    public void aNameWithASensitiveWordIsRefused() throws IOException {
        Activity post = openForm();
        fill(post, "主席");
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> "名字中含有敏感词".equals(ShadowToast.getTextOfLatestToast())));
    }
}

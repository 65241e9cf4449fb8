package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branenia.activity.BabyShowActivity;
import com.branenia.activity.BabyShowGameOpenActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.PayActivity;
import com.branenia.utils.SafeSharePreferenceUtils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The baby show: an organiser opens a contest, which waits for its bonuses to be paid. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BabyShowTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** Opens the baby show from the message tab, as a user does. */
    static Activity openShow() {
        MainActivity main = Host.open(MainActivity.class, null);
        main.selectFragment(4);
        Host.waitFor(() -> main.findViewById(R.id.babyShow) != null);
        main.findViewById(R.id.babyShow).performClick();
        Activity show = Host.openNext();
        assertTrue(show instanceof BabyShowActivity);
        return show;
    }

    @Test
    public void anOrganiserOpensAContestThatWaitsForItsBonusesToBePaid() {
        Host.signIn("13900000041");
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("userId", SafeSharePreferenceUtils.getString("userId", ""));
        org.put("areaCode", "310100");
        org.put("areaName", "上海市");
        org.put("orgCode", "SH");
        org.put("isTopLevelOrg", "Y");
        Host.serve().publish("show/org", org);

        Activity show = openShow();
        assertTrue(Host.waitFor(() -> show.findViewById(R.id.btn_opengame).getVisibility() == View.VISIBLE));
        Host.click(show, R.id.btn_opengame);
        Activity open = Host.openNext();
        assertTrue(open instanceof BabyShowGameOpenActivity);
        assertEquals("上海市", Host.text(open, R.id.tv_location));
        Host.click(open, R.id.button_finish);
        assertTrue(!Host.waitFor(() -> Host.peekStarted() != null) && !open.isFinishing());
        Host.type(open, R.id.et_title, "Spring show");
        int[] ids = {R.id.et_bonus1, R.id.et_bonus2, R.id.et_bonus3, R.id.et_bonus4, R.id.et_bonus5};
        String[] bonus = {"500", "300", "200", "100", "50"};
        for (int i = 0; i < ids.length; i++) {
            Host.type(open, ids[i], bonus[i]);
        }
        assertEquals("共计：1150元", Host.text(open, R.id.tv_allprice));
        Host.click(open, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent pay = Host.nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("babyShowOpen", pay.getStringExtra("type"));
        assertEquals("115000", ((Map<?, ?>) pay.getSerializableExtra("data")).get("amount"));

        Activity again = openShow();
        assertTrue(Host.waitFor(() -> "Spring show".equals(Host.text(again, R.id.tv_gameDesc))));
        assertEquals("(未发布)", Host.text(again, R.id.tv_gameStatus));
        assertEquals("1150元", Host.text(again, R.id.tv_gameAwardMoney));
        assertTrue(!again.findViewById(R.id.btn_ingame).isClickable());
    }

    @Test
    public void aUserSeesNoContestBeforeOneIsOpenedAndCannotOpenOne() {
        Host.signIn("13900000042");
        Activity show = openShow();
        View none = show.findViewById(R.id.tv_nulldata);
        assertTrue(Host.waitFor(() -> none.getVisibility() == View.VISIBLE));
        assertEquals("暂无比赛", Host.text(show, R.id.tv_nulldata));
        assertEquals(View.GONE, show.findViewById(R.id.btn_ingame).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.btn_opengame).getVisibility());
    }
}

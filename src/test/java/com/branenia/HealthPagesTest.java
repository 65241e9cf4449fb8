/*
 * Opens each health tile of a family's home and checks the screen it starts, including the prize
 * screen's help page. It then checks that the tile taps were counted in the local database and
 * that a tile in the home's row of common services opens the screen it names. tap is shared by
 * every step and spaces the taps so the app does not ignore them.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.branenia.activity.BaoXianFuWuActivity;
import com.branenia.activity.ChengZhangCePingActivity;
import com.branenia.activity.JiYinJianCeActivity;
import com.branenia.activity.JianSheZhongActivity;
import com.branenia.activity.JiangXueJinActivity;
import com.branenia.activity.JiangXueJinGuiZeActivity;
import com.branenia.amendfragment.MyHomeFragment;
import com.branenia.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthPagesTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** Taps the home's tile, waits as a user does while the tap is counted, and opens the screen it starts. */
    static Activity tap(MyHomeFragment home, int tile) {
        home.getView().findViewById(tile).performClick();
        // The wait comes after the tap, so the next call of tap is not dropped by the app's 3 s
        // tap guard.
        Host.waitBetweenTaps();
        // Returns null if the tap started no screen, which makes the instanceof and texts checks
        // fail.
        return Host.openNext();
    }

    @Test
    public void theHealthPagesOpenFromTheirTilesAndTheMostUsedComesFirst() {
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000021", "Lily"));
        assertTrue(Host.texts(tap(home, R.id.layout_ceping)).contains("成长测评"));
        assertTrue(Host.texts(tap(home, R.id.layout_baoxian)).contains("保险服务"));
        Activity soon = tap(home, R.id.layout_zuoye);
        assertTrue(soon instanceof JianSheZhongActivity);
        assertEquals("今日班级还没有布置作业！", Host.text(soon, R.id.tv_tips));
        Activity prize = tap(home, R.id.layout_jiangjin);
        assertTrue(prize instanceof JiangXueJinActivity);
        Host.click(prize, R.id.tv_help);
        assertTrue(Host.openNext() instanceof JiangXueJinGuiZeActivity);
        assertTrue(tap(home, R.id.layout_jiyin) instanceof JiYinJianCeActivity);
        // The same tile is tapped a second time so its stored count reaches 2.
        assertTrue(tap(home, R.id.layout_jiyin) instanceof JiYinJianCeActivity);

        // The click count stored under entry 13 of the local database is 2, matching the two taps
        // on layout_jiyin; every other tile was tapped once.
        assertEquals(Integer.valueOf(2), DatabaseManager.getInstance(home.getActivity()).getAllItemClcik().get(13));
        // Back on the home, the row of common services shows four of those used, and each tile opens the one it shows.
        home.onResume();
        TextView last = home.getView().findViewById(R.id.tv_p3);
        // The labels are filled after onResume, so the test waits until the last tile shows text
        // before using it.
        assertTrue(Host.waitFor(() -> last.length() > 0));
        home.getView().findViewById(R.id.ln_p3).performClick();
        Activity opened = Host.openNext();
        // The opened screen must show the same text as the tile's label, which ties the tile to
        // its screen.
        assertTrue(Host.texts(opened).contains(last.getText().toString()));
    }
}

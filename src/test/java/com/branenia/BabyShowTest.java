package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.activity.BabyShowActivity;
import com.branenia.activity.BabyShowAreaAddActivity;
import com.branenia.activity.BabyShowAreaDleActivity;
import com.branenia.activity.BabyShowGameInActivity;
import com.branenia.activity.BabyShowGameOpenActivity;
import com.branenia.activity.BabyShowGameUpdataActivity;
import com.branenia.activity.BabyShowInfoActivity;
import com.branenia.activity.BabyShowMyGameAcitivty;
import com.branenia.activity.MainActivity;
import com.branenia.activity.PayActivity;
import com.branenia.utils.SafeSharePreferenceUtils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The baby show: an organiser opens a contest, which runs once its bonuses are paid; a parent enters a video. */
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
        // Tab index 4 holds the babyShow entry. The wait's result is not checked, so a missing
        // view fails on the click below.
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
        // An org record that ties the signed-in user's id to an area makes the open-contest button
        // appear for that user.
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
        // The open screen fills in its location from the org's area name.
        assertEquals("上海市", Host.text(open, R.id.tv_location));
        Host.click(open, R.id.button_finish);
        // waitFor returning false means nothing was started in time. With the screen still open,
        // this shows the empty form was not sent.
        assertTrue(!Host.waitFor(() -> Host.peekStarted() != null) && !open.isFinishing());
        Host.type(open, R.id.et_title, "Spring show");
        int[] ids = {R.id.et_bonus1, R.id.et_bonus2, R.id.et_bonus3, R.id.et_bonus4, R.id.et_bonus5};
        String[] bonus = {"500", "300", "200", "100", "50"};
        for (int i = 0; i < ids.length; i++) {
            Host.type(open, ids[i], bonus[i]);
        }
        // The total is the sum of the five bonuses: 500 + 300 + 200 + 100 + 50 = 1150.
        assertEquals("共计：1150元", Host.text(open, R.id.tv_allprice));
        Host.click(open, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent pay = Host.nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("babyShowOpen", pay.getStringExtra("type"));
        // The amount is in hundredths of a yuan: 1150 × 100 = 115000.
        assertEquals("115000", ((Map<?, ?>) pay.getSerializableExtra("data")).get("amount"));

        Activity again = openShow();
        assertTrue(Host.waitFor(() -> "Spring show".equals(Host.text(again, R.id.tv_gameDesc))));
        // Until it is paid, the contest shows as unpublished and its enter button does not take
        // taps.
        assertEquals("(未发布)", Host.text(again, R.id.tv_gameStatus));
        assertEquals("1150元", Host.text(again, R.id.tv_gameAwardMoney));
        assertTrue(!again.findViewById(R.id.btn_ingame).isClickable());

        // The organiser pays the bonuses from the wallet: the contest runs.
        Host.serve().credit("13900000041", 115000, "邀请奖励");
        // The wallet screen is opened with the pay intent the contest screen started. The credited
        // 115000 shows as 1150.00.
        Activity wallet = Host.open(PayActivity.class, pay);
        assertTrue(Host.waitFor(() -> "(剩余¥1150.00)".equals(Host.text(wallet, R.id.yue_zhifu))));
        Host.click(wallet, R.id.btn_finish);
        assertTrue(Host.waitFor(wallet::isFinishing));
        Activity running = openShow();
        // After payment the contest shows as running and can be entered.
        assertTrue(Host.waitFor(() -> "(进行中)".equals(Host.text(running, R.id.tv_gameStatus))));
        assertTrue(running.findViewById(R.id.btn_ingame).isClickable());
    }

    @Test
    public void anOrganiserConfirmsTheContestsStartPickerOnToday() {
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("areaName", "上海市");
        // No sign-in is needed: the screen is opened directly, with only an area name in its data.
        Activity open = Host.open(BabyShowGameOpenActivity.class, new Intent(RuntimeEnvironment.getApplication(), BabyShowGameOpenActivity.class).putExtra("data", (java.io.Serializable) org));
        Host.click(open, R.id.tv_starttime);
        // Confirming the popup picker straight away must set today's date, formatted yyyy-MM-dd.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_time_commit).performClick();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), Host.text(open, R.id.tv_starttime));
    }

    /** Hands the picked video's file to the app, as the gallery's provider does. */
    public static class Videos extends Host.QueryProvider {
        /**
         * Set by the test before the provider is registered; every query returns this one path.
         */
        static File video;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A single row with only the DATA column, holding the picked video's file path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{video.getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }
    }

    /** Native graphics: saving the video's cover frame decodes the file it wrote. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoEntryPaidFromTheWalletIsListedRankedAndThumbedUp() throws Exception {
        Host.signIn("13900000043");
        Map<String, Object> theme = new LinkedHashMap<>();
        theme.put("title", "Summer show");
        theme.put("areaCode", "110100");
        theme.put("periodBulk", "2025");
        theme.put("periodNo", "2");
        theme.put("bonuses", "50000");
        theme.put("headCount", "0");
        theme.put("status", "10");
        // publish returns the stored record with its new id, which is copied to showThemeId.
        theme = Host.serve().publish("show/theme", theme);
        theme.put("showThemeId", theme.get("id"));
        // 1000 in hundredths is the ¥10.00 balance checked later on the wallet screen.
        Host.serve().credit("13900000043", 1000, "邀请奖励");

        Activity show = openShow();
        assertTrue(Host.waitFor(() -> "(进行中)".equals(Host.text(show, R.id.tv_gameStatus))));
        assertEquals("未参加", Host.text(show, R.id.tv_gameCurrentRanking));
        Host.click(show, R.id.btn_ingame);
        Activity in = Host.openNext();
        assertTrue(in instanceof BabyShowGameInActivity);
        Host.type(in, R.id.et_title, "First steps");
        Host.click(in, R.id.button_finish);
        // A title without a description is refused with a toast at once.
        assertEquals("请填写视频描述", ShadowToast.getTextOfLatestToast());
        Host.type(in, R.id.et_desc, "Walking alone");
        Host.click(in, R.id.layout_video);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文件上传");
        Intent pick = Host.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file is 4096 zero bytes. The frame registered for its path lets the retriever return
        // a cover image.
        Videos.video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "steps.mp4");
        Files.write(Videos.video.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(Videos.video.getAbsolutePath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        // The authority matches the content URI used in the pick result below, so the entry
        // screen's query reaches Videos.
        Robolectric.setupContentProvider(Videos.class, "com.branenia.test.videos");
        shadowOf(in).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.branenia.test.videos/1")));
        Host.click(in, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent pay = Host.nextStarted();
        // Entering costs money: submitting starts the pay screen with type babyShow.
        assertEquals("babyShow", pay.getStringExtra("type"));
        Activity wallet = Host.open(PayActivity.class, pay);
        assertTrue(Host.waitFor(() -> "(剩余¥10.00)".equals(Host.text(wallet, R.id.yue_zhifu))));
        Host.click(wallet, R.id.btn_finish);
        assertTrue(Host.waitFor(wallet::isFinishing));
        // The wallet's own result intent is handed back to the entry screen, which finishes on it.
        shadowOf(in).receiveResult(pay, Activity.RESULT_OK, shadowOf(wallet).getResultIntent());
        assertTrue(in.isFinishing());

        Activity again = openShow();
        assertTrue(Host.waitFor(() -> "排名1位".equals(Host.text(again, R.id.tv_gameCurrentRanking))));
        assertEquals("1", Host.text(again, R.id.tv_joinedNum));
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // Two adapter items are expected, and the entry is the one at position 1.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // Scrolling first makes the row's view holder exist before it is tapped.
        list.scrollToPosition(1);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity info = Host.openNext();
        assertTrue(info instanceof BabyShowInfoActivity);
        assertTrue(Host.waitFor(() -> "0赞".equals(Host.text(info, R.id.tv_praise))));
        assertEquals("First steps", Host.text(info, R.id.tv_title));
        Host.click(info, R.id.img_praise);
        assertTrue(Host.waitFor(() -> "1赞".equals(Host.text(info, R.id.tv_praise))));
        // A fresh screen on the same intent still shows 1 praise, so the praise was stored on the
        // server.
        Activity reopened = Host.open(BabyShowInfoActivity.class, info.getIntent());
        assertTrue(Host.waitFor(() -> "1赞".equals(Host.text(reopened, R.id.tv_praise))));

        // A comment on the entry is counted and listed again; the owner rewrites the entry's title.
        Host.click(reopened, R.id.tv_comment);
        // The comment box is the latest popup, and its first child is the text field.
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) ((ViewGroup) box.getContentView()).getChildAt(0)).setText("Bravo");
        Host.waitBetweenTaps();
        box.getContentView().findViewById(R.id.tv_finish).performClick();
        assertTrue(Host.waitFor(() -> "1".equals(Host.text(reopened, R.id.tv_commentNum))));
        Host.click(reopened, R.id.imageView_base_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_edit).performClick();
        Activity edit = Host.openNext();
        assertTrue(edit instanceof BabyShowGameUpdataActivity);
        assertEquals("First steps", Host.text(edit, R.id.et_title));
        Host.type(edit, R.id.et_title, "First big steps");
        Host.click(edit, R.id.textView_base_right);
        assertTrue(Host.waitFor(edit::isFinishing));
        Activity edited = Host.open(BabyShowInfoActivity.class, info.getIntent());
        assertTrue(Host.waitFor(() -> "First big steps".equals(Host.text(edited, R.id.tv_title))));
        assertEquals("1", Host.text(edited, R.id.tv_commentNum));
        ListView comments = edited.findViewById(R.id.xListView);
        // Comment rows start after the header views. The wait needs at least one row beyond the
        // headers and footers.
        int first = comments.getHeaderViewsCount();
        assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() > first + comments.getFooterViewsCount()));
        // The first comment row must hold the text typed into the popup.
        assertEquals("Bravo", ((TextView) comments.getAdapter().getView(first, null, comments).findViewById(R.id.tv_content)).getText().toString());

        // The parent's own entry heads "my baby"; leaving the contest takes it out of the ranking.
        Host.click(again, R.id.ll_myBabyCurrentRanking);
        Activity mine = Host.openNext();
        assertTrue(mine instanceof BabyShowMyGameAcitivty);
        assertTrue(Host.waitFor(() -> mine.findViewById(R.id.tv_currentRange) != null));
        assertEquals("第1名", Host.text(mine, R.id.tv_currentRange));
        assertEquals("First big steps", Host.text(mine, R.id.tv_content));
        Host.click(mine, R.id.tv_delete);
        // Deleting asks for confirmation. Afterwards the head section of the parent's own entry is
        // hidden.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Host.waitFor(() -> mine.findViewById(R.id.ll_head).getVisibility() == View.GONE));
        Activity left = openShow();
        assertTrue(Host.waitFor(() -> "未参加".equals(Host.text(left, R.id.tv_gameCurrentRanking))));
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

        // The user follows a city's contests from the area list, then stops following it.
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("cityCode", "320100");
        city.put("cityName", "南京市");
        Map<String, Object> province = new LinkedHashMap<>();
        province.put("provinceName", "江苏");
        // The province record nests its cities in a citys list.
        province.put("citys", Arrays.asList(city));
        Host.serve().publish("areaselect/china", province);
        Host.click(show, R.id.iv_tab_add);
        Activity add = Host.openNext();
        assertTrue(add instanceof BabyShowAreaAddActivity);
        ExpandableListView areas = add.findViewById(R.id.expandableListView);
        ExpandableListAdapter provinces = areas.getExpandableListAdapter();
        assertTrue(Host.waitFor(() -> provinces.getGroupCount() > 0));
        // Finds the index of the published province among the groups the area list loaded.
        int g = 0;
        while (!"江苏".equals(((Map<?, ?>) provinces.getGroup(g)).get("provinceName"))) {
            g++;
        }
        areas.expandGroup(g);
        // With only group g expanded, groups 0 to g take flat positions 0 to g, so g + 1 is that
        // group's first child, the city. For g = 3 the tap is at position 4.
        areas.performItemClick(areas, g + 1, 0);
        assertTrue(Host.waitFor(add::isFinishing));
        Activity following = openShow();
        assertTrue(Host.waitFor(() -> Host.texts(following).contains("南京市")));
        Host.click(following, R.id.iv_tab_delete);
        Activity manage = Host.openNext();
        assertTrue(manage instanceof BabyShowAreaDleActivity);
        ViewGroup tabs = manage.findViewById(R.id.view_wordwrap);
        // The city, added last, is taken to be the last tab. Deleting it and saving unfollows the
        // city.
        tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.iv_tab_del).performClick();
        Host.click(manage, R.id.textView_base_right);
        assertTrue(Host.waitFor(manage::isFinishing));
        Activity after = openShow();
        // Afterwards the tabs still include 全国 but no longer the city.
        assertTrue(Host.waitFor(() -> Host.texts(after).contains("全国")));
        assertTrue(!Host.texts(after).contains("南京市"));
    }
}

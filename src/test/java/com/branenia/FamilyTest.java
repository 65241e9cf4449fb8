/*
 * End-to-end tests of the family home against the server from Host.serve(). familyWithBaby signs
 * in a user and creates a family with one baby through the create screen. home then reaches
 * MyHomeFragment by tapping the centre tab twice and choosing the first role. Each test clicks a
 * tile or form on that home and checks the intent it starts, the screen opened next, or what get
 * reads back from /family. FamilyMembersTest reuses familyWithBaby, home, get and dialogView, and
 * Host.pass and Host.waitBetweenTaps space the taps.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branenia.activity.BabyAddActivity;
import com.branenia.activity.BabyInfoEditActivity;
import com.branenia.activity.FaminlyRegisterActivity;
import com.branenia.activity.JianSheZhongActivity;
import com.branenia.activity.OverWarringActivity;
import com.branenia.activity.WarningShuomingActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.amendui.PromptActivity;
import com.branenia.activity.MomentsActivity;
import com.branenia.activity.MomentsPostActivity;
import com.dalmetix.adapter.CircleAdapter;
import com.dalmetix.bean.CircleItem;
import com.branenia.activity.YiMiaoJianJieActivity;
import com.branenia.activity.YiMiaoJieZhongActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import android.support.v4.app.Fragment;

import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.MainActivity;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.amendfragment.MyHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @Before
    public void setUp() {
        // Each test begins with the host served afresh before any user signs in.
        Host.serve();
    }

    /** Signs in a new user, sets up the family with a baby as FamilyCreate asks, and opens the main screen. */
    static MainActivity familyWithBaby(String phone, String baby) {
        // The relation and the baby's sex come from dialogs. Each clickText has to follow the
        // click that opened its dialog, because dialogView reads only the latest dialog.
        Host.signIn(phone);
        Activity family = Host.open(FamilyCreateActivity.class, null);
        Host.click(family, R.id.ll_shenfenxuanze);
        Host.clickText(dialogView(), "妈妈");
        Host.click(family, R.id.baby_xingbie);
        Host.clickText(dialogView(), "女宝宝");
        Host.type(family, R.id.et_babyname, baby);
        Host.click(family, R.id.button_next);
        // Creating the family is asynchronous. The next started screen is cast to MainActivity, so
        // a different screen after creation fails with a ClassCastException.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        return (MainActivity) Host.openNext();
    }

    /** Three recommended videos that the operator publishes, as the centre tab's first page shows them. */
    static void seedVideos() {
        // Publishes three items, each with only a title, to the video list, so the centre tab's
        // first page has something to load.
        for (int i = 1; i <= 3; i++) {
            java.util.Map<String, Object> video = new java.util.HashMap<>();
            video.put("title", "video " + i);
            Host.serve().publish("video", video);
        }
    }

    /** The centre tab, tapped twice, offers the roles; 我的家 shows the family home. */
    static MyHomeFragment home(MainActivity main) {
        seedVideos();
        // onClickCallBack(8) is the centre tab's tap. The FragmentParentApply it shows is found by
        // scanning the fragment manager, and the last match wins.
        main.onClickCallBack(8);
        Host.pass(1);
        FragmentParentApply centre = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentParentApply) centre = (FragmentParentApply) f;
        }
        // Copied into a final local so the lambdas below can read it. It stays null if no
        // FragmentParentApply was added, and the wait on its child fragments would then throw.
        final FragmentParentApply apply = centre;
        Host.pass(1);
        // The user reads the first page (the volunteer's figures) before switching roles.
        Host.waitFor(() -> main.findViewById(R.id.tv_joinday) != null && ((TextView) main.findViewById(R.id.tv_joinday)).length() > 0);
        Host.waitBetweenTaps();
        Host.pass(1);
        main.onClickCallBack(8);
        // Item 0 must be 我的家. Choosing it puts MyHomeFragment in the apply_parent container, which
        // is returned only once tv_baby_name shows text.
        ShadowAlertDialog roles = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("我的家", roles.getItems()[0]);
        roles.clickOnItem(0);
        Host.waitFor(() -> apply.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof MyHomeFragment);
        MyHomeFragment home = (MyHomeFragment) apply.getChildFragmentManager().findFragmentById(R.id.apply_parent);
        assertTrue(Host.waitFor(() -> ((TextView) home.getView().findViewById(R.id.tv_baby_name)).length() > 0));
        Host.pass(1);
        return home;
    }

    /** What the stand-in answers to GET path for the signed-in user (its "data"). */
    static Object get(String path) {
        // Uses the same one-slot holder as FamilyMembersTest.post but keeps only the reply's data
        // field. A reply with null data never ends the wait, and the assertion fails.
        Object[] out = new Object[1];
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + path, r -> out[0] = JSON.parseObject(r).get("data"));
        assertTrue(Host.waitFor(() -> out[0] != null));
        return out[0];
    }

    static View dialogView() {
        // Reads the most recent dialog through Robolectric's shadow, so callers must look it up
        // right after the click that opened it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void theFamilyHomeShowsTheBabyAndOpensItsVaccinePage() {
        MainActivity main = familyWithBaby("13900000001", "Lily");
        MyHomeFragment home = home(main);
        // Host.texts gathers the main screen's texts; a new family shows a safety level of 0.
        assertTrue(Host.texts(main).containsAll(Arrays.asList("Lily", "安全等级：0级")));

        home.getView().findViewById(R.id.layout_yimiao).performClick();
        // The vaccine tile's intent is taken from the started list and opened by hand. Its babyId
        // must equal the cid of the first child in /family.
        Intent ask = Host.nextStarted();
        String cid = child(0).getString("cid");
        assertEquals(cid, ask.getStringExtra("babyId"));
        Activity vaccines = Host.open(YiMiaoJieZhongActivity.class, ask);
        // A baby born today: the first shots are due now, none given yet.
        assertTrue(Host.waitFor(() -> Host.text(vaccines, R.id.tv_title).startsWith("宝宝0个月，下一针 出生：乙肝疫苗")));
        // layOut runs first so the vaccine screen has child views for withText to find. The click
        // then goes to the parent of the 卡介苗 label.
        SafeCodeTest.layOut(vaccines.getWindow().getDecorView());
        ((View) withText(vaccines.getWindow().getDecorView(), "卡介苗").getParent()).performClick();
        Activity about = Host.openNext();
        assertTrue(about instanceof YiMiaoJianJieActivity);
        assertEquals("结核病", Host.text(about, R.id.tv_yimiao_details));

        // The other tiles: the diet page, the city alert (coming soon), the alarm pages and the class,
        // which a baby in no class does not have yet.
        Host.pass(1);
        // From here each tile is checked only by the intent it starts, not by opening the screen,
        // with Host.pass(1) between taps.
        home.getView().findViewById(R.id.layout_shipu).performClick();
        // The diet tile passes a relative web path in its value extra.
        assertEquals("/web/dietary/index.html", Host.nextStarted().getStringExtra("value"));
        Host.pass(1);
        home.getView().findViewById(R.id.layout_jingjie).performClick();
        Intent alert = Host.nextStarted();
        assertEquals(JianSheZhongActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("全城警戒", alert.getStringExtra("title"));
        Host.pass(1);
        home.getView().findViewById(R.id.layout_yujing).performClick();
        assertEquals(WarningShuomingActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.pass(1);
        home.getView().findViewById(R.id.layout_chaoju).performClick();
        assertEquals(OverWarringActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.pass(1);
        home.getView().findViewById(R.id.layout_class).performClick();
        // Unlike the tiles above, the class tile's intent appears only after a wait. For a baby in
        // no class, it opens PromptActivity with tag 3.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent none = Host.nextStarted();
        assertEquals(PromptActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(3, none.getIntExtra("tag", -1));
    }

    @Test
    public void aSecondBabyAddedFromTheHomeIsKeptWithItsBirthday() {
        MyHomeFragment home = home(familyWithBaby("13900000002", "Lily"));
        View family = home.getView().findViewById(R.id.recyclerView);
        // Laid out 4000 px wide so the row creates every tile view and img_add can be found.
        family.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        family.layout(0, 0, 4000, 300);
        family.findViewById(R.id.img_add).performClick();
        Host.clickText(dialogView(), "宝贝（佩戴智能设备）");
        Activity add = Host.openNext();
        assertTrue(add instanceof BabyAddActivity);

        Host.waitBetweenTaps();
        // A save with no name is refused with a toast, and the childs count still being 1 shows
        // nothing was stored.
        Host.click(add, R.id.bt_finish); // no name yet
        assertEquals("请输入宝宝昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((JSONArray) ((JSONObject) get("/family")).get("childs")).size());
        saveTom(add);

        JSONArray childs = (JSONArray) ((JSONObject) get("/family")).get("childs");
        assertEquals(2, childs.size());
        JSONObject tom = childs.getJSONObject(0);
        assertEquals("Tom", tom.get("nickName"));
        assertEquals("1", tom.get("gender"));
        // birthday comes back as a string of epoch milliseconds, formatted here in the JVM's
        // default zone. Tom being childs[0] means the new baby is listed ahead of Lily.
        assertEquals("2020-05-01", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong((String) tom.get("birthday")))));
        // The add screen returns the saved child in its result's data extra, with the same cid
        // that /family holds.
        assertEquals(tom.get("cid"), ((Map<?, ?>) shadowOf(add).getResultIntent().getSerializableExtra("data")).get("cid"));
    }

    /** Types Tom, a boy born 2020-05-01, on the baby form and saves it. */
    private static void saveTom(Activity add) {
        // Used by two tests. The sex is chosen from a dialog, while the birthday is typed straight
        // into its field as yyyy-MM-dd. Waiting for isFinishing keeps callers from reading /family
        // before the save has finished.
        Host.type(add, R.id.et_baby_xingming, "Tom");
        Host.click(add, R.id.tv_baby_xingbie);
        Host.clickText(dialogView(), "男");
        Host.type(add, R.id.tv_baby_shengri, "2020-05-01");
        Host.waitBetweenTaps();
        Host.click(add, R.id.bt_finish);
        assertTrue(Host.waitFor(add::isFinishing));
    }

    @Test
    public void aParentWithoutAFamilyPicksTheRelationWithTheFirstBaby() {
        // No FamilyCreate step runs here. The relation picked on the baby form then shows up as
        // the user's relation in /family ("2" after choosing 爸爸).
        Host.signIn("13900000009");
        Activity add = Host.open(BabyAddActivity.class, null);
        Host.click(add, R.id.tv_baby_guanxi);
        Host.clickText(dialogView(), "爸爸");
        saveTom(add);
        assertEquals("2", ((JSONObject) get("/family")).getJSONObject("user").get("relation")); // 爸爸
    }

    @Test
    public void theFamilysCreatorRenamesThenDeletesTheBaby() {
        MyHomeFragment home = home(familyWithBaby("13900000003", "Lily"));
        // Tapping the head image opens the edit screen, which must show the current name Lily.
        home.getView().findViewById(R.id.image_head).performClick();
        Activity edit = Host.openNext();
        assertTrue(String.valueOf(edit), edit instanceof BabyInfoEditActivity);
        assertEquals("Lily", Host.text(edit, R.id.et_baby_xingming));

        Host.type(edit, R.id.et_baby_xingming, "Lucy");
        ((TextView) edit.findViewById(R.id.et_baby_xingming)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The rename is sent on the keyboard's done action rather than a button. The wait polls
        // /family until the first child's nickName is Lucy.
        assertTrue(Host.waitFor(() -> "Lucy".equals(child(0).get("nickName"))));

        Host.click(edit, R.id.imageView_base_right);
        // Delete is a dialog item reached from the top-right button. The screen finishes, and
        // childs in /family is then empty.
        Host.clickText(dialogView(), "删除宝贝");
        assertTrue(Host.waitFor(edit::isFinishing));
        assertTrue(((JSONArray) ((JSONObject) get("/family")).get("childs")).isEmpty());
    }

    @Test
    public void aFootprintPostedWithAPhotoShowsInTheFamilysFeed() throws Exception {
        MyHomeFragment home = home(familyWithBaby("13900000004", "Lily"));
        home.getView().findViewById(R.id.layout_home_xc).performClick();
        Activity moments = Host.openNext();
        assertTrue(moments instanceof MomentsActivity);
        SafeCodeTest.layOut(moments.getWindow().getDecorView());
        // The camera button's intent is captured rather than followed, opened by hand as the post
        // screen, and answered with a canceled result at the end.
        moments.findViewById(R.id.carmera).performClick();
        Intent ask = Host.nextStarted();
        Activity post = Host.open(MomentsPostActivity.class, ask);

        Host.type(post, R.id.et_message, "First steps");
        ((GridView) post.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        File photo = new File(post.getFilesDir(), "steps.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(photo.getPath()))));
        Host.waitBetweenTaps();
        Host.click(post, R.id.textView_base_right);
        assertTrue(Host.waitFor(post::isFinishing));

        // The canceled result goes back to the moments screen before the feed is read. The feed
        // must then hold exactly one post with the typed text and a photo path ending in
        // steps.jpg.
        shadowOf(moments).receiveResult(ask, Activity.RESULT_CANCELED, null);
        CircleAdapter feed = (CircleAdapter) ((RecyclerView) moments.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(Host.waitFor(() -> feed.getDatas().size() == 1));
        CircleItem item = (CircleItem) feed.getDatas().get(0);
        assertEquals("First steps", item.getContent());
        assertTrue(item.getPhotos().get(0).endsWith("steps.jpg"));
    }

    @Test
    public void aMemberRegistersTheDadAndTheGrandmaWhoThenShowOnTheHomeOnceEach() {
        MyHomeFragment home = home(familyWithBaby("13900000005", "Lily"));
        View family = home.getView().findViewById(R.id.recyclerView);
        // Each pair holds a tile id on the family row, kept as a string so it fits the same array,
        // and the relative's mobile number.
        String[][] relatives = {{String.valueOf(R.id.img_dad), "13900000006"}, {String.valueOf(R.id.img_grandmother_dad), "13900000007"}};
        for (String[] relative : relatives) {
            // Measured and laid out on each pass before the tile lookup, as in the single-relative
            // tests.
            family.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            family.layout(0, 0, 4000, 300);
            family.findViewById(Integer.parseInt(relative[0])).performClick();
            Activity friends = Host.openNext();
            Host.click(friends, R.id.add_help);
            Activity invite = Host.openNext();
            assertTrue(invite instanceof FaminlyRegisterActivity);

            Host.type(invite, R.id.editText_mobile, relative[1]);
            Host.waitBetweenTaps();
            Host.click(invite, R.id.login_yanzhengma);
            // The test types no code: it waits for editText_yanzheng to hold six characters after
            // the code request.
            assertTrue(Host.waitFor(() -> Host.text(invite, R.id.editText_yanzheng).length() == 6));
            Host.waitBetweenTaps();
            Host.click(invite, R.id.button_next);
            assertTrue(Host.waitFor(invite::isFinishing));
        }

        JSONArray members = (JSONArray) ((JSONObject) get("/family")).get("members");
        assertEquals(2, members.size());
        // The order of members is not fixed, so the dad is picked by mobile. His relation "2"
        // comes from the img_dad tile he was invited from.
        JSONObject dad = "13900000006".equals(members.getJSONObject(0).get("mobile")) ? members.getJSONObject(0) : members.getJSONObject(1);
        assertEquals("2", dad.get("relation")); // 爸爸

        // Back on the home, the row holds the baby, the user once and each relative by relation.
        home.onResume();
        assertTrue(Host.waitFor(Host::networkIdle));
        family.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        family.layout(0, 0, 4000, 300);
        java.util.List<String> row = new ArrayList<>();
        // Only items with a tv_name are read, so tiles without one are skipped. The expected order
        // is the baby, the user, then the relatives, and img_dad is hidden once a dad is in the
        // family.
        for (int i = 0; i < ((ViewGroup) family).getChildCount(); i++) {
            TextView name = ((ViewGroup) family).getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                row.add(name.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Lily", "妈妈", "爸爸", "奶奶"), row);
        assertEquals(View.GONE, family.findViewById(R.id.img_dad).getVisibility());
        // The safety code offers each adult once as an emergency contact.
        home.getView().findViewById(R.id.layout_anquanma).performClick();
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        java.util.List<?> contacts = (java.util.List<?>) Host.nextStarted().getSerializableExtra("members");
        // Three entries with three distinct userIds: the mom, the dad and the grandma each appear
        // once.
        assertEquals(3, contacts.stream().map(m -> ((Map<?, ?>) m).get("userId")).distinct().count());
        assertEquals(3, contacts.size());
    }

    @Test
    public void theEmergencyTileOpensTheBabysWarningWhileItRuns() throws Exception {
        MyHomeFragment home = home(familyWithBaby("13900000008", "Lily"));
        home.getView().findViewById(R.id.layout_yujing).performClick();
        Activity notice = Host.openNext();
        assertTrue(notice instanceof WarningShuomingActivity);
        Host.click(notice, R.id.btn_jixufabu);
        Activity post = Host.openNext();
        // WarningTest.fill completes the form for Lily. The intent started after posting carries
        // the warning's id in its data map, and that id is handed to payWarning.
        WarningTest.fill(post, "Lily");
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        String id = (String) ((Map<?, ?>) Host.nextStarted().getSerializableExtra("data")).get("warningId");
        Host.serve().payWarning(id);

        // Back on the home, the running warning opens from the tile; once the parent closes it, the form does again.
        for (boolean running : new boolean[]{true, false}) {
            home.onResume();
            assertTrue(Host.waitFor(Host::networkIdle));
            Host.waitBetweenTaps();
            home.getView().findViewById(R.id.layout_yujing).performClick();
            assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
            Intent tile = Host.nextStarted();
            assertEquals((running ? WarningInfoActivity.class : WarningShuomingActivity.class).getName(), tile.getComponent().getClassName());
            if (running) {
                assertEquals(id, tile.getStringExtra("warningId"));
                Activity info = Host.open(WarningInfoActivity.class, tile);
                assertTrue(Host.waitFor(() -> "Lily".equals(Host.text(info, R.id.tv_name))));
                Host.click(info, R.id.ll_menu_close);
                Host.clickText(dialogView(), "是的");
                assertTrue(Host.waitFor(info::isFinishing));
            }
        }
    }

    /** The view under root that shows text. */
    static View withText(View root, String text) {
        // Depth-first search that returns the first match in child order. contentEquals compares
        // with any CharSequence, spanned text included. A leaf that does not match, and a tree
        // with no match, both give null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fetches /family again on each call, so a poll through it sees the latest state. An index
     * past the end of childs throws rather than returning null.
     */
    static JSONObject child(int i) {
        return ((JSONArray) ((JSONObject) get("/family")).get("childs")).getJSONObject(i);
    }
}

/*
 * Robolectric tests for the nursery-school flows, driven screen by screen against the server
 * returned by Host.serve: registering and approving a school, adding, renaming and deleting
 * classes, a parent joining a class, notices, class photos, leaving a class, and the class prize
 * draw with offers, energy, ranking, complaints and exchange days. The helpers build on one
 * another: nurseryScreen opens the nursery screen from the main screen's messages tab, ownSchool
 * registers and approves a school there, addClass adds a class, aParentJoins puts a parent in it,
 * and classHome opens that class for a member. Lists that are not laid out are driven through
 * their adapters' listeners and reflection (clickRow, field), and results between screens opened
 * one by one are handed back with receiveResult.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.branenia.activity.ClassCircleSendActivity;
import com.branenia.activity.ClassGiftDetailActivity;
import com.branenia.activity.ComplainReceivedActivity;
import com.branenia.activity.ClassInActivity;
import com.branenia.activity.ClassNoticeInfoActivity;
import com.branenia.activity.ClassNoticeSendActivity;
import com.branenia.activity.ClassQunXiangQingActivity;
import com.branenia.activity.ConversationActivity;
import com.branenia.activity.DuoBaoCommentActivity;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.activity.IWantTreasureActivity;
import com.branenia.activity.MyTreasureActivity;
import com.branenia.activity.TreasureDetailActivity;
import com.branenia.fragment.ClassDuoBaoFragment;
import com.branenia.fragment.DuoBaoBangdanFragment;
import com.branenia.fragment.DuoBaoFragment;
import com.branenia.bean.ClassMultipleItemBean;
import com.branenia.activity.ClassMemberNoticeActivity;
import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.SchoolSafeActivity;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.amendfragment.NurserySchoolXzDetailFragment;
import com.branenia.fragment.ClassHomePageFragment;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.activity.MainActivity;
import com.branenia.activity.NueseryManagerActivity;
import com.branenia.activity.NurserySchoolActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.NurseryJianjieActivity;
import com.branenia.activity.SchoolSouSuoActivity;
import com.branenia.bean.MyApply;
import com.branenia.db.DatabaseManager;
import com.branenia.fragment.ApplyNueseryFragment;
import com.branenia.fragment.MessageFragment;
import com.branenia.fragment.MyApplyNueseryFragment;
import com.branenia.fragment.NurseryClassFragment;
import com.branenia.fragment.NurserySchoolFragment;
import com.branenia.fragment.TreaSureFragment;
import com.branenia.view.DialogProgressHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** Nursery schools, their classes, and the treasure draw. */
@RunWith(RobolectricTestRunner.class)
public class NurseryTest {

    /**
     * Fetched again in setUp; tests approve schools and prizes, end sessions and publish records
     * through it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.serve();
        // The database singleton is made before any screen opens, as the app's start would make
        // it.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The progress dialog is a static of the app, bound to the screen of an earlier test.
        Field instance = DialogProgressHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is private and static, so it is written through reflection, with null as the
        // owner since it belongs to the class.
        instance.set(null, null);
    }

    /** Signs in, opens the messages tab and its nursery row, as a user does. */
    private static NurserySchoolActivity nurseryScreen(String phone) {
        Host.signIn(phone);
        MainActivity main = Host.open(MainActivity.class, null);
        while (Host.nextStarted() != null) {
            // Clears the screens MainActivity starts on opening, so openNext below gets the
            // nursery screen.
            Host.nextStarted();
        }
        Host.click(main, R.id.contacts_btn);
        // The nursery row sits in MessageFragment's view, shown by the contacts tab.
        fragment(main, MessageFragment.class).getView().findViewById(R.id.nurserySchool).performClick();
        return (NurserySchoolActivity) Host.openNext();
    }

    /**
     * Searches only the activity's own fragment manager, not child managers, and returns the first
     * fragment of the type; with none it fails the test naming the type.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Fills the school application form of the register screen. */
    private static View fillApplication(NueseryManagerActivity register, String name, String phone) {
        // Text is set straight into the fields; the phone argument lets a test pass a malformed
        // number.
        View form = fragment(register, ApplyNueseryFragment.class).getView();
        ((TextView) form.findViewById(R.id.et_username)).setText("王园长");
        ((TextView) form.findViewById(R.id.et_duty)).setText("园长");
        ((TextView) form.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) form.findViewById(R.id.et_nuseryname)).setText(name);
        ((TextView) form.findViewById(R.id.tv_address)).setText("北京市海淀区");
        return form;
    }

    /** The owner registers a school, the operator approves it, and the owner opens it from the applications. */
    static NurserySchoolDetailActivity ownSchool(String phone, String name) {
        NurserySchoolActivity nursery = nurseryScreen(phone);
        // The search-nursery button on the schools tab opens the register screen.
        fragment(nursery, NurserySchoolFragment.class).getView().findViewById(R.id.btn_search_nursery).performClick();
        NueseryManagerActivity register = (NueseryManagerActivity) Host.openNext();
        Host.waitBetweenTaps();
        fillApplication(register, name, phone).findViewById(R.id.btn_join).performClick();
        // The success dialog is told by its button_finish.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_finish) != null));
        // Approval comes before the dialog's button is tapped, so whatever the applications list
        // loads afterwards already reflects it.
        server().reviewSchool(name, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_finish).performClick();
        Host.waitFor(() -> true);
        ListView mine = fragment(register, MyApplyNueseryFragment.class).getView().findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> mine.getAdapter().getCount() == 1));
        // getView builds row 0 outside any layout, so its selectnursery control can be clicked
        // directly.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.selectnursery).performClick();
        NurserySchoolDetailActivity school = (NurserySchoolDetailActivity) Host.openNext();
        // The detail screen is ready once its title shows the school's name.
        assertTrue(Host.waitFor(() -> name.equals(Host.text(school, R.id.tv_title_base))));
        return school;
    }

    /**
     * Gives the static helpers the server through Host.serve, since they cannot reach the instance
     * field.
     */
    private static StandInServer server() {
        return Host.serve();
    }

    /** Adds a class on the school's class page, through the add-class popup. */
    static void addClass(NurserySchoolDetailActivity school, String className) {
        // Page 2 of the school's pager holds the class list and its add button.
        school.viewPager.setCurrentItem(2);
        Host.click(school, R.id.btn_schooladd);
        // The add button shows a popup window, read as the application's latest popup; class name,
        // teacher name and teacher phone are then filled.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.et_classname)).setText(className);
        ((TextView) popup.findViewById(R.id.et_teachername)).setText("李老师");
        ((TextView) popup.findViewById(R.id.et_teacherphone)).setText("13900139000");
        Host.waitBetweenTaps();
        popup.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void theOwnerAddsAClassRenamesItAndDeletesIt() {
        NurserySchoolDetailActivity school = ownSchool("13800138470", "星星幼儿园");
        addClass(school, "大一班");
        RecyclerView classes = fragment(school, NurseryClassFragment.class).getView().findViewById(R.id.recyclerView_school);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) classes.getAdapter();
        // The row shown at once is replaced by the server's, which holds the class's id.
        assertTrue(Host.waitFor(() -> rows.getData().size() == 1 && ((Map<?, ?>) rows.getItem(0)).get("classId") != null
                && "大一班".equals(((Map<?, ?>) rows.getItem(0)).get("className"))));

        // The row's edit control opens the popup filled with the class; the new name is kept.
        View edit = new View(school);
        // The item-child listener tells a row's controls apart by view id, so a bare View given
        // the edit id opens the edit for row 0.
        edit.setId(R.id.tv_class_editor);
        rows.getOnItemChildClickListener().onItemChildClick(rows, edit, 0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup opens filled with the row's teacher, as addClass set it.
        assertEquals("李老师", ((TextView) popup.findViewById(R.id.et_teachername)).getText().toString());
        ((TextView) popup.findViewById(R.id.et_classname)).setText("大二班");
        Host.waitBetweenTaps();
        popup.findViewById(R.id.btn_finish).performClick();
        // Row 0 is read again after the save; the new name replaces its className.
        assertTrue(Host.waitFor(() -> "大二班".equals(((Map<?, ?>) rows.getItem(0)).get("className"))));

        // Deleting asks for the class's cameras; with none, the owner confirms and the class is gone.
        View delete = new View(school);
        // The same bare-View approach, now with the delete id.
        delete.setId(R.id.tv_class_delete);
        rows.getOnItemChildClickListener().onItemChildClick(rows, delete, 0);
        ArrayList<View> confirm = new ArrayList<>();
        assertTrue(Host.waitFor(() -> {
            // findViewsWithText appends into confirm, so the list only grows across retries until
            // the warning text appears.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "删除班级后", View.FIND_VIEWS_WITH_TEXT);
            return !confirm.isEmpty();
        }));
        // The confirm button is found and tapped by its text.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(Host.waitFor(() -> rows.getData().isEmpty()));
    }

    @Test
    public void aClassWithoutATeacherIsNotAdded() {
        NurserySchoolDetailActivity school = ownSchool("13800138471", "彩虹幼儿园");
        school.viewPager.setCurrentItem(2);
        Host.click(school, R.id.btn_schooladd);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.et_classname)).setText("小二班");
        Host.waitBetweenTaps();
        popup.findViewById(R.id.btn_finish).performClick();
        // Only the class name is typed; the toast is read right after the tap, with no wait.
        assertEquals("班主任名称不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnersEditKeepsTheSchoolPhotosThatAreNotInTheImageCache() {
        ownSchool("13800138472", "晨光幼儿园");
        // reviewSchool answers the stored school record, taken here for its id and fields.
        Map<String, Object> stored = server().reviewSchool("晨光幼儿园", true);
        // A copy of the record with coordinates added is passed as the edit screen's value extra,
        // beside one photo in mList.
        HashMap<String, Object> value = new HashMap<>(stored);
        value.put("preLat", "39.98");
        value.put("preLng", "116.31");
        HashMap<String, Object> photo = new HashMap<>();
        // One photo map holding only a url; the save must send it back unchanged.
        photo.put("url", "http://127.0.0.1/app/files/gate.jpg");
        ArrayList<Map<String, Object>> photos = new ArrayList<>(Collections.singletonList(photo));
        Activity edit = Host.open(NurseryJianjieActivity.class, new Intent(RuntimeEnvironment.getApplication(), NurseryJianjieActivity.class)
                .putExtra("preschoolId", String.valueOf(stored.get("id"))).putExtra("value", value).putExtra("mList", photos));
        // A save that the server refuses, as when the session has timed out, leaves the edit open.
        server().endSessions("13800138472");
        Host.waitBetweenTaps();
        Host.click(edit, R.id.bt_finish);
        // The refused save shows the 请先登录 toast and the screen stays open.
        assertTrue(Host.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
        // Signing in again gives the same edit screen a new session for the second save.
        Host.signIn("13800138472");
        Host.waitBetweenTaps();
        Host.click(edit, R.id.bt_finish);
        assertTrue(Host.waitFor(edit::isFinishing));
        // The stored imgUrl must equal the list passed in: one map with only its url.
        assertEquals(photos, server().reviewSchool("晨光幼儿园", true).get("imgUrl"));
    }

    @Test
    public void aSchoolIsAppliedForReviewedAndFoundBySearch() {
        NurserySchoolActivity nursery = nurseryScreen("13800138460");
        fragment(nursery, NurserySchoolFragment.class).getView()
                .findViewById(R.id.btn_search_nursery).performClick();
        NueseryManagerActivity register = (NueseryManagerActivity) Host.openNext();
        Host.waitBetweenTaps();
        fillApplication(register, "阳光幼儿园", "13800138460").findViewById(R.id.btn_join).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_finish) != null));

        // The success dialog leads to the user's applications, where the new one waits for review.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_finish).performClick();
        Host.waitFor(() -> true);
        ListView mine = fragment(register, MyApplyNueseryFragment.class).getView().findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> mine.getAdapter().getCount() == 1));
        MyApply.DataBean applied = (MyApply.DataBean) mine.getAdapter().getItem(0);
        assertEquals("阳光幼儿园", applied.getPreName());
        // A new application's status is "00" before any review.
        assertEquals("00", applied.getStatus());

        // Until the operator approves it, nobody finds it; then a search by part of its name does.
        fragment(nursery, NurserySchoolFragment.class).getView().findViewById(R.id.ll_search).performClick();
        SchoolSouSuoActivity search = (SchoolSouSuoActivity) Host.openNext();
        EditText word = search.findViewById(R.id.editText);
        word.setText("阳光");
        // The search runs on the keyboard's search action.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Before approval the search shows the ll_null empty view.
        assertTrue(Host.waitFor(() -> search.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE));
        server.reviewSchool("阳光幼儿园", true);
        // The same word is searched again once the school is approved.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> found.getAdapter().getItemCount() == 1));
        Map<?, ?> school = (Map<?, ?>) ((BaseQuickAdapter<?, ?>) found.getAdapter()).getItem(0);
        assertEquals("阳光幼儿园", school.get("preName"));
    }

    @Test
    public void anApplicationWithAWrongPhoneIsNotSent() {
        NurserySchoolActivity nursery = nurseryScreen("13800138461");
        fragment(nursery, NurserySchoolFragment.class).getView()
                .findViewById(R.id.btn_search_nursery).performClick();
        NueseryManagerActivity register = (NueseryManagerActivity) Host.openNext();
        Host.waitBetweenTaps();
        fillApplication(register, "月亮幼儿园", "12345").findViewById(R.id.btn_join).performClick();
        assertTrue(Host.waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast())));
        // "12345" is refused on the client with a toast; reviewSchool then finds no school of that
        // name and returns null, so no application reached the server.
        assertFalse(server.reviewSchool("月亮幼儿园", true) != null);
    }

    /** The Skynet page opens a school, as its script does through the bridge's goSchool. */
    private static NurserySchoolDetailActivity schoolFromSkynet(String preschoolId) throws Exception {
        MainActivity main = Host.open(MainActivity.class, null);
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        // Robolectric's WebView shadow keeps the objects added as JavaScript interfaces; the
        // bridge's own is looked up by BridgeWebView.NATIVE_NAME.
        Object page = shadowOf((WebView) main.findViewById(R.id.wb_skynet)).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        // postMessage is called by reflection, as the page's script would call it through the
        // interface.
        Method post = page.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        Host.waitBetweenTaps();
        // The outer data member is itself a JSON string holding {"data": {"preschoolId": ...}}, so
        // the id is encoded twice.
        post.invoke(page, new JSONObject().put("handlerName", "goSchool")
                .put("data", new JSONObject().put("data", new JSONObject().put("preschoolId", preschoolId)).toString()).toString());
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        return (NurserySchoolDetailActivity) Host.openNext();
    }

    /**
     * The owner opens a school with a class, a parent with a baby asks to join it from the Skynet
     * page, and the class's teacher agrees; answers {schoolId, classId}.
     */
    static String[] aParentJoins(String owner, String parent, String schoolName, String className) throws Exception {
        NurserySchoolDetailActivity owned = ownSchool(owner, schoolName);
        addClass(owned, className);
        // The school's id comes from the extra the detail screen was opened with.
        String schoolId = owned.getIntent().getStringExtra("preschoolId");
        RecyclerView ownClasses = fragment(owned, NurseryClassFragment.class).getView().findViewById(R.id.recyclerView_school);
        // The row shown at once lacks the class's id until the list comes back from the server.
        assertTrue(Host.waitFor(() -> ownClasses.getAdapter().getItemCount() > 0
                && ((Map<?, ?>) ((BaseQuickAdapter<?, ?>) ownClasses.getAdapter()).getItem(0)).get("classId") != null));
        // classId is the server's id for the new class, read once the row carries one.
        String classId = (String) ((Map<?, ?>) ((BaseQuickAdapter<?, ?>) ownClasses.getAdapter()).getItem(0)).get("classId");

        // A parent with a baby opens the school from the Skynet page, picks the class and applies.
        Host.signIn(parent);
        // A family with a mother and a girl named Lily is made first; the join form later shows
        // Lily as the name.
        Activity family = Host.open(FamilyCreateActivity.class, null);
        Host.click(family, R.id.ll_shenfenxuanze);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "妈妈");
        Host.click(family, R.id.baby_xingbie);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女宝宝");
        Host.type(family, R.id.et_babyname, "Lily");
        Host.click(family, R.id.button_next);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // Takes the screen the family form started, so schoolFromSkynet waits only for its own.
        Host.nextStarted();
        NurserySchoolDetailActivity school = schoolFromSkynet(schoolId);
        assertTrue(Host.waitFor(() -> schoolName.equals(Host.text(school, R.id.tv_title_base))));
        school.viewPager.setCurrentItem(2);
        RecyclerView classes = fragment(school, NurseryClassFragment.class).getView().findViewById(R.id.recyclerView_school);
        assertTrue(Host.waitFor(() -> classes.getAdapter().getItemCount() > 0));
        // One pass lets the class list lay out rows to click.
        Host.pass(1);
        assertTrue(Host.waitFor(() -> classes.getChildCount() > 0));
        // Tapping the first class row shows that class's home inside the school screen.
        classes.getChildAt(0).performClick();
        // The class home's header (a list header, not laid out here) offers to join.
        View join = (View) field(fragment(school, ClassHomePageFragment.class), "btn_join_class");
        // The class home loads more than once as the school page settles: join the class it shows last.
        assertTrue(Host.waitFor(() -> Host.networkIdle() && join.getVisibility() == View.VISIBLE));
        join.performClick();
        Activity apply = Host.openNext();
        assertTrue(apply instanceof ClassInActivity);
        assertTrue(Host.waitFor(() -> "Lily".equals(Host.text(apply, R.id.et_name))));
        Host.waitBetweenTaps();
        Host.click(apply, R.id.bt_finish);
        // On failure the assertion message is the latest toast's text.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), Host.waitFor(apply::isFinishing));

        // The class's teacher sees the application and agrees to it.
        Host.signIn(owner);
        // The teacher's notice screen is opened directly with the class and school ids.
        Intent notices = new Intent(RuntimeEnvironment.getApplication(), ClassMemberNoticeActivity.class)
                .putExtra("classId", classId).putExtra("preschoolId", schoolId);
        ClassMemberNoticeActivity teacher = (ClassMemberNoticeActivity) Host.open(ClassMemberNoticeActivity.class, notices);
        RecyclerView asks = teacher.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> asks.getAdapter().getItemCount() > 0));
        BaseQuickAdapter<?, ?> askRows = (BaseQuickAdapter<?, ?>) asks.getAdapter();
        // The join request is taken as the row with status "00": row 0 when it has it, else row 1
        // without a check.
        int row = "00".equals(((Map<?, ?>) askRows.getItem(0)).get("status")) ? 0 : 1;
        View agree = new View(teacher);
        agree.setId(R.id.tv_agree);
        askRows.getOnItemChildClickListener().onItemChildClick(askRows, agree, row);
        // Agreeing turns that row's status to "10".
        assertTrue(Host.waitFor(() -> "10".equals(((Map<?, ?>) askRows.getItem(row)).get("status"))));
        // Returned as {schoolId, classId}; callers in this class ignore them.
        return new String[] {schoolId, classId};
    }

    @Test
    public void aParentAsksToJoinAClassAndTheTeacherAgrees() throws Exception {
        aParentJoins("13800138480", "13800138481", "花园幼儿园", "中一班");
    }

    /** A tap on a row of a list that is not laid out here. */
    static void clickRow(BaseQuickAdapter<?, ?> rows, View list, int position) {
        try {
            // mOnItemClickListener is private in BaseQuickAdapter, so the listener is read by
            // reflection and called with the list as the clicked view.
            Field f = BaseQuickAdapter.class.getDeclaredField("mOnItemClickListener");
            f.setAccessible(true);
            ((BaseQuickAdapter.OnItemClickListener) f.get(rows)).onItemClick(rows, list, position);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass is not found and fails the test.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The member opens the nursery screen and the class in its "my classes" row, as a user does. */
    private static NurserySchoolDetailActivity classHome(String phone) {
        NurserySchoolActivity nursery = nurseryScreen(phone);
        RecyclerView mine = fragment(nursery, NurserySchoolFragment.class).getView().findViewById(R.id.recyclerView_my);
        // The my-classes list must hold exactly two rows; the one at index 1 is opened.
        assertTrue(Host.waitFor(() -> mine.getAdapter().getItemCount() == 2));
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) mine.getAdapter();
        clickRow(rows, mine, 1);
        NurserySchoolDetailActivity school = (NurserySchoolDetailActivity) Host.openNext();
        // Ready once a ClassHomePageFragment exists and its fragTagFabustatus reads "10".
        assertTrue(Host.waitFor(() -> school.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ClassHomePageFragment)
                && "10".equals(field(fragment(school, ClassHomePageFragment.class), "fragTagFabustatus"))));
        return school;
    }

    /** The rows the class home lists under its selected tab. */
    private static List<Map<?, ?>> classRows(NurserySchoolDetailActivity school) {
        RecyclerView list = fragment(school, ClassHomePageFragment.class).getView().findViewById(R.id.recyclerView_class);
        List<Map<?, ?>> out = new ArrayList<>();
        // Each adapter item is a ClassMultipleItemBean whose getItemData is cast to a map, so an
        // item of another shape fails with ClassCastException.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add((Map<?, ?>) ((ClassMultipleItemBean) item).getItemData());
        }
        return out;
    }

    /** Presses the class home's publish button and opens the screen it starts; the home gets its result later. */
    private static Activity publish(NurserySchoolDetailActivity school) {
        // openNext takes the started intent, so callers answer the home with a new intent naming
        // the same screen.
        Host.click(school, R.id.btn_fabu);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        return Host.openNext();
    }

    @Test
    public void aMemberSendsANoticeAndReadsIt() throws Exception {
        aParentJoins("13800138500", "13800138501", "春天幼儿园", "小一班");
        NurserySchoolDetailActivity school = classHome("13800138501");
        Activity send = publish(school);
        assertTrue(send instanceof ClassNoticeSendActivity);
        Host.type(send, R.id.et_conetnt, "明天带水杯");
        Host.waitBetweenTaps();
        Host.click(send, R.id.bt_send);
        assertTrue(Host.waitFor(send::isFinishing));
        // receiveResult finds the request by the intent's target, so a new intent for
        // ClassNoticeSendActivity reaches the home's onActivityResult.
        shadowOf(school).receiveResult(new Intent(school, ClassNoticeSendActivity.class), Activity.RESULT_OK, null);
        // After the result the home reloads; its only row is the notice, with the sent text in
        // noticeDesc.
        assertTrue(Host.waitFor(() -> classRows(school).size() == 1 && "明天带水杯".equals(classRows(school).get(0).get("noticeDesc"))));

        // Opening the notice marks it read by this member.
        RecyclerView list = fragment(school, ClassHomePageFragment.class).getView().findViewById(R.id.recyclerView_class);
        // Row 0 is opened through the adapter's item listener, as the list is not laid out.
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        clickRow(rows, list, 0);
        Activity info = Host.openNext();
        assertTrue(info instanceof ClassNoticeInfoActivity);
        // Read count 1: the member who just opened it.
        assertTrue(Host.waitFor(() -> Host.text(info, R.id.tv_browse).startsWith("已读（1）")));
        // The content line is the notice text after the 通知： prefix.
        assertEquals("通知：明天带水杯", Host.text(info, R.id.tv_content));
    }

    @Test
    public void anEmptyNoticeIsNotSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassNoticeSendActivity.class)
                .putExtra("classId", "1").putExtra("preschoolId", "1").putExtra("groupName", "Lily妈妈");
        Activity send = Host.open(ClassNoticeSendActivity.class, intent);
        Host.waitBetweenTaps();
        Host.click(send, R.id.bt_send);
        // Read right after the tap, with no wait.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    @Test
    public void theClassPhotoGridTakesANinthPhotoAndEmptiesWhenNoneArePicked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassCircleSendActivity.class)
                .putExtra("classId", "1").putExtra("preschoolId", "1");
        Activity send = Host.open(ClassCircleSendActivity.class, intent);
        GridView grid = send.findViewById(R.id.gridView);
        ArrayList<String> eight = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Eight real temp files give the picker result paths that exist.
            eight.add(java.io.File.createTempFile("class", ".jpg").getPath());
        }
        // Position 0 is the add cell of the empty grid.
        grid.performItemClick(null, 0, 0);
        shadowOf(send).receiveResult(Host.nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", eight));
        // Eight photos still leave the add cell, which opens the picker for the ninth.
        assertEquals(9, grid.getAdapter().getCount());
        // With eight photos at positions 0 to 7, position 8 is the add cell.
        grid.performItemClick(null, 8, 8);
        Intent again = Host.nextStarted();
        assertTrue(again != null);
        // Unpicking them all leaves only the add cell, with no stale photo to delete.
        shadowOf(send).receiveResult(again, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", new ArrayList<String>()));
        // One cell left: the add cell alone.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aMemberPostsToTheClassPhotos() throws Exception {
        aParentJoins("13800138510", "13800138511", "夏天幼儿园", "小二班");
        NurserySchoolDetailActivity school = classHome("13800138511");
        ClassHomePageFragment home = fragment(school, ClassHomePageFragment.class);
        ((View) field(home, "ll_xiangce")).performClick();
        // ll_xiangce, tapped before, switches the class home to its photos tab, so publish opens
        // the photo post screen rather than the notice one.
        Activity send = publish(school);
        assertTrue(send instanceof ClassCircleSendActivity);
        Host.type(send, R.id.editText, "今天的手工课");
        Host.waitBetweenTaps();
        Host.click(send, R.id.bt_send);
        assertTrue(Host.waitFor(send::isFinishing));
        shadowOf(school).receiveResult(new Intent(school, ClassCircleSendActivity.class), Activity.RESULT_OK, null);
        // photoDesc carries the text typed into editText.
        assertTrue(Host.waitFor(() -> classRows(school).size() == 1 && "今天的手工课".equals(classRows(school).get(0).get("photoDesc"))));
    }

    @Test
    public void aMemberQuitsTheClassFromItsChat() throws Exception {
        aParentJoins("13800138520", "13800138521", "秋天幼儿园", "大二班");
        NurserySchoolDetailActivity school = classHome("13800138521");
        ((View) field(fragment(school, ClassHomePageFragment.class), "ll_qunliao")).performClick();
        ConversationActivity chat = Host.open(ConversationActivity.class, Host.nextStarted());
        // The chat is ready once its private classInfoData is set.
        assertTrue(Host.waitFor(() -> field(chat, "classInfoData") != null));
        Host.click(chat, R.id.conversation_title_right);
        Activity info = Host.openNext();
        assertTrue(info instanceof ClassQunXiangQingActivity);
        // The quit button shows for a member.
        assertEquals(View.VISIBLE, info.findViewById(R.id.group_quit).getVisibility());
        Host.click(info, R.id.group_quit);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(Host.waitFor(info::isFinishing));

        // The parent's "my classes" row no longer holds the class: only the join and create cards.
        NurserySchoolActivity nursery = nurseryScreen("13800138521");
        RecyclerView mine = fragment(nursery, NurserySchoolFragment.class).getView().findViewById(R.id.recyclerView_my);
        // Two rows remain and row 1 carries type, a card rather than a class.
        assertTrue(Host.waitFor(() -> mine.getAdapter().getItemCount() == 2
                && ((Map<?, ?>) ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getItem(1)).get("type") != null));
    }

    /** Taps the view that opens a picker, picks the row whose field holds the value, and hands the pick back. */
    private static void pick(Activity form, int opener, String key, String value) {
        Host.click(form, opener);
        // Peeked before openNext takes it, so the picker's result can be routed back to the form
        // with that intent.
        Intent asked = Host.peekStarted();
        Activity picker = Host.openNext();
        RecyclerView list = picker.findViewById(R.id.recyclerView_school);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits until some row holds the value, since the picker loads its rows from the server.
        assertTrue(Host.waitFor(() -> rows.getData().stream().anyMatch(r -> value.equals(((Map<?, ?>) r).get(key)))));
        for (int i = 0; i < rows.getData().size(); i++) {
            // Only the first matching row is clicked.
            if (value.equals(((Map<?, ?>) rows.getItem(i)).get(key))) {
                clickRow(rows, list, i);
                break;
            }
        }
        // The picker's result intent is delivered to the form as its activity result.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void aMerchantOffersAPrizeTheClassWinsItAndItsTeacherConfirmsReceipt() throws Exception {
        aParentJoins("13800138530", "13800138531", "冬天幼儿园", "大三班");

        // A merchant offers a prize to the class; the operator approves it.
        Host.signIn("13800138532");
        Activity offer = Host.open(IWantTreasureActivity.class, null);
        // Picked in this order, school first, then class.
        pick(offer, R.id.tv_nurseryname, "preName", "冬天幼儿园");
        pick(offer, R.id.tv_nurseryclass, "className", "大三班");
        LostTest.pickPhoto(offer, R.id.gridView);
        Host.type(offer, R.id.et_treasurename, "积木一盒");
        Host.type(offer, R.id.et_treasurenum, "1");
        Host.type(offer, R.id.et_treasurevalue, "0"); // the energy tab test sums the values of every prize
        // Energy 1 lets one parent's single contribution complete the draw.
        Host.type(offer, R.id.et_treasureenergy, "1");
        Host.type(offer, R.id.et_treasureman, "张老板");
        Host.type(offer, R.id.et_treasurephone, "13800138532");
        Host.type(offer, R.id.et_treasureaddress, "海淀区一号");
        Host.waitBetweenTaps();
        Host.click(offer, R.id.btn_startapply);
        // Success is seen through the offer screen's dialog field being set.
        assertTrue(Host.waitFor(() -> field(offer, "dialog") != null));

        // The merchant finds the offer among its own, waiting for review.
        Activity mine = Host.open(MyTreasureActivity.class, null);
        RecyclerView offered = mine.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> offers = (BaseQuickAdapter<?, ?>) offered.getAdapter();
        assertTrue(Host.waitFor(() -> offers.getData().size() == 1));
        clickRow(offers, offered, 0);
        Activity offerDetail = Host.openNext();
        // Before review the merchant's detail reads 待审核.
        assertTrue(Host.waitFor(() -> "待审核".equals(Host.text(offerDetail, R.id.tv_exchange))));
        assertEquals("积木一盒", Host.text(offerDetail, R.id.tv_treasurename));
        // Retried inside waitFor until the server holds an offer by that name to pass.
        assertTrue(Host.waitFor(() -> server.reviewTreasure("积木一盒", true) != null));

        // A parent of the class opens the draw from the class home and gives the one energy it needs.
        NurserySchoolDetailActivity school = classHome("13800138531");
        ((View) field(fragment(school, ClassHomePageFragment.class), "ll_duobao")).performClick();
        DuoBaoXiangQingActivity draw = (DuoBaoXiangQingActivity) Host.openNext();
        assertTrue(Host.waitFor(() -> classDraw(draw) != null
                && "需1个夺宝成功".equals(((TextView) classDraw(draw).getView().findViewById(R.id.tv_total)).getText().toString())));
        View panel = classDraw(draw).getView();
        assertEquals("献宝：积木一盒", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        Host.waitBetweenTaps();
        panel.findViewById(R.id.bt_duobao).performClick();
        // After the contribution, tv_cursor starts with 已贡献能量1个.
        assertTrue(Host.waitFor(() -> ((TextView) panel.findViewById(R.id.tv_cursor)).getText().toString().startsWith("已贡献能量1个")));

        // The ranking lists the parent's energy, and the draw, opened again, is won and closed.
        Host.click(draw, R.id.ll_bangdan);
        assertTrue(Host.waitFor(() -> {
            // The ranking's data list is read by reflection from the ranking fragment.
            List<?> ranks = (List<?>) field(fragment(draw, DuoBaoBangdanFragment.class), "mData");
            return ranks.size() == 1 && "1".equals(((Map<?, ?>) ranks.get(0)).get("this_contribute"));
        }));
        ((View) field(fragment(school, ClassHomePageFragment.class), "ll_duobao")).performClick();
        DuoBaoXiangQingActivity again = (DuoBaoXiangQingActivity) Host.openNext();
        // The reopened draw reads status "20" once the one needed energy was given.
        assertTrue(Host.waitFor(() -> classDraw(again) != null && "20".equals(field(classDraw(again), "status"))));

        // The class's head teacher finds the won prize under "over", with the merchant to ask, and confirms that it arrived.
        ClassGiftDetailActivity detail = prizeDetail(classHome("13800138530")).get();
        // The phone the merchant typed into the offer shows as the contact.
        assertEquals("13800138532", Host.text(detail, R.id.tv_classthingpho));
        Host.click(detail, R.id.btn_noexchange);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(Host.waitFor(() -> "已兑换".equals(Host.text(detail, R.id.tv_classthingexchange))));
        // btn_noexchangeed shows once receipt is confirmed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_noexchangeed).getVisibility());
    }

    @Test
    public void aFullPageOfPrizeCommentsAsksForTheNextPageWhenScrolledToItsEnd() throws Exception {
        Host.signIn("13800138570");
        for (int i = 0; i < 10; i++) {
            Map<String, Object> comment = new java.util.LinkedHashMap<>();
            // All ten comments share replyId R570, the receiveId the screen is opened with, so
            // they fill one page.
            comment.put("replyId", "R570");
            comment.put("content", "评论" + i);
            comment.put("replyTime", String.valueOf(System.currentTimeMillis()));
            server.publish("comments/reply", comment);
        }
        DuoBaoCommentActivity comments = Host.open(DuoBaoCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DuoBaoCommentActivity.class).putExtra("receiveId", "R570"));
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 10));
        // Scrolling to the last row makes the list ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The next page is asked for from row 10; it is empty, so the list is complete.
        assertTrue(Host.waitFor(() -> Host.networkIdle() && Boolean.TRUE.equals(field(comments, "isAll"))));
        // After the empty answer the offset stays at 10 and no row is added.
        assertEquals(10, field(comments, "page"));
        assertEquals(10, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /** From the class home, the head teacher opens the draw, its management, the "over" tab and the details of its one prize there. */
    private static ActivityController<ClassGiftDetailActivity> prizeDetail(NurserySchoolDetailActivity school) {
        ((View) field(fragment(school, ClassHomePageFragment.class), "ll_duobao")).performClick();
        DuoBaoXiangQingActivity draw = (DuoBaoXiangQingActivity) Host.openNext();
        // The management button is tapped only once memberType reads "2".
        assertTrue(Host.waitFor(() -> "2".equals(field(draw, "memberType"))));
        Host.click(draw, R.id.img_more);
        Activity more = Host.openNext();
        // The screen asks three times as it opens; its answers must be in before another tab is asked for.
        assertTrue(Host.waitFor(() -> more.findViewById(R.id.tv_tshiyu).getVisibility() == View.GONE
                && Host.networkIdle()));
        // The over tab lists the one finished prize.
        Host.click(more, R.id.ll_aleady_over);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) more.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(Host.waitFor(() -> rows.getData().size() == 1));
        View details = new View(more);
        // A bare View with the ll_details id opens row 0's details through the child listener.
        details.setId(R.id.ll_details);
        rows.getOnItemChildClickListener().onItemChildClick(rows, details, 0);
        // A controller is returned so callers can pause and resume the detail later.
        ActivityController<ClassGiftDetailActivity> detail = Host.controller(ClassGiftDetailActivity.class, Host.nextStarted());
        assertTrue(Host.waitFor(() -> "未兑换".equals(Host.text(detail.get(), R.id.tv_classthingexchange))));
        return detail;
    }

    @Test
    public void theHeadTeacherComplainsThatAPrizeWonLongAgoNeverCame() throws Exception {
        NurserySchoolDetailActivity owned = ownSchool("13800138540", "白云幼儿园");
        addClass(owned, "大四班");
        RecyclerView classes = fragment(owned, NurseryClassFragment.class).getView().findViewById(R.id.recyclerView_school);
        assertTrue(Host.waitFor(() -> classes.getAdapter().getItemCount() > 0));
        NurserySchoolDetailActivity school = classHome("13800138540");
        Map<String, Object> prize = new java.util.LinkedHashMap<>();
        // The class id from the class home ties the prize to this class.
        prize.put("classId", field(fragment(school, ClassHomePageFragment.class), "fragTagClassId"));
        prize.put("preschoolId", owned.getIntent().getStringExtra("preschoolId"));
        prize.put("receiveName1", "图书一箱");
        prize.put("reqContribute", "1");
        prize.put("curContribute", "1");
        prize.put("status", "20");
        // Begun 12 days and ended 11 days before now, in milliseconds; the L keeps the products in
        // long.
        prize.put("beginTime", String.valueOf(System.currentTimeMillis() - 12L * 24 * 3600 * 1000));
        prize.put("endTime", String.valueOf(System.currentTimeMillis() - 11L * 24 * 3600 * 1000));
        server.publish("classreceive", prize);

        ActivityController<ClassGiftDetailActivity> detail = prizeDetail(school);
        Host.click(detail.get(), R.id.btn_complain);
        Activity complain = Host.openNext();
        assertTrue(complain instanceof ComplainReceivedActivity);
        Host.waitBetweenTaps();
        Host.click(complain, R.id.bt_send);
        // An empty complaint is refused at once by toast.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        Host.type(complain, R.id.et_conetnt, "奖品一直没有送到");
        Host.waitBetweenTaps();
        Host.click(complain, R.id.bt_send);
        assertTrue(Host.waitFor(complain::isFinishing));
        // Back on the details, the prize shows the complaint made.
        detail.pause().resume();
        // Pausing and resuming the details stand for their return from the complaint screen; the
        // complained button then shows.
        assertTrue(Host.waitFor(() -> detail.get().findViewById(R.id.btn_complained).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theMerchantSeesTheDaysLeftToExchangeAWonPrizeInWholeDays() {
        Host.signIn("13800138590");
        Map<String, Object> prize = new java.util.LinkedHashMap<>();
        prize.put("receiveName1", "积木一盒");
        prize.put("status", "20");
        // Ended 3 days and 1 hour ago: of 10 days to exchange, the expected 7 is 10 minus the 3
        // whole days gone, the extra hour not counting as a fourth.
        prize.put("endTime", String.valueOf(System.currentTimeMillis() - 3L * 24 * 3600 * 1000 - 3600 * 1000));
        // publish answers the stored record, whose id opens the detail.
        String id = (String) server.publish("classreceive", prize).get("id");
        Activity detail = Host.open(TreasureDetailActivity.class, TreasureDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id));
        assertTrue(Host.waitFor(() -> "未兑换".equals(Host.text(detail, R.id.tv_exchange))));
        // Ten days to exchange it from the end of the draw, three of them gone.
        assertEquals("7", Host.text(detail, R.id.tv_remainday_sum));
    }

    @Test
    public void aWonDrawWhoseDetailsComeAfterTheUserLeftIsStillFilledIn() throws Exception {
        NurserySchoolDetailActivity owned = ownSchool("13800138580", "红花幼儿园");
        addClass(owned, "中一班");
        RecyclerView classes = fragment(owned, NurseryClassFragment.class).getView().findViewById(R.id.recyclerView_school);
        assertTrue(Host.waitFor(() -> classes.getAdapter().getItemCount() > 0));
        NurserySchoolDetailActivity school = classHome("13800138580");
        Map<String, Object> prize = new java.util.LinkedHashMap<>();
        prize.put("classId", field(fragment(school, ClassHomePageFragment.class), "fragTagClassId"));
        prize.put("preschoolId", owned.getIntent().getStringExtra("preschoolId"));
        prize.put("receiveName1", "皮球一个");
        prize.put("reqContribute", "1");
        prize.put("curContribute", "1");
        prize.put("status", "20");
        // Needed and given energy are equal, so the draw is already complete.
        server.publish("classreceive", prize);

        ((View) field(fragment(school, ClassHomePageFragment.class), "ll_duobao")).performClick();
        // The intent is taken now; the screen is built inside the lock below.
        Intent opened = Host.nextStarted();
        View panel;
        // The user leaves the draw before its answers come: holding the main thread's queue keeps
        // them out until the screen is gone, as a slow network does.
        synchronized (Looper.getMainLooper().getQueue()) {
            ActivityController<DuoBaoXiangQingActivity> draw = Host.controller(DuoBaoXiangQingActivity.class, opened);
            assertTrue(Host.waitFor(() -> classDraw(draw.get()) != null));
            panel = classDraw(draw.get()).getView();
            // The screen is destroyed while the queue is still held, so the draw's answers are
            // handled only afterwards.
            draw.pause().stop().destroy();
        }
        assertTrue(Host.waitFor(Host::networkIdle));
        // The kept panel view still gets the title once the answers are handled.
        assertEquals("献宝：皮球一个", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aStartTheServerRefusesLeavesThePrizeListedAndTheManagementOpen() throws Exception {
        NurserySchoolDetailActivity owned = ownSchool("13800138560", "绿叶幼儿园");
        addClass(owned, "小二班");
        RecyclerView classes = fragment(owned, NurseryClassFragment.class).getView().findViewById(R.id.recyclerView_school);
        assertTrue(Host.waitFor(() -> classes.getAdapter().getItemCount() > 0));
        NurserySchoolDetailActivity school = classHome("13800138560");
        Map<String, Object> prize = new java.util.LinkedHashMap<>();
        prize.put("classId", field(fragment(school, ClassHomePageFragment.class), "fragTagClassId"));
        prize.put("preschoolId", owned.getIntent().getStringExtra("preschoolId"));
        prize.put("prizeName", "拼图一盒");
        prize.put("receiveName1", "拼图一盒");
        prize.put("reqContribute", "1");
        // Nothing contributed yet and status "00".
        prize.put("curContribute", "0");
        prize.put("status", "00");
        server.publish("classreceive", prize);

        ((View) field(fragment(school, ClassHomePageFragment.class), "ll_duobao")).performClick();
        DuoBaoXiangQingActivity draw = (DuoBaoXiangQingActivity) Host.openNext();
        assertTrue(Host.waitFor(() -> "2".equals(field(draw, "memberType"))));
        Host.click(draw, R.id.img_more);
        Activity more = Host.openNext();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) more.findViewById(R.id.recyclerView)).getAdapter();
        // The list must be loaded and the network quiet before the offer is turned down.
        assertTrue(Host.waitFor(() -> rows.getData().size() == 1 && Host.networkIdle()));
        // The platform turns the offer down while the head teacher's list still shows it, so the start is refused.
        server.reviewTreasure("拼图一盒", false);
        View start = new View(more);
        start.setId(R.id.btn_start);
        // A bare View with the btn_start id starts row 0 through the child listener.
        rows.getOnItemChildClickListener().onItemChildClick(rows, start, 0);
        assertTrue(Host.waitFor(Host::networkIdle));
        assertFalse(more.isFinishing());
        // The refused start leaves the row in place.
        assertEquals(1, rows.getData().size());
    }

    @Test
    public void theHeadKeepsTheSchoolAfterOpeningTheApplyEntry() {
        NurserySchoolDetailActivity owned = ownSchool("13800138550", "青草幼儿园");
        addClass(owned, "小一班");
        String schoolId = owned.getIntent().getStringExtra("preschoolId");
        MainActivity main = Host.open(MainActivity.class, null);
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        Host.click(main, R.id.tab_img_baby);
        // The centre fragment is found after the first tap selects the tab.
        FragmentParentApply centre = fragment(main, FragmentParentApply.class);
        // A second tap on the centre tab opens its role menu, where item 2 is the school head.
        Host.click(main, R.id.tab_img_baby);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Picking the head role puts NurserySchoolXzDetailFragment into apply_parent.
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof NurserySchoolXzDetailFragment));
        View head = centre.getChildFragmentManager().findFragmentById(R.id.apply_parent).getView();
        BaseQuickAdapter<?, ?> schools = (BaseQuickAdapter<?, ?>) ((RecyclerView) head.findViewById(R.id.recyclerView_item)).getAdapter();
        // Two rows, with the apply entry at index 0.
        assertTrue(Host.waitFor(() -> schools.getData().size() == 2 && Host.networkIdle()));

        // The drawer's first entry opens the register screen; back on the school, its safe campus tab still opens this school.
        clickRow(schools, head, 0);
        assertEquals(NueseryManagerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Index 3 of the head's tab list starts the safe campus screen.
        clickRow((BaseQuickAdapter<?, ?>) ((RecyclerView) head.findViewById(R.id.recyclerView_tab)).getAdapter(), head, 3);
        Intent safe = Host.nextStarted();
        assertEquals(SchoolSafeActivity.class.getName(), safe.getComponent().getClassName());
        // The school id must still be the owned school's after the register screen was started.
        assertEquals(schoolId, safe.getStringExtra("schoolId"));
    }

    /** The class panel of the draw screen. */
    private static ClassDuoBaoFragment classDraw(DuoBaoXiangQingActivity draw) {
        // Only panels with a view count; with none it answers null, so callers wrap it in waitFor.
        return fragment(draw, DuoBaoFragment.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClassDuoBaoFragment && f.getView() != null).map(f -> (ClassDuoBaoFragment) f).findFirst()
                .orElse(null);
    }

    @Test
    public void theEnergyTabSumsTheOfferedPrizes() throws Exception {
        Map<String, Object> prize = new java.util.LinkedHashMap<>();
        prize.put("prizeName", "绘本一套");
        // A value of 25000 shows as 2.50万元: 25000 divided by 10000, to two decimals.
        prize.put("prizeValue", "25000");
        prize.put("status", "20");
        server.publish("classreceive", prize);
        NurserySchoolActivity nursery = nurseryScreen("13800138490");
        // The energy entry shows TreaSureFragment on the nursery screen.
        Host.click(nursery, R.id.ll_my_energy);
        // The sums sit in the list's header, which is not laid out here.
        Field money = TreaSureFragment.class.getDeclaredField("tv_treasure_money");
        Field shops = TreaSureFragment.class.getDeclaredField("tv_treasure_shopnum");
        money.setAccessible(true);
        shops.setAccessible(true);
        TreaSureFragment energy = fragment(nursery, TreaSureFragment.class);
        assertTrue(Host.waitFor(() -> {
            try {
                return "已献出2.50万元".equals(((TextView) money.get(energy)).getText().toString());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // Only the suffix of the merchant count line is checked.
        assertTrue(((TextView) shops.get(energy)).getText().toString().endsWith("个商户参与献宝"));
    }
}

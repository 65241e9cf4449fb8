/*
 * Drives a family's moments feed through a full round: a post is written on the post screen and
 * the feed reloads it. The post is then liked and commented on, and finally both are taken back,
 * with each change checked again after a further reload. reloaded and row both read the feed's
 * RecyclerView: reloaded waits on the adapter's data, and row reaches the view holder whose
 * buttons act on that data.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.branenia.activity.MomentsActivity;
import com.branenia.activity.MomentsPostActivity;
import com.branenia.amendfragment.MyHomeFragment;
import com.dalmetix.adapter.CircleAdapter;
import com.dalmetix.bean.CircleItem;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FootprintTest {

    @Before
    public void setUp() {
        // Each test needs the server running and the app pointed at it before any screen opens.
        Host.serve();
    }

    /** The feed's first post once the screen's reload shows it as expected (the cached copy shows first). */
    static CircleItem reloaded(MomentsActivity moments, Intent post, Predicate<CircleItem> expected) {
        CircleAdapter feed = (CircleAdapter) ((RecyclerView) moments.findViewById(R.id.recyclerView)).getAdapter();
        // The post screen's intent is handed back to the moments screen as a cancelled result with
        // no data, and the helper relies on that to start the reload.
        shadowOf(moments).receiveResult(post, Activity.RESULT_CANCELED, null);
        // Matching on the predicate, not only on the size, keeps the cached copy that shows first
        // from passing the wait.
        assertTrue(Host.waitFor(() -> feed.getDatas().size() == 1 && expected.test((CircleItem) feed.getDatas().get(0))));
        SafeCodeTest.layOut(moments.getWindow().getDecorView());
        // The returned item is the adapter's own object, so later clicks that change it can be
        // watched on it directly.
        return (CircleItem) feed.getDatas().get(0);
    }

    static CircleAdapter.CircleViewHolder row(MomentsActivity moments) {
        // Position 1 is the holder whose buttons the tests click to change the first post of
        // getDatas(), so the post is bound one row below position 0.
        return (CircleAdapter.CircleViewHolder) ((RecyclerView) moments.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1);
    }

    @Test
    public void aFootprintIsLikedAndCommentedThenBothAreTakenBack() {
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000031", "Lily"));
        home.getView().findViewById(R.id.layout_home_xc).performClick();
        MomentsActivity moments = (MomentsActivity) Host.openNext();
        SafeCodeTest.layOut(moments.getWindow().getDecorView());
        moments.findViewById(R.id.carmera).performClick();
        Intent ask = Host.nextStarted();
        Activity post = Host.open(MomentsPostActivity.class, ask);
        Host.type(post, R.id.et_message, "First steps");
        // The app ignores a tap within 3 s of the previous one, so this wait lets the send tap
        // count.
        Host.waitBetweenTaps();
        Host.click(post, R.id.textView_base_right);
        assertTrue(Host.waitFor(post::isFinishing));
        CircleItem item = reloaded(moments, ask, i -> "First steps".equals(i.getContent()));
        assertEquals("NO", item.getIsThumbs());

        row(moments).praisebtn.performClick();
        // The like is watched on the same item object, so it is the click's answer, not a reload,
        // that turns it to YES.
        assertTrue(Host.waitFor(() -> "YES".equals(item.getIsThumbs())));
        row(moments).commontbtn.performClick();
        Host.click(moments, R.id.sendIv); // nothing typed
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        Host.type(moments, R.id.circleEt, "Well done");
        Host.click(moments, R.id.sendIv);
        assertTrue(Host.waitFor(() -> item.getComments().size() == 1));

        // The stand-in kept both: the reloaded post carries the like and the comment.
        CircleItem kept = reloaded(moments, ask, i -> "1".equals(i.getThumbsNum()) && i.getComments().size() == 1);
        assertEquals("YES", kept.getIsThumbs());
        assertEquals("Well done", kept.getComments().get(0).getContent());

        // The author's own comment offers 删除; a second tap on 赞 takes the like back.
        ((ViewGroup) row(moments).commentList).getChildAt(0).performClick();
        Host.clickText(FamilyTest.dialogView(), "删除");
        assertTrue(Host.waitFor(() -> kept.getComments().isEmpty()));
        // The like is undone by a second tap on the same button, which must come at least 3 s
        // after the dialog tap to be counted.
        Host.waitBetweenTaps();
        row(moments).praisebtn.performClick();
        assertTrue(Host.waitFor(() -> "NO".equals(kept.getIsThumbs())));
        // A last reload confirms that the server dropped both: the thumbs count is back to 0 and
        // the comment list is empty.
        reloaded(moments, ask, i -> "0".equals(i.getThumbsNum()) && i.getComments().isEmpty());
    }
}

/*
 * Robolectric test of the article flow against the server that Host.serve starts. A community
 * owner writes an article in the editor, finds it in the community home's list, reads, collects
 * and comments on it, sees it on the collection page, then deletes it. Further tests check that
 * collections are paged ten at a time and that an untitled article is refused.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branenia.activity.ArticlesEditActivity;
import com.branenia.activity.CollectionPageActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.activity.TuxiashuoXiangqingH5Activity;
import com.branenia.net.XSTArticlesNetManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

/** Articles (兔侠说): written in a community, listed on its home, read and collected. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * The server for this test, used to publish articles directly.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
    }

    /** The article editor, as the send button of the owner's community page (FragmentMerchant) starts it. */
    private static Activity write(String associationId) {
        // associationId may be null, as the untitled-article test passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesEditActivity.class);
        return Host.open(ArticlesEditActivity.class, intent.putExtra("associationId", associationId));
    }

    @Test
    public void anArticleIsWrittenListedReadAndCollected() throws Exception {
        CommunityTest.makeCommunity(server, "13900019040", "Story Club");
        ActivityController<SheQunZhuYeActivity> home = CommunityTest.ownHome();
        // The article goes to the community whose id the owner's home was opened with.
        Activity edit = write(home.get().getIntent().getStringExtra("associationId"));
        Host.type(edit, R.id.et_title, "How we found Lily");
        Host.type(edit, R.id.editor, "A neighbour saw her near the station.");
        Host.waitBetweenTaps();
        Host.click(edit, R.id.amen_send);
        assertTrue(Host.waitFor(edit::isFinishing));

        // Pausing and resuming the home makes it reload, so the new article appears.
        home.pause().resume();
        assertTrue(Host.waitFor(() -> "Story Club".equals(Host.text(home.get(), R.id.tv_assName))));
        Host.click(home.get(), R.id.ll_tuxiashuo);
        View decor = home.get().getWindow().getDecorView();
        // Rows load asynchronously, so the test waits until the titled row exists before tapping
        // it.
        assertTrue(Host.waitFor(() -> CommunityTest.row(decor, "How we found Lily") != null));
        CommunityTest.row(decor, "How we found Lily").performClick();
        Activity read = Host.openNext();
        assertTrue(read instanceof TuxiashuoXiangqingH5Activity);
        // The reader shows the community name once the article details arrive.
        assertTrue(Host.waitFor(() -> Host.texts(read).contains("Story Club")));
        Host.click(read, R.id.img_collect);
        assertTrue(Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        Host.type(read, R.id.editText, "Thank you, neighbour");
        Host.click(read, R.id.tv_pinglunfabu);
        // The counter reaching 1 shows the comment was stored and reloaded.
        assertTrue(Host.waitFor(() -> "1".equals(Host.text(read, R.id.tv_comment_num))));

        Activity collected = Host.open(CollectionPageActivity.class, null);
        assertTrue(Host.waitFor(() -> CommunityTest.row(collected.getWindow().getDecorView(), "How we found Lily") != null));

        // The writer deletes it from the community's list; the article then reads as deleted.
        home.pause().resume();
        // The list reloads on resume: tap the row once the reloaded one (with its comment) shows.
        assertTrue(Host.waitFor(() -> Host.networkIdle() && CommunityTest.row(decor, "How we found Lily") != null));
        CommunityTest.row(decor, "How we found Lily").findViewById(R.id.tv_del).performClick();
        // The delete tap asks for confirmation in a dialog.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(Host.waitFor(() -> CommunityTest.row(decor, "How we found Lily") == null));
        // Reopening the reader with its first intent now meets a deleted article.
        Host.open(TuxiashuoXiangqingH5Activity.class, read.getIntent());
        assertTrue(Host.waitFor(() -> "兔侠说已被删除".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void collectedArticlesPastTheFirstTenComeWhenTheListIsScrolledToItsEnd() {
        Host.signIn("13900019042");
        // Twelve articles, two more than a first page of ten, are published and collected through
        // the net manager.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> article = new LinkedHashMap<>();
            article.put("title", "Story " + i);
            String id = (String) server.publish("info", article).get("id");
            // CameraTest.ask runs the request with the handler h passed to setInfoColt.
            CameraTest.ask(h -> XSTArticlesNetManager.getInstance().setInfoColt(id, "10", h));
        }
        Activity collected = Host.open(CollectionPageActivity.class, null);
        RecyclerView list = collected.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(Host.waitFor(() -> rows.getData().size() == 10));
        // Scrolling to the last row makes the list ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // networkIdle makes sure no further page request is still running once twelve rows show.
        assertTrue(Host.waitFor(() -> rows.getData().size() == 12 && Host.networkIdle()));
    }

    @Test
    public void anArticleWithoutATitleIsNotSent() throws Exception {
        Host.signIn("13900019041");
        Activity edit = write(null);
        Host.type(edit, R.id.editor, "Text without a title");
        Host.waitBetweenTaps();
        Host.click(edit, R.id.amen_send);
        // The toast is checked at once, without waiting, so the refusal happens during the tap
        // itself.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }
}

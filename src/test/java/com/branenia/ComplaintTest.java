/*
 * Drives the complaint screen against the server from Host.serve(). It publishes complaint reasons
 * under two kinds and opens the screen with a lostResId extra. It then checks that only the two
 * lost_res reasons load, picks one whatever its row, submits it and closes the success dialog.
 * reason builds one reason record, and title reads a row's text from a freshly built row view.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.activity.PcomlaintActivity;
import com.branenia.view.TouSuChengGongDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

/** A user complains about a post: the complaint screen lists the reasons for its kind and sends the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    /**
     * Publishes one reason under pcomplaint/type/ plus its kind. The LinkedHashMap keeps
     * complaintCode ahead of complaintName in the published record.
     */
    private static void reason(StandInServer server, String kind, String code, String name) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("complaintCode", code);
        type.put("complaintName", name);
        server.publish("pcomplaint/type/" + kind, type);
    }

    /**
     * Builds a new row view from the adapter instead of reading the ListView's children, which
     * need not exist before a layout pass. The row must hold a TextView with id textView_title, or
     * the cast or lookup fails.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textView_title)).getText().toString();
    }

    /** Opened as the clue's page opens it (extra lostResId): the clue's reasons show, and the chosen one is sent. */
    @Test
    public void aUserComplainsAboutALostChildsClueWithAReasonChosenFromItsList() {
        StandInServer server = Host.serve();
        reason(server, "lost_res", "LR1", "虚假线索");
        reason(server, "lost_res", "LR2", "广告骚扰");
        // The warning reason has another kind, so a list count of two shows the screen asked only
        // for the lost_res reasons.
        reason(server, "warning", "W1", "虚假预警");
        Host.signIn("13900000031");
        Activity screen = Host.open(PcomlaintActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PcomlaintActivity.class).putExtra("lostResId", "7001"));
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        int row = 0;
        // The order of the two rows is not assumed: the loop finds 广告骚扰, and 1 - row is the other
        // row (row 0 gives 1, row 1 gives 0).
        while (!title(list, row).equals("广告骚扰")) {
            row++;
        }
        assertEquals("虚假线索", title(list, 1 - row));

        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.click(screen, R.id.button_finish);
        // Submitting is asynchronous, so the test waits for the success dialog before pressing its
        // close text, and that press finishes the screen.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TouSuChengGongDialog));
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(screen.isFinishing());
    }
}

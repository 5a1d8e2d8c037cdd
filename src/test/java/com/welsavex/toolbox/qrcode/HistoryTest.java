/*
 * Drives the scan history screen end to end under Robolectric. Records are inserted straight
 * through the DAO, and the history screen is reached by clicking the main screen's history menu
 * item. Rows are then read back from the list view's first child. setUp resets the app statics
 * before each test, so every test gets its own database instance. The tests cover the loading,
 * empty and read-error states, opening a row's detail, deleting from the detail screen and handing
 * the id back, and data kept across a reset, including schema validation.
 */
package com.welsavex.toolbox.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.welsavex.base.QRCodeItemDao;
import com.welsavex.base.QRCodeRecord;
import com.welsavex.toolbox.qrcode.activity.MainActivity;
import com.welsavex.toolbox.qrcode.activity.QRCodeDetailActivity;
import com.welsavex.toolbox.qrcode.activity.ScanHistoryActivity;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Taken after AppState.reset() in setUp, so it belongs to this test's fresh database instance.
     */
    private QRCodeItemDao dao;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        dao = AppDatabase.getInstance().getQrCodeItemDao();
    }

    /**
     * Blocks until the insert completes, so the rows exist before any screen is opened; the
     * returned record is later compared by id.
     */
    private QRCodeRecord save(String text, long createdTime) {
        QRCodeRecord record = new QRCodeRecord(text);
        record.createdTime = createdTime;
        dao.insert(record).blockingAwait();
        return record;
    }

    /**
     * Goes through the real menu path instead of starting ScanHistoryActivity directly. It asserts
     * that the menu starts that activity, then builds it with the exact intent MainActivity
     * produced.
     */
    private ScanHistoryActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.history);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScanHistoryActivity.class, intent).setup().get();
    }

    /**
     * The list view's first child holds one child per shown row; the helpers rely on that layout
     * and index rows from 0 at the top.
     */
    private static ViewGroup rows(Activity history) {
        return (ViewGroup) ((ViewGroup) history.findViewById(R.id.list)).getChildAt(0);
    }

    /**
     * Reads the R.id.text view of the row at the given position; it throws if that position has no
     * row.
     */
    private static String rowText(Activity history, int position) {
        return ((TextView) rows(history).getChildAt(position).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void historyShowsLoadingThenSavedScansNewestFirst() throws Exception {
        save("older", 1_000L);
        save("newer", 2_000L);
        // Routing the io scheduler to a TestScheduler holds the read back, so the loading view can
        // be checked while nothing has loaded yet.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ScanHistoryActivity history = openHistory();
        assertEquals(View.VISIBLE, history.findViewById(R.id.loading_view).getVisibility());
        // triggerActions runs the queued read; the handler is cleared right after so later io work
        // runs on the normal scheduler.
        io.triggerActions();
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The result still reaches the screen through the main looper, so await idles it until
        // both rows appear.
        AppState.await(() -> rows(history).getChildCount() == 2);
        // The records were saved with times 1000 and 2000, and the 2000 one must come first, so
        // row 0 is "newer".
        assertEquals("newer", rowText(history, 0));
        assertEquals("older", rowText(history, 1));
        TextView time = rows(history).getChildAt(0).findViewById(R.id.time);
        assertFalse(time.getText().toString().isEmpty());
        assertEquals(View.GONE, history.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void historyShowsEmptyStateWithoutScansAndToastOnReadError() throws Exception {
        ScanHistoryActivity empty = openHistory();
        AppState.await(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.loading_view).getVisibility());

        // Dropping the table makes the next read fail. That failure must produce the load-failed
        // toast, hide the loading view and leave the list empty.
        AppDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL("DROP TABLE qr_code_item");
        ScanHistoryActivity broken = openHistory();
        AppState.await(() -> broken.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(broken.getString(R.string.qr_history_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(broken).getChildCount());
    }

    @Test
    public void tappingARowOpensItsDetailWhichKeepsTheRecordWhenRecreated() throws Exception {
        save("https://example.org/a", 1_000L);
        ScanHistoryActivity history = openHistory();
        AppState.await(() -> rows(history).getChildCount() == 1);
        rows(history).getChildAt(0).performClick();
        // Request code 1 is the one the history screen must use when it starts the detail screen
        // for a result.
        ShadowActivityResult started = new ShadowActivityResult(history);
        assertEquals(1, started.requestCode);
        // The row hands over the whole record, parcelled under the "DATA" extra.
        QRCodeRecord record = started.intent.getParcelableExtra("DATA");
        assertEquals("https://example.org/a", record.text);

        ActivityController<QRCodeDetailActivity> detail =
                Robolectric.buildActivity(QRCodeDetailActivity.class, started.intent).setup();
        assertEquals("https://example.org/a", ((TextView) detail.get().findViewById(R.id.result_text)).getText().toString());
        // recreate destroys and rebuilds the detail screen, so the text and id checked after it
        // must come from state the screen keeps across recreation.
        detail.recreate();
        assertEquals("https://example.org/a", ((TextView) detail.get().findViewById(R.id.result_text)).getText().toString());
        assertEquals(record.id, detail.get().data.id);
    }

    @Test
    public void deleteRemovesTheRecordAndReturnsItsIdSoHistoryDropsTheRow() throws Exception {
        QRCodeRecord record = save("only", 1_000L);
        ScanHistoryActivity history = openHistory();
        AppState.await(() -> rows(history).getChildCount() == 1);
        rows(history).getChildAt(0).performClick();
        ShadowActivityResult started = new ShadowActivityResult(history);
        QRCodeDetailActivity detail = Robolectric.buildActivity(QRCodeDetailActivity.class, started.intent).setup().get();
        // Runs the main thread's posted work before the toolbar menu is read.
        shadowOf(detail.getMainLooper()).idle();
        MenuItem delete = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.delete);

        detail.onOptionsItemSelected(delete);
        // The item is disabled as soon as delete is chosen, before the deletion finishes.
        assertFalse(delete.isEnabled());
        AppState.await(() -> detail.getString(R.string.qr_deleted).equals(ShadowToast.getTextOfLatestToast()));
        // After the deleted toast the screen is not finishing yet; it must finish within 300 ms of
        // main-looper time.
        assertFalse(detail.isFinishing());
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        // The result intent carries the deleted record's id under "ID"; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(record.id, result.getLongExtra("ID", -1));
        assertTrue(dao.getAll().blockingGet().isEmpty());

        // Feeding the result back must drop the row without a reload and show the empty view.
        shadowOf(history).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(0, rows(history).getChildCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void savedScansStayAfterRestartAndAChangedTableFailsValidation() throws Exception {
        save("kept", 1_000L);
        // The reset clears the cached database instance, so the read below reopens the stored
        // data.
        AppState.reset();
        List<QRCodeRecord> reopened = AppDatabase.getInstance().getQrCodeItemDao().getAll().blockingGet();
        assertEquals("kept", reopened.get(0).text);

        // The added column makes the table differ from what the app expects. After the next reset,
        // the first query must throw an IllegalStateException whose message names both the table
        // and the new column.
        AppDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL("ALTER TABLE qr_code_item ADD COLUMN extra TEXT");
        AppState.reset();
        try {
            AppDatabase.getInstance().getQrCodeItemDao().getAll().blockingGet();
            fail("validation passed a changed table");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("qr_code_item") && e.getMessage().contains("extra"));
        }
    }

    /** The activity that a history row started for a result. */
    private static final class ShadowActivityResult {
        final Intent intent;
        final int requestCode;

        ShadowActivityResult(Activity history) {
            // Each call takes the next started-for-result entry off the shadow's queue, so each
            // wrapper consumes one start.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
            intent = started.intent;
            requestCode = started.requestCode;
        }
    }
}

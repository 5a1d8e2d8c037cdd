/*
 * Checks the main screen's feedback, rating and store menus and the About screen under
 * Robolectric. Each test starts from AppState.reset(). handles installs fake apps for a URI
 * scheme, and select picks a toolbar menu item. dialog fetches a showing dialog fragment's
 * AlertDialog by tag, texts flattens what views show into one string, and assertStarted checks the
 * next started activity's action and data. prompt replays a first and a second creation of
 * MainActivity to reach the delayed rating prompt.
 */
package com.welsavex.toolbox.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.welsavex.base.SupportContact;
import com.welsavex.toolbox.qrcode.activity.AboutActivity;
import com.welsavex.toolbox.qrcode.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAndRatingTest {

    /**
     * The store URI opened by the rating prompt and by both store menu items.
     */
    private static final String STORE = "market://details?id=com.welsavex.toolbox.qrcode";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void feedbackWritesToSupportByMail() throws Exception {
        MainActivity main = start();
        // The fake mail app is installed after the activity starts and before the menu is used.
        handles("mail", Intent.ACTION_SENDTO, "mailto");
        select(main, main.findViewById(R.id.toolbar), R.id.feedback);
        AlertDialog dialog = dialog(main, "FeedbackDialog");
        // The order is title, message, positive button, negative button.
        assertEquals("Feedback | Write to us at developer@mail.example | Send mail | Cancel", texts(dialog));
        dialog.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertStarted(Intent.ACTION_SENDTO, "mailto:" + SupportContact.SUPPORT.email);
    }

    @Test
    public void ratingPromptOnSecondStartUntilRated() throws Exception {
        handles("store", Intent.ACTION_VIEW, "market");
        AlertDialog dialog = prompt();
        assertEquals("Enjoying the app? | Please rate it in the store. | Rate | Later", texts(dialog));
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Later starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Later did not end the prompts: after a reset the prompt shows again.
        AppState.reset();
        prompt().getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertStarted(Intent.ACTION_VIEW, STORE);

        AppState.reset();
        // Once the user has rated, another pair of creations shows no prompt.
        assertNull(prompt());
    }

    @Test
    public void rateAndUpdateMenusOpenTheStoreEntry() throws Exception {
        MainActivity main = start();
        select(main, main.findViewById(R.id.toolbar), R.id.rate_us);
        // With no store app installed, the app shows a toast instead of starting anything.
        assertEquals("No app found to open this", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        handles("store", Intent.ACTION_VIEW, "market");
        // Both menu items open the same store entry.
        for (int id : new int[]{R.id.rate_us, R.id.check_for_updates}) {
            select(main, main.findViewById(R.id.toolbar), id);
            assertStarted(Intent.ACTION_VIEW, STORE);
        }
    }

    @Test
    public void aboutScreenShowsItsRowsAndActsOnThem() throws Exception {
        MainActivity main = start();
        select(main, main.findViewById(R.id.toolbar), R.id.about);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        // Child 0 of root is the toolbar, child 1 the header with icon, name and version, and
        // child 0 of child 2 holds the rows.
        ViewGroup root = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup header = (ViewGroup) root.getChildAt(1);
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) header.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("QR Code Kit | Version 1.1.1", texts(header.getChildAt(1)) + " | " + texts(header.getChildAt(2)));
        ViewGroup rows = (ViewGroup) ((ViewGroup) root.getChildAt(2)).getChildAt(0);
        // Seven fixed rows (section titles, introduction text, contact row, privacy link, licence
        // title) come first, then one row per library, 19 in all.
        List<String> expected = new ArrayList<>(Arrays.asList("Introduction",
                about.getString(R.string.qr_about_introduction_text), "Contact", "Email: developer@mail.example | Copy | Send mail",
                "Privacy policy", "https://privacy.example/qr-code-kit-privacy-policy.md", "Open source licenses"));
        for (String project : new String[]{"bumptech/glide", "Yalantis/uCrop", "zxing/zxing",
                "Kunzisoft/AndroidClearChroma", "ReactiveX/RxJava", "ReactiveX/RxAndroid", "trello/RxLifecycle",
                "JakeWharton/timber", "yanzhenjie/AndPermission", "drakeet/MultiType", "drakeet/about-page",
                "SherlockGougou/BigImageViewPager"}) {
            String[] p = project.split("/");
            // For "zxing/zxing" this gives "zxing - zxing | Apache Software License 2.0", with the
            // GitHub address on a second line.
            expected.add(p[1] + " - " + p[0] + " | Apache Software License 2.0\nhttps://github.com/" + project);
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(texts(rows.getChildAt(i)));
        }
        assertEquals(expected, shown);

        // Row 3 is the contact row, which holds the copy and send buttons.
        View contact = rows.getChildAt(3);
        contact.findViewById(R.id.copy_btn).performClick();
        assertEquals(SupportContact.SUPPORT.email,
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Email address copied", ShadowToast.getTextOfLatestToast());
        handles("mail", Intent.ACTION_SENDTO, "mailto");
        contact.findViewById(R.id.send_mail_btn).performClick();
        assertStarted(Intent.ACTION_SENDTO, "mailto:" + SupportContact.SUPPORT.email);
        // Row 7 is the first library row, and a click opens its GitHub page.
        rows.getChildAt(7).performClick();
        assertStarted(Intent.ACTION_VIEW, "https://github.com/bumptech/glide");

        // From here on, a start with no matching activity fails, so each store choice must resolve
        // to an app installed in the test.
        shadowOf(app).checkActivities(true);
        handles("browser", Intent.ACTION_VIEW, "https");
        // With only a browser installed, Open in store falls back to the web page.
        select(about, (Toolbar) root.getChildAt(0), R.id.open_in_store);
        assertStarted(Intent.ACTION_VIEW, "https://www.coolapk.com/apk/com.welsavex.toolbox.qrcode");
        // Once the store app is installed, the same item opens the store URI aimed at that app's
        // package.
        handles("com.coolapk.market", Intent.ACTION_VIEW, "market");
        select(about, (Toolbar) root.getChildAt(0), R.id.open_in_store);
        assertEquals("com.coolapk.market", assertStarted(Intent.ACTION_VIEW, STORE).getPackage());
    }

    private static MainActivity start() {
        // Builds a fully set-up MainActivity and runs its pending main-looper work.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Creates MainActivity twice (a process's first and second creation); returns the rating prompt shown. */
    private static AlertDialog prompt() throws Exception {
        start();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create();
        // The prompt is due 200 ms after the second creation. Its scheduling can arrive later, so
        // the looper's next task time is polled until it equals due.
        long due = SystemClock.uptimeMillis() + 200;
        AppState.await(() -> shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() == due);
        MainActivity main = second.start().postCreate(null).resume().visible().get();
        // Idles up to 1 ms before the due time, when no prompt may show yet; with due at 1200 and
        // the clock at 1000 this idles 199 ms.
        ShadowLooper.idleMainLooper(due - 1 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertNull(main.getFragmentManager().findFragmentByTag("RateUsDialogFragment"));
        // One more millisecond reaches the due time; a missing fragment then means no prompt, and
        // null is returned.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        return main.getFragmentManager().findFragmentByTag("RateUsDialogFragment") == null ? null
                : dialog(main, "RateUsDialogFragment");
    }

    private static AlertDialog dialog(Activity activity, String tag) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void select(Activity activity, Toolbar toolbar, int id) {
        // Idling before and after lets the menu inflate and lets the work the item triggers run.
        shadowOf(getMainLooper()).idle();
        // onOptionsItemSelected must report the item as handled.
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(id)));
        shadowOf(getMainLooper()).idle();
    }

    /** Installs an app whose activity takes the action on URIs of the scheme. */
    private void handles(String pkg, String action, String scheme) throws Exception {
        // The activity class is the package name plus ".Main", so "mail" gives "mail.Main".
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private Intent assertStarted(String action, String data) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // Action and data are compared as one string, so a mismatch shows both.
        assertEquals(action + " " + data, intent.getAction() + " " + intent.getDataString());
        return intent;
    }

    /** The texts a view shows (its title and message for a dialog, with its buttons), joined by " | ". */
    private static String texts(Object view) {
        // A dialog gives title, message and both button labels.
        if (view instanceof AlertDialog) {
            AlertDialog d = (AlertDialog) view;
            return shadowOf(d).getTitle() + " | " + shadowOf(d).getMessage() + " | "
                    + d.getButton(BUTTON_POSITIVE).getText() + " | " + d.getButton(BUTTON_NEGATIVE).getText();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Any other view is treated as a ViewGroup, and its children's texts are joined
        // depth-first.
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            parts.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" | ", parts);
    }
}

/*
 * Checks app start-up and the main screen under Robolectric. It covers the application class,
 * crash-reporting setup, the global Rx error handler and the delayed ads setup. It also checks how
 * the tab layout and the view pager follow each other. setUp clears the ads flag along with the
 * other statics, so the delay is observed from a fresh state.
 */
package com.welsavex.toolbox.qrcode;

import android.graphics.drawable.GradientDrawable;
import android.widget.Toolbar;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.welsavex.base.AdsState;
import com.welsavex.base.RxErrorHandler;
import com.welsavex.toolbox.qrcode.activity.MainActivity;
import com.welsavex.toolbox.qrcode.app.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void appStartSetsUpCrashReportingAndErrorHandlerThenAdsAfterThreeSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.appId);
        assertTrue(CrashReport.strategy.uploadProcess);
        assertTrue(RxJavaPlugins.getErrorHandler() instanceof RxErrorHandler);
        // Idling 2999 ms and then 1 ms more pins the ads setup to exactly 3000 ms after start: it
        // is not done at 2999 ms and is done at 3000 ms.
        ShadowLooper.idleMainLooper(2999, MILLISECONDS);
        assertFalse(AdsState.initialized);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(AdsState.initialized);
        assertEquals("YOUR_ADMOB_APP_ID", MobileAds.appId);
    }

    @Test
    public void mainScreenJoinsThreeTabsToThePagerBothWays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main toolbar shows no navigation icon. The window background must be a
        // GradientDrawable filled with the main background colour.
        assertNull(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon());
        GradientDrawable background = (GradientDrawable) main.getWindow().getDecorView().getBackground();
        assertEquals(main.getColor(R.color.qr_main_background), background.getColor().getDefaultColor());

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Generator", tabs.getTabAt(0).getText().toString());
        assertEquals("WiFi QR code", tabs.getTabAt(1).getText().toString());
        assertEquals("Scanner", tabs.getTabAt(2).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());

        // Clicking child 1 of the tab layout must move the pager to page 1. Setting the pager to
        // page 2 must then select tab 2, which proves the link works both ways.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}

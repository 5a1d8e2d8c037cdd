package com.welsavex.toolbox.qrcode.app;

import com.google.android.gms.ads.MobileAds;
import com.tencent.bugly.crashreport.CrashReport;
import com.welsavex.base.AdsState;
import com.welsavex.base.BaseApplication;
import com.welsavex.base.ErrorLoggingObserver;
import com.welsavex.base.MainThreadSchedulers;
import com.welsavex.base.ProcessUtils;
import com.welsavex.base.RxErrorHandler;
import com.welsavex.base.fei;
import com.welsavex.base.ffb;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Application entry point: crash reporting is set up first, and ads are initialized a few seconds
 * after startup.
 */
public class MyApp extends BaseApplication {

  @Override public void onCreate() {
    super.onCreate();

    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);

    // The same isMainProcess() result sets the upload flag and gates the block below, so both follow one
    // check.
    strategy.setUploadProcess(ProcessUtils.isMainProcess());
    strategy.setAppChannel("coolapk");

    CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);

    if (ProcessUtils.isMainProcess()) {
      fei.c();
      ffb.a();
      RxJavaPlugins.setErrorHandler(new RxErrorHandler());
    }

    // Initialize ads after a short delay so app startup is not blocked
    Completable.timer(3L, TimeUnit.SECONDS, MainThreadSchedulers.mainThread())
        .subscribe(new ErrorLoggingObserver() {
          @Override public final void onComplete() {
            MobileAds.initialize(MyApp.this, "YOUR_ADMOB_APP_ID");
            // Set only after initialize returns, so code reading this flag never sees true before
            // MobileAds.initialize was called.
            AdsState.initialized = true;
          }
        });
  }
}

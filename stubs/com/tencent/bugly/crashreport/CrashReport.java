// Stand-in for the crash reporting service's SDK: records what it is given and reaches no server.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    public static String appId;
    public static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }

    public static final class UserStrategy {

        public boolean uploadProcess;
        public String appChannel;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }
}

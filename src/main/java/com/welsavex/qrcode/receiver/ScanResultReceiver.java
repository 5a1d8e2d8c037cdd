/*
 * Acts on a tap from a scan-result notification. It reads the scanned text, its content type id
 * and the notification id from the intent extras, handles the text according to the type, and then
 * cancels that notification. Type 2 opens the text as a URI in a viewer, type 3 opens scan history
 * with it, and any other type copies it to the clipboard.
 */
package com.welsavex.qrcode.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welsavex.base.BaseScanHistoryActivity;
import com.welsavex.base.ClipboardUtils;
import com.welsavex.base.IntentUtils;
import com.welsavex.base.NotificationManagerHelper;
import com.welsavex.base.R;
import com.welsavex.base.ToastHelper;

public class ScanResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("DATA");
        // A missing notification id defaults to 0, so cancel(0) runs.
        int notifyId = intent.getIntExtra("NOTIFICATION_ID", 0);
        int contentTypeId = intent.getIntExtra("CONTENT_TYPE_ID", 0);

        // A missing type extra reads as 0 and falls through to the clipboard branch.
        if (contentTypeId == 2) {
            Uri uri = Uri.parse(data);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivitySafely(context, viewIntent);
        } else if (contentTypeId == 3) {
            BaseScanHistoryActivity.start(context, null, data);
        } else {
            ClipboardUtils.copyText(data);
            ToastHelper.showLong(R.string.vv_copy_success);
        }

        NotificationManagerHelper.from(context).cancel(notifyId);
    }
}

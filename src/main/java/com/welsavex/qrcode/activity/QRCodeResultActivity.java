package com.welsavex.qrcode.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welsavex.base.BaseActivity;
import com.welsavex.base.EmptyCompletableObserver;
import com.welsavex.base.QRCodeRecord;
import com.welsavex.base.R;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import io.reactivex.schedulers.Schedulers;

/**
 * Shows a scanned text, passed under "DATA"; a new scan is saved to the history.
 */
public class QRCodeResultActivity extends BaseActivity {

    protected String resultText;

    @Override
    public int getLayoutId() {
        return R.layout.qr_code_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData(savedInstanceState);
        final TextView text = findViewById(R.id.result_text);
        text.setText(resultText);
    }

    /**
     * Saves only on the first creation, so a recreated screen does not save the scan again.
     */
    public void loadData(Bundle savedInstanceState) {
        resultText = getIntent().getStringExtra("DATA");
        if (savedInstanceState == null && resultText != null) {
            AppDatabase.getInstance().getQrCodeItemDao().insert(new QRCodeRecord(resultText))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new EmptyCompletableObserver());
        }
    }
}

/*
 * Detail screen for one QRCodeRecord, built on the QR result activity. loadData takes the record
 * from the launching intent's "DATA" extra or, after recreation, from the saved state, and copies
 * its text into resultText. onSaveInstanceState writes the record back under the same key, so
 * recreation finds it. A toolbar delete item is handed to the subclass through onDeleteSelected.
 */
package com.welsavex.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.welsavex.qrcode.activity.QRCodeResultActivity;

public abstract class BaseQRCodeDetailActivity extends QRCodeResultActivity {

    public QRCodeRecord data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void loadData(Bundle savedInstanceState) {
        // A null bundle means a first launch; otherwise the record saved under the same key is
        // used instead of the intent.
        if (savedInstanceState == null) {
            data = getIntent().getParcelableExtra("DATA");
        } else {
            data = savedInstanceState.getParcelable("DATA");
        }
        // When no record arrives, resultText keeps its prior value.
        if (data != null) {
            resultText = data.text;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_code_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            onDeleteSelected(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("DATA", data);
    }

    protected abstract void onDeleteSelected(MenuItem item);
}

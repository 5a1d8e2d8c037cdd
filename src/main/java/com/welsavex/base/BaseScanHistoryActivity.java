/*
 * A history screen that inflates its layout and registers a binder that draws each ScanHistoryItem
 * with its text and formatted time. It then attaches the adapter to the list and asks the subclass
 * to fill items through loadHistory. items is shared with the adapter, so subclasses add to it and
 * call the adapter's notify methods themselves. Row taps go to onItemClick, and results from
 * request 1 remove the matching record, showing the empty view once nothing is left.
 */
package com.welsavex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

/**
 * Lists the saved scans. Subclasses load them; a record deleted on the detail screen (request 1,
 * its id under "ID") is dropped from the list.
 */
public abstract class BaseScanHistoryActivity extends BaseActivity {

    public static final String ACTION_SCAN_HISTORY = "com.welsavex.qrcode.action.SCAN_HISTORY";

    protected final ItemList items = new ItemList();
    protected final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    protected View loadingView;
    private View emptyView;

    /**
     * Opens the scan history from any context, such as a notification's receiver.
     */
    public static void start(Context context, Bundle options, String data) {
        final Intent intent = new Intent(ACTION_SCAN_HISTORY);
        // setPackage limits resolution of the implicit action to components of this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("DATA", data);
        // NEW_TASK is needed when context is not an activity, such as an application or receiver
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, options);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qr_scan_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        adapter.register(ScanHistoryItem.class, new HistoryBinder());
        final RecyclerView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        loadHistory();
    }

    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result of request 1 that carries an intent is handled; anything else, such as
        // backing out of the detail screen, leaves the list unchanged.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A missing ID gives -1, and then only a record whose id is -1 would be removed.
        final long id = data.getLongExtra("ID", -1L);
        // The cast assumes every entry in items is a ScanHistoryItem; any other type would throw
        // ClassCastException.
        items.removeIf(o -> ((ScanHistoryItem) o).record.id == id);
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            showEmpty();
        }
    }

    public abstract void loadHistory();

    public abstract void onItemClick(ScanHistoryItem item);

    private final class HistoryBinder extends ItemBinder<ScanHistoryItem, HistoryHolder> {

        @Override
        public HistoryHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new HistoryHolder(inflater.inflate(R.layout.qr_scan_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, ScanHistoryItem item) {
            holder.text.setText(item.record.text);
            holder.time.setText(DateFormatter.format(new Date(item.record.createdTime), "yyyy-MM-dd HH:mm:ss"));
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }
    }

    private static final class HistoryHolder extends RecyclerView.ViewHolder {

        private final TextView text;
        private final TextView time;

        HistoryHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            time = itemView.findViewById(R.id.time);
        }
    }
}

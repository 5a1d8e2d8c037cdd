/*
 * Binds SupportContact entries into rows that show an email line and two buttons, and forwards
 * button taps to a Callback. The adapter itself is the shared click listener: each bind stores the
 * row's contact in both buttons' tags, and onClick reads the tag back to learn which contact was
 * tapped. The button id decides between copy and send mail.
 */
package com.welsavex.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a SupportContact with its copy and send mail buttons.
 */
public final class ContactWayAdapter extends BaseRecyclerAdapter<SupportContact, ContactWayAdapter.ContactViewHolder>
        implements View.OnClickListener {

    /**
     * Receives every button tap; onClick calls it without a null check, so it must be non-null.
     */
    private final Callback<SupportContact> callback;

    public ContactWayAdapter(Callback<SupportContact> callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public final ContactViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.vv_contact_way_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull ContactViewHolder vh, SupportContact c) {
        vh.contentText.setText("Email: " + c.email);
        vh.copyButton.setOnClickListener(this);
        // The tag is reset on every bind, so a recycled holder reports the contact it currently
        // shows.
        vh.copyButton.setTag(c);
        vh.sendMailButton.setOnClickListener(this);
        vh.sendMailButton.setTag(c);
    }

    @Override
    public final void onClick(View v) {
        final SupportContact item = (SupportContact) v.getTag();
        // Any other view, including send_mail_btn, falls through to onSendMail.
        if (v.getId() == R.id.copy_btn) {
            callback.onCopy(item);
        } else {
            callback.onSendMail(item);
        }
    }

    public static final class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;
        private Button copyButton;
        private Button sendMailButton;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.contentText = itemView.findViewById(R.id.content);
            this.copyButton = itemView.findViewById(R.id.copy_btn);
            this.sendMailButton = itemView.findViewById(R.id.send_mail_btn);
        }
    }

    public interface Callback<T> {
        void onCopy(T data);

        void onSendMail(T data);
    }
}

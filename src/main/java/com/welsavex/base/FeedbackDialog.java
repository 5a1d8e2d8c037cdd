/*
 * Builds an alert dialog that names the support address from SupportContact. Its positive button
 * hands that address to EmailUtils.sendEmail in the hosting activity, and cancel only dismisses.
 * show uses the framework manager held inside the FragmentManagerWrapper it is given.
 */
package com.welsavex.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Offers to write to the support address by mail.
 */
public class FeedbackDialog extends DialogFragment {

    public static void show(FragmentManagerWrapper fm) {
        new FeedbackDialog().show(fm.manager, "FeedbackDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String email = SupportContact.SUPPORT.email;
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.qr_menu_feedback)
                .setMessage(getString(R.string.qr_feedback_message, email))
                .setPositiveButton(R.string.qr_send_mail, (dialog, which) -> EmailUtils.sendEmail(getActivity(), email))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

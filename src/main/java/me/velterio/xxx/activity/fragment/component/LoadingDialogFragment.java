/*
 * Builds the dialog from the dialog_loading layout and fills its text with the message field. The
 * message is read only when the dialog is created, so setMessage must run before show, and a later
 * call does not change a dialog already on screen.
 */
package me.velterio.xxx.activity.fragment.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import me.velterio.xxx.R;

/**
 * A spinner with a message, which the user cannot cancel; it goes away only through dismiss.
 */
public class LoadingDialogFragment extends DialogFragment {

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null, false);
        ((TextView) view.findViewById(R.id.loading_message)).setText(message);
        // Set on the fragment, which applies it to the dialog it shows, so neither back nor a tap
        // outside closes it.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }
}

/*
 * Builds an AlertDialog from the type, listener and args stored by one of the set* methods, which
 * must run before show because onCreateDialog reads them. The type picks which buttons or content
 * are added. Each button click and each cancel is reported back through the one stored listener.
 * The single-select kind also passes the tapped index.
 */
package me.velterio.xxx.activity.fragment.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import me.velterio.xxx.R;

/**
 * One alert dialog, set up by one of the set* methods before show. The kinds:
 * 1 error (an OK button), 2 confirm (the "positive" and "negative" buttons that are given),
 * 8 single select (tapping an item reports its index and closes), 10 a custom view.
 * The Bundle may hold "title", "message", "positive" and "negative".
 */
public class ManagedDialogFragment extends DialogFragment {

    /**
     * Which callbacks fire depends on the type: error fires only onPositiveClicked, confirm fires
     * the callback of the button tapped, and onCanceled comes from back or an outside tap.
     */
    public interface OnDialogInteractionListener {
        void onPositiveClicked();

        void onNegativeClicked();

        void onCanceled();
    }

    /**
     * Tapping an item of a single-select dialog calls onPositiveClicked(which) with the item's
     * index, never the no-argument form.
     */
    public interface OnSelectSingleDialogInteractionListener extends OnDialogInteractionListener {
        void onPositiveClicked(int which);
    }

    public static final int TYPE_ERROR = 1;
    public static final int TYPE_CONFIRM = 2;
    public static final int TYPE_SINGLE_SELECT = 8;
    public static final int TYPE_CUSTOM = 10;

    private int type;
    private OnDialogInteractionListener listener;
    private Bundle args;
    private View customView;
    private String[] items;
    private int selectedItem;

    /**
     * A null args becomes an empty Bundle, so onCreateDialog can read keys without a null check. A
     * missing "title" or "message" then just yields null for it.
     */
    public void setDialog(int type, OnDialogInteractionListener listener, Bundle args) {
        this.type = type;
        this.listener = listener;
        this.args = args != null ? args : new Bundle();
    }

    public void setCustomDialog(int type, OnDialogInteractionListener listener, Bundle args, View view) {
        setDialog(type, listener, args);
        this.customView = view;
    }

    /**
     * The listener must be the single-select kind because the item click casts to it.
     */
    public void setDialogSelector(int type, OnSelectSingleDialogInteractionListener listener, Bundle args, String[] items) {
        setDialog(type, listener, args);
        this.items = items;
    }

    /**
     * Index checked in the single-choice list when it opens. It defaults to 0, so the first item
     * shows as checked unless this is called.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"));
        // Shared by the error and confirm kinds, and it reports only the no-argument callback.
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveClicked();
            }
        };
        switch (type) {
            case TYPE_ERROR:
                builder.setPositiveButton(R.string.ok, positive);
                break;
            // Each button appears only when its label is in args. With neither label, the dialog
            // can be closed only by cancelling it.
            case TYPE_CONFIRM:
                if (args.getString("positive") != null) {
                    builder.setPositiveButton(args.getString("positive"), positive);
                }
                if (args.getString("negative") != null) {
                    builder.setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onNegativeClicked();
                        }
                    });
                }
                break;
            case TYPE_SINGLE_SELECT:
                // which is the tapped item's index. dismiss closes the dialog at once because the
                // list has no OK button, and dismissing does not call onCancel.
                builder.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnSelectSingleDialogInteractionListener) listener).onPositiveClicked(which);
                        dismiss();
                    }
                });
                break;
            case TYPE_CUSTOM:
                builder.setView(customView);
                break;
            default:
                break;
        }
        // Any type without a case gets only the title and message.
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached on back or an outside tap, not on dismiss. listener is null when no set* method
        // ran, hence the check.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCanceled();
        }
    }
}

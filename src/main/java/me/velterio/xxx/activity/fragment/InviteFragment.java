/*
 * Provides a numeric keypad for typing an invite code into an EditText at the cursor position.
 * Every digit key and the clear, delete and confirm controls go to one onClick. It rereads the
 * field's text and cursor into inviteCode, edits that string, writes it back and places the cursor
 * with setIndicator. Confirm stores a non-empty code in preferences and returns RESULT_OK to the
 * host. The digit keys and delete are also passed to LongClickRepeatAdapter.bless.
 */
package me.velterio.xxx.activity.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.LongClickRepeatAdapter;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class InviteFragment extends BaseFragment implements View.OnClickListener {

    private EditText output;
    /**
     * Working copy of the field's text. onClick reloads it from the field on every tap, so the
     * field stays the source of truth between taps.
     */
    private String inviteCode = "";

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite_code, container, false);

        TextView digit0 = rootView.findViewById(R.id.txt0);
        TextView digit1 = rootView.findViewById(R.id.txt1);
        TextView digit2 = rootView.findViewById(R.id.txt2);
        TextView digit3 = rootView.findViewById(R.id.txt3);
        TextView digit4 = rootView.findViewById(R.id.txt4);
        TextView digit5 = rootView.findViewById(R.id.txt5);
        TextView digit6 = rootView.findViewById(R.id.txt6);
        TextView digit7 = rootView.findViewById(R.id.txt7);
        TextView digit8 = rootView.findViewById(R.id.txt8);
        TextView digit9 = rootView.findViewById(R.id.txt9);

        TextView clear = rootView.findViewById(R.id.clear);
        LinearLayout delete = rootView.findViewById(R.id.delete);
        TextView confirm = rootView.findViewById(R.id.confirm);

        output = rootView.findViewById(R.id.output);
        // mutate() gives this field its own background drawable, so the white tint does not spread
        // to other views that share the same drawable.
        output.getBackground().mutate().setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white),
                PorterDuff.Mode.SRC_ATOP);

        digit0.setOnClickListener(this);
        digit1.setOnClickListener(this);
        digit2.setOnClickListener(this);
        digit3.setOnClickListener(this);
        digit4.setOnClickListener(this);
        digit5.setOnClickListener(this);
        digit6.setOnClickListener(this);
        digit7.setOnClickListener(this);
        digit8.setOnClickListener(this);
        digit9.setOnClickListener(this);
        clear.setOnClickListener(this);
        delete.setOnClickListener(this);
        confirm.setOnClickListener(this);

        LongClickRepeatAdapter.bless(digit0);
        LongClickRepeatAdapter.bless(digit1);
        LongClickRepeatAdapter.bless(digit2);
        LongClickRepeatAdapter.bless(digit3);
        LongClickRepeatAdapter.bless(digit4);
        LongClickRepeatAdapter.bless(digit5);
        LongClickRepeatAdapter.bless(digit6);
        LongClickRepeatAdapter.bless(digit7);
        LongClickRepeatAdapter.bless(digit8);
        LongClickRepeatAdapter.bless(digit9);
        LongClickRepeatAdapter.bless(delete);

        TypefaceUtil.setFont(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Captured before any edit and used by backSpace to cut the last character when the cursor
        // is at the end.
        int lengthOfInviteCode = output.getText().toString().length();

        this.inviteCode = output.getText().toString();
        int selectionStart = output.getSelectionStart();
        // Clamps the cursor to the text length, so later substring calls cannot run past the end.
        if (selectionStart >= inviteCode.length()) {
            selectionStart = inviteCode.length();
        }
        setIndicator(selectionStart);

        switch (view.getId()) {
            case R.id.clear:
                inviteCode = "";
                break;
            case R.id.delete:
                selectionStart = backSpace(lengthOfInviteCode, selectionStart);
                break;
            case R.id.confirm:
                // An empty code is ignored. Nothing is stored and the host is not told.
                if (inviteCode.length() > 0) {
                    PreferenceUseCase.setInviteCode(getActivity(), inviteCode);
                    mListener.setResultOnFragment(Activity.RESULT_OK);
                }
                break;
            default:
                // Any view other than clear, delete or confirm is treated as a digit key, and its
                // label is inserted at the cursor. For example, with "1234" and the cursor at 2,
                // pressing 9 gives "12" + "9" + "34" = "12934", and the cursor moves to 3.
                String number = ((TextView) view).getText().toString();
                if (selectionStart == 0) {
                    inviteCode = number + inviteCode;
                } else if (selectionStart == inviteCode.length()) {
                    inviteCode = inviteCode + number;
                } else {
                    String firstPart = inviteCode.substring(0,  selectionStart);
                    String lastPart = inviteCode.substring(selectionStart, inviteCode.length());
                    inviteCode = firstPart + number + lastPart;
                }
                selectionStart++;
                break;
        }
        // setText resets the selection, so the cursor is placed again afterwards.
        output.setText(inviteCode);
        setIndicator(selectionStart);
    }

    /**
     * Clamps the requested index to the text length. After clear, inviteCode is empty, so any
     * index puts the cursor at 0.
     */
    private void setIndicator(int index) {
        if (index >= inviteCode.length()) {
            output.setSelection(inviteCode.length());
        } else {
            output.setSelection(index);
        }
    }

    /**
     * Removes the character just before the cursor and returns the new cursor position. For
     * example, with "12934" and the cursor at 3, first is "12" and last is "34", giving "1234"
     * with the cursor at 2. With an empty code or the cursor at 0, nothing changes.
     */
    private int backSpace(int lengthOfInviteCode, int selectionStart) {
        if (lengthOfInviteCode > 0 && selectionStart > 0) {
            if (selectionStart == inviteCode.length()) {
                // The length was read from the same text just loaded into inviteCode, so this
                // drops exactly the last character.
                inviteCode = inviteCode.substring(0, lengthOfInviteCode - 1);
            } else {
                String first = inviteCode.substring(0,  selectionStart - 1);
                String last = inviteCode.substring(selectionStart, inviteCode.length());
                inviteCode = first + last;
            }
            selectionStart--;
        }
        return selectionStart;
    }
}

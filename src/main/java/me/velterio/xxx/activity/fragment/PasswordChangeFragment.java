/*
 * Collects a new password typed twice, checks that both fields are filled in and identical, then
 * sends it with a reset token to a password-update API call. The login ID and token go into the
 * argument bundle in newInstance and are read back into fields in onCreate, so the request only
 * carries them when the fragment was built through newInstance. A 200 response whose body status
 * is 0 hands the login ID and the typed password back to the host listener as an OK result. Every
 * other outcome shows a confirm dialog.
 */
package me.velterio.xxx.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.domain.models.Response.PasswordUpdateResponse;
import me.velterio.xxx.domain.models.requestparameter.PasswordUpdateParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PasswordChangeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PasswordChangeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them; if the
     * two ever use different keys, getString returns null and the fields become null.
     */
    private static final String ARG_PARAM_NAME_LOGIN_ID   = "loginID";
    private static final String ARG_PARAM_NAME_TOKEN = "token";
    /**
     * Start empty so the fields hold a value when the fragment has no arguments; onCreate
     * overwrites them otherwise.
     */
    private String mToken = "";
    private String mLoginID = "";

    private EditText edChangePass;
    private EditText edChangePassRepeat;
    private Button btnChangeConfirm;

    public PasswordChangeFragment() {

    }

    public static PasswordChangeFragment newInstance(String loginID, String token) {
        PasswordChangeFragment fragment = new PasswordChangeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_NAME_LOGIN_ID, loginID);
        args.putString(ARG_PARAM_NAME_TOKEN, token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLoginID = getArguments().getString(ARG_PARAM_NAME_LOGIN_ID);
            mToken = getArguments().getString(ARG_PARAM_NAME_TOKEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_password_change, container, false);
        edChangePass = v.findViewById(R.id.forgot_password);
        edChangePassRepeat = v.findViewById(R.id.forgot_password_repeat);
        btnChangeConfirm = v.findViewById(R.id.forgot_change_btn);
        btnChangeConfirm.setOnClickListener(this);
        btnChangeConfirm.setTextColor(Color.WHITE);

        // Tints the button with the configured highlight colour; Color.parseColor throws
        // IllegalArgumentException on a string it cannot read as a colour.
        btnChangeConfirm.getBackground().setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor()),
                PorterDuff.Mode.SRC_IN);

        TypefaceUtil.setFont(v);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_change_btn:
                // The empty check runs first, so the mismatch message only appears when both
                // fields have content. Whitespace-only input counts as empty because isEmpty
                // trims, but the comparison and the request use the untrimmed text, so "abc " and
                // "abc" do not match.
                if (inputChangeNull()) {
                    mListener.showConfirmDialog(getString(R.string.input_missing));
                } else if (!edChangePassRepeat.getText().toString().equals(edChangePass.getText().toString())) {
                    mListener.showConfirmDialog(getString(R.string.input_missing_password));
                } else {
                    PasswordUpdateParams params = new PasswordUpdateParams();
                    params.setPasswordToken(mToken);
                    params.setPassword(edChangePass.getText().toString());
                    passwordChange(params);
                }
                break;
        }
    }

    private void passwordChange(PasswordUpdateParams params) {

        // The device token from preferences travels separately from params, which carry the reset
        // token and the new password.
        APIUsecase.passwordUpdate(PreferenceUseCase.getDeviceToken(getActivity()), params, new Callback<PasswordUpdateResponse>() {
            @Override
            public void onResponse(Call<PasswordUpdateResponse> call, Response<PasswordUpdateResponse> response) {
                // Once the fragment is detached nothing is left to show; the screen is gone.
                if (!isAdded()) {
                    return;
                }
                // Any status code other than 200 shows the HTTP reason phrase; only a 200 goes on
                // to read the body, where status 0 means success.
                if (response.code() != 200) {
                    mListener.showConfirmDialog(response.message());
                } else {
                    PasswordUpdateResponse passwordUpdateResponse = response.body();

                    if (passwordUpdateResponse.getStatus() == 0) {
                        Intent intent = new Intent();
                        // The password is read from the field when the reply arrives, so the
                        // result carries whatever the field holds at that moment.
                        intent.putExtra("login_id", mLoginID);
                        intent.putExtra("password", edChangePass.getText().toString());
                        mListener.setResultOnFragment(Activity.RESULT_OK, intent);
                    } else {
                        mListener.showConfirmDialog(passwordUpdateResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<PasswordUpdateResponse> call, Throwable t) {
                // Same detach guard as onResponse; getString needs an attached fragment and throws
                // IllegalStateException without one.
                if (!isAdded()) {
                    return;
                }
                mListener.showConfirmDialog(getString(R.string.dialog_error_app));
            }
        });
    }

    /**
     * A field is empty when its trimmed length is zero, so "" and "   " are both empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }

    private boolean inputChangeNull() {
        return (isEmpty(edChangePass) || isEmpty(edChangePassRepeat));
    }

}

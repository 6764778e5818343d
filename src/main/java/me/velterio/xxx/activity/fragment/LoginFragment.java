/*
 * Builds the login form with links to registration, the password reminder and a shop page. The
 * login button needs a network connection; it hides the keyboard, rejects blank fields and then
 * calls login, which chains into getUserAccount. The password reminder is opened for a result, and
 * onActivityResult copies the returned id and new password into the fields. The app configs in
 * preferences decide whether the shop link shows and what colour the register button is.
 */
package me.velterio.xxx.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.MainActivity;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.domain.models.Response.LoginResponse;
import me.velterio.xxx.domain.models.Response.UserResponse;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen. On success it stores the API key, user id and device id, then fetches the user
 * account. Only once that is read does it either reload config (inside MainActivity) or return
 * RESULT_OK to the host; a failed read undoes the login.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Ties the password reminder launch to its handling in onActivityResult.
     */
    private static final int REQUEST_CODE_FORGOT_PASSWORD = 100;

    private EditText edId;
    private EditText edPassLogin;
    private Button loginBtn;
    private Button registerBtn;
    private TextView txtPassRemainder;
    private TextView txtShopPage;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        edId = view.findViewById(R.id.login_id);
        edId.setText("");

        edPassLogin = view.findViewById(R.id.password);
        edPassLogin.setText("");

        // Login button
        loginBtn = view.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is blocked entirely when offline, and the user gets a toast instead.
                if (mListener.isNetworkConnected()) {
                        // getCurrentFocus returns null when no view has focus. The resulting
                        // exception is caught and logged, so login still goes ahead.
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Each field is trimmed before the check, so a field of only spaces counts
                        // as blank. The untrimmed text is what gets sent to login.
                        if (inputLoginNull()) {
                            mListener.showErrorDialog(getString(R.string.login_required_body));
                        } else {
                            login(edId.getText().toString(), edPassLogin.getText().toString());
                        }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Register button
        registerBtn = view.findViewById(R.id.login_register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration also needs a connection. The shop link below opens without this
                // check.
                if (mListener.isNetworkConnected()) {
                    mListener.startActivityByPageId("REGISTER");
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Password remainder link
        txtPassRemainder = view.findViewById(R.id.password_remainder);
        txtPassRemainder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startActivityByPageIdForResult("PASSWORD_REMAINDER", REQUEST_CODE_FORGOT_PASSWORD);
            }
        });

        //shop page
        txtShopPage = view.findViewById(R.id.txt_shop_link);
        txtShopPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startActivityByPageId("SHOP_PAGE");
            }
        });

        // The shop link is hidden only when the invite and auth-required configs are both
        // approved. If either one is not approved, it shows.
        if (mListener.isApproval(PreferenceUseCase.getAppConfigs(getActivity()).getInvite())
                && mListener.isApproval(PreferenceUseCase.getAppConfigs(getActivity()).getAuthRequired())) {
            txtShopPage.setVisibility(View.GONE);
        } else {
            txtShopPage.setVisibility(View.VISIBLE);
        }

        // Register button style
        registerBtn.setTextColor(Color.WHITE);
        Drawable drawable = registerBtn.getBackground();
        // The label is white, so a white highlight is replaced with pink. The match ignores case,
        // so "#ffffff" is replaced too. Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        if (!PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor().equalsIgnoreCase("#FFFFFF")) {
            drawable.setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor()), PorterDuff.Mode.SRC_IN);
        } else {
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.pink), PorterDuff.Mode.SRC_IN);
        }

        TypefaceUtil.setFont(view);

        return view;
    }

    /**
     * Login
     *
     * @param loginId
     * @param password
     */
    private void login(final String loginId, final String password) {
        // Shows a loading message. On a response the indicator is hidden once the fragment is
        // attached, and on a failure it is hidden if a listener is set.
        mListener.showLoading("ログインしています・・・");
        APIUsecase.login(PreferenceUseCase.getDeviceToken(getActivity()), loginId, password, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Once the fragment is detached nothing is stored or shown; the screen is gone.
                if (!isAdded()) {
                    return;
                }
                mListener.hideLoading();
                // A non-200 code and a non-zero status both give the same generic login failure
                // message.
                if (response.code() != 200) {
                    mListener.showConfirmDialog(LoginFragment.this.getString(R.string.login_missing_body));
                } else {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse.getStatus() == 0) {
                        // These values are written before the account read, because getUserAccount
                        // reads the device token and API key back from preferences for its
                        // request.
                        PreferenceUseCase.setApiKey(getActivity(), loginResponse.getApiKey());
                        PreferenceUseCase.setUserID(getActivity(), loginResponse.getUser().getId());
                        PreferenceUseCase.setDeviceId(getActivity(), loginResponse.getDeviceId());

                        getUserAccount();
                    } else {
                        mListener.showConfirmDialog(LoginFragment.this.getString(R.string.login_missing_body));
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A transport failure logs the error and clears the loading indicator. It shows no
                // dialog and stores nothing.
                t.printStackTrace();
                if (mListener != null) {
                    mListener.hideLoading();
                }
            }
        });
    }

    private void getUserAccount() {
        // Kept for the callbacks, which may run after the fragment is detached.
        final Context context = getActivity().getApplicationContext();
        // This request uses the API key just stored by login, so it acts as the first
        // authenticated call.
        APIUsecase.userRead(PreferenceUseCase.getDeviceToken(getActivity()), PreferenceUseCase.getApiKey(getActivity()), new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Once the fragment is detached the host can no longer be told of the login, so it
                // is undone; the screen is gone.
                if (!isAdded()) {
                    PreferenceUseCase.setApiKey(context, "");
                    PreferenceUseCase.setUserID(context, 0);
                    return;
                }
                // Any non-200 code clears the API key and user id stored by login and shows the
                // HTTP status message.
                if (response.code() != 200) {
                    PreferenceUseCase.setApiKey(getActivity(), "");
                    PreferenceUseCase.setUserID(getActivity(), 0);

                    mListener.showConfirmDialog(response.message());
                }
                else {
                    UserResponse userResponse = response.body();
                    // On status 0 the member is saved locally. Inside MainActivity the config is
                    // reloaded with the activity's intent. Any other host receives RESULT_OK
                    // together with that intent.
                    if (userResponse.getStatus() == 0) {
                        LocalUseCase.updateMember(userResponse.getMember());
                        if (getActivity() instanceof MainActivity) {
                            mListener.reloadConfig(getActivity().getIntent());
                        } else {
                            mListener.setResultOnFragment(Activity.RESULT_OK, getActivity().getIntent());
                        }
                    } else {
                        // A non-zero status undoes the login the same way as an HTTP error, but
                        // shows the server's message instead.
                        PreferenceUseCase.setApiKey(getActivity(), "");
                        PreferenceUseCase.setUserID(getActivity(), 0);
                        mListener.showConfirmDialog(userResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A read that fails undoes the login as a refused one does.
                PreferenceUseCase.setApiKey(context, "");
                PreferenceUseCase.setUserID(context, 0);
                if (!isAdded()) {
                    return;
                }
                mListener.hideLoading();
                mListener.showErrorDialog(getString(R.string.dialog_error_app));
            }
        });
    }

    /**
     * Check input null
     *
     * @param et
     * @return
     */
    private boolean isEmpty(EditText et) {
        // Trims first, so whitespace-only text counts as empty.
        return (et.getText().toString().trim().length() == 0);
    }

    /**
     * Check input login null
     *
     * @return
     */
    private boolean inputLoginNull() {
        return isEmpty(edId)
                || isEmpty(edPassLogin);
    }

    /**
     * Set login id and password fields
     * @param loginId
     * @param password
     */
    public void setAccount(String loginId, String password) {
        // Writes to views created in onCreateView, so this works only once the view exists.
        edId.setText(loginId);
        edPassLogin.setText(password);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password reminder's request code is handled. Other codes fall through
        // untouched.
        switch (requestCode) {
            case REQUEST_CODE_FORGOT_PASSWORD:
                if (resultCode == Activity.RESULT_OK) {
                    // The reminder returns the login id and new password in the "login_id" and
                    // "password" extras. data is read only on RESULT_OK.
                    String loginId = data.getStringExtra("login_id");
                    String newPass = data.getStringExtra("password");
                    edId.setText(loginId);
                    edPassLogin.setText(newPass);
                    // In touch mode, requestFocus succeeds only on a view that is focusable in
                    // touch mode, so this is set first. The cursor is then placed at the start of
                    // the password.
                    edPassLogin.setFocusableInTouchMode(true);
                    edPassLogin.requestFocus();
                    edPassLogin.setSelection(0);
                }
                break;
        }
    }
}

/*
 * Collects the sign-up form, checks it locally, sends it as a user-create request and, when the
 * server accepts it, returns to the previous screen. onCreateView binds the fields and styles the
 * labels and button. It also wires click listeners that open a gender selector, a birthday date
 * picker and the policy pages. The register button reads the fields into UserCreateParams and
 * passes them to register(), which makes the asynchronous API call. On success, register() passes
 * the phone number and password to the login page's fragment before going back. The gender dialog
 * and the click handler share selectedGender and the text of edGender.
 */
package me.velterio.xxx.activity.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.BaseActivity;
import me.velterio.xxx.activity.Utils.FragmentHandler;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.fragment.component.ManagedDialogFragment;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.Response.LoginResponse;
import me.velterio.xxx.domain.models.requestparameter.UserCreateParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loading, dialogs, connectivity checks and page navigation all go through mListener, inherited
 * from BaseFragment, so the hosting activity must provide it before any click handler runs.
 */
public class RegisterFragment extends BaseFragment {

    private EditText edEmail, edPassRegister, edPassConfirm, edTel, edLastName, edFirstName, edLastNameKana, edFirstNameKana;
    private Button btnRegister;
    /**
     * Gender and birthday are TextViews filled only by the selector and date-picker callbacks, so
     * their text is always one of the dialog's outputs or empty.
     */
    private TextView edGender, edBirthday, txtUserPolycy, txtPrivacyPolycy;

    private DatePickerDialog birthdayPickerDialog;
    private Calendar newCalendar;
    /**
     * Today's date, captured when the view is built, used as the date picker's starting value;
     * month is zero-based as Calendar returns it.
     */
    private int year, month, day;

    /**
     * Gender codes go to the server as strings, so a man is sent as "1" and a woman as "2"; no
     * gender field is set when neither is chosen.
     */
    private static final int GENDER_MAN = 1;
    private static final int GENDER_WOMAN = 2;

    private AlertDialog.Builder builder;
    private FragmentHandler.InteractionModel model;
    private TextView txtAscreedPrivacyPolycy;
    /**
     * Index into the gender dialog's item array, where 0 means not chosen; it lets the dialog
     * reopen with the last choice preselected.
     */
    private int selectedGender = 0;

    public RegisterFragment() {
    }

    /**
     * Attaches an empty argument bundle; nothing in this class reads values from it.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);


        edLastName = view.findViewById(R.id.register_edit_last_name);
        edFirstName = view.findViewById(R.id.register_edit_first_name);
        edLastNameKana = view.findViewById(R.id.register_edit_last_name_kana);
        edFirstNameKana = view.findViewById(R.id.register_edit_first_name_kana);
        edGender = view.findViewById(R.id.register_edit_gender);
        edEmail = view.findViewById(R.id.register_edit_email);
        edBirthday = view.findViewById(R.id.register_edit_birthday);
        edTel = view.findViewById(R.id.register_edit_tel);
        edPassRegister = view.findViewById(R.id.register_edit_password);
        edPassConfirm = view.findViewById(R.id.register_edit_password_confirm);
        btnRegister = view.findViewById(R.id.register_btn);
        txtUserPolycy = view.findViewById(R.id.user_polycy);
        txtPrivacyPolycy = view.findViewById(R.id.privacy_polycy);
        txtAscreedPrivacyPolycy = view.findViewById(R.id.ascreed_privacy_polycy);

        TextView txtTel = view.findViewById(R.id.txt_tel);
        TextView txtPass = view.findViewById(R.id.txt_pass);
        TextView txtPassConfirm = view.findViewById(R.id.txt_pass_confirm);
        txtTel.setText(new SpannableString(getResources().getString(R.string.register_tel)));
        txtPass.setText(new SpannableString(getResources().getString(R.string.register_password)));
        txtPassConfirm.setText(new SpannableString(getResources().getString(R.string.register_password_confirm)));
        // A single red " *" span is appended to exactly the three labels whose fields inputEmpty()
        // requires: phone, password and confirmation.
        Spannable spannable = new SpannableString(" *");
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTel.append(spannable);
        txtPass.append(spannable);
        txtPassConfirm.append(spannable);
        btnRegister.setTextColor(Color.WHITE);
        Drawable btnBackground = btnRegister.getBackground();
        // The match ignores case, so "#FFFFFF" and "#ffffff" trigger the fallback. Any other value
        // must be parseable by Color.parseColor, which throws on an unknown format.
        if (!PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor().equalsIgnoreCase("#FFFFFF")) {
            btnBackground.setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor()), PorterDuff.Mode.SRC_IN);
        } else {
            // A white highlight would make the white button text unreadable, so the pink resource
            // colour is used instead; SRC_IN tints the background while keeping its shape.
            btnBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.pink), PorterDuff.Mode.SRC_IN);
        }
        // Only text already present in the layout can reach this check, since no dialog has run
        // yet; the dialog callback applies the same black colour later.
        if (!edGender.getText().toString().equals("")) {
            edGender.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network, a short toast is the only feedback and none of the form is
                // read.
                if(mListener.isNetworkConnected()) {

                    // getCurrentFocus() returns null when no view has focus, and the catch keeps
                    // that case from stopping the submit.
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the three required fields are checked here; the name, email, gender and
                    // birthday fields may be blank and are sent as they are.
                    if (inputEmpty()) {
                        mListener.showErrorDialog(getString(R.string.register_empty));

                    } else {

                        // The comparison is exact and untrimmed, so "abc " and "abc" count as
                        // different and the request is not sent.
                        if(!edPassRegister.getText().toString().equals(edPassConfirm.getText().toString())){
                            mListener.showErrorDialog(getString(R.string.input_missing_password));
                            return;
                        }

                        UserCreateParams userCreateParams = new UserCreateParams();
                        userCreateParams.setTel(edTel.getText().toString());
                        userCreateParams.setEmail(edEmail.getText().toString());
                        userCreateParams.setPassword(edPassRegister.getText().toString());
                        userCreateParams.setLastName(edLastName.getText().toString());
                        userCreateParams.setFirstName(edFirstName.getText().toString());
                        userCreateParams.setLastNameKana(edLastNameKana.getText().toString());
                        userCreateParams.setFirstNameKana(edFirstNameKana.getText().toString());

                        // The displayed text is matched against the same localized strings the
                        // dialog used; after "not chosen" the text is empty, so neither branch
                        // sets a gender.
                        if (edGender.getText().toString().equals(getResources().getString(R.string.gender_woman))) {
                            userCreateParams.setGender(Integer.toString(RegisterFragment.GENDER_WOMAN));
                        } else if (edGender.getText().toString().equals(getResources().getString(R.string.gender_man))) {
                            userCreateParams.setGender(Integer.toString(RegisterFragment.GENDER_MAN));
                        }

                        String date = edBirthday.getText().toString();
                        if (!date.isEmpty() && date != null) {
                            // The picker writes unpadded numbers such as "1990/3/5", which this
                            // pattern still parses as 5 March 1990 in the device's time zone.
                            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            try {
                                Date birthday = sdf.parse(date);
                                // Date.getTime() is in milliseconds, so dividing by 1000 sends
                                // Unix seconds; midnight local time on the chosen day is what gets
                                // sent.
                                userCreateParams.setBirthDateTimestamp(Long.toString(birthday.getTime() / 1000));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                mListener.showErrorDialog(getString(R.string.register_missing_birthday));
                            }
                        } else {
                            // No birthday is sent as an empty string rather than left unset.
                            userCreateParams.setBirthDateTimestamp("");
                        }
                        register(userCreateParams);
                    }
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        edGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.show();
            }
        });

        edGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item order fixes the indices: 0 is "not chosen", 1 matches GENDER_MAN and 2
                // matches GENDER_WOMAN.
                final String[] gender = {getResources().getString(R.string.not_choose), getResources().getString(R.string.gender_man), getResources().getString(R.string.gender_woman)};
                FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
                model.setType(FragmentHandler.TYPE_SHOW_DIALOG_SINGLE_SELECT);
                FragmentHandler.InteractionModel.DialogData data = new FragmentHandler.InteractionModel.DialogData();
                data.setTitle(getResources().getString(R.string.gender));
                data.setItems(gender);
                data.setSelectedItem(selectedGender);
                data.setListener(new ManagedDialogFragment.OnSelectSingleDialogInteractionListener() {
                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onPositiveClicked() {
                    }

                    @Override
                    public void onPositiveClicked(int index) {
                        // Choosing index 0 clears the field so the submit handler sends no gender.
                        if (index == 0) {
                            edGender.setText("");
                        } else {
                            edGender.setText(gender[index]);
                            edGender.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                        }
                        // Stored even for index 0, so the next opening of the dialog preselects
                        // the choice just made.
                        selectedGender = index;
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                });
                model.setDialogData(data);

                mListener.showSingleSelectorDialog(model);

            }
        });

        // Birthday DatePickerDialog
        newCalendar = Calendar.getInstance();
        year = newCalendar.get(Calendar.YEAR);
        month = newCalendar.get(Calendar.MONTH);
        day = newCalendar.get(Calendar.DAY_OF_MONTH);

        birthdayPickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so picking March gives 2 and the field shows 3; day
                // and month are left unpadded.
                edBirthday.setText(String.format("%d/%d/%d", year, monthOfYear + 1, dayOfMonth));
            }

        }, year, month, day);

        // A transparent window background lets the Holo light dialog theme draw its own frame
        // without the default window background behind it.
        birthdayPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        birthdayPickerDialog.setTitle("生年月日");

        edBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayPickerDialog.show();
            }
        });

        txtUserPolycy.setText(getResources().getString(R.string.user_polycy) + getResources().getString(R.string.dash));
        txtUserPolycy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each policy link passes a fixed page id string to the host, which decides what
                // to open.
                mListener.startActivityByPageId("USER_POLYCY");
            }
        });

        txtPrivacyPolycy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.startActivityByPageId("PRIVACY_POLYCY");
            }
        });

        txtAscreedPrivacyPolycy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.startActivityByPageId("ASCREED_PRIVACY_POLYCY");
            }
        });

        // Runs after all labels and spans are set, so the font is applied to the finished view
        // tree.
        TypefaceUtil.setFont(view);

        return view;
    }


    /**
     * Shows the loading indicator here; each callback path that finds the fragment still added
     * hides it again.
     */
    private void register(UserCreateParams userCreateParams){

        mListener.showLoading();

        // The device token stored in preferences is sent alongside the form parameters; the
        // callback runs later, after onClick has returned.
        APIUsecase.userCreate(PreferenceUseCase.getDeviceToken(getActivity()), userCreateParams, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Once the fragment is detached nothing is left to show; the screen is gone.
                if (!isAdded()) {
                    return;
                }

                mListener.hideLoading();

                // Only HTTP 200 is read as a body; any other code shows the HTTP reason phrase
                // from response.message().
                if (response.code() == 200) {
                    LoginResponse registerResponse = response.body();
                    // Within a 200 response, status 0 marks success; any other status shows the
                    // server's own message in a confirm dialog.
                    if (registerResponse.getStatus() == 0) {

                        Toast.makeText(getActivity(), getString(R.string.register_complete), Toast.LENGTH_SHORT).show();

                        // データを設定して戻る
                        LoginFragment loginFragment = (LoginFragment)Permanence.pageMap.get(BaseActivity.PAGE_ID_LOGIN);
                        // The phone number and password are read again from the still-bound
                        // fields, so they match what was submitted unless the user has edited the
                        // form in the meantime.
                        loginFragment.setAccount(edTel.getText().toString(), edPassRegister.getText().toString());
                        getActivity().onBackPressed();

                    } else {
                        mListener.showConfirmDialog(registerResponse.getMessage());
                    }

                } else {
                    mListener.showConfirmDialog(response.message());
                }
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Same detachment guard as onResponse, because getActivity() and mListener are
                // used next.
                if (!isAdded()) {
                    return;
                }
                mListener.hideLoading();
                mListener.showConfirmDialog(t.getMessage());
            }
        });

    }

    /**
     * Trimming means a field holding only spaces counts as empty.
     */
    private boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * Returns true at the first blank field, in the order phone, password, then confirmation.
     */
    private boolean inputEmpty() {
        if (isEmpty(edTel)) {
            return true;
        }
        if (isEmpty(edPassRegister)) {
            return true;
        }
        if (isEmpty(edPassConfirm)) {
            return true;
        }
        return false;
    }

}

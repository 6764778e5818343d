/*
 * Collects first name, last name, phone number and birthday to request a password reset, then
 * opens the password-change screen. The birthday is picked in a date dialog, written into a text
 * view as year/month/day, and parsed back from that text when confirm is pressed, becoming Unix
 * seconds in the request. On a 200 response with status 0, it builds a PasswordChangeFragment from
 * the phone number and the returned token. It registers that fragment and its page data in the
 * Permanence maps under the change-page ID and asks the listener to show that page. A loading
 * indicator spans the request.
 */
package me.velterio.xxx.activity.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.BaseActivity;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.Response.PasswordForgotResponse;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.models.requestparameter.PasswordForgotParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PasswordRemainderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PasswordRemainderFragment extends BaseFragment implements View.OnClickListener {
    private EditText edFirstName, edLastName, edTel;
    private TextView txtBirthDay;
    private Button btnForgetConfirm;

    /**
     * Created in onCreateView with today's date preselected; onClick only shows it.
     */
    private DatePickerDialog birthdayPickerDialog;

    public PasswordRemainderFragment() {

    }

    public static PasswordRemainderFragment newInstance() {
        return new PasswordRemainderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_password_remainder, container, false);

        edFirstName = v.findViewById(R.id.forgot_first_name);
        edLastName = v.findViewById(R.id.forgot_last_name);
        edTel = v.findViewById(R.id.forgot_tel);
        txtBirthDay = v.findViewById(R.id.forgot_birthday);
        btnForgetConfirm = v.findViewById(R.id.forgot_btn);
        txtBirthDay.setOnClickListener(this);
        btnForgetConfirm.setOnClickListener(this);
        btnForgetConfirm.setTextColor(Color.WHITE);

        btnForgetConfirm.getBackground().setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor()),
                PorterDuff.Mode.SRC_IN);

        // Calendar.MONTH is zero-based, which is the month form DatePickerDialog expects.
        final Calendar newCalendar = Calendar.getInstance();
        birthdayPickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear + 1, dayOfMonth);

                String updateTime = String.valueOf(dayOfMonth) + "/"
                        + String.valueOf(monthOfYear + 1) + "/"
                        + String.valueOf(year);

                // Picker months are zero-based, hence the +1: choosing 5 March 1990 gives
                // monthOfYear 2 and the text "1990/3/5". This text is what onClick parses with
                // "yyyy/MM/dd", and that parsing accepts single-digit months and days.
                txtBirthDay.setText(String.format("%d/%d/%d", year, monthOfYear + 1, dayOfMonth));
                // The date text turns black once a date has been chosen.
                txtBirthDay.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    format.parse(updateTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Clears the window background so only the Holo dialog content is drawn.
        birthdayPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        birthdayPickerDialog.setTitle("生年月日");

        TypefaceUtil.setFont(v);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_birthday:
                birthdayPickerDialog.show();
                break;
            case R.id.forgot_btn:
                // Name and phone fields are trimmed before the check; the birthday counts as
                // missing only when its text is exactly empty.
                if (inputForgetNull()) {
                    mListener.showConfirmDialog(getString(R.string.forgot_check_missing));
                } else {
                    try {
                        // Parses the text in the device's default time zone, so the value is local
                        // midnight of that day; getTime() is in milliseconds, and dividing by 1000
                        // gives whole seconds, sent as a decimal string. If parsing fails, the
                        // exception is printed and no request or message follows.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        long birthDateSeconds = dateFormat.parse(txtBirthDay.getText().toString()).getTime() / 1000;

                        PasswordForgotParams params = new PasswordForgotParams();
                        params.setTel(edTel.getText().toString());
                        params.setLastName(edLastName.getText().toString());
                        params.setFirstName(edFirstName.getText().toString());
                        params.setBirthDateTimestamp(Long.toString(birthDateSeconds));

                        forgot(params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    private void forgot(PasswordForgotParams params) {

        // Both callbacks call hideLoading first, so the indicator shown here is cleared on every
        // outcome.
        mListener.showLoading();
        APIUsecase.passwordForgot(PreferenceUseCase.getDeviceToken(getActivity()), params, new Callback<PasswordForgotResponse>() {
            @Override
            public void onResponse(Call<PasswordForgotResponse> call, Response<PasswordForgotResponse> response) {
                mListener.hideLoading();
                // A code other than 200 shows the HTTP reason phrase; only a 200 reads the body,
                // where status 0 means success.
                if (response.code() != 200) {
                    mListener.showConfirmDialog(response.message());
                } else {

                    PasswordForgotResponse passwordForgotResponse = response.body();
                    if (passwordForgotResponse.getStatus() == 0) {
                        // Page metadata for the change screen: a native view that does not require
                        // login.
                        Pages pageData = new Pages();
                        pageData.setId(BaseActivity.PAGE_ID_PASSWORD_CHANGE);
                        pageData.setTitle("パスワード変更");
                        pageData.setLogin(false);
                        pageData.setView("NATIVE");

                        // The phone number becomes the login ID that the change screen later
                        // returns together with the new password.
                        PasswordChangeFragment fragment = PasswordChangeFragment.newInstance(edTel.getText().toString(), passwordForgotResponse.getMember().getPasswordToken());
                        fragment.setTitle(pageData.getTitle());
                        // The fragment and its page data go in under the same ID before showPage
                        // is called with that ID, so both entries exist when it is requested.
                        Permanence.pageMap.put(BaseActivity.PAGE_ID_PASSWORD_CHANGE, fragment);
                        Permanence.pageDataMap.put(BaseActivity.PAGE_ID_PASSWORD_CHANGE, pageData);

                        mListener.showPage(BaseActivity.PAGE_ID_PASSWORD_CHANGE, pageData.getTitle(), true);

                    } else {
                        mListener.showConfirmDialog(passwordForgotResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<PasswordForgotResponse> call, Throwable t) {
                mListener.hideLoading();
                // Shows the throwable's own message, not a fixed string resource as
                // PasswordChangeFragment does.
                mListener.showConfirmDialog(t.getMessage());
            }
        });
    }

    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }

    private boolean inputForgetNull() {
        // Each text field counts as missing when its trimmed text is empty; the birthday text is
        // compared without trimming.
        return (isEmpty(edFirstName) || isEmpty(edLastName) || isEmpty(edTel) || txtBirthDay.getText().toString().equals(""));
    }
}

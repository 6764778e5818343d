/*
 * Loads the signed-in member from local storage into an account edit form, lets the user change
 * it, and sends the changes to the user update API. onCreateView binds the views and listeners,
 * then calls setUserAccount, which fills the form and keeps the loaded values as a baseline.
 * saveAccount compares the form against that baseline with nothingChange and checks required input
 * with inputRegisterNull. It then builds UserUpdateParams for sendSaveRequest, whose callback
 * writes the sent values back to the local member once the server reports success.
 */
package me.velterio.xxx.activity.fragment;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.FragmentHandler;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.fragment.component.ManagedDialogFragment;
import me.velterio.xxx.domain.models.Response.UserResponse;
import me.velterio.xxx.domain.models.display.Member;
import me.velterio.xxx.domain.models.requestparameter.UserUpdateParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountEditFragment extends BaseFragment {

    // 非選択
    private static final int GENDER_NULL = 0;
    // 男性
    private static final int GENDER_MAN = 1;
    // 女性
    private static final int GENDER_WOMAN = 2;

    /**
     * Gender label shown when the form was filled, or an empty string for no gender; nothingChange
     * compares the current gender text with it.
     */
    private String genderStr;
    /**
     * Holds a value from 0 to 2, used both as the index into the gender dialog items and as the
     * member's gender code, since the item order matches GENDER_NULL, GENDER_MAN and GENDER_WOMAN.
     */
    private int selectedGender = GENDER_NULL;

    private EditText edLastName;
    private EditText edLastNameKana;
    private EditText edFirstName;
    private EditText edFirstNameKana;
    private TextView edGender;
    private EditText edEmail;
    private TextView edBirthday;
    private EditText edTel;
    private EditText edPassRegister;
    private EditText edPassConfirm;

    /**
     * These strings are the values loaded by setUserAccount and serve as the baseline for
     * nothingChange; the name and email values are never null, while telStr keeps whatever getTel
     * returned.
     */
    private String lastNameStr;
    private String firstNameStr;
    private String lastNameKanaStr;
    private String firstNameKanaStr;
    private String emailStr;
    private String birthdayStr;
    private String telStr;

    /**
     * Member loaded in onCreateView; sendSaveRequest changes this same object and stores it again
     * after a successful save.
     */
    private Member updateMember;

    public AccountEditFragment() {
        // Required empty public constructor
    }

    public static AccountEditFragment newInstance() {
        return new AccountEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_edit, container, false);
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

        Button btnSave = view.findViewById(R.id.btn_save);
        TextView userPolycy = view.findViewById(R.id.user_polycy);
        TextView privacyPolycy = view.findViewById(R.id.privacy_polycy);
        TextView ascreedPrivacyPolycy = view.findViewById(R.id.ascreed_privacy_polycy);
        TextView txtTel = view.findViewById(R.id.txt_tel);
        TextView txtPass = view.findViewById(R.id.txt_pass);
        TextView txtPassConfirm = view.findViewById(R.id.txt_pass_confirm);

        // Only the phone, password and password confirm labels get the red " *" appended below, so
        // only they are marked as required.
        txtTel.setText(new SpannableString(getResources().getString(R.string.register_tel)));
        txtPass.setText(new SpannableString(getResources().getString(R.string.register_password)));
        txtPassConfirm.setText(new SpannableString(getResources().getString(R.string.register_password_confirm)));

        Spannable spannable = new SpannableString(" *");
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTel.append(spannable);
        txtPass.append(spannable);
        txtPassConfirm.append(spannable);

        // This runs before setUserAccount fills the form, so it only sees the text the layout
        // itself puts in the gender view.
        if (!edGender.getText().toString().equals("")) {
            edGender.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        }

        edGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] gender = {
                        getResources().getString(R.string.not_choose),
                        getResources().getString(R.string.gender_man),
                        getResources().getString(R.string.gender_woman)
                };
                FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
                // 単一選択ダイアログ
                model.setType(FragmentHandler.TYPE_SHOW_DIALOG_SINGLE_SELECT);
                FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
                dialogData.setTitle(getResources().getString(R.string.gender));
                dialogData.setItems(gender);
                dialogData.setListener(new ManagedDialogFragment.OnSelectSingleDialogInteractionListener() {
                    @Override
                    public void onPositiveClicked(int choice) {
                        // Choosing item 0 clears the text instead of showing the "not chosen"
                        // label, so saveAccount then sends no gender and the save callback stores
                        // GENDER_NULL.
                        if (choice == GENDER_NULL) {
                            edGender.setText("");
                        } else {
                            edGender.setText(gender[choice]);
                            edGender.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                        }
                        selectedGender = choice;
                    }
                    @Override
                    public void onNegativeClicked() { }

                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onPositiveClicked() {

                    }
                });
                // Opens the dialog with the current choice selected, so choices made earlier on
                // this screen carry over to the next opening.
                dialogData.setSelectedItem(selectedGender);
                model.setDialogData(dialogData);
                mListener.showSingleSelectorDialog(model);
            }
        });

        // 生年月日
        edBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only built in setUserAccount, so this check covers any click that
                // comes before it exists.
                if (editDatePickerDialog != null) {
                    editDatePickerDialog.show();
                }
            }
        });

        // The button text is white, so a white highlight colour from the app configs is swapped
        // for the pink colour resource; any other value must be a colour string that
        // Color.parseColor accepts.
        btnSave.setTextColor(Color.WHITE);
        Drawable btnSubmitDrawable = btnSave.getBackground();
        if (!PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor().equalsIgnoreCase("#FFFFFF")) {
            btnSubmitDrawable.setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor()), PorterDuff.Mode.SRC_IN);
        } else {
            btnSubmitDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.pink), PorterDuff.Mode.SRC_IN);
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ネットワーク接続チェック
                if (mListener.isNetworkConnected()) {
                    // Only sends when the listener reports a network connection; otherwise a short
                    // toast is shown and nothing is saved.
                    saveAccount();
                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.no_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 利用規約TextView 設定
        userPolycy.setText(getResources().getString(R.string.user_polycy) + getResources().getString(R.string.dash));
        // The three policy views only pass a page ID string to the listener, which decides which
        // page to open.
        userPolycy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startActivityByPageId("USER_POLYCY");
            }
        });
        // プライバシーポリシーTextView 設定
        privacyPolycy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startActivityByPageId("PRIVACY_POLYCY");
            }
        });
        // 特定商取引法
        ascreedPrivacyPolycy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startActivityByPageId("ASCREED_PRIVACY_POLYCY");
            }
        });

        // Opens the default Realm instance and registers a change listener whose body does
        // nothing.
        mRealm = Realm.getDefaultInstance();

        mRealm.addChangeListener(new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm realm) {
            }
        });

        // update member
        updateMember = LocalUseCase.getMember(PreferenceUseCase.getUserID(getActivity()));

        // Must run after every view is bound above, because it writes into them and builds the
        // date picker that the birthday click handler opens.
        setUserAccount(updateMember);

        TypefaceUtil.setFont(view);
        return view;
    }


    /**
     * Built by setUserAccount; starts on the member's birthday or, if none is stored, on today's
     * date.
     */
    private DatePickerDialog editDatePickerDialog;

    private void setUserAccount(Member member) {

        lastNameStr = member.getLastName();
        firstNameStr = member.getFirstName();
        lastNameKanaStr = member.getLastNameKana();
        firstNameKanaStr = member.getFirstNameKana();
        emailStr = member.getEmail();

        // Null names and emails become empty strings because the form returns empty text for a
        // blank field; without this an untouched blank field would count as a change.
        if (lastNameStr == null) {
            lastNameStr = "";
        }

        if (firstNameStr == null) {
            firstNameStr = "";
        }

        if (lastNameKanaStr == null) {
            lastNameKanaStr = "";
        }

        if (firstNameKanaStr == null) {
            firstNameKanaStr = "";
        }

        if (emailStr == null) {
            emailStr = "";
        }

        telStr = member.getTel();

        edLastName.setText(lastNameStr);
        edFirstName.setText(firstNameStr);
        edLastNameKana.setText(lastNameKanaStr);
        edFirstNameKana.setText(firstNameKanaStr);

        // Gender codes other than 1 and 2, including 0, show an empty text, which is the same
        // state as choosing "not chosen" in the dialog.
        if (member.getGender() == GENDER_MAN) {
            genderStr = getResources().getString(R.string.gender_man);
        } else if (member.getGender() == GENDER_WOMAN) {
            genderStr = getResources().getString(R.string.gender_woman);
        } else {
            genderStr = "";
        }

        selectedGender = member.getGender();
        edGender.setText(genderStr);
        edEmail.setText(emailStr);
        edTel.setText(telStr);
        int year;
        int month;
        int day;
        Calendar c = Calendar.getInstance();
        // The stored birthday is a string of seconds since the epoch, so it is multiplied by 1000
        // for Calendar; an empty or null value leaves birthdayStr empty and the picker on today.
        if (member.getBirthdateTimestamp() != null && !member.getBirthdateTimestamp().isEmpty()) {
            c.setTimeInMillis(Long.parseLong(member.getBirthdateTimestamp()) * 1000);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar months start at zero, so a birthday in January 1990 on the 5th is shown as
            // "1990/1/5", without zero padding; the picker handler below writes the same format.
            birthdayStr = String.format("%d/%d/%d", year, month + 1, day);
            edBirthday.setText(birthdayStr);
            edBirthday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        } else {
            birthdayStr = "";
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        // 日付ピッカー設定
        editDatePickerDialog = new DatePickerDialog(
                getActivity(),
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    // The picked date is written to the view only; nothing is saved until the save
                    // button runs saveAccount.
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // 日付取得
                        edBirthday.setText(String.format("%d/%d/%d", y, m + 1, d));
                        edBirthday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    }
                }, year, month, day);
        // Clears the window background so that only the Holo light dialog style is drawn.
        editDatePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editDatePickerDialog.setTitle("生年月日");
    }

    public void saveAccount() {
        // Checks run in order: first whether anything changed, then whether required input is
        // present; only when both pass are the loading indicator and the request started.
        if (nothingChange()) {
            mListener.showConfirmDialog(getString(R.string.nothing_change));
        } else {
            if (inputRegisterNull()) {
                mListener.showConfirmDialog(getString(R.string.input_missing));
            } else {
                mListener.showLoading();
                final UserUpdateParams params = new UserUpdateParams();
                params.setLastName(edLastName.getText().toString());
                params.setLastNameKana(edLastNameKana.getText().toString());
                params.setFirstName(edFirstName.getText().toString());
                params.setFirstNameKana(edFirstNameKana.getText().toString());
                // Gender is taken from the shown label, not from selectedGender; when the text
                // matches neither label, for example empty, no gender is put on the params.
                if (edGender.getText().toString().equals(getResources().getString(R.string.gender_woman))) {
                    params.setGender(String.valueOf(GENDER_WOMAN));
                } else if (edGender.getText().toString().equals(getResources().getString(R.string.gender_man))) {
                    params.setGender(String.valueOf(GENDER_MAN));
                }

                params.setTel(edTel.getText().toString());
                params.setEmail(edEmail.getText().toString());

                // An empty password field is sent as an empty string.
                if (edPassRegister.getText().toString().isEmpty()) {
                    params.setPassword("");
                } else {
                    params.setPassword(edPassRegister.getText().toString());
                }

                String bd = edBirthday.getText().toString();
                if (bd.isEmpty() || bd == null) {
                    params.setBirthDateTimestamp("");
                } else {
                    // The parse uses the default time zone, so "1990/1/5" becomes midnight local
                    // time, and dividing by 1000 gives seconds, the same unit setUserAccount
                    // reads.
                    DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        Date birthDate = format.parse(bd);
                        params.setBirthDateTimestamp(Long.toString(birthDate.getTime() / 1000));
                    } catch (ParseException e) {
                        // When the text cannot be parsed, the birthday message dialog is shown and
                        // no birthday timestamp is set on the params.
                        e.printStackTrace();
                        mListener.showConfirmDialog(getString(R.string.register_missing_birthday));
                    }
                }
                sendSaveRequest(params);
            }

        }
    }


    // 入力チェック（電話番号必須、パスワード入力時は確認と一致）
    private boolean inputRegisterNull() {
        // Returns true when the phone is empty, or when a password is typed and differs from the
        // confirm field; with an empty password the confirm field is not checked, so "abc" and
        // "abd" fail but an empty password with "abc" as confirm passes.
        if (edTel.getText().toString().isEmpty()) {
            return true;
        } else if (edPassRegister.getText().toString().isEmpty()) ;
        else if (!edPassRegister.getText().toString().equals(edPassConfirm.getText().toString())) {
            return true;
        }
        return false;
    }

    // 変更チェック
    public boolean nothingChange() {
        // Returns false as soon as one field differs from the baseline set by setUserAccount. Any
        // typed password counts as a change, because there is no stored password to compare
        // against.
        if (!edLastName.getText().toString().equals(lastNameStr)) {
            return false;
        }
        if (!edFirstName.getText().toString().equals(firstNameStr)) {
            return false;
        }
        if (!edLastNameKana.getText().toString().equals(lastNameKanaStr)) {
            return false;
        }
        if (!edFirstNameKana.getText().toString().equals(firstNameKanaStr)) {
            return false;
        }
        if (!edGender.getText().toString().equals(genderStr)) {
            return false;
        }
        if (!edEmail.getText().toString().equals(emailStr)) {
            return false;
        }
        // telStr is not turned into an empty string when null, so the phone field is compared
        // against the raw value from getTel.
        if (!edTel.getText().toString().equals(telStr)) {
            return false;
        }
        if (!edBirthday.getText().toString().equals(birthdayStr)) {
            return false;
        }
        if (!edPassRegister.getText().toString().isEmpty()) {
            return false;
        }
        return true;
    }

    // Save API接続
    public void sendSaveRequest(final UserUpdateParams userUpdateParams) {
        // The API key is added here, so callers only fill in the form fields; the device token
        // goes to userUpdate as a separate argument.
        userUpdateParams.setApiKey(PreferenceUseCase.getApiKey(getActivity()));
        APIUsecase.userUpdate(PreferenceUseCase.getDeviceToken(getActivity()), userUpdateParams, new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Once the fragment is detached only the local member is still updated; the
                // screen is gone.
                if (isAdded()) {
                    mListener.hideLoading();
                }
                // Success needs both HTTP 200 and a body status of 0. A non-zero status shows the
                // server's message, and any other HTTP code shows the response's status message,
                // in both cases only while the fragment is attached.
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {

                        // The local member is updated from the params that were sent, not from the
                        // response body; the password is never stored locally.
                        updateMember.setBirthdateTimestamp(userUpdateParams.getBirthDateTimestamp());
                        // 性別未選択の場合は非選択扱い
                        int gender;
                        // Gender is sent as a string and is absent when none was chosen; parsing
                        // null throws NumberFormatException, so an unset gender is stored as
                        // GENDER_NULL, while "2" is stored as GENDER_WOMAN.
                        try {
                            gender = Integer.parseInt(userUpdateParams.getGender());
                        } catch (NumberFormatException e) {
                            gender = GENDER_NULL;
                        }
                        updateMember.setGender(gender);
                        updateMember.setEmail(userUpdateParams.getEmail());
                        updateMember.setFirstName(userUpdateParams.getFirstName());
                        updateMember.setFirstNameKana(userUpdateParams.getFirstNameKana());
                        updateMember.setLastName(userUpdateParams.getLastName());
                        updateMember.setLastNameKana(userUpdateParams.getLastNameKana());
                        updateMember.setTel(userUpdateParams.getTel());

                        // Stored before the isAdded check, so the local member is updated even
                        // when the screen has gone; only the toast needs the fragment.
                        LocalUseCase.updateMember(updateMember);
                        if (!isAdded()) {
                            return;
                        }

                        // 完了メッセージ
                        Toast.makeText(getActivity(), getString(R.string.edit_complete),
                                Toast.LENGTH_SHORT).show();

                    } else if (isAdded()) {
                        mListener.showConfirmDialog(response.body().getMessage());
                    }
                } else if (isAdded()) {
                    mListener.showConfirmDialog(response.message());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // When the fragment is detached, the method returns before hideLoading, and no
                // error dialog is shown.
                if (!isAdded()) {
                    return;
                }
                mListener.hideLoading();
                mListener.showConfirmDialog(getString(R.string.dialog_error_app));
            }
        });
    }
}

/*
 * Shows the signed-in user's profile, read-only at first, and lets the user edit it and send it.
 * initialize wires the click listeners, locks the form through setDisable and fetches the profile
 * with ApiClientUserEdit. Edit calls setEnable and Done calls editUserInfo, while the cancel icon
 * either drops the edits by locking and refetching or leaves the screen. A successful update
 * refetches the profile, and that refetch locks the form again. The chosen gender is kept in the
 * gender field, set only by onclickMale and onclickfemale, and is sent to the server with the text
 * fields.
 */
package com.draletec.becradio.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClientUserEdit;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.listener.GetUserProfileListener;
import com.draletec.becradio.model.Response;
import com.draletec.becradio.model.UserProfile;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.UserManager;
import com.privolor.libs.customs.view.ZDialogManager;

import java.io.Serializable;

public class UserEditFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout panelTitle, panelPassword, panelNewPassword, panelConfirmPassword;
    private ImageView imgClose, imgMale, imgFemale;
    private TextView txtEdit, txtDone, edtBirthdate, edtEmail, txtMale, txtFemale, btLogout;
    private EditText edtFirstName, edtLastName, edtPhone, edtUsername, edtPassword, edtNewPassword, edtConfirmPassword;
    private FrameLayout panelMale, panelFemale;

    /**
     * Form values are copied from the views in editUserInfo just before sending. gender defaults
     * to "m" until a loaded profile or a tap changes it.
     */
    private String firstname = "", lastname = "", tel = "", email = "", gender = "m", birthdate = "", username = "", password = "", new_password = "", confirm_password = "";
    /**
     * True between setEnable and setDisable; it decides what the cancel icon does.
     */
    private boolean isEditable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_useredit, container, false);
    }

    @Override
    public void initFragment() {
        panelTitle = findViewById(R.id.useredit_panel_titlebar);
        imgClose = findViewById(R.id.useredit_img_cancel);
        txtEdit = findViewById(R.id.useredit_txt_edit);
        txtDone = findViewById(R.id.useredit_txt_done);
        edtFirstName = findViewById(R.id.useredit_edt_firstname);
        edtLastName = findViewById(R.id.useredit_edt_lastname);
        edtPhone = findViewById(R.id.useredit_edt_phone);
        edtEmail = findViewById(R.id.useredit_edt_email);
        edtBirthdate = findViewById(R.id.useredit_edt_birthdate);
        edtUsername = findViewById(R.id.useredit_edt_username);
        edtPassword = findViewById(R.id.useredit_edt_password);
        edtNewPassword = findViewById(R.id.useredit_edt_newpassword);
        edtConfirmPassword = findViewById(R.id.useredit_edt_confirm_password);
        panelMale = findViewById(R.id.useredit_panel_male);
        imgMale = findViewById(R.id.useredit_img_male);
        txtMale = findViewById(R.id.useredit_txt_male);
        panelFemale = findViewById(R.id.useredit_panel_female);
        imgFemale = findViewById(R.id.useredit_img_female);
        txtFemale = findViewById(R.id.useredit_txt_female);
        btLogout = findViewById(R.id.useredit_bt_logout);
        panelPassword = findViewById(R.id.useredit_panel_password);
        panelNewPassword = findViewById(R.id.useredit_panel_new_password);
        panelConfirmPassword = findViewById(R.id.useredit_panel_confirm_password);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        imgClose.setOnClickListener(this);
        txtEdit.setOnClickListener(this);
        txtDone.setOnClickListener(this);
        edtBirthdate.setOnClickListener(this);
        panelMale.setOnClickListener(this);
        panelFemale.setOnClickListener(this);
        btLogout.setOnClickListener(this);

        panelTitle.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Theme_Color));

        // Locks the form first so it cannot be edited while the profile is loading.
        setDisable();
        getUserInfo();
    }

    private void getUserInfo() {
        ApiClientUserEdit.getUserInfo(getActivity(), new GetUserProfileListener() {

            @Override
            public void onDownloadSuccess(String tag, UserProfile response) {
                // A null profile leaves the fields as they are.
                if (response != null) {
                    // Resets to read-only, so a refetch after saving or cancelling ends edit mode
                    // and hides the password panels.
                    setDisable();

                    edtFirstName.setText(response.getFirstname());
                    edtLastName.setText(response.getLastname());
                    edtPhone.setText(response.getTel());
                    edtEmail.setText(response.getEmail());
                    edtBirthdate.setText(response.getBirthday());
                    edtUsername.setText(response.getScreenname());

                    // Any gender other than "m" is shown as female.
                    if (response.getGender().equals("m")) {
                        onclickMale();
                    } else {
                        onclickfemale();
                    }
                }
            }

            @Override
            public void onDownloadError(String tag, String error) {
                // The callback can arrive after the fragment has left its activity, so the toast
                // is skipped when there is no activity.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Read-only mode shows Edit, hides Done and hides the three password panels.
     */
    public void setDisable() {
        isEditable = false;
        txtEdit.setVisibility(View.VISIBLE);
        txtDone.setVisibility(View.GONE);

        edtFirstName.setEnabled(false);
        edtEmail.setEnabled(false);
        edtLastName.setEnabled(false);
        edtPhone.setEnabled(false);
        edtBirthdate.setEnabled(false);
        edtUsername.setEnabled(false);
        panelMale.setEnabled(false);
        panelFemale.setEnabled(false);

        panelPassword.setVisibility(View.GONE);
        panelNewPassword.setVisibility(View.GONE);
        panelConfirmPassword.setVisibility(View.GONE);
    }

    /**
     * Edit mode unlocks every field that setDisable locks except email, which stays disabled in
     * both modes, and it reveals the password panels.
     */
    public void setEnable() {
        isEditable = true;
        txtEdit.setVisibility(View.GONE);
        txtDone.setVisibility(View.VISIBLE);

        edtFirstName.setEnabled(true);
        edtLastName.setEnabled(true);
        edtPhone.setEnabled(true);
        edtBirthdate.setEnabled(true);
        edtUsername.setEnabled(true);
        panelMale.setEnabled(true);
        panelFemale.setEnabled(true);

        panelPassword.setVisibility(View.VISIBLE);
        panelNewPassword.setVisibility(View.VISIBLE);
        panelConfirmPassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // After the base resume, MainActivity's title is hidden each time this screen comes back
        // to the front.
        super.onResume();

        ((MainActivity) getActivity()).hideTitle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.useredit_bt_logout:

                // The stored user is cleared before MainActivity logs out and navigates back.
                UserManager.getInstance().setUser(null);
                ((MainActivity) getActivity()).logoutBEC();
                ((MainActivity) getActivity()).onBackPressed();

                break;

            case R.id.useredit_edt_birthdate:
                // The picker receives the current birth-date parts from getBirthTime; an empty
                // field gives 1, 1, 1.
                DatePickerFragment.newInstance(getBirthTime(0), getBirthTime(1), getBirthTime(2)).show(getFragmentManager(), "datePicker");
                break;

            case R.id.useredit_img_cancel:

                // In edit mode, cancel discards unsaved changes by locking the form and reloading
                // the profile from the server; otherwise it leaves the screen.
                if (isEditable) {
                    setDisable();
                    getUserInfo();
                } else {
                    ((MainActivity) getActivity()).onBackPressed();
                }

                break;

            case R.id.useredit_panel_female:

                onclickfemale();

                break;

            case R.id.useredit_panel_male:

                onclickMale();

                break;

            case R.id.useredit_txt_done:

                editUserInfo();

                break;

            case R.id.useredit_txt_edit:

                setEnable();

                break;

            default:
                break;
        }
    }

    /**
     * The two gender panels act as a pair: the chosen one shows its image with white text, and the
     * other hides its image and turns its text black.
     */
    private void onclickMale() {
        gender = "m";

        imgMale.setVisibility(View.VISIBLE);
        txtMale.setTextColor(Color.WHITE);
        imgFemale.setVisibility(View.INVISIBLE);
        txtFemale.setTextColor(Color.BLACK);
    }

    private void onclickfemale() {
        gender = "f";

        imgMale.setVisibility(View.INVISIBLE);
        txtMale.setTextColor(Color.BLACK);
        imgFemale.setVisibility(View.VISIBLE);
        txtFemale.setTextColor(Color.WHITE);
    }

    /**
     * Replaces the birth-date text, which getBirthTime and editUserInfo read later.
     */
    public void setBirthDate(String date) {
        edtBirthdate.setText(date);
    }

    private void editUserInfo() {
        firstname = edtFirstName.getText().toString();
        lastname = edtLastName.getText().toString();
        tel = edtPhone.getText().toString();
        email = edtEmail.getText().toString();
        birthdate = edtBirthdate.getText().toString();
        username = edtUsername.getText().toString();
        password = edtPassword.getText().toString();
        new_password = edtNewPassword.getText().toString();
        confirm_password = edtConfirmPassword.getText().toString();

        // Only the new and confirm fields are compared, and nothing is sent when they differ. Two
        // empty fields match, so the request still goes out with an empty new password.
        if (!new_password.equals(confirm_password)) {
            Toast.makeText(getActivity(), "PASSWORD NOT MATCH", Toast.LENGTH_LONG).show();
        } else {
            ApiClientUserEdit.editUserInfo(getActivity(), firstname, lastname, tel, email, gender, birthdate, username, password, new_password, new GetResponseListener() {

                @Override
                public void onDownloadSuccess(String tag, Serializable response) {
                    // The success callback carries either a server Error, which is shown in a
                    // dialog, or a Response, after which the profile is reloaded.
                    if (response instanceof com.draletec.becradio.model.Error) {
                        com.draletec.becradio.model.Error error = (com.draletec.becradio.model.Error) response;
                        showMessage(error.getMessage());
                    } else {
                        Response item = (Response) response;
                        getUserInfo();
                    }
                }

                @Override
                public void onDownloadError(String tag, String error) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void showMessage(String message) {
        Dialog dialog = ZDialogManager.getDialog(getActivity(), null, message, null, "ปิด", false, new ZDialogManager.ZDialogClickListener() {

            @Override
            public void onPositiveButtonClick(Boolean isDialog) {
            }

            @Override
            public void onNegativeButtonClick(Boolean isDialog) {
            }
        });

        // setCancelable(false) stops the back key and outside touches from dismissing the dialog.
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Splits the birth-date text on "-" and returns part i as an int. For "1990-05-20", 0 gives
     * 1990, 1 gives 4 because the second part is reduced by one, and 2 gives 20. An empty field,
     * or an index other than 0, 1 or 2, gives 1.
     */
    private int getBirthTime(int i) {
        String number = "";

        if (edtBirthdate.getText() != null && !edtBirthdate.getText().toString().equals("")) {
            String birthDay = edtBirthdate.getText().toString();
            String[] birthDayList = birthDay.split("-");

            if (i == 0) {
                number = birthDayList[0];
            } else if (i == 1) {
                number = String.valueOf(Integer.parseInt(birthDayList[1]) - 1);
            } else if (i == 2) {
                number = birthDayList[2];
            } else {
                number = "1";
            }
        } else {
            number = "1";
        }

        return Integer.parseInt(number);
    }
}

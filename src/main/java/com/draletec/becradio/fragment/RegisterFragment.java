/*
 * Collects a member registration form and sends it with ApiClientRegister once the email and
 * password pairs match. Gender starts as "m" and the two panels switch it. The birth-date field
 * opens a DatePickerFragment instead of taking typed input, and setEdtBirthDate is the public way
 * to fill it. The reply is either an Error object, a Response with status "ok" that leads back out
 * of the form, or a Response with another status. An Error or another status is shown in a dialog,
 * as is a failed request.
 */
package com.draletec.becradio.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClientRegister;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.model.Response;
import com.draletec.becradio.util.Constants;

import java.io.Serializable;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout panelMale, panelFemale;
    private TextView txtMale, txtFemale, txtRegister;
    private ImageView imgBgMale, imgBgFemale;
    private EditText edtFirstName, edtLastName, edtCitizenId, edtEmail, edtEmailConfirm, edtPhone, edtBirthDate, edtPassword, edtPasswordConfirm;
    /**
     * Holds "m" or "f", set by clickMale and clickFemale, and sent as is.
     */
    private String gender = "m";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, null);
    }

    @Override
    public void initFragment() {
        panelMale = findViewById(R.id.register_panel_male);
        panelFemale = findViewById(R.id.register_panel_female);
        imgBgMale = findViewById(R.id.register_img_bg_male);
        imgBgFemale = findViewById(R.id.register_img_bg_female);
        txtMale = findViewById(R.id.register_txt_male);
        txtFemale = findViewById(R.id.register_txt_female);
        edtFirstName = findViewById(R.id.register_txt_fisrtname);
        edtLastName = findViewById(R.id.register_txt_lastname);
        edtCitizenId = findViewById(R.id.register_txt_citizenid);
        edtEmail = findViewById(R.id.register_txt_email);
        edtEmailConfirm = findViewById(R.id.register_txt_confirmemail);
        edtPhone = findViewById(R.id.register_txt_phone);
        edtBirthDate = findViewById(R.id.register_txt_birthdate);
        edtPassword = findViewById(R.id.register_txt_password);
        edtPasswordConfirm = findViewById(R.id.register_txt_confrim_password);
        txtRegister = findViewById(R.id.register_txt_register);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        panelMale.setOnClickListener(this);
        panelFemale.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        // Consuming every touch event stops the field's own touch handling. Opening the picker
        // only on ACTION_DOWN means one gesture opens one dialog.
        edtBirthDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    new DatePickerFragment().show(getFragmentManager(), "datePicker");
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_panel_male:
                clickMale();
                break;
            case R.id.register_panel_female:
                clickFemale();
                break;
            case R.id.register_txt_register:
                submit();
                break;
        }
    }

    private void submit() {
        // Created before validation but shown only after both checks pass, so a failed check
        // returns with no dialog on screen.
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setMessage("Please wait...");

        // validate
        String firstName = edtFirstName.getText().toString();
        String lastName = edtLastName.getText().toString();
        String email = edtEmail.getText().toString();
        String emailConfirm = edtEmailConfirm.getText().toString();
        String phone = edtPhone.getText().toString();
        String password = edtPassword.getText().toString();
        String passwordConfirm = edtPasswordConfirm.getText().toString();
        // Sent as the field's text, which stays empty if no date was picked.
        String birthdate = edtBirthDate.getText().toString();

        // Emails are compared trimmed, so surrounding spaces never cause a mismatch. The untrimmed
        // text is what gets sent.
        if (!email.trim().equals(emailConfirm.trim())) {
            Toast.makeText(getActivity(), "EMAIL NOT MATCH", Toast.LENGTH_SHORT).show();
            return;
        }

        // Passwords are compared exactly as they are sent.
        if (!password.equals(passwordConfirm)) {
            Toast.makeText(getActivity(), "PASSWORD NOT MATCH", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stays up until one of the outcomes below dismisses it.
        dialog.show();

        ApiClientRegister.registerMember(getActivity(), email, firstName, firstName, lastName, phone, gender, birthdate, password, new GetResponseListener() {
            @Override
            public void onDownloadSuccess(String tag, Serializable serializable) {
                if (serializable != null) {
                    // An Error object is told apart by its type. Any other non-null result is
                    // handled as a Response.
                    if (serializable instanceof com.draletec.becradio.model.Error) {
                        final com.draletec.becradio.model.Error error = (com.draletec.becradio.model.Error) serializable;
                        // requireActivity throws IllegalStateException if the fragment is no
                        // longer attached. The dismiss and the dialog run on the UI thread.
                        requireActivity().runOnUiThread(() -> {
                            dialog.dismiss();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setMessage(error.getMessage());
                            alertDialogBuilder.setPositiveButton("OK", null);
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        });
                    } else {
                        final Response response = (Response) serializable;
                        // Exact, case-sensitive match on "ok". Any other text goes to the refusal
                        // branch.
                        if (response.getStatus().equals("ok")) {
                            requireActivity().runOnUiThread(() -> {
                                dialog.dismiss();
                                AlertDialog.Builder alertDialogBuilderSuccess = new AlertDialog.Builder(getContext());
                                alertDialogBuilderSuccess.setMessage(response.getStatus_txt());
                                // Cannot be cancelled, so the only way out is OK, which calls
                                // onBackPressed and leaves the form.
                                alertDialogBuilderSuccess.setCancelable(false);
                                alertDialogBuilderSuccess.setPositiveButton("OK", (dialogInner, which) -> {
                                    ((MainActivity) getActivity()).onBackPressed();
                                });

                                AlertDialog alertDialogSuccess = alertDialogBuilderSuccess.create();
                                alertDialogSuccess.show();
                            });

                        } else {
                            // Any other status is a refusal, shown with the server's text.
                            requireActivity().runOnUiThread(() -> {
                                dialog.dismiss();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                alertDialogBuilder.setMessage(response.getStatus_txt());
                                alertDialogBuilder.setPositiveButton("OK", null);
                                alertDialogBuilder.create().show();
                            });
                        }
                    }
                }
            }

            @Override
            public void onDownloadError(String tag, String throwError) {
                // A failed request: the dialog goes and the reason is shown.
                dialog.dismiss();
                // Unlike the success paths, this dialog is built directly in the callback without
                // runOnUiThread.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setMessage(throwError);
                alertDialogBuilder.setPositiveButton("OK", null);
                alertDialogBuilder.create().show();
            }
        });
    }

    /**
     * Highlights the male panel and dims the female one. clickFemale does the reverse, so exactly
     * one background shows and gender matches it.
     */
    private void clickMale() {
        gender = "m";
        txtMale.setTextColor(Color.WHITE);
        imgBgMale.setVisibility(View.VISIBLE);
        txtFemale.setTextColor(Color.BLACK);
        imgBgFemale.setVisibility(View.INVISIBLE);
    }

    private void clickFemale() {
        gender = "f";
        txtMale.setTextColor(Color.BLACK);
        imgBgMale.setVisibility(View.INVISIBLE);
        txtFemale.setTextColor(Color.WHITE);
        imgBgFemale.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the birth-date text with the given date, which is then sent as is.
     */
    public void setEdtBirthDate(String date) {
        edtBirthDate.setText(date);
    }


    /**
     * Sets the title and hides other stations before calling super.onResume. Unlike the list
     * screens, it does not touch the last-stack state.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitleMenu("REGISTER", Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).showTitle();
        ((MainActivity) getActivity()).hideOtherStation();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

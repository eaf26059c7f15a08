/*
 * Takes an email and a password and drives four actions from one click handler: sign-in, the
 * forgotten-password mail, opening registration and Facebook sign-in. Sign-in and reset show a
 * blocking progress dialog and share one Listener class, told apart by its isLogin flag. The
 * dialog field is shared by both requests and closed in whichever callback arrives. A good sign-in
 * puts the user in UserManager, posts a FetchPoint event and leaves the screen through a back
 * press.
 */
package com.draletec.becradio.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.bus.FetchPoint;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientRegister;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.model.Response;
import com.draletec.becradio.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * Member sign-in by email and password, with a forgotten-password mail, Facebook sign-in and the
 * way to registration. A successful sign-in stores the user and goes back.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText edtEmail, edtPassword;
    private TextView txtLogin, txtForget, txtRegister, txtFacebook;
    /**
     * Set by showDialog just before a request and dismissed by that request's Listener callback,
     * on success or error.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void initFragment() {
        edtEmail = findViewById(R.id.login_edt_email);
        edtPassword = findViewById(R.id.login_edt_password);
        txtLogin = findViewById(R.id.login_txt_login);
        txtForget = findViewById(R.id.login_txt_forget);
        txtRegister = findViewById(R.id.login_txt_register);
        txtFacebook = findViewById(R.id.login_txt_facebook);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        txtLogin.setOnClickListener(this);
        txtForget.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtFacebook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, though only sign-in and reset use it; the password is
        // not trimmed, so spaces around it are sent as typed.
        String email = edtEmail.getText().toString().trim();
        if (v == txtLogin) {
            // Calls ApiClient.get with the member-login URL before the sign-in request itself;
            // empty fields are not checked here and go to the server as they are.
            ApiClient.get(getActivity(), GetUrlTrueHit.getUrlMemberlogin());
            showDialog();
            ApiClientRegister.login(getActivity(), email, edtPassword.getText().toString(), new Listener(true));
        } else if (v == txtForget) {
            ApiClient.get(getActivity(), GetUrlTrueHit.getUrlForget());
            // Only the reset path requires an email: with none it shows a hint and returns before
            // any dialog opens, though the forget URL call has already been made.
            if (email.isEmpty()) {
                Toast.makeText(getActivity(), R.string.login_enter_email, Toast.LENGTH_SHORT).show();
                return;
            }
            showDialog();
            ApiClientRegister.resetPassword(getActivity(), email, new Listener(false));
        } else if (v == txtRegister) {
            ApiClient.get(getActivity(), GetUrlTrueHit.getUrlMemberRegister());
            // Registration is pushed onto the back stack in the content panel, so back returns to
            // this form.
            getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new RegisterFragment());
        } else if (v == txtFacebook) {
            GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_LOGIN_FB.GETKEY(), "");
            ((MainActivity) getActivity()).logInFacebook();
        }
    }

    private void showDialog() {
        dialog = ProgressDialog.show(getActivity(), null, "Please wait...", true);
    }

    /** The server's message is shown either way; a sign-in that is "ok" also stores the user. */
    private class Listener implements GetResponseListener {
        /**
         * true for a sign-in answer and false for a password reset; a reset's answer always goes
         * to the alert.
         */
        private final boolean isLogin;

        Listener(boolean isLogin) {
            this.isLogin = isLogin;
        }

        @Override
        public void onDownloadSuccess(String tag, Serializable model) {
            // Dismissed before the activity check, so the dialog closes even when the fragment has
            // been detached.
            dialog.dismiss();
            if (getActivity() == null)
                return;
            Response response = (Response) model;
            // Only a status equal to "ok" counts; any other status, null included, falls through
            // to the alert with status_txt.
            if (isLogin && "ok".equals(response.getStatus())) {
                UserManager.getInstance().setUser(response.getUser());
                // Posted on the default EventBus after the user is stored, so a subscriber that
                // reads UserManager already sees the new user.
                EventBus.getDefault().post(new FetchPoint(null));
                Toast.makeText(getActivity(), response.getStatus_txt(), Toast.LENGTH_LONG).show();
                // Leaves the form through the activity's back handling, returning to the screen
                // that opened it.
                getActivity().onBackPressed();
            } else {
                new AlertDialog.Builder(getActivity()).setMessage(response.getStatus_txt())
                        .setPositiveButton("OK", null).show();
            }
        }

        @Override
        public void onDownloadError(String tag, String message) {
            // The error text is shown as a long toast; errors never open the alert.
            dialog.dismiss();
            if (getActivity() != null)
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}

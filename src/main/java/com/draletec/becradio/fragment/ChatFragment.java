/*
 * Talk-to-DJ screen. A WebView shows the chat page, while a text field and a send control post
 * messages through ApiClientChat. A user counts as logged in when UserManager holds one. While
 * logged out, touching the field or pressing send opens LoginFragment instead. After a successful
 * post the field is cleared, the server's status text is shown in a toast, and the WebView reloads
 * to show the new message.
 */
package com.draletec.becradio.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientChat;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.model.Response;
import com.draletec.becradio.model.User;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.UserManager;

import java.io.Serializable;

public class ChatFragment extends BaseFragment{
	private WebView webView;
	private EditText edtChat;
	private ImageView btPost;
	private LinearLayout panelRoot;
	private TextView txtSend;
	private ProgressBar progressBar;
	private View mOverlay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_talktodj, null);
	}

	@Override
	public void initFragment() {
		webView = findViewById(R.id.chat_webview);
		edtChat = findViewById(R.id.chat_edt);
		btPost = findViewById(R.id.chat_bt_post);
		panelRoot = findViewById(R.id.chat_panel_root);
		txtSend  = findViewById(R.id.chat_txt_post);
		progressBar = findViewById(R.id.chat_progressBar);
		mOverlay = findViewById(R.id.overlay);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress bar follows every page load, including the reload after each post.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(Constants.CHAT);

		edtChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The check for an existing LoginFragment means repeated touches push only one
				// login screen.
				if (!isLogin() && getZFragmentActivity().getFragment(LoginFragment.class) == null) {
					getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new LoginFragment());
					((MainActivity)getActivity()).hideTitle();
				}
				// Returning true while logged out consumes the touch, so the field does not take
				// focus or bring up the keyboard.
				return !isLogin();
			}
		});

		txtSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out send requests the getUrlChatSend URL, hides the keyboard and opens
				// login. Unlike the touch handler, it neither checks for an existing LoginFragment
				// nor hides the title.
				if (!isLogin()) {
					ApiClient.get(getActivity(), GetUrlTrueHit.getUrlChatSend());
					hideKeyboard();
					getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new LoginFragment());
				} else {
					User user = UserManager.getInstance().getUser();
					// Posts the field's text as typed under the main station id, together with the
					// user's member id and screen name.
					ApiClientChat.postMsg(getActivity(), Constants.cRadioStation_Id, user.getMember_id(), user.getScreenname(), edtChat.getText().toString(), new GetResponseListener() {
						@Override
						public void onDownloadSuccess(String url, Serializable t) {
							// The reply can arrive after the fragment has been detached.
							// getActivity() is then null, and the result is dropped with the text
							// still in the field.
							if (getActivity() == null)
								return;
							Response response = (Response) t;
							edtChat.setText("");
							Toast.makeText(getActivity(), response.getStatus_txt(), Toast.LENGTH_LONG).show();
							webView.reload();
						}

						@Override
						public void onDownloadError(String url, String code) {
							// On failure the error code string itself is shown, and the typed text
							// is kept.
							if (getActivity() != null)
								Toast.makeText(getActivity(), code, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses edtChat's window token, so the keyboard is hidden for the window that holds the
		// field.
		imm.hideSoftInputFromWindow(edtChat.getWindowToken(), 0);
	}

	private boolean isLogin() {
		return UserManager.getInstance().getUser() != null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen shows, it requests the chat URL and registers this screen with
		// MainActivity through setLastStack. It then titles the screen with the main station name
		// and hides the other-station control.
		ApiClient.get(getActivity(), GetUrlTrueHit.getUrlChat());
		((MainActivity)getZFragmentActivity()).setLastStack(true);
		((MainActivity)getZFragmentActivity()).setLastStack(new ChatFragment());
		((MainActivity)getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
		((MainActivity)getActivity()).hideOtherStation();
		((MainActivity)getActivity()).showBanner();
		((MainActivity)getActivity()).showTitle();
	}
	@Override
	public void onPause() {
		super.onPause();
		((MainActivity)getZFragmentActivity()).setLastStack(false);
	}
}

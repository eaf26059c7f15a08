/*
 * Shows an about screen with the app name, the installed version and a close button. initialize
 * uses the views that initFragment looks up, so it must run after it.
 */
package com.draletec.becradio.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;

public class AboutFragment extends BaseFragment{
	private ImageView btClose;
	private TextView txtVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// resolved against the container.
		return inflater.inflate(R.layout.fragment_about, null);
	}

	@Override
	public void initFragment() {
		btClose = findViewById(R.id.about_bt_close);
		txtVersion = findViewById(R.id.about_txt_version);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		try {
			// Reads the versionName of the app's own package. On NameNotFoundException only the
			// stack trace is printed, and the text keeps whatever the layout set.
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			txtVersion.setText(getResources().getString(R.string.app_name)+" "+pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).onBackPressed();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

}

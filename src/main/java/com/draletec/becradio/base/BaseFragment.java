/*
 * Gives fragments two setup hooks and a view lookup. onViewCreated stores the root view and calls
 * initFragment, and onActivityCreated then calls initialize, so subclasses can find views in the
 * first hook and rely on the activity in the second.
 */
package com.draletec.becradio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
	private View mView;
	public LayoutInflater mInflater;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mInflater = getActivity().getLayoutInflater();
		mView = view;
		initFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize(savedInstanceState);
	}

	public abstract void initFragment();

	public abstract void initialize(Bundle savedInstanceState);

	public BaseActivity getZFragmentActivity() {
		// Throws ClassCastException if the host is not a BaseActivity.
		return (BaseActivity) getActivity();
	}

	protected <T extends View> T findViewById(int res_id) {
		// Uses the root saved in onViewCreated, so calling this earlier fails on a null view.
		return mView.findViewById(res_id);
	}

	public Fragment getParent() {
		return this;
	}

}

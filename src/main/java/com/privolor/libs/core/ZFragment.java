/*
 * Abstract fragment base that stores its root view and the host activity's layout inflater in
 * onViewCreated, then calls initFragment. initialize follows from onActivityCreated with the saved
 * state. The protected findViewById searches the stored root view, so it works only from
 * onViewCreated on.
 */
package com.privolor.libs.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class ZFragment extends Fragment
{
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

    public abstract void initialize(Bundle savedInstanceState);
    public abstract void initFragment();

    public ZFragmentActivity getZFragmentActivity()
    {
        // Throws ClassCastException when the host activity is not a ZFragmentActivity.
        return (ZFragmentActivity) getActivity();
    }
    
    protected View findViewById(int id)
    {
    	return mView.findViewById(id);
    }
    
    public Fragment getParent()
    {
        // Returns this fragment itself, not an enclosing fragment.
        return this;
    }
}

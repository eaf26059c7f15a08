/*
 * Gives activities shortcuts for adding, replacing, finding and removing support fragments, each
 * tagged with its class name so that the Class overloads of getFragment and removeFragment can
 * find it. Variants that add to the back stack use commit, which throws if the activity state is
 * already saved. The others use commitAllowingStateLoss, which accepts that the change may be lost
 * on restore.
 */
package com.draletec.becradio.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseActivity extends AppCompatActivity {
	public void addFragmentToBackStack(int layout_id, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A second fragment of the same class gets the same tag, so class-based lookups cannot
		// tell the two apart.
		fragmentTransaction.add(layout_id, fragment, fragment.getClass().getName());
		// A null name means this entry can only be popped one step at a time or all at once
		// through popAllBackStack.
		fragmentTransaction.addToBackStack(null);
		// Commit only schedules the transaction, so getFragment called right after may not find
		// the fragment yet.
		fragmentTransaction.commit();
	}

	public void addFragment(int layout_id, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(layout_id, fragment, fragment.getClass().getName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void replaceFragment(int layout_id, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(layout_id, fragment, fragment.getClass().getName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void replaceFragmentToBackStack(int layout_id, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(layout_id, fragment, fragment.getClass().getName());
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	public void removeFragment(Class<?> cls) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The tag is the class name used by the add and replace helpers; a fragment added under
		// another tag needs the String overload.
		Fragment fragment = fragmentManager.findFragmentByTag(cls.getName());
		fragmentTransaction.remove(fragment).commit();
	}
	
	public void removeFragment(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		fragmentTransaction.remove(fragment).commit();
	}

	public Fragment getFragment(Class<?> cls) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		return fragmentManager.findFragmentByTag(cls.getName());
	}
	
	public Fragment getFragment(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		return fragmentManager.findFragmentByTag(tag);
	}

	public void popBackStack() {
		getSupportFragmentManager().popBackStack();
	}

	public void popAllBackStack() {
		// Popping after state is saved throws, so the call is skipped while finishing, after
		// destruction, or once onSaveInstanceState has run.
		if (!isFinishing() && !isDestroyed()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (fragmentManager != null && !fragmentManager.isStateSaved()) {
				// A null name with the inclusive flag pops every back-stack entry.
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

		}
	}

}

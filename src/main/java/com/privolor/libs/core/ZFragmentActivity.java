/*
 * Helpers over the support FragmentManager. Every add and replace tags the fragment with its
 * class's fully qualified name, which removeFragment(Class) and getFragment(Class) then look up.
 * Two fragments of one class therefore share a tag, and a lookup finds only one of them. The
 * ToBackStack variants record the transaction so back or popBackStack undoes it; the others cannot
 * be undone that way.
 */
package com.privolor.libs.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ZFragmentActivity extends FragmentActivity
{

    public void addFragmentToBackStack(final int container, final Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add leaves fragments already in the container in place and stacks this one over them.
        fragmentTransaction.add(container, fragment, fragment.getClass().getName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // A null entry name leaves no name to pop back to; popBackStack and popAllBackStack still
        // reach the entry.
        fragmentTransaction.addToBackStack(null);
        // commit only schedules the transaction, so findFragmentByTag may not see the fragment
        // until it runs. commit also throws IllegalStateException once the activity state has been
        // saved.
        fragmentTransaction.commit();
    }

    public void addFragment(final int container, final Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment, fragment.getClass().getName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    public void replaceFragment(final int container, final Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes every fragment currently in the container before adding this one.
        fragmentTransaction.replace(container, fragment, fragment.getClass().getName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    public void replaceFragmentToBackStack(final int container, final Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragment, fragment.getClass().getName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void removeFragment(final Class<?> fragmentClass)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Finds only a fragment whose tag is this class name, as set by the add and replace
        // helpers above.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    public void removeFragment(final String tag)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    public Fragment getFragment(Class<?> fragmentClass)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(fragmentClass.getName());
    }

    public Fragment getFragment(String tag)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(tag);
    }

    public void popBackStack()
    {
        // Pops only the top back-stack entry, asynchronously.
        getSupportFragmentManager().popBackStack();
    }

    public void popAllBackStack()
    {
        // A null name with INCLUSIVE pops every entry; fragments added without the back stack
        // stay.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}

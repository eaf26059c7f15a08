/*
 * Shows the platform date dialog and passes the chosen date back to its host activity as text.
 * newInstance stores the starting fields in the arguments, and onCreateDialog reads them back with
 * today's fields as fallbacks. The host must be a MainActivity, because onDateSet casts to it.
 */
package com.draletec.becradio.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.draletec.becradio.activity.MainActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birth date picker of the register and profile forms. It opens on the given date (month from 0),
 * or today without one, and hands "yyyy-MM-dd" to MainActivity.setBirthDate.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static DatePickerFragment newInstance(int year, int month, int day) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Created without newInstance, the fragment has no arguments, so each getInt below falls
        // back to today's field from c.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new DatePickerDialog(getActivity(), this, args.getInt("year", c.get(Calendar.YEAR)),
                args.getInt("month", c.get(Calendar.MONTH)), args.getInt("day", c.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * The dialog counts months from 0, so one is added before formatting: month 0 becomes 01 and
     * day 5 becomes 05. Locale.US keeps the digits ASCII whatever the device language is.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((MainActivity) getActivity()).setBirthDate(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }
}

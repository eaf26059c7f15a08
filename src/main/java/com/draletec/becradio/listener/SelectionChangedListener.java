/*
 * Callback given the start and end positions of the new selection.
 */
package com.draletec.becradio.listener;

public interface SelectionChangedListener {
    void onSelectionChanged(int selStart, int selEnd);
}

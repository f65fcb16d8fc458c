// Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener (the colour picker dialog
// library is not served): the positive button's listener, given the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}

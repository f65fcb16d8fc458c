// Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder (the colour picker dialog
// library is not served): builds an AlertDialog that offers colours (ColorPickerView swatches), an
// optional lightness slider and an optional "#RRGGBB" edit field, and hands the chosen colour to
// the positive button's ColorPickerClickListener. The chosen colour starts at initialColor; a
// swatch click picks its colour, the slider sets the brightness of the picked colour, and a valid
// colour typed into the edit field is taken as it is.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final Context context;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private boolean lightnessSlider = true;
    private boolean colorEdit;
    private Integer colorEditTextColor;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private int selectedColor;
    private boolean updating;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /**
     * In the library this keeps the lightness slider and turns off the alpha slider. In this stub
     * the flag is already true by default and there is no alpha slider, so the call changes
     * nothing.
     */
    public ColorPickerDialogBuilder lightnessSliderOnly() {
        this.lightnessSlider = true;
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean showEdit) {
        this.colorEdit = showEdit;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int argb) {
        this.colorEditTextColor = argb;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener onClickListener) {
        this.positiveText = text;
        this.positiveListener = onClickListener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        this.negativeText = text;
        this.negativeListener = onClickListener;
        return this;
    }

    public AlertDialog build() {
        selectedColor = initialColor;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final SeekBar slider = new SeekBar(context);
        final EditText edit = new EditText(context);

        layout.addView(new ColorPickerView(context, wheelType, density, new ColorPickerView.OnSwatchClickListener() {
            @Override
            public void onSwatchClick(int color) {
                select(color, slider, edit);
            }
        }));
        if (lightnessSlider) {
            slider.setMax(100);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!updating) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(selectedColor, hsv);
                        hsv[2] = progress / 100f;
                        select(Color.HSVToColor(hsv), null, edit);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(slider);
        }
        if (colorEdit) {
            edit.setSingleLine(true);
            if (colorEditTextColor != null) {
                edit.setTextColor(colorEditTextColor);
            }
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!updating) {
                        try {
                            select(Color.parseColor(s.toString().trim()), slider, null);
                        } catch (IllegalArgumentException e) {
                            // not a colour (yet)
                        }
                    }
                }
            });
            layout.addView(edit);
        }
        select(initialColor, slider, edit);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                }
            });
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    /** Makes color the chosen one and shows it in the slider and the edit field (when given). */
    private void select(int color, SeekBar slider, EditText edit) {
        selectedColor = color;
        updating = true;
        if (slider != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            slider.setProgress(Math.round(hsv[2] * 100));
        }
        if (edit != null) {
            edit.setText(String.format("#%06X", 0xFFFFFF & color));
        }
        updating = false;
    }
}

// Stand-in for com.flask.colorpicker.ColorPickerView (the colour picker dialog library is not
// served). Instead of a drawn wheel it offers rows of colour swatches: `density` hues around the
// colour wheel at full strength (FLOWER) or half saturation too (CIRCLE), then greys from white to
// black. Each swatch is a clickable view whose content description is its "#RRGGBB" code; a click
// selects that colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE {
        FLOWER,
        CIRCLE
    }

    /** Told when a swatch is clicked. */
    public interface OnSwatchClickListener {
        void onSwatchClick(int color);
    }

    private static final int SWATCHES_PER_ROW = 6;

    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, final OnSwatchClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < density; i++) {
            colors.add(Color.HSVToColor(new float[]{360f * i / density, 1f, 1f}));
        }
        if (wheelType == WHEEL_TYPE.CIRCLE) {
            for (int i = 0; i < density; i++) {
                colors.add(Color.HSVToColor(new float[]{360f * i / density, 0.5f, 1f}));
            }
        }
        for (int i = 0; i < SWATCHES_PER_ROW; i++) {
            colors.add(Color.HSVToColor(new float[]{0f, 0f, 1f - i / (float) (SWATCHES_PER_ROW - 1)}));
        }
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        LinearLayout row = null;
        for (int i = 0; i < colors.size(); i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final int color = colors.get(i);
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSwatchClick(color);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
    }
}

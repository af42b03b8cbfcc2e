/*
 * Stand-in for the wheel picker library (an outside UI library that can't be had here): one to
 * three linked option wheels; the second lists the entries of the option chosen on the first, the
 * third those of the first two.
 */
package com.yzleru.pickwheellibrary.pickview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.yzleru.pickwheellibrary.pickview.configure.PickerOptions;
import com.yzleru.pickwheellibrary.pickview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each wheel in this stub is a platform NumberPicker, so how a wheel looks, scrolls or cycles here
 * tells nothing about the library's own wheels.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                linkWheels(picker == wheel1 ? 0 : wheel2.getValue());
            }
        };
        wheel1.setOnValueChangedListener(relink);
        wheel2.setOnValueChangedListener(relink);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(wheel1, texts(options1Items), 0, options.cyclic1);
        linkWheels(0);
    }

    /** Refills the second and third wheels for the current choice on the first (and second). */
    private void linkWheels(int selected2) {
        int index1 = wheel1.getValue();
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        if (options2Items != null) {
            fill(wheel2, texts(index1 < options2Items.size() ? options2Items.get(index1) : null), selected2, options.cyclic2);
        }
        if (options3Items != null) {
            List<List<T>> thirds = index1 < options3Items.size() ? options3Items.get(index1) : null;
            int index2 = wheel2.getValue();
            fill(wheel3, texts(thirds != null && index2 < thirds.size() ? thirds.get(index2) : null), 0, options.cyclic3);
        }
    }

    private static List<String> texts(List<?> items) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return texts;
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    options2Items == null ? 0 : wheel2.getValue(),
                    options3Items == null ? 0 : wheel3.getValue(), null);
        }
    }
}

package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * The first wheel of the address picker: the provinces.
 */
public class CountryAdapter extends ArrayWheelAdapter<String> {

    public CountryAdapter(Context context) {
        // Uses PROVINCES itself, so its item indices are AddressData's province indices.
        super(context, AddressData.PROVINCES);
    }
}

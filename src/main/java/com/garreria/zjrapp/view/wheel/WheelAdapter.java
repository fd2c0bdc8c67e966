package com.garreria.zjrapp.view.wheel;

import java.util.ArrayList;

/**
 * The texts one wheel of a WheelPickerDialog offers, in order.
 */
public class WheelAdapter {
    /**
     * Held as passed in, so later changes to the list show up here.
     */
    private final ArrayList<String> items;

    public WheelAdapter(ArrayList<String> items) {
        this.items = items;
    }

    int getCount() {
        return items.size();
    }

    String getItem(int index) {
        return items.get(index);
    }
}

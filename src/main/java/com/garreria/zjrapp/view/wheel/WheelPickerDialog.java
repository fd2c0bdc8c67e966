/*
 * Fills one or two NumberPickers from WheelAdapters and shows them in a full-width dialog pinned
 * to the bottom of the window. Each picker's value is an index into its adapter, and confirm maps
 * it back to that adapter's text. The cancel button, back and a touch outside all go through
 * Dialog.cancel, which reaches the listener's onCancel.
 */
package com.garreria.zjrapp.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.garreria.zjrapp.R;

/**
 * Bottom dialog with one wheel, or two when a second adapter is given. Confirm reports the index
 * and text of each wheel (-1 and null for a missing second wheel); cancel, back or a touch
 * outside report onCancel.
 */
public class WheelPickerDialog extends Dialog {
    private final NumberPicker firstPicker;
    private final NumberPicker secondPicker;
    private final WheelAdapter firstAdapter;
    private final WheelAdapter secondAdapter;
    private OnWheelSelectedListener listener;

    public WheelPickerDialog(Context context, WheelAdapter firstAdapter, WheelAdapter secondAdapter) {
        super(context, R.style.dialog_default);
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;
        View view = View.inflate(context, R.layout.dialog_wheel_picker, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstPicker = view.findViewById(R.id.picker_first);
        secondPicker = view.findViewById(R.id.picker_second);
        fill(firstPicker, firstAdapter);
        // The second picker is made visible and filled only when a second adapter is given;
        // otherwise confirm never reads it.
        if (secondAdapter != null) {
            secondPicker.setVisibility(View.VISIBLE);
            fill(secondPicker, secondAdapter);
        }
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        view.findViewById(R.id.txt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not fire the cancel listener, so a confirm reports
                // only onWheelSelected.
                dismiss();
                if (listener != null) {
                    // The value is the adapter index, since fill sets the range to 0..count-1 with
                    // the texts as labels.
                    int first = firstPicker.getValue();
                    // With no second adapter the second index is -1 and its text null, so the
                    // unused picker is never read.
                    int second = secondAdapter == null ? -1 : secondPicker.getValue();
                    listener.onWheelSelected(first, firstAdapter.getItem(first), second,
                            secondAdapter == null ? null : secondAdapter.getItem(second));
                }
            }
        });
        // Together with the cancel listener below, this makes a touch outside report onCancel just
        // as the cancel button does.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private static void fill(NumberPicker picker, WheelAdapter adapter) {
        String[] texts = new String[adapter.getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.getItem(i);
        }
        picker.setDisplayedValues(texts);
        picker.setMinValue(0);
        // Three items give the range 0 to 2, labelled texts[0] to texts[2]; an empty adapter gives
        // a maximum of 0 instead of -1.
        picker.setMaxValue(Math.max(0, texts.length - 1));
        // With wrapping off, the wheel stops at the first and last item instead of looping around.
        picker.setWrapSelectorWheel(false);
    }

    public void setOnWheelSelectedListener(OnWheelSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A listener overrides either selection name; onWheelSelected hands on to onSelected.
     */
    public interface OnWheelSelectedListener {
        /**
         * Forwards to onSelected, so a listener may override either method and still receive the
         * selection.
         */
        default void onWheelSelected(int index, String text, int secondIndex, String secondText) {
            onSelected(index, text, secondIndex, secondText);
        }

        default void onSelected(int index, String text, int secondIndex, String secondText) {
        }

        default void onCancel() {
        }
    }
}

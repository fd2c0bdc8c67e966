package com.garreria.zjrapp.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.TextItemAdapter;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

import java.util.ArrayList;

/**
 * One dialog class for the app's loading, message, confirm, list, password, upgrade and ad
 * dialogs. Each show* method puts its own layout into the dialog and shows it (showSignalTip
 * only prepares it). Tip, list and password dialogs close themselves before calling the
 * listener; the upgrade and ad dialogs leave closing to the listener.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.dialog_default);
    }

    public interface ConfirmListener {
        void onConfirm(CommonDialog dialog);
    }

    public interface CancelListener {
        void onCancel(CommonDialog dialog);
    }

    /**
     * Gets the chosen position, both as text and as a number (the list dialogs), or the typed
     * text (the password dialog). A listener overrides either name; onItemSelected hands on to
     * onItemSelect.
     */
    public interface ItemSelectListener {
        /**
         * The dialog always calls this method. An override that does not call onItemSelect
         * bypasses any onItemSelect override.
         */
        default void onItemSelected(CommonDialog dialog, String item, int position) {
            onItemSelect(dialog, item, position);
        }

        default void onItemSelect(CommonDialog dialog, String item, int position) {
        }
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * Spinner with a text; back closes it, a touch outside does not.
     */
    public void showLoading(String text) {
        View view = setContent(R.layout.common_dialog_loading, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) view.findViewById(R.id.txt_message)).setText(text);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void showMessage(String text) {
        // Reuses the loading layout, so a message looks like the loading dialog and is closed by
        // back.
        showLoading(text);
    }

    /**
     * Message with a confirm button, and a cancel button when showCancel is true. Empty button
     * texts become "取消"/"确定", an empty title is hidden, and a null listener only closes.
     */
    public void showTipMessage(boolean showCancel, String title, String content, String cancel, CancelListener cancelListener,
                               String confirm, ConfirmListener confirmListener) {
        setTip(showCancel, title, content, cancel, cancelListener, confirm, confirmListener);
        show();
    }

    /**
     * Single-button tip; the caller shows it.
     */
    public void showSignalTip(String title, String content, String confirm, ConfirmListener confirmListener) {
        // This method does not show the dialog; the caller must call show(). The cancel button and
        // its divider stay hidden.
        setTip(false, title, content, null, null, confirm, confirmListener);
    }

    private void setTip(boolean showCancel, String title, String content, String cancel, final CancelListener cancelListener,
                        String confirm, final ConfirmListener confirmListener) {
        // The width is four fifths of the screen; the height wraps the content.
        View view = setContent(R.layout.common_dialog_tip, Gravity.CENTER, dialogWidth());
        TextView titleText = view.findViewById(R.id.txt_title);
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.txt_content)).setText(content);
        TextView cancelText = view.findViewById(R.id.txt_cancel);
        cancelText.setText(TextUtils.isEmpty(cancel) ? "取消" : cancel);
        cancelText.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The divider between the buttons goes with the cancel button, so a lone confirm button
        // has no stray line.
        view.findViewById(R.id.view_line).setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the listener. A listener that shows a new dialog, or this
                // one again, is therefore not closed afterwards.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(CommonDialog.this);
                }
            }
        });
        TextView confirmText = view.findViewById(R.id.txt_confirm);
        confirmText.setText(TextUtils.isEmpty(confirm) ? "确定" : confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(CommonDialog.this);
                }
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * List at the bottom of the screen with a cancel button.
     */
    public void showBottomList(ArrayList<String> items, ItemSelectListener listener) {
        // showList has already shown the dialog; the changes below apply to the visible dialog.
        View view = showList(items, listener, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.txt_title).setVisibility(View.GONE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * City list in the middle of the screen; it can only be left by choosing a city.
     */
    public void showCityList(ArrayList<String> cities, ItemSelectListener listener) {
        View view = showList(cities, listener, Gravity.CENTER, dialogWidth());
        ((TextView) view.findViewById(R.id.txt_title)).setText("请选择城市");
        view.findViewById(R.id.txt_cancel).setVisibility(View.GONE);
        // Back does nothing, and the cancel button is hidden, so only a row tap closes this
        // dialog.
        setCancelable(false);
    }

    private View showList(ArrayList<String> items, final ItemSelectListener listener, int gravity, int width) {
        View view = setContent(R.layout.common_dialog_list, gravity, width);
        ListView listView = view.findViewById(R.id.dialog_listview);
        TextItemAdapter adapter = new TextItemAdapter(getContext());
        adapter.addAll(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                dismiss();
                if (listener != null) {
                    // The row's text is not passed. item is the position as a string, e.g. "2" for
                    // the third row.
                    listener.onItemSelected(CommonDialog.this, String.valueOf(position), position);
                }
            }
        });
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Shown before the caller adjusts the title, the buttons and cancelability.
        show();
        return view;
    }

    /**
     * Pay-password input: confirm hands the typed password to listener (position 0), the other
     * button ("忘记密码") calls cancelListener. Confirm does nothing while the field is empty.
     */
    public void showPasswordTip(final ItemSelectListener listener, final CancelListener cancelListener) {
        View view = setContent(R.layout.common_dialog_password, Gravity.CENTER, dialogWidth());
        final EditText passwordEdit = view.findViewById(R.id.et_password);
        view.findViewById(R.id.txt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so a password of only spaces counts as empty.
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    // position is always 0 here; item carries the password.
                    listener.onItemSelected(CommonDialog.this, password, 0);
                }
            }
        });
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(CommonDialog.this);
                }
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * Same as showUpdateView, for callers that do not need the view.
     */
    public void showUpdate(String title, String content, String cancel, CancelListener cancelListener,
                           String confirm, ConfirmListener confirmListener) {
        showUpdateView(title, content, cancel, cancelListener, confirm, confirmListener);
    }

    /**
     * Upgrade offer that only its buttons close. Returns the dialog's view, whose ll_bottom part
     * (progress bar, percentage, finish button) the caller fills while downloading. Cancel with a
     * null listener just closes; confirm does not close.
     */
    public View showUpdateView(String title, String content, String cancel, final CancelListener cancelListener,
                               String confirm, final ConfirmListener confirmListener) {
        View view = setContent(R.layout.common_dialog_update, Gravity.CENTER, dialogWidth());
        ((TextView) view.findViewById(R.id.txt_update_title)).setText(TextUtils.isEmpty(title) ? "发现新版本" : title);
        TextView contentText = view.findViewById(R.id.txt_content);
        contentText.setText(content);
        // Lets long release notes scroll inside the text view.
        contentText.setMovementMethod(new ScrollingMovementMethod());
        TextView cancelText = view.findViewById(R.id.txt_cancel);
        cancelText.setText(TextUtils.isEmpty(cancel) ? "取消" : cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is given, cancel does not dismiss the dialog; the listener has
                // to close it.
                if (cancelListener != null) {
                    cancelListener.onCancel(CommonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        TextView confirmText = view.findViewById(R.id.txt_confirm);
        confirmText.setText(TextUtils.isEmpty(confirm) ? "确定" : confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm never dismisses, so the dialog stays open while the download progress
                // fills ll_bottom.
                if (confirmListener != null) {
                    confirmListener.onConfirm(CommonDialog.this);
                }
            }
        });
        // Neither back nor a touch outside closes this dialog.
        setCancelable(false);
        show();
        return view;
    }

    /**
     * Picture ad: a tap on the picture calls confirmListener, the cross calls cancelListener.
     */
    public void showAd(String url, final CancelListener cancelListener, final ConfirmListener confirmListener) {
        View view = setContent(R.layout.common_dialog_ad, Gravity.CENTER, dialogWidth());
        ImageView adImage = view.findViewById(R.id.img_ad);
        ImageLoader2.load(url, adImage, getContext());
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither tap closes the dialog; each listener must dismiss it if needed.
                if (confirmListener != null) {
                    confirmListener.onConfirm(CommonDialog.this);
                }
            }
        });
        view.findViewById(R.id.txt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(CommonDialog.this);
                }
            }
        });
        setCancelable(false);
        show();
    }

    private View setContent(int layoutId, int gravity, int width) {
        // Inflated without a parent. The window size set below decides the dialog's width and
        // height.
        View view = View.inflate(getContext(), layoutId, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(gravity);
        // The height always wraps the content. The width is MATCH_PARENT or dialogWidth().
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    private int dialogWidth() {
        // Integer maths: a 1080 px wide screen gives 864 px.
        return getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }
}

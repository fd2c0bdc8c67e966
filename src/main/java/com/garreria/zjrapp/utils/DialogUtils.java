/*
 * Static helpers that build a CommonDialog or WheelPickerDialog for each kind of prompt: a bottom
 * list, a city list with confirmation, one- and two-button tips, a cancel-reason wheel, an input
 * dialog and an update prompt. Each call creates a new dialog and passes the caller's listeners
 * directly to it. showCityPicker is the exception: it puts a confirmation step in front of its
 * listener.
 */
package com.garreria.zjrapp.utils;

import android.content.Context;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.wheel.WheelAdapter;
import com.garreria.zjrapp.view.wheel.WheelPickerDialog;

import java.util.ArrayList;

public class DialogUtils {

    /**
     * 底部选择框
     *
     * @param context
     * @param items
     * @param listener
     */
    public static void showListDialog(Context context, ArrayList<String> items, CommonDialog.ItemSelectListener listener) {
        // A null or empty list shows nothing and never calls the listener.
        if (items == null || items.size() == 0) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context);
        dialog.showBottomList(items, listener);
    }

    /**
     * 弹出城市选择框
     *
     * @param context
     * @param list
     * @param listener
     */
    public static void showCityPicker(final Context context, final ArrayList<String> list, final CommonDialog.ItemSelectListener listener) {
        if (list == null || list.size() == 0) {
            return;
        }
        CommonDialog cityDialog = new CommonDialog(context);
        // The flow is: pick from the list, the list is dismissed, a confirmation appears. Cancel
        // reopens the same list dialog, and confirm reports the pick.
        cityDialog.showCityList(list, new CommonDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(final CommonDialog dialog, String mItem, final int position) {
                dialog.dismiss();
                // The name shown in the confirmation is taken from the caller's list by position,
                // not from mItem.
                final String cityName = list.get(position);
                // 选择城市后弹出二次确认弹框
                DialogUtils.showConfirmDialog(
                        context,
                        "温馨提示",
                        "选择的城市为" + cityName + "，\n是否绑定该城市?",
                        "",
                        new CommonDialog.CancelListener() {
                            @Override
                            public void onCancel(CommonDialog cancelDialog) {
                                // 点击取消再次选择城市
                                dialog.show();
                            }
                        }, "",
                        new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(CommonDialog commonDialog) {
                                if (listener != null) {
                                    // The caller receives the position as both the item text and
                                    // the index, so picking the third city reports ("2", 2). It
                                    // also receives the dismissed list dialog, not the
                                    // confirmation dialog.
                                    listener.onItemSelected(dialog, position + "", position);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 弹出两个按钮的提示框
     *
     * @param context
     * @param title
     * @param content
     * @param cancel
     * @param cancelListener
     * @param confirm
     * @param confirmListener
     */
    public static void showConfirmDialog(Context context, String title, String content,
                                         String cancel, CommonDialog.CancelListener cancelListener,
                                         String confirm, CommonDialog.ConfirmListener confirmListener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.showTipMessage(true, title, content, cancel, cancelListener, confirm, confirmListener);
    }

    /**
     * 弹出单个按钮的提示框
     *
     * @param context
     * @param content
     * @param listener
     */
    public static void showMessageDialog(Context context, String content, CommonDialog.ConfirmListener listener) {
        CommonDialog dialog = new CommonDialog(context);
        // Reuses showTipMessage with no title, cancel text or cancel listener, so only the confirm
        // action is wired.
        dialog.showTipMessage(true, "", content, "", null, "", listener);
    }


    /**
     * 弹出单个按钮的Dialog弹出框
     *
     * @param context
     * @param title
     * @param content
     * @param confirm
     * @param confirmListener
     */
    public static void showAlertDialog(Context context, String title, String content, String confirm, CommonDialog.ConfirmListener confirmListener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.showSignalTip(title, content, confirm, confirmListener);
        // Unlike the other helpers, this one calls show() itself after showSignalTip.
        dialog.show();
    }


    /**
     * 显示取消原因选择框
     *
     * @param context
     */
    public static void showCancelOrderPicker(Context context, WheelPickerDialog.OnWheelSelectedListener listener) {
        ArrayList<String> list = new ArrayList<>();
        // The wheel shows the entries of array_cancel_order_resource in resource order, and the
        // selection goes directly to the caller's listener.
        String[] reason = context.getResources().getStringArray(R.array.array_cancel_order_resource);
        for (int i = 0; i < reason.length; i++) {
            list.add(reason[i]);
        }
        final WheelPickerDialog dialog = new WheelPickerDialog(context, new WheelAdapter(list), null);
        dialog.setOnWheelSelectedListener(listener);
        dialog.show();
    }

    /**
     * 弹出输入的Item对话框
     *
     * @param context
     * @param listener
     */
    public static void showItemDialog(Context context, CommonDialog.ItemSelectListener listener,
                                      CommonDialog.CancelListener cancelListener) {
        CommonDialog dialog = new CommonDialog(context);
        // Both listeners are passed unchanged to showPasswordTip, which decides when each is
        // called.
        dialog.showPasswordTip(listener, cancelListener);
    }

    /**
     * 弹出应用升级对话框
     *
     * @param context
     * @param status          提醒类型：1时取消按钮为“退出程序”
     * @param describe        提醒内容
     * @param cancelListener  取消事件
     * @param confirmListener 确定事件
     */
    public static void showUpdateDialog(Context context, int status, String describe,
                                        CommonDialog.CancelListener cancelListener,
                                        CommonDialog.ConfirmListener confirmListener) {
        // A status of 1 labels the cancel button 退出程序 (exit the program); any other value, such as
        // 0 or 2, gives 以后再说 (later). The confirm label is always 立即更新 (update now), and no title
        // is set.
        String cancelTips = status == 1 ? "退出程序" : "以后再说";
        CommonDialog dialog = new CommonDialog(context);
        dialog.showUpdate("", describe, cancelTips, cancelListener, "立即更新", confirmListener);
    }

}

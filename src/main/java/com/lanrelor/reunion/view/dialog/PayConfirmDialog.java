/*
 * Asks the user to confirm a payment's outcome: the cancel button calls the pay listener's
 * onCancel, the success button calls its onSuccess, and either one then closes the dialog. It
 * registers as dialog 4098 through BaseDialog and keeps the last constructed instance so that
 * closeCurrent can close it from elsewhere. It swallows the back key, so one of the two buttons
 * has to be pressed.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.lanrelor.reunion.core.helper.PayHelper;
import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.utils.ButtonUtils;

public class PayConfirmDialog extends BaseDialog {

    protected TextView cancelView;
    protected TextView successView;
    /**
     * Set by each constructor and not cleared on close; closeCurrent acts on the most recent
     * dialog.
     */
    private static PayConfirmDialog instance;
    private ReunionPayListener payListener;

    @Keep
    public PayConfirmDialog(Activity activity) {
        super(activity, 4098);
        instance = this;
        // Taken once at construction; if it is null, both buttons only close the dialog.
        payListener = PayHelper.getPayListener();
    }

    public static void closeCurrent() {
        if (null == instance) {
            return;
        }
        instance.closeDialog();
    }

    private void bindClickListeners() {
        PayClickListener listener = new PayClickListener();
        cancelView.setOnClickListener(listener);
        successView.setOnClickListener(listener);
    }

    private void initViews() {
        cancelView = findViewByName("rn_pc_tv_cancel");
        successView = findViewByName("rn_pc_tv_success");
    }

    @Override
    protected void bindBackKey() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent
                    event) {
                // Back is consumed without closing, unlike in BaseDialog, which finishes the
                // activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after the layout is set, so initViews must follow this call.
        setContentView(RViewHelper.getLayoutIdByName("rn_pay_confirm_dialog"));
        initViews();
        bindClickListeners();
    }

    private class PayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }
            if (viewId == cancelView.getId()) {
                if (null != payListener) {
                    payListener.onCancel();
                }
            } else if (viewId == successView.getId()) {
                if (null != payListener) {
                    payListener.onSuccess();
                }
            } else {
                // Any other view id leaves the dialog open.
                return;
            }
            closeDialog();
        }
    }
}

/*
 * Shows a two-button privacy confirmation and reports the choice to a FlagListener: cancel gives
 * onFinish(false) and confirm gives onFinish(true), each after the dialog closes. It extends
 * Dialog directly, not BaseDialog, so no DialogShow or DialogClose event is sent and currentDialog
 * is left untouched. Outside touches and the back key are ignored, so pressing a button is the
 * only way out.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.listener.FlagListener;
import com.lanrelor.reunion.utils.ButtonUtils;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

public class PrivacyConfirmDialog extends Dialog {

    protected Activity activity;
    protected TextView cancelView;
    protected TextView confirmView;

    private FlagListener listener;

    @Keep
    public PrivacyConfirmDialog(Activity activity, FlagListener listener) {
        super(activity, RViewHelper.getStyleIdByName("rn_style_custom_dialog"));
        this.activity = activity;
        this.listener = listener;
    }

    private void bindClickListeners() {
        ConfirmClickListener clickListener = new ConfirmClickListener();
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        // The back-key handler is installed here, from onCreate, after the buttons are wired.
        bindBackKey();
    }

    private void initViews() {
        cancelView = findViewByName("rn_cd_tv_cancel");
        confirmView = findViewByName("rn_cd_tv_confirm");
    }

    protected <T extends View> T findViewByName(String name) {
        return findViewById(RViewHelper.getViewIdByName(name));
    }

    /**
     * When the activity is finishing or destroyed, dismiss is skipped and the method returns, yet
     * the click handler still calls the listener afterwards.
     */
    public void closeDialog() {
        if (getCurrentFocus() instanceof TextView) {
            CommonUtil.hideKeyboardManual(activity);
        }
        if (activity.isFinishing()||activity.isDestroyed()) {
            ReunionLog.error("closeDialog fail, mActivity is finished or destoryed!");
            return;
        }
        dismiss();
    }

    protected void bindBackKey() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent
                    event) {
                // Back is consumed and does nothing.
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
        // 点击Dialog外侧不消失
        setCanceledOnTouchOutside(false);
        // initViews relies on this layout being set first; before that, findViewById finds
        // nothing.
        setContentView(RViewHelper.getLayoutIdByName("rn_confirm_dialog"));
        initViews();
        bindClickListeners();
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }
            // Closing comes first, so the listener runs after the dismiss attempt. With a null
            // listener the click only closes the dialog.
            if (viewId == cancelView.getId()) {
                closeDialog();
                if (null == listener) {
                    return;
                }
                listener.onFinish(false);
            } else if (viewId == confirmView.getId()) {
                closeDialog();
                if (null == listener) {
                    return;
                }
                listener.onFinish(true);
            }
        }
    }
}

/*
 * Base for full-screen custom dialogs that reports their lifecycle as analytics events through
 * OrionHelper. The static currentDialog holds the id of the dialog last announced: the constructor
 * sets it and sends DialogShow, while closeDialog dismisses the dialog, zeroes the id and sends
 * DialogClose. onCreate disables closing by outside touch and installs the back-key handler, which
 * subclasses may replace by overriding bindBackKey. Style, view, dimension and drawable ids are
 * resolved by name through RViewHelper.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.utils.ButtonUtils;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDialog extends Dialog {
    protected Activity activity;
    protected ImageView imageView;
    /**
     * Shared by all dialogs; 0 means no dialog is current.
     */
    protected static int currentDialog;

    /**
     * The DialogShow event fires here at construction, before show() is called.
     */
    public BaseDialog(@NonNull Activity activity, int newCurrentDialog) {
        super(activity, RViewHelper.getStyleIdByName("rn_style_custom_dialog"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        this.activity = activity;
        BaseDialog.setCurrentDialog(newCurrentDialog);
    }

    /**
     * Sets currentDialog, then reports CurrentPage and PrePage. A JSON error is only logged, and
     * the event is still sent.
     */
    public static void reportDialogShow(int currentPage, int prePage) {
        BaseDialog.currentDialog = currentPage;
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("CurrentPage", currentPage);
            jObject.put("PrePage", prePage);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        OrionHelper.reportEvent("DialogShow", jObject);
    }

    private void initLoadingViews() {
        RelativeLayout rlLayout = findViewByName("rn_loading_rl_layout");
        TextView tvMessage = findViewByName("rn_loading_tv_message");
    }

    @Keep
    public static int getCurrentDialog() {
        return currentDialog;
    }

    @Keep
    public static void resetCurrentDialog() {
        BaseDialog.resetCurrentDialog(0);
    }

    /**
     * Saves the id before zeroing it so the event names the dialog that closed, e.g. closing a
     * PayConfirmDialog sends CurrentPage 4098 and CloseType 0.
     */
    @Keep
    public static void resetCurrentDialog(int closeType) {
        int preDialog = currentDialog;
        currentDialog = 0;
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("CurrentPage", preDialog);
            jObject.put("CloseType", closeType);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        OrionHelper.reportEvent("DialogClose", jObject);
    }

    @Keep
    public static void setCurrentDialog(int newCurrentDialog) {
        // PrePage is always 0 on this path.
        BaseDialog.reportDialogShow(newCurrentDialog, 0);
    }

    /**
     * getDimension returns pixels as a float, and the cast drops the fraction.
     */
    protected int getDimenPixels(String dimenName) {
        return (int) getContext().getResources().getDimension(RViewHelper
                .getDimenIdByName(dimenName));
    }

    /**
     * Hides the keyboard only when focus sits on a TextView or a subclass such as EditText.
     * Dismiss runs before the reset, so DialogClose follows the dismissal.
     */
    public void closeDialog() {
        if (getCurrentFocus() instanceof TextView) {
            CommonUtil.hideKeyboardManual(activity);
        }
        dismiss();
        resetCurrentDialog();
    }

    protected Drawable getDrawableByName(String drawableName) {
        return getContext().getResources().getDrawable(RViewHelper
                .getDrawableIdByName(drawableName));
    }

    /**
     * Acts only on the back key's ACTION_UP: it closes the dialog and also finishes the host
     * activity. Returning true stops the dialog's own cancel from running.
     */
    protected void bindBackKey() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent
                    event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    closeDialog();
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Wraps a button's click: a fast second click is ignored, and the dialog is closed before
     * onClick runs.
     */
    protected View.OnClickListener closingClickListener(final View.OnClickListener onClick) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                closeDialog();
                onClick.onClick(view);
            }
        };
    }

    /**
     * The caller chooses T; a wrong type fails with ClassCastException at the assignment.
     */
    protected <T extends View> T findViewByName(String name) {
        return findViewById(RViewHelper.getViewIdByName(name));
    }

    /**
     * bindBackKey is virtual, so a subclass override is what gets installed here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 点击Dialog外侧不消失
        setCanceledOnTouchOutside(false);
        bindBackKey();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        initLoadingViews();
    }

    @Override
    public void show() {
        super.show();
    }
}

/*
 * Inflates the exit layout by name and sends both buttons to one click handler. The handler tells
 * confirm from cancel by comparing the clicked view with the stored confirm view. BaseDialog's
 * closingClickListener wraps the handler, so the game's listener is reached only through that
 * wrapper.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;

/**
 * Asks whether to leave the game; either button closes it before the listener hears the answer.
 */
public class ExitGameDialog extends BaseDialog {
    private final ReunionExitGameListener listener;
    private TextView confirmView;

    public ExitGameDialog(Activity activity, ReunionExitGameListener listener) {
        super(activity, 4099);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("rn_exit_game_dialog"));
        // Kept in a field because the click handler compares against this exact view.
        confirmView = findViewByName("rn_eg_tv_confirm");
        View.OnClickListener clickListener = closingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any view other than confirm counts as cancel, so only these two buttons may
                // share this handler.
                if (view == confirmView) {
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(clickListener);
        findViewByName("rn_eg_tv_cancel").setOnClickListener(clickListener);
    }
}

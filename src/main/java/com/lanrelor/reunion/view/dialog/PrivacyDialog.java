/*
 * Fills the agreement text with both links from SDKConfig, then sends the two buttons through one
 * closing click handler. Agree goes straight to agree(), which stores the consent flag and then
 * tells the listener. Refuse opens a second dialog, and its boolean answer leads either to the
 * same agree() or to onRefuse. Both agreement paths therefore write the flag in the same way.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.listener.FlagListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.utils.ReunionPrefs;

/**
 * The user agreement and privacy policy. Agree stores the consent; refuse asks once more through
 * PrivacyConfirmDialog before the refusal reaches the listener.
 */
public class PrivacyDialog extends BaseDialog {
    /**
     * Public so other code can read or preset consent under the same key; GameTest stores 1 here
     * so that only the permission requests need answering.
     */
    public static final String PRIVACY_AGREED_KEY = "privacyAgreed";

    private final ReunionPrivacyListener listener;
    private TextView refuseView;
    private TextView agreeView;

    public PrivacyDialog(Activity activity, ReunionPrivacyListener listener) {
        super(activity, 4097);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("rn_privacy_dialog"));
        TextView contentView = findViewByName("rn_pd_tv_content");
        // The first %s takes the agreement link and the second the policy link, in that order.
        contentView.setText(String.format("欢迎来到游戏！请您仔细阅读《用户协议》（%s）和《隐私政策》（%s），点击“同意”即表示您已阅读并同意全部条款。",
                SDKConfig.getUserAgreementUrl(), SDKConfig.getPrivacyPolicyUrl()));
        refuseView = findViewByName("rn_pd_tv_refuse");
        agreeView = findViewByName("rn_pd_tv_agree");
        View.OnClickListener clickListener = closingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == agreeView) {
                    agree();
                } else {
                    // A true answer from the second dialog still counts as agreement and goes
                    // through agree(), so the consent flag is written on that path as well.
                    new PrivacyConfirmDialog(activity, new FlagListener() {
                        @Override
                        public void onFinish(boolean flag) {
                            if (flag) {
                                agree();
                            } else {
                                // Refusal writes nothing, so the consent key stays unset.
                                listener.onRefuse();
                            }
                        }
                    }).show();
                }
            }
        });
        refuseView.setOnClickListener(clickListener);
        agreeView.setOnClickListener(clickListener);
    }

    private void agree() {
        // The flag is stored as the int 1 before onAgree, so a listener that reads the stored
        // consent already finds it.
        ReunionPrefs.put(PRIVACY_AGREED_KEY, 1);
        listener.onAgree();
    }
}

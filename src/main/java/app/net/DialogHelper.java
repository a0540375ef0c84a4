package app.net;

import ae.admedia.ADMCSport.R;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.activities.SplashActivity;

public final class DialogHelper {

    public static void showNotAllowedDialog(MainActivity activity, String text) {
        Dialog dialog = new Dialog(activity, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_not_allowed_in_your_country);
        TextView message_el = dialog.findViewById(R.id.text_ins);
        TextView action_el = dialog.findViewById(R.id.btn_okay);
        message_el.setText(text);
        action_el.setOnClickListener(new DismissListener(dialog));
        dialog.getWindow().setLayout(-1, -1);
        dialog.show();
    }

    public static void showVersionDialog(SplashActivity activity) {
        Dialog dialog = new Dialog(activity, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_version);
        dialog.setCancelable(false);
        TextView messageEl = dialog.findViewById(R.id.text_ins);
        TextView signUpEl = dialog.findViewById(R.id.btn_sign_up);
        ImageView cancelEl = dialog.findViewById(R.id.btn_cancel);
        AppUtils.applyAntiAlias(messageEl);
        AppUtils.applyAntiAlias(signUpEl);
        signUpEl.setOnClickListener(new UpdateClickListener(activity));
        cancelEl.setOnClickListener(new DismissClickListener(dialog));
        dialog.getWindow().setLayout(-1, -1);
        dialog.show();
    }
}

// Stand-in for the progress/alert dialog library's dialog (its served versions need Android support
// libraries that are not served), under the names the project calls it by: a plain Dialog with the
// title and content, an indeterminate progress bar when asked, and the positive and negative buttons.
package d.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class f_2 extends Dialog {

    f_2(d_2 builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.backgroundColor);
        root.addView(text(builder.title, builder.titleColor));
        if (builder.progress) {
            root.addView(new ProgressBar(builder.context));
        }
        root.addView(text(builder.content, builder.contentColor));
        LinearLayout buttons = new LinearLayout(builder.context);
        addButton(buttons, builder.positiveText, builder.positiveColor, builder.onPositive, b_2.POSITIVE);
        addButton(buttons, builder.negativeText, builder.negativeColor, builder.onNegative, b_2.NEGATIVE);
        root.addView(buttons);
        setContentView(root);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private TextView text(int textRes, int color) {
        TextView view = new TextView(getContext());
        if (textRes != 0) {
            view.setText(textRes);
        }
        view.setTextColor(color);
        return view;
    }

    private void addButton(LinearLayout buttons, int textRes, int color, final m callback, final b_2 which) {
        if (textRes == 0) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, which);
            }
            dismiss();
        });
        buttons.addView(button);
    }

    /** A button's callback. */
    public interface m {
        void onClick(f_2 dialog, b_2 which);
    }

    /** The builder. */
    public static class d_2 {
        private final Context context;
        private int title, content, positiveText, negativeText;
        private int backgroundColor, titleColor, contentColor, positiveColor, negativeColor;
        private boolean progress, cancelable = true, canceledOnTouchOutside = true;
        private m onPositive, onNegative;

        public d_2(Context context) {
            this.context = context;
        }

        /** Title. */
        public d_2 w(int titleRes) {
            title = titleRes;
            return this;
        }

        /** Title colour. */
        public d_2 y(int color) {
            titleColor = color;
            return this;
        }

        /** Background colour. */
        public d_2 a(int color) {
            backgroundColor = color;
            return this;
        }

        /** Content. */
        public d_2 f(int contentRes) {
            content = contentRes;
            return this;
        }

        /** Content colour. */
        public d_2 i(int color) {
            contentColor = color;
            return this;
        }

        /** An indeterminate progress bar. */
        public d_2 u(boolean indeterminate, int max) {
            progress = indeterminate;
            return this;
        }

        /** Cancelable. */
        public d_2 d(boolean value) {
            cancelable = value;
            return this;
        }

        /** Canceled on a touch outside. */
        public d_2 c(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        /** Positive text. */
        public d_2 s(int textRes) {
            positiveText = textRes;
            return this;
        }

        /** Positive colour. */
        public d_2 q(int color) {
            positiveColor = color;
            return this;
        }

        /** Positive callback. */
        public d_2 p(m callback) {
            onPositive = callback;
            return this;
        }

        /** Negative text. */
        public d_2 m(int textRes) {
            negativeText = textRes;
            return this;
        }

        /** Negative colour. */
        public d_2 k(int color) {
            negativeColor = color;
            return this;
        }

        /** Negative callback. */
        public d_2 o(m callback) {
            onNegative = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public f_2 v() {
            f_2 dialog = new f_2(this);
            dialog.show();
            return dialog;
        }
    }
}

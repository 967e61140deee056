package top.defaults.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for the top.defaults colour picker popup (the library is not served by the registry;
 * the names are the ones the project's files use). Shows a ColorPickerView with Cancel and OK in
 * a popup over the activity. Its observer hears every colour the view reports, the colour chosen
 * by OK, and a() when the popup closes without a choice. The popup takes no key focus, so Back
 * still reaches the activity (which closes it through a()).
 */
public class d {

    private final Context context;
    private final int initialColor;
    private final boolean enabledAlpha;
    private final boolean enabledBrightness;
    private final boolean onlyUpdateOnTouchEventUp;
    private PopupWindow popup;

    private d(a_2 builder) {
        context = builder.context;
        initialColor = builder.initialColor;
        enabledAlpha = builder.enabledAlpha;
        enabledBrightness = builder.enabledBrightness;
        onlyUpdateOnTouchEventUp = builder.onlyUpdateOnTouchEventUp;
    }

    /** Shows the popup over the activity; the observer hears what is picked. */
    public void a(final b_2 observer) {
        if (!(context instanceof Activity) || b()) {
            return;
        }
        View anchor = ((Activity) context).getWindow().getDecorView();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        final ColorPickerView picker = new ColorPickerView(context);
        picker.setInitialColor(initialColor);
        picker.setEnabledAlpha(enabledAlpha);
        picker.setEnabledBrightness(enabledBrightness);
        picker.setOnlyUpdateOnTouchEventUp(onlyUpdateOnTouchEventUp);
        picker.a(observer);
        content.addView(picker, new LinearLayout.LayoutParams((int) (260 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        content.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final boolean[] chosen = {false};
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popup == window) {
                    popup = null;
                }
                if (!chosen[0]) {
                    observer.a();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen[0] = true;
                observer.a(picker.color());
                window.dismiss();
            }
        });
        popup = window;
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** Whether the popup is showing. */
    public boolean b() {
        return popup != null && popup.isShowing();
    }

    /** Closes the popup (a close without a choice). */
    public void a() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** Builder: initial colour, alpha, brightness, update only when the finger lifts. */
    public static class a_2 {
        private final Context context;
        private int initialColor = Color.WHITE;
        private boolean enabledAlpha;
        private boolean enabledBrightness = true;
        private boolean onlyUpdateOnTouchEventUp;

        public a_2(Context context) {
            this.context = context;
        }

        /** The colour the picker starts at. */
        public a_2 a(int color) {
            initialColor = color;
            return this;
        }

        /** Whether alpha can be picked. */
        public a_2 a(boolean enabled) {
            enabledAlpha = enabled;
            return this;
        }

        /** Whether brightness can be picked. */
        public a_2 b(boolean enabled) {
            enabledBrightness = enabled;
            return this;
        }

        /** Whether colours are reported only when the finger lifts. */
        public a_2 c(boolean onlyOnUp) {
            onlyUpdateOnTouchEventUp = onlyOnUp;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }

    /**
     * Observer of the popup: a() when it closes without a choice, a(int) with the colour chosen
     * by OK, and (as a colour observer) every colour the view reports while picking.
     */
    public abstract static class b_2 implements c {
        public abstract void a();

        public abstract void a(int color);

        @Override
        public void a(int color, boolean alphaEnabled, boolean brightnessEnabled) {
        }
    }
}

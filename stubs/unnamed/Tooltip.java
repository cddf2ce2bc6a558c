// Stand-in for the tooltip/showcase library behind Tooltip, TooltipShape and TipCallback, which no registry serves.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A one-step tour tip: its text shown in a plain dialog. The listener hears when it is shown and,
 * once the user closes it, when it is dismissed. Anchor, scale, offset, gravity and shape are
 * accepted and not drawn.
 */
public class Tooltip {

    private final Activity activity;
    private final String text;
    private final TipCallback listener;
    private final String id;

    private Tooltip(TooltipBuilder builder) {
        this.activity = builder.activity;
        this.text = builder.text;
        this.listener = builder.listener;
        this.id = builder.text;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismissed(id);
                        }
                    }
                })
                .show();
        if (listener != null) {
            listener.onShown(id);
        }
    }

    public static class TooltipBuilder {
        private final Activity activity;
        private String text;
        private TipCallback listener;

        public TooltipBuilder(Activity activity) {
            this.activity = activity;
        }

        public TooltipBuilder setText(String text) { this.text = text; return this; }
        public TooltipBuilder setAnchor(View anchor) { return this; }
        public TooltipBuilder setScale(double scale) { return this; }
        public TooltipBuilder setOffset(int offset) { return this; }
        public TooltipBuilder setGravity(int gravity) { return this; }
        public TooltipBuilder setShape(TooltipShape shape) { return this; }
        public TooltipBuilder setListener(TipCallback listener) { this.listener = listener; return this; }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}

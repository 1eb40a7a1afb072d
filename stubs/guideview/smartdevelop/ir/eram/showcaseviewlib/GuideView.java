// Stand-in for the GuideView coach-mark library (not served here): only the members the app calls.
// An overlay over the activity's content with the title and text beside the target view; a tap
// dismisses it and then calls the listener.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View targetView;
    private final GuideListener listener;
    private final LinearLayout message;

    private GuideView(Builder builder) {
        super(builder.context);
        this.targetView = builder.targetView;
        this.listener = builder.listener;
        // Dims the whole screen, target included; the library leaves the target clear and draws a
        // pointer line to the message.
        setBackgroundColor(0xB3000000);
        setClickable(true);
        message = new LinearLayout(builder.context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setBackgroundColor(Color.WHITE);
        message.setPadding(32, 24, 32, 24);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        TextView content = new TextView(builder.context);
        content.setText(builder.contentText);
        content.setTextColor(Color.DKGRAY);
        message.addView(title);
        message.addView(content);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        addView(message, params);
        setOnClickListener(v -> dismiss());
    }

    public void show() {
        ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateGuideViewLocation();
    }

    /** Puts the message just below the target, or above it when the target is in the lower half. */
    public void updateGuideViewLocation() {
        if (targetView == null) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        int top = target[1] - self[1];
        int below = top + targetView.getHeight();
        message.setTranslationY(top > getHeight() / 2 ? Math.max(0, top - message.getHeight()) : below);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onDismiss(targetView);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private View targetView;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * Ignores the gravity, so the message is always centred horizontally in the overlay; the
         * library's center lines the message up with the target.
         */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}

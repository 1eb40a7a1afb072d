/*
 * Draws one bottom-navigation entry as a plain View: an icon and, in label mode 0, a centred text
 * label below it, with an optional ripple background. The appearance setters should run before
 * initialize, which copies a MenuItem's checked, enabled, icon, title, id and visibility onto the
 * view and picks the text paint and colour. onLayout stores the icon bounds and label origin
 * according to labelVisibilityMode, and onDraw paints from those stored values, so both need
 * initialize to have set a non-null icon and, in mode 0, a title. The ripple background is rebuilt
 * through refreshBackground whenever shifting or borderless mode changes.
 */
package com.beldarex.covers.postermaker.bottom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;


import com.beldarex.covers.postermaker.R;

final class BottomNavigationItemView extends View {

    /**
     * Copied from the menu item in initialize; it decides which text paint updateTextPaint makes
     * current.
     */
    private boolean checked = false;
    private static final int[] checkedState = {
            android.R.attr.state_checked
    };

    private int itemPosition;

    private int labelVisibilityMode;

    private int iconSize;

    private boolean shiftingMode;

    private ColorStateList iconTint;

    private TextPaint activeTextPaint;

    private TextPaint inactiveTextPaint;

    /**
     * Points at activeTextPaint or inactiveTextPaint; the appearance setters replace those
     * objects, so this keeps the old paint until updateTextPaint runs.
     */
    private TextPaint textPaint;

    private int itemPaddingTop;
    /**
     * Label origin set in onLayout for mode 0: x is the view's horizontal centre (the paints are
     * centre-aligned), y is a baseline that onDraw shifts down a further 10 px.
     */
    private int textX;
    private int textY;

    private ColorStateList rippleColor;

    private Context context;

    private Drawable icon;

    private CharSequence title;

    private MenuItem itemData;

    private ColorStateList activeColors;

    private ColorStateList inactiveColors;

    private ColorStateList textColor;

    private boolean borderless;

    private final Rect textBounds = new Rect();

    /**
     * Label size in scaled pixels; it is multiplied by scaledDensity, so at scaledDensity 2.0 the
     * paint gets 20 px.
     */
    int textSize = 10;

    public BottomNavigationItemView(Context context) {
        super(context);
        this.context = context;

        activeTextPaint = new TextPaint();
        inactiveTextPaint = new TextPaint();

        textPaint = inactiveTextPaint;

        // API 26 and later load the font resource; older versions read the same file from the
        // assets font folder.
        Typeface tf;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tf = context.getResources().getFont(R.font.font_regular);
        } else {
            tf = Typeface.createFromAsset(context.getAssets(), "font/" + "font_regular.ttf");
        }
        // Only the initial inactive paint gets this here; onDraw applies typeface and size again
        // to whichever paint is current.
        textPaint.setTypeface(tf);
        float pixel = textSize * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(pixel);

        setFocusable(true);
    }

    private void updateTextColor() {
        // Falls back to 0 (transparent) when no entry matches the drawable state; it invalidates
        // only when the colour actually changes.
        int textColorValue = textColor.getColorForState(getDrawableState(), 0);

        if (textPaint != null && textColorValue != textPaint.getColor()) {
            textPaint.setColor(textColorValue);
            invalidate();
        }
    }

    private void updateTextPaint() {

        textPaint = checked ? activeTextPaint : inactiveTextPaint;

    }

    public int getItemPosition() {
        return itemPosition;
    }

    void setItemPaddingTop(int itemPaddingTop) {
        if (this.itemPaddingTop == itemPaddingTop) {
            return;
        }
        this.itemPaddingTop = itemPaddingTop;
        // Top padding only spaces the icon-plus-label block, so layout is redone only in mode 0.
        if (this.labelVisibilityMode == 0) {
            requestLayout();
        }
    }

    void setIcon(Drawable icon) {
        if (icon == this.icon) {
            return;
        }

        this.icon = icon;
        if (icon != null) {
            // Clones and mutates via the constant state so tinting doesn't change other users of
            // the same drawable; wrapping lets the tint list apply on all API levels.
            Drawable.ConstantState state = icon.getConstantState();
            icon = state != null ? state.newDrawable().mutate() : icon;
            this.icon = DrawableCompat.wrap(icon);
            // Carries a tint set earlier through setIconTint over to the new icon.
            if (iconTint != null) {
                DrawableCompat.setTintList(this.icon, iconTint);
            }
        }

        requestLayout();
    }

    void setIconSize(int iconSize) {
        if (this.iconSize == iconSize) {
            return;
        }

        this.iconSize = iconSize;
        requestLayout();
    }

    void setIconTint(ColorStateList tint) {
        iconTint = tint;
        // The tint is kept even without an icon, so a later setIcon still applies it.
        if (icon != null) {
            DrawableCompat.setTintList(icon, tint);
        }
        invalidate();
    }

    void setTitle(CharSequence title) {
        if (this.title == null || !this.title.equals(title)) {
            this.title = title;

            invalidate();
        }
    }

    void setActiveTextAppearance(int activeTextAppearance) {
        // Reads the colour list at styleable index 3; initialize uses it when no text colour was
        // set explicitly.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(activeTextAppearance, androidx.appcompat.R.styleable.TextAppearance);
        activeColors = ta.getColorStateList(3);
        ta.recycle();

        // A temporary text view applies the appearance so its configured paint can be reused;
        // centre alignment matches textX being the view's centre.
        AppCompatTextView activeTextView = new AppCompatTextView(getContext());
        activeTextView.setTextAppearance(getContext(), activeTextAppearance);
        activeTextPaint = activeTextView.getPaint();
        activeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setInactiveTextAppearance(int inactiveTextAppearance) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(inactiveTextAppearance, androidx.appcompat.R.styleable.TextAppearance);
        inactiveColors = ta.getColorStateList(3);
        ta.recycle();

        AppCompatTextView inactiveTextView = new AppCompatTextView(getContext());
        inactiveTextView.setTextAppearance(getContext(), inactiveTextAppearance);
        inactiveTextPaint = inactiveTextView.getPaint();
        inactiveTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setTextColor(ColorStateList color) {
        // A null colour is ignored and the previous list stays.
        if (color != null) {
            textColor = color;
            updateTextColor();
        }
    }

    void setLabelVisibilityMode(int mode) {
        if (labelVisibilityMode == mode) {
            return;
        }

        labelVisibilityMode = mode;
        requestLayout();
    }

    void setItemPosition(int position) {
        itemPosition = position;
    }

    void setRippleColor(ColorStateList color) {
        // The same reference means nothing to rebuild; with a null colour any existing background
        // is removed.
        if (rippleColor == color) {
            if (rippleColor == null && getBackground() != null) {
                setBackgroundCompat(null);
            }
            return;
        }

        rippleColor = color;
        // Only shifting mode gets a ripple; otherwise the background is cleared.
        if (shiftingMode) {
            Drawable drawable = null;
            RippleDrawable rippleDrawable = null;
            ColorStateList csl = RippleColorFactory.createRippleColors(color);

            // Transparent content plus a white mask bound the ripple to the view; in borderless
            // mode both are null, so RippleDrawable draws unbounded.
            drawable = new GradientDrawable();
            ((GradientDrawable) drawable).setColor(Color.TRANSPARENT);

            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(0.00001F);
            mask.setColor(Color.WHITE);

            rippleDrawable =
                    new RippleDrawable(
                            csl, borderless ? null : drawable, borderless ? null : mask);

            setBackgroundCompat(rippleDrawable);
        } else {
            setBackgroundCompat(null);
        }
    }

    /**
     * Callers clear rippleColor first so the reference check does not skip the rebuild; a null
     * colour still only removes the background and builds no ripple.
     */
    void refreshBackground(ColorStateList color) {
        if (rippleColor == color) {
            if (rippleColor == null && getBackground() != null) {
                setBackgroundCompat(null);
            }
            return;
        }

        rippleColor = color;
        if (shiftingMode) {
            Drawable drawable = null;
            RippleDrawable rippleDrawable = null;
            ColorStateList csl = RippleColorFactory.createRippleColors(color);

            drawable = new GradientDrawable();
            ((GradientDrawable) drawable).setColor(Color.TRANSPARENT);

            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(0.00001F);
            mask.setColor(Color.WHITE);

            rippleDrawable =
                    new RippleDrawable(
                            csl, borderless ? null : drawable, borderless ? null : mask);

            setBackgroundCompat(rippleDrawable);
        } else {
            setBackgroundCompat(null);
        }
    }

    void setShiftingMode(boolean enable) {
        shiftingMode = enable;
        // The stored colour is cleared first, so refreshBackground builds the background anew.
        ColorStateList color = rippleColor;
        rippleColor = null;
        refreshBackground(color);
    }

    void setBorderless(boolean enabled) {
        // Like setShiftingMode, this clears the stored colour so refreshBackground rebuilds with
        // the current one.
        borderless = enabled;
        ColorStateList color = rippleColor;
        rippleColor = null;
        refreshBackground(color);
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // Reserves one slot for state_checked, added only for a checkable, checked item, so state
        // lists keyed on it resolve.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (itemData != null && itemData.isCheckable() && itemData.isChecked()) {
            mergeDrawableStates(drawableState, checkedState);
        }

        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mode 0 draws icon and label, mode 1 only the icon, any other mode draws nothing.
        switch (labelVisibilityMode) {
            case 0:

                icon.draw(canvas);

                Typeface tf;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tf = context.getResources().getFont(R.font.font_regular);
                } else {
                    tf = Typeface.createFromAsset(context.getAssets(), "font/" + "font_regular.ttf");
                }
                textPaint.setTypeface(tf);
                float pixel = textSize * getResources().getDisplayMetrics().scaledDensity;
                textPaint.setTextSize(pixel);

                // The baseline sits 10 px below the layout's textY.
                canvas.drawText(title.toString(), textX, textY + 10, textPaint);

                break;
            case 1:
                icon.draw(canvas);
                break;
            default:
                break;


        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        switch (labelVisibilityMode) {
            case 0:

                // icon and label are centred together as one block
                textPaint.getTextBounds(title.toString(), 0, title.length(), textBounds);
                // Example: width 100, height 80, 24×24 icon, text bounds height 10 with top −9,
                // padding 4 gives totalHeight 38, icon (38,21)–(62,45), textX 50, textY 45+4+9 =
                // 58.
                int totalHeight = icon.getIntrinsicHeight() + textBounds.height() + itemPaddingTop;
                int iconLeft = (width - icon.getIntrinsicWidth()) / 2;
                int iconTop = (height - totalHeight) / 2;
                int iconBottom = iconTop + icon.getIntrinsicHeight();
                int iconRight = iconLeft + icon.getIntrinsicWidth();

                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);



                this.textX = getWidth() / 2;
                // Subtracting the negative textBounds.top turns the glyph top into a baseline, so
                // the text's top sits itemPaddingTop below the icon.
                this.textY = iconBottom + itemPaddingTop - this.textBounds.top;
                break;

            case 1:
                // Without a label the icon alone is centred in both directions.
                iconLeft = (width - icon.getIntrinsicWidth()) / 2;
                iconTop = (height - icon.getIntrinsicHeight()) / 2;
                iconRight = iconLeft + icon.getIntrinsicWidth() ;
                iconBottom = iconTop + icon.getIntrinsicHeight();

                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                break;

            default:
                break;
        }

    }

    void setItemBackground(int background) {
        Drawable backgroundDrawable =
                background == 0 ? null : ContextCompat.getDrawable(getContext(), background);
        setBackgroundCompat(backgroundDrawable);
    }

    void setBackgroundCompat(Drawable drawable) {

        // The background is a mutated clone, so state changes on this view don't alter the shared
        // resource drawable.
        if (drawable != null && drawable.getConstantState() != null) {
            drawable = drawable.getConstantState().newDrawable().mutate();
        }
        ViewCompat.setBackground(this, drawable);


    }

    void initialize(MenuItem itemData) {
        this.itemData = itemData;

        checked = itemData.isChecked();


        if (textColor == null) {
            // An explicit setTextColor wins; otherwise the list from the matching text appearance
            // is used.
            textColor = (checked) ? activeColors : inactiveColors;
        }


        // Rebuilt after itemData is stored so onCreateDrawableState can add state_checked.
        refreshDrawableState();

        setSelected(itemData.isChecked());
        setEnabled(itemData.isEnabled());
        setIcon(itemData.getIcon());
        setTitle(itemData.getTitle());
        setId(itemData.getItemId());

        setVisibility(itemData.isVisible() ? View.VISIBLE : View.GONE);

        // Paint selection comes first so the colour lands on the paint onDraw will use.
        updateTextPaint();
        updateTextColor();

        // Needs the item to supply an icon, since setIcon keeps null as null.
        icon.setState(getDrawableState());

        requestLayout();
        invalidate();
    }

}

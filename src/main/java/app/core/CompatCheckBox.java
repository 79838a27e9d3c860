/*
 * A CheckBox that adds support tinting for its background, its button drawable and its compound
 * drawables, plus emoji handling of its text. Each concern goes to its own helper, which stores
 * the tint settings and reapplies them when drawable state or the relevant drawable changes. The
 * constructor loads every helper from the same attributes and default style, in the order button,
 * background, text, emoji.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CompatCheckBox extends CheckBox implements TintableButton {
    /**
     * Final fields are still null while the CheckBox superclass constructor runs, so any override
     * it may call during construction tests the helper for null first.
     */
    public final BackgroundTintHelper backgroundHelper;
    public final CompoundButtonTintHelper buttonHelper;
    public final TextHelper textHelper;
    /**
     * Not final and created on first use by getEmojiTextViewHelper, so a setAllCaps or setFilters
     * call that arrives before this constructor's body still gets a helper.
     */
    public EmojiTextHelper emojiHelper;

    public CompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ContextHelper.prepare(context), attrs, defStyleAttr);
        ThemeChecker.check(this, this.getContext());

        this.buttonHelper = new CompoundButtonTintHelper(this);
        this.buttonHelper.loadFromAttributes(attrs, defStyleAttr);

        this.backgroundHelper = new BackgroundTintHelper(this);
        this.backgroundHelper.loadFromAttributes(attrs, defStyleAttr);

        this.textHelper = new TextHelper(this);
        this.textHelper.loadFromAttributes(attrs, defStyleAttr);

        this.getEmojiTextViewHelper().loadFromAttributes(attrs, defStyleAttr);
    }

    private EmojiTextHelper getEmojiTextViewHelper() {
        if (this.emojiHelper == null) {
            this.emojiHelper = new EmojiTextHelper(this);
        }

        return this.emojiHelper;
    }

    @Override
    public void drawableStateChanged() {
        // Tints are reapplied after the superclass has refreshed the drawable state, so the colors
        // chosen match the current state.
        super.drawableStateChanged();

        if (this.backgroundHelper != null) {
            this.backgroundHelper.applyTint();
        }

        if (this.textHelper != null) {
            this.textHelper.applyCompoundDrawablesTints();
        }

    }

    public ColorStateList getSupportBackgroundTintList() {
        return this.backgroundHelper != null ? this.backgroundHelper.getTintList() : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.backgroundHelper != null ? this.backgroundHelper.getTintMode() : null;
    }

    @Override
    public ColorStateList getSupportButtonTintList() {
        return this.buttonHelper != null ? (ColorStateList)this.buttonHelper.tintList : null;
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        return this.buttonHelper != null ? (PorterDuff.Mode)this.buttonHelper.tintMode : null;
    }

    /**
     * Unlike the background and button accessors, the compound-drawable accessors have no null
     * check and need construction to have finished.
     */
    public ColorStateList getSupportCompoundDrawablesTintList() {
        return this.textHelper.getCompoundDrawableTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.textHelper.getCompoundDrawableTintMode();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        this.getEmojiTextViewHelper().setAllCaps(allCaps);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.onSetBackgroundDrawable();
        }

    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.onSetBackgroundResource(resId);
        }

    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (this.textHelper != null) {
            this.textHelper.applyCompoundDrawablesTints();
        }

    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if (this.textHelper != null) {
            this.textHelper.applyCompoundDrawablesTints();
        }

    }

    public void setEmojiCompatEnabled(boolean enabled) {
        this.getEmojiTextViewHelper().setEnabled(enabled);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The emoji helper is handed the caller's filters and returns the array that is actually
        // installed on the view.
        super.setFilters(this.getEmojiTextViewHelper().getFilters(filters));
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setTintList(tint);
        }

    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setTintMode(tintMode);
        }

    }

    /**
     * The tint is written straight into the helper, flagged as set so applyTint will use it, and
     * applied at once; the mode setter below follows the same three steps.
     */
    @Override
    public void setSupportButtonTintList(ColorStateList tint) {
        if (this.buttonHelper != null) {
            this.buttonHelper.tintList = tint;
            this.buttonHelper.hasTintList = true;
            this.buttonHelper.applyTint();
        }

    }

    @Override
    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        if (this.buttonHelper != null) {
            this.buttonHelper.tintMode = tintMode;
            this.buttonHelper.hasTintMode = true;
            this.buttonHelper.applyTint();
        }

    }

    /**
     * The stored tint is applied explicitly right after it is set, and the mode setter below does
     * the same.
     */
    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        this.textHelper.setCompoundDrawableTintList(tint);
        this.textHelper.applyCompoundDrawablesTints();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        this.textHelper.setCompoundDrawableTintMode(tintMode);
        this.textHelper.applyCompoundDrawablesTints();
    }

    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {
        super.setButtonDrawable(buttonDrawable);
        // Tint is applied on alternate calls. With the flag clear, a call sets it and applies the
        // tint; the next call only clears it. For example, three calls in a row apply the tint on
        // the first and third.
        if (this.buttonHelper != null) {
            // The first call after a drawable change only clears the skip flag.
            if (this.buttonHelper.skipNextApply) {
                this.buttonHelper.skipNextApply = false;
            } else {
                this.buttonHelper.skipNextApply = true;
                this.buttonHelper.applyTint();
            }
        }
    }

    @Override
    public void setButtonDrawable(int resid) {
        // The resource id is resolved to a Drawable through TileMath.getDrawable and passed to the
        // Drawable overload, so the same tint handling runs.
        this.setButtonDrawable(TileMath.getDrawable(this.getContext(), resid));
    }
}

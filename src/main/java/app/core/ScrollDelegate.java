/*
 * Forwards each scroll callback, with both arguments unchanged, to ScrollingView.dispatchScroll
 * along with the owning view.
 */
package app.core;

public final class ScrollDelegate extends ScrollHandler {
    public final ScrollingView owner;

    public ScrollDelegate(ScrollingView owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void onScrolled(int i, float f) {
        ScrollingView.dispatchScroll(this.owner, i, f);
    }
}

/*
 * Computes a target value from an AnimationHost: mode 0 adds the start inset to the position, mode
 * 1 adds the end inset, and any other mode returns the position alone.
 */
package app.core;

public final class EdgeOffsetCalculator extends BaseOffsetCalculator {
    public final int mode;
    public final AnimationHost params;

    public EdgeOffsetCalculator(AnimationHost animationHost, int i) {
        super(animationHost);
        this.mode = i;
        this.params = animationHost;
    }

    @Override
    public final float computeTarget() {
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 require the host to be an AnimationSource; for example, position
                // 100 with startInset 8 gives 108.
                AnimationSource animationSource = (AnimationSource) this.params;
                return animationSource.position + animationSource.startInset;
            case 1:
                AnimationSource animationSource2 = (AnimationSource) this.params;
                return animationSource2.position + animationSource2.endInset;
            default:
                return this.params.position;
        }
    }
}

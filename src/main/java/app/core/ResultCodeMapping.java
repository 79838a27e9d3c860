/*
 * Builds an int array once at class load, sized to the number of IntegrityViolation constants. It
 * writes 1, 2, 3 and 4 into indices 2, 1, 0 and 3, and leaves every other slot at 0.
 */
package app.core;

// Lookup table from IntegrityViolation ordinals to switch case numbers.
public abstract class ResultCodeMapping {
    public static final int[] VERIFICATION_RESULT_CASES;

    static {
        int[] cases = new int[IntegrityViolation.values().length];
        // A NoSuchFieldError raised while resolving the constant is swallowed, leaving that slot
        // at 0.
        try {
            IntegrityViolation result = IntegrityViolation.PACKAGE_MISMATCH;
            cases[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            IntegrityViolation result = IntegrityViolation.PACKAGE_MISMATCH;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            IntegrityViolation result = IntegrityViolation.PACKAGE_MISMATCH;
            cases[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            IntegrityViolation result = IntegrityViolation.PACKAGE_MISMATCH;
            cases[3] = 4;
        } catch (NoSuchFieldError e) {}
        VERIFICATION_RESULT_CASES = cases;
    }
}

/*
 * Parses a base-10 string into an Integer, returning null instead of throwing for an empty string,
 * a lone sign, any other non-digit or an out-of-range value.
 */
package app.core;

public abstract class IntegerParser extends BaseParser {

	public static Integer parseInteger(String value) {
		CharSequenceHelper.checkRadix(10);
		int length = value.length();
		Integer result = null;
		if (length != 0) {
			int accumulated = 0;
			char first = value.charAt(0);
			int comparison = Intrinsics.compare(first, 48);
			// Digits build a negative total so that MIN_VALUE fits; a leading '-' lowers limit to
			// MIN_VALUE.
			int limit = -2147483647;
			int index;
			boolean isNegative;
			if (comparison < 0) {
				index = 1;
				if (length == 1) {
					return result;
				}

				if (first != '+') {
					if (first != '-') {
						return result;
					}
					limit = Integer.MIN_VALUE;
					isNegative = true;
				} else {
					isNegative = false;
				}
			} else {
				isNegative = false;
				index = 0;
			}

			int limitBeforeMultiply = -59652323;
			for (; index < length; index++) {
				int digit = Character.digit((int) value.charAt(index), 10);
				if (digit < 0) {
					return result;
				}

				if (accumulated < limitBeforeMultiply) {
					if (limitBeforeMultiply != -59652323) {
						return result;
					}

					limitBeforeMultiply = limit / 10;
					if (accumulated < limitBeforeMultiply) {
						return result;
					}
				}

				int multiplied = accumulated * 10;
				// Stops before the total passes limit: "2147483648" returns null on its last
				// digit, while "-2147483648" is accepted.
				if (multiplied < limit + digit) {
					return result;
				}

				accumulated = multiplied - digit;
			}

			// A positive input is negated back, so an accumulated -128 becomes 128.
			return isNegative ? Integer.valueOf(accumulated) : Integer.valueOf(-accumulated);
		}

		return result;
	}
}

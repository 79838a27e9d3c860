/*
 * Builds a static SparseIntArray once, at class load, mapping one set of integer keys to another.
 * The class has no instance members and serves only to hold this table.
 */
package app.core;

import android.util.SparseIntArray;

public abstract class IdMap {
    // Fixed lookup table from source index to mapped id.
    public static final SparseIntArray map;

    static {
        SparseIntArray tmp = new SparseIntArray();

        // The keys are appended in no ascending order, and SparseIntArray.append then falls back
        // to a sorted insert, so lookups still work. A key that is not listed returns 0 from
        // get(key).
        tmp.append(98, 64);
        tmp.append(75, 65);
        tmp.append(84, 8);
        tmp.append(85, 9);
        tmp.append(87, 10);
        tmp.append(88, 11);
        tmp.append(94, 12);
        tmp.append(93, 13);
        tmp.append(65, 14);
        tmp.append(64, 15);
        tmp.append(60, 16);
        tmp.append(62, 52);
        tmp.append(61, 53);
        tmp.append(66, 2);
        tmp.append(68, 3);
        tmp.append(67, 4);
        tmp.append(103, 49);
        tmp.append(104, 50);
        tmp.append(72, 5);
        tmp.append(73, 6);
        tmp.append(74, 7);
        tmp.append(55, 67);
        tmp.append(0, 1);
        tmp.append(89, 17);
        tmp.append(90, 18);
        tmp.append(71, 19);
        tmp.append(70, 20);
        tmp.append(108, 21);
        tmp.append(111, 22);
        tmp.append(109, 23);
        tmp.append(106, 24);
        tmp.append(110, 25);
        tmp.append(107, 26);
        tmp.append(105, 55);
        tmp.append(112, 54);
        tmp.append(80, 29);
        tmp.append(95, 30);
        tmp.append(69, 44);
        tmp.append(82, 45);
        tmp.append(97, 46);
        tmp.append(81, 47);
        tmp.append(96, 48);
        tmp.append(58, 27);
        tmp.append(57, 28);
        tmp.append(99, 31);
        tmp.append(76, 32);
        tmp.append(101, 33);
        tmp.append(100, 34);
        tmp.append(102, 35);
        tmp.append(78, 36);
        tmp.append(77, 37);
        tmp.append(79, 38);
        tmp.append(83, 39);
        tmp.append(92, 40);
        tmp.append(86, 41);
        tmp.append(63, 42);
        tmp.append(59, 43);
        tmp.append(91, 51);
        tmp.append(114, 66);

        // The table is filled in a local and assigned to the field only when complete, but the
        // array stays mutable, so any put on it is seen by every user.
        map = tmp;
    }
}

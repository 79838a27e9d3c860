/*
 * Defines the sixteen report columns as one shared static list, each given as a field key, a
 * Georgian column header and a flag.
 */
package app.core;

import java.util.List;

public abstract class ReportFields {
    /**
     * The flag is false only for photo path, latitude, longitude and location accuracy; every
     * other column passes true.
     */
    public static final List fields = ArrayUtils.asList(new ColumnSpec("index", "№", true), new ColumnSpec("address", "მისამართი", true), new ColumnSpec("cadastralCode", "ს/კ", true), new ColumnSpec("photoNumber", "ფოტო №", true), new ColumnSpec("species", "სახეობა", true), new ColumnSpec("lifeForm", "ს/ფ", true), new ColumnSpec("diameter13", "დ(1.3)", true), new ColumnSpec("diameter01", "დ(0.1)", true), new ColumnSpec("age", "ასაკი", true), new ColumnSpec("condition", "მდგომარეობა", true), new ColumnSpec("note", "შენიშვნა", true), new ColumnSpec("photoPath", "ფოტოს გზა", false), new ColumnSpec("latitude", "განედი (Latitude)", false), new ColumnSpec("longitude", "გრძედი (Longitude)", false), new ColumnSpec("locationAccuracy", "GPS ცდომილება (±მ)", false), new ColumnSpec("createdAt", "აღწერის თარიღი", true));
}

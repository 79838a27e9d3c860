package app.core;

/** How many photos a report page holds. */
public enum PhotoLayout {
    ONE_PER_PAGE,
    TWO_PER_PAGE
}

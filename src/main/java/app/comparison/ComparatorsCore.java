package app.comparison;

/** The root of the comparator helpers; {@link Comparators} holds the members. */
class ComparatorsCore {
}

/*
 * Adds no members; it only places ComparatorsCore beneath the public Comparators class.
 */
package app.comparison;

class ComparatorsBase extends ComparatorsCore {
}

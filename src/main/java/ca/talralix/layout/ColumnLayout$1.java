/*
 * Declares an empty package-private class with no fields or methods.
 */
package ca.talralix.layout;

class ColumnLayout$1 {}

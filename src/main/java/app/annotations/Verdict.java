/*
 * Four outcomes a checker can report; the ordinals run from 0 for ALWAYS to 3 for NEVER.
 */
package app.annotations;

public enum Verdict {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER;
}

/*
 * Declares an empty final class with no members, state or behavior.
 */
package cc.ralnero.drawable;

public final class Placeholder {
}

/*
 * Joins Property and FunctionMember into one type without adding members.
 */
package app.reflect;

public interface Invocable extends Property, FunctionMember {
}

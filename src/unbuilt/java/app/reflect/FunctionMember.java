/*
 * Marker subtype of CallableMember that adds no members.
 */
package app.reflect;

public interface FunctionMember extends CallableMember {
}

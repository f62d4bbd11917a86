/*
 * Combines d_2 with Annotated and declares no members of its own.
 */
package app.reflect;

import app.reflect.d_2;

public interface Declaration extends d_2, Annotated {
}

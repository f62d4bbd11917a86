/*
 * Marker interface extending a_2 with no members; SingleInstanceProvider implements it.
 */
package app.lazy;

import jd.a_2;

public interface ScopedProvider extends a_2 {
}

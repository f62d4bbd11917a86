/*
 * Callable member also typed as p_2; declares nothing of its own.
 */
package app.reflect;

import yd.p_2;

public interface PropertyGetter extends FunctionMember, p_2 {
}

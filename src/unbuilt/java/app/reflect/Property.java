/*
 * Callable member that reads a value from a given receiver and can be made accessible.
 */
package app.reflect;

import yd.l_2;

public interface Property extends FunctionMember, l_2 {
    Object get(Object obj);

    void makeAccessible();
}

/*
 * Contract for reading a property, given as a FunctionMember, from an instance.
 */
package property;

import app.reflect.FunctionMember;

public interface PropertyGetter {
    Object getValue(Object instance, FunctionMember property);
}

/*
 * Adds writing a value to an instance's property on top of the getter contract.
 */
package property;

import app.reflect.FunctionMember;

public interface PropertySetter extends PropertyGetter {
    void setValue(Object instance, FunctionMember property, Object value);
}

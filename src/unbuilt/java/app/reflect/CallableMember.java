/*
 * Reflective view of a callable: invoke it with positional or mapped arguments, and inspect its
 * parameters, return type, visibility and modifiers.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface CallableMember extends Annotated {
    Object call(Object... args);

    Object callBy(Map map);

    List getParameters();

    Type getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}

/*
 * Describes a type by its arguments, its classifier declaration and its nullability.
 */
package app.reflect;

import java.util.List;

public interface Type extends Annotated {
    List getArguments();

    Declaration getClassifier();

    boolean isNullable();
}

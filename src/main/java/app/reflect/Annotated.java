/*
 * Contract for elements that expose a raw list of their annotations.
 */
package app.reflect;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}

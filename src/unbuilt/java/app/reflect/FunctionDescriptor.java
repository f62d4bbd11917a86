/*
 * Callable member that also reports function modifiers such as inline, infix and suspend.
 */
package app.reflect;

import kd.c_2;

public interface FunctionDescriptor extends CallableMember, c_2 {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}

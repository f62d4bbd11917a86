/*
 * Holds four static arrays of attribute ids, grouped by field name; the abstract class serves only
 * as their holder.
 */
package app.listeners;

/**
 * Holds groups of attribute ids.
 */
public abstract class ViewIdGroups {

    public static final int[] gaugeAttrIds = {2130969313, 2130969314, 2130969315};
    public static final int[] speedAttrIds = {2130969214};
    public static final int[] panelAttrIds = {2130969312, 2130969316, 2130969317, 2130969318, 2130969319, 2130969321, 2130969322};
    public static final int[] labelAttrIds = {2130969320};
}

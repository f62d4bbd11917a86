/*
 * Exposes one shared array of twelve integer attribute values, kept in a fixed order.
 */
package app.theme;

public abstract class ThemeAttributes {

	public static final int[] attributes = new int[] {
		16842948,
		16842987,
		16842993,
		2130969131,
		2130969132,
		2130969133,
		2130969134,
		2130969135,
		2130969343,
		2130969710,
		2130969785,
		2130969796,
	};
}

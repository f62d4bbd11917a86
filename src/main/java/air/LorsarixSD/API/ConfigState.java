/*
 * Plain mutable holder for an enabled flag and five integer dimensions, with no logic.
 */
package air.LorsarixSD.API;

public final class ConfigState {
    public boolean enabled;

    public int width;
    public int left;
    public int top;
    public int depth;
    public int height;

	public ConfigState() {}
}

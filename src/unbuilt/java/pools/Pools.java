/*
 * Holds one shared Pool, created at class load with 22.
 */
package pools;

import util.Pool;

public abstract class Pools {

    public static final Pool defaultPool = new Pool(22);

}

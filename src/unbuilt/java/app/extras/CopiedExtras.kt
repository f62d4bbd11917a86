/*
 * Wraps a copy of another Extras' map taken at construction.
 */
package app.extras

class CopiedExtras(initialExtras: Extras = EmptyExtras) : Extras() {
    init {
        map.putAll(initialExtras.map)
    }
}

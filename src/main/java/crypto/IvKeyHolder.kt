/*
 * Holds the mutable preference key that IvStorage uses to save and load the IV.
 */
package crypto

object IvKeyHolder {

        var ivKey = "key_iv"

}

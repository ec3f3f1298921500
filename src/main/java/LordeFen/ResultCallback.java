/*
 * An empty interface that declares no methods.
 */
package LordeFen;

interface ResultCallback {
}

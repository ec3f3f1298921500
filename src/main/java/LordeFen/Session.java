/*
 * An empty class with no fields or methods.
 */
package LordeFen;

class Session
{
}

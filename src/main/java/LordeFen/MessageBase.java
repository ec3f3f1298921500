/*
 * An empty abstract base that message types can extend; it declares no members.
 */
package LordeFen;

abstract class MessageBase
{
}

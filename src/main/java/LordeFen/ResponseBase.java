/*
 * Response type that adds nothing to MessageBase but its own type.
 */
package LordeFen;

class ResponseBase extends MessageBase{
}

/*
 * Adds nothing to ErrorMessageBuilder and inherits all its behaviour unchanged.
 */
package LordeFen;

class MessageFormatter extends ErrorMessageBuilder {
}

package LordeFen;

/**
 * Adds nothing to ErrorMessageBuilder; it only gives it another name.
 */
class ErrorBuilder extends ErrorMessageBuilder {
}

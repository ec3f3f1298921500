package LordeFen;

/**
 * Adds nothing to ErrorMessageBuilder; it only gives it another name.
 */
class ErrorMessages extends ErrorMessageBuilder {
}

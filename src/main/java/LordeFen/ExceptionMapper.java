package LordeFen;

/**
 * Adds nothing to ExceptionFactory; it only gives it another name.
 */
class ExceptionMapper extends ExceptionFactory {
}

package LordeFen;

/**
 * Declares no members of its own.
 */
class ValueContext
{
}

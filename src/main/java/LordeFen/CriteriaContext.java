package LordeFen;

/**
 * Has no members; an instance carries no state.
 */
class CriteriaContext
{
}

/*
 * Set operators for combined queries; SqlDialect writes UNION when a union has none.
 */
package LordeFen;

enum SetOperator
{
    UNION
}

/*
 * The outer join kinds a join filter can carry: left, right or full.
 */
package LordeFen;

enum JoinType
{
    LEFT, RIGHT, FULL
}

/*
 * Node kinds, of which Criteria is the only constant.
 */
package LordeFen;

enum NodeType
{
    Criteria
}

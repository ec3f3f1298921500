/*
 * An empty class passed to rewrite rules as their context.
 */
package LordeFen;

class RewriteContext
{
}

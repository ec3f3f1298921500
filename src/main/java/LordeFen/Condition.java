/*
 * An Expression subtype for conditions, built the same way from text and arguments.
 */
package LordeFen;

class Condition extends Expression
{
    Condition(String text, AstList<Expression> args)
    {
        super(text, args);
    }
}

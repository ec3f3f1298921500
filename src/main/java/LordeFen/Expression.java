/*
 * Holds an expression as text with an optional argument list, and an alias that can be set after
 * construction. toString rebuilds the text recursively through each argument's own toString.
 */
package LordeFen;

// A statement-tree expression: a leaf given by its SQL text, or a call text(args...).
class Expression
{
    private final String text;
    private final AstList<Expression> args;
    private String alias;

    Expression(String text, AstList<Expression> args)
    {
        this.text = text;
        this.args = args;
    }

    String getText()
    {
        return text;
    }

    AstList<Expression> getArgs()
    {
        return args;
    }

    String getAlias()
    {
        return alias;
    }

    void setAlias(String alias)
    {
        this.alias = alias;
    }

    @Override
    public String toString()
    {
        // A null args list marks a leaf. With args a and b, text f gives "f(a, b)".
        if (args == null) return text;
        StringBuilder sb = new StringBuilder(text).append('(');
        for (int i = 0; i < args.size(); i++) sb.append(i > 0 ? ", " : "").append(args.get(i));
        return sb.append(')').toString();
    }
}

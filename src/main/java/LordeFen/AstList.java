/*
 * An ArrayList with nothing added, used for node lists such as projections and arguments.
 */
package LordeFen;

import java.util.ArrayList;

class AstList<T> extends ArrayList<T>
{
}

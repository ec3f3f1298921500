/*
 * A list of ParameterValue entries that adds nothing to ArrayList.
 */
package LordeFen;

import java.util.ArrayList;

class ParameterValues extends ArrayList<ParameterValue> {
}

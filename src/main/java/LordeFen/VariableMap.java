package LordeFen;

import java.util.HashMap;

// Server variables by name.
class VariableMap extends HashMap<String, String> {
}

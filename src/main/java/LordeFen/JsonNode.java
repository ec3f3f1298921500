/*
 * A JSON tree node that can keep a sorted index of object member names and serialize itself to
 * text. When an indexed object gains a child, its name and position go into nameIndex, and write
 * then emits that object's members in key order instead of insertion order. copy rebuilds a whole
 * subtree through addChild, so the clone's index is rebuilt too. toString gives compact output,
 * while format with debug set adds line breaks and two-space indentation.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.Vector;

public class JsonNode extends JsonNodeBase<JsonNode>{

    /**
     * Empty string representation.
     */
    public static String EMPTY_VALUE = "~empty~";
    /**
     * Fixed at construction. It matters only for OBJECT nodes, where it enables nameIndex and
     * sorted output.
     */
    private boolean indexed = false;
    /**
     * Maps each member name to the child positions holding it. Duplicate names keep every position
     * in insertion order.
     */
    private TreeMap<String, ArrayList<Integer>> nameIndex;

    public JsonNode() 
        throws SqlException
    {
        this(TYPE_VALUE, null, null, DEFAULT_STATE);
    }
    public JsonNode(int type) 
        throws SqlException
    {
        this(type, null, null, DEFAULT_STATE);
    }
    public JsonNode(int type, String name) 
        throws SqlException
    {
        this(type, name, null, DEFAULT_STATE);
    }
    public JsonNode(int type, String name, String value) 
        throws SqlException
    {
        this(type, name, value, DEFAULT_STATE);
    }
    public JsonNode(int type, String name, String value, int state) 
        throws SqlException
    {
        this(type, name, value, state, null, false);
    }
	public JsonNode(int type, String name, String value, int state, Vector<JsonNode> children, boolean indexed) 
        throws SqlException
    {
		super(type, name, value, state, children);
        this.nameIndex = new TreeMap<String, ArrayList<Integer>>(new KeyComparator());
        this.indexed = indexed;
	}

	@Override
	public String toString(){
		return this.format("  ", false);
	}
	
	public String format(String indents, boolean debug){
		StringBuilder buffer = new StringBuilder();
		write(indents, buffer, debug);
		return buffer.toString();
	}
	
	@Override
	public void addChild(JsonNode child)
        throws SqlException
    {
		super.addChild(child);
		
		// An indexed object needs every child named. Each position is size - 1 after the append:
		// the third child added is stored as 2.
		if (this.getType() == JsonTypes.OBJECT
                && this.indexed) {
			String key = child.getName();
			if (key == null) {
				throw ExceptionFactory.create(new SqlErrorInfo(327685,
                            "Invalid JSON parsing state. Attempting to index NULL for object name/value pair's name."));
			}
			Integer index = (this.getChildren().size() - 1);
			if (!this.nameIndex.containsKey(key)) {
				ArrayList<Integer> indexes = new ArrayList<Integer>();
				indexes.add(index);
				nameIndex.put(key, indexes);
			} else {
				nameIndex.get(key).add(index);
			}
		}
	}

    /**
     * Performs a deep clone of the source node and all of it's children.
     */
    @Override
    public JsonNode copy(JsonNode source) 
        throws SqlException
    {
        // The clone takes source's indexed flag, and each child is copied recursively and added
        // through addChild, so nameIndex is repopulated rather than shared.
        JsonNode clone = new JsonNode(source.getType(), source.getName(), source.getValue(), 
                source.getState(), null, source.indexed);
        for (int i = 0; i < source.getChildren().size(); i++) {
            clone.addChild(copy(source.getChild(i)));
        }
        return clone;
    }

	public void write(String prefix, StringBuilder buffer, boolean debug){
		String nLine = "";
		if(debug){nLine = "\r\n";}
		
		if(buffer.length()>0){buffer.append(nLine);}
		
		// A nameless value node writes only its prefix and value, with no key and no brackets.
		if(getType()==TYPE_VALUE && StringUtils.isEmpty(this.getName())){
			buffer.append(prefix);
			appendValue(buffer);
			return;
		}
		
		// A key is written only when the buffer already has content, and never for a nameless
		// object or array or for a direct child of an array. A name equal to EMPTY_VALUE is
		// written as an empty key.
		if(buffer.length()>0){
			if( (getType()==TYPE_OBJECT
						|| getType()==TYPE_ARRAY)
					&& (( StringUtils.isEmpty(getName()) )
						|| getParent() != null
							&& getParent().getType() == TYPE_ARRAY)
					) {
				buffer.append(prefix);
			}else{
				buffer.append(prefix).append(QUOTE);
				if(!EMPTY_VALUE.equals(this.getName())){ 
					buffer.append(getName());
				}
				buffer.append(QUOTE).append(":");
				if(debug){buffer.append(" ");}
			}
		}
		
		if(getType()==TYPE_ARRAY){
			buffer.append("[");
		}else if(getType()==TYPE_OBJECT){
			buffer.append("{");
		}
		
		boolean hasChildren = this.getChildren().size()>0;
		
		// A childless node writes its value if it is a value node or has one. Its closing bracket
		// is added when the value is empty, and for objects also when the value does not already
		// end with "}".
		if (!hasChildren){
			if(getType()==TYPE_VALUE || null != this.getValue()){
				appendValue(buffer);
			}

			if(getType()==TYPE_ARRAY && StringUtils.isEmpty(this.getValue())){
				buffer.append("]");
			}else if(getType()==TYPE_OBJECT && (StringUtils.isEmpty(this.getValue()) || !this.getValue().endsWith("}"))){
				buffer.append("}");
			}
		}else{
            // Children are indented two more spaces only in debug mode; compact output gives them
            // no prefix.
            String cPrefix = debug?prefix+"  ":"";
			// Children named b, a, b are written as a, b, b. A comma follows each one, and the
			// final comma is cut off by shortening the buffer by one.
			if (getType() == TYPE_OBJECT && indexed) {
				// indexed objects are written in key order
				int c=0;
				for (String key : this.nameIndex.keySet()) {
					for (Integer index : this.nameIndex.get(key)) {
						JsonNode child = this.getChild(index);
						child.write(cPrefix, buffer, debug);
						buffer.append(",");
						c++;
					}
				}
				if (c > 0) {
					int length = buffer.length();
					buffer.setLength(length-1);
				}
			} else {
				for(int i=0;i<this.getChildren().size();i++){
					if(i>0){buffer.append(",");}
					JsonNode child = this.getChild(i);
					child.write(cPrefix, buffer, debug);
				}
			}
			
			if(getType()==TYPE_ARRAY){
				buffer.append(nLine).append(prefix).append("]");
			}else{
				buffer.append(nLine).append(prefix).append("}");
			}
		}
		
		return;
	}
	
	/**
	 * Orders keys with String.compareTo, so the order is case-sensitive and uppercase letters sort
	 * before lowercase. Non-String keys throw ClassCastException.
	 */
	static class KeyComparator implements Comparator {
		private KeyComparator() {}

		public int compareKeys(String key1, String key2) {
			return key1.compareTo(key2);
		}

		@Override
		public int compare(Object key1, Object key2) {
			return compareKeys((String)key1, (String)key2);
		}
	}	
}

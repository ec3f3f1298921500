package LordeFen;

// A table of connection properties: 19 consecutive fields per property, name at field 0, default at field 3.
interface PropertyMetadataSource {
  String[] getProperties();
}

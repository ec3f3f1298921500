package LordeFen;

class RandomBytes {
  // The parameter of that name, compared case-insensitively and without a leading '@'.
  public static ParameterValue findByName(ParameterValues values, String name) {
    if (values == null || name == null) {
      return null;
    }
    for (ParameterValue value : values) {
      if (value.getName() != null && OperatingSystemUtil.equalsIgnoreCase(strip(value.getName()), strip(name))) {
        return value;
      }
    }
    return null;
  }

  private static String strip(String name) {
    return name.startsWith("@") ? name.substring(1) : name;
  }
}

package LordeFen;

class DefaultTypeMapper implements TypeMapper {
  private final ConnectionProperties3 settings;

  DefaultTypeMapper(ConnectionProperties3 settings) {
    this.settings = settings;
  }

  @Override
  public int getDisplaySize(int type) {
    switch (type) {
      case -7:
      case 16:
        return settings == null ? 1 : OperatingSystemUtil.parseInt(settings.getProperty("BooleanColumnSize"), 1);
      case -6: return 4;
      case 5: return 6;
      case 4: return 11;
      case -5: return 20;
      case 6:
      case 8: return 22;
      case 7: return 13;
      case 2:
      case 3: return 40;
      case 91: return 10;
      case 92: return 8;
      case 93: return 26;
      default: return 2147483647;
    }
  }

  @Override
  public int getLength(int type) {
    switch (type) {
      case -7:
      case 16: return 1;
      case -6: return 3;
      case 5: return 5;
      case 4: return 10;
      case -5: return 19;
      case 6:
      case 8: return 15;
      case 7: return 7;
      default: return getDisplaySize(type);
    }
  }

  @Override
  public int getScale(int type) {
    return type == 6 || type == 8 || type == 7 ? 31 : 0;
  }
}

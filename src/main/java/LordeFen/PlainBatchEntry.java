package LordeFen;

import java.util.List;

// Runs the statement once per parameter set.
class PlainBatchEntry extends BatchEntry {
  public PlainBatchEntry(MysqlStatement statement, QueryDescriptor descriptor) {
    super(statement, descriptor);
  }

  @Override
  protected void execute(List<ParameterValues> sets) {
    MysqlStatement stmt = getStatement();
    for (int i = 0; i < sets.size(); i++) {
      try {
        stmt.clearParameters();
        bind(stmt, sets.get(i));
        updateCounts[i] = executeOnce();
      } catch (Exception e) {
        updateCounts[i] = -3;
        errors[i] = e;
      }
    }
  }

  private void bind(MysqlStatement stmt, ParameterValues values) throws Exception {
    if (values == null) {
      return;
    }
    for (ParameterValue param : values) {
      if (param instanceof UserVariableValue) {
        stmt.setUserVariable(param.getName());
      } else if (param.getMode() == 1) {
        stmt.setRawArgument(param.getName());
      } else {
        String value;
        if (param.getValue() instanceof TemporalValue) {
          value = ValueConverter.formatTemporal((TemporalValue)param.getValue(), getFormatter());
        } else if (param.getValue() instanceof RawValue) {
          value = param.getValue().toString();
        } else {
          value = param.getStringValue();
        }
        int type = param.getSqlType();
        int fieldType = 254;
        if (value != null) {
          if (type == 16) {
            fieldType = 16;
          } else if (type == -6) {
            fieldType = 1;
          } else if (type == 5) {
            fieldType = 2;
          } else if (type == 4) {
            fieldType = 3;
          } else if (type == -5) {
            fieldType = 8;
          } else if (isBinary(type)) {
            fieldType = 252;
            value = "X'" + value + "'";
          }
        }
        stmt.setParameter(param.getName(), fieldType, value);
      }
    }
  }
}

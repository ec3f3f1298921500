package LordeFen;

import java.util.LinkedHashMap;
import java.util.Map;

// One row of column values handed back to the host (e.g. the generated auto-increment value).
class ValueRuleEntry implements RuleEntry {
  private final RuleContext context;
  private final boolean generated;
  private final Map<String, String> values = new LinkedHashMap<String, String>();

  public ValueRuleEntry(RuleContext context, boolean generated) {
    this.context = context;
    this.generated = generated;
  }

  @Override
  public void apply(String column, String value) {
    values.put(column, value);
  }

  public RuleContext getContext() {
    return context;
  }

  public boolean isGenerated() {
    return generated;
  }

  public Map<String, String> getValues() {
    return values;
  }
}

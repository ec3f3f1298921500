package LordeFen;

import java.util.HashSet;
import java.util.Set;

// Checks a routine call before SQL is written for it: a routine name, and no argument named twice.
class QueryValidator {
  public void validate(QueryDescriptor query) throws SqlException {
    RoutineCall call = query.getRoutine();
    if (call.getTable() == null || OperatingSystemUtil.isNullOrEmpty(call.getTable().getRoutineName())) {
      throw ExceptionFactory.create(ErrorMessages.error("The routine name is missing.").category(HostType.SQL).code(0).build());
    }
    if (call instanceof NamedCall) {
      Set<String> names = new HashSet<String>();
      for (RoutineArgument arg : ((NamedCall)call).getArguments()) {
        if (!names.add(arg.getName().toUpperCase())) {
          throw ExceptionFactory.create(ErrorMessages.error("The parameter {0} is given more than once.", arg.getName()).category(HostType.SQL).code(0).build());
        }
      }
    }
  }
}

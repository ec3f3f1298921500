package LordeFen;

interface ParameterizedResult {
  void setParameters(ParameterValues parameters);
}

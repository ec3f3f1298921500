package LordeFen;

interface DataReader {
  ColumnInfo[] loadColumns() throws Exception;

  int getColumnCount();

  Object getObject(int columnIndex) throws Exception;

  Object getTypedObject(int columnIndex, int type) throws Exception;

  void setCallback(ResultCallback callback);

  boolean isCanceled();
}

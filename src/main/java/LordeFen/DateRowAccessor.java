/*
 * Decodes one date column value from a slice of a row buffer, in either text or binary protocol
 * layout. The value comes back as a DateValue for date-like targets, or as a string passed through
 * the CharsetCodec for other targets. setRow points the accessor at the slice, setBinaryFormat
 * picks the layout and getObject decodes anew on each call. Zero and out-of-range dates become
 * null or an error, depending on the two flags fixed at construction.
 */
package LordeFen;

import java.sql.Types;

class DateRowAccessor
  implements RowAccessor
{
  private final CharsetCodec converter;
  private final ColumnInfo columnInfo;
  private final String encoding;
  private final boolean zeroDateIsNull;
  private final boolean invalidDateIsNull;
  private byte[] rowBuffer;
  private int rowOffset;
  private int rowLength;
  private boolean isNull;
  private boolean binaryProtocol;
  
  public DateRowAccessor(String encoding, ColumnInfo columnInfo, CharsetCodec converter, boolean zeroDateIsNull, boolean invalidDateIsNull)
  {
    this.encoding = encoding;
    this.columnInfo = columnInfo;
    this.converter = converter;
    this.zeroDateIsNull = zeroDateIsNull;
    this.invalidDateIsNull = invalidDateIsNull;
  }
  
  @Override
  public Object getObject(int type)
    throws Exception
  {
    // Only setRow with a negative length sets isNull, and only clear resets it, so clear must run
    // before the next row is set.
    if (isNull) {
      return null;
    }
    // A column whose MySQLProviderType property equals "13" is treated as a year, and date-like
    // targets parse only that year with the pattern "yyyy".
    boolean isYear = OperatingSystemUtil.isEqual("13", columnInfo.getProperty("MySQLProviderType"));
    if ((type == Types.DATE) || (type == Types.TIMESTAMP) || (type == Types.TIME) || (type == Types.JAVA_OBJECT) || (type == -99))
    {
      if (isYear) {
        return DateValue.parse(formatDate(rowBuffer, rowOffset, rowLength, encoding, true), "yyyy");
      }
      return parseDate(rowBuffer, rowOffset, encoding);
    }
    String s = formatDate(rowBuffer, rowOffset, rowLength, encoding, isYear);
    return converter.convert(s, type, columnInfo.getScale());
  }
  
  @Override
  public void clear()
  {
    rowBuffer = null;
    isNull = false;
  }
  
  @Override
  public void setRow(byte[] buffer, int offset, int length)
  {
    // A negative length marks SQL NULL and keeps the previous buffer, offset and length.
    if (length < 0)
    {
      isNull = true;
      return;
    }
    rowBuffer = buffer;
    rowOffset = offset;
    rowLength = length;
  }
  
  private DateValue parseDate(byte[] buffer, int startPosition, String encoding)
    throws Exception
  {
    int year = 0;int month = 0;int day = 0;
    // In binary layout the year is an unsigned short at the offset, and month and day are single
    // bytes at +2 and +3. A zero-length binary value leaves all three at 0, which then counts as
    // the zero date.
    if (binaryProtocol && rowLength > 0)
    {
      year = BinaryReader.readUnsignedShort(buffer, startPosition);
      month = BinaryReader.readUnsignedByte(buffer, startPosition + 2);
      day = BinaryReader.readUnsignedByte(buffer, startPosition + 3);
    }
    else if (!binaryProtocol)
    {
      // The text layout is fixed-position: year at 0-3, month at 5-6, day at 8-9, so "0012-03-04"
      // gives 12, 3 and 4. Non-digits in those places make parseInt throw.
      year = Integer.parseInt(new String(buffer, startPosition, 4, encoding));
      month = Integer.parseInt(new String(buffer, startPosition + 5, 2, encoding));
      day = Integer.parseInt(new String(buffer, startPosition + 8, 2, encoding));
    }
    if ((zeroDateIsNull) && (year == 0) && (month == 0) && (day == 0)) {
      return null;
    }
    // Only ranges are checked, month 1-12 and day 1-31 for any month, so month 2 with day 31
    // passes here.
    if ((year != 0) && (month != 0) && (month <= 12) && (day != 0) && (day <= 31)) {
      return new DateValue(year, month, day);
    }
    if (invalidDateIsNull) {
      return null;
    }
    String dateString = year + "-" + month + "-" + day;
    throw ExceptionFactory.create(new SqlErrorInfo.Builder().withMessage("Date value [{0}] is invalid.", new Object[] { dateString }).category(ErrorCategory.DATA_SOURCE).code(0).build());
  }
  
  private String formatDate(byte[] buffer, int offset, int length, String encoding, boolean isYear)
    throws Exception
  {
    StringBuilder builder = new StringBuilder();
    if (binaryProtocol)
    {
      // An empty binary value formats as the zero date string.
      if (length == 0) {
        return "0000-00-00";
      }
      if (isYear) {
        builder.append(BinaryReader.readUnsignedShort(buffer, offset));
      } else {
        // Each part is zero-padded, so year 7, month 3, day 9 becomes "0007-03-09".
        builder.append(padNumber(BinaryReader.readUnsignedShort(buffer, offset), 4)).append("-").append(padNumber(BinaryReader.readUnsignedByte(buffer, offset + 2), 2)).append("-").append(padNumber(BinaryReader.readUnsignedByte(buffer, offset + 3), 2));
      }
    }
    else {
      builder.append(new String(buffer, offset, length, encoding));
    }
    return builder.toString();
  }
  
  public void setBinaryFormat(boolean flag)
  {
    binaryProtocol = flag;
  }
  
  private String padNumber(int value, int width)
  {
    return String.format("%0" + width + "d", new Object[] { Integer.valueOf(value) });
  }
}

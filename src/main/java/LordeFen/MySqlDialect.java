/*
 * SQL dialect named MySQL, built from default DialectSettings and the MYSQL feature set.
 */
package LordeFen;

class MySqlDialect extends SqlDialect 
{
    public MySqlDialect() 
    {
        super(new DialectSettings());
        // Features come from DialectKind.MYSQL, not from the settings object.
        setFeatures(DialectKind.MYSQL.getFeatures());
    }

    @Override
    public String getName() 
    {
        return "MySQL";
    }

    @Override
    public SqlDialect newInstance() 
    {
        return new MySqlDialect();
    }

    @Override
    public Object clone() 
        throws CloneNotSupportedException
    {
        // Returns a new default instance, so no state of this object is copied.
        return newInstance();
    }
}

package LordeFen;

interface ValueWriter
{
    void write(LiteralToken value) throws Exception;
}

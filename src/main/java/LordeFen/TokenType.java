/*
 * The token kinds TokenScanner gives, with EOF marking the end of text.
 */
package LordeFen;

enum TokenType
{
    NUMBER, STRING, IDENTIFIER, VARIABLE, SYMBOL, EOF
}

/*
 * Checked exception holding only a message, used for file and definition errors.
 */
package itis.reach.datastruct;

public class SyntaxException  extends Exception
{
	public SyntaxException() {}
	public SyntaxException(String s)
	{
		super(s);
	}
}

package itis.reach.parse;

/**
 * Thrown by Parse when its input does not follow the grammar. It also holds the parse context,
 * a static type that tells the EFSM which error an unknown variable gives: 2 while the initial
 * variables are read, 5 while a guard is evaluated, 6 while an action runs.
 */
public class ParseException extends Exception
{
	private static int type = 0;

	public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal)
	{
		super(message(currentTokenVal, expectedTokenSequencesVal, tokenImageVal));
	}

	public ParseException()
	{
		super();
	}

	public ParseException(String message)
	{
		super(message);
	}

	public static int getType()
	{
		return type;
	}

	public static void setType(int newType)
	{
		type = newType;
	}

	/**
	 * For example: Encountered "}" at line 3, column 5. Was expecting one of: "int" "boolean"
	 */
	private static String message(Token current, int[][] expected, String[] images)
	{
		Token found = current.next;
		StringBuffer text = new StringBuffer("Encountered \"");
		text.append(found.kind == 0 ? images[0] : found.image);
		text.append("\" at line " + found.beginLine + ", column " + found.beginColumn + ".");
		text.append(" Was expecting one of:");
		for (int i = 0; i < expected.length; i++)
		{
			text.append(" ");
			for (int j = 0; j < expected[i].length; j++)
				text.append(j == 0 ? "" : " ").append(images[expected[i][j]]);
		}
		return text.toString();
	}
}

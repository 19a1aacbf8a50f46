/*
 * A PrintStream that writes into a byte buffer belonging to a DebugDialog and reports to that
 * dialog after every flush, tagging its output as debug or error by its type. A debug stream is
 * enabled only when GuiFrame.DEBUG is set at construction time; when disabled, the print, println
 * and write overrides shown drop their output. Output reaches the dialog line by line: an array
 * write ending in a newline calls flush, and flush calls DebugDialog.appendOutput, which drains
 * the buffer.
 */
package itis.util;

import itis.gui.GuiFrame;

import java.io.OutputStream;
import java.io.PrintStream;

public final class DebugStream extends PrintStream
{

	public DebugStream(OutputStream out, boolean autoFlush, DebugDialog debugDialog, int streamType)
	{
		super(out, autoFlush);
		needToBeDealtWith = true;
		viewWindow = debugDialog;
		type = streamType;
		// For any type other than TYPE_DEBUG or TYPE_ERROR the stream stays enabled.
		switch(streamType)
		{
		case TYPE_DEBUG:
			if(GuiFrame.DEBUG)
				needToBeDealtWith = true;
			else
				needToBeDealtWith = false;
			break;

		case TYPE_ERROR:
			needToBeDealtWith = true;
			break;
		}
	}

	/**
	 * Turns output on or off after construction, for example enabling a debug stream that was
	 * created while GuiFrame.DEBUG was false.
	 */
	public void setNeedToBeDealtWith(boolean flag)
	{
		needToBeDealtWith = flag;
	}

	public void flush()
	{
		super.flush();
		// Runs after every flush, including the one write makes at each line's end, so each line
		// becomes one dialog entry.
		viewWindow.appendOutput(type);
	}

	public void close()
	{
		super.close();
		// Drops the dialog reference, so the stream must not be flushed or written to with a
		// newline afterwards, since flush calls appendOutput on viewWindow.
		viewWindow = null;
	}

	/**
	 * Each print and println override checks the flag before delegating, so a disabled stream
	 * writes nothing and never reaches flush.
	 */
	public void print(boolean flag)
	{
		if(needToBeDealtWith)
			super.print(flag);
	}

	public void print(char c)
	{
		if(needToBeDealtWith)
			super.print(c);
	}

	public void print(char s[])
	{
		if(needToBeDealtWith)
			super.print(s);
	}

	public void print(double d)
	{
		if(needToBeDealtWith)
			super.print(d);
	}

	public void print(float f)
	{
		if(needToBeDealtWith)
			super.print(f);
	}

	public void print(int i)
	{
		if(needToBeDealtWith)
			super.print(i);
	}

	public void print(long l)
	{
		if(needToBeDealtWith)
			super.print(l);
	}

	public void print(Object obj)
	{
		if(needToBeDealtWith)
			super.print(obj);
	}

	public void print(String s)
	{
		if(needToBeDealtWith)
			super.print(s);
	}

	public void println()
	{
		if(needToBeDealtWith)
			super.println();
	}

	public void println(boolean flag)
	{
		if(needToBeDealtWith)
			super.println(flag);
	}

	public void println(char c)
	{
		if(needToBeDealtWith)
			super.println(c);
	}

	public void println(char s[])
	{
		if(needToBeDealtWith)
			super.println(s);
	}

	public void println(double d)
	{
		if(needToBeDealtWith)
			super.println(d);
	}

	public void println(float f)
	{
		if(needToBeDealtWith)
			super.println(f);
	}

	public void println(int i)
	{
		if(needToBeDealtWith)
			super.println(i);
	}

	public void println(long l)
	{
		if(needToBeDealtWith)
			super.println(l);
	}

	public void println(Object obj)
	{
		if(needToBeDealtWith)
			super.println(obj);
	}

	public void println(String s)
	{
		if(needToBeDealtWith)
			super.println(s);
	}

	public void write(byte buf[], int off, int len)
	{
		if(needToBeDealtWith)
		{
			super.write(buf, off, len);
			// println ends its line here without calling flush(), so a finished line is handed
			// on to the dialog now.
			if(len > 0 && buf[off + len - 1] == '\n')
				flush();
		}
	}

	public void write(int i)
	{
		// Unlike the array form above, this override makes no newline check of its own.
		if(needToBeDealtWith)
			super.write(i);
	}

	public void write(byte buf[])
	{
		// Exceptions from this form are caught and printed to System.err instead of reaching the
		// caller.
		try
		{
			if(needToBeDealtWith)
				super.write(buf);
		}
		catch(Exception exception)
		{
			System.err.println("Exception in DebugStream:" + exception.getMessage());
		}
	}

	/**
	 * DebugDialog.appendOutput compares against these values to choose which buffer to drain.
	 */
	public static final int TYPE_DEBUG = 1;
	public static final int TYPE_ERROR = 2;
	private DebugDialog viewWindow;
	private int type;
	private boolean needToBeDealtWith;
}

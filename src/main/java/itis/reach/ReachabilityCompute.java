/*
 * Parses an EFSM description from the input file with the static Parse parser, then explores the
 * reachable configurations and writes the resulting graph to the output file. Compute has a fixed
 * order: point Parse at the input, open and truncate the output, run Parse.ReadEFSM to build
 * Parse.efsm, then call its Reachability, which writes and closes the writer. getLine and
 * getColumn report where SimpleCharStream's last token ended.
 */
package itis.reach;

import itis.reach.datastruct.ActionException;
import itis.reach.datastruct.ColorException;
import itis.reach.datastruct.InputException;
import itis.reach.datastruct.OutputException;
import itis.reach.datastruct.PredicateException;
import itis.reach.datastruct.StateDefineException;
import itis.reach.datastruct.SyntaxException;
import itis.reach.datastruct.VarDefineException;
import itis.reach.parse.Parse;
import itis.reach.parse.ParseException;
import itis.reach.parse.SimpleCharStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class ReachabilityCompute
{
	/**
	 * Copied into Parse's fields of the same names, only on the call that builds the parser.
	 */
	public static int SOFT_PYTHIA = 1;
    public static int SOFT_ITIS = 2;
	
	Parse parser;
	/**
	 * Counts Compute calls across all instances; zero selects the branch that constructs the
	 * parser.
	 */
	public static int timer =0;
	
	public  void Compute(String inputfilename, String outputfilename,int name,String version)throws ParseException,SyntaxException,StateDefineException,VarDefineException,InputException,OutputException,PredicateException,ActionException,ColorException
	{
		FileInputStream stream;
		
		// Parse keeps its state in static fields, so only the first call builds a parser; later
		// calls re-point the same parser at the new file and set the name and version again.
		if(timer == 0)
		{
			try{
				stream = new FileInputStream ( inputfilename );
				Parse.stream = stream;
				Parse.SOFT_PYTHIA = SOFT_PYTHIA;
				Parse.SOFT_ITIS = SOFT_ITIS;
				Parse.SOFT_NAME = name;
				Parse.SOFT_VERSION = version;
				parser = new Parse( stream);
				
			}
			catch(FileNotFoundException  fe)
			{
				throw new ParseException("Java EFSM Parser :  File " + inputfilename + " not found.");
			}
			timer++;
		}
		else
		{
			try{
				stream = new FileInputStream ( inputfilename );
				Parse.ReInit(stream);
				Parse.SOFT_NAME = name;
				Parse.SOFT_VERSION = version;
				
			}
			catch(FileNotFoundException  fe)
			{
				throw new ParseException("Java EFSM Parser :  File " + inputfilename + " not found.");
			}
			timer++;
		}
			
		BufferedWriter writer = null;
		try 
		{
			// FileWriter truncates the file, so earlier content is lost; an IOException is
			// rethrown as a SyntaxException with the same message.
			File outputfile = new File(outputfilename);
			outputfile.createNewFile();
			writer = new BufferedWriter(new FileWriter(outputfile));
			writer.write("");
		}
		catch (IOException e)
		{
			throw new SyntaxException(e.getMessage());
		}
		
			
		// Must run before Reachability, which works on the Parse.efsm that ReadEFSM builds from
		// the stream.
		Parse.ReadEFSM();
		Parse.efsm.Reachability(parser,writer);
	}
	
	public int getLine()
	{
		return SimpleCharStream.getEndLine();
	}
	
	public int getColumn()
	{
		return SimpleCharStream.getEndColumn();
	}
	
}

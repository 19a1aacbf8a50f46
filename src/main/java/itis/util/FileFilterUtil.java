/*
 * A file-chooser filter that accepts directories and files whose extension, as
 * FileParser.getFileExtension reports it, matches any entry of a comma-separated extension list,
 * ignoring case.
 */
package itis.util;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class FileFilterUtil extends FileFilter
{

	public FileFilterUtil(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File file)
	{
		try
		{
			if(file == null)
				return false;
			if(file.isDirectory())
				return true;
			// Names containing "_tmp_" are rejected whatever their extension.
			if(file.getName().indexOf("_tmp_") >= 0)
				return false;
			StringTokenizer extensions = new StringTokenizer(extension, ",");
			String fileExtension = FileParser.getFileExtension(file);
			if(fileExtension != null)
				while(extensions.hasMoreTokens()) 
					if(fileExtension.equalsIgnoreCase(extensions.nextToken()))
						return true;
			return false;
		}
		catch(Exception exception)
		{
			return false;
		}
	}

	public String getDescription()
	{
		return description;
	}

	private String extension;
	private String description;
}

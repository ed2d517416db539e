/*
 * Keeps a plain-text log file in the app's internal files directory. LogText appends entries,
 * EmptyLog truncates the file, and GetLog reads it back through ReadFileAsString.
 */
package com.weltanor.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TriLog
{
	final static String LOG_FILE_NAME = "log.txt";

	/**
	 * Synchronized on the class, so concurrent LogText calls append one at a time.
	 */
	public static synchronized void LogText(Context context,String logText)
	{
	    File logFile = new File(context.getFilesDir(),LOG_FILE_NAME);
	    FileWriter logFileWriter;
	    try
		{
			logFileWriter = new FileWriter(logFile, true);
			// The newline comes before each entry, so the file begins with an empty line.
			logFileWriter.append("\n" + logText);
			logFileWriter.flush();
		    logFileWriter.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void EmptyLog(Context context)
	{
	    File logFile = new File(context.getFilesDir(), LOG_FILE_NAME);
	    FileWriter logFileWriter;
	    try
		{
			logFileWriter = new FileWriter(logFile, false);
			logFileWriter.write("");
			logFileWriter.flush();
		    logFileWriter.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static String GetLog(Context context)
	{
		return ReadFileAsString(context, LOG_FILE_NAME);
	}
	
	/**
	 * Each line is prefixed with "\n", so the result starts with a newline and an empty file gives
	 * "". A missing file or a read error returns null.
	 */
	public static String ReadFileAsString(Context context,String filename) 
	{
		String content = null;
		StringBuilder stringBuilder = new StringBuilder();

		try 
		{
		    BufferedReader in = new BufferedReader(
		    		new FileReader(new File(context.getFilesDir(),filename)));

		    String line;		    
		    while ((line = in.readLine()) != null)
		    {
		        stringBuilder.append("\n");
		        stringBuilder.append(line);
		    }
		    in.close();

		} 
		catch (FileNotFoundException e)
		{
			return content;
		} 
		catch (IOException e) 
		{
			return content;
		}

		content = stringBuilder.toString();
		return content;
	}

}

/*
 * Resolves one directory under the device's primary external storage for a given application path
 * and creates it, with its parents, when the object is built. Helpers then open, test, list or
 * delete files by joining a name onto that path. Most failures are logged or swallowed and come
 * back as null rather than thrown. The two static methods work apart from any instance: they walk
 * every directory beside the external storage root and collect readable ".3ds" files.
 */
package com.zalbetra.voxelmancer;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ExternalStorage
{
	String 			mApplicationPath;
	String			mExternalStoragePath;
	/**
	 * External root, a slash, then the application path; for example "/sdcard" and "shapes" give
	 * "/sdcard/shapes".
	 */
	String			mFullPath;
	
	public ExternalStorage(String pApplicationPath)
	{
		mApplicationPath = pApplicationPath;
		initialize();
	}
	
	/**
	 * Runs once from the constructor; mkdirs also creates any missing parent directories.
	 */
	private void initialize()
	{
		try
		{
			mExternalStoragePath = Environment.getExternalStorageDirectory().getPath();
			mFullPath = mExternalStoragePath+"/"+mApplicationPath;
			
			File file = new File(mFullPath);
			
			if (!file.exists())
				file.mkdirs();
			
			Log.v("VT","FullPath="+mFullPath);
		}
		catch (Exception e)
		{
			LogError.logError(e);
		}
	}
	
	/**
	 * Returns null if the file cannot be opened; otherwise the caller owns the stream and must
	 * close it.
	 */
	public FileInputStream openRead(String pFilename)
	{
		File				file;
		FileInputStream		is = null;
		
		try
		{
			file = new File(mFullPath+"/"+pFilename);		
			is = new FileInputStream(file);
		}
	    catch (Exception e)
	    {
	    	LogError.logError(e);
	    }
	   
	    return(is);
	}
	
	/**
	 * Opening an existing file this way truncates it; null is returned if the file cannot be
	 * created.
	 */
	public FileOutputStream openWrite(String pFilename)
	{
		File				file;
		FileOutputStream	os = null;
		
		try
		{
			file = new File(mFullPath+"/"+pFilename);		
			os = new FileOutputStream(file);
		}
	    catch (Exception e)
	    {
	    	LogError.logError(e);
	    }
	   
	    return(os);
	}
	
	public boolean exists(String pFilename)
	{
		File				file = null;

		try
		{
			file = new File(mFullPath+"/"+pFilename);
		}
	    catch (Exception e)
	    {
	    	LogError.logError(e);
	    }
	    
	    return(file.exists());
	}
	
	/**
	 * Null when the directory is missing or unreadable; exceptions here are dropped without
	 * logging.
	 */
	public File[]	listFiles()
	{
		File[]	files = null;
		
		try
		{
			File file = new File(mFullPath);
			
			files = file.listFiles();
		}
	    catch (Exception e)
	    {
	    }
	    
		return(files);		
	}
	
	/**
	 * Same as the unfiltered listing, keeping only the names the filter accepts.
	 */
	public File[]	listFiles(FilenameFilter filter)
	{
		File[]	files = null;
		
		try
		{
			File file = new File(mFullPath);
			
			files = file.listFiles(filter);
		}
	    catch (Exception e)
	    {
	    }
	    
		return(files);		
	}
	
	public File[]	listFiles(FileFilter filter)
	{
		File[]	files = null;
		
		try
		{
			File file = new File(mFullPath);
			
			files = file.listFiles(filter);
		}
	    catch (Exception e)
	    {
	    }
	    
		return(files);		
	}
	
	/**
	 * The result of delete is ignored, so a missing file passes silently.
	 */
	public void delete(String pFilename)
	{
		File	file = new File(mFullPath+"/"+pFilename);

		file.delete();
	}
	
    /**
     * Scans every subdirectory of the external root's parent, which includes the root itself; for
     * example, a root of "/storage/emulated/0" leads to a scan of everything under
     * "/storage/emulated". When the root has no parent, only the root is scanned.
     */
    public static File[] getModelFiles()
    {
           ArrayList<File> files = new ArrayList<File>();
           ArrayList<File> directories = new ArrayList<File>();
           File esDir = Environment.getExternalStorageDirectory();
           File extesDir = esDir.getParentFile();
           if(extesDir == null) {
                  directories.add(esDir);
           } else {
                  File[] siblings = extesDir.listFiles();
                  // Parent directory may not be listable
                  if (siblings != null) {
                        for (File f : siblings) {
                              if(f.isDirectory()) {
                                     directories.add(f);
                              }
                        }
                  }
           }

           for (File f : directories.toArray(new File[directories.size()])) {
                  getModelFilesFromDir(f, files);
           }

           File[] fa = files.toArray(new File[files.size()]);

           for (File f : fa) {
                  Log.v("VT", "Model: " + f.getPath());
           }

           return fa;
    }

    /**
     * Recurses depth-first and appends to the caller's list; the extension is lowercased first, so
     * "CAR.3DS" is also collected, and unreadable files are skipped.
     */
    public static void getModelFilesFromDir(File directory, ArrayList<File> files)
    {
           File[] entries = directory.listFiles();
           // Unreadable directories are skipped
           if (entries == null) {
                  return;
           }
           for (File f : entries) {
                  if(f.isDirectory()) {
                        getModelFilesFromDir(f, files);
                  } else {
                        if (f.canRead()) {
                               if(f.getName().toLowerCase().endsWith(".3ds")) {
                                      files.add(f);
                               }
                        }
                  }
           }
    }
}

package de.galvavia.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * File I/O encapsulation class.
 */
public class FileHandler {

	/**
	 * This class holds one path with '/' separators and at most one open writer, reader and
	 * random-access reader. Callers use the public handles directly and must close them through
	 * the close methods.
	 */
	private final transient Log log = LogFactory.getLog(getClass());
	/**
	 * Carriage return and linefeed.
	 */
	public final static String NL = "\r\n";
	/**
	 * The name of the file encapsulated by this class.
	 */
	private String fileNameLocation;
	/**
	 * File writer handler.
	 */
	public PrintStream fileWriterHandler;
	/**
	 * File reader handler.
	 */
	public BufferedReader fileReaderHandler;
	
	/**
	 * File reader handler with random access. Supports <code>seek()</code> method, 
	 * which allows the cursor of the file to be moved back e.g. with <code>seek(0)</code>.
	 */
	public RandomAccessFile fileRandomReaderHandler;
	/**
	 * Internal file handle.
	 */
	public File fileHandler;
	
	/**
	 * Constructor.
	 */
	public FileHandler() {
		// This constructor leaves fileHandler null. exists() builds it on first call, but
		// getFileSize returns 0 and getAbsolutePathName needs it already set.
		fileNameLocation = "./noname.dat";
	}
	
	/**
	 * Constructor.
	 * @param fileNameLoc
	 * 		name of file
	 */
	public FileHandler(String fileNameLoc) {
		// Backslashes become '/' because getFileName and getPathName split on '/' only. The regex
		// "\\\\" matches a single backslash.
		if (fileNameLoc.contains("\\")) {
			this.fileNameLocation = fileNameLoc.replaceAll("\\\\", "/");
		} else {
			this.fileNameLocation = fileNameLoc;
		}
		this.fileHandler = new File(fileNameLocation);
	}
	
	/**
     * Constructor.
     * @param path
     *     file path
     * @param fileName
     *     file name
     */
    public FileHandler(String path, String fileName) {
        if (path.contains("\\")) {
            path = path.replaceAll("\\\\", "/");
        }
        // Inserts exactly one '/': "data" or "data/" with "in.txt" both give "data/in.txt".
        if (path.endsWith("/")) {
            this.fileNameLocation = path + fileName;
        } else {
            this.fileNameLocation = path + "/" + fileName;
        }
        this.fileHandler = new File(fileNameLocation);
    }
	/**
	 * Deletes a file, which is set by the constructor of by <code>setFileNameLocation()</code>. 
	 * @return
	 * 		true if file has been deleted.
	 * @see #setFileNameLocation(String fileNameLoc).
	 * @see #setFileNameLocation(String path, String fileName).
	 */
	public boolean deleteFile() {
		// False covers both a missing file and a failed delete.
		if (exists()) {
			return fileHandler.delete();
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if the stored file really exists.
	 * @return
	 * 		true if file can be found on the file system
	 */
	public boolean exists() {
		if (fileHandler != null) {
			return fileHandler.exists();
		}
		// Lazily builds the handle from the stored name. An empty name counts as not existing.
		if (!fileNameLocation.equals("")) {
			fileHandler = new File(fileNameLocation);
			return fileHandler.exists();
		}
		return false;
	}
	
	/**
	 * Checks if the encapsulated file is writable.
	 * @return
	 * 		true if the encapsulated file is writable
	 */
	public boolean canWrite() {
		if (exists() && fileHandler.canWrite()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Indicates if the encapsulated file is readable.
	 * @return
	 * 		true if the encapsulated file can be read.
	 */
	public boolean canRead() {
		if (exists() && fileHandler.canRead()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets the size of the encapsulated file.
	 * @return
	 * 		file size in bytes
	 */
	public long getFileSize() {
		// This does not build the handle lazily the way exists() does. File.length() also gives 0
		// for a missing file.
		if (fileHandler != null) {
			return fileHandler.length();
		} else {
			return 0;
		}
	}
	
	/**
	 * Set the name of the file to use.
	 * @param fileNameLoc
	 * 		file name
	 */
	public void setFileNameLocation(String fileNameLoc) {
		if (fileNameLoc.contains("\\")) {
			this.fileNameLocation = fileNameLoc.replaceAll("\\\\", "/");
		} else {
			this.fileNameLocation = fileNameLoc;
		}
		this.fileHandler = new File(fileNameLocation);
	}
	
	/**
     * Set the name of the file to use.
     * @param path
     *     path to directory where the file is to create.
     * @param fileName
     *     file name
     */
    public void setFileNameLocation(String path, String fileName) {
        if (path.contains("\\")) {
            path = path.replaceAll("\\\\", "/");
        }
        if (path.endsWith("/")) {
            this.fileNameLocation = path + fileName;
        } else {
            this.fileNameLocation = path + "/" + fileName;
        }
        this.fileHandler = new File(fileNameLocation);
    }
	
	/**
	 * Get the name of the managed file.
	 * @return
	 * 		name of file, managed by this <code>FileHandler</code> object
	 */
	public String getFileName() {
		StringTokenizer token = new StringTokenizer(fileNameLocation, "/");
		String fileName = "";
		// the last token is the file name
		while (token.hasMoreTokens()) {
			fileName = token.nextToken();
		}
		return fileName;
	}
	
	/**
	 * Get the name of current path.
	 * @return
	 * 		path and name of directory of the managed file.
	 */
	public String getPathName() {
		StringTokenizer token = new StringTokenizer(fileNameLocation, "/");
		// An absolute path keeps its leading '/': "/data/in.txt" gives "/data/".
		String path = fileNameLocation.startsWith("/") ? "/" : "";
		int cnt = token.countTokens();
		if (cnt <= 1) {
			return "./";
		} else {
		// Every token but the last is kept, each followed by '/': "./data/in.txt" gives "./data/",
		// and a bare name gives "./".
		for (int i = 0; i < cnt; i++) {
			if (i+1 < cnt) {
				path += token.nextToken() + "/";
			}
		}
		return path;
		}
	}
	
	/**
	 * Returns the absolute path with forward slashes as separators.
	 * @return
	 * 		absolute path as string
	 */
	public String getAbsolutePathName() {
		// Needs fileHandler to be set, which the default constructor does not do.
		String absPath = this.fileHandler.getAbsolutePath();
		if (absPath.contains("\\")) {
			absPath = absPath.replaceAll("\\\\", "/");
		}
		return absPath;
	}
	
	/**
	 * Return one directory object as array of files and directories.
	 * @param directoryName
	 * 		name of directory, where the content should be listed
	 * @param fileFilter
	 * 		filter for file extension
	 * @return
	 * 		List of files incl. directories
	 */
	public ArrayList<String> getDirectoryContent(String directoryName, String fileFilter) {
		ArrayList<String> dirContentList = new ArrayList<String>();
		File dirFiles = new File(directoryName);
			String[] dirContentArray;
			if (fileFilter != null) {
				 dirContentArray = dirFiles.list(new FileExtensionFilter(fileFilter));
			} else {
				 dirContentArray = dirFiles.list();
			}
			// Returns null, not an empty list, when the directory cannot be listed because it is
			// missing or not a directory. An empty directory gives an empty list. A null
			// fileFilter lists every entry.
			if (dirContentArray != null) {
				for (int i = 0; i < dirContentArray.length; i++) {
					dirContentList.add(dirContentArray[i]);
				}
			} else {
				return null;
			}
		return dirContentList;
	}
	
	/**
	 * Return one directory object as array of files and directories.
	 * @param directoryName
	 * 		name of directory, where the content should be listed
	 * @return
	 * 		List of files incl. directories
	 */
	public ArrayList<String> getDirectoryContent(String directoryName) {
		return getDirectoryContent(directoryName, null);
	}
	
	/**
	 * Creates a new directory with provided name.
	 * @param newDirectoryName
	 * 		name of new directory including path
	 * @return
	 * 		true if new directory has been build.
	 */
	public boolean createNewDirectory(String newDirectoryName) {
		File directory = new File(newDirectoryName);
		// mkdir creates only the last level. It returns false if the parent is missing or the
		// directory already exists.
		return directory.mkdir();
	}
	
	/**
	 * Deletes the directory with provided name.
	 * @param directoryName
	 * 		name of directory(path) including the final "/".
	 * @return
	 * 		true if directory has been deleted.
	 */
	public boolean deleteDirectory(String directoryName) {
		File directory = new File(directoryName);
		// File.delete removes only an empty directory.
		return directory.delete();
	}
	
	/**
	 * Create a file to write to. The used file name is set in the constructor of this helper class or used from set-method 
	 * <code>setFileNameLocation()</code>.
	 * @return
	 * 		true if file has been created
	 * @see #setFileNameLocation(String fileNameLoc).
	 */
	public boolean createOutputFile() {
		if ((this.fileNameLocation == null) || (this.fileNameLocation.equals(""))) {
			return false;
		}
		try {
			//Create an output stream to the file.
			fileHandler = new File(this.fileNameLocation);			
			// Any existing file is removed before it is reopened without append, so the writer
			// always starts from an empty file.
			if (fileHandler.isFile() && fileHandler.exists()) {
				fileHandler.delete();
			}			
			// Auto-flush is off, so written data reaches the file only through closeOutputFile or
			// a flush on the public handle.
			fileWriterHandler = new PrintStream(new FileOutputStream(this.fileNameLocation, false), false, "UTF8");
			return true;
		} catch (IOException e) {
			log.error("FileHandler.createFile() : " + e);
			return false;
		}
	}

	/**
	 * Appends data to a file. The file name is set in the constructor of this helper class or used from set-method
	 * <code>setFileNameLocation()</code>.
	 * @return
	 * 		true if <code>fileNameLocation</code> is not empty.
	 */
	public boolean appendOutputFile() {
		if ((this.fileNameLocation == null) || (this.fileNameLocation.equals(""))) {
			return false;
		}
		// ensure there is already a file
		if (this.exists()) {
			try {
				//Create an output stream to the file.
				fileWriterHandler = new PrintStream(new FileOutputStream(this.fileNameLocation, true), false, "UTF8");
			} catch (IOException e) {
				log.error("FileHandler.appendFile() : " + e);
				return false;
			}
		} else { // otherwise call the create method
			// When the file is missing, writing starts with a new file instead of appending.
			this.createOutputFile();
		}
		return true;
	}
	
	/**
	 * Closes a file after write-requests. This method also flush the output if necessary.
	 */
	public void closeOutputFile() {
		// flush to be sure that all previously buffered write commands are been executed
		fileWriterHandler.flush();
		// Requires a writer opened by createOutputFile or appendOutputFile.
		fileWriterHandler.close();
	}
	
	/**
	 * Create a file to read data. The used file name is set in the constructor of this helper class or used from 
	 * set-method <code>setFileNameLocation()</code>.
	 * @return
	 * 		true if file can be opened, else false. 
	 * @see #setFileNameLocation(String fileNameLoc).
	 */
	public boolean createInputFile() {
		if ((this.fileNameLocation == null) || (this.fileNameLocation.equals(""))) {
			return false;
		}
		try {
			fileReaderHandler = new BufferedReader(new InputStreamReader(new FileInputStream(this.fileNameLocation), "UTF8"));
			fileReaderHandler.mark(0);
			return true;
		} catch (IOException e) {
			log.error("FileHandler.createInputFile(): " + e);
			return false;
		}
	}
	
	/**
	 * Close a file for reading.
	 */
	public void closeInputFile() {
	    try {
            // Requires a reader opened by createInputFile.
            this.fileReaderHandler.close();
        } catch (IOException e) {
            log.error("FileHandler.closeInputFile(): " + e);
        }
	}
	
	/**
	 * Create a random access file handler.
     * @return
     *     true if file can be opened, else false. 
     * @see #setFileNameLocation(String fileNameLoc).
     */
	public boolean createRandomAccessInputFile() {
	    if ((this.fileNameLocation == null) || (this.fileNameLocation.equals(""))) {
            return false;
        }
        try {
            // Read-only mode, so the file must already exist.
            fileRandomReaderHandler = new RandomAccessFile(this.fileNameLocation, "r");
            return true;
        } catch (IOException e) {
            log.error("FileHandler.createInputFile(): " + e);
            return false;
        }
	}
	/**
	 * Puts all the data of the managed file into a zip file named after the file and the current date.
	 * @return
	 * 		true if the file has been written successfully to the zip file.
	 */
	public boolean zipFile() {
		FileOutputStream fileOutput;
		try {
			// The archive is written next to the file and named path + "_" + the locale-dependent
			// date + ".zip". Its entry name is the full stored path, not just the file name.
			fileOutput = new FileOutputStream(this.fileNameLocation + "_" + DateFormat.getDateInstance().format(new Date()) + ".zip");
			ZipOutputStream zipOutput = new ZipOutputStream(fileOutput);
			ZipEntry entry = new ZipEntry(this.fileNameLocation);
			zipOutput.putNextEntry(entry);
			try (BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(this.fileNameLocation))) {
				int len = 0;
				byte[] buf = new byte[1024];
				// read next bytes from input stream
				while ((len = inStream.read(buf)) >= 0) {
					zipOutput.write(buf, 0, len);
				}
			} catch (IOException eread) {
				log.error("FileHandler.zipFile(): " + eread);
				zipOutput.close();
				return false;
			}
			zipOutput.closeEntry();
			zipOutput.close();
			fileOutput.close();
		} catch (IOException ewrite) {
			log.error("FileHandler.zipFile(): " + ewrite);
			return false;
		}
		return true;
	}
	
	/**
	 * Extracts all entries of a zip file line by line into the given path and returns a list of
	 * tupels (path and entry file name) of the extracted files.
	 */
	public ArrayList<ArrayList<String>> deZipFile(String path, String zipFileName) {
		// Extracts each entry as text into path. path is joined directly to zipFileName and to the
		// entry names, so it must end with a separator: path "out/" with "a.zip" opens
		// "out/a.zip". Returns null on any I/O error, and entries already written stay on disk.
		ArrayList<ArrayList<String>> pathFileNames = new ArrayList<ArrayList<String>>();
		try (ZipInputStream zipInput = new ZipInputStream(new FileInputStream(path + zipFileName))) {
			File baseDir = new File(path.length() == 0 ? "." : path).getCanonicalFile();
			ZipEntry entry;
			while ((entry = zipInput.getNextEntry()) != null) {
				// Each entry's canonical target must lie strictly below the canonical base
				// directory. An entry such as "../x" or an absolute name ends the whole extraction
				// with null. An empty path means the current directory.
				File target = new File(path + entry.getName()).getCanonicalFile();
				if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
					zipInput.close();
					throw new IOException("Zip entry outside of target directory: " + entry.getName());
				}
				// A folder entry becomes a folder, and a file entry gets its parent folders.
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				// The reader stops at the end of the current entry and is never closed, because
				// closing it would close zipInput and end the loop. Content is copied line by line
				// in the platform charset with platform line endings, so the result is not
				// byte-identical to the entry.
				BufferedReader in = new BufferedReader(new InputStreamReader(zipInput));
			    try (PrintWriter out = new PrintWriter(new FileWriter(target))) {
			    String line;
			    while((line = in.readLine()) != null) {
			    	out.println(line);
			    }
			    out.flush();
			    }
			    // build a tupel from path and entry file name
			    ArrayList<String> tupel = new ArrayList<String>();
			    // Each tuple is [path, entry name], in archive order.
			    tupel.add(path);
			    tupel.add(entry.getName());
			    pathFileNames.add(tupel);
			    // close file now
			    zipInput.closeEntry();
			}
			zipInput.close();
		} catch (IOException ezipread) {
			log.error("FileHandler.deZipFile(): " + ezipread);
			return null;
		}
		return pathFileNames;
	}
}

package de.galvavia.log;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A PerformanceLogger for different tasks.
 */
public class PerformanceLogger extends StandardLogger{
	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());
	
	/** The start times. */
	private ArrayList<Long> timeStamp;
	
	/** java.lang.Runtime instance for getting current memory state. */
	private Runtime runtime;
	
	/**
	 * Instantiates a new performance logger.
	 *
	 * @param name the name
	 */
	public PerformanceLogger(String name) {
		super(name);
		
		timeStamp = new ArrayList<Long>();
		runtime = Runtime.getRuntime();
	}
	
	/**
	 * Sets the start point by putting a time stamp.
	 */
	public void setStartPoint() {
		timeStamp.add(new Long(System.currentTimeMillis()));
	}
	
	/**
	 * Sets the end point by looking up the time stamp, calculating the difference,
     * logging it and optionally creating a new time stamp.
     *
     * @param msg the msg to be logged
     * @param isNewStartPoint the new start point
     */
    public void setEndPoint(String msg, boolean isNewStartPoint) {
		int size = timeStamp.size();
		if (size == 0) {
			return;
		}
		
		long diff = System.currentTimeMillis() - timeStamp.get(size - 1);
		timeStamp.remove(size - 1);
        
        String indent = "";
		for (int count = 0; count < size; count++) {
			indent += "  ";
		}
        
        info(indent + msg + ": " + diff + "ms");
		
		if (isNewStartPoint) {
			setStartPoint();
		}
	}
    
    /**
     * Sets the end point by looking up the time stamp, calculating the difference,
     * and logging it.
     * 
     * @param msg The message to be logged.
     */
    public void setEndPoint(String msg) {
        setEndPoint(msg, false);
    }
    
    /**
     * Log memory state.
     * 
     * @param msg The message to be logged.
     */
    public void logMemoryState(String msg) {
        info(msg + " - " +
             "Memory (free/total/max): " +
             (runtime.freeMemory() / 1024) + " KB / " +
             (runtime.totalMemory() / 1024) + " KB / " +
             (runtime.maxMemory() / 1024) + " KB");
    }
}

package algorithms;

/**
 * A stopwatch for the run time of one join.
 */
public class StoppUhr {

	private long start;
	private long stop;

	/**
	 * Starts the measurement.
	 */
	public void Starten() {
		start = System.nanoTime();
	}

	/**
	 * Ends the measurement.
	 */
	public void Stoppen() {
		stop = System.nanoTime();
	}

	/**
	 * @return the milliseconds between the last {@link #Starten()} and {@link #Stoppen()}
	 */
	public long Laufzeit() {
		return (stop - start) / 1000000;
	}
}

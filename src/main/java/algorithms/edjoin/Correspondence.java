package algorithms.edjoin;

/**
 * A pair of strings found by the edit-distance join, named by their positions in the input array.
 */
public class Correspondence {

	private final int firstObject;
	private final int secondObject;

	/**
	 * @param firstObject the lower position
	 * @param secondObject the higher position
	 */
	public Correspondence(int firstObject, int secondObject) {
		this.firstObject = firstObject;
		this.secondObject = secondObject;
	}

	/**
	 * @return the lower position of the pair in the input array
	 */
	public int getFirstObject() {
		return firstObject;
	}

	/**
	 * @return the higher position of the pair in the input array
	 */
	public int getSecondObject() {
		return secondObject;
	}
}

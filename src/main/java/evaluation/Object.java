package evaluation;

/**
 * One record read for the edit-distance join: its key in the data set and its title.
 */
public class Object {

	private String dbkey;
	private String title;

	/**
	 * @param dbkey the key of the record in its data set
	 */
	public void setDbkey(String dbkey) {
		this.dbkey = dbkey;
	}

	/**
	 * @return the key of the record in its data set
	 */
	public String getDbkey() {
		return dbkey;
	}

	/**
	 * @param title the title the join compares
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}

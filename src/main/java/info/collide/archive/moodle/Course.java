package info.collide.archive.moodle;

/**
 * A Moodle course offered for upload: its id and its name.
 */
public class Course {

	private int id;

	private String name;

	public Course(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getID() {
		return id;
	}

	/**
	 * A list or combo box shows the course by this name.
	 */
	public String toString() {
		return name;
	}
}

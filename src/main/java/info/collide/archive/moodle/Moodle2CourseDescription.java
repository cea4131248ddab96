/*
 * Holds one course entry read from a JSON node: its numeric id, full and short names, and two
 * permission flags, with the node's original JSON text kept as the toString value.
 */
package info.collide.archive.moodle;

import org.codehaus.jackson.JsonNode;

public class Moodle2CourseDescription {

	int courseID;

	String fullName;
	String shortName;

	boolean lecture;
	boolean discussion;

	String jsonString;

	/**
	 * Each key must be present, because a missing one makes get return null and the next call
	 * fails; courseid must be integer text or parseInt throws, and each flag is true only for the
	 * text "true" in any letter case, so "1" or "yes" give false.
	 */
	public Moodle2CourseDescription(JsonNode node) {
		jsonString = node.toString();
		courseID = Integer.parseInt(node.get("courseid").asText());
		fullName = node.get("fullname").asText();
		shortName = node.get("shortname").asText();
		lecture = Boolean.parseBoolean(node.get("canuploadlecture").asText());
		discussion = Boolean.parseBoolean(node.get("candiscuss").asText());
	}

	public void print() {
		System.out.println("Course ID: " + courseID);
		System.out.println("Full name: " + fullName);
		System.out.println("Short name: " + shortName);
		System.out.println("Lecture: " + lecture);
		System.out.println("Discussion: " + discussion);
	}

	public int getCourseID() {
		return courseID;
	}

	public String getFullName() {
		return fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public boolean isLecture() {
		return lecture;
	}

	public boolean isDiscussion() {
		return discussion;
	}

	@Override
	public String toString() {
		return jsonString;
	}
}

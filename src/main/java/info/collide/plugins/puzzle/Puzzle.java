/*
 * A Vector named by the text after the file path's last backslash, or the whole path if none.
 */
package info.collide.plugins.puzzle;

import java.io.File;
import java.util.Vector;

class Puzzle extends Vector{

	private String name;

	public Puzzle(File file){
		this.name = file.toString().substring(file.toString().lastIndexOf("\\")+1);
	}

	public String toString(){
		return this.name;
	}

}

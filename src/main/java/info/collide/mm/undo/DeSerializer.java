package info.collide.mm.undo;

import info.collide.util.Utility;
import info.collide.xml.helpers.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns objects into bytes and back with Java serialization, and makes
 * deep copies of objects (with Utility.seriaClone).
 */
public class DeSerializer {

	/**
	 * @param object the object to serialize
	 * @return the serialized form of the object
	 * @throws IOException if the object can't be serialized
	 */
	public static byte[] serializeObject(Serializable object) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(object);
		oos.close();
		return out.toByteArray();
	}

	/**
	 * @param bytes the serialized form of an object
	 * @return the object read back
	 * @throws IOException if the bytes can't be read or hold a class outside
	 *         XMLSerializer.PROGRAM_CLASSES
	 * @throws ClassNotFoundException if the object's class is unknown
	 */
	public static Serializable deserializeObject(byte[] bytes) throws IOException,
			ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		ois.setObjectInputFilter(XMLSerializer.PROGRAM_CLASSES);
		try {
			return (Serializable) ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * Makes a deep copy that shares no object with the original.
	 * @param object the original, may be null
	 * @return the copy, or null if the original is null or can't be copied
	 */
	public static Serializable makeIndependentCopy(Serializable object) {
		return (Serializable) Utility.seriaClone(object);
	}
}

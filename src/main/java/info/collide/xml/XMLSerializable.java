/*
 * Combines configuring from and writing to DOM elements, plus a string identifier.
 */
package info.collide.xml;

public interface XMLSerializable extends XMLReadable, XMLWritable{

    public String getID();

}

/*
 * Holds a mutable pair of two values of independent types, set in the constructor and replaceable
 * afterwards through the two setters.
 */
package info.collide.plugins.kvdiagram.classes.libraries;

public class Tupel<K, V> {

	private K object1;
	private V object2;
	
	public Tupel(K object1, V object2){
		setObject1(object1);
		setObject2(object2);
	}
	
	public void setObject1(K object1){
		this.object1 = object1;
	}
	
	public K getObject1(){
		return this.object1;
	}
	
	public void setObject2(V object2){
		this.object2 = object2;
	}
	
	public V getObject2(){
		return this.object2;
	}
}

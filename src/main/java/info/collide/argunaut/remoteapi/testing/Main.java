/*
 * Opens the TestingUI window, logging before and after it is built.
 */
package info.collide.argunaut.remoteapi.testing;

public class Main extends TestingUI{

	public static void main(String[] args) {
		System.out.println("Initialize UI");
		new TestingUI();
		System.out.println("UI build");
	}

}

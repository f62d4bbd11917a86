/*
 * Prints a fixed version string to standard output and does nothing else.
 */
package air.LorsarixHUDFREE;

public class GetVersionCode {
	public static void main(String args[]){
		System.out.println("25.0.1");
	}
}

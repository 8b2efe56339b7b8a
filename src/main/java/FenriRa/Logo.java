/*
 * Program entry point: creates a Manager and builds its window.
 */
package FenriRa;

public class Logo{


	public static void main(String args[]){

		new Manager().make();

	}

}

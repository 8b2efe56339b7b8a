/*
 * Checked exception for image-handling errors, with an optional message.
 */
package FenriRa;

public class ImageException extends Exception{

	public ImageException(){
		super();
	}

	public ImageException(String msg){
		super(msg);
	}
}

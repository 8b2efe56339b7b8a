/*
 * ImageException subtype for PNG errors, with an optional message.
 */
package FenriRa;

public class PNGException extends ImageException{

	public PNGException(){
		super();
	}

	public PNGException(String msg){
		super(msg);
	}
}

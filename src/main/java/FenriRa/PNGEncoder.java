package FenriRa;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as PNG to the caller's stream through the javax.imageio PNG writer. The stream
 * is left open for the caller to close.
 */
public class PNGEncoder{

	BufferedImage image;
	OutputStream out;
	/**
	 * 0 (stored without compression) to 9 (smallest).
	 */
	int compressionLevel;

	public PNGEncoder(BufferedImage image, OutputStream out){
		this.image = image;
		this.out = out;
	}

	public void setCompressionLevel(int compressionLevel){
		this.compressionLevel = compressionLevel;
	}

	/**
	 * The level reaches the writer as quality 1 - level / 9, which it turns back into the deflate
	 * level. A level outside 0 to 9, or any write error, gives a PNGException.
	 */
	public void encodeImage() throws PNGException{
		Iterator writers = ImageIO.getImageWritersByFormatName("png");
		if(!writers.hasNext())
			throw new PNGException("No PNG writer");
		ImageWriter writer = (ImageWriter)writers.next();
		try{
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(1f - compressionLevel / 9f);
			ImageOutputStream ios = ImageIO.createImageOutputStream(out);
			try{
				writer.setOutput(ios);
				writer.write(null, new IIOImage(image, null, null), param);
			}finally{
				ios.close();
			}
		}catch(Exception e){
			throw new PNGException(e.toString());
		}finally{
			writer.dispose();
		}
	}
}

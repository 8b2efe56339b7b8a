/*
 * Draws a sequence logo into an off-screen image and shows it centred on the canvas. drawLogoImage
 * reads sizes, range and fonts from the GUI's fields. It then draws the two vertical axes, the
 * rotated column indices, the 0/1/2 "bits" scale and, once analysis is finished, one stack of
 * A/U/G/C letters per column. Each letter's height comes from the per-base bit arrays of
 * manager.phylogeneticInfo. paint copies the finished image to the screen. savePng writes it as
 * PNG, but only after drawLogoImage has set drawn.
 */
package FenriRa;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sequence logo canvas
 */
class SequenceLogoCanvas extends Canvas {
  //Swap Buffer
  BufferedImage bufferedImg;
  /**
   * Supplies phylogeneticInfo, whose bitA, bitU, bitG and bitC arrays set the letter heights.
   */
  Manager manager;
  /**
   * Source of every drawing setting: column width, height, sequence range, fonts, analysis status
   * and save path.
   */
  GUI gui;
  /**
   * Set once a logo has been drawn; savePng does nothing while it is false.
   */
  boolean drawn;

  SequenceLogoCanvas(Manager manager, GUI gui) {
    this.manager = manager;
    this.gui = gui;
    bufferedImg = null;
    drawn = false;
  }

  /**
   * Rebuilds bufferedImg from scratch on each call. Every number field is read with parseInt, so
   * non-numeric GUI text throws NumberFormatException before anything is drawn.
   */
  void drawLogoImage() {
    repaint();

    int picPerX = Integer.parseInt(gui.picPerXLabel.getText());
    int seqWidth = (Integer.parseInt(gui.endSequenceLabel.getText()) -
                    Integer.parseInt(gui.startSequenceLabel.getText()) + 1);
    // Plot width in pixels. Example: 20 px per column, start 1, end 10 gives 10 columns and 200
    // px.
    int realPicPerX = picPerX * seqWidth;
    int imgHeight = Integer.parseInt(gui.heightLabel.getText());
    // Margins of 120 px left and right and 50 px top and bottom, so the example image is 440 px
    // wide and imgHeight+100 tall.
    int horJ = 120;
    int verJ = 50;
    bufferedImg = new BufferedImage(realPicPerX + horJ * 2, imgHeight + verJ * 2,
                                    BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = bufferedImg.createGraphics();

    Hashtable rh = new Hashtable();
    rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    rh.put(RenderingHints.KEY_COLOR_RENDERING,
           RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,
           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHints(rh);

    //backgroud color:
    g2.setColor(Color.white);
    g2.fillRect(0, 0, realPicPerX + horJ * 2, imgHeight + verJ * 2);

    // Moves the origin to the plot's bottom-left (x 144, y imgHeight+25). y 0 is the baseline, and
    // letters grow into negative y.
    g2.translate( (int) (horJ * (1.2)), imgHeight + verJ / 2);

    ///////////////////////////////////////
    //draw the vertical axes

    g2.setColor(Color.black);

    // Left axis runs from the baseline up to 1.05 times the plot height.
    g2.fillRect( -5, -(int) (imgHeight * 1.05), 3,
                (int) (imgHeight * (1.05) + 2));
    //small line on left
    g2.drawLine( -5, 0, -10, 0);
    // Ticks at 0, half and full height line up with the 0, 1 and 2 bit labels drawn further down.
    g2.drawLine( -5, -imgHeight / 2, -10, -imgHeight / 2);
    g2.drawLine( -5, -imgHeight, -10, -imgHeight);

    //small line on right
    g2.fillRect(2 + realPicPerX, -(int) (imgHeight * 1.05), 3,
                (int) (imgHeight * (1.05) + 2));
    g2.drawLine(5 + realPicPerX, 0, 10 + realPicPerX, 0);
    g2.drawLine(5 + realPicPerX, -imgHeight / 2, 10 + realPicPerX,
                -imgHeight / 2);
    g2.drawLine(5 + realPicPerX, -imgHeight, 10 + realPicPerX, -imgHeight);

    ///////////////////////////////////////
    //draw sequence index
    ////////////////////////////////////////
    Font font;
    String fontName = null;
    int style;
    fontName = gui.divisionFont.getSelectedItem();

    // Any style choice other than Italic or plain falls back to bold.
    if (gui.divisionFontType.getSelectedItem().equalsIgnoreCase("Italic")) {
      style = Font.ITALIC;
    }
    else if (gui.divisionFontType.getSelectedItem().equalsIgnoreCase("plain")) {
      style = Font.PLAIN;
    }
    else {
      style = Font.BOLD;
    }

    font = new Font(fontName, style, Integer.parseInt(gui.divisionFontSiZeLabel.getText()));

    int i = 0;
    int j = 0;
    int m = 0;
    int startSequence = Integer.parseInt(gui.startSequenceLabel.getText());
    //draw sequence index's digit
    AffineTransform at = new AffineTransform();
    // Measures a rotated "0" once; its centre is the reference that keeps every index label
    // aligned on the same baseline.
    FontRenderContext frc = new FontRenderContext(null, false, false);
    TextLayout tl = new TextLayout("0", font, frc);
    Shape shape = tl.getOutline(at);
    Rectangle2D ro = shape.getBounds2D();
    at.setToTranslation( -ro.getMinX(), -ro.getMaxY()); //translate
    shape = at.createTransformedShape(shape);
    //rotate
    at.setToTranslation(0, 0);
    at.setToRotation( -Math.PI / 2);
    ro = at.createTransformedShape(shape).getBounds2D();
    at.setToRotation(0);
    double realHeight = ro.getCenterY(); //realHeight
    // Cast then integer division: half of the digit width plus the column width, which centres the
    // rotated label in its column.
    int realWidth = (int) (ro.getWidth() + picPerX) / 2; //realWidth
    int ver = 0;

    g2.translate(realWidth, 5); //the begin point
    // i and j advance together; i gives the index shown, which starts at startSequence.
    for (j = 0; j < seqWidth; j++) {

      //draw the digit
      tl = new TextLayout(( (i + startSequence) % 10) + "", font,
                          new FontRenderContext(null, false, false));

      // This single-digit outline is used only to take its rotated centre, tempHeight; the full
      // index is measured next.
      shape = tl.getOutline(at);
      ro = shape.getBounds2D();
      at.setToTranslation( -ro.getMinX(), -ro.getMaxY()); //translate to 0,0
      shape = at.createTransformedShape(shape);

      //rotate
      at.setToTranslation(0, 0);
      at.setToRotation( -Math.PI / 2);
      ro = at.createTransformedShape(shape).getBounds2D();
      at.setToRotation(0);
      double tempHeight = ro.getCenterY();

      //draw the corresponding index
      AffineTransform indexAt = new AffineTransform();
      tl = new TextLayout((i + startSequence) + "", font,
                          new FontRenderContext(null, false, false));
      shape = tl.getOutline(indexAt);
      ro = shape.getBounds2D();
      //translation
      indexAt.setToTranslation( -ro.getMinX(), -ro.getMaxY());
      shape = indexAt.createTransformedShape(shape);
      //rotation
      indexAt.setToTranslation(0, 0);
      indexAt.setToRotation( -Math.PI / 2);
      shape = indexAt.createTransformedShape(shape);
      ro = shape.getBounds2D();
      //translation, display the real sequence index
      ver = new BigDecimal(-(ro.getY() - tempHeight +
          realHeight)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
      g2.translate(0, ver);
      g2.fill(shape);
      // Undoes the vertical shift and steps one column right, so each pass starts on the same
      // baseline.
      g2.translate(picPerX, -ver);
      i++;
    }

    at = new AffineTransform();
    // Returns to the plot origin by undoing the column steps, the realWidth centring and the 5 px
    // drop.
    g2.translate( -(picPerX * i + realWidth), -5);
    /////////////////////////
    //display "0" index
    /////////////////////////
    at.setToRotation(0);
    ro = new TextLayout("0", font,
                        new FontRenderContext(null, false, false)).getOutline(at).
        getBounds2D();
    // Places the labels 5 px left of the tick ends at -10, and half a glyph lower, so each number
    // is centred on its tick.
    int hor = (int) (-10 - ro.getWidth() - 5);
    int ver2 = (int) (ro.getHeight() / 2);
    g2.translate(hor, ver2);
    // Label spacing is half the plot height, so 0, 1 and 2 land on the three ticks.
    m = imgHeight / 2;
    for (i = 0; i <= 2; i++) {
      tl = new TextLayout(i + "", font, new FontRenderContext(null, false, false));
      shape = tl.getOutline(at);
      g2.fill(shape);
      // At the middle label, "bits" is drawn rotated upright to its left; every translate inside
      // is undone.
      if (i == 1) {
        g2.translate(0, -ver2);

        tl = new TextLayout("bits", font, new FontRenderContext(null, false, false));
        at.setToRotation( -Math.PI / 2);
        shape = tl.getOutline(at);
        ro = shape.getBounds2D();
        int bitsHor = (int) (0 - ro.getWidth() - 5);
        int bitsVer = (int) (ro.getHeight() / 2);
        g2.translate(bitsHor, bitsVer);
        g2.fill(shape);
        g2.translate( -bitsHor, -bitsVer);

        g2.translate(0, ver2);
        at.setToRotation(0);
      }
      g2.translate(0, -m);
    }

    //recover co-ordinates
    ver = ver2 - 3 * m;
    g2.translate(-hor, -ver);

    fontName = gui.logoFont.getSelectedItem();

    if (gui.logoFontType.getSelectedItem().equalsIgnoreCase("Italic")) {
      style = Font.ITALIC;
    }
    else if (gui.logoFontType.getSelectedItem().equalsIgnoreCase("plain")) {
      style = Font.PLAIN;
    }
    else {
      style = Font.BOLD;
    }
    // Letters are drawn only when the status text is "Finish" (any case); otherwise the image
    // holds just axes and labels.
    if (gui.analyStatus.getText().equalsIgnoreCase("Finish")) { //display letters

      // The size is fixed at 18 because each outline is rescaled to the column box below.
      font = new Font(fontName, style, 18);

      //margin between neighbouring letters
      int margin = 1;
      // One pixel of gap on each side, so a letter is picPerX - 2 px wide.
      g2.translate(margin, 0);

      //start drawing the letters

      //draw letter "A"
      tl = new TextLayout("A", font, new FontRenderContext(null, false, false));

      at = new AffineTransform();
      shape = tl.getOutline(at);
      Rectangle2D R1 = shape.getBounds2D();

      // Stretches the glyph to fill a full column by the full plot height, which stands for 2
      // bits.
      at.scale( (picPerX - 2 * margin) / R1.getWidth(), imgHeight / R1.getHeight());
      shape = at.createTransformedShape(shape);

      R1 = shape.getBounds2D();

      // Replaces the scale with a shift that puts the glyph's bottom-left on the origin, so later
      // vertical scaling keeps it on the baseline.
      at.setToTranslation( -R1.getMinX(), -R1.getMaxY());
      shape = at.createTransformedShape(shape);

      //letter U
      AffineTransform at2 = new AffineTransform();
      TextLayout tl2 = new TextLayout("U", font,
                                      new FontRenderContext(null, false, false));

      Shape shape2 = tl2.getOutline(at2);
      Rectangle2D R2 = shape2.getBounds2D();

      at2.scale( (picPerX - 2 * margin) / R2.getWidth(), imgHeight / R2.getHeight());
      shape2 = at2.createTransformedShape(shape2);

      R2 = shape2.getBounds2D();

      at2.setToTranslation( -R2.getMinX(), -R2.getMaxY());
      shape2 = at2.createTransformedShape(shape2);

      //letter G
      AffineTransform at3 = new AffineTransform();
      TextLayout tl3 = new TextLayout("G", font,
                                      new FontRenderContext(null, false, false));

      Shape shape3 = tl3.getOutline(at3);
      Rectangle2D R3 = shape3.getBounds2D();

      at3.scale( (picPerX - 2 * margin) / R3.getWidth(), imgHeight / R3.getHeight());
      shape3 = at3.createTransformedShape(shape3);

      R3 = shape3.getBounds2D();

      at3.setToTranslation( -R3.getMinX(), -R3.getMaxY());
      shape3 = at3.createTransformedShape(shape3);

      //letter C
      AffineTransform at4 = new AffineTransform();
      TextLayout tl4 = new TextLayout("C", font,
                                      new FontRenderContext(null, false, false));

      Shape shape4 = tl4.getOutline(at4);
      Rectangle2D R4 = shape4.getBounds2D();

      at4.scale( (picPerX - 2 * margin) / R4.getWidth(), imgHeight / R4.getHeight());
      shape4 = at4.createTransformedShape(shape4);

      R4 = shape4.getBounds2D();

      at4.setToTranslation( -R4.getMinX(), -R4.getMaxY());
      shape4 = at4.createTransformedShape(shape4);

      for (j = 0; j < seqWidth; j++) {
        // The sequence range is 1-based and the arrays are 0-based, so start 1 reads index 0;
        // endSequence must not exceed totalIndex.
        int addr = j + startSequence - 1;
        float hA = manager.phylogeneticInfo.bitA[addr];
        float hU = manager.phylogeneticInfo.bitU[addr];
        float hG = manager.phylogeneticInfo.bitG[addr];
        float hC = manager.phylogeneticInfo.bitC[addr];

        //Start drawing for each character. First put letters into vector
        Vector vShape = new Vector();
        vShape.addElement(shape);
        vShape.addElement(shape2);
        vShape.addElement(shape3);
        vShape.addElement(shape4);

        int[] intPosition = new int[4];
        //color index for each letter

        intPosition[0] = 1;
        intPosition[1] = 2;
        intPosition[2] = 3;
        intPosition[3] = 4;

        //initial the corresponding letter height
        float[] value = new float[4];
        value[0] = hA;
        value[1] = hU;
        value[2] = hG;
        value[3] = hC;

        //sort the characters according to their height
        for (int k1 = 0; k1 <= 2; k1++) {
          for (int k2 = 3; k2 >= (k1 + 1); k2--) {
            if (value[k2] < value[k2 - 1]) {
              float tempValue = value[k2 - 1];
              value[k2 - 1] = value[k2];
              value[k2] = tempValue;
              Object tempShape = vShape.elementAt(k2 - 1);

              vShape.removeElementAt(k2 - 1);
              // Removing at k2-1 and reinserting at k2 swaps the two neighbouring shapes.
              vShape.insertElementAt(tempShape, k2);
              int tempPosition = intPosition[k2 - 1];
              intPosition[k2 - 1] = intPosition[k2];
              intPosition[k2] = tempPosition;
            }
          }
        }

        int subTotal = 0;
        for (int k = 0; k < 4; k++) {
          Shape shape5 = (Shape) vShape.elementAt(k);
          at2 = new AffineTransform();

          // Bits over 2 gives the share of full height. Example: imgHeight 200 and 0.5 bits gives
          // a 50 px letter.
          at2.scale(1.0, value[k] / 2);
          shape5 = at2.createTransformedShape(shape5);

          Rectangle2D R5 = shape5.getBounds2D();
          //set the color for different characters

          int intTempPosition = intPosition[k];
          // A is dark green, U blue, G red and C orange.
          if (intTempPosition == 1) {
            g2.setColor(new Color(0, 136, 55));
          }
          else if (intTempPosition == 2) {
            g2.setColor(Color.blue);
          }
          else if (intTempPosition == 3) {
            g2.setColor(Color.red);
          }
          else if (intTempPosition == 4) {
            g2.setColor(Color.orange);
          }

          g2.fill(shape5);

          // Rounded half-up so each next letter sits on whole-pixel rows above the previous one.
          BigDecimal roundedHeight = new BigDecimal(R5.getHeight()).setScale(0, BigDecimal.ROUND_HALF_UP);

          g2.translate(0, -roundedHeight.intValue());
          subTotal += -roundedHeight.intValue();

        }

        // subTotal holds the summed upward moves, so this returns to the baseline before moving
        // one column right.
        g2.translate(0, -subTotal);
        g2.translate(picPerX, 0);
      }
    }
    ///////////////////////////////////
    drawn = true;
    // Asks for a repaint so paint shows the new buffer.
    repaint();
  }

  /**
   * Centres the buffer on the canvas. Example: a 800x600 canvas with a 440x300 image gives offset
   * (180, 150). A larger image gets negative offsets and is clipped evenly on both sides. Nothing
   * is drawn before the first buffer exists.
   */
  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    int x = 0;
    int y = 0;
    Dimension d;

    d = getSize(); // Get area size (for double buffered)

    if (bufferedImg != null) {
      int imgWidth = bufferedImg.getWidth();
      int imgHeight = bufferedImg.getHeight();

      x = (d.width - imgWidth) / 2;
      y = (d.height - imgHeight) / 2;
    }

    // Swap Buffer
    if (bufferedImg != null) {
      g2.drawImage(bufferedImg, x, y, this);
    }
  }

/**
 * Save picture
 */
 public void savePng(){
  if(drawn==true){  //if picture is drawen
    try{
      String imagepath=gui.saveFilePath.getText();
      FileOutputStream fos=new FileOutputStream(imagepath);
      try{
        PNGEncoder en=new PNGEncoder(bufferedImg,fos);
        en.setCompressionLevel(0);
        en.encodeImage();
      }finally{
        fos.close();
      }
    }
    catch(Exception e){
    	e.printStackTrace();
    }
  }

}
}

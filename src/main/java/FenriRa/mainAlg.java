/*
 * Starts the program by creating a Manager and calling make.
 */
package FenriRa;

public class mainAlg {


  public static void main(String[] args) {
    new Manager().make();
  }
}

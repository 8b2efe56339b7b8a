/*
 * Groups a residue Vector with two Hashtables, all created empty on construction.
 */
package FenriRa;

import java.util.Hashtable;
import java.util.Vector;

class SequenceInfo {
  Vector residue;
  Hashtable index;
  Hashtable revIndex;
  SequenceInfo() {
    residue = new Vector();
    index = new Hashtable();
    revIndex = new Hashtable();
  }
}

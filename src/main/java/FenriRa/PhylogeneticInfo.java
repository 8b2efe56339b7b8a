/*
 * Holds per-column statistics for an alignment of totalIndex positions, alongside taxon lookup
 * tables. The base counts in totalA, totalU, totalG, totalC, totalO and totalN must be filled
 * before culcStatistics runs. That method turns the four base counts into information content in
 * bits and splits it into per-base letter heights. It also picks a dominant symbol per column and
 * averages the bits over all columns. clear empties the taxon tables, and clearStatistics resets
 * per-position values such as counts, types and bits before a recount.
 */
package FenriRa;

import java.util.Hashtable;
import java.util.Vector;

class PhylogeneticInfo {

  //leaf node related information:
  //attributes:
  Hashtable spiecesNameToTaxon;
  Vector taxonID; //stores table of original sequence (.aln) identifiers,
                      //e.g. taxonID.elementAt(0) is the identifier of the first seq.
  Vector taxonInfo;
  //summary information for each position
  int[] validNonNTaxonNumber;

  /**
   * Per-position results; type is filled by culcStatistics with the dominant symbol A, U, C, G, O
   * or N.
   */
  float[] stability;
  char[] type;
  float[] variability;

  float[] nonNStability;
  char[] nonNType;
  float[] nonNVariability;

  /**
   * Per-position symbol counts, indexed from 0 to totalIndex-1; culcStatistics reads them and does
   * not change them.
   */
  int[] totalA;
  int[] totalU;
  int[] totalC;
  int[] totalG;
  int[] totalO;
  int[] totalN;
  int[] totalGap;

  float aveStability;
  float aveVariability;

  float nonNAveStability;
  float nonNAveVariability;

  //information content for every position
  float[] totalBit;
  /**
   * Share of totalBit given to each base, in proportion to its frequency, so the four values at a
   * position add up to totalBit.
   */
  float[] bitA;
  float[] bitU;
  float[] bitG;
  float[] bitC;
  /**
   * Count of A, U, G and C only at each position; O, N and gaps are left out.
   */
  int[] totalValidNum;
  float aveBit;

  /**
   * Number of alignment positions and the length of every per-position array.
   */
  int totalIndex;


  /**
   * Every per-position array is sized to totalIndex here and never resized, so callers must index
   * within 0..totalIndex-1.
   */
  PhylogeneticInfo(int totalIndex) {

    this.totalIndex = totalIndex;
    spiecesNameToTaxon = new Hashtable();
    validNonNTaxonNumber = new int[totalIndex];
    taxonID = new Vector();
    taxonInfo = new Vector();

    stability = new float[totalIndex];
    type = new char[totalIndex];
    variability = new float[totalIndex];

    nonNStability = new float[totalIndex];
    nonNType = new char[totalIndex];
    nonNVariability = new float[totalIndex];

    totalA = new int[totalIndex];
    totalU = new int[totalIndex];
    totalC = new int[totalIndex];
    totalG = new int[totalIndex];
    totalO = new int[totalIndex];
    totalN = new int[totalIndex];
    totalGap = new int[totalIndex];
    aveStability = 0;
    aveVariability = 0;

    nonNAveStability = 0;
    nonNAveVariability = 0;

    //initial information content related members
    totalBit = new float[totalIndex];
    bitA = new float[totalIndex];
    bitU = new float[totalIndex];
    bitG = new float[totalIndex];
    bitC = new float[totalIndex];
    totalValidNum = new int[totalIndex];
    aveBit = 0;

  }

  /**
   * Empties the taxon tables only; the per-position statistics keep their values.
   */
  void clear() {
    spiecesNameToTaxon.clear();
    taxonID.clear();
    taxonInfo.clear();
  }

  /**
   * Puts a blank as the type and zero in the other per-position values, ready for a fresh count.
   */
  void clearStatistics() {
    for (int i = 0; i < totalIndex; i++) {
      stability[i] = 0;
      type[i] = ' ';
      variability[i] = 0;

      nonNStability[i] = 0;
      nonNType[i] = ' ';
      nonNVariability[i] = 0;

      totalA[i] = 0;
      totalU[i] = 0;
      totalC[i] = 0;
      totalG[i] = 0;
      totalO[i] = 0;
      totalN[i] = 0;

      totalBit[i] = 0;
      bitA[i] = 0;
      bitU[i] = 0;
      bitG[i] = 0;
      bitC[i] = 0;
      totalValidNum[i] = 0;
      aveBit = 0;

    }
  }

  /**
   * Needs the base counts filled first; the aluType argument is not read in this method.
   */
  void culcStatistics(String aluType) {
    int i;

    //calculation of information content and dominant type for each position
    for (i = 0; i < totalIndex; i++) {
      // Only the four bases count as valid, so a column of only gaps, O or N gets validNum 0.
      int validNum = totalA[i] + totalU[i] + totalG[i] + totalC[i];
      totalValidNum[i] = validNum;

      // A column with no valid bases is given zero bits rather than dividing by zero.
      if (validNum == 0) {
        totalBit[i] = 0;
        bitA[i] = 0;
        bitU[i] = 0;
        bitG[i] = 0;
        bitC[i] = 0;
      }
      else {
        float posA = (float) totalA[i] / validNum;
        float posU = (float) totalU[i] / validNum;
        float posG = (float) totalG[i] / validNum;
        float posC = (float) totalC[i] / validNum;

        float entropy = 0;
        float entropyA = 0;
        float entropyU = 0;
        float entropyG = 0;
        float entropyC = 0;
        // A zero count is skipped because log(0) is negative infinity, and 0 times that would give
        // NaN.
        if (totalA[i] == 0) {
          entropyA = 0;
        }
        else {
          entropyA = -posA *
              (float) ( (Math.log(posA)) / (Math.log(2)));
        }

        if (totalU[i] == 0) {
          entropyU = 0;
        }
        else {
          entropyU = -posU *
              (float) ( (Math.log(posU)) / (Math.log(2)));
        }

        if (totalG[i] == 0) {
          entropyG = 0;
        }
        else {
          entropyG = -posG *
              (float) ( (Math.log(posG)) / (Math.log(2)));
        }

        if (totalC[i] == 0) {
          entropyC = 0;
        }
        else {
          entropyC = -posC *
              (float) ( (Math.log(posC)) / (Math.log(2)));
        }

        entropy = entropyA + entropyU + entropyG + entropyC;
        // Bits = 2 minus Shannon entropy in base 2, so it ranges from 0 to 2. Example: A=2, U=2,
        // G=0, C=0 gives posA = posU = 0.5, entropy 1, totalBit 1, bitA = bitU = 0.5.
        totalBit[i] = (float) (2.0 - entropy);
        bitA[i] = totalBit[i] * posA;
        bitU[i] = totalBit[i] * posU;
        bitG[i] = totalBit[i] * posG;
        bitC[i] = totalBit[i] * posC;
      }

      // Picks the most frequent symbol in pairs. A strict greater-than means ties go to U over A,
      // G over C, the G/C winner over the A/U winner, and N or O over the base winner. Example:
      // A=3, U=3 gives U.
      int AUMAX = 0;
      char AUMAXType = ' ', CGMAXType = ' ';
      int CGMAX = 0;
      int ONMAX = 0;
      char ONMAXType = ' ';
      if (totalA[i] > totalU[i]) {
        AUMAX = totalA[i];
        AUMAXType = 'A';
      }
      else {
        AUMAX = totalU[i];
        AUMAXType = 'U';
      }

      if (totalC[i] > totalG[i]) {
        CGMAX = totalC[i];
        CGMAXType = 'C';
      }
      else {
        CGMAX = totalG[i];
        CGMAXType = 'G';
      }

      if (totalO[i] > totalN[i]) {
        ONMAX = totalO[i];
        ONMAXType = 'O';
      }
      else {
        ONMAX = totalN[i];
        ONMAXType = 'N';
      }

      int max = 0;
      char maxType = ' ';

      if (AUMAX > CGMAX) {
        max = AUMAX;
        maxType = AUMAXType;
      }
      else {
        max = CGMAX;
        maxType = CGMAXType;
      }

      if (max > ONMAX) {
        max = max;
        maxType = maxType;
      }
      else {
        max = ONMAX;
        maxType = ONMAXType;
      }

      type[i] = maxType;
    }

    //average information content over all positions
    float sumBit = 0;
    for (i = 0; i < totalIndex; i++) {
      sumBit += totalBit[i];
    }
    // Mean bits over all positions; with totalIndex 0 the float division gives NaN.
    aveBit = sumBit / totalIndex;
  }
}

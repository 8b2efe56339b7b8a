/*
 * Builds the inputs that Analyzer.getInfo needs and writes the final reports. getTreeInfo fills
 * manager.spiecesList from a tree file. getIndexs returns the alignment column keys at which the
 * main species has a residue, the form in which Analyzer.getInfo reads manager.searchIndex. Column
 * keys are derived the same way in both classes, so a change to the layout parsing must be made in
 * both. saveResult formats the counts and the bit values held in manager.phylogeneticInfo into two
 * text files and echoes the bit rows to standard output.
 */
package FenriRa;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileManager {
	Manager manager;

	public FileManager(Manager manager) {
		super();
		this.manager = manager;
	}

    /**
     * Each line contributes its first space-separated token that is not "[0]", blank lines add
     * nothing, and a repeated name is appended again. The path comes from the GUI's selectFile
     * field.
     */
    void getTreeInfo() {//Form the list of Phylogenic tree
        try{
            FileReader fr= new FileReader(manager.gui.selectFile.getText());
            BufferedReader br = new BufferedReader(fr);
            String s;
            while((s=br.readLine())!= null){
                StringTokenizer st = new StringTokenizer(s, " ");
				while(st.hasMoreTokens() ){
					String temp = st.nextToken();
					if(temp.equals("[0]")) continue;
					else {
                        manager.spiecesList.addElement(temp);
                        break;
                    }
				}
			}
            br.close();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * key counts every alignment column of the main species record, but only non-gap columns are
	 * recorded. For example, the group "ac-gu" gives keys 0 to 4 and records 0, 1, 3 and 4. The
	 * result size equals the main species residue count.
	 */
	Vector getIndexs(String dataBaseType) {//Get the searchIndex
		Vector numberOfResidues = new Vector();
		int key = 0;
		try {
			FileReader fr = new FileReader(manager.fullpathToSource);
			BufferedReader br = new BufferedReader(fr);
			String s = null, id = "";
			// Becomes true after a LOCUS or acc: line whose id equals mainSpieces, ignoring case,
			// and holds until the next such line.
			boolean ms = false;//Main spieces
			int startReading = -1;//Read a block
			if(dataBaseType.equals("ProjectII")) {
				while ((s = br.readLine()) != null) {
					if(s.startsWith("LOCUS")) {
						int i = 0;
						StringTokenizer st = new StringTokenizer(s, " ");
						while(st.hasMoreTokens()){
							id = st.nextToken();
							if(i == 1) {
								ms = id.equalsIgnoreCase(manager.mainSpieces);
								break;
							}
							i++;
						}
					}else if(ms && s.startsWith("ORIGIN")) {//begin to deal with db
                        System.out.println("Main Spieces: " + id);
						startReading = 1;
						// Marks that the main species was found; if no record matches, the flag
						// stays false and the index log below is skipped.
						manager.mainSpiecesIs = true;
						continue;
					}
					if(startReading == 1 ){
						// Reading stops at the end of the first main-species record, so later
						// records with the same id are ignored.
						if(s.startsWith("//"))
							break;
						int len = s.length();
						// The column layout is the same one Analyzer.getInfo parses.
						int columnNum = (int)Math.ceil((len - 9) / 11d);
						for (int i = 0; i < columnNum; i++) {
							int beginIndex = (i + 1) * 10 + i;
							int endIndex = 0;
							if(len >= beginIndex + 10)
								endIndex = beginIndex + 10;
							else
								endIndex = len;
							String thisString = s.substring(beginIndex, endIndex);
							for (int k = 0; k < thisString.length(); k++) {
								char thisChar = Character.toLowerCase(thisString.charAt(k));
								// Gaps here are '-', '~' and '.', and they still advance key.
								if(thisChar != '-' && thisChar != '~' && thisChar != '.' )
									numberOfResidues.addElement(new Integer(key));
								key++;
							}
						}
					}
				}
			}else if(dataBaseType.equals("rRNA")) {
				while ((s = br.readLine()) != null) {
					if(s.startsWith("acc:")) {
						int i = 0;
						StringTokenizer st = new StringTokenizer(s, ":");
						while(st.hasMoreTokens()){
							id = st.nextToken();
							if(i == 1) {
								ms = id.equalsIgnoreCase(manager.mainSpieces);
								break;
							}
							i++;
						}
					}else if(ms && s.startsWith("seq:")) {//begin to deal with db
                        System.out.println("Spieces ID: " + id);
						startReading = 1;
						manager.mainSpiecesIs = true;
						continue;
					}
					if(startReading == 1 ){
						if(s.startsWith("//"))
							break;
						for (int i = 0; i < s.length(); i++) {
							char thisChar = Character.toLowerCase(s.charAt(i));
							// Bracket-like markers and '*' are neither recorded nor keyed,
							// matching Analyzer skipping them, while '-' is keyed but not
							// recorded.
							if(thisChar != '-' && thisChar != '[' && thisChar != ']' && thisChar != '^' && thisChar != '{' && thisChar != '}'
												&& thisChar != '(' && thisChar != ')' && thisChar != '*' )
                                numberOfResidues.addElement(new Integer(key));
							if((thisChar != '[') && (thisChar != ']') && (thisChar != '^') && (thisChar != '{') && (thisChar != '}')
									&& (thisChar != '(') && (thisChar != ')') && (thisChar != '*'))
								key++;
						}
					}
				}
			}

			br.close();
		} catch (Exception e) { e.printStackTrace();}
		// Logs the first and last recorded column keys.
		if(manager.mainSpiecesIs)
		System.out.println("InitialIndex: " + numberOfResidues.firstElement().toString() + "  LastIndex: " + numberOfResidues.lastElement().toString());
		return numberOfResidues;
	}

	/**
	 * Writes raw counts to <name>_components.txt and bit values to <name>_fenrira.txt. The name is
	 * the source path up to the first '.' of its file name, e.g. "run.1/x.gb" gives
	 * "run.1/x_components.txt"; a file name with no '.' is kept whole.
	 */
	void saveResult(String dataBaseType) {
		try {
			String saveFilePath1 = manager.fullpathToSource.replaceFirst("\\.[^/\\\\]*$", "") + "_components.txt";
			String saveFilePath2 = manager.fullpathToSource.replaceFirst("\\.[^/\\\\]*$", "") + "_fenrira.txt";

			FileWriter fout = new FileWriter(saveFilePath1);
			BufferedWriter bout = new BufferedWriter(fout);
			// The header range runs from 1 to searchIndex.size(), the main species residue count.
			bout.write("Main spieces: " + manager.mainSpieces + "  Sequence: " + 1 +"-"+ manager.searchIndex.size() + "\n");
			for(int i = 0; i < manager.searchIndex.size(); i++){
				// The sum includes O and N, so it is the number of records counted at this
				// position.
				int total = manager.phylogeneticInfo.totalA[i] + manager.phylogeneticInfo.totalU[i] + manager.phylogeneticInfo.totalG[i] + manager.phylogeneticInfo.totalC[i] + manager.phylogeneticInfo.totalO[i] + manager.phylogeneticInfo.totalN[i];
				bout.write(revMyFormat(6, (i+1) + " ") + myFormat(6, "   A:") + revMyFormat(5, manager.phylogeneticInfo.totalA[i] + "") +
				myFormat(4, " U:") + revMyFormat(5, manager.phylogeneticInfo.totalU[i] + "") + myFormat(4, " G:") + revMyFormat(5, manager.phylogeneticInfo.totalG[i] + "") +
				myFormat(4, " C:") + revMyFormat(5, manager.phylogeneticInfo.totalC[i] + "") + myFormat(4, " O:") + revMyFormat(5, manager.phylogeneticInfo.totalO[i] + "") +
				myFormat(4, " N:") + revMyFormat(5, manager.phylogeneticInfo.totalN[i] + "") +  myFormat(6, " Sum:") + revMyFormat(5, total + "") + "\n");
			}
			bout.close();

			FileWriter fout1 = new FileWriter(saveFilePath2);
			BufferedWriter bout1 = new BufferedWriter(fout1);
			bout1.write("Main spieces: " + manager.mainSpieces + "  Sequence: " + 1 +"-"+ manager.searchIndex.size() + "\n");
			for(int i = 0; i < manager.searchIndex.size(); i++){
				// Each row holds the A, U, G and C bit values, their total and totalValidNum, and
				// the same row is printed to standard output.
				bout1.write(revMyFormat(6, (i+1) + "") + myFormat(6, "   A:") + myFormat(7, 4, manager.phylogeneticInfo.bitA[i]) +
				myFormat(4, " U:") + myFormat(7, 4, manager.phylogeneticInfo.bitU[i]) + myFormat(4, " G:") + myFormat(7, 4, manager.phylogeneticInfo.bitG[i]) +
				myFormat(4, " C:") + myFormat(7, 4, manager.phylogeneticInfo.bitC[i]) + myFormat(8, " total:") + myFormat(7, 4, manager.phylogeneticInfo.totalBit[i]) + myFormat(10, " sequence:")
				+ revMyFormat(5, manager.phylogeneticInfo.totalValidNum[i] + "") + "\n");
				System.out.println( revMyFormat(6, (i+1) + "") + myFormat(6, "   A:") + myFormat(7, 4, manager.phylogeneticInfo.bitA[i]) +
				myFormat(4, " U:") + myFormat(7, 4, manager.phylogeneticInfo.bitU[i]) + myFormat(4, " G:") + myFormat(7, 4, manager.phylogeneticInfo.bitG[i]) +
				myFormat(4, " C:") + myFormat(7, 4, manager.phylogeneticInfo.bitC[i]) + myFormat(8, " total:") + myFormat(7, 4, manager.phylogeneticInfo.totalBit[i]) + myFormat(10, " sequence:")
				+ revMyFormat(5, manager.phylogeneticInfo.totalValidNum[i] + ""));
			}
			System.out.println("Average Bit: " + myFormat(7, 4, manager.phylogeneticInfo.aveBit));
			// The average bit value closes the report.
			bout1.write("Average Bit: " + myFormat(7, 4, manager.phylogeneticInfo.aveBit) + "\n");
			bout1.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Left-justifies s by padding with spaces to width i; a string of i characters or longer is
     * returned unchanged. For example, myFormat(4, " U:") gives " U: ".
     */
    String myFormat(int i, String s){
		int j = i - s.length();
		String result = s;
		for(int k = 0; k < j; k++)
			result = result + " ";
		return result;
	}

    /**
     * Right-justifies s to width i with leading spaces, so revMyFormat(5, "12") gives "   12".
     */
    String revMyFormat(int i, String s){
		int j = i - s.length();
		String result = s;
		for(int k = 0; k < j; k++)
			result = " " + result;
        return result;
	}

	/**
	 * Rounds the float's exact binary value half-up to k decimals, then pads on the right to width
	 * i. For example, 0.5f with k=4 gives "0.5000", padded to "0.5000 " for width 7.
	 */
	String myFormat(int i, int k, float f){
		String s = new BigDecimal(f).setScale(k, BigDecimal.ROUND_HALF_UP).toString();
		int j = i - s.length();
		for(int l = 0; l < j; l++)
			s = s + " ";
		return s;
	}

}

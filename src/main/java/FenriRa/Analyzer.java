/*
 * Tallies how often each nucleotide appears among the selected records at every residue position
 * of the main species, adding into the counter arrays of manager.phylogeneticInfo. The source file
 * is read line by line in one of two layouts, and each record's residues are buffered until its
 * closing "//" line. Only the alignment columns listed in manager.searchIndex are then looked up.
 * When a tree is used, manager.spiecesList decides which records count. Counters only ever grow
 * here, and nothing resets them.
 */
package FenriRa;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class Analyzer {
	/**
	 * Shared holder that supplies the source path, species list and search index, and owns the
	 * counters this class increments.
	 */
	Manager manager;

	public Analyzer(Manager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * A dataBaseType ending in "ProjectII" selects the LOCUS/ORIGIN layout, exactly "rRNA" selects
	 * the acc:/seq: layout, and any other value reads nothing. With hasTree false, ms stays true,
	 * so every record is counted.
	 */
	void getInfo(String dataBaseType, boolean hasTree) {

        try {
			FileReader fr ;
			BufferedReader br;
            if(dataBaseType.endsWith("ProjectII") ) {
                    String s;
                    fr= new FileReader(manager.fullpathToSource);
                    br = new BufferedReader(fr);
                    // startReading is 1 only between a record's sequence start line and its "//"
                    // line.
                    int startReading = -1;//Read a block
                    // Set only on LOCUS lines, so the choice holds for every following line until
                    // the next LOCUS line.
                    boolean ms = true;
                    Vector residues = new Vector();
                    while ((s = br.readLine()) != null) {
                        if(hasTree) {
                            if(s.startsWith("LOCUS")) {
                                StringTokenizer st = new StringTokenizer(s, " ");
                                int j = 0;
                                while(st.hasMoreTokens()){
                                    String token = st.nextToken();
                                    // The second space-separated token is the species id, matched
                                    // exactly and case-sensitively against spiecesList.
                                    if(j == 1) {
                                        if(manager.spiecesList.contains(token))
                                            ms = true;
                                        else {
                                            ms = false;
                                        }
                                        break;
                                    }
                                    j++;
                                }
                            }
                        }
                        // An unselected record's ORIGIN is ignored, so startReading stays -1 and
                        // its sequence lines are skipped.
                        if(s.startsWith("ORIGIN") && ms){//begin to deal with
                            // A fresh buffer per record makes residue index 0 the record's first
                            // alignment column, matching the keys built in getIndexs.
                            residues = new Vector();
                            startReading = 1;
                            continue;
                        }
                        if(startReading == 1 ){//reading the block
                            if(s.startsWith("//")){
								try {
									// i is the main species residue number and indexes the
									// counters, while the searchIndex element is the alignment
									// column key. 't' is counted with 'u', the gap marks '.', '~',
									// '-' and '_' go to N, and anything else goes to O.
									for(int i = 0; i < manager.searchIndex.size(); i++){
										char c = ((Character)residues.elementAt(((Integer)manager.searchIndex.elementAt(i)).intValue())).charValue();
										if(c == 'a')
											manager.phylogeneticInfo.totalA[i]++;
										else if(c == 'u')
											manager.phylogeneticInfo.totalU[i]++;
										else if(c == 't')
											manager.phylogeneticInfo.totalU[i]++;
										else if(c == 'g')
											manager.phylogeneticInfo.totalG[i]++;
										else if(c == 'c')
											manager.phylogeneticInfo.totalC[i]++;
										else if(c == '.' || c == '~' || c == '-' || c == '_')
											manager.phylogeneticInfo.totalN[i]++;
										else
											manager.phylogeneticInfo.totalO[i]++;
									}
									startReading = -1;
									continue;
								} catch(Exception e) {
									startReading = -1;
									continue;
								}
                            }
                            int len = s.length();
                            // Each line has a 9-character position field followed by groups of up
                            // to 10 residues, each preceded by one space. For example, a length of
                            // 75 gives ceil(66/11)=6 groups, starting at 10, 21, 32, 43, 54 and
                            // 65. Lines of 9 characters or fewer give no group.
                            int columnNum = (int)Math.ceil((len - 9) / 11d);
                            for (int i = 0; i < columnNum; i++) {
                                // Group i starts past the 10 leading characters plus i earlier
                                // groups of 11 characters (10 residues and a space).
                                int beginIndex = (i + 1) * 10 + i;
                                int endIndex = 0;
                                // The last group on a line can be short, so the end is clamped to
                                // the line length.
                                if(len >= beginIndex + 10)
                                    endIndex = beginIndex + 10;
                                else
                                    endIndex = len;
                                String thisString = s.substring(beginIndex, endIndex);
                                for (int j = 0; j < thisString.length(); j++) {
                                    // Lowercasing lets the tally compare against lower-case
                                    // letters only.
                                    char thisChar = Character.toLowerCase(thisString.charAt(j));
                                    residues.addElement(new Character(thisChar));
                                }
                            }
                        }
                    }
                    br.close();
            }else if(dataBaseType.equals("rRNA")){
                String s;
                fr= new FileReader(manager.fullpathToSource);
                br = new BufferedReader(fr);
                int startReading = -1;//Read a block
                boolean ms = true;
                Vector residues = new Vector();
                while ((s = br.readLine()) != null) {
                    if(hasTree) {
                        // The id is the text between the first and second ':' of an acc: line.
                        if(s.startsWith("acc:")) {
                            StringTokenizer st = new StringTokenizer(s, ":");
                            int j = 0;
                            while(st.hasMoreTokens()){
                                String token = st.nextToken();
                                if(j == 1) {
                                    if(manager.spiecesList.contains(token))
                                        ms = true;
                                    else {
                                        ms = false;
                                    }
                                    break;
                                }
                                j++;
                            }
                        }
                    }
                    // The seq: line itself holds no residues; buffering starts on the next line.
                    if(s.startsWith("seq:") && ms){
                        startReading = 1;
						residues.clear();
                        continue;
                    }
                    if(startReading == 1 ){
                        if(s.startsWith("//")){
							try {
								for(int i = 0; i < manager.searchIndex.size(); i++){
									char c = ((Character)residues.elementAt(((Integer)manager.searchIndex.elementAt(i)).intValue())).charValue();
									// In this layout 'n' and 'o' go to O, and only '-' is a gap,
									// so '.' and '~' fall through to O.
									if(c == 'a')
										manager.phylogeneticInfo.totalA[i]++;
									else if(c == 'u')
										manager.phylogeneticInfo.totalU[i]++;
									else if(c == 't')
										manager.phylogeneticInfo.totalU[i]++;
									else if(c == 'g')
										manager.phylogeneticInfo.totalG[i]++;
									else if(c == 'c')
										manager.phylogeneticInfo.totalC[i]++;
									else if(c == 'n')
										manager.phylogeneticInfo.totalO[i]++;
									else if(c == 'o')
										manager.phylogeneticInfo.totalO[i]++;
									else if(c == '-')
										manager.phylogeneticInfo.totalN[i]++;
									else
										manager.phylogeneticInfo.totalO[i]++;
								}
								startReading = -1;
								continue;
							} catch(Exception e) {
								startReading = -1;
								continue;
							}
                        }
                        // Every character except the bracket-like markers and '*' is buffered,
                        // spaces included. The skipped set is the one getIndexs leaves out of its
                        // column keys, so the indices line up.
                        for (int i = 0; i < s.length(); i++) {
                            char thisChar = Character.toLowerCase(s.charAt(i));
							if((thisChar == '[') || (thisChar == ']') || (thisChar == '^') || (thisChar == '{') || (thisChar == '}')
									|| (thisChar == '(') || (thisChar == ')') || (thisChar == '*'))
								continue;
                            residues.addElement(new Character(thisChar));
                        }
                    }
                }
                br.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}

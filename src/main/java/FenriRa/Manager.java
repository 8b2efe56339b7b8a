/*
 * Central controller that creates the window, file manager and analyzer, and handles the file,
 * species, read and analysis events from GUI. A run needs this order: choose the files, enter a
 * species ID, press Read to build searchIndex and a PhylogeneticInfo sized to it, then press
 * Analysis. The paths, mainSpieces, searchIndex and the flags live in fields here, and FileManager
 * and Analyzer are constructed with this object.
 */
package FenriRa;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class Manager implements ActionListener{

	FileManager fileManager;

	GUI gui;

	String fullpathToTreeFile     = "";
	String fullpathToSource       = "" ;

	PhylogeneticInfo phylogeneticInfo;
	/**
	 * Becomes true only after a Read whose index build succeeded; Analysis events are ignored
	 * until then.
	 */
	boolean indexIsMemory = false;
	
	/**
	 * Cleared before each read; its value after getIndexs decides whether the index counts as
	 * created.
	 */
	boolean mainSpiecesIs;
	String mainSpieces;
	Vector searchIndex;
	Vector spiecesList;
	String removeSpieces;
    
    Analyzer analyzer;

    Manager(){
    	// Starts as a size-1 PhylogeneticInfo, which is replaced by one sized to searchIndex after
    	// a successful read.
    	this.phylogeneticInfo = new PhylogeneticInfo(1);

		mainSpieces = "";
		searchIndex = new Vector();
		removeSpieces = "";
		spiecesList = new Vector();
		
		mainSpiecesIs = false; 
	}
	


	/**
	 * GUI is built and shown first, and only then are FileManager and Analyzer constructed with
	 * this controller.
	 */
	void make(){
		gui = new GUI(this);
		gui.setSize(1050,750);
		gui.show();
	
		fileManager = new FileManager(this);
        analyzer = new Analyzer(this);
	}
	

	public void actionPerformed(ActionEvent event){

		try{  
			// Both format branches open the same load dialogs; the select-file dialog opens only
			// when cb21 is checked.
			if(gui.formatType.equals("ProjectII")){
				if(event.getSource() == gui.selectFileRef  && gui.cb21.getState() == true){             //ProjectII用ファイルダイアログ呼び出し
					FileDialog fd = new FileDialog (gui, "File Dialog", FileDialog.LOAD);
					fd.show();
					String dir = fd.getDirectory();
					String file = fd.getFile();
					// Cancelling the dialog leaves getFile null, so the stored path and the field
					// stay unchanged.
					if(file != null){
						fullpathToTreeFile = dir + file;                              //ツリーファイルのパスの指定
						gui.selectFile.setText(fullpathToTreeFile);
					}	
				}else if (event.getSource() == gui.sourceFileRef){              //ソースファイルの指定
					FileDialog fd = new FileDialog (gui, "File Dialog", FileDialog.LOAD);
					fd.show();
					String dir = fd.getDirectory();
					String file = fd.getFile();
					if(file != null){
						fullpathToSource = dir + file;                                //ソースファイルのパスの指定
						gui.sourceFile.setText(fullpathToSource);
					}
				}
			}else if (gui.formatType.equals("rRNA")) {                    //rRNA用ファイルダイアログ呼び出し
				if(event.getSource() == gui.selectFileRef  && gui.cb21.getState() == true){             //rRNA用ファイルダイアログ呼び出し
					FileDialog fd = new FileDialog (gui, "File Dialog", FileDialog.LOAD);
					fd.show();
					String dir = fd.getDirectory();
					String file = fd.getFile();
					if(file != null){
						fullpathToTreeFile = dir + file;
						gui.selectFile.setText(fullpathToTreeFile);
					}
				}else if (event.getSource() == gui.sourceFileRef){              //ソースファイルの指定
					FileDialog fd = new FileDialog (gui, "File Dialog", FileDialog.LOAD);
					fd.show();
					String dir = fd.getDirectory();
					String file = fd.getFile();
					if(file != null){
						fullpathToSource = dir + file;                                //ソースファイルのパスの指定
						gui.sourceFile.setText(fullpathToSource);
					}
				}
			}
			
			// Runs after the dialog branches; each event has one source, so at most one branch in
			// each chain acts.
			if (event.getSource() == gui.mainSpieces){     //メインスピーシーズを設定
				// Enter in the ID field stores the raw text, including an empty string.
				mainSpieces = event.getActionCommand();
				gui.mainSpiecesLabel.setText(mainSpieces);
			}else if (event.getSource() == gui.read){  //解析するを指定
				if (gui.formatType.equals("ProjectII")){  //ProjectII
					// A ProjectII read also needs the tree-file path; the rRNA branch below checks
					// only the source path and the ID.
					if (fullpathToSource != null && fullpathToTreeFile != null && mainSpieces != null){

						//ライブラリの初期化
						phylogeneticInfo.clear();
						searchIndex.clear();
						mainSpiecesIs = false;
						indexIsMemory = false;
						gui.status.setText("Now Reading");
						searchIndex = fileManager.getIndexs(gui.formatType);
						if (mainSpiecesIs){
							// Replaced with an instance sized to the number of index entries.
							phylogeneticInfo = new PhylogeneticInfo(searchIndex.size());
							indexIsMemory = true;
							gui.status.setText("Index has created");
						}else{
							gui.status.setText("No Input short ID");
						}
					}
				}else if (gui.formatType.equals("rRNA")){  //rRNA
					if (fullpathToSource != null && mainSpieces != null ){

						//ライブラリの初期化
						phylogeneticInfo.clear();
						searchIndex.clear();
						mainSpiecesIs = false;
						indexIsMemory = false;
						gui.status.setText("Now Reading");
						searchIndex = fileManager.getIndexs(gui.formatType);
						if (mainSpiecesIs){
							phylogeneticInfo = new PhylogeneticInfo(searchIndex.size());
							indexIsMemory = true;
							gui.status.setText("Index has created");
						}else{
							gui.status.setText("No Input short ID");
						}
					}
				}
			}else if (event.getSource() == gui.start && indexIsMemory == true){
                gui.analyStatus.setText("Now Culcrating");
                //ライブラリの初期化
				spiecesList.clear();
				if (gui.cb21.getState() == true){
					fileManager.getTreeInfo();
				}
				phylogeneticInfo.clearStatistics();
				analyzer.getInfo(gui.formatType,gui.cb21.getState());
				phylogeneticInfo.culcStatistics(gui.formatType);
                fileManager.saveResult(gui.formatType);
                gui.analyStatus.setText("Finish");
            }
        }catch (Exception e){
        	e.printStackTrace();
		}
	}
}

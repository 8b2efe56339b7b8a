/*
 * Builds the main AWT window. It holds radio groups for the input format and for whether a select
 * file is used, path fields with dialog buttons, species ID, read and analysis controls, and a
 * sequence-logo area with residue range, size and font settings above a white canvas. The load,
 * read and analysis buttons are wired to Manager, which reads this frame's fields and checkboxes
 * directly. Logo settings, the save path, drawing and saving are handled here. formatType mirrors
 * the format radio group and is the string Manager branches on.
 */
package FenriRa;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Covers the deprecated show() call used to open the save FileDialog.
 */
@SuppressWarnings("deprecation")
class GUI extends Frame implements ActionListener, ItemListener{

	/**
	 * Receives the file, ID, read and analysis events, and is also handed to the canvas.
	 */
	Manager manager;

	//スイッチパネルに関するフィールド
	Panel switchPanel;
	CheckboxGroup cbg;
	Checkbox cb1,cb2;
	/**
	 * Holds either "ProjectII" or "rRNA"; Manager compares it with equals on every action, so any
	 * other value matches neither of its branches.
	 */
	String formatType;

	//スイッチパネルに関するフィールド II
	Panel switchPanel2;
	CheckboxGroup cbg2;
	/**
	 * Manager reads cb21's state to decide whether the select-file dialog opens and whether tree
	 * info is read; cb22 starts checked, so a select file is off until the user picks cb21.
	 */
	Checkbox cb21,cb22;

	//コントロールパネルに関するフィールド
	Panel controlPanel;
	/**
	 * Listened to by Manager, which opens a load dialog and writes the chosen path into the
	 * matching text field.
	 */
	Button selectFileRef,sourceFileRef;
	TextField selectFile,sourceFile;

	//解析パネルに関するフィールド
	Panel analysisPanel;
	/**
	 * Pressing Enter sends the typed ID to Manager, which stores it and echoes it in
	 * mainSpiecesLabel.
	 */
	TextField mainSpieces;
	Label mainSpiecesLabel;
	Label mainSpiecesLabelNotice;
	Button read;
	/**
	 * Set by Manager to show read progress and whether the index was created.
	 */
	Label status;
    
    //解析パネルIIに関するフィールド
    Panel analysisPanelII;
    Button start;
    /**
     * Manager shows calculation progress here and then Finish.
     */
    Label analyStatus;

	//シーケンスロゴパネルに関するフィールド
	Panel sequenceLogoPanel;
	Panel residueNum;                     //残基番号に関するパネル

	/**
	 * The Label beside each residue field shows the last value accepted by actionPerformed,
	 * starting at ***.
	 */
	Label startSequenceNotice;
	TextField startSequence;
	Label startSequenceLabel;

	Label endSequenceNotice;
	TextField endSequence;
	Label endSequenceLabel;

	Panel canvasControl;                  //North キャンバスを制御するためのパネル
	Panel canvasControlSub1;
	Panel canvasControlSub2;
	
	/**
	 * heightLabel, picPerXLabel and divisionFontSiZeLabel start at 200, 20 and 12, and change only
	 * when a digits-only entry is confirmed with Enter.
	 */
	Label heightNotice;
	TextField height;
	Label heightLabel;

	Label picPerXNotice;
	TextField picPerX;
	Label picPerXLabel;

	Label logoFontNotice;
	Choice logoFont;
	Choice logoFontType;

	Label divisionFontNotice;
	Choice divisionFont;
	Choice divisionFontType;

	Label divisionFontSizeNotice;
	TextField divisionFontSize;
	Label divisionFontSiZeLabel;
	
	Panel logoControl;

	Button draw;

	Button saveRef;
	TextField saveFilePath;
	Button save;

	Panel lofoImage;

	Panel sequenceLogoImage;              //South 配列ロゴグラムの描画

	/**
	 * Given both Manager and this frame; the draw and save buttons call into it.
	 */
	SequenceLogoCanvas fenriRaCanvas;

	
	/**
	 * Builds every panel and wires its listeners, then packs and installs the close handler; the
	 * frame's FlowLayout places the six top-level panels in the order they are added, wrapping to
	 * the window width.
	 */
	GUI(Manager manager){

        setLayout(new FlowLayout());
		this.manager = manager;

		//スイッチパネルに関して II
		switchPanel2 = new Panel();
		// Each radio group starts with one box checked, and clicking only moves the selection, so
		// one box in each group is always checked.
		cbg2 = new CheckboxGroup();                 //チェックボックスグループの生成
		cb21 = new Checkbox("Use Select File", cbg2, false);
		cb21.addItemListener(this);
		cb22 = new Checkbox("Not use Select File",cbg2, true);
		cb22.addItemListener(this);

		switchPanel2.add(cb21);
		switchPanel2.add(cb22);
		//スイッチパネルに関して
		switchPanel = new Panel();
		cbg = new CheckboxGroup();                 //チェックボックスグループの生成
		cb1 = new Checkbox("Ribosomal Database Project II format", cbg, true);
		cb1.addItemListener(this);
		cb2 = new Checkbox("rRNA Database format", cbg, false);
		cb2.addItemListener(this);
		switchPanel.add(cb1);
		switchPanel.add(cb2);
		
		// Matches cb1 being checked at start; itemStateChanged keeps the two in step afterwards.
		formatType = "ProjectII";

		//コントロールパネルに関して
		controlPanel = new Panel();
		controlPanel.setLayout(new FlowLayout());

		selectFileRef = new Button("Get Select File");             //ファイルダイアログ
		// These two buttons go to Manager, not to this frame's actionPerformed.
		selectFileRef.addActionListener(manager);
		sourceFileRef = new Button("Get Source File");
		sourceFileRef.addActionListener(manager);

		selectFile = new TextField(35);             //選択するファイルのパス
		// Enter in the path fields reaches this frame's actionPerformed, which has no branch for
		// them; Manager's paths change only through the dialog buttons.
		selectFile.addActionListener(this);
		sourceFile = new TextField(35);   //ソースファイルのパス
		sourceFile.addActionListener(this);
		
		controlPanel.add(selectFileRef);
		controlPanel.add(selectFile);
		controlPanel.add(sourceFileRef);
		controlPanel.add(sourceFile);

		//解析パネルに関して
		analysisPanel = new Panel();
		analysisPanel.setLayout(new FlowLayout());
		mainSpieces = new TextField(15);          //種の名前を設定するテキストフィールド    
		mainSpieces.addActionListener(manager);
		mainSpiecesLabelNotice = new Label("Input ID of spieces");
		mainSpiecesLabel = new Label("***");      //種の名前の表示をするフィールド
		read = new Button("Read");
		read.addActionListener(manager);
		status = new Label("***");                //ステータスを表示するフィールド

        //解析パネルIIに関して
        analysisPanelII = new Panel();
        analysisPanelII.setLayout(new FlowLayout());
        start = new Button ("Analysis");
        analyStatus = new Label ("***");
        // Manager runs the analysis only after a successful Read has set its index flag.
        start.addActionListener(manager);
        analysisPanelII.add(start);
        analysisPanelII.add(analyStatus);

		analysisPanel.add(mainSpiecesLabelNotice);
		analysisPanel.add(mainSpieces);
		analysisPanel.add(mainSpiecesLabel);
		analysisPanel.add(read);
		analysisPanel.add(status);

		//シーケンスロゴパネルに関して
		sequenceLogoPanel = new Panel();
		sequenceLogoPanel.setLayout(new BorderLayout());

		canvasControl = new Panel ();
		// Three rows: the residue range, then height and x division, then the font controls.
		canvasControl.setLayout(new GridLayout(3,1));
		
		residueNum = new Panel();
		residueNum.setLayout(new FlowLayout());

		startSequenceNotice = new Label("Start res.");
		startSequence = new TextField(4);
		// Enter in each numeric field is validated in actionPerformed before its label is updated.
		startSequence.addActionListener(this);
		startSequenceLabel = new Label("***");

		residueNum.add(startSequenceNotice);
		residueNum.add(startSequence);
		residueNum.add(startSequenceLabel);

		endSequenceNotice = new Label("End res.");
		endSequence = new TextField(4);
		endSequence.addActionListener(this);
		endSequenceLabel = new Label("***");

		residueNum.add(endSequenceNotice);
		residueNum.add(endSequence);
		residueNum.add(endSequenceLabel);

		canvasControlSub1 = new Panel();
		canvasControlSub1.setLayout(new FlowLayout());

		canvasControlSub2 = new Panel();
		canvasControlSub2.setLayout(new FlowLayout());
		
		heightNotice = new Label("Hieght (pixel)");
		height = new TextField(4);
		height.addActionListener(this);
		heightLabel = new Label("200");
		canvasControlSub1.add(heightNotice);
		canvasControlSub1.add(height);
		canvasControlSub1.add(heightLabel);
		
		picPerXNotice = new Label("x div pixel");
		picPerX = new TextField(3);
		picPerX.addActionListener(this);
		picPerXLabel = new Label("20");
		canvasControlSub1.add(picPerXNotice);
		canvasControlSub1.add(picPerX);
		canvasControlSub1.add(picPerXLabel);

		logoFontNotice = new Label("Logo Font");
		logoFont = new Choice();
		// A Choice selects its first added item, so the logo font defaults to Serif and BOLD and
		// the division font to Serif and PLAIN.
		logoFont.addItem("Serif");
		logoFont.addItem("Monospaced");
		logoFont.addItem("Dialog");
		logoFont.addItem("Courier");
		logoFont.addItem("SansSerif");
		logoFont.addItem("Arial");
		logoFont.addItem("Century");
		logoFont.addItem("Helvetica");
		logoFont.addItem("Times New Roman");
		logoFont.addItem("Lucida Sans");
		logoFont.addItem("Lucida Bright");
		logoFont.addItem("Lucida Sans Typewriter");
		logoFont.addItemListener(this);
		logoFontType = new Choice();
		logoFontType.addItem("BOLD");
		logoFontType.addItem("PLAIN");
		logoFontType.addItem("ITALIC");
		logoFontType.addItemListener(this);
		canvasControlSub2.add(logoFontNotice);
		canvasControlSub2.add(logoFont);
		canvasControlSub2.add(logoFontType);

		divisionFontNotice = new Label("division Font");
		divisionFont = new Choice();
		divisionFont.addItem("Serif");
		divisionFont.addItem("SansSerif");
		divisionFont.addItem("Monospaced");
		divisionFont.addItem("Courier");
		divisionFont.addItem("Arial");
		divisionFont.addItem("Helvetica");
		divisionFont.addItem("Times New Roman");
		divisionFont.addItemListener(this);
		divisionFontType = new Choice();
		divisionFontType.addItem("PLAIN");
		divisionFontType.addItem("BOLD");
		divisionFontType.addItem("ITALIC");
		divisionFontType.addItemListener(this);
		canvasControlSub2.add(divisionFontNotice);
		canvasControlSub2.add(divisionFont);
		canvasControlSub2.add(divisionFontType);

		divisionFontSizeNotice = new Label("Size");
		divisionFontSize = new TextField (2);
		divisionFontSize.addActionListener(this);
		divisionFontSiZeLabel = new Label ("12");
		canvasControlSub2.add(divisionFontSizeNotice);
		canvasControlSub2.add(divisionFontSize);
		canvasControlSub2.add(divisionFontSiZeLabel);

		canvasControl.add(residueNum);
		canvasControl.add(canvasControlSub1);
		canvasControl.add(canvasControlSub2);

		logoControl = new Panel();
		logoControl.setLayout(new FlowLayout());

		draw = new Button("Draw Logo");
		// Logo drawing, choosing the save path and saving are handled by this frame rather than by
		// Manager.
		draw.addActionListener(this);
		
		saveRef = new Button("file Ref");
		saveRef.addActionListener(this);
		saveFilePath = new TextField(45);
		saveFilePath.addActionListener(this);
		save = new Button("save as png");
		save.addActionListener(this);

		logoControl.add(draw);

		logoControl.add(saveRef);
		logoControl.add(saveFilePath);
		logoControl.add(save);

		sequenceLogoImage = new Panel();
		sequenceLogoImage.setLayout(new FlowLayout());
		
		fenriRaCanvas = new SequenceLogoCanvas(manager,this);
		fenriRaCanvas.setBackground(Color.white);
		// The canvas has a fixed size of 850x400; pack sizes the frame around it, and Manager.make
		// then resizes the frame to 1050x750.
		fenriRaCanvas.setSize(850,400);
		fenriRaCanvas.setVisible(true);
		sequenceLogoImage.add(fenriRaCanvas);
  
		// NORTH holds the settings grid, CENTER the draw and save row, and SOUTH the canvas.
		sequenceLogoPanel.add(canvasControl, BorderLayout.NORTH);
		sequenceLogoPanel.add(logoControl, BorderLayout.CENTER);
		sequenceLogoPanel.add(sequenceLogoImage, BorderLayout.SOUTH);

		// 各パネルを配置
        add(switchPanel);
		add(switchPanel2);
		add(controlPanel);
		add(analysisPanel);
        add(analysisPanelII);
		add(sequenceLogoPanel);
		
		pack();
		// Closing the window disposes it and exits the JVM with status 0.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
				System.exit(0);
			}
		});
	}

	/**
	 * Both radio groups report here, but only the format group changes state: formatType is
	 * rewritten from whichever of cb1 or cb2 is now checked. Events from cb21 and cb22 change
	 * nothing here, because Manager reads cb21.getState() directly when it needs it.
	 */
	public void itemStateChanged (ItemEvent event){
		if(event.getSource() == cb1 || event.getSource() == cb2){
			//チェックボックス処理
			//ラジオボタン１がチェックされているならtrueになる
			if(cb1.getState() == true){
				formatType = "ProjectII";                        //変数にProjectIIの指定をする
			}
			else if(cb2.getState() == true){
				formatType = "rRNA";                             //変数にrRNAの指定をする
			}
		}else if (event.getSource() == cb21){

		}else if (event.getSource() == cb22){


		}
	}

	/**
	 * Handles Enter in the five numeric fields and the save-path field, plus the file Ref, draw
	 * and save buttons. Any exception is printed and the frame stays open.
	 */
	public void actionPerformed(ActionEvent event){

		try{
			if (event.getSource() == startSequence){
				String s  = event.getActionCommand();
				boolean isNumber = false;
				// Empty input starts out as not a number, so pressing Enter on a blank field
				// leaves the label as it was.
				if(s.length()>0){      //文字列の長さは０でないか
					isNumber = true;                       //文字列である
				} else {
					isNumber = false;
				}
				// Every character must be a digit. "250" passes and sets the label to 250, while
				// "25a", "-5" or "2.5" fail and the label keeps its old value; the field text
				// itself is never rewritten.
				for(int i = 0; i<s.length(); i++){
					if(!Character.isDigit(s.charAt(i))){    //文字が数字か否か
						isNumber = false;
					}
				}
				if(isNumber){
					startSequenceLabel.setText(s);
				}
				// Returns at once so that no later branch runs for this event.
				return;
			}else if (event.getSource() == endSequence){
				String s  = event.getActionCommand();
				boolean isNumber = false;
				if(s.length()>0){      //文字列の長さは０でないか
					isNumber = true;                       //文字列である
				} else {
					isNumber = false;
				}
				// Uses the same digits-only rule as the start field, here for the end residue.
				for(int i = 0; i<s.length(); i++){
					if(!Character.isDigit(s.charAt(i))){    //文字が数字か否か
						isNumber = false;
					}
				}
				if(isNumber){
					endSequenceLabel.setText(s);
				}
				return;
			}else if (event.getSource() == height){
				String s  = event.getActionCommand();
				boolean isNumber = false;
				if(s.length()>0){      //文字列の長さは０でないか
					isNumber = true;                       //文字列である
				} else {
					isNumber = false;
				}
				// Uses the same digits-only rule; an accepted value becomes the new height label.
				for(int i = 0; i<s.length(); i++){
					if(!Character.isDigit(s.charAt(i))){    //文字が数字か否か
						isNumber = false;
					}
				}
				if(isNumber){
					heightLabel.setText(s);
				}
				return;
			}else if (event.getSource() == picPerX){
				String s  = event.getActionCommand();
				boolean isNumber = false;
				if(s.length()>0){      //文字列の長さは０でないか
					isNumber = true;                       //文字列である
				} else {
					isNumber = false;
				}
				// Uses the same digits-only rule for the pixels per x division.
				for(int i = 0; i<s.length(); i++){
					if(!Character.isDigit(s.charAt(i))){    //文字が数字か否か
						isNumber = false;
					}
				}
				if(isNumber){
					picPerXLabel.setText(s);
				}
				return;
			}else if (event.getSource() == divisionFontSize){
				String s  = event.getActionCommand();
				boolean isNumber = false;
				if(s.length()>0){      //文字列の長さは０でないか
					isNumber = true;                       //文字列である
				} else {
					isNumber = false;
				}
				// Uses the same digits-only rule for the division font size.
				for(int i = 0; i<s.length(); i++){
					if(!Character.isDigit(s.charAt(i))){    //文字が数字か否か
						isNumber = false;
					}
				}
				if(isNumber){
					divisionFontSiZeLabel.setText(s);
				}
				return;
			}else if (event.getSource() == saveRef){             //保存するファイルの指定
				// Opens a modal save dialog; show() blocks until the user closes it.
				FileDialog fd = new FileDialog (this, "File Dialog", FileDialog.SAVE);
				fd.show();
				String dir = fd.getDirectory();
				String file = fd.getFile();
				// If the dialog is cancelled, getFile returns null, so the joined path is
				// discarded and the field keeps its text.
				String path = dir + file;
				if(file != null){
					saveFilePath.setText(path);
				}
			}else if (event.getSource() == saveFilePath){
				// The text already in the field is written back unchanged when Enter is pressed.
				String s  = event.getActionCommand();
				if (s != null){
					saveFilePath.setText(s);
				}
			}else if (event.getSource() == draw){
				// Drawing and PNG saving happen in the canvas; exceptions from either call end up
				// in the catch below.
				fenriRaCanvas.drawLogoImage();
			}else if (event.getSource() == save){
				fenriRaCanvas.savePng();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

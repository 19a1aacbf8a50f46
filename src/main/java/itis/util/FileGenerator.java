/*
 * Writes the graph held by the GUI model (nodes, edges, their transitions and initial variables)
 * to disk in several text formats. The one-argument generateFile picks a format from the file
 * extension and hands off to the two-argument version, which switches on a TYPE_ code to one
 * private writer. The string version writes the given text as it is. Every public entry point
 * first creates the file if it is absent, and shows an error dialog over guiControl and throws if
 * creation fails. Each private writer reads nodes and edges from the model at call time and
 * replaces the file's contents.
 */
package itis.util;

import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;
import itis.gui.GuiControl;
import itis.gui.GuiFrame;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public final class FileGenerator {

	/**
	 * Format codes accepted by generateFile(File, int). Extension dispatch reaches only EFSM,
	 * FSM_GRIND and DOT, so FSM_NORMAL and the two coverage-input codes are reached only when a
	 * caller passes the code directly.
	 */
	public final static int TYPE_EFSM = 1;
	public final static int TYPE_FSM_NORMAL = 2;
	public final static int TYPE_FSM_GRIND = 3;
	public final static int TYPE_DOT = 4;
	public final static int TYPE_ADEQUATE_SEQ_IN = 5;
	public final static int TYPE_BASIC_SEQ_IN = 6;
	
	/**
	 * Supplies the model and view that the writers read, and is the parent component for the error
	 * dialogs. It is set once, by the constructor.
	 */
	private GuiControl guiControl;
	
	public FileGenerator(GuiControl control) {
		super();
		this.guiControl = control;
	}

	/**
	 * 
	 * generate the associated file for open and save for the first time
	 */
	public void generateFile(File f) throws Exception {
		if (!f.exists()) {
			if(!f.createNewFile()){
				JOptionPane.showInternalMessageDialog(guiControl,
						"New file generated failure!",
						"File Generation Error",
						JOptionPane.ERROR_MESSAGE);
				throw new Exception("File Generation Exception: file generation failed !");
			}
		}
		// The file is created before the extension is checked, so a rejected or missing extension
		// still leaves an empty file behind. The match ignores case, so "a.EFSM" is accepted.
		// "fsm" maps to the grind layout, not the normal one.
		String extension = FileParser.getFileExtension(f);
		if (extension != null) {
			if (extension.equalsIgnoreCase("efsm")) {
				this.generateFile(f, FileGenerator.TYPE_EFSM);
			}
			else if (extension.equalsIgnoreCase("fsm")) {
				this.generateFile(f,FileGenerator.TYPE_FSM_GRIND);
			}
			else if (extension.equalsIgnoreCase("dot")) {
				this.generateFile(f,FileGenerator.TYPE_DOT);
			} else {
				throw new Exception(
						"File Generation Exception: Unsupported file format : "
								+ extension);
			}
		} else {
			throw new Exception(
					"File Generation Exception: Unsupported file format : "
							+ extension);
		}
	}

	/**
	 * Generate output files in different formats
	 * 
	 * @param f
	 * @param type
	 */
	public void generateFile(File f, int type) throws Exception {
		if (!f.exists()) {
			if(!f.createNewFile()){
				JOptionPane.showInternalMessageDialog(guiControl,
						"New file generated failure!",
						"File Generation Error",
						JOptionPane.ERROR_MESSAGE);
				throw new Exception("File Generation Exception: file generation failed !");
			}
		}

		// Any unknown code reaches the default branch and throws after the file has already been
		// created.
		switch (type) {
			case TYPE_FSM_NORMAL: {
				generateNormalFSMFile(f);
				break;
			}
			case TYPE_FSM_GRIND: {
				generateGrindFSMFile(f);
				break;
			}
			case TYPE_EFSM: {
				generateEFSMFile(f);
				break;
			}
			case TYPE_DOT : {
				generateDOTFile(f);
				break;
			}
			case TYPE_ADEQUATE_SEQ_IN : {
				generateAdqInFile(f);
				break;
			}
			case TYPE_BASIC_SEQ_IN : {
				generateBscInFile(f);
				break;
			}
			default:
				throw new Exception("File Generation Exception: Unsupported file format !");
		}		
	}
	
	/**
	 * Generate pure text file according to string content
	 * 
	 * @param f
	 * @param content
	 * @throws Exception
	 */
	public void generateFile(File f, String content) throws Exception {
		if (!f.exists()) {
			if(!f.createNewFile()){
				JOptionPane.showInternalMessageDialog(guiControl,
						"New file generated failure!",
						"File Generation Error",
						JOptionPane.ERROR_MESSAGE);
				throw new Exception("File Generation Exception: file generation failed !");
			}
		}
		// FileWriter opens without the append flag, so existing content is replaced.
		// Try-with-resources flushes and closes the writer even when write throws.
		try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
			output.write(content);
		}
	}

	/**
	 * generate EFSM file, according to the content in GuiModel
	 * 
	 */
	private void generateEFSMFile(File f) throws Exception {
		// Each private generator prints any exception to stderr and throws it on, so write
		// failures reach the caller of generateFile.
		Vector initialVars = guiControl.getGuiModel().getInitialVars();
		Collection nodes = guiControl.getGuiModel().getNodes();
		Collection edges = guiControl.getGuiModel().getEdges();


		try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
			Iterator index;
			Node temp;
			Node startNode = null;

			// The static flag chooses which of two header lines opens the file.
			if (!GuiFrame.USING_NEW_FORMAT) output.write("gui efsm");
			else output.write("GUI EFSM Itis 1.5");
			output.newLine();
			// The count written after "states {" is the number of nodes. Each node then gets its
			// own line of name, center x and center y, for example "  S0  120 80".
			output.write("states { " + nodes.size());
			output.newLine();
			index = nodes.iterator();
			while (index.hasNext()) {
				temp = (Node) index.next();
				// Only the first node flagged as start is kept, and later start nodes are ignored.
				// With none, "#" is written in its place.
				if( startNode == null && temp.isStart())
					startNode = temp;
				output.write("  " + temp.getName() + "  " + temp.getCenterX()
						+ " " + temp.getCenterY());
				output.newLine();
			}
			output.write("}");
			output.newLine();
			// write entry state into file
			output.write("start {");
			output.newLine();
			if (startNode != null)
				output.write("  " + startNode.getName());
			else
				output.write("  #");
			output.newLine();
			// write initial variable values into file
			if (initialVars != null) {
				// Initial variables share the start block, one per line below the start state,
				// using each element's string form.
				for (int i = 0; i < initialVars.size(); i++) {
					output.write("  " + initialVars.elementAt(i));
					output.newLine();
				}
			}
			output.write("}");
			output.newLine();
			// This count is the number of edges, not transitions. Each edge block lists all of its
			// transitions inside parallel i, o, p, a and c sections.
			output.write("transitions { " + edges.size());
			output.newLine();

			Edge tempE;
			Object[] tempT = null;
			Transition transTemp = null;
			index = edges.iterator();
			while (index.hasNext()) {
				tempE = (Edge) index.next();
				// All five sections iterate this same array, so the j-th brace group in every
				// section belongs to the same transition. For example, two transitions whose
				// inputs are "x" and empty give "    i { {x} {} }".
				tempT = tempE.getTransitions().toArray();
				transTemp = null;
				output.write("  " + tempE.getStartNode().getName() + " "
						+ tempE.getEndNode().getName() + " {");
				output.newLine();
				output.write("    i { ");
				for (int j = 0; j < tempT.length; j++) {
					transTemp = (Transition) tempT[j];
					output.write("{");
					// A null or empty field still writes empty braces, which keeps the groups in
					// the five sections aligned by position.
					if (transTemp.getI() != null && transTemp.getI().length() > 0)
						output.write(transTemp.getI());
					output.write("} ");
				}
				output.write("}");
				output.newLine();
				output.write("    o { ");
				for (int j = 0; j < tempT.length; j++) {
					transTemp = (Transition) tempT[j];
					output.write("{");
					if (transTemp.getO() != null && transTemp.getO().length() > 0)
						output.write(transTemp.getO());
					output.write("} ");
				}
				output.write("}");
				output.newLine();
				output.write("    p { ");
				for (int j = 0; j < tempT.length; j++) {
					transTemp = (Transition) tempT[j];
					output.write("{");
					if (transTemp.getP() != null && transTemp.getP().length() > 0)
						output.write(transTemp.getP());
					output.write("} ");
				}
				output.write("}");
				output.newLine();
				output.write("    a { ");
				for (int j = 0; j < tempT.length; j++) {
					transTemp = (Transition) tempT[j];
					output.write("{");
					if (transTemp.getA() != null && transTemp.getA().length() > 0){
					    String pred = transTemp.getA();
					    // Action text gets a ';' appended unless its trimmed form already ends in
					    // ';' or ','. So "x:=x+1" becomes "x:=x+1;", while "y:=0;" is left
					    // unchanged. Trailing spaces are kept, so "x=1 " becomes "x=1 ;".
					    if (pred.trim().endsWith(";")||pred.trim().endsWith(",")){
					    	output.write(pred);
					    }
					    else{
					    	pred += ';';
					    	output.write(pred);
					    }
					}
					output.write("} ");
				}
				output.write("}");
				output.newLine();
				output.write("    c { ");
				for (int j = 0; j < tempT.length; j++) {
					transTemp = (Transition) tempT[j];
					output.write("{");
					if (transTemp.getC() != null && transTemp.getC().length() > 0)
						output.write(transTemp.getC());
					output.write("} ");
				}
				output.write("}");
				output.newLine();
				// Closes this edge's block; the brace written after the loop closes the
				// transitions block.
				output.write("  }");
				output.newLine();
			}
			output.write("}");
			output.newLine();
		} catch (Exception e) {
			System.err
					.println("Exception when generating EFSM file "
							+ e.getMessage());
			throw e;
		}
	}

	/**
	 * generate Normal FSM file, according to the content in GuiModel
	 * 
	 */
	private void generateNormalFSMFile(File f) throws Exception {
		Collection nodes = guiControl.getGuiModel().getNodes();
		Collection edges = guiControl.getGuiModel().getEdges();

		try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
			Iterator index;
			Node temp;

			// Only the first start node is written, followed by a break. If no node is a start
			// node, the file has no first line for it and begins directly with transition lines.
			index = nodes.iterator();
			while (index.hasNext()) {
				temp = (Node) index.next();
				if (temp.isStart()) {
					output.write(temp.getNameWithConfiguration());
					output.newLine();
					break;
				}
			}

			Edge tempE;
			Object[] tempT = null;
			Transition transTemp = null;
			index = edges.iterator();
			while (index.hasNext()) {
				tempE = (Edge) index.next();
				tempT = tempE.getTransitions().toArray();

				transTemp = null;
				// Lines are written per transition, not per edge. An edge with three transitions
				// repeats its two endpoints on three tab-separated lines, and an edge with no
				// transitions writes nothing.
				for (int i = 0; i < tempT.length; i++) {
					transTemp = (Transition) tempT[i];
					output.write(tempE.getStartNode().getNameWithConfiguration()
							+ "\t");
					output.write(tempE.getEndNode().getNameWithConfiguration()
							+ "\t");
					output.write(transTemp.getNameWithConfiguration());
					output.newLine();
				}
			}
		} catch (Exception e) {
			System.err.println("Exception when generating Normal FSM file "
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * generate FSM file, according to the content in GuiModel
	 * 
	 */
	private void generateGrindFSMFile(File f) throws Exception {
		Collection nodes = guiControl.getGuiModel().getNodes();
		Collection edges = guiControl.getGuiModel().getEdges();

		try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
			Iterator index;
			Node temp;
			Node startNode = null;

			// This layout has a header only when the flag is set; otherwise the file opens
			// directly with the states block.
			if (GuiFrame.USING_NEW_FORMAT){
				output.write("GUI FSM Itis 1.5");
				output.newLine();
			}
			output.write("states { " + nodes.size());
			output.newLine();
			index = nodes.iterator();
			while (index.hasNext()) {
				temp = (Node) index.next();
				if( startNode == null && temp.isStart())
					startNode = temp;
				output.write("  " + temp.getNameWithConfiguration() + "  "
						+ temp.getCenterX() + " " + temp.getCenterY());
				output.newLine();
			}
			output.write("}");
			output.newLine();
			// write entry state into file
			output.write("start {");
			// Unlike the EFSM layout, the start block stays on one line, such as "start {  S0 }",
			// and holds no variables.
			if (startNode != null)
				output.write("  " + startNode.getNameWithConfiguration());
			else
				output.write("  #");
			output.write(" }");
			output.newLine();
			// The count is the number of edges, but the lines below are per transition. Two edges
			// carrying three transitions in total give "edges { 2" followed by three lines.
			output.write("edges { " + edges.size());
			output.newLine();

			Edge tempE;
			Object[] tempT = null;
			Transition transTemp = null;
			index = edges.iterator();
			while (index.hasNext()) {
				tempE = (Edge) index.next();
				tempT = tempE.getTransitions().toArray();
				transTemp = null;
				for (int i = 0; i < tempT.length; i++) {
					transTemp = (Transition) tempT[i];
					output.write(tempE.getStartNode().getNameWithConfiguration()
							+ "\t");
					output.write(tempE.getEndNode().getNameWithConfiguration()
							+ "\t");
					output.write(transTemp.getNameWithConfiguration());
					output.newLine();
				}
			}
			output.write("}");
			output.newLine();
		} catch (Exception e) {
			System.err.println("Exception when generating Grind FSM file "
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * generate DOT file, according to the content in GuiModel
	 * 
	 */
	private void generateDOTFile(File f) throws Exception {
		Collection nodes = guiControl.getGuiModel().getNodes();
		Collection edges = guiControl.getGuiModel().getEdges();

		try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
			Iterator index;
			Node temp;
			
			// The digraph is named after the output file's name, written in double quotes.
			output.write("digraph " + "\"" + f.getName() + "\"" + " {");
			output.newLine();
			output.write("\tgraph [rankdir=TB, ranksep=\"1.0\"];");
			output.newLine();
			// The Java escape "\\N" writes \N, which Graphviz replaces with each node's own name
			// as its label.
			output.write("\tnode [label=\"\\N\", style=filled];");
			output.newLine();
			// The bounding box comes from the current width and height of the GUI view, so it
			// reflects the window size at save time.
			output.write("\tgraph [bb=\"0,0,"+guiControl.getGuiView().getWidth()+","+guiControl.getGuiView().getHeight()+"\"]");
			output.newLine();

			index = nodes.iterator();
			while (index.hasNext()) {
				temp = (Node) index.next();
				// Nodes are identified by getID rather than by name, and edges below refer to them
				// the same way.
				output.write("\t" + temp.getID());
				output.write(" [pos=\"" + temp.getCenterX() + ", ");
				output.write(temp.getCenterY() + "\", ");
				output.write("width=\"0.75\", height=\"0.5\"];");
				output.newLine();
			}

			Edge tempE;
			index = edges.iterator();
			while (index.hasNext()) {
				tempE = (Edge) index.next();
				output.write("\t" + tempE.getStartNode().getID());
				output.write(" -> " + tempE.getEndNode().getID());
				// The edge position is built from the centers of the two end nodes. Centers
				// (10,20) and (30,40) give pos="e,10,20 30,40".
				output.write(" [pos=\"e," + tempE.getStartNode().getCenterX() + ",");
				output.write(tempE.getStartNode().getCenterY() + " ");
				output.write(tempE.getEndNode().getCenterX() + ",");
				output.write(tempE.getEndNode().getCenterY() + "\"];" );
				output.newLine();
			}
			// The closing brace is written without a trailing newline.
			output.write("}");
		} catch (Exception e) {
			System.err.println("Exception when generating DOT file "
					+ e.getMessage());
			throw e;
		}
	}
	
	/**
	 * generate input file for ADEQUATE COVERAGES Analysis, according to the content in GuiModel
	 * 
	 */
	private void generateAdqInFile(File f) throws Exception {
		Collection nodes = guiControl.getGuiModel().getNodes();
		Collection edges = guiControl.getGuiModel().getEdges();

		try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
			Iterator index;
			Node temp;

			// The start line uses the name with configuration, while the transition lines below
			// use the plain getName of the states and transitions.
			index = nodes.iterator();
			while (index.hasNext()) {
				temp = (Node) index.next();
				if (temp.isStart()) {
					output.write(temp.getNameWithConfiguration());
					output.newLine();
					break;
				}
			}

			Edge tempE;
			Object[] tempT = null;
			Transition transTemp = null;
			index = edges.iterator();
			while (index.hasNext()) {
				tempE = (Edge) index.next();
				tempT = tempE.getTransitions().toArray();

				transTemp = null;
				for (int i = 0; i < tempT.length; i++) {
					transTemp = (Transition) tempT[i];
					// These lines take the same per-transition, tab-separated form as the normal
					// FSM writer, but without configuration text.
					output.write(tempE.getStartNode().getName()
							+ "\t");
					output.write(tempE.getEndNode().getName()
							+ "\t");
					output.write(transTemp.getName());
					output.newLine();
				}
			}
		} catch (Exception e) {
			System.err.println("Exception when generating adequate coverage input file "
					+ e.getMessage());
			throw e;
		}
	}
	
	/**
	 * generate input file for BASIC COVERAGES Analysis, according to the content in GuiModel
	 * 
	 */
	private void generateBscInFile(File f) throws Exception {
		Collection nodes = guiControl.getGuiModel().getNodes();
		Collection edges = guiControl.getGuiModel().getEdges();

		try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
			Iterator index;
			Node temp;

			// The output is identical to that of generateAdqInFile; only the error message logged
			// on failure differs.
			index = nodes.iterator();
			while (index.hasNext()) {
				temp = (Node) index.next();
				if (temp.isStart()) {
					output.write(temp.getNameWithConfiguration());
					output.newLine();
					break;
				}
			}

			Edge tempE;
			Object[] tempT = null;
			Transition transTemp = null;
			index = edges.iterator();
			while (index.hasNext()) {
				tempE = (Edge) index.next();
				tempT = tempE.getTransitions().toArray();

				transTemp = null;
				// As in the other line-per-transition writers, an edge whose transition list is
				// empty contributes no line.
				for (int i = 0; i < tempT.length; i++) {
					transTemp = (Transition) tempT[i];
					output.write(tempE.getStartNode().getName()
							+ "\t");
					output.write(tempE.getEndNode().getName()
							+ "\t");
					output.write(transTemp.getName());
					output.newLine();
				}
			}
		} catch (Exception e) {
			System.err.println("Exception when generating basic coverage input file "
					+ e.getMessage());
			throw e;
		}
	}
		
}

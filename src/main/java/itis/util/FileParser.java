/*
 * Loads state-machine descriptions from text files into the model that GuiControl.getGuiModel()
 * returns, adding Node, Edge and Transition objects or, for DOT files, moving nodes and edges
 * already there. parseFile(File) picks a format from the file extension (efsm, fsm or dot, in any
 * case) and hands off to parseFile(File, int), which records the model type and calls one private
 * parser. An fsm file is checked again from its first non-blank line to choose between a
 * one-line-per-transition layout and a sectioned states/start/edges layout. Each parser reads the
 * file line by line, tracks the current section with small byte flags, and numbers new objects
 * from the model's current highest node, edge and transition ids. Errors inside a private parser
 * are caught there and turned into a false return, with exceptions printed to standard error
 * first, so objects added before the error stay in the model; a missing file is shown in a dialog
 * and thrown to the caller.
 */
package itis.util;

import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;
import itis.gui.GuiControl;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class FileParser {

	/**
	 * The parsers reach the model only through guiControl.getGuiModel(), and the missing-file
	 * dialogs use guiControl as their parent, so it must be set before any parse.
	 */
	private GuiControl guiControl;
        /**
         * Format codes for parseFile(File, int). TYPE_EFSM and TYPE_FSM are also what that method
         * stores with setType; the NORMAL and GRIND codes force one FSM parser but still store
         * TYPE_FSM, and TYPE_DOT stores nothing.
         */
        public static final int TYPE_EFSM = 1;
        public static final int TYPE_FSM = 2;
        public static final int TYPE_FSM_NORMAL = 3;
        public static final int TYPE_FSM_GRIND = 4;
        public static final int TYPE_DOT = 5;
        
	public FileParser(GuiControl _guiControl) {
		guiControl = _guiControl;
	}
	
	/**
	 * @return null when the specified file isn't a file, doesn't exist or has no extension
	 */
	public static String getFileExtension(File _file) {
		String result = null;
		if (_file != null && _file.isFile()) {
			String filename = _file.getName();
			int indexOfDot = filename.lastIndexOf('.');
			// The dot must be neither the first nor the last character: "graph.EFSM" has its dot
			// at 5 of 10 and yields "efsm", while ".efsm" (dot at 0) and "graph." (dot at the end)
			// yield null.
			if (indexOfDot > 0 && indexOfDot < (filename.length() - 1)) {
				result = filename.substring(indexOfDot + 1).toLowerCase();
			}
		}
		return result;
	}
	
	public boolean parseFile(File _file) throws Exception {
            // A missing file is the only failure shown in a dialog; the dialog is raised before
            // the exception is thrown to the caller.
            if (!_file.exists()) {
                JOptionPane.showInternalMessageDialog(guiControl, "File not exists !", "File Parse Error", JOptionPane.ERROR_MESSAGE);
                throw new Exception("File Parse Exception: file not exists !");
            }
            String fileSuffix = FileParser.getFileExtension(_file);
            // The extension comes back lower-cased and each test also ignores case, so "x.EFSM"
            // and "x.efsm" both reach the EFSM parser; any other extension is thrown as
            // unsupported without a dialog.
            if (fileSuffix.equalsIgnoreCase("efsm")) {
                return parseFile(_file, TYPE_EFSM);
            } else if (fileSuffix.equalsIgnoreCase("fsm")) {
                return parseFile(_file, TYPE_FSM);
            }else if (fileSuffix.equalsIgnoreCase("dot")) {
                return parseFile(_file,TYPE_DOT);
            }else{
		throw new Exception("File Parse Exception: Unsupported file format !");
            }
	}
	
	public boolean parseFile(File _file, int _fileType) throws Exception {
            // The existence check is repeated because this public overload can be called directly
            // with an explicit type code, without the extension lookup.
            if (!_file.exists()) {
                JOptionPane.showInternalMessageDialog(guiControl, "File not exists !", "File Parse Error", JOptionPane.ERROR_MESSAGE);
                throw new Exception("File Parse Exception: file not exists !");
            }
            // TYPE_DOT leaves the model type as it was, since that parser only moves nodes and
            // edges that already exist; an unknown code is thrown without a dialog.
            switch(_fileType){
                case TYPE_EFSM:
                    guiControl.getGuiModel().setType(TYPE_EFSM);
                    return parseEFSMFile(_file);                    
                case TYPE_FSM:
                    guiControl.getGuiModel().setType(TYPE_FSM);
                    return parseFSMFile(_file);
                case TYPE_FSM_NORMAL:
                    guiControl.getGuiModel().setType(TYPE_FSM);
                    return parseNormalFSMFile(_file);
                case TYPE_FSM_GRIND:
                    guiControl.getGuiModel().setType(TYPE_FSM);
                    return parseGrindFSMFile(_file);
                case TYPE_DOT:
                    return parseDOTFile(_file);
                default:
                    throw new Exception("File Parse Exception: Unsupported file format !");
            }
	}
        
	/**
	 * Reads the EFSM layout: a header "GUI EFSM" with an optional third token "Itis", a "states {
	 * N" block of "name x y" lines, a "start {" block whose first line names the start state or
	 * "#" and whose later lines are initial variables, and a "transitions { N" block of "from to
	 * {" groups. Blank lines are skipped anywhere, and the sections must come in this order.
	 */
	private boolean parseEFSMFile(File _file) {
            boolean result = false;
            Node from = null;
            Node to = null;
            Edge edge = null;
            Transition trans = null;
            // Holds the transitions of the current edge block from its "i" line until a "c" line
            // commits them to the model.
            Vector<Transition> transitions = new Vector<Transition>();

            StringTokenizer st = null;
            String str = null;
            LineNumberReader reader = null;
            int stateCount = 0;
            double x, y;
            Node currNode = null;
            boolean finishedParsingStates = false;
            String fromName = null;
            String toName = null;
            String label = null;
            
            // Section state for the loop: headFlag is 1 once the header is read; statesFlag is -1
            // before "states {", 0 inside and 1 after; startFlag runs -1, 0 (waiting for the start
            // name), 1 (reading initial variables), 2 (closed); transFlag runs -1, 0 (between edge
            // blocks), 1 (inside a "from to {" block), 2 (closed).
            byte headFlag = -1;
            byte statesFlag = -1;
            byte startFlag = -1;
            byte transFlag = -1;

            boolean initCreatedFlag = false;
            
            try {
                reader = new LineNumberReader(new FileReader(_file));
                while ((str = reader.readLine()) != null) {
                    str = str.trim();
                    st = new StringTokenizer(str);
                    if (st.countTokens() > 0) {
                        // Exactly one branch handles each non-blank line, chosen by the first
                        // section not yet closed; once all four are closed no branch matches and
                        // any trailing lines are ignored.
                        if (headFlag != 1) {
                            boolean okFlag = false;
                            if (st.countTokens() >= 2) {
                                String tmpstr1 = st.nextToken();
                                String tmpstr2 = st.nextToken();
                                // Header tokens compare without case; a third token must be
                                // "Itis", and tokens past the third are not looked at. Any other
                                // first non-blank line aborts the parse.
                                if (tmpstr1.equalsIgnoreCase("GUI") && tmpstr2.equalsIgnoreCase("EFSM")) {
                                    okFlag = true;
                                    if (st.hasMoreTokens()) {
                                        String lastbit = st.nextToken();
                                        if (!lastbit.equalsIgnoreCase("Itis")) {
                                            okFlag = false;//Unrecognizable File
                                        }
                                    }
                                }
                            }
                            if (okFlag) {
                                headFlag = 1;
                                continue;
                            } else {
                                throw new Exception("Exception in EFSM file header : Unrecognizable File : line "
                                        + reader.getLineNumber());
                            }
                        } else if (statesFlag != 1) {
                            if (statesFlag == -1) {
                                // The opener must be exactly three tokens, "states", "{" and a
                                // count, so "states{ 3" or "states { 3 x" throw; a non-integer
                                // count throws NumberFormatException, which the outer catch also
                                // turns into false.
                                if (st.countTokens() == 3) {
                                    String tmpstr1 = st.nextToken();
                                    String tmpstr2 = st.nextToken();
                                    if (tmpstr1.equalsIgnoreCase("states")
                                            && tmpstr2.equals("{")) {
                                        stateCount = Integer.parseInt(st.nextToken());
                                        statesFlag = 0;//parsing states
                                        continue;
                                    }
                                }
                                throw new Exception("Exception in efsm file : line " + reader.getLineNumber());
                            } else if (statesFlag >= 0) {//parsing states
                                String tmpstr = null;
                                if (st.countTokens() == 1) {
                                    if ((tmpstr = st.nextToken()).equals("}")) {
                                        // The count is checked against every node in the model, so
                                        // nodes already there before parsing count toward it: on
                                        // an empty model, "states { 2" and two state lines give
                                        // size 2 and pass.
                                        if (guiControl.getGuiModel().getNodes().size() != stateCount) {
                                            throw new Exception("Exception in efsm file : states count error ");
                                        }
                                        statesFlag = 1;//finished parsing states
                                        continue;
                                    }
                                }
                                // Each state line is exactly "name x y"; any other token count
                                // throws.
                                if (statesFlag == 0) {
                                    if (st.countTokens() != 3) {
                                        throw new Exception("Exception when parsing the states of efsm file");
                                    }
                                    String name = st.nextToken();
                                    // Coordinates are made non-negative with Math.abs, so "-40"
                                    // places the node at 40.
                                    x = Math.abs(Double.parseDouble(st.nextToken()));
                                    y = Math.abs(Double.parseDouble(st.nextToken()));
                                    // Ids continue from the model's highest node id, so on a model
                                    // whose highest id is 4 the first state gets id 5.
                                    int id = guiControl.getGuiModel().getMaxNodeID() + 1;
                                    currNode = new Node(x, y, name, id);
                                    guiControl.getGuiModel().addNode(currNode);
                                }
                            }
                        } else if (startFlag != 2) {
                            String tmpstr = null;
                            // Only "start {" with exactly two tokens opens the block; any other
                            // line here falls to the throw below.
                            if (startFlag == -1) {
                                if (st.countTokens() == 2) {
                                    String tmptmpstr1 = st.nextToken();
                                    String tmptmpstr2 = st.nextToken();
                                    if (tmptmpstr1.equalsIgnoreCase("start")
                                            && tmptmpstr2.equals("{")) {
                                        startFlag = 0;//parsing "start"
                                        continue;
                                    }
                                }
                            } else if (startFlag >= 0 && st.countTokens() >= 1) {
                                tmpstr = st.nextToken();
                                if (tmpstr.equals("}")) {
                                    startFlag = 2;//finished parsing "start"
                                    continue;
                                }
                                // The first line inside the block names the start state by its
                                // first token, and "#" means no start state. If the name matches
                                // no node the flag stays 0, so the following line is again read as
                                // a start name.
                                if (startFlag == 0) {
                                    
                                    if (!tmpstr.equals("#")) {
                                        Node nodeTMP = guiControl.getGuiModel().getNodeByName(tmpstr);
                                        if (nodeTMP != null) {
                                            nodeTMP.setStart(true);
                                            startFlag = 1;
                                        }
                                    } else if (tmpstr.equals("#")) {
                                        startFlag = 1;
                                    }
                                } else if (startFlag == 1) {
                                    // Every later line up to "}" is stored whole, after trimming,
                                    // as an initial variable, so a line such as "x = 0" keeps its
                                    // inner spaces.
                                    guiControl.getGuiModel().addInitialVar(str);
                                }
                                continue;
                            }
                            throw new Exception("Exception when parsing the start of efsm file. "
                                    + "startFlag:" + startFlag + ",str:" + str);
                        } else if (transFlag != 2) {
                            String tmpstr1, tmpstr2;
                            String tmpstr = null;
                            // The opener needs three tokens, "transitions", "{" and an integer;
                            // the integer must parse but its value is not kept, and a missing or
                            // misspelled opener reaches the throw at the end of this section.
                            if (transFlag == -1) {
                                if (st.countTokens() == 3) {
                                    tmpstr1 = st.nextToken();
                                    tmpstr2 = st.nextToken();
                                    if (tmpstr1.equalsIgnoreCase("transitions")
                                            && tmpstr2.equals("{")) {
                                        Integer.parseInt(st.nextToken());
                                        transFlag = 0;//parsing transitions

                                        continue;
                                    }
                                }
                            } else if (transFlag == 0 && st.countTokens() == 1) {
                                tmpstr = st.nextToken();
                                if (tmpstr.equals("}")) {
                                    transFlag = 2;//finished parsing transitions
                                    continue;
                                }
                            } else if (transFlag == 0 && st.countTokens() == 3) {
                                //parsing transitions
                                fromName = st.nextToken();
                                toName = st.nextToken();
                                tmpstr = st.nextToken();
                                // A block header is "from to {"; a three-token line whose last
                                // token is not "{" is skipped without error by the continue below,
                                // leaving transFlag at 0.
                                if (tmpstr.equals("{")) {
                                    from = null;
                                    to = null;
                                    Node nodeTMP = guiControl.getGuiModel().getNodeByName(fromName);
                                    if (nodeTMP != null) {
                                        from = nodeTMP;
                                    }
                                    nodeTMP = guiControl.getGuiModel().getNodeByName(toName);
                                    if (nodeTMP != null) {
                                        to = nodeTMP;
                                    }
                                    // Both endpoints must have been declared in the states block;
                                    // no node is created here.
                                    if (from == null || to == null) {
                                        throw new Exception("Exception when parsing the trans of efsm file: no such node: "
                                                + "from=" + fromName + ",to=" + toName + ".");
                                    }
                                    //Now add new edge to gui model.
                                    edge = guiControl.getGuiModel().getEdgeByNodes(from, to);

                                    // An existing edge between the same ordered pair is reused, so
                                    // two "A B {" blocks add transitions to one edge; a new edge
                                    // is labelled like "A->B".
                                    if (edge == null) {
                                        label = from.getName() + "->" + to.getName();
                                        int id = guiControl.getGuiModel().getMaxEdgeID() + 1;
                                        edge = new Edge(from, to, label, id);
                                        guiControl.getGuiModel().addEdge(edge);
                                    }
                                    // Stays 1 until this block's own "}", so every value line
                                    // until then attaches to this edge.
                                    transFlag = 1;
                                }
                                continue;
                            } else if (transFlag == 1 && st.countTokens() == 1) {
                                tmpstr = st.nextToken();
                                if (tmpstr.equals("}")) {
                                    transFlag = 0;
                                    continue;
                                }
                            } else if (transFlag == 1 && st.countTokens() > 1) {
                                boolean hasLabel = false;
                                String line = str;
                                // The values are the text between the first "{" and the last "}"
                                // on the line. For "i { a {x y} b }" the content is " a {x y} b ",
                                // giving three values a, "x y" and b: a token starting with "{"
                                // takes everything up to the next "}" as one value, and scanning
                                // restarts after it.
                                int begin =line.indexOf("{")+1;
                                 int end =line.lastIndexOf("}");
                                String content = line.substring(begin,end);
                                StringTokenizer transst = new StringTokenizer(content);
                                String transLabel = "";
                                Vector<String> iosVector= new Vector<String>();
                                while (transst.hasMoreTokens()) {
                                    String var = transst.nextToken();
                                    String tmpdata = null;                                    

                                    if (var.startsWith("{")) {
                                        // A "{" with no "}" left in the remaining content aborts
                                        // the parse.
                                        if (content.indexOf("}") < 0) {
                                            throw new Exception("Exception when parsing the trans of efsm file");
                                        }
                                        tmpdata = content.substring(content.indexOf("{") + 1, content.indexOf("}"));
                                        
                                        content = content.substring(content.indexOf("}") + 1);
                                        transst = new StringTokenizer(content);
                                        hasLabel = true;
                                    } else {
                                        tmpdata = var;
                                    }
                                    iosVector.add(tmpdata);
                                }
                                // st has not been advanced on this path, so the command is the
                                // line's first token: i, o, p, a or c, in any case. Any other
                                // first token is accepted and the line is ignored.
                                String cmd = st.nextToken();
                                if (cmd.equalsIgnoreCase("i")) {
					// An "i" line creates one transition per value on the current edge, numbered
					// on from the model's highest transition id and named "T" plus the id: with
					// highest id 5 and two values, T6 and T7 are made with those inputs.
					int maxTransID = guiControl.getGuiModel().getMaxTransitionID();
					for (int i=1;i<=iosVector.size();i++) {
						int id=maxTransID+i;
						String s= "T"+id;
						
						Transition tmptrans = new Transition(edge,s,id);
						transitions.add(tmptrans);
						tmptrans.setI(iosVector.elementAt(i-1));
					}
                                } else if (cmd.equalsIgnoreCase("o")) {
                                        // The "o", "p" and "a" lines fill the buffered transitions
                                        // by position, so they need an earlier "i" line with at
                                        // least as many values; a longer list runs past the buffer
                                        // and the index error ends the parse with false.
                                        for (int i = 1; i <= iosVector.size(); i++) {
                                                trans = transitions.elementAt(i-1);
                                                trans.setO(iosVector.elementAt(i - 1));
                                        }
                                } else if (cmd.equalsIgnoreCase("p")) {
					for (int i = 1; i <= iosVector.size(); i++) {
						trans=transitions.elementAt(i-1);
						trans.setP(iosVector.elementAt(i - 1));
					}
                                } else if (cmd.equalsIgnoreCase("a")) {
					for (int i = 1; i <= iosVector.size(); i++) {
						trans = transitions.elementAt(i-1);
						trans.setA(iosVector.elementAt(i - 1));
					}
                                } else if (cmd.equalsIgnoreCase("c")) {
					for (int i = 1; i <= iosVector.size(); i++) {
                                            trans = transitions.elementAt(i-1);
                                            
						// Each colour must be White or Black, ignoring case and surrounding
						// spaces; any other value throws with the line number.
						String ccolor=iosVector.elementAt(i - 1).trim();
						if (!ccolor.equalsIgnoreCase("White")&&
						!ccolor.equalsIgnoreCase("Black")) {
							throw new Exception("Exception in efsm file : line "
								+ reader.getLineNumber() + ", color not permitted");
						} else {
							trans.setC(ccolor);
						}
					}
					// The "c" line commits: the edge is passed to addEdge again, every buffered
					// transition goes to addTransition, and the buffer is cleared for the next
					// block. Until a "c" line runs, transitions exist only in the buffer.
					guiControl.getGuiModel().addEdge(edge);
					for (int i = 1; i <= transitions.size(); i++) {
						trans = transitions.elementAt(i-1);
						guiControl.getGuiModel().addTransition(trans);
					}
					transitions.clear();
                                }
                                continue;
                            }
                            // Reached by any line in this section that fits none of the shapes
                            // above, such as a stray one-token line or a line before "transitions
                            // {".
                            throw new Exception("Exception when parsing the trans of efsm file");
                        }
                    }
		}
		// Reaching the end of the file counts as success even when the start or transitions
		// section never appeared.
		reader.close();
		result = true;
            } catch (Exception exce) {
                    System.err.println("Exception in parsing EFSM file " + exce.getMessage());
                    result = false;
            } catch (Throwable t) {
                    result = false;
            }
            return result;
	}

        /**
         * Chooses between the two FSM layouts from the first non-blank line alone, then hands the
         * whole file to the chosen parser.
         */
        private boolean parseFSMFile(File _file){
            boolean result = false;
            StringTokenizer st = null;
            String str = null;
            LineNumberReader reader = null;
                
            byte headFlag = -1;
            boolean finishedParsingStates = false;
            boolean finishedParsingHead = false;
            
            byte fsmType = 0;

            try {
                reader = new LineNumberReader(new FileReader(_file));
                
                // Leaves str on the first non-blank line and st on its tokens; a file with no such
                // line leaves str null, so the trim below throws and the method returns false.
                while ((str = reader.readLine()) != null) {
                    st = new StringTokenizer(str);
                    if (st.countTokens() == 0) {
                        continue;
                    } else {
                        break;
                    }
                }
                if (fsmType == 0) {
                    // A first line beginning "states {" or a "GUI FSM" header marks the sectioned
                    // layout read by parseGrindFSMFile, and a header with a third token other than
                    // "Itis" throws. Any other first line goes to parseNormalFSMFile, whether or
                    // not it holds "(", ":" and ")" past index 0.
                    if (str.trim().startsWith("states {")) {
                        fsmType = 3;
                    } else if (st.countTokens() >= 2 && st.nextToken().equalsIgnoreCase("GUI")
                            && st.nextToken().equalsIgnoreCase("FSM")) {
                        if (st.hasMoreTokens() && !st.nextToken().equalsIgnoreCase("Itis")) {
                            throw new Exception("Exception in EFSM file header : Unrecognizable File : line "
                                    + reader.getLineNumber());
                        }
                        fsmType = 3;
                    } else if (str.indexOf('(') > 0 && str.indexOf(':') > 0 && str.indexOf(')') > 0) {
                        fsmType = 2;
                    } else {
                        fsmType = 1;
                    }
                }
                // The chosen parser opens the file again and reads it from the start, so the line
                // inspected here is parsed once more; its result becomes this method's result.
                if (fsmType == 1 || fsmType == 2) {
                    result=parseNormalFSMFile(_file);
                } else if (fsmType == 3) {
                    result=parseGrindFSMFile(_file);
                } else {
                    throw new Exception("Exception when parsing the states of fsm file");
                }
                reader.close();
            } catch (Exception exce) {
                System.err.println("Exception in parsing FSM file " + exce.getMessage());
                result = false;
            } catch (Throwable t) {
                result = false;
            }
            return result;
        }
        
	/**
	 * Reads the one-line-per-transition layout: an optional start-state line, then "source target
	 * label" lines in which each field may carry a "(...)" configuration. Nodes are created on
	 * first mention, so no state list is needed.
	 */
	private boolean parseNormalFSMFile(File _file) {
            boolean result = false;
            StringTokenizer st = null;
            String str = null;
            LineNumberReader reader = null;
            byte startFlag = -1;

            byte fsmType = 0;//unknown type, to be detected.
            try {
                reader = new LineNumberReader(new FileReader(_file));

                while ((str = reader.readLine()) != null) {
                    st = new StringTokenizer(str);
                    if (st.countTokens() == 0) {
                        continue;
                    }
                    // The type is set once, from the first non-blank line, and both values take
                    // the same path below.
                    if ((fsmType == 0)) {
                        if (str.indexOf('(') > 0 && str.indexOf(':') > 0 && str.indexOf(')') > 0) {
                            fsmType = 2;
                        } else {
                            fsmType = 1;
                        }
                    }
                    // The start state is taken only from the first non-blank line, and only if it
                    // is a single field such as "S0" or "S0(a b)": as in the transition lines, a
                    // "(" in the first token makes the field run to the ")". A first line with
                    // three or more tokens is read as a transition, and no node is marked start.
                    if ((fsmType == 1 || fsmType == 2) && (startFlag != 1)) {
                        str = str.trim();
                        if (st.countTokens() == 1 || (str.indexOf('(') > 0
                                && str.indexOf('(') < new StringTokenizer(str).nextToken().length()
                                && str.indexOf(')') == str.length() - 1)) {
                            String state = null;
                            String statesList = null;
                            if (str.indexOf("(") > 0) {
                                state = str.substring(0, str.indexOf("("));
                                statesList = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
                            } else {
                                state = str;
                                statesList = null;
                            }
                            // The start node sits at a fixed (100, 100) and takes the model's
                            // current highest node id; nodes found on transition lines take that
                            // id plus one.
                            Node startNode = new Node(100.0, 100.0, state, guiControl.getGuiModel().getMaxNodeID());
                            if (statesList != null) {
                                startNode.setConfiguration(statesList);
                            }
                            startNode.setStart(true);
                            guiControl.getGuiModel().addNode(startNode);
                            startFlag = 1;
                            continue;
                        }
                    }
                    // A transition line has at least three tokens and reads like "S0(a b) S1
                    // go(x)": start node S0 with configuration "a b", end node S1 with none, and
                    // label "go" with configuration "x". Any other non-blank line with fewer
                    // tokens, besides the start line, throws at the end of the loop.
                    if (st.countTokens() >= 3) {
                        String nodeStartLabel = null;
                        String nodeStartConfig = null;
                        String nodeEndLabel = null;
                        String nodeEndConfig = null;
                        String transLabel = null;
                        String transConfig = null;
                        Node nodeS = null;
                        Node nodeE = null;

                        //parsing the trans...
                        str = str.trim();
                        
                        //parsing nodeS
                        if (nodeStartLabel == null) {
                            // The first field ends at the first space or tab, whichever comes
                            // first; if the line has neither there is no second field and the
                            // parse fails.
                            int idxOfSpace = str.indexOf(' ');
                            int idxOfTab = str.indexOf('\t');
                            int spaceIndex = 0;
                            if (idxOfSpace < 0) {
                                spaceIndex = idxOfTab;
                            } else if (idxOfTab < 0) {
                                spaceIndex = idxOfSpace;
                            } else {
                                spaceIndex = Math.min(idxOfSpace, idxOfTab);
                            }
                            if (spaceIndex < 0) {
                                throw new Exception("Exception when parsing the states of fsm file: line " + reader.getLineNumber());
                            }

                            // A "(" inside the first field makes the field run to the first ")":
                            // in "S0(a b) S1 go(x)" the first space is at 4 and "(" at 2, so the
                            // label is "S0", the configuration "a b", and the cut moves to 7, just
                            // past ")".
                            if (str.indexOf('(') > 0 && str.indexOf('(') < spaceIndex) {
                                nodeStartLabel = str.substring(0, str.indexOf('('));
                                nodeStartConfig = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
                                spaceIndex = str.indexOf(')') + 1;
                            } else {
                                nodeStartLabel = str.substring(0, spaceIndex);
                                nodeStartConfig = null;
                            }
                            str = str.substring(spaceIndex);
                            str = str.trim();
                        }
                        //parsing nodeE
                        if (nodeEndLabel == null) {
                            int idxOfSpace = str.indexOf(' ');
                            int idxOfTab = str.indexOf('\t');
                            int spaceIndex = 0;
                            if (idxOfSpace < 0) {
                                spaceIndex = idxOfTab;
                            } else if (idxOfTab < 0) {
                                spaceIndex = idxOfSpace;
                            } else {
                                spaceIndex = Math.min(idxOfSpace, idxOfTab);
                            }
                            if (spaceIndex < 0) {
                                throw new Exception("Exception when parsing the states of fsm file: line " + reader.getLineNumber());
                            }
                            // Same rule for the target field, applied to the text left after the
                            // source field, so every index here is relative to that remainder.
                            if (str.indexOf('(') > 0 && str.indexOf('(') < spaceIndex) {
                                nodeEndLabel = str.substring(0, str.indexOf('('));
                                nodeEndConfig = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
                                spaceIndex = str.indexOf(')') + 1;
                            } else {
                                nodeEndLabel = str.substring(0, spaceIndex);
                                nodeEndConfig = null;
                            }
                            str = str.substring(spaceIndex);
                            str = str.trim();
                        }
                        //parsing trans
                        if (transLabel == null) {
                            // Everything left is the label, so "A B x y" gives the label "x y"; a
                            // "(" splits off a configuration that ends at the first ")".
                            if (str.indexOf('(') > 0) {
                                transLabel = str.substring(0, str.indexOf('('));
                                transConfig = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
                            } else {
                                transLabel = str;
                                transConfig = null;
                            }
                        }

                        if (nodeStartLabel == null || nodeEndLabel == null || transLabel == null) {
                            throw new Exception("Exception when parsing the states of fsm file: line " + reader.getLineNumber());
                        }

                        nodeS = guiControl.getGuiModel().getNodeByName(nodeStartLabel);
                        nodeE = guiControl.getGuiModel().getNodeByName(nodeEndLabel);

                        // A node not yet in the model is created on the spot at a random position,
                        // each coordinate in [100, 600), with its configuration if one was given;
                        // a configuration on a later mention of a known node is not applied.
                        if (nodeS == null) {
                            double randomX = 100 + Math.random() * 500;
                            double randomY = 100 + Math.random() * 500;
                            nodeS = new Node(randomX, randomY, nodeStartLabel, guiControl.getGuiModel().getMaxNodeID() + 1);
                            if (nodeStartConfig != null) {
                                nodeS.setConfiguration(nodeStartConfig);
                            }
                            guiControl.getGuiModel().addNode(nodeS);
                        }
                        if (nodeE == null) {
                            // The end node was looked up before the source node was added, so for
                            // a self-loop like "A A x" with A new the lookup returned null;
                            // reusing nodeS keeps a second node named A from being created.
                            if (nodeEndLabel.equals(nodeStartLabel)) {
                                nodeE = nodeS;
                            } else {
                                double randomX = 100 + Math.random() * 500;
                                double randomY = 100 + Math.random() * 500;
                                nodeE = new Node(randomX, randomY, nodeEndLabel, guiControl.getGuiModel().getMaxNodeID() + 1);
                                if (nodeEndConfig != null) {
                                    nodeE.setConfiguration(nodeEndConfig);
                                }
                                guiControl.getGuiModel().addNode(nodeE);
                            }
                        }
                        // One edge per ordered node pair: later lines between the same pair add
                        // transitions to it. A new edge takes the model's current highest edge id
                        // and a label built from the two names, as in "S0->S1".
                        Edge edge = guiControl.getGuiModel().getEdgeByNodes(nodeS, nodeE);
                        if (edge == null) {
                            edge = new Edge(nodeS, nodeE,
                                    nodeS.getName() + "->" + nodeE.getName(), guiControl.getGuiModel().getMaxEdgeID());
                            guiControl.getGuiModel().addEdge(edge);
                        }
                        // Every line adds a new transition, even when the same pair and label
                        // occurred before, so repeated lines give duplicate transitions.
                        Transition trans = new Transition(edge, transLabel, guiControl.getGuiModel().getMaxTransitionID());
                        if (transConfig != null) {
                            trans.setConfiguration(transConfig);
                        }
                        guiControl.getGuiModel().addTransition(trans);
                        continue;
                    }
                    throw new Exception("Exception when parsing the states of fsm file");
                }
                reader.close();
                result = true;
            } catch (Exception exce) {
                System.err.println("Exception in parsing FSM file " + exce.getMessage());
                result = false;
            } catch (Throwable t) {
                result = false;
            }
            return result;
        }
	/**
	 * Reads the sectioned FSM layout: an optional "GUI FSM" header, a "states {" block of
	 * "name(procs) x y" lines, a one-line "start { name }", and an "edges {" block of "source
	 * target label" lines. The closing "}" of the edges block ends the read, so later lines are
	 * never looked at.
	 */
	private boolean parseGrindFSMFile(File _file) {
            boolean result = false;
            StringTokenizer st = null;
            String str = null;
            LineNumberReader reader = null;

            boolean finishedParsingStates = false;
            boolean finishedParsingHead = false;

            byte headFlag = -1;
            byte startFlag = -1;
            byte transFlag = -1;

            try {
                reader = new LineNumberReader(new FileReader(_file));
                while ((str = reader.readLine()) != null) {
                    st = new StringTokenizer(str);
                    if (st.countTokens() == 0) {
                        continue;
                    }
                    // Only this opener is matched after trimming; "start {" and "edges {" below
                    // must begin in the first column of the line.
                    if (str.trim().startsWith("states {")) {
                        headFlag = 0;
                        continue;
                    } else if (st.countTokens() >= 2) {
                        String tmpstr1 = st.nextToken();
                        String tmpstr2 = st.nextToken();
                        if (tmpstr1.equalsIgnoreCase("GUI") && tmpstr2.equalsIgnoreCase("FSM")) {
                            if (st.hasMoreTokens()) {
                                String lastbit = st.nextToken();
                                if (!lastbit.equalsIgnoreCase("Itis")) {
                                    throw new Exception("Exception in EFSM file header : Unrecognizable File : line "
                                            + reader.getLineNumber());
                                }
                            }
                            continue;
                        }
                    }

                    String tmpstr = null;
                    // A bare "}" closes the states block first; inside the edges block it ends the
                    // whole read, and anywhere else it is ignored.
                    if (str.trim().equals("}")) {
                        if (headFlag == 0) {
                            headFlag = 1;
                            continue;
                        } else if (transFlag == 0) {
                            transFlag = 1;
                            break;
                        }
                        continue;
                    }
                    if (str.startsWith("start {")) {
                        Node startNode = null;
                        String nstr = null;
                        // The start state must sit on the same line between "{" and "}"; a "(...)"
                        // after the name is dropped, "#" means no start, and a name matching no
                        // node is ignored without error.
                        nstr = str.substring(str.indexOf('{') + 1, str.indexOf('}'));
                        nstr = nstr.trim();
                        if (nstr.indexOf("(") > 0) {
                            nstr = nstr.substring(0, nstr.indexOf("("));
                        }
                        if (!nstr.equals("#")) {
                            startNode = guiControl.getGuiModel().getNodeByName(nstr);
                            if (startNode != null) {
                                startNode.setStart(true);
                            }
                        }
                        startFlag = 1;
                        continue;
                    } else if (str.startsWith("edges {")) {
                        transFlag = 0;
                        continue;
                    }
                    // While the states block is open, every other line is a state. Without "(",
                    // the name is the text up to the first space or tab, so a bare name with no
                    // coordinates throws.
                    if (headFlag == 0) {
                        String name = null;
                        String procs = null;
                        // The default position is random in [100, 600) on each axis; it is
                        // replaced only when exactly two tokens follow the name, which are then
                        // read as x and y and made non-negative.
                        double x = 100 + Math.random() * 500;
                        double y = 100 + Math.random() * 500;
                        str = str.trim();
                        if (str.indexOf('(') > 0) {
                            name = str.substring(0, str.indexOf('('));
                            procs = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
                            str = str.substring(str.indexOf(')') + 1);
                        } else {
                            int idxOfSpace = str.indexOf(' ');
                            int idxOfTab = str.indexOf('\t');
                            int spaceIndex = 0;
                            if (idxOfSpace < 0) {
                                spaceIndex = idxOfTab;
                            } else if (idxOfTab < 0) {
                                spaceIndex = idxOfSpace;
                            } else {
                                spaceIndex = Math.min(idxOfSpace, idxOfTab);
                            }
                            if (spaceIndex < 0) {
                                throw new Exception("Exception when parsing the states of fsm file: line " + reader.getLineNumber());
                            }
                            name = str.substring(0, spaceIndex);
                            procs = null;
                            str = str.substring(spaceIndex);
                        }
                        str = str.trim();
                        st = new StringTokenizer(str);
                        if (st.countTokens() == 2) {
                            x = Math.abs(Double.parseDouble(st.nextToken()));
                            y = Math.abs(Double.parseDouble(st.nextToken()));
                        }
                        if (name != null) {
                            // Takes the model's current highest node id, like the start node in
                            // the one-line-per-transition layout.
                            Node currNode = new Node(x, y, name, guiControl.getGuiModel().getMaxNodeID());
                            if (procs != null) {
                                currNode.setConfiguration(procs);
                            }
                            guiControl.getGuiModel().addNode(currNode);
                            continue;
                        }
                        throw new Exception("Exception when parsing the states of fsm file");
                    } else if (transFlag == 0 && new StringTokenizer(str).countTokens() >= 3) {
                        String nodeBStr = null;
                        String nodeAStr = null;
                        String nodeDStr = null;
                        String nodeCStr = null;
                        String transStr = null;
                        String configurationStr = null;
                        Node nodeA = null;
                        Node nodeB = null;

                        //parsing the trans...
                        str = str.trim();
                        if (nodeBStr == null) {
                            int idxOfSpace = str.indexOf(' ');
                            int idxOfTab = str.indexOf('\t');
                            int spaceIndex = 0;
                            if (idxOfSpace < 0) {
                                spaceIndex = idxOfTab;
                            } else if (idxOfTab < 0) {
                                spaceIndex = idxOfSpace;
                            } else {
                                spaceIndex = Math.min(idxOfSpace, idxOfTab);
                            }
                            if (spaceIndex < 0) {
                                throw new Exception("Exception when parsing the states of fsm file: line " + reader.getLineNumber());
                            }

                            // As in the other layout, a "(" within the first field extends the
                            // field to the first ")" and the cut moves past it; the text inside is
                            // skipped.
                            if (str.indexOf('(') > 0 && str.indexOf('(') < spaceIndex) {
                                nodeBStr = str.substring(0, str.indexOf('('));
                                String tempTransConfig = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
                                spaceIndex = str.indexOf(')') + 1;
                            } else {
                                nodeBStr = str.substring(0, spaceIndex);
                                String tempTransConfig = null;
                            }
                            str = str.substring(spaceIndex);
                            str = str.trim();
                        }
                        //parsing nodeA
                        if (nodeAStr == null) {
                            int idxOfSpace = str.indexOf(' ');
                            int idxOfTab = str.indexOf('\t');
                            int spaceIndex = 0;
                            if (idxOfSpace < 0) {
                                spaceIndex = idxOfTab;
                            } else if (idxOfTab < 0) {
                                spaceIndex = idxOfSpace;
                            } else {
                                spaceIndex = Math.min(idxOfSpace, idxOfTab);
                            }
                            if (spaceIndex < 0) {
                                throw new Exception("Exception when parsing the states of fsm file: line " + reader.getLineNumber());
                            }
                            if (str.indexOf('(') > 0 && str.indexOf('(') < spaceIndex) {
                                nodeAStr = str.substring(0, str.indexOf('('));
                                String tempTransConfig = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
                                spaceIndex = str.indexOf(')') + 1;
                            } else {
                                nodeAStr = str.substring(0, spaceIndex);
                                String tempTransConfig = null;
                            }
                            str = str.substring(spaceIndex);
                            str = str.trim();
                        }
                        //parsing trans
                        if (transStr == null) {
                            // The rest of the line is the transition label, with an optional
                            // "(...)" configuration that is set on the transition.
                            if (str.indexOf('(') > 0) {
                                transStr = str.substring(0, str.indexOf('('));
                                configurationStr = str.substring(str.indexOf('(') + 1, str.indexOf(')'));
                            } else {
                                transStr = str;
                                configurationStr = null;
                            }
                        }

                        if (nodeBStr == null || nodeAStr == null || transStr == null) {
                            throw new Exception("Exception when parsing the states of fsm file: line " + reader.getLineNumber());
                        }

                        // Both nodes must already exist from the states block; an unknown name
                        // aborts the parse.
                        nodeA = guiControl.getGuiModel().getNodeByName(nodeAStr);
                        nodeB = guiControl.getGuiModel().getNodeByName(nodeBStr);
                        if (nodeA == null || nodeB == null) {
                            throw new Exception("Exception when parsing the states of fsm file: no such node: line " + reader.getLineNumber());
                        }
                        // the first name on the line is the source node, the second the target
                        Edge edge = guiControl.getGuiModel().getEdgeByNodes(nodeB, nodeA);
                        if (edge == null) {
                            edge = new Edge(nodeB, nodeA,
                                    nodeB.getName() + "->" + nodeA.getName(), guiControl.getGuiModel().getMaxEdgeID());
                            guiControl.getGuiModel().addEdge(edge);
                        }
                        // Each edge line adds one new transition with the model's current highest
                        // transition id, so repeated lines add duplicates.
                        Transition trans = new Transition(edge, transStr, guiControl.getGuiModel().getMaxTransitionID());
                        if (configurationStr != null) {
                            trans.setConfiguration(configurationStr);
                        }
                        guiControl.getGuiModel().addTransition(trans);
                        continue;
                    }
                    // Any line outside the states and edges blocks that is not a header, opener,
                    // start line or "}" aborts the parse.
                    throw new Exception("Exception when parsing the states of fsm file");
                }
                reader.close();
                result = true;
            } catch (Exception ex) {
                System.err.println("Exception in parsing FSM file " + ex.getMessage());
                result = false;
            } catch (Throwable t) {
                result = false;
            }
            return result;
        }

	/**
	 * Applies a Graphviz layout to nodes and edges already in the model: node lines "ID [...
	 * pos=...]" move the node with that numeric id, and edge lines "ID -> ID [pos=...]" reshape
	 * the existing edge between them. Nothing is added, and an id unknown to the model aborts the
	 * parse.
	 */
	private boolean parseDOTFile(File _file) {
            boolean result = false;
            StringTokenizer st = null;
            String line = null;
            LineNumberReader reader = null;

            boolean parseHead = true;
            boolean parseFinished = false;

            // max_y is the largest node y read before the first edge line; with the 50-unit
            // offsets it maps layout coordinates to screen coordinates further down.
            double max_y = 0;
            int delta_x = 50;
            int delta_y = 50;
            try {
                reader = new LineNumberReader(new FileReader(_file));
                while ((line = reader.readLine()) != null) {

                    // getLineNumber counts the line just read from 1, so the first line is always
                    // skipped. Lines starting with "node", and lines without "[" until the first
                    // node line, are skipped too.
                    if (reader.getLineNumber() >= 2) {
                        if (line.trim().startsWith("node") || (line.trim().indexOf('[') < 0 && parseHead)) {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    st = new StringTokenizer(line);
                    if (line.trim().startsWith("graph")) {
                        continue;
                    } else if (st.countTokens() > 1 && line.indexOf("->") < 0 && line.indexOf("[") > 0) {
                        if (parseHead) {
                            parseHead = false;
                        }
                        String label = st.nextToken();
                        int id = Integer.parseInt(label);
                        Node node = guiControl.getGuiModel().getNodeByID(id);
                        if (node != null) {
                            String tmpstr = st.nextToken();
                            // Walks the tokens to the one holding "pos="; a node with no such
                            // token keeps its position and the line is otherwise ignored.
                            while (tmpstr != null) {
                                if (tmpstr.indexOf("pos=") >= 0) {
                                    break;
                                }
                                tmpstr = st.hasMoreTokens() ? st.nextToken() : null;
                            }
                            if (tmpstr == null) {
                                continue;
                            }
                            // Both values must be integers. For the token pos="120,45", the x text
                            // starts 5 past "pos=", skipping the quote, and runs to the comma,
                            // giving "120"; y runs from after the comma to the last quote, giving
                            // "45".
                            int x = Integer.parseInt(tmpstr.substring(tmpstr.indexOf("pos=") + 5, tmpstr.indexOf(",")));
                            int y = Integer.parseInt(tmpstr.substring(tmpstr.indexOf(",") + 1, tmpstr.lastIndexOf("\"")));
                            node.setPosition(x, y);
                            // Keeps the largest y for the mirroring done at the first edge line.
                            if (max_y < y) {
                                max_y = y;
                            }
                        } else {
                            throw new Exception("no such node:" + id);
                        }
                    } else if (st.countTokens() > 1 && line.indexOf("->") >= 0) {
                        // At the first edge line every node is moved once: x gains 50 and y
                        // becomes max_y - y + 50, mirroring the vertical axis. With max_y 300, a
                        // node centred at y 300 moves to 50 and one at y 0 to 350.
                        if (!parseFinished) {
                            Iterator iter = guiControl.getGuiModel().getNodes().iterator();
                            while (iter.hasNext()) {
                                Node tmpnode = (Node) (iter.next());
                                double x = tmpnode.getCenterX() + delta_x;
                                double y = max_y - tmpnode.getCenterY() + delta_y;
                                tmpnode.setPosition(x, y);
                            }
                            parseFinished = true;
                        }
                        // The tokens are source id, arrow and target id; both ids must name nodes
                        // in the model.
                        String fromIDStr = st.nextToken();
                        st.nextToken();
                        String toIDStr = st.nextToken();

                        String endPos = "e";
                        Vector xp = new Vector();
                        Vector yp = new Vector();

                        Node startNode = null;
                        Node endNode = null;
                        startNode = guiControl.getGuiModel().getNodeByID(Integer.parseInt(fromIDStr));
                        endNode = guiControl.getGuiModel().getNodeByID(Integer.parseInt(toIDStr));

                        if (startNode == null || endNode == null) {
                            throw new Exception("no such nodes: " + fromIDStr + " or " + toIDStr);
                        }
                        // The edge between the pair is looked up, not created.
                        Edge edge = guiControl.getGuiModel().getEdgeByNodes(startNode, endNode);

                        // The token after the target id holds pos= and the first point. For
                        // pos="e,152,20" the letter after the quote is "e", x is the text between
                        // the first and last comma, "152", and y the rest, "20".
                        String firstData = st.nextToken();
                        if (firstData.indexOf("pos=") >= 0) {
                            endPos = firstData.substring(firstData.indexOf("pos=") + 5, firstData.indexOf("pos=") + 6);
                            xp.add(firstData.substring(firstData.indexOf(",") + 1, firstData.lastIndexOf(",")));
                            yp.add(firstData.substring(firstData.lastIndexOf(",") + 1));
                        }

                        while (st.hasMoreTokens()) {
                            String data = st.nextToken();
                            // A token that ends in a backslash and is also the line's last token
                            // continues on the next line: the backslash is dropped, the next line
                            // is joined to it, and scanning restarts on the joined text.
                            if (data.endsWith("\\")) {
                                if (line.endsWith(data)) {
                                    // the point list continues on the next line
                                    line = reader.readLine();
                                    line = data.substring(0, data.indexOf("\\")).concat(line);
                                    st = new StringTokenizer(line);
                                    continue;
                                }
                            }
                            // For an "e" list each point is appended; otherwise each is inserted
                            // at the front, reversing the order.
                            int size = 0;
                            if (endPos.equalsIgnoreCase("e")) {
                                size = xp.size();
                            }
                            xp.add(size, data.substring(0, data.indexOf(",")));
                            if (data.indexOf("\"") < 0) {
                                yp.add(size, data.substring(data.indexOf(",") + 1));
                            } else {
                                yp.add(size, data.substring(data.indexOf(",") + 1, data.indexOf("\"")));
                            }
                        }
                        // Index 0 ends up as the placeholder "0" either way. With "e", [e, p1, p2,
                        // p3] becomes [0, p1, p2, p3]; with "s", [s] grows by front inserts to
                        // [p3, p2, p1, s], then a front "0" and dropping the last give [0, p3, p2,
                        // p1].
                        if (endPos.equalsIgnoreCase("e")) {
                            xp.setElementAt(String.valueOf(0), 0);
                            yp.setElementAt(String.valueOf(0), 0);
                        } else if (endPos.equalsIgnoreCase("s")) {
                            xp.insertElementAt(String.valueOf(0), 0);
                            xp.removeElementAt(xp.size() - 1);
                            yp.insertElementAt(String.valueOf(0), 0);
                            yp.removeElementAt(yp.size() - 1);
                        }
                        int length = xp.size();
                        float[] x_points = new float[length];
                        float[] y_points = new float[length];
                        // Each point gets the same shift and mirroring as the nodes: x + 50 and
                        // max_y - y + 50.
                        for (int i = 0; i < x_points.length; i++) {
                            x_points[i] = Float.parseFloat((String) xp.elementAt(i)) + delta_x;
                            y_points[i] = (float) (max_y - Float.parseFloat((String) yp.elementAt(i))) + delta_y;
                        }
                        // Only two points of the list become control points, at one third and two
                        // thirds of its length, with slots 0 and 3 set to 0; for [0, p1, p2, p3]
                        // the indices are 4/3 = 1 and 8/3 = 2.
                        float[] ctrlx = new float[4];
                        float[] ctrly = new float[4];
                        ctrlx[0] = 0;
                        ctrly[0] = 0;
                        ctrlx[1] = x_points[x_points.length / 3];
                        ctrly[1] = y_points[y_points.length / 3];
                        ctrlx[2] = x_points[x_points.length * 2 / 3];
                        ctrly[2] = y_points[y_points.length * 2 / 3];
                        ctrlx[3] = 0;
                        ctrly[3] = 0;
                        // A self-loop gets updatePosition() with no arguments, so the points
                        // parsed for it are not passed on.
                        if (edge.getStartNode().equals(edge.getEndNode())) {
                            edge.updatePosition();
                        } else {
                            edge.updatePosition(ctrlx, ctrly);
                        }
                    } else {
                        // Any other line must be exactly "}", with no surrounding spaces; anything
                        // else aborts the parse with the line number.
                        if (!line.equals("}")) {
                            throw new Exception("Error when parsing dot file:" + reader.getLineNumber());
                        }
                    }
                }
                reader.close();
                result = true;
            } catch (Exception e) {
                System.err.println("Exception in parsing DOT file " + e.getMessage());
                result = false;
            } catch (Throwable t) {
                result = false;
            }
            return result;
        }
}

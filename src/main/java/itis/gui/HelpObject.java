/*
 * Pairs a tree label with its help text; toString returns the label, which is what JTree shows for
 * the node.
 */
package itis.gui;

public class HelpObject {
    private String helpName;
    private String helpContent;

    public HelpObject (String helpName, String helpContent) {
        this.helpName = helpName;
        this.helpContent = helpContent;
    }

    public String getHelpName() {
        return helpName;
    }

    public String getHelpContent() {
        return helpContent;
    }

    public String toString() {
        return helpName;
    }
}

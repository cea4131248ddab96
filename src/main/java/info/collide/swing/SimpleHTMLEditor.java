/*
 * A small Swing panel that edits HTML in a JTextPane, with a toolbar for bold, italic and
 * underline, lists, a fixed link, line breaks, and a prompt that replaces the whole text. The
 * constructor loads a starting document through setHTMLText, which calls updateEditor to cache the
 * kit, document and style sheet that the other methods use. It then indexes the kit's actions by
 * name so the toolbar can reuse them. A caret listener keeps the bold and italic buttons in step
 * with the text at the caret. A focus listener saves the selection when a toolbar click takes
 * focus away, so formatting and insertion can still act on that range.
 */
package info.collide.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class SimpleHTMLEditor extends JPanel implements ActionListener {

    /**
     * Maximum size for the three formatting toggle buttons, so the toolbar does not stretch them.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(24, 24);

    private static final String HTML_START = "<html><body>";
    private static final String HTML_END = "</html></body>";

    private JTextPane editor;

    private StyleSheet styleSheet;

    private HTMLDocument doc;

    private JEditorPane plainView;

    private HTMLEditorKit kit;

    private JToggleButton buttonBold, buttonItalic, buttonUnderline;

    /**
     * Set while showAttributes syncs the toggle buttons; while it is true, setAttributeSet returns
     * at once and applies nothing.
     */
    private boolean skipUpdate;

    /**
     * Selection start saved on the last focus loss; -1 until the editor has lost focus once.
     */
    private int selectionStart = -1;

    private int selectionEnd = -1;

    private MutableAttributeSet attr;

    private JComponent status;

    private JToggleButton buttonOL;

    private JToggleButton buttonUL;

    /**
     * Maps each HTMLEditorKit action name to its Action, so toolbar buttons can reuse built-in
     * commands such as "InsertUnorderedList".
     */
    private Hashtable commands;


    public SimpleHTMLEditor() {
        editor = new JTextPane();

        editor.setContentType("text/html");

        this.attr = (MutableAttributeSet) editor.getInputAttributes().copyAttributes();

        // Must come before kit.getActions(): setHTMLText runs updateEditor, which is what assigns
        // kit and doc.
        setHTMLText("&nbsp;");

        commands = new Hashtable();

        // Filled before initComponents because createToolBar looks up its list actions in this
        // table.
        Action[] actions = kit.getActions();
        for (int i = 0; i < actions.length; i++) {
            Action a = actions[i];
            commands.put(actions[i].getValue(Action.NAME), a);
        }
        initComponents();

        // Shift+Enter inserts a line break instead of a new paragraph
        Keymap parent = editor.getKeymap();
        // The child keymap falls back to the default bindings for every key except the Shift+Enter
        // binding added below.
        Keymap map = JTextComponent.addKeymap("HTMLMap", parent);
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK, false);
        map.addActionForKeyStroke(key, new HTMLTextAction("insertBreak", "<br>", HTML.Tag.BR));
        editor.setKeymap(map);
    }


    private void initComponents() {
        this.setLayout(new BorderLayout());

        initEditor();
        add(createToolBar(), BorderLayout.NORTH);
        add(createStatusbar(), BorderLayout.SOUTH);

        // Position 1 lies just after the leading "&nbsp;" set in the constructor; on an empty
        // document this would throw.
        editor.setCaretPosition(1);
        editor.grabFocus();
    }


    private void initEditor() {
        JScrollPane sp = new JScrollPane(editor);
        sp.setPreferredSize(new Dimension(200, 300));
        add(sp, BorderLayout.CENTER);

        // Every caret move, including those caused by typing or clicks, refreshes the bold and
        // italic toggle states from the character at the new dot.
        CaretListener lst = new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                showAttributes(e.getDot());
            }
        };
        editor.addCaretListener(lst);

        FocusListener flst = new FocusListener() {
            public void focusGained(FocusEvent e) {
                // Restores the range saved in focusLost. Both values are -1 before the first focus
                // loss, so nothing is restored then.
                if (selectionStart >= 0 && selectionEnd >= 0) {
                    // If the caret sits at the start, the mark is put at the end and the dot moved
                    // back to the start, so the caret stays at the start; otherwise select leaves
                    // it at the end.
                    if (editor.getCaretPosition() == selectionStart) {
                        editor.setCaretPosition(selectionEnd);
                        editor.moveCaretPosition(selectionStart);
                    }
                    else {
                        editor.select(selectionStart, selectionEnd);
                    }
                }
            }


            public void focusLost(FocusEvent e) {
                // A toolbar click takes focus from the editor, so the range is saved here for
                // setAttributeSet and HTMLTextAction to use while the editor lacks focus.
                selectionStart = editor.getSelectionStart();
                selectionEnd = editor.getSelectionEnd();
            }
        };
        editor.addFocusListener(flst);
    }


    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();

        buttonBold = SwingUtility.createJToggleButton("format.font-bold", new BoldAction());
        buttonBold.setMaximumSize(BUTTON_SIZE);
        toolBar.add(buttonBold);

        buttonItalic = SwingUtility.createJToggleButton("format.font-italic", new ItalicAction());
        buttonItalic.setMaximumSize(BUTTON_SIZE);
        toolBar.add(buttonItalic);

        buttonUnderline = SwingUtility.createJToggleButton("format.font-underline", new UnderlineAction());
        buttonUnderline.setMaximumSize(BUTTON_SIZE);
        toolBar.add(buttonUnderline);

        toolBar.addSeparator();

        buttonOL = new JToggleButton("OL");
        buttonOL.addActionListener((Action) commands.get("InsertUnorderedList"));
        buttonOL.setMargin(new Insets(0, 0, 0, 0));
        toolBar.add(buttonOL);

        JButton button;
        button = new JButton("REF");
        // Inserts a fixed example anchor at the caret, parsed with A as the tag to insert.
        button.addActionListener(new HTMLTextAction("addLink", "<a href=\"http://www.demo-site.example\">demo-site</a>", HTML.Tag.A));
        button.setMargin(new Insets(0, 0, 0, 0));
        toolBar.add(button);

        button = new JButton("<br>");
        button.addActionListener(new HTMLTextAction("insertBreak", "<br>", HTML.Tag.BR));
        button.setMargin(new Insets(0, 0, 0, 0));
        toolBar.add(button);


        button = new JButton("setText");
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        toolBar.add(button);


        ActionListener lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Writes the whole document as HTML to standard output; any failure is
                    // ignored.
                    kit.write(System.out, doc, 0, doc.getLength());
                }
                catch (Exception ex) {
                }
            }
        };

        button = new JButton("hit me!");
        button.addActionListener(lst);
        toolBar.add(button);

        button = new JButton("List");
        button.addActionListener((Action) commands.get("InsertUnorderedList"));
        toolBar.add(button);

        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        };
        button = new JButton("new");
        button.addActionListener(lst);
        toolBar.add(button);

        return toolBar;
    }


    private Component createStatusbar() {
        this.status = new StatusBar();
        return status;
    }


    private void showAttributes(int pos) {
        skipUpdate = true;
        // Reads the attributes of the character element at the position, e.g. the element holding
        // offset 5 after a caret move there.
        AttributeSet a = doc.getCharacterElement(pos).getAttributes();
        boolean bold = StyleConstants.isBold(a);
        if (bold != buttonBold.isSelected()) {
            buttonBold.setSelected(bold);
        }
        boolean italic = StyleConstants.isItalic(a);
        if (italic != buttonItalic.isSelected()) {
            buttonItalic.setSelected(italic);
        }
        skipUpdate = false;
    }


    /**
     * With a non-empty range, the attributes are merged into those on the selected text. With an empty
     * range, they are merged into the input attributes for the next typed text.
     */
    protected void setAttributeSet(AttributeSet attr) {
        if (skipUpdate) {
            return;
        }
        int xStart = editor.getSelectionStart();
        int xFinish = editor.getSelectionEnd();
        // A toolbar click has already taken focus away by the time this runs, so the range saved
        // on focus loss is used instead of the live selection.
        if (!editor.hasFocus()) {
            xStart = selectionStart;
            xFinish = selectionEnd;
        }
        // Example: a saved range of 3 to 7 merges the attributes into 4 characters starting at 3;
        // replace is false, so other attributes are kept. Equal ends, including the unset -1 and
        // -1, fall through to the input attributes.
        if (xStart != xFinish) {
            doc.setCharacterAttributes(xStart, xFinish - xStart, attr, false);
        }
        else {
            MutableAttributeSet inputAttributes = kit.getInputAttributes();
            inputAttributes.addAttributes(attr);
        }
    }


    private void updateEditor() {
        // Run after each setText so kit, doc and styleSheet refer to what the editor currently
        // holds.
        kit = (HTMLEditorKit) editor.getEditorKit();
        doc = (HTMLDocument) editor.getDocument();
        styleSheet = kit.getStyleSheet();
        // These rules give body text SansSerif at 12pt and set the font family for unordered
        // lists.
        styleSheet.addRule("body { font-family : SansSerif; font-size : 12pt }");
        styleSheet.addRule("ul{ font-family : SansSerif; alignment : left }");
    }


    public void setHTMLText(String text) {
        // The text is wrapped in the fixed start and end markup; "abc" becomes HTML_START + "abc"
        // + HTML_END.
        editor.setText(HTML_START + text + HTML_END);
        updateEditor();
    }


    public void actionPerformed(ActionEvent ae) {
        // Prompts for new HTML; cancelling returns null and an empty answer is ignored, so the
        // current text is then kept.
        String result = JOptionPane.showInputDialog(getParent(), "Bitte HTML Text eingeben:");
        if (result != null && !result.equals("")) {
            setHTMLText(result);
        }
    }


    /**
     * A component that lays out its children in a row; its paint only calls the superclass.
     */
    class StatusBar extends JComponent {
        public StatusBar() {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }


        public void paint(Graphics g) {
            super.paint(g);
        }
    }

    /**
     * The source must be a JToggleButton; its state after the click decides whether bold is
     * switched on or off.
     */
    class BoldAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Uses a fresh attribute set, so only the bold flag is applied.
            SimpleAttributeSet s = new SimpleAttributeSet();
            StyleConstants.setBold(s, ((JToggleButton) e.getSource()).isSelected());
            setAttributeSet(s);
            // Moving focus back to the editor fires focusGained, which restores the saved
            // selection.
            editor.grabFocus();
        }
    }

    class ItalicAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Events from other sources are ignored, so only toggle buttons can change the italic
            // state.
            if (e.getSource() instanceof JToggleButton) {
                SimpleAttributeSet s = new SimpleAttributeSet();
                StyleConstants.setItalic(s, ((JToggleButton) e.getSource()).isSelected());
                setAttributeSet(s);
                editor.grabFocus();
            }
        }
    }

    class UnderlineAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JToggleButton) {
                SimpleAttributeSet s = new SimpleAttributeSet();
                // Underline is applied here but showAttributes does not sync this button from the
                // text.
                StyleConstants.setUnderline(s, ((JToggleButton) e.getSource()).isSelected());
                setAttributeSet(s);
                editor.grabFocus();
            }
        }
    }

    class OrderedListAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JToggleButton) {
            }
        }
    }

    /**
     * Inserts a fixed HTML fragment; the tag tells insertHTML which element the fragment starts
     * with.
     */
    class HTMLTextAction extends HTMLEditorKit.HTMLTextAction {
        HTML.Tag tag;
        SimpleAttributeSet attrSet;
        String text;


        /**
         * This form leaves text null.
         */
        HTMLTextAction(String name, HTML.Tag tag) {
            super(name);
            this.tag = tag;
        }


        HTMLTextAction(String name, String text, HTML.Tag tag) {
            super(name);
            this.tag = tag;
            this.text = text;
        }


        /**
         * Inserts at the current caret while the editor has focus, otherwise at the offset saved
         * at the last focus loss. IO and location errors are rethrown
         * unchecked.
         */
        public void actionPerformed(ActionEvent ae) {
            // Without focus, selectionEnd is used; it is -1 before any focus loss, and the
            // BadLocationException that results is rethrown below.
            int offset = editor.hasFocus() ? editor.getCaretPosition() : selectionEnd;
            try {
                // Pop and push depth are both 0, so the fragment is inserted at the offset without
                // closing or opening enclosing elements.
                kit.insertHTML(doc, offset, this.text, 0, 0, tag);
            }
            catch (IOException ioe) {
                throw new RuntimeException("Unable to insert: " + ioe);
            }
            catch (BadLocationException ble) {
                throw new RuntimeException("Unable to insert: " + ble);
            }
        }
    }


    /**
     * Applies a tag as a character attribute, with the given attribute set as its value, either to
     * the selection or to newly inserted text.
     */
    class MyLinkAction extends StyledEditorKit.StyledTextAction {
        HTML.Tag tag;
        SimpleAttributeSet attrSet;
        String text;


        MyLinkAction(String name, HTML.Tag _tag, SimpleAttributeSet _attrSet) {
            super(name);
            tag = _tag;
            attrSet = _attrSet;
        }


        MyLinkAction(String name, String _text, HTML.Tag _tag, SimpleAttributeSet _attrSet) {
            super(name);
            tag = _tag;
            attrSet = _attrSet;
            text = _text;
        }


        public void actionPerformed(ActionEvent ae) {
            // Without text, the tag attribute goes onto the selection, or onto the input
            // attributes when nothing is selected.
            if (editor != null && text == null) {
                int offset = editor.getSelectionStart();

                SimpleAttributeSet a = new SimpleAttributeSet();
                a.addAttribute(tag, attrSet);
                setCharacterAttributes(editor, a, false);
            }
            else if (editor != null) {
                HTMLDocument doc = (HTMLDocument) editor.getDocument();
                int offset = editor.getSelectionStart();
                int length = text.length();
                StyledEditorKit k = getStyledEditorKit(editor);
                MutableAttributeSet inputAttributes = k.getInputAttributes();
                SimpleAttributeSet a = new SimpleAttributeSet();
                a.addAttribute(tag, attrSet);
                // Added to the input attributes first so the text inserted next carries the tag.
                inputAttributes.addAttributes(a);
                ActionEvent evt = new ActionEvent(editor, 0, text);
                // InsertContentAction takes its content from the event's action command, so it
                // inserts text at the selection of the source editor.
                new DefaultEditorKit.InsertContentAction().actionPerformed(evt);
                editor.select(offset, offset + length);
                // select constrains the end to be at least the start, so this call leaves a bare
                // caret at offset after the inserted text was briefly selected.
                editor.select(offset, 0);
            }
        }
    }


    public static void main(String args[]) {
        JFrame frame;

        frame = new JFrame("Simple HTML Editor");

        WindowListener wndCloser = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window ends the whole JVM.
                System.exit(0);
            }
        };

        frame.addWindowListener(wndCloser);

        frame.getContentPane().add(new SimpleHTMLEditor());

        frame.pack();
        frame.show();
    }
}

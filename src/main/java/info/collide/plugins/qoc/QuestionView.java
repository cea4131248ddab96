/*
 * Swing panel that shows the question text inside a dark red panel whose titled border carries a
 * localized name. Every key event from the text area is forwarded to the owning QuestionQOCNode,
 * which writes the text back into its model. updateView rebuilds the border from the current name
 * and reloads the text from the node's model, so a new name appears only after updateView runs.
 */
package info.collide.plugins.qoc;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * View of a QuestionNode.
 */
public class QuestionView extends javax.swing.JPanel {

    private QuestionQOCNode qn = null;

    /**
     * Read from the properties when the view is created; later changed only through setName.
     */
    private String name = QOCProp.getProp("question.node.name");

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JTextArea questionTextArea;

    /**
     * Creates new form QuestionView
     */
    public QuestionView(QuestionQOCNode node) {
        qn = node;
        // initComponents must come first because updateView uses jPanel1 and questionTextArea, and
        // the node's model must already be a QuestionModel.
        initComponents();
        updateView();
    }

    /**
     * Updates this view.
     */
    public void updateView() {
        // Update the title-part (contains the name)...
        jPanel1.setBorder(new javax.swing.border.TitledBorder(null, name, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11), new java.awt.Color(255, 255, 255)));
        // ...and the content:
        questionTextArea.setText(((QuestionModel) qn.getModel()).getQuestionText());
    }

    /**
     * Lays out jPanel1 in the centre, holding the text area in its centre and the empty jPanel2
     * along its south edge.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        questionTextArea = new JTextArea();
        jPanel2 = new JPanel();

        setLayout(new java.awt.BorderLayout());

        setForeground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBackground(new java.awt.Color(153, 0, 0));
        jPanel1.setBorder(new javax.swing.border.TitledBorder(null, name, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11), new java.awt.Color(255, 255, 255)));
        questionTextArea.setBackground(new java.awt.Color(204, 0, 51));
        questionTextArea.setColumns(10);
        questionTextArea.setForeground(new java.awt.Color(255, 255, 255));
        questionTextArea.setRows(1);
        // All three key events go to the node, which acts only on key release.
        questionTextArea.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                questionTextAreaKeyTyped(evt);
            }

            public void keyPressed(java.awt.event.KeyEvent evt) {
                questionTextAreaKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                questionTextAreaKeyReleased(evt);
            }
        });

        jPanel1.add(questionTextArea, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel2.setBackground(new java.awt.Color(153, 0, 0));
        jPanel1.add(jPanel2, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }

    private void questionTextAreaKeyTyped(java.awt.event.KeyEvent evt) {
        qn.keyTyped(evt);
    }

    private void questionTextAreaKeyReleased(java.awt.event.KeyEvent evt) {
        qn.keyReleased(evt);
    }

    private void questionTextAreaKeyPressed(java.awt.event.KeyEvent evt) {
        qn.keyPressed(evt);
    }

    /**
     * Overrides the component name to return the localized title text.
     */
    public String getName() {
        return name;
    }

    /**
     * Only stores the name; the border keeps its old title until updateView is called.
     */
    public void setName(String name) {
        this.name = name;
    }
}

package info.collide.swing;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

import javax.swing.JTextField;

/**
 * A text field that automatically completes the text being typed in the
 * field into a word from a given vocabulary. Observers are notified
 * with the completed word, or with null if no completion was found.
 */
public class AutocompleteTextField extends JTextField implements KeyListener {

    private TreeSet vocabularyTree;
    private CompletionObservable observable;

    //
    // Constructors
    //

    /**
     * Creates a default size TextField with an autocompletion support
     * based on the supplied words for auto completion.
     *
     * @param words the words to be known by the auto completion
     */
    public AutocompleteTextField(String[] words) {
        this(words, 15);
    }

    /**
     * Creates a TextField with an autocompletion support based on the
     * supplied words for auto completion.
     *
     * @param words the words to be known by the auto completion
     * @param columns the number of columns for the auto completion field
     */
    public AutocompleteTextField(String[] words, int columns) {
        super(columns);
        this.vocabularyTree = createVocabularyTree(words);
        this.observable = new CompletionObservable();
        addKeyListener(this);
    }

    /**
     * Adds an item to the vocabulary used for auto completion.
     *
     * @param item the item to add
     */
    public void addItemToVocabulary(String item) {
        vocabularyTree.add(item);
    }

    /**
     * Removes an item from the vocabulary used for auto completion.
     *
     * @param item the item to remove
     * @return true if the suppplied item was found and removed, false otherwise
     */
    public boolean removeItemFromVocabulary(String item) {
        return vocabularyTree.remove(item);
    }

    /**
     * Changes the vocabulary used for auto completion.
     *
     * @param words the new vocabulary
     */
    public void setVocabulary(String[] words) {
        vocabularyTree = createVocabularyTree(words);
    }

    //
    // Observer behaviour
    //

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public void deleteObservers() {
        observable.deleteObservers();
    }

    public int countObservers() {
        return observable.countObservers();
    }


    //
    // Key Listener behaviour
    //

    public void keyReleased(KeyEvent event) {
        if (isAutoCompletionAllowed(event.getKeyCode(), event.getKeyChar())) {
            doAutoCompletion();
        }
    }

    public void keyPressed(KeyEvent s) {
    }

    public void keyTyped(KeyEvent s) {
    }

    //
    // Internal Helpers
    //

    private String complete(String enteredText) {
        if (enteredText != null && enteredText.length() != 0) {
            String firstMatch = null;

            try {
                // get all elements equal or greater than the search string and get the first of them
                firstMatch = (String) vocabularyTree.tailSet(enteredText).first();

                // if found element is a real prefix of the search string,
                // assume that this is the match (otherwise the complete
                // element can be included in the search string, e.g. entering Nadaa ...)
                if (firstMatch != null && firstMatch.startsWith(enteredText)) {
                    return firstMatch;
                } else {
                    return null;
                }

            } catch (ClassCastException cce) {
            } catch (IllegalArgumentException iae) {
            } catch (NullPointerException npe) {
            } catch (NoSuchElementException nsee) {
            }

            return null;
        }

        return null;
    }


    private TreeSet createVocabularyTree(String[] words) {
        TreeSet result = new TreeSet();
        for (int i = 0; i < words.length; i++) {
            result.add(words[i]);
        }

        return result;
    }

    private void doAutoCompletion() {
        String autoComplete = complete(this.getText());
        if (autoComplete != null) {
            // The completed suffix is selected, so further typing replaces it: "Na" becomes
            // "Nadja" with "dja" selected.
            int selectionStart = this.getText().length();
            this.setText(autoComplete);
            this.setSelectionStart(selectionStart);
            this.setSelectionEnd(this.getText().length());
        }
        // Observers are told on every attempt, with null when nothing matched.
        observable.setChanged();
        observable.notifyObservers(autoComplete);
    }

    private boolean isAutoCompletionAllowed(int keyCode, int charCode) {
        // deletion characters and undefined key events shouldn't trigger auto completion
        return keyCode != KeyEvent.VK_DELETE && keyCode != KeyEvent.VK_BACK_SPACE && charCode != KeyEvent.CHAR_UNDEFINED;
    }

    //
    // Other
    //

    private class CompletionObservable extends Observable {
        /**
         * Widens setChanged to public, since Observable only exposes it to subclasses.
         */
        public void setChanged() {
            super.setChanged();
        }
    }
}

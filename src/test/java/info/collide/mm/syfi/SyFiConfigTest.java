/*
 * Runs the SyFi configuration programs RuleWriter and SyFiParameters, each in a new JVM in its own
 * temporary directory, and checks the files they write there. The rules file is read back into
 * RuleContainer, whose static state then gives the rule counts and rights. Another test checks
 * that with no extension rules the file filter grants an extension.
 */
package info.collide.mm.syfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.syncrules.ExtensionRule;
import info.collide.mm.syfi.syncrules.RuleContainer;
import info.collide.mm.syfi.syncrules.RuleWriter;
import info.collide.mm.syfi.util.SyFileFilter;
import info.collide.xml.parsers.BindingParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** the SyFi configuration programs write their files */
public class SyFiConfigTest {

    /**
     * Starts the class's main method with this JVM's java and class path and inherits the console.
     * Fails unless the process exits with 0, and returns the working directory so the caller can
     * find the written file.
     */
    private static File run(Class<?> main) throws Exception {
        File dir = Files.createTempDirectory("syfi").toFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), main.getName())
                .directory(dir).inheritIO().start();
        assertEquals(0, p.waitFor());
        return dir;
    }

    @Test
    public void ruleWriterWritesTheDefaultRules() throws Exception {
        File dir = run(RuleWriter.class);
        // Looked up under the name the program writes, resolved against the temporary working
        // directory.
        File file = new File(dir, "C:\\syfilocal\\rules\\rulecontainer.xml");
        assertTrue(file.isFile());
        RuleContainer container = new RuleContainer();
        // The instance's configureByXML fills the static state that the static getters below read.
        container.configureByXML(new BindingParser().parse(file).getDocumentElement());
        assertEquals(7, RuleContainer.getSize());
        assertEquals(5, RuleContainer.getRulesByClass("ExtensionRule").size());
        // Each of the five extension rules must be written as granted.
        for (Object rule : RuleContainer.getRulesByClass("ExtensionRule").values())
            assertTrue(((ExtensionRule) rule).isGranted());
        // written for the user group of this machine's user (none here: "")
        assertTrue(RuleContainer.hasRightByRule("trees.init", ""));
        assertFalse(RuleContainer.hasRightByRule("rules.init", ""));
        // The file goes first because delete removes a directory only when it is empty.
        file.delete();
        dir.delete();
    }

    @Test
    public void withoutExtensionRulesEveryFileIsGranted() {
        new RuleContainer();
        // With no extension rules to update from, the filter lets an extension through, here txt.
        RuleContainer.updateExtensions();
        assertTrue(SyFileFilter.extensionGranted("txt"));
    }

    @Test
    public void syFiParametersWritesItsFile() throws Exception {
        File dir = run(SyFiParameters.class);
        File file = new File(dir, "C:\\syfilocal\\rules\\syfiparam.xml");
        assertTrue(file.isFile());
        file.delete();
        dir.delete();
    }
}

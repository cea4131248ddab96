/*
 * Checks that SyFiTable.updateFile merges the local file data with data another client delivers,
 * and that the merged bytes are what it sends. A temporary directory holds the local file, with
 * the text local. A Client proxy answers a "file.request" action by sending a copy of the request
 * model from another thread about half a second later, and that copy carries the data remote. The
 * static SyFitility.merger is replaced for the duration of the call and restored in a finally
 * block. The test then asserts on the first data passed to changeObject.
 */
package info.collide.mm.syfi.core;

import static org.junit.Assert.assertEquals;

import info.collide.mm.syfi.meta.MetaReader;
import info.collide.mm.syfi.syncrules.RuleContainer;
import info.collide.mm.syfi.util.MergeAlgorithm;
import info.collide.mm.syfi.util.Revision;
import info.collide.mm.syfi.util.SyFitility;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.user.User;
import info.collide.util.IOUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;

/** updating a file that another client changed meanwhile */
public class SyFiTableTest {

    /** with the merge policy, the local data is merged with the data the other client delivers */
    @Test(timeout = 30000)
    public void mergeUsesTheDeliveredRemoteData() throws Exception {
        new RuleContainer();
        File dir = Files.createTempDirectory("syfi").toFile();
        // The shared property ends in a separator, and the model below names its file only by the
        // relative path a.txt.
        User.getInstance().setProperty("shared", dir.getAbsolutePath() + File.separator);
        File absolute = new File(dir, "a.txt");
        IOUtility.writeBytes(absolute, "local".getBytes());
        final SyFileModel model = new SyFileModel(new File("a.txt"), true);
        model.makeMeta(absolute, null);
        // The model's revision 2.0 is newer than the 1.0 given to MetaReader.makeFile below, and
        // the test's doc comment calls versioning policy 1 the merge policy.
        model.setRevision(new Revision(2.0));
        model.getFileRule().setVersioningPolicy(1);
        model.setClientLabel(new SyncLabel("bob"));
        final SyFile file = new SyFile(model);
        file.setLabel(new SyncLabel("/trees/a"));
        final SyFiTable table = new SyFiTable(null);
        // A one-slot array lets the proxy lambda record the sent data for the assertion at the
        // end.
        final byte[][] sent = new byte[1][];
        Client mm = (Client) Proxy.newProxyInstance(Client.class.getClassLoader(), new Class[] { Client.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getClientLabel"))
                        return new SyncLabel("alice");
                    if (method.getName().equals("newChildLabel"))
                        return new SyncLabel("/trees");
                    // Only the first changeObject is recorded. Its data is cloned so that later
                    // changes to the model's array cannot alter what the assertion reads.
                    if (method.getName().equals("changeObject") && sent[0] == null)
                        sent[0] = ((SyFileModel) args[1]).getData().clone();
                    if (method.getName().equals("execAction") && "file.request".equals(args[1])) {
                        // the other client answers later, on another thread
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Serializing and reading back gives an independent copy, so setting its
                        // data to remote leaves the local model unchanged.
                        new ObjectOutputStream(bytes).writeObject(args[2]);
                        final SyFileModel remote = (SyFileModel) new ObjectInputStream(
                                new ByteArrayInputStream(bytes.toByteArray())).readObject();
                        remote.setData("remote".getBytes());
                        // Delivery comes from a separate thread after 500 ms rather than inside
                        // execAction, so updateFile has to wait for the answer instead of finding
                        // it ready.
                        new Thread(() -> {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            table.actionExecuted(new SyncActionEvent((SyncLabel) args[0], "file.deliver", remote, "bob"));
                        }).start();
                    }
                    // Every other call, void or not, gets null, including the second and later
                    // changeObject calls.
                    return null;
                });
        table.init(mm, SyncTree.ROOT);
        MergeAlgorithm old = SyFitility.merger;
        // The merge joins both texts with a plus sign: "local" and "remote" become "local+remote".
        // A read failure yields null.
        SyFitility.merger = (local, remote) -> {
            try {
                return (new String(IOUtility.readBytes(local)) + "+" + new String(IOUtility.readBytes(remote))).getBytes();
            } catch (Exception e) {
                return null;
            }
        };
        try {
            table.updateFile(file, MetaReader.makeFile(absolute, null, 1.0, false, "", null));
        } finally {
            // The merger is static and shared with other tests, so it is put back even when
            // updateFile throws.
            SyFitility.merger = old;
        }
        assertEquals("local+remote", new String(sent[0]));
    }
}

/*
 * Registers the stochastic plugin with the frame framework: its identifier, the package its
 * classes come from, which node class shows each model class, and a palette that is built on the
 * first request.
 */
package info.collide.plugins.stochastic;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;

/**
 * Reference frame of the stochastic plugin: the collector, converter and estimation nodes.
 */
public class StochasticRefFrame extends AbstractReferenceFrame {

  public final static String IDENTIFIER = "Stochastic";

  public Palette getPalette() {
    // The inherited palette field is filled only once, on the first call, and the inherited getter
    // then hands out that same palette every time.
    if (palette == null) {
      palette = new StochasticPalette(this);
    }
    return super.getPalette();
  }

  public String getIdentifier() {
    return IDENTIFIER;
  }

  public String[] getPackagePrefixes() {
    return new String[] { "info.collide.plugins.stochastic" };
  }

  public Association[] getNodeAssociations() {
    return new Association[] { new Association(SyncCollectorModel.class, SyncCollectorNode.class),
        new Association(SyncConverterModel.class, SyncConverterNode.class),
        new Association(EstimationModel.class, EstimationNode.class) };
  }

  protected String getIconLocation() {
    return "info/collide/plugins/stochastic/resources/img/stochastic32.gif";
  }
}

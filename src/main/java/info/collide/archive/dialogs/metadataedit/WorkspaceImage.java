/*
 * Wraps an ImageRepresentation as an IconListItem, so a metadata image can appear in an icon list
 * under its metadata id.
 */
package info.collide.archive.dialogs.metadataedit;

import info.collide.archive.metadata.ImageRepresentation;
import info.collide.swing.IconListItem;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WorkspaceImage
   implements IconListItem
{

   private ImageRepresentation   imageRepresentation;

   public WorkspaceImage(final ImageRepresentation imageRepresentation)
   {
      this.imageRepresentation = imageRepresentation;
   }

   public String getId()
   {
      return imageRepresentation.getMetaDataId();
   }

   public ImageRepresentation getImageRepresentation()
   {
      return imageRepresentation;
   }

   public Icon getIcon()
   {
      // A fresh icon is decoded and scaled on each call; both sides are forced to 100 pixels, so
      // the image's aspect ratio is not kept.
      return new ImageIcon(imageRepresentation.getDecodedImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH));
   }
}

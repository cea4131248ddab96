/*
 * Loads one WorkspaceMetaData into the inherited metadata editors and writes the edits back into
 * it. Call setWorkspaceMetaData before getWorkspaceMetaData, which otherwise dereferences a null
 * field.
 */
package info.collide.archive.dialogs.metadataedit;

import info.collide.archive.metadata.ImageRepresentation;
import info.collide.archive.metadata.WorkspaceMetaData;
import info.collide.frames.FrameController;

import java.util.Vector;

public class WorkspaceMetaDataTabbedPane
   extends MetaDataEditTabbedPane
{

   private WorkspaceMetaData metadata;

   public WorkspaceMetaDataTabbedPane(FrameController frameController)
   {
      super(frameController);
   }

   public void setWorkspaceMetaData(WorkspaceMetaData metadata)
   {
      this.metadata = metadata;

      Vector<ImageRepresentation> v = new Vector<ImageRepresentation>();
      // The workspace has one image, so it is wrapped in a one-element vector keyed by the
      // workspace id to fit the list-based setter.
      v.add(new ImageRepresentation(metadata.getId(), metadata.getImageRepresentation()));
      
      setAvailableImages(v);
      setDocumentProperties(metadata.getDocumentProperties(), metadata.getId());
      setUsedPalettes(metadata.getUsedPalettes());
      setUsers(metadata.getInvolvedUsers());
      setProject(metadata.getProject());
      setActivity(metadata.getActivityName());
   }
   
   public WorkspaceMetaData getWorkspaceMetaData()
   {
      // The same object passed in is updated and returned; images and palettes are not written
      // back.
      metadata.setDocumentProperties(getDocumentProperties());
      metadata.setInvolvedUsers(getUsers());
      metadata.setProject(getProject());
      metadata.setActivityName(getActivity());
      
      return metadata;
   }
}

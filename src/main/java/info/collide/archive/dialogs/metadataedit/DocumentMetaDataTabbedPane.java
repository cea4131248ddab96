/*
 * Loads a document's MetaDataContainer into the inherited metadata editors and later writes the
 * edited values back into that same container. setMetaDataContainer must run before
 * getMetaDataContainer, which otherwise dereferences a null container.
 */
package info.collide.archive.dialogs.metadataedit;

import info.collide.archive.metadata.MetaDataContainer;
import info.collide.frames.FrameController;

public class DocumentMetaDataTabbedPane
   extends MetaDataEditTabbedPane
{

   private MetaDataContainer   metaDataContainer;

   public DocumentMetaDataTabbedPane(final FrameController frameController)
   {
      super(frameController);
   }

   /**
    * Images, palettes and open palettes are only shown; only the four fields copied back in
    * getMetaDataContainer travel back.
    */
   public void setMetaDataContainer(final MetaDataContainer metaDataContainer)
   {
      this.metaDataContainer = metaDataContainer;
      
      setAvailableImages(this.metaDataContainer.getImageRepresentations());
      setDocumentProperties(metaDataContainer.getDocumentProperties(), 
                            metaDataContainer.getId());
      setUsedPalettes(metaDataContainer.getUsedPalettes());
      setOpenPalettes(metaDataContainer.getOpenPalettes());
      setUsers(metaDataContainer.getInvolvedUsers());
      setProject(metaDataContainer.getProject());
      setActivity(metaDataContainer.getActivityName());
   }
   
   public MetaDataContainer getMetaDataContainer()
   {
      // The container is updated in place, so the object returned is the one passed in earlier.
      metaDataContainer.setDocumentProperties(getDocumentProperties());
      metaDataContainer.setInvolvedUsers(getUsers());
      metaDataContainer.setProject(getProject());
      metaDataContainer.setActivityName(getActivity());
      
      return metaDataContainer;
   }
}

package info.collide.argunaut.remoteapi.freestylerimplementation.messageboard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Timer;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This component has to be extended to set this component to the remote message board. Typically you have to implement the method {@link #getDataView()}. If you change the heading, body or any other component of your message, you have to update the current data, override the method {@link #updateDataView()}. If you want to show a component which handles the removing itself you have to override the method {@link #removeMe()}. There are two example implementations of this abstract class: {@link TextMessage} and {@link ImageMessage}.
 *
 */
public abstract class AbstractMessage extends JPanel implements ScheduledDeletable {
	
	/**
	 * the message id
	 */
	protected String messageID;
	/**
	 * the caption of the message
	 */
	protected String messageCaption;
	
	/**
	 * the data of the message, which is the data of the body
	 */
	protected Object messageData;
	
	/**
	 * the priority of the message, which influences the position of the tab
	 */
	protected byte messagePriority;
	
	/**
	 * the duration defining how long the component is shown
	 */
	protected long messageDuration;
	
	/**
	 * whether the message is removable
	 */
	protected boolean removable;
	
	/**
	 * the component shown in the center of the body of the message board
	 */
	protected Component area1;
	
	private Timer scheduler;
	private JLabel caption;
	
	protected AbstractMessage(String messageid, String messageCaption, Object messageData, byte messagePriority, long messageDuration, boolean removable) {
		super();
		this.messageData = messageData;
		this.messageCaption = messageCaption;
		this.messageDuration = messageDuration;
		this.messageID = messageid;
		this.messagePriority = messagePriority;
		this.removable = removable;
		// The removal is scheduled once, here, and is not rescheduled. A negative duration makes
		// Timer.schedule throw IllegalArgumentException.
		setTimer(messageDuration);
		initComponents();
	}
	
	private void initComponents(){
		setName(messageCaption);
		setLayout(new BorderLayout());
		caption = new JLabel(messageCaption);
		add(caption, BorderLayout.NORTH);
		// getDataView is called from this constructor, before any subclass fields are set. An
		// implementation may only use the fields assigned above, such as messageData.
		area1 = getDataView();
		area1.setBackground(Color.LIGHT_GRAY);
		add(area1,BorderLayout.CENTER);
	}
	
	/**
	 * The removal that is already scheduled keeps the duration given at construction. The new
	 * duration is only stored.
	 */
	protected void updateMessage(String messageCaption, Object messageData, byte messagePriority, long messageDuration, boolean removable){
		this.messageCaption = messageCaption;
		this.messageData = messageData;
		this.messageDuration = messageDuration;
		this.messagePriority = messagePriority;
		this.removable = removable;
		setName(messageCaption);
		caption.setText(messageCaption);
		updateDataView();
		revalidate();
	}
	
	protected abstract void updateDataView();
	
	public byte getMessagePriority() {
		return messagePriority;
	}
	
	public String getMessageID(){
		return messageID;
	}
	
	@Override
	public void removeMe() {
		getParent().remove(AbstractMessage.this);
	}
	
	private void setTimer(long newDuration) {
		// Each message owns its own Timer.
		scheduler = new Timer();
		scheduler.schedule(new ScheduledDeleteMessageTask(this), newDuration);
	}
	
	/**
	 * implement this method to show the information in the user interface. If you want to use the message board for every kind of data you want to show, override this method. This method is used by the constructor of this abstract class.
	 * 
	 * @return the component showing the message data
	 */
	protected abstract Component getDataView();
	
	
}

/*
 * Exception that carries the denied Transaction and a message kept in its own field. getMessage
 * returns that field, and getTicket reads the ticket from the transaction.
 */
package info.collide.mm.core;

public class TransactionDeniedException extends Exception {


  private Transaction transaction;
  private String message;

  public TransactionDeniedException(Transaction transaction, String message) {
    this.transaction = transaction;
    this.message = message;
  }
  

  public Transaction getTransaction() {
    return transaction;
  }


  public Long getTicket() {
    return transaction.getTicket();
  }


  public String getMessage() {
    return message;
  }


  
}

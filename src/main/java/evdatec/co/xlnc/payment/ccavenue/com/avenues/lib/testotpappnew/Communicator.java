package evdatec.co.xlnc.payment.ccavenue.com.avenues.lib.testotpappnew;

/**
 * <p>
 * A simple callback interface for passing data between components.
 * </p>
 */
public interface Communicator  {

    /**
     * @param message
     * Data passed to the receiver
     */
    public void respond(String message);
    public void actionSelected(String message);
}

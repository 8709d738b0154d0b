package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;

/**
 * The result of a package payment as the bank or store reports it; status 0 means success.
 */
public class PaymentResponse implements Serializable {

    public long packageDetailId;
    public int status;
    public String orderId;
    public String rrn;
    public String terminalNo;
    public String hashCardNumber;
    public String tspToken;
}

/*
 * Holds one wallet balance log entry as a Serializable bean. BalanceLoglistDataService fills
 * instances from the "logs" JSON array through fastjson's bean mapping, and BalanceLogListCell
 * reads them for display.
 */
package cn.talsalia.crazyfit.module.balance.entity;

import java.io.Serializable;

public class BalanceLog implements Serializable {
    /**
     * amount and balance are floats, and the cell shows them through string concatenation, so 12.5
     * appears as "12.5" and 30 as "30.0".
     */
    private float amount;
    private float balance;
    private String cause;
    private String logId;
    /**
     * Passed to TimeHelper.prettyTime by the cell for display.
     */
    private long logTime;
    private int userId;

    public float getAmount() {
        return amount;
    }

    public float getBalance() {
        return balance;
    }

    public String getCause() {
        return cause;
    }

    public String getLogId() {
        return logId;
    }

    public long getLogTime() {
        return logTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

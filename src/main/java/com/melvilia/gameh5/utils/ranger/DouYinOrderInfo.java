package com.melvilia.gameh5.utils.ranger;

/**
 * The order the page is paying for; amount is in yuan.
 */
public class DouYinOrderInfo {
    public String orderId;
    public String productName;
    public String productId;
    public int num;
    /**
     * A whole number of yuan, so 6 means 6 yuan.
     */
    public int amount;
    public String payType;
    public boolean payStatus;
}

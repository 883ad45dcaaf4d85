package com.drasatra.v2.data;

/**
 * 钱包记录。amount is in fen; type is scan_prize, withdraw or red_envelope.
 */
public class WalletLog {
    private String created_at;
    private long amount;
    private String type;

    public String getCreated_at() {
        return created_at;
    }

    public long getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
